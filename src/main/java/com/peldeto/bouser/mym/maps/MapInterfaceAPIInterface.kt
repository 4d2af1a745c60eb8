/*
 * Declares the geocode GET request; Retrofit adds key and address as query parameters and leaves
 * out any that are null.
 */
package com.peldeto.bouser.mym.maps

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MapInterfaceAPIInterface {

    @GET("maps/api/geocode/json?")
    fun fetchGeoCodeDetails(@Query("key") key: String?, @Query("address") address: String?): Call<GeoCodeResponse>
}
