/*
 * Checks a rule against a value taken from the optionals map rather than from the LCDV base. It
 * passes that value to the inherited test method as a non-attribute check of type modele.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AbstractRuleResolver;
import fr.cynenex.scanmycar.lcdv.LcdvRuleResult;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

public class ModelResolver extends AbstractRuleResolver {

    private TypeRuleResolver typeRuleResolver=TypeRuleResolver.modele;
    private boolean isAttribute=false;
    private String attribute=null;

    @Override
    public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String,String> optionals) {
        // When the "modele" key is absent, the literal "_null_" is tested instead. A key that is
        // present but mapped to null passes null through, because containsKey is checked instead
        // of the value.
        return test(lcdvInfo, optionals.containsKey("modele")?optionals.get("modele"):"_null_", rule, isAttribute,  attribute, typeRuleResolver);
    }

    @Override
    public TypeRuleResolver getTypeResolve() {
        return typeRuleResolver;
    }
}
