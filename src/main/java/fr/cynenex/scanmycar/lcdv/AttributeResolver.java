/*
 * Tests a rule against the LCDV attribute list. It finds the first attribute whose leading three
 * characters and trailing two characters match the configured codes, then tests the two characters
 * between them.
 */
package fr.cynenex.scanmycar.lcdv;

import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

public class AttributeResolver extends AbstractRuleResolver {

	private boolean isAttribute = true;
	private String startAttr = null;
	private String endAttr = null;
	
	private String attribute = null;
	private TypeRuleResolver typeRuleResolver;
	
	public AttributeResolver(String startAttr, String endAttr, TypeRuleResolver typeRuleResolver){
		this.startAttr = startAttr;
		this.endAttr = endAttr;
		this.typeRuleResolver = typeRuleResolver;
	}
	
	@Override
	public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule,
			Map<String, String> resolverReturns) {
		LcdvRuleResult result = new LcdvRuleResult();
		// When either code is null, or no attribute matches, the default result is returned:
		// false, with value UNKNOWN.
		if(startAttr != null && endAttr != null){
			for (String attr : lcdvInfo.getAttributs()) {
                // Each scanned attribute must be at least seven characters long or substring
                // throws. For "ABC12XY" the codes are "ABC" and "XY", and the tested value is
                // "12".
                String startAttrLocal = attr.substring(0, 3);
                String endAttrLocal = attr.substring(5, 7);
				if(startAttrLocal.equals(startAttr) && endAttrLocal.equals(endAttr)){	
					// on cherche la valeur
					String value = attr.substring(3, 5);
					result = test(lcdvInfo, value, rule, isAttribute, attr, typeRuleResolver);
					break;
				}
			}
		}
		return result;
	}

	@Override
	public TypeRuleResolver getTypeResolve() {
		return typeRuleResolver;
	}
	
}
