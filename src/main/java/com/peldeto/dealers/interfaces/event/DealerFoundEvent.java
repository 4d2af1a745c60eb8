package com.peldeto.dealers.interfaces.event;

import com.peldeto.dealers.interfaces.bo.DealerBO;

/**
 * Event posted when a dealer is found by the service. May be posted after a
 * {@link DealersInterfaceService#getDealerById(String, String)} call or
 * {@link DealersInterfaceService#findDealersAroundAddress(String, float, EnumBusiness)}/
 * {@link DealersInterfaceService#findDealersAroundLocation(float, float, float, EnumBusiness)} calls if there is only
 * one dealer at the provided address/location
 */
public class DealerFoundEvent
{
    private final DealerBO dealer;

    public DealerFoundEvent(DealerBO dealer)
    {
        // The dealer is stored as given; a null value is not rejected.
        this.dealer = dealer;
    }

    public DealerBO getDealer()
    {
        return dealer;
    }
}
