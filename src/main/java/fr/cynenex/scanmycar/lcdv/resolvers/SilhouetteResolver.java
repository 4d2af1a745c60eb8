/*
 * Checks a rule against a two-character slice of the LCDV base. It passes the slice to the
 * inherited test method as a non-attribute check of type B0D_silhouette, and it reports that type
 * from getTypeResolve.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AbstractRuleResolver;
import fr.cynenex.scanmycar.lcdv.LcdvRuleResult;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

public class SilhouetteResolver extends AbstractRuleResolver {

    private TypeRuleResolver typeRuleResolver=TypeRuleResolver.B0D_silhouette;
    private boolean isAttribute=false;
    private String attribute=null;

    @Override
    public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String,String> optionals) {

        /*Silhouette du véhicule*/
        return test(lcdvInfo,lcdvInfo.getLcdvBase().substring(4,6), rule, isAttribute,  attribute, typeRuleResolver);
    }

    @Override
    public TypeRuleResolver getTypeResolve() {
        return typeRuleResolver;
    }
}
