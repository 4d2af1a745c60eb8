/*
 * Singleton that builds a Retrofit client for the dealers web service and turns its replies into
 * business objects posted on the default EventBus. initialize must run before any request, and
 * each request method throws IllegalStateException while api is null. Lookups by id, by location
 * and by address enqueue asynchronous calls whose callbacks map Dealer or Place responses through
 * the static to*BO helpers and post DealerFoundEvent, DealersFoundEvent or PlacesFoundEvent, while
 * failures become DealersErrorEvent through FailureHandler. Both location searches share the
 * callback field, so a newer search unsubscribes the previous one.
 */
package com.peldeto.dealers.impl.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.DealerDetailsDAO;
import com.peldeto.bouser.mym.bo.DealerExtraBO;
import com.peldeto.bouser.mym.util.CertificateUtilsKt;
import com.peldeto.dealers.impl.R;
import com.peldeto.dealers.impl.rest.BOResponse;
import com.peldeto.dealers.impl.rest.DealersWSRestAPI;
import com.peldeto.dealers.impl.rest.mapping.Dealer;
import com.peldeto.dealers.impl.rest.mapping.GeolocalizeResponse;
import com.peldeto.dealers.impl.rest.mapping.Place;
import com.peldeto.dealers.impl.rest.mapping.UserDealer;
import com.peldeto.dealers.impl.rest.post.GetDealersBodyPost;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;
import com.peldeto.mmx.dealers.idealers.bo.PlaceBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;
import com.peldeto.mmx.dealers.idealers.event.DealerFoundEvent;
import com.peldeto.mmx.dealers.idealers.event.DealersErrorEvent;
import com.peldeto.mmx.dealers.idealers.event.DealersFoundEvent;
import com.peldeto.mmx.dealers.idealers.event.PlacesFoundEvent;
import com.peldeto.mmx.dealers.idealers.service.DealersInterfaceService;
import com.peldeto.mmx.dealers.idealers.util.LocaleUtils;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DealersService implements DealersInterfaceService {

    public static final String ERROR_API_NOT_INITIALIZED = "You must call the initialize() method before any request.";

    /**
     * Connect and read timeouts applied to every request by initialize; a read may wait up to two
     * minutes before failing.
     */
    private static final int CONNECTION_TIMEOUT_IN_SECONDS = 15;
    private static final int READ_TIMEOUT_IN_SECONDS = 120;

    /**
     * Created on the first getInstance call and returned to every later caller, so all the state
     * below is shared by the whole app.
     */
    private static DealersService sInstance = null;

    /**
     * Holds the application context taken in initialize, which the location searches use for the
     * country-code lookup.
     */
    private Context context;
    private DealersWSRestAPI api;
    private String culture;
    private String appVersion;
    /**
     * Read by the header interceptor on each request and also sent as the ticket in the deprecated
     * search body; null or empty means no Token header is added.
     */
    private String tokenLogin;
    /**
     * Set only by the eight-argument initialize; it fills site_code in the deprecated search body.
     */
    private String siteCode;
    /**
     * Must be set before the five-argument initialize runs, because that method loads the client
     * certificate and trust manager from this file name.
     */
    private String certificateFileName;
    /**
     * Created only by the eight-argument initialize; the lcdvs search and getDealerExtraBO both
     * need it.
     */
    private DealerDetailsDAO dealerDetailsDAO;

    /**
     * Callback of the most recent location search; starting a new search unsubscribes it so the
     * older results are not posted.
     */
    private AbstractCallback<BOResponse<List<Dealer>>> callback = null;

    public static DealersService getInstance() {
        if (sInstance == null) {
            sInstance = new DealersService();
        }
        return sInstance;
    }

    /**
     * Full setup: appVersion and certificateFileName are stored first because the delegated
     * initialize reads certificateFileName while building the TLS setup, and siteCode and the DAO
     * are created afterwards.
     */
    public void initialize(final Context context,
                           final String urlWS,
                           final String culture,
                           final String urlRules,
                           final String environment,
                           final String siteCode,
                           final String appVersion,
                           final String certificateFileName) {
        this.appVersion = appVersion;
        this.certificateFileName = certificateFileName;

        initialize(context, urlWS, culture, urlRules, environment);
        this.siteCode = siteCode;
        dealerDetailsDAO = new DealerDetailsDAO(context);

    }

    @Override
    public void initialize(Context context, String urlWS, String culture, String urlRules, String environment) {

        this.context = context.getApplicationContext();
        this.culture = culture;

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);

        // Client certificate and trust manager both come from the PFX file named by
        // certificateFileName; called alone, this method uses whatever an earlier call left in
        // that field, null if nothing set it.
        httpClientBuilder.sslSocketFactory(CertificateUtilsKt.getSSLFactoryFromPFX(context, certificateFileName),
                CertificateUtilsKt.getTrustManagerFromPFX(context, certificateFileName));
        List<Protocol> okhttpProtocolsList;
        // Restricts the client to HTTP/1.1, so HTTP/2 is not negotiated even if the server offers
        // it.
        okhttpProtocolsList = Arrays.asList(Protocol.HTTP_1_1);
        httpClientBuilder.protocols(okhttpProtocolsList);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // The log_enabled resource chooses between logging full request and response bodies and
        // logging nothing.
        if (context.getResources().getBoolean(R.bool.log_enabled)) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        httpClientBuilder.addInterceptor(loggingInterceptor);

        // Added after the logging interceptor, so OkHttp runs it later in the chain and the logged
        // request lacks the v parameter and these headers. Each request gets v=<appVersion>, e.g.
        // .../dealers?x=1 becomes .../dealers?x=1&v=<appVersion>, plus the Source-Agent and
        // Version headers.
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder;

                HttpUrl originalHttpUrl = chain.request().url();
                HttpUrl newUrl = originalHttpUrl.newBuilder()
                        .addQueryParameter("v", appVersion) //v for appVersion with backend
                        .build();
                requestBuilder = original.newBuilder()
                        .url(newUrl).addHeader("Source-Agent", "App-Android")
                        .addHeader("Version", appVersion);

                // tokenLogin is read per request, so a setToken call affects later requests
                // without rebuilding the client.
                if (tokenLogin != null && !tokenLogin.isEmpty()) {
                    requestBuilder.addHeader("Token", tokenLogin);
                }

                return chain.proceed(requestBuilder.build());
            }
        });


        OkHttpClient client = httpClientBuilder.build();
        Retrofit restAdapter = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(urlWS)
                .client(client)
                .build();

        if (restAdapter != null) {
            // Retrofit generates the DealersWSRestAPI implementation here; its non-null value is
            // what the request methods check.
            api = restAdapter.create(DealersWSRestAPI.class);
        }
    }

    /**
     * Fetches one dealer asynchronously and posts a DealerFoundEvent whose business is always
     * EnumBusiness.UNDEFINED, whatever business is passed.
     */
    @Override
    public void getDealerById(String id, final String business) {

        if (api == null) {
            throw new IllegalStateException(ERROR_API_NOT_INITIALIZED);
        }

        try {

            // culture is read now, when the call is created, so a later setCulture does not change
            // this request.
            Call<BOResponse<UserDealer>> dealerCall = api.getDealer(id, culture);

            Callback<BOResponse<UserDealer>> callback = new Callback<BOResponse<UserDealer>>() {

                @Override
                public void onResponse(Call<BOResponse<UserDealer>> call,
                                       retrofit2.Response<BOResponse<UserDealer>> response) {

                    // A non-2xx reply leaves body() null, and a null body or null success makes
                    // this block throw NullPointerException; the catch then reports an unexpected
                    // error instead of going through FailureHandler.processError.
                    try {
                        DealerBO dealerBO = DealersService.toDealerBO(response.body().getSuccess());
                        dealerBO.setBusiness(EnumBusiness.UNDEFINED);
                        EventBus.getDefault().post(new DealerFoundEvent(dealerBO));

                    } catch (Exception ex) {
                        Logger.get().e(getClass(), " ", "getDealerById", "Could not parse info for dealer", ex);
                        FailureHandler.sendUnexpectedError(new DealersErrorEvent(), ex);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserDealer>> call, Throwable t) {

                    // Network-level failures such as timeouts arrive here; HTTP error statuses go
                    // to onResponse instead.
                    FailureHandler.processError(t, new DealersErrorEvent());
                    Logger.get().e(getClass(), " ", "getDealerById", "Could not parse info for dealer", t.getMessage());
                }
            };

            dealerCall.enqueue(callback);

        } catch (Exception ex) {
            // Catches exceptions thrown while creating or enqueuing the call; the
            // IllegalStateException above is outside the try and reaches the caller.
            FailureHandler.sendUnexpectedError(new DealersErrorEvent(), ex);
        }
    }

    /**
     * Deprecated search: replaces the previous location callback, resolves a country code off the
     * main thread, then sends a GetDealersBodyPost with the token, site code, coordinates and that
     * country code.
     */
    @Override
    @Deprecated
    public void findDealersAroundLocation(final float latitude, final float longitude,
                                          final float distance,
                                          final EnumBusiness business) {

        if (api == null) {
            throw new IllegalStateException(ERROR_API_NOT_INITIALIZED);
        }

        try {
            // Unsubscribing stops only onSuccess of the older search; its failures still reach
            // FailureHandler.
            if (callback != null) {
                callback.unSubscribe();
                callback = null;
            }
            callback = new AbstractCallback<BOResponse<List<Dealer>>>() {

                @Override
                protected void onSuccess(BOResponse<List<Dealer>> response) {

                    ArrayList<DealerBO> dealersBOList = new ArrayList<>();

                    // A null success yields an empty list, and DealersFoundEvent is still posted.
                    if (response.getSuccess() != null) {

                        for (Dealer dealer : response.getSuccess()) {
                            DealerBO dealerBO = DealersService.toDealerBO(dealer);

                            dealersBOList.add(dealerBO);
                        }
                    }

                    for (DealerBO dealerBO : dealersBOList) {
                        // toDealerBO never sets business, so each dealer takes the business
                        // requested by this search.
                        dealerBO.setBusiness(business);
                    }

                    // The event carries the search point, not any dealer's position.
                    EventBus.getDefault().post(new DealersFoundEvent(dealersBOList, latitude, longitude));
                }
            };
            // The country code is looked up on a background thread; the request is then sent from
            // onPostExecute on the main thread, where api is read again.
            final AbstractCallback<BOResponse<List<Dealer>>> requestCallback = callback;
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(final Void... voids) {
                    return LocaleUtils.getCountryCode(context, latitude, longitude);
                }

                @Override
                protected void onPostExecute(final String countryCode) {
                    super.onPostExecute(countryCode);
                    // tokenLogin, siteCode and culture are read when this runs, after the lookup,
                    // so changes made during the lookup apply to this request.
                    Call<BOResponse<List<Dealer>>> dealersCall = api.getDealerList(culture,
                            new GetDealersBodyPost(tokenLogin, siteCode, latitude, longitude, countryCode));
                    // Uses the callback taken when this search started, so a newer search that
                    // replaced the field does not receive this request's results.
                    dealersCall.enqueue(requestCallback);
                }
            }.execute();
        } catch (Exception ex) {
            FailureHandler.sendUnexpectedError(new DealersErrorEvent(), ex);
        }
    }

    /**
     * Finds dealers around a location and stores their extra details.
     *
     * @param lcdvs  can be null
     * @param source can be null
     */
    public void findDealersAroundLocation(final float latitude, final float longitude,
                                          final EnumBusiness business, List<String> lcdvs, String source) {

        // Throws before touching the callback field, so a rejected call leaves the previous search
        // subscribed.
        if (api == null) {
            throw new IllegalStateException(ERROR_API_NOT_INITIALIZED);
        }

        try {
            if (callback != null) {
                callback.unSubscribe();
                callback = null;
            }
            callback = new AbstractCallback<BOResponse<List<Dealer>>>() {

                @Override
                protected void onSuccess(BOResponse<List<Dealer>> response) {

                    ArrayList<DealerBO> dealersBOList = new ArrayList<>();
                    ArrayList<DealerExtraBO> dealersExtraBOList = new ArrayList<>();

                    // Dealers are mapped and stored one by one; a null success posts an empty list
                    // and stores nothing.
                    if (response.getSuccess() != null) {

                        for (Dealer dealer : response.getSuccess()) {
                            DealerBO dealerBO = DealersService.toDealerBO(dealer);

                            dealersBOList.add(dealerBO);

                            // Each dealer's site geo id and caracRrdvi flag go to the DAO that
                            // getDealerExtraBO reads from.
                            DealerExtraBO dealerExtraBO = new DealerExtraBO();
                            dealerExtraBO.setDealer_id(dealer.getSiteGeo());
                            dealerExtraBO.set_carac_rdvi(dealer.isCaracRrdvi());

                            dealerDetailsDAO.insertOrUpdate(dealerExtraBO);
                        }
                    }

                    for (DealerBO dealerBO : dealersBOList) {
                        dealerBO.setBusiness(business);
                    }

                    EventBus.getDefault().post(new DealersFoundEvent(dealersBOList, latitude, longitude));
                }
            };
            final AbstractCallback<BOResponse<List<Dealer>>> requestCallback = callback;
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(final Void... voids) {
                    return LocaleUtils.getCountryCode(context, latitude, longitude);
                }

                @Override
                protected void onPostExecute(final String countryCode) {
                    super.onPostExecute(countryCode);

                    // lcdvs becomes one comma-joined string, e.g. ["A1", "B2"] gives "A1,B2"; null
                    // or empty lcdvs sends null.
                    String lcdvsList = null;
                    if (lcdvs != null && !lcdvs.isEmpty()) {

                        lcdvsList = TextUtils.join(",", lcdvs);
                    }

                    // TextUtils.isEmpty treats null and "" alike, so either one picks the overload
                    // without source.
                    if (TextUtils.isEmpty(source)) {
                        // Unlike the deprecated search, neither tokenLogin nor siteCode is passed
                        // here; the token reaches the server only through the interceptor's Token
                        // header.
                        Call<BOResponse<List<Dealer>>> dealersCall = api.getDealerListWithContext(culture,
                                latitude, longitude, countryCode, lcdvsList);
                        dealersCall.enqueue(requestCallback);
                    } else {
                        Call<BOResponse<List<Dealer>>> dealersCall = api.getDealerListWithContext(culture,
                                latitude, longitude, countryCode, lcdvsList, source);
                        dealersCall.enqueue(requestCallback);
                    }
                }
            }.execute();
        } catch (Exception ex) {
            FailureHandler.sendUnexpectedError(new DealersErrorEvent(), ex);
        }
    }

    /**
     * Geocodes a free-text address and posts the matching places as a PlacesFoundEvent rather than
     * dealers.
     */
    @Override
    public void findDealersAroundAddress(String address, float radius, EnumBusiness business) {

        if (api == null) {
            throw new IllegalStateException(ERROR_API_NOT_INITIALIZED);
        }

        try {

            // culture is read when the call is created.
            final Call<BOResponse<GeolocalizeResponse>> geolocalizeCall = api.geolocalize(culture, address);

            Callback<BOResponse<GeolocalizeResponse>> callback = new Callback<BOResponse<GeolocalizeResponse>>() {
                @Override
                public void onResponse(Call<BOResponse<GeolocalizeResponse>> call,
                                       retrofit2.Response<BOResponse<GeolocalizeResponse>> response) {

                    // A zero count posts an empty dealer list with both coordinates set to
                    // Float.MAX_VALUE, which marks a result that has no position. A null body or
                    // null success is reported as an unexpected error.
                    if (response.body() == null || response.body().getSuccess() == null) {
                        FailureHandler.sendUnexpectedError(new DealersErrorEvent(),
                                new IllegalStateException("Empty geolocalize response"));
                        return;
                    }
                    if (response.body().getSuccess().getCount() == 0) {
                        EventBus.getDefault().post(new DealersFoundEvent(new ArrayList<DealerBO>(), Float.MAX_VALUE, Float.MAX_VALUE));
                        return;
                    }
                    else if (response.body().getSuccess().getCount() > 0 && response.body().getSuccess().getPlaces() != null) {
                        // Reached only when count is positive and places is non-null; a positive
                        // count with null places, or a negative count, posts no event at all.
                        ArrayList<PlaceBO> placesBOList = new ArrayList<>(response.body().getSuccess().getPlaces().length);

                        for (Place place : response.body().getSuccess().getPlaces()) {
                            placesBOList.add(toPlaceBO(place));
                        }

                        EventBus.getDefault().post(new PlacesFoundEvent(placesBOList));
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<GeolocalizeResponse>> call, Throwable t) {
                    FailureHandler.processError(t, new DealersErrorEvent());
                }
            };

            geolocalizeCall.enqueue(callback);
        } catch (Exception ex) {
            FailureHandler.sendUnexpectedError(new DealersErrorEvent(), ex);
        }
    }

    /**
     * Changes culture for requests created afterwards; location searches read it in onPostExecute,
     * so a search still waiting on its country lookup also picks it up.
     */
    @Override
    public void setCulture(String culture) {
        this.culture = culture;
    }

    /**
     * Copies scalar fields directly and maps each nested part only when it is non-null, leaving
     * the DealerBO field unset otherwise; arrays keep their order. Business is never set here, so
     * callers set it.
     */
    private static DealerBO toDealerBO(Dealer dealer) {

        DealerBO dealerBO = new DealerBO();

        dealerBO.setId(dealer.getSiteGeo());
        dealerBO.setName(dealer.getName());
        dealerBO.setDistance(dealer.getDistanceFromPoint());
        dealerBO.setRrdi(dealer.getRRDI());
        dealerBO.setCulture(dealer.getCulture());
        dealerBO.setType(dealer.getTypeOperator());
        dealerBO.setOnlineFormUrl(dealer.getUrlPrdvErcs());
        dealerBO.setJockey(dealer.isJockey());
        dealerBO.setO2C(dealer.isO2c());

        if (dealer.getAddress() != null) {
            dealerBO.setAddress(toAddressBO(dealer.getAddress()));
        }

        if (dealer.getEmails() != null) {
            // Only the single email from the emails object is kept.
            dealerBO.setEmail(dealer.getEmails().getEmail());
        }

        dealerBO.setFaxNumber(dealer.getFaxNumber());

        if (dealer.getPhones() != null) {
            dealerBO.setPhoneNumber(dealer.getPhones().getPhoneNumber());
        }

        if (dealer.getCoordinates() != null) {
            dealerBO.setLatitude(dealer.getCoordinates().getLatitude());
            dealerBO.setLongitude(dealer.getCoordinates().getLongitude());
        }

        if (dealer.getBusinessList() != null) {
            // Pre-sized to the array length; each of the three array loops maps element i to
            // position i.
            List<BusinessBO> businesses = new ArrayList<>(dealer.getBusinessList().length);
            for (int i = 0; i < dealer.getBusinessList().length; i++) {
                businesses.add(toBusinessBO(dealer.getBusinessList()[i]));
            }

            dealerBO.setBusinesses(businesses);
        }

        if (dealer.getOpeningHoursList() != null) {
            List<OpeningHourBO> openingHours = new ArrayList<>(dealer.getOpeningHoursList().length);
            for (int i = 0; i < dealer.getOpeningHoursList().length; i++) {
                openingHours.add(toOpeningHoursBO(dealer.getOpeningHoursList()[i]));
            }

            dealerBO.setOpeningHours(openingHours);
        }

        if (dealer.getServicesList() != null) {
            List<ServicesBO> services = new ArrayList<>(dealer.getServicesList().length);
            for (int i = 0; i < dealer.getServicesList().length; i++) {
                services.add(toServicesBO(dealer.getServicesList()[i]));
            }

            dealerBO.setServices(services);
        }

        // Rating values and their URLs are filled last by the three helpers below, each reading
        // the same note object.
        setDealerNoteBO(dealer,dealerBO);

        setDealerTotalNoteBO(dealer, dealerBO);

        setDealerURLBO(dealer, dealerBO);

        return dealerBO;
    }

    /**
     * Sets -1 when the note or its section is missing and copies a note of 0 or more, e.g. apv
     * note 4 gives noteApv 4; a negative note such as -2 calls no setter, so the DealerBO default
     * stays.
     */
    private static void setDealerNoteBO(Dealer dealer, DealerBO dealerBO) {
        if (dealer.getNote() != null) {
            if (dealer.getNote().getApv() != null ) {
                if (dealer.getNote().getApv().getNote() >= 0) {
                    dealerBO.setNoteApv(dealer.getNote().getApv().getNote());
                }
            } else {
                dealerBO.setNoteApv(-1);
            }
            if (dealer.getNote().getVn() != null) {
                if (dealer.getNote().getVn().getNote() >= 0) {
                    dealerBO.setNoteVn(dealer.getNote().getVn().getNote());
                }
            } else {
                dealerBO.setNoteVn(-1);
            }
        } else {
            dealerBO.setNoteApv(-1);
            dealerBO.setNoteVn(-1);
        }
    }

    /**
     * Same rules as setDealerNoteBO applied to the totals: a missing section gives -1, a total of
     * 0 or more is copied, and a negative total leaves the field untouched.
     */
    private static void setDealerTotalNoteBO(Dealer dealer, DealerBO dealerBO) {
        if (dealer.getNote() != null) {
            if (dealer.getNote().getApv() != null ) {
                if (dealer.getNote().getApv().getTotal() >= 0) {
                    dealerBO.setTotalApv(dealer.getNote().getApv().getTotal());
                }
            } else {
                dealerBO.setTotalApv(-1);
            }
            if (dealer.getNote().getVn() != null) {
                if (dealer.getNote().getVn().getTotal() >= 0) {
                    dealerBO.setTotalVn(dealer.getNote().getVn().getTotal());
                }
            } else {
                dealerBO.setTotalVn(-1);
            }
        } else {
            dealerBO.setTotalApv(-1);
            dealerBO.setTotalVn(-1);
        }
    }

    /**
     * A URL is copied only when both its rating section and the URL are present; unlike the notes,
     * nothing marks a missing URL.
     */
    private static void setDealerURLBO(Dealer dealer, DealerBO dealerBO) {
        if (dealer.getNote() != null) {
            if (dealer.getNote().getApv() != null && dealer.getNote().getUrl_apv() != null) {
                dealerBO.setUrlApv(dealer.getNote().getUrl_apv());
            }
            if (dealer.getNote().getVn() != null && dealer.getNote().getUrl_vn() != null) {
                dealerBO.setUrlVn(dealer.getNote().getUrl_vn());
            }
        }
    }

    /**
     * Field-for-field copy of the address; toDealerBO calls it only with a non-null address.
     */
    private static AddressBO toAddressBO(Dealer.Address address) {

        AddressBO addressBO = new AddressBO();

        addressBO.setCity(address.getCity());
        addressBO.setCountry(address.getCountry());
        addressBO.setDepartment(address.getDepartment());
        addressBO.setLine1(address.getLine1());
        addressBO.setLine2(address.getLine2());
        addressBO.setLine3(address.getLine3());
        addressBO.setRegion(address.getRegion());
        addressBO.setZipCode(address.getZipCode());

        return addressBO;
    }

    /**
     * The server label becomes the business description.
     */
    private static BusinessBO toBusinessBO(Dealer.Business business) {

        BusinessBO businessBO = new BusinessBO();

        businessBO.setCode(business.getCode());
        businessBO.setDescription(business.getLabel());
        businessBO.setType(business.getType());

        return businessBO;
    }

    /**
     * Opening hours map type to code and label to description.
     */
    private static OpeningHourBO toOpeningHoursBO(Dealer.OpeningHours openingHours) {

        OpeningHourBO openingHourBO = new OpeningHourBO();

        openingHourBO.setCode(openingHours.getType());
        openingHourBO.setDescription(openingHours.getLabel());

        return openingHourBO;
    }

    private static ServicesBO toServicesBO(Dealer.Services services) {

        ServicesBO servicesBO = new ServicesBO();

        servicesBO.setCode(services.getCode());
        servicesBO.setLabel(services.getLabel());
        servicesBO.setOpeningHours(services.getOpeningHours());

        return servicesBO;
    }

    /**
     * Maps the formatted name to name and the postal code to zipCode, then copies the coordinates.
     */
    private static PlaceBO toPlaceBO(Place place) {

        PlaceBO placeBO = new PlaceBO();

        placeBO.setCountry(place.getCountry());
        placeBO.setDepartment(place.getDepartment());
        placeBO.setName(place.getFormatted_Name());
        placeBO.setRegion(place.getRegion());
        placeBO.setZipCode(place.getPostal_Code());

        placeBO.setLatitude(place.getLatitude());
        placeBO.setLongitude(place.getLongitude());

        return placeBO;
    }

    /**
     * Takes effect on the next request through the interceptor and in the next deprecated search
     * body.
     */
    public void setToken(final String token) {
        tokenLogin = token;
    }

    /**
     * Needs the eight-argument initialize, since dealerDetailsDAO stays null otherwise and this
     * call then throws NullPointerException.
     */
    public DealerExtraBO getDealerExtraBO() {
        return dealerDetailsDAO.getDealerExtraBO();
    }
}
