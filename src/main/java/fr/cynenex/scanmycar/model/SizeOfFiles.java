/*
 * Holds file sizes as strings under the JSON keys core, imagesx1, imagesx2 and language.
 */
package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SizeOfFiles {
    @JsonProperty("core")
    public String core;
    @JsonProperty("imagesx1")
    public String imagesx1;
    @JsonProperty("imagesx2")
    public String imagesx2;
    @JsonProperty("language")
    public String language;

}
