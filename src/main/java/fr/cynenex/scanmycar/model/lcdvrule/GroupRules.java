/*
 * Jackson-bound group that pairs one candidate value with the list of Rule conditions attached to
 * it.
 */
package fr.cynenex.scanmycar.model.lcdvrule;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GroupRules {

    @JsonProperty("valeur")
    public String value;

    @JsonProperty("regle")
    public List<Rule> rules;
}
