/*
 * Passes the code "DDI", the code "CD" and the DDI_carburanttype rule type to the inherited
 * attribute resolver's constructor, with no other behaviour.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

public class DDICarburantTypeResolver  extends AttributeResolver {
    public DDICarburantTypeResolver() {
        super("DDI","CD",TypeRuleResolver.DDI_carburanttype);
    }

}
