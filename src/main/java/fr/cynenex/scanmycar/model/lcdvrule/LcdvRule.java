/*
 * Root Jackson object holding the FamilyRule entries read from the "dictionnaire_regle" key.
 */
package fr.cynenex.scanmycar.model.lcdvrule;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LcdvRule {

    @JsonProperty("dictionnaire_regle")
    public List<FamilyRule> familyRules;
}
