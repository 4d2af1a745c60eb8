/*
 * Checks a rule against one character of the LCDV base. It passes that character to the inherited
 * test method as a non-attribute check of type B0G_transmission, and it reports that type from
 * getTypeResolve.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AbstractRuleResolver;
import fr.cynenex.scanmycar.lcdv.LcdvRuleResult;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

public class TransmissionResolver  extends AbstractRuleResolver {

    private TypeRuleResolver typeRuleResolver=TypeRuleResolver.B0G_transmission;
    private boolean isAttribute=false;
    private String attribute=null;

    @Override
    public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String,String> optionals) {

        /*Transmission du véhicule*/
        return test(lcdvInfo,lcdvInfo.getLcdvBase().charAt(9)+"", rule, isAttribute,  attribute, typeRuleResolver);
    }

    @Override
    public TypeRuleResolver getTypeResolve() {
        return typeRuleResolver;
    }
}
