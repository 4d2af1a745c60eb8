/*
 * Holds an image's date and source string as bound from JSON.
 */
package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Image {
    @JsonProperty("date")
    public String date;
    @JsonProperty("src")
    public String src;
}
