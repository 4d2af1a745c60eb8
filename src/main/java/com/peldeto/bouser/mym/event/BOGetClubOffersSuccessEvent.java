/*
 * Carries the result of a club offers fetch: the ClubOfferBO list and two ClubFilterGroupBO
 * objects. All three are set once by the constructor and read through getters.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

import java.util.List;

public class BOGetClubOffersSuccessEvent extends AbstractEvent {
	private List<ClubOfferBO> clubOfferBOs;
	private ClubFilterGroupBO filters1;
    private ClubFilterGroupBO filters2;

    /**
     * The arguments come filters first and offers last, which differs from the field order. The
     * list is stored without copying.
     */
    public BOGetClubOffersSuccessEvent(final ClubFilterGroupBO filters1, final ClubFilterGroupBO filters2, final List<ClubOfferBO> clubOfferBOs) {
		this.clubOfferBOs = clubOfferBOs;
        this.filters1 = filters1;
        this.filters2 = filters2;
	}

	public List<ClubOfferBO> getClubOfferBOs() {
		return clubOfferBOs;
	}

    public ClubFilterGroupBO getFilters1() {
        return filters1;
    }

    public ClubFilterGroupBO getFilters2() {
        return filters2;
    }
}
