/*
 * Groups three direction blocks read from JSON: one under "default", one under "left" and one
 * under "right", each holding the same fields.
 */
package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DataEdition {
    @JsonProperty("default")
    public DataEditionDirection defaultData;
    @JsonProperty("left")
    public DataEditionDirection leftData;
    @JsonProperty("right")
    public DataEditionDirection rightData;

}
