/*
 * A single Jackson-bound condition that names a test and applies it between a value and a named
 * attribute.
 */
package fr.cynenex.scanmycar.model.lcdvrule;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * "valeur": "PSA",
 * "test": "neq",
 * "attribut": "MARQUAGE_03"
 */
public class Rule {

    @JsonProperty("valeur")
    public String value;

    @JsonProperty("test")
    public String test;

    @JsonProperty("attribut")
    public String attribut;
}
