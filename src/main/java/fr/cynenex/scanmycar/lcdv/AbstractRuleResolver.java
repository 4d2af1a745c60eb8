/*
 * Base for resolvers that test a value taken from an LCDV against a rule. Subclasses extract the
 * value in their own test overload and pass it to the shared comparison here, which returns a new
 * result holding the pass flag, the compared value and the resolver type's name.
 */
package fr.cynenex.scanmycar.lcdv;

import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractRuleResolver implements RuleResolver {

	public abstract TypeRuleResolver getTypeResolve();
	
	public abstract LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String, String> resolverReturns);
	
	@Override
	public LcdvRuleResult test(LcdvInfo lcdvInfo, String attributValue, Rule rule, boolean isAttr,  String attribut,  TypeRuleResolver type){
		boolean testResult = false;
		if (attributValue != null) {

			// rule.test must be non-null here, because switching on a null String throws; a test
			// name not listed below leaves the result false.
			switch(rule.test){
			case "egal":
				testResult = attributValue.equals(rule.value);
				break;
			case "superieuregal":
				// When both sides are digit strings they are compared as ints, so "9" is below
				// "10". Otherwise they are compared lexicographically, where "9" sorts after "10".
				// Digit strings beyond int range make parseInt throw.
				testResult = StringUtils.isNumeric(attributValue) && StringUtils.isNumeric(rule.value) ? 
						Integer.parseInt(attributValue) >= Integer.parseInt(rule.value) : attributValue.compareTo(rule.value) >= 0;
				break;
			case "inferieur":
				testResult = StringUtils.isNumeric(attributValue) && StringUtils.isNumeric(rule.value) ? 
						Integer.parseInt(attributValue) < Integer.parseInt(rule.value) : attributValue.compareTo(rule.value) < 0;
				break;				
			}

		}
		LcdvRuleResult ruleResult = new LcdvRuleResult();
    	ruleResult.result = testResult;
    	ruleResult.value = attributValue;    
    	ruleResult.attribute = type.name();
		return ruleResult;
		
	}
}
