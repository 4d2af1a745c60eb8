/*
 * Builds a Retrofit client whose OkHttp layer uses an SSL socket factory and trust manager loaded
 * from a PFX file, then runs asynchronous geocode lookups through it. Results never come back to
 * the caller; each finished call posts a GeoCodeMapApiSuccessEvent or GeoCodeMapApiErrorEvent on
 * the default EventBus. One instance is shared through getInstance. getRetrofitInstance must run
 * before fetchGeoCodeResponse, because until then api is null and a fetch does nothing.
 */
package com.peldeto.bouser.mym.maps

import android.content.Context
import com.peldeto.bouser.mym.impl.R
import com.peldeto.bouser.mym.maps.event.GeoCodeMapApiErrorEvent
import com.peldeto.bouser.mym.maps.event.GeoCodeMapApiSuccessEvent
import com.peldeto.bouser.mym.util.getSSLFactoryFromPFX
import com.peldeto.bouser.mym.util.getTrustManagerFromPFX
import com.peldeto.mmx.utility.logger.util.Logger
import de.greenrobot.event.EventBus
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GeoCodeMapAPI private constructor(private val context: Context) {

    /**
     * Null until getRetrofitInstance completes; each later call replaces the client.
     */
    private var api: MapInterfaceAPIInterface? = null

    fun getRetrofitInstance(host: String?, certificateFileName: String?) {
        val resources = context!!.resources

        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY logs full requests and responses, while NONE turns logging off.
        if (resources.getBoolean(R.bool.log_enabled)) {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        } else {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        }

        val builder = OkHttpClient.Builder()
        builder.addInterceptor(loggingInterceptor)

        // A null file name, or a null result from either PFX helper, throws NullPointerException
        // here and leaves api unchanged.
        val sslFactory = getSSLFactoryFromPFX(context, certificateFileName!!)!!
        val trustManager = getTrustManagerFromPFX(context, certificateFileName)!!

        builder.sslSocketFactory(sslFactory, trustManager)


        val builderRetrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())

        // A null host throws here, and Retrofit also rejects a base URL whose path lacks a
        // trailing slash.
        val retrofit = builderRetrofit.baseUrl(host!!)
            .client(builder.build())
            .build()

        api = retrofit.create(MapInterfaceAPIInterface::class.java)
    }

    fun fetchGeoCodeResponse(key: String?, country: String?) {
        // The country argument is sent as the address query parameter; while api is null, nothing
        // is sent and no event is posted.
        val call = api?.fetchGeoCodeDetails(key, country)

        call?.enqueue(object : Callback<GeoCodeResponse> {
            override fun onResponse(
                call: Call<GeoCodeResponse>,
                response: Response<GeoCodeResponse>
            ) {
                if (response.isSuccessful) {
                    val event = GeoCodeMapApiSuccessEvent(response.body())
                    EventBus.getDefault().post(event)
                } else {
                    val event = GeoCodeMapApiErrorEvent(response.errorBody())
                    EventBus.getDefault().post(event)
                }
            }

            // Network failures are logged and post an error event with no error body.
            override fun onFailure(call: Call<GeoCodeResponse>, t: Throwable) {
                Logger.get().e(this.javaClass, "", "GeoCodeMapApiErrorEvent", "Error Map GeoCode ", t.localizedMessage)
                EventBus.getDefault().post(GeoCodeMapApiErrorEvent(null))
            }

        })
    }

    companion object {

        private var instance: GeoCodeMapAPI? = null

        /**
         * Later calls ignore their context argument and return the first instance.
         */
        fun getInstance(context: Context): GeoCodeMapAPI {
            if (instance == null) {
                instance = GeoCodeMapAPI(context)
            }

            return instance!!
        }
    }
}
