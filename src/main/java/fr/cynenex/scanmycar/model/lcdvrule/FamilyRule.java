/*
 * Jackson-bound dictionary entry: a characteristic name, its default value and the value groups
 * that carry rules.
 */
package fr.cynenex.scanmycar.model.lcdvrule;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FamilyRule {

    @JsonProperty("caracteristique")
    public String type;

    @JsonProperty("default")
    public String defaultValue;

    @JsonProperty("regles")
    public List<GroupRules> groupRules;

}
