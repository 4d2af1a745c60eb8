/*
 * Passes the code "DRT", the code "CD" and the DRT_regulationclimat rule type to the inherited
 * attribute resolver's constructor, adding nothing else.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

public class DRTRegulationClimatResolver extends AttributeResolver {
    public DRTRegulationClimatResolver() {
        super("DRT","CD",TypeRuleResolver.DRT_regulationclimat);
    }

}
