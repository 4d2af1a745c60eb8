/*
 * Holds a configuration JSON object's date, origin and zip file name, each bound by Jackson as a
 * plain string.
 */
package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Configuration {
    @JsonProperty("date")
    public String date;
    @JsonProperty("origin")
    public String origin;
    @JsonProperty("zipFile")
    public String zipFile;
}
