/*
 * Passes the code "DXD", the code "CD" and the DXD_chainetraction rule type to the inherited
 * attribute resolver's constructor, adding nothing else.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

public class DXDChaineTractionResolver extends AttributeResolver {
    public DXDChaineTractionResolver() {
        super("DXD","CD",TypeRuleResolver.DXD_chainetraction);
    }
}
