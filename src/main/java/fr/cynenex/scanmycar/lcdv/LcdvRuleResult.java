/*
 * Outcome of one rule test; the defaults mean failed, with value and attribute UNKNOWN.
 */
package fr.cynenex.scanmycar.lcdv;

public class LcdvRuleResult {
    public boolean result = false;
    public String value = "UNKNOWN";
    public String attribute = "UNKNOWN";
}
