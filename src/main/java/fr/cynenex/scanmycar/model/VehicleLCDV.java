/*
 * Pairs an LCDV base string with its attribute list and serialises the two into one delimited
 * string.
 */
package fr.cynenex.scanmycar.model;

import java.util.List;

public class VehicleLCDV {

    private String base;
    private List<String> attributes;

    public VehicleLCDV(String base, List<String> attributes) {
        this.base = base;
        this.attributes = attributes;
    }

    public String getBase() {
        return base;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    /**
     * Puts the base before a semicolon, then each attribute followed by a comma. For example, base
     * "X" with [a, b] gives "X;a,b,", and an empty list gives "X;".
     */
    public String getLcdvData() {
        StringBuilder dataAttributes = new StringBuilder(base+";");
        for (String attribute:attributes) {
            dataAttributes.append(attribute).append(",");
        }
        return dataAttributes.toString();
    }

}
