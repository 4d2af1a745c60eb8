/*
 * Passes the code "DRE", the code "CD" and the DRE_refrigeration rule type to the inherited
 * attribute resolver's constructor, adding nothing else.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

public class DRERefrigerationResolver  extends AttributeResolver {
    public DRERefrigerationResolver() {
        super("DRE","CD",TypeRuleResolver.DRE_refrigeration);
    }

}
