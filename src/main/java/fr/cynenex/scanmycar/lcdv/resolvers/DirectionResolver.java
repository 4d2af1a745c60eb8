/*
 * Passes the code "DCX", the code "CD" and the DCX_direction rule type to the inherited attribute
 * resolver's constructor.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

public class DirectionResolver  extends AttributeResolver {
    public DirectionResolver() {
        super("DCX","CD",TypeRuleResolver.DCX_direction);
    }

}
