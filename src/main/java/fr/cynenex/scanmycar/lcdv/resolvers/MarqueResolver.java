/*
 * Checks a rule against the single character at index 1 of the LCDV base. It passes it to the
 * inherited test method as a non-attribute check of type B0B_marque, and it reports that type from
 * getTypeResolve.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AbstractRuleResolver;
import fr.cynenex.scanmycar.lcdv.LcdvRuleResult;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

public class MarqueResolver extends AbstractRuleResolver {

    private TypeRuleResolver typeRuleResolver=TypeRuleResolver.B0B_marque;
    private boolean isAttribute=false;
    private String attribute=null;

    @Override
    public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String,String> optionals) {
        // Appending "" turns the char into a one-character String, so "ABCD" yields "B"; the base
        // needs at least two characters.
        return test(lcdvInfo, lcdvInfo.getLcdvBase().charAt(1)+"", rule, isAttribute,  attribute, typeRuleResolver);
    }

    @Override
    public TypeRuleResolver getTypeResolve() {
        return typeRuleResolver;
    }
}
