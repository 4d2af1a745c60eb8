package com.peldeto.carprotocol.bta.rest;

import com.peldeto.carprotocol.bta.rest.mapping.AlertBTAInformation;
import com.peldeto.carprotocol.bta.rest.mapping.BOResponse;
import com.peldeto.carprotocol.bta.rest.mapping.BTAInformation;
import com.peldeto.carprotocol.bta.rest.mapping.BTAPositionTrip;
import com.peldeto.carprotocol.bta.rest.mapping.Position;
import com.peldeto.carprotocol.bta.rest.mapping.TripsResponse;
import com.peldeto.carprotocol.bta.rest.post.AlertsBodyPost;
import com.peldeto.carprotocol.bta.rest.post.BaseBodyPost;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service for the BTA endpoints. Each call sends a JSON POST body, and the vin is
 * inserted into the path for every request.
 */
public interface RestAPI {

    /**
     * Request to retrieve BTA information
     *
     * @param vin            car vin number
     * @param acceptLanguage culture query parameter
     * @param bodyPost       request body
     * @return BTA information from server
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/contracts/bta/data")
    Call<BOResponse<BTAInformation>> getBTAInformation(@Path("vin") String vin,
                                                       @Query("culture") String acceptLanguage,
                                                       @Body BaseBodyPost bodyPost);

        /**
         * Request to retrieve data about trips
         *
         * @param vin            car vin number
         * @param acceptLanguage culture query parameter
         * @return BTA trips information from server
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/api/v1/user/vehicles/{vin}/contracts/bta/trips")
        Call<BOResponse<TripsResponse>> getBTATrips(@Path("vin") String vin,
                                                    @Query("culture") String acceptLanguage,
                                                    @Body BaseBodyPost bodyPost,
                                                    @Query("from") long from,
                                                    @Query("to") long to);

        /**
         * Request to retrieve specific trip information
         *
         * @param vin            car vin number
         * @param acceptLanguage culture query parameter
         * @param id             trip identification
         * @return BTA trip position information from server
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/api/v1/user/vehicles/{vin}/contracts/bta/trips/{id}")
        Call<BOResponse<BTAPositionTrip>> getTripPositions(@Path("vin") String vin,
                                                           @Path("id") long id,
                                                           @Query("culture") String acceptLanguage,
                                                           @Body BaseBodyPost bodyPost);

        /**
         * Request to retrieve BTA alerts
         *
         * @param vin            car vin number
         * @param acceptLanguage culture query parameter
         * @param state          alert state filter
         * @return BTA alerts from server
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/api/v1/user/vehicles/{vin}/contracts/bta/alerts")
        Call<BOResponse<AlertBTAInformation>> getActiveBTAAlerts(@Path("vin") String vin,
                                                                 @Query("culture") String acceptLanguage,
                                                                 @Query("state") int state,
                                                                 @Body AlertsBodyPost bodyPost);

        /**
         * Request to retrieve car last position
         *
         * @param vin            car vin number
         * @param acceptLanguage culture query parameter
         * @return Car last position
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/api/v1/user/vehicles/{vin}/contracts/bta/lastposition")
        Call<BOResponse<Position>> getCarLastPosition(@Path("vin") String vin,
                                                      @Query("culture") String acceptLanguage,
                                                      @Body BaseBodyPost bodyPost);


}
