/*
 * Checks a rule against the leading four characters of the LCDV base. It passes them to the
 * inherited test method as a non-attribute check of type B0A_B0B_B0C_famille, and it reports that
 * type from getTypeResolve.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AbstractRuleResolver;
import fr.cynenex.scanmycar.lcdv.LcdvRuleResult;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

public class FamilyResolver extends AbstractRuleResolver {

    private TypeRuleResolver typeRuleResolver=TypeRuleResolver.B0A_B0B_B0C_famille;
    private boolean isAttribute=false;
    private String attribute=null;

    @Override
    public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String,String> optionals) {
        // substring(0,4) needs a base of at least four characters; for example "ABCDEF" yields
        // "ABCD". The optionals map is ignored.
        return test(lcdvInfo,lcdvInfo.getLcdvBase().substring(0,4), rule, isAttribute,  attribute, typeRuleResolver);
    }

    @Override
    public TypeRuleResolver getTypeResolve() {
        return typeRuleResolver;
    }
}
