/*
 * Outcome of a resolution: a map from type to value kept in insertion order, plus the two log text
 * strings.
 */
package fr.cynenex.scanmycar.lcdv;

import java.util.LinkedHashMap;
import java.util.Map;

public class LcdvResult {

	public Map<String, String> lcdvResolverResult ;

	public String logEventGroupRulesValue = "";

	public String logEventAttributes = "";

	public LcdvResult() {
		lcdvResolverResult = new LinkedHashMap<>();
	}
}
