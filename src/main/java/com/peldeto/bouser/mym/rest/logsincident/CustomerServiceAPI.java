/*
 * Builds the client for the customer-service incident endpoints and hands out Retrofit calls that
 * create an incident or attach a file to one. Get the single instance from getInstance, then call
 * getRetrofitInstance with the server address and the PFX password before using either call
 * factory, because both read the static api proxy that it fills in. The OkHttp client behind that
 * proxy uses client-certificate TLS loaded from the PFX, long read and write timeouts and optional
 * body logging. The returned calls are not run here; the caller executes or enqueues them.
 */
package com.peldeto.bouser.mym.rest.logsincident;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.peldeto.bouser.mym.impl.R;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.LogIncidentBodyPost;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.UploadLogIncidentBodyPost;
import com.peldeto.bouser.mym.rest.mapping.Attachment;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.bouser.mym.util.CertificateUtilsKt;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CustomerServiceAPI {

    /**
     * Shared proxy set by getRetrofitInstance. It is null before that call, so either call factory
     * would throw NullPointerException, and each later setup replaces it.
     */
    private static CustomerServiceAPIInterface api;

    private static CustomerServiceAPI sInstance;

    /**
     * Connecting may take up to 40 s; reading and writing may each take 300 s, which is five
     * minutes per socket operation.
     */
    private static final int CONNECT_TIMEOUT_IN_SECONDS = 40;
    private static final int READ_TIMEOUT_IN_SECONDS = 300;
    private static final int WRITE_TIMEOUT_IN_SECONDS = 300;

    private final Context context;

    private CustomerServiceAPI(Context context) {
        // Keeps the application context so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy singleton: only the context from the first call is used, and later arguments are
     * ignored.
     */
    public static CustomerServiceAPI getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomerServiceAPI(context);
        }
        return sInstance;
    }

    public void getRetrofitInstance(String customerServiceAddress, String pfxPassword) {
        //setting up logging of http requests
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // BODY logs full request and response bodies; NONE logs nothing.
        if (context.getResources().getBoolean(R.bool.log_enabled)) {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(CONNECT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        httpClient.readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        httpClient.writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);

        httpClient.addInterceptor(interceptor);

        // Both the socket factory and the trust manager are loaded from the same PFX with the same
        // password.
        httpClient.sslSocketFactory(CertificateUtilsKt.getSSLFactoryFromPFX(context, pfxPassword),
                CertificateUtilsKt.getTrustManagerFromPFX(context, pfxPassword));

        new GsonBuilder()
                .setLenient()
                .create();


        // Retrofit requires the base address to end with '/', and relative paths such as
        // v1/logincident resolve against it.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(customerServiceAddress)
                .client(httpClient.build())
                .build();

        api = retrofit.create(CustomerServiceAPIInterface.class);
    }

    public Call<BOResponse<CreateLogIncident>> getCreateLogIncidentCall(String vin,String firstname, String lastname, String idnational,
                                                        String phone, String zipcode,
                                                        String city, String email,
                                                        String idClient, String culture,
                                                        String title, String comment,
                                                        String siteCode, boolean optin1, boolean optin2) {
        // With no phone, the constructor without it is used, so the phone field stays null and
        // default Gson leaves it out of the JSON.
        if (phone == null) {
            return api.createLogIncident(new LogIncidentBodyPost(vin,firstname, lastname, idnational,
                    zipcode, city, email, idClient, culture, title, comment,siteCode, optin1,optin2));
        }
        else {
            return api.createLogIncident(new LogIncidentBodyPost(vin,firstname, lastname, idnational,
                    phone, zipcode, city, email, idClient, culture, title, comment,siteCode, optin1,optin2));
        }
    }

    public Call<BOResponse<Attachment>> getUploadLogIncidentCall(String incidentid, String filename, String filecontent) {
        // The file name is sent both as filename and as title.
        return api.uploadLogIncident(incidentid, new UploadLogIncidentBodyPost(filename, filename, filecontent));
    }

}
