/*
 * Contract for comparing an attribute value that has already been extracted against a rule, and
 * reporting the outcome.
 */
package fr.cynenex.scanmycar.lcdv;

import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

public interface RuleResolver {
	
	public LcdvRuleResult test(LcdvInfo lcdvInfo, String attributValue, Rule rule, boolean isAttr,  String attribut,  TypeRuleResolver type);
	
}
