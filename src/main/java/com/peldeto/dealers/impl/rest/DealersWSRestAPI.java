package com.peldeto.dealers.impl.rest;

import com.peldeto.dealers.impl.rest.mapping.Dealer;
import com.peldeto.dealers.impl.rest.mapping.GeolocalizeResponse;
import com.peldeto.dealers.impl.rest.mapping.UserDealer;
import com.peldeto.dealers.impl.rest.post.GetDealersBodyPost;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Dealers Web Service
 */

public interface DealersWSRestAPI {

    /**
     * List all operators with the given cutlure and the given dealers post parameters.
     * @param cutlure the localisation ex fr_FR
     * @param dealersPOST the given POST parameter
     * @return the dealers response that contain list of dealers
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @Deprecated
    @POST("/api/v1/user/dealers/search")
    Call<BOResponse<List<Dealer>>> getDealerList(@Query("culture") String cutlure, @Body GetDealersBodyPost dealersPOST);


    /**
     * List all operators with the given cutlure and the localisation context.
     * @param cutlure the localisation ex fr_FR
     * @param latitude float LAT
     * @param longitude float LONG
     * @param countryAPV String of the country APV
     * @param lcdvs String of the LDCVS used
     * @return the dealers response that contain list of dealers
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("/api/v1/dealers")
    Call<BOResponse<List<Dealer>>>getDealerListWithContext(@Query("culture") String cutlure,
                                                           @Query("latitude") float latitude,
                                                           @Query("longitude") float longitude,
                                                           @Query("countryApv") String countryAPV,
                                                           @Query("lcdvs") String lcdvs);

    /**
     * List all operators with the given cutlure and the localisation context.
     * @param culture the localisation ex fr_FR
     * @param latitude float LAT
     * @param longitude float LONG
     * @param countryAPV String of the country APV
     * @param lcdvs String of the LDCVS used
     * @param filters    the source restriction type
     * @return the dealers response that contain list of dealers
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("/api/v1/dealers")
    Call<BOResponse<List<Dealer>>>getDealerListWithContext(@Query("culture") String culture,
                                                           @Query("latitude") float latitude,
                                                           @Query("longitude") float longitude,
                                                           @Query("countryApv") String countryAPV,
                                                           @Query("lcdvs") String lcdvs,
                                                           @Query("source") String filters);


    /**
     * Get the specific dealer using his ID
     * @param siteKey the site geo id of the dealer
     * @param cutlure the localisation ex fr_FR
     * @return the dealer response
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("/api/v1/dealers/{siteGeo}")
    Call<BOResponse<UserDealer>>getDealer(@Path("siteGeo")String siteKey, @Query("culture") String cutlure);

    /**
     * Get the Geolocalization of the given place
     * @param place the place to localize
     * @param cutlure the localisation ex fr_FR
     * @return the geolocalize response
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("/api/v1/dealers/geo/localize")
    Call<BOResponse<GeolocalizeResponse>> geolocalize(@Query("culture") String cutlure,@Query("place") String place);




}
