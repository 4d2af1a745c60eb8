/*
 * Holder for club offers and two filter groups, mapped from the keys offers, filters1 and
 * filters2.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;

import java.util.List;

public class ClubInfo {

    @SerializedName("offers")
    @Expose
    private List<ClubOfferBO> offers = null;

    @SerializedName("filters1")
    @Expose
    private ClubFilterGroupBO filters1 = null;

    @SerializedName("filters2")
    @Expose
    private ClubFilterGroupBO filters2 = null;

    public List<ClubOfferBO> getOffers() {
        return offers;
    }

    public void setOffers(List<ClubOfferBO> offers) {
        this.offers = offers;
    }

    public ClubFilterGroupBO getFilters1() {
        return filters1;
    }

    /**
     * The filter groups have getters but no setters.
     */
    public ClubFilterGroupBO getFilters2() {
        return filters2;
    }
}
