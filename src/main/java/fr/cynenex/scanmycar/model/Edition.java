/*
 * Describes one edition read from JSON: its identifiers, edition start and end dates, images and
 * per-direction data. Vehicle.getEditionByIdEdition searches these objects by id or idEditionBO.
 */
package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Edition {
    @JsonProperty("configuration")
    public Configuration configuration;
    @JsonProperty("data")
    public DataEdition dataEdition;
    @JsonProperty("date_edition_debut")
    public String dateEditionBegin;
    @JsonProperty("date_edition_fin")
    public String dateEditionEnd;
    @JsonProperty("id")
    public String id;
    @JsonProperty("id_edition_bo")
    public String idEditionBO;
    @JsonProperty("image")
    public Image image;
    /**
     * A primitive boolean, so it stays false when the JSON omits "commercialise".
     */
    @JsonProperty("commercialise")
    public boolean isCommercialised;
    @JsonProperty("name")
    public String name;
    @JsonProperty("period_first_entry")
    public String periodFirstEntry;
    @JsonProperty("image_transparent")
    public Image transparentImage;

}
