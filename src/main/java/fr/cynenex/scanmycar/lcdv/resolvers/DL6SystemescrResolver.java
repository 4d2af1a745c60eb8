/*
 * Passes the code "DL6", the code "CD" and the DL6_systemescr rule type to the inherited attribute
 * resolver's constructor.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

public class DL6SystemescrResolver extends AttributeResolver {
    public DL6SystemescrResolver() {
        super("DL6","CD",TypeRuleResolver.DL6_systemescr);
    }

}
