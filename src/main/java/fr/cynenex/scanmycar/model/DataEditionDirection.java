/*
 * Holds one direction's data block as Jackson reads it: nested configuration and file-size
 * objects, the language list and several string fields.
 */
package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DataEditionDirection {

    @JsonProperty("configuration")
    public Configuration configuration;
    @JsonProperty("date")
    public String date;
    @JsonProperty("isFrom")
    public String isFrom;
    @JsonProperty("languages")
    public List<String> languages;
    @JsonProperty("origin")
    public String origin;
    /**
     * The size is kept as the raw JSON string and is not parsed into a number.
     */
    @JsonProperty("size")
    public String size;
    /**
     * Bound from the snake_case key "size_of_files", whose name differs from the field name.
     */
    @JsonProperty("size_of_files")
    public SizeOfFiles sizeOfFiles;
    @JsonProperty("src")
    public String src;

}
