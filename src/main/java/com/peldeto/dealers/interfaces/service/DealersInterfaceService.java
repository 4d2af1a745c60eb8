package com.peldeto.dealers.interfaces.service;

import android.content.Context;

import com.peldeto.dealers.interfaces.bo.EnumBusiness;

/**
 * <p>The service can be initialized by calling {@link #initialize(Context, String, String, String, String)}<br />
 * It can be used to search for dealers using {@link #getDealerById(String, String)}, {@link #findDealersAroundAddress(String, float, EnumBusiness)}<br />
 * or {@link #findDealersAroundLocation(float, float, float, EnumBusiness)}</p>
 *
 * <p>The current locale can also be overridden using {@link #setCulture(String)}</p>
 *
 * <p>Results will be posted through the app bus</p>
 */
public interface DealersInterfaceService
{
    /**
     * Initializes this service, setting up the context, the brand, the country, the API key and the current language.
     * @param context   The app context
     * @param country   The retailer's country
     * @param brand     The retailer's brand
     * @param apiKey    The GeoLoc API Key
     * @param language  The current language (2 letters ISO language code only, e.g. "fr")
     */
    void initialize(Context context, String country, String brand, String language, String apiKey);

    /**
     * Sets a new culture for the service.
     * @param culture The new culture (locale, e.g. "fr-FR")
     */
    void setCulture(String culture);

    /**
     * Find all dealers around an address, within a specific range, and posts the result as a List<PlaceBO> if there was more
     * than one dealer found at the provided address. If there was only one dealer found at the provided address, this one is posted
     * as a DealerBO object.
     *
     * @param address       The address used as the center of the search
     * @param range         The range (in meters) of circular geoloc
     * @param locationType      The business type of dealers to search
     */
    void findDealersAroundAddress(String address, float range, EnumBusiness locationType);

    /**
     * Find all dealers around a specific location (Latitude/Longitude), within a specific range, and posts the result as a List<PlaceBO> if there
     * was more than one dealer found at the provided address. If there was only one dealer at this location, it is posted as a DealerBO object.
     *
     * @param latitude       The latitude used as the center of the search
     * @param longitude      The longitude used as the center of the search
     * @param range         The range (in meters) of circular geoloc
     * @param dealerTypeId  The business type of dealers to search
     */
    void findDealersAroundLocation(float latitude, float longitude, float range, EnumBusiness dealerTypeId);

    /**
     * Load more infos about the dealer specified, and posts the result as a DealerBO object.
     * @param dealerId The locator id of the dealer to load
     * @param retailerDivisionIdentifier The retailer division identifier of the dealer. May be null.
     * */
    void getDealerById(String dealerId, String retailerDivisionIdentifier);


}
