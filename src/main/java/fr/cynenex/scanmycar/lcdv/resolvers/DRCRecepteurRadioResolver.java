/*
 * Passes the code "DRC", the code "CD" and the DRC_recepteurradio rule type to the inherited
 * attribute resolver's constructor, adding nothing else.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

public class DRCRecepteurRadioResolver  extends AttributeResolver {
    public DRCRecepteurRadioResolver() {
        super("DRC","CD",TypeRuleResolver.DRC_recepteurradio);
    }

}
