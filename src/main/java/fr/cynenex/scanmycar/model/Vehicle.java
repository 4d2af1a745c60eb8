/*
 * Holds the vehicle model read from JSON: ids, images, body style and its list of editions.
 * getEditionByIdEdition walks that list to find an edition matching a given identifier.
 */
package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Vehicle {
    @JsonProperty("date")
    public String date;
    @JsonProperty("list_versions")
    public List<Edition> editions;

    /**
     * Compares case-insensitively against either idEditionBO or id. The loop never breaks, so when
     * several editions match, the last one wins. It returns null when editions is null or nothing
     * matches.
     */
    public Edition getEditionByIdEdition(String id) {
        Edition editionResult = null;
        if (editions != null) {
            for(Edition edition:editions) {
                // id and every edition's idEditionBO and id must be non-null, since each is
                // lower-cased before comparison.
                if (edition.idEditionBO.toLowerCase().equals(id.toLowerCase()) || edition.id.toLowerCase().equals(id.toLowerCase())) {
                    editionResult = edition;
                }
            }
        }
        return editionResult;
    }

    @JsonProperty("id")
    public String id;
    @JsonProperty("id_model_bo")
    public String idModelBO;
    @JsonProperty("image")
    public Image image;
    @JsonProperty("commercialise")
    public boolean isCommercialised;
    @JsonProperty("model")
    public String model;
    @JsonProperty("image_transparent")
    public Image transparentImage;
    @JsonProperty("vehicleModelBodyStyle")
    public String vehicleModelBodyStyle;
    @JsonProperty("vehicleModelBodyStyleLabel")
    public String vehicleModelBodyStyleLabel;
    @JsonProperty("zipFileName")
    public String zipFileName;

}
