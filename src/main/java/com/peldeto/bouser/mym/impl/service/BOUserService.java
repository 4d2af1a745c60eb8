package com.peldeto.bouser.mym.impl.service;

import static com.peldeto.bouser.mym.impl.service.FailureHandler.checkNoError;
import static com.peldeto.bouser.mym.impl.service.FailureHandler.parseBOWarnings;
import static com.peldeto.bouser.mym.impl.service.FailureHandler.processBOError;
import static com.peldeto.bouser.mym.impl.service.FailureHandler.processError;
import static com.peldeto.bouser.mym.impl.service.FailureHandler.sendNoConnectivityError;
import static com.peldeto.bouser.mym.impl.service.FailureHandler.sendUnexpectedError;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.bouser.mym.UserContractExtraDAO;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceDetailsResponseBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MultiprotocolCeaBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.bouser.mym.bo.SFIDExtraBO;
import com.peldeto.bouser.mym.bo.SFIDResponseBO;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.bouser.mym.bo.ServicesConnectedBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.callback.maintenance.MaintenanceOVCallback;
import com.peldeto.bouser.mym.callback.maintenance.MaintenanceOperationCallback;
import com.peldeto.bouser.mym.callback.maintenance.MaintenancePCDCallback;
import com.peldeto.bouser.mym.callback.maintenance.RemoveMaintenanceCallback;
import com.peldeto.bouser.mym.callback.maintenance.UpdateMaintenanceCallback;
import com.peldeto.bouser.mym.dao.CarConnectedServicesDAO;
import com.peldeto.bouser.mym.dao.CarUpdateInfoDAO;
import com.peldeto.bouser.mym.dao.ClubBookingDAO;
import com.peldeto.bouser.mym.dao.DealerAppointmentDAO;
import com.peldeto.bouser.mym.dao.FaqChargingTipDao;
import com.peldeto.bouser.mym.dao.MaintenanceOperationDAO;
import com.peldeto.bouser.mym.dao.MaintenanceStepDAO;
import com.peldeto.bouser.mym.dao.MultiprotocolCeaDAO;
import com.peldeto.bouser.mym.dao.O2CVehicleInformationDAO;
import com.peldeto.bouser.mym.dao.OperationDAO;
import com.peldeto.bouser.mym.dao.PackageDAO;
import com.peldeto.bouser.mym.dao.SFIDDetailsDAO;
import com.peldeto.bouser.mym.dao.SmartAppsCarInfoDAO;
import com.peldeto.bouser.mym.dao.TechnicalCheckDAO;
import com.peldeto.bouser.mym.dao.UserCarExtraDAO;
import com.peldeto.bouser.mym.dao.UserDAO;
import com.peldeto.bouser.mym.event.BOAddVehicleSuccessEvent;
import com.peldeto.bouser.mym.event.BOBackMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOBackMissionSuccessEvent;
import com.peldeto.bouser.mym.event.BOBasketErrorEvent;
import com.peldeto.bouser.mym.event.BOBasketSuccessEvent;
import com.peldeto.bouser.mym.event.BOBookClubEventErrorEvent;
import com.peldeto.bouser.mym.event.BOBookClubEventSuccessEvent;
import com.peldeto.bouser.mym.event.BOCeaWhitelistErrorEvent;
import com.peldeto.bouser.mym.event.BOCeaWhitelistSuccessEvent;
import com.peldeto.bouser.mym.event.BOChangePasswordErrorEvent;
import com.peldeto.bouser.mym.event.BOChangePasswordSuccessEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionSuccessEvent;
import com.peldeto.bouser.mym.event.BOCheckOfferErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckOfferSuccessEvent;
import com.peldeto.bouser.mym.event.BOChekPudServicesErrorEvent;
import com.peldeto.bouser.mym.event.BOChekPudServicesSuccessEvent;
import com.peldeto.bouser.mym.event.BOConfirmationContractSuccessEvent;
import com.peldeto.bouser.mym.event.BOContracConfirmationErrorEvent;
import com.peldeto.bouser.mym.event.BODeleteOrderVehicleErrorEvent;
import com.peldeto.bouser.mym.event.BODeleteOrderVehicleSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationErrorEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountErrorEvent;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetCarVideosErrorEvent;
import com.peldeto.bouser.mym.event.BOGetCarVideosSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetClubOffersErrorEvent;
import com.peldeto.bouser.mym.event.BOGetClubOffersSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetDealerAgendaErrorEvent;
import com.peldeto.bouser.mym.event.BOGetDealerAgendaSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetLevVehicleErrorEvent;
import com.peldeto.bouser.mym.event.BOGetOperationsForMaintenanceStepErrorEvent;
import com.peldeto.bouser.mym.event.BOGetOperationsForMaintenanceStepSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetRecallCampaignCallback;
import com.peldeto.bouser.mym.event.BOGetRecallCampaignErrorEvent;
import com.peldeto.bouser.mym.event.BOGetUserContractBTASuccessEvent;
import com.peldeto.bouser.mym.event.BOGetUserContractSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOLevDeleteTrustedPhoneErrorEvent;
import com.peldeto.bouser.mym.event.BOLevDeleteTrustedPhoneSuccessEvent;
import com.peldeto.bouser.mym.event.BOListVehiclesSuccessEvent;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVSuccessEvent;
import com.peldeto.bouser.mym.event.BOMobilityPassV1ErrorEvent;
import com.peldeto.bouser.mym.event.BOMobilityPassV1SuccessEvent;
import com.peldeto.bouser.mym.event.BOPostAdvisorReviewErrorEvent;
import com.peldeto.bouser.mym.event.BOPostAdvisorReviewSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadCarUpdateInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOReloadCarUpdateInfoMapcareSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadCarUpdateInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadUserDealerErrorEvent;
import com.peldeto.bouser.mym.event.BOReloadUserDealerSuccessEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.event.BORequestAppointmentErrorEvent;
import com.peldeto.bouser.mym.event.BORequestAppointmentSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataErrorEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.event.BOSetChargingStateErrorEvent;
import com.peldeto.bouser.mym.event.BOSetChargingTimeErrorEvent;
import com.peldeto.bouser.mym.event.BOSetPrecondStateErrorEvent;
import com.peldeto.bouser.mym.event.BOUnsubscribeErrorEvent;
import com.peldeto.bouser.mym.event.BOUnsubscribeSuccessEvent;
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.event.BOUpdatePrecondInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdateUserProfileErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdateUserProfileSuccessEvent;
import com.peldeto.bouser.mym.event.BoGetLevVehicleSuccessEvent;
import com.peldeto.bouser.mym.event.MaintenanceDetailsErrorEvent;
import com.peldeto.bouser.mym.event.MaintenanceDetailsSuccessEvent;
import com.peldeto.bouser.mym.event.SFIDDetailsErrorEvent;
import com.peldeto.bouser.mym.event.SFIDDetailsSuccessEvent;
import com.peldeto.bouser.mym.impl.R;
import com.peldeto.bouser.mym.rest.RestAPI;
import com.peldeto.bouser.mym.rest.mapping.Agenda;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.bouser.mym.rest.mapping.Basket;
import com.peldeto.bouser.mym.rest.mapping.ClubInfo;
import com.peldeto.bouser.mym.rest.mapping.ContractServiceInfo;
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;
import com.peldeto.bouser.mym.rest.mapping.Mission;
import com.peldeto.bouser.mym.rest.mapping.MobilityPassV1;
import com.peldeto.bouser.mym.rest.mapping.Offer;
import com.peldeto.bouser.mym.rest.mapping.OperationForfait;
import com.peldeto.bouser.mym.rest.mapping.Order;
import com.peldeto.bouser.mym.rest.mapping.PlayList;
import com.peldeto.bouser.mym.rest.mapping.Rdv;
import com.peldeto.bouser.mym.rest.mapping.RecallCampaign;
import com.peldeto.bouser.mym.rest.mapping.SimpleResponse;
import com.peldeto.bouser.mym.rest.mapping.UserContracts;
import com.peldeto.bouser.mym.rest.mapping.UserDealer;
import com.peldeto.bouser.mym.rest.mapping.UserInfo;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.bouser.mym.rest.mapping.post.AddVehicleBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.AdvisorReviewBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.BaseBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.BookClubEventBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.ChangePasswordBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.ConfirmationContractBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.LevBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.LevDeleteTrustedPhoneBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.LevSetScheduleBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.LevSetStateBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.LevUpdatePrecondInfoBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.MaintenanceInfoBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.MaintenancePerformedBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.RequestAppointmentBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateContractsBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateUserDealerBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateUserProfileBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateVehicleInfoBodyPost;
import com.peldeto.bouser.mym.util.CertificateUtilsKt;
import com.peldeto.bouser.mym.util.Connectivity;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.event.BOAddVehicleErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOCreateOfferErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOCreateOfferSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BODeleteVehicleErrorEvent;
import com.peldeto.mmx.user.iuser.event.BODeleteVehicleSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserContractBTAErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserContractErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserOrderErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserOrderSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserProfileErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserProfileSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOGetVehicleInfoErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOListVehiclesErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOUpdateDealerErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOUpdateDealerSuccessEvent;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.user.iuser.service.UserDataInterface;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class BOUserService implements UserDataInterface {

    /**
     * Converts between the milliseconds of System.currentTimeMillis and the seconds used by cache
     * timestamps and by dates in BO responses.
     */
    private static final long ONE_SECOND_IN_MILLIS = 1000;
    /**
     * Minimum gap, in milliseconds, between two maintenance reloads accepted by
     * doReloadMaintenanceInfo; a request inside this window is dropped and posts no event.
     */
    private static long WS_RECALL_DELAY_MILLIS = ONE_SECOND_IN_MILLIS;
    /**
     * Name of the shared preferences file that holds every cache timestamp; deleteData clears the
     * whole file.
     */
    public static final String PREFERENCES_BOUSER_CACHE = "PREFERENCES_BOUSER_CACHE";

    /**
     * Prefix of each timestamp key. Per-car keys are built as prefix + request name + "_" + VIN,
     * so the RCC timestamp for a car lives under "PREF_LAST_UPDATE_getRccInfo_" followed by that
     * VIN. The brand news key has no VIN part.
     */
    private static final String PREF_LAST_UPDATE = "PREF_LAST_UPDATE_";
    public static final String PREF_SETTINGS_UPDATE = "PREF_SETTINGS_UPDATE";

    public static final String PREF_SETTINGS_UPDATE_BO = "PREF_SETTINGS_UPDATE_BO";
    public static final String PREF_OID_IN_COMMAND = "PREF_OID_IN_COMMAND_";

    /**
     * Request names form the middle part of the timestamp keys. The maintenance and operations
     * names stay private, while the four update-info names are public so other classes can build
     * the same keys.
     */
    private static final String REQUEST_GET_MAINTENANCE = "getUserCarMaintenanceInfo";
    private static final String REQUEST_GET_OPERATIONS = "getOperations";
    /**
     * Also passed as the key argument by checkErrorNoCarUpdateAvailableCheck, so a placeholder
     * stored there stamps the same timestamp that doReloadMapCareUpdateInfo later reads.
     */
    public static final String REQUEST_GET_MAPCARE = "getMapCareInfo";
    public static final String REQUEST_GET_RCC = "getRccInfo";
    public static final String REQUEST_GET_NAC_SOFT = "getNacSoftInfo";
    public static final String REQUEST_GET_NAC_MAPS = "getNacMapsInfo";
    private static final String REQUEST_GET_BRAND_UNIVERSE_NEWS = "getBrandUniverseNews";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BOUserService sInstance;
    /**
     * Only the connect timeout is fixed; the read timeout comes from the timeoutInSeconds argument
     * of initialize.
     */
    private static final int CONNECTION_TIMEOUT_IN_SECONDS = 15;

    /**
     * Handed to ApiCallInterceptor in initialize, so each request made through the client is
     * recorded by it.
     */
    private ApiLogCallDataSourceImpl apiLogCallDataSource;
    /**
     * Null until initialize runs with a non-null host. Request methods dereference it inside their
     * try blocks, so a call made before that ends in the catch branch with sendUnexpectedError.
     */
    private RestAPI api;
    private OkHttpClient okHttpClient;
    /**
     * Holds the application context, not the caller's, so the long-lived singleton does not keep
     * an activity alive.
     */
    private final Context context;
    private String host;
    /**
     * Passed to almost every endpoint. initialize only replaces it with a non-null value, while
     * setCulture replaces it unconditionally.
     */
    private String culture;

    private PackageDAO packageDAO;
    private UserDAO userDAO;
    private UserCarExtraDAO carExtraDAO;
    private UserContractExtraDAO userContractsExtraDAO;
    private SFIDDetailsDAO sfidDetailsDAO;
    private MaintenanceStepDAO maintenanceStepDAO;
    private TechnicalCheckDAO technicalCheckDAO;
    private OperationDAO operationDAO;
    private DealerAppointmentDAO dealerAppointmentDAO;
    /**
     * Public so other classes can reach the update-info store directly, next to the wrapper
     * methods near the end of this class.
     */
    public CarUpdateInfoDAO carUpdateInfoDAO;
    private ClubBookingDAO clubBookingDAO;
    private SmartAppsCarInfoDAO smartAppsCarInfoDAO;
    private MultiprotocolCeaDAO multiprotocolCeaDAO;
    private O2CVehicleInformationDAO o2CVehicleInformationDAO;
    private CarConnectedServicesDAO carConnectedServicesDAO;
    /**
     * Cache lifetimes in seconds: reloadFromBO adds them to a timestamp in seconds and compares
     * the sum with the current time in seconds. All of them are read from integer resources in
     * initialize.
     */
    public int timelimitMapCare;
    public int timelimitRcc;
    public int timelimitNacSoft;
    public int timelimitNacMaps;
    /**
     * Lifetime of the brand news count, read against the single key that carries no VIN.
     */
    private int timelimitBrandUniverseNewsCount;
    /**
     * Stored as long, unlike the int lifetimes above, but it is used the same way, as seconds.
     */
    private long timelimitGetOperations;
    private long timelimitGetUserCarMaintenanceInfo;
    /**
     * Set by setTokens. The interceptor reads it when each request is sent, while the body posts
     * copy it when the call object is built, so a token change only reaches calls created
     * afterwards.
     */
    private String tokenLogin;
    /**
     * One-shot flag: whichever reloadFromBO call comes next consumes it, whatever cache that call
     * is checking.
     */
    private boolean forceReload;
    /**
     * Site code copied into each body post; initialize only replaces it with a non-null value.
     */
    private String codeSite;
    /**
     * Passed to the vehicle conversions in ConversionBOHelper and exposed by getBrand.
     */
    private EnumCarMaker brand;
    /**
     * Millisecond time of the last maintenance reload that was let through. It is shared by every
     * VIN, so a reload for one car also holds back a reload for another car within
     * WS_RECALL_DELAY_MILLIS.
     */
    private long lastTimeWSCalled = 0;
    private FaqChargingTipDao faqChargingTipDao;

    /**
     * Private so that instances come only from getInstance.
     */
    private BOUserService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one kept; a later call with another context returns the
     * existing instance unchanged.
     */
    public static BOUserService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BOUserService(context);
        }
        return sInstance;
    }

    /**
     * Builds the DAOs, reads cache lifetimes, and creates the HTTP client and the Retrofit api. It
     * can run again: each call creates new DAO objects, always overwrites host, but overwrites
     * codeSite, culture and brand only with non-null values. When host is null, no client is built
     * and api keeps whatever it held before.
     */
    public void initialize(String codeSite, final String culture, String host, int timeoutInSeconds, EnumCarMaker brand, final String appVersion, String pfxPassword) {
        this.host = host;
        if (codeSite != null) {
            this.codeSite = codeSite;
        }
        if (culture != null) {
            this.culture = culture;
        }
        if (brand != null) {
            this.brand = brand;
        }

        // Construction order matters: packageDAO is shared by maintenanceStepDAO and operationDAO,
        // and operationDAO must exist before dealerAppointmentDAO, which receives it.
        this.packageDAO = new PackageDAO(context);
        this.maintenanceStepDAO = new MaintenanceStepDAO(context, new MaintenanceOperationDAO(context), packageDAO);
        this.technicalCheckDAO = new TechnicalCheckDAO(context);
        this.operationDAO = new OperationDAO(context, packageDAO);
        this.dealerAppointmentDAO = new DealerAppointmentDAO(context, operationDAO);
        this.carUpdateInfoDAO = new CarUpdateInfoDAO(context);
        this.carExtraDAO = new UserCarExtraDAO(context);
        this.carConnectedServicesDAO = new CarConnectedServicesDAO(context);
        this.multiprotocolCeaDAO = new MultiprotocolCeaDAO(context);
        this.clubBookingDAO = new ClubBookingDAO(context);
        this.smartAppsCarInfoDAO = new SmartAppsCarInfoDAO(context);
        this.userDAO = new UserDAO(context);
        this.o2CVehicleInformationDAO = new O2CVehicleInformationDAO(context);
        this.sfidDetailsDAO = new SFIDDetailsDAO(context);
        this.userContractsExtraDAO = new UserContractExtraDAO(context);
        this.faqChargingTipDao = new FaqChargingTipDao(context);
        this.apiLogCallDataSource = new ApiLogCallDataSourceImpl(context);

        // getInteger throws Resources.NotFoundException when a resource is missing, which aborts
        // initialize before the client is built.
        this.timelimitGetUserCarMaintenanceInfo = context.getResources().getInteger(R.integer.cache_maintenance);
        this.timelimitGetOperations = context.getResources().getInteger(R.integer.cache_operations);
        this.timelimitMapCare = context.getResources().getInteger(R.integer.cache_mapcare);
        this.timelimitRcc = context.getResources().getInteger(R.integer.cache_rcc);
        this.timelimitNacSoft = context.getResources().getInteger(R.integer.cache_nac_soft);
        this.timelimitNacMaps = context.getResources().getInteger(R.integer.cache_nac_maps);
        this.timelimitBrandUniverseNewsCount = context.getResources().getInteger(R.integer.cache_brand_news_count);

        final OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        httpClient.connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        // A slow BO response fails after timeoutInSeconds of reading; with 30, for example, a body
        // that stalls for 31 seconds ends in onFailure.
        httpClient.readTimeout(timeoutInSeconds, TimeUnit.SECONDS);

        // Both the socket factory and the trust manager are built by CertificateUtilsKt from the
        // PFX opened with pfxPassword, so server trust is decided by that store alone.
        httpClient.sslSocketFactory(CertificateUtilsKt.getSSLFactoryFromPFX(context, pfxPassword), CertificateUtilsKt.getTrustManagerFromPFX(context, pfxPassword));
        // Restricts the client to HTTP/1.1, so OkHttp does not negotiate HTTP/2.
        httpClient.protocols(Arrays.asList(Protocol.HTTP_1_1));
        // Dates are sent by the BO as seconds since the epoch
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    // Only deserialization is customised: Date fields sent in request bodies still
                    // go through Gson's default date format. A value of 1500 becomes new
                    // Date(1500000), twenty-five minutes past the epoch.
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return new Date(json.getAsLong() * ONE_SECOND_IN_MILLIS);
                    }
                })
                .create();

        // With no host, the interceptors, the client and the api are all skipped.
        if (host != null) {

            // Runs first among the interceptors added here. It rewrites each request with the app
            // version as query parameter v, the Source-Agent and Version headers, and the Token
            // header.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();

                    final HttpUrl originalUrl = chain.request().url();

                    // addQueryParameter appends, so a URL that already has a v parameter ends up
                    // with two.
                    HttpUrl url = originalUrl.newBuilder()
                            .addQueryParameter("v", appVersion)
                            .build();

                    Request.Builder builder = request.newBuilder()
                            .url(url)
                            .addHeader("Source-Agent", "App-Android")
                            .addHeader("Version", appVersion);
                    // tokenLogin is read at send time, so setTokens called after initialize still
                    // affects later requests; a null or empty token leaves the header off.
                    if (tokenLogin != null && !tokenLogin.isEmpty()) {
                        builder.addHeader("Token", tokenLogin);
                    }
                    Request newRequest = builder.build();
                    return chain.proceed(newRequest);
                }
            });

            // Receives this.codeSite as it stands after the null check above, so a null argument
            // keeps the site code from the previous initialize.
            httpClient.addInterceptor(new ApiCallInterceptor(apiLogCallDataSource, this.codeSite));

            // Added last, so the logger sees the request after the version parameter and headers
            // were added. The log_enabled resource chooses between full bodies and no logging.
            final HttpLoggingInterceptor log = new HttpLoggingInterceptor();
            if (context.getResources().getBoolean(R.bool.log_enabled)) {
                log.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                log.setLevel(HttpLoggingInterceptor.Level.NONE);
            }
            httpClient.addInterceptor(log);

            // The built client is kept in okHttpClient as well as given to Retrofit.
            okHttpClient = httpClient.build();

            Retrofit retrofit;

            retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .baseUrl(this.host)
                    .client(okHttpClient)
                    .build();

            if (retrofit != null) {
                api = retrofit.create(RestAPI.class);
            }

        }
    }

    @Override
    public void initialize(String oid, String brand, String host, int timeout, long timelimit, String key, String decodedCertificate, EnumCarMaker car_maker) {

    }

    /**
     * Stores the first token for the interceptor and the body posts; the second argument is not
     * kept by this method.
     */
    @Override
    public void setTokens(String token, String wToken) {
        this.tokenLogin = token;
    }

    /**
     * Sends the profile converted by ConversionBOHelper.toUserInfo and posts
     * BOUpdateUserProfileSuccessEvent with the returned profile converted back. userBO has to be a
     * UserMergeBO, since every error event is built with that cast.
     */
    @Override
    public void updateUser(final UserBO userBO) {

        try {

            api.updateUserProfile(culture, new UpdateUserProfileBodyPost(tokenLogin, codeSite, ConversionBOHelper.toUserInfo(userBO))).enqueue(new Callback<BOResponse<UserInfo.Profile>>() {

                @Override
                public void onResponse(Call<BOResponse<UserInfo.Profile>> call, retrofit2.Response<BOResponse<UserInfo.Profile>> response) {
                    // Shared pattern: checkNoError gets the HTTP success flag, body, error body
                    // and a ready error event. The success branch runs only when it returns true;
                    // otherwise the error event is left to FailureHandler.
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOUpdateUserProfileErrorEvent((UserMergeBO) userBO))) {
                        UserMergeBO result = ConversionBOHelper.toUserBO(response.body().getSuccess());
                        BOUpdateUserProfileSuccessEvent event = new BOUpdateUserProfileSuccessEvent(result);
                        // Copies the BO warnings onto the event before it is posted, so
                        // subscribers get the data and the warnings together.
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserInfo.Profile>> call, Throwable t) {
                    processError(t, new BOUpdateUserProfileErrorEvent((UserMergeBO) userBO));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOUpdateUserProfileErrorEvent((UserMergeBO) userBO), e);
        }

    }

    /**
     * Throws NoConnectivityException synchronously before any call is built, so callers must catch
     * it; server and transport problems arrive later as BOChangePasswordErrorEvent.
     */
    public void changePassword(final String newPassword) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }

        try {

            api.changePassword(culture, new ChangePasswordBodyPost(this.tokenLogin, codeSite, newPassword)).enqueue(new Callback<BOResponse<SimpleResponse>>() {

                @Override
                public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOChangePasswordErrorEvent())) {
                        BOChangePasswordSuccessEvent event = new BOChangePasswordSuccessEvent();
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable t) {
                    processError(t, new BOChangePasswordErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOChangePasswordErrorEvent(), e);
        }
    }

    /**
     * Builds the call with getAddVehicleCall and posts BOAddVehicleSuccessEvent with the vehicle
     * returned by the BO.
     */
    @Override
    @Deprecated
    public void addVehicle(final UserCarBO userCarBO, Date dateTime) {

        try {

            getAddVehicleCall(userCarBO.getVin(), userCarBO.getMileage(), dateTime).enqueue(new Callback<BOResponse<UserVehicle>>() {

                @Override
                public void onResponse(Call<BOResponse<UserVehicle>> call, retrofit2.Response<BOResponse<UserVehicle>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOAddVehicleErrorEvent(userCarBO))) {
                        // The converted vehicle gets the caller's user email and the caller's
                        // immat copied onto it; the other fields come from the response.
                        UserCarMergeBO result = ConversionBOHelper.toUserCarBO(userCarBO.getUserEmail(), response.body().getSuccess(), brand);
                        result.setImmat(userCarBO.getImmat());
                        BOAddVehicleSuccessEvent event = new BOAddVehicleSuccessEvent(result);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable t) {
                    processError(t, new BOAddVehicleErrorEvent(userCarBO));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOAddVehicleErrorEvent(userCarBO), e);
        }

    }

    /**
     * Returns the call without enqueueing it, so the caller chooses between enqueue and execute.
     */
    public Call<BOResponse<UserVehicle>> getAddVehicleCall(String vin, long mileage, Date dateTime) {
        return api.addVehicle(culture,
                new AddVehicleBodyPost(this.tokenLogin, codeSite, vin, mileage, dateTime));
    }

    /**
     * The success event carries the caller's userCarBO, not the list of vehicles returned by the
     * BO.
     */
    @Override
    @Deprecated
    public void deleteVehicle(final UserCarBO userCarBO) {
        try {

            api.deleteVehicle(userCarBO.getVin(), culture, new BaseBodyPost(this.tokenLogin, this.codeSite)).enqueue(new Callback<BOResponse<List<UserVehicle>>>() {

                @Override
                public void onResponse(Call<BOResponse<List<UserVehicle>>> call, retrofit2.Response<BOResponse<List<UserVehicle>>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BODeleteVehicleErrorEvent(userCarBO))) {
                        BODeleteVehicleSuccessEvent event = new BODeleteVehicleSuccessEvent(userCarBO);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<List<UserVehicle>>> call, Throwable t) {
                    processError(t, new BODeleteVehicleErrorEvent(userCarBO));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BODeleteVehicleErrorEvent(userCarBO), e);
        }

    }

    /**
     * Unlike deleteVehicle, the success event carries the vehicle list returned by the BO.
     */
    public void deleteOrderVehicle(final String orderId) {
        try {

            api.deleteOrderVehicle(orderId, culture, new BaseBodyPost(this.tokenLogin, this.codeSite)).enqueue(new Callback<BOResponse<List<UserVehicle>>>() {

                @Override
                public void onResponse(Call<BOResponse<List<UserVehicle>>> call, retrofit2.Response<BOResponse<List<UserVehicle>>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BODeleteOrderVehicleErrorEvent())) {
                        BODeleteOrderVehicleSuccessEvent event = new BODeleteOrderVehicleSuccessEvent(response.body().getSuccess());
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<List<UserVehicle>>> call, Throwable t) {
                    processError(t, new BODeleteOrderVehicleErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BODeleteOrderVehicleErrorEvent(), e);
        }
    }

    /**
     * The body carries the dealer id and type. The true flag in both events marks an addition;
     * removePreferredDealer sends false through the same event types.
     */
    @Override
    public void addPreferredDealer(final UserBO userBO, final DealerBO dealerBO, final EnumTypeDealer type) {

        try {

            api.addUserDealer(culture, new UpdateUserDealerBodyPost(this.tokenLogin, this.codeSite, dealerBO.getId(), type)).enqueue(new Callback<BOResponse<UserDealer>>() {

                @Override
                public void onResponse(Call<BOResponse<UserDealer>> call, retrofit2.Response<BOResponse<UserDealer>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOUpdateDealerErrorEvent(userBO.getEmail(), dealerBO, true))) {
                        BOUpdateDealerSuccessEvent event = new BOUpdateDealerSuccessEvent(userBO.getEmail(), dealerBO, true);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserDealer>> call, Throwable t) {
                    processError(t, new BOUpdateDealerErrorEvent(userBO.getEmail(), dealerBO, true));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOUpdateDealerErrorEvent(userBO.getEmail(), dealerBO, true), e);
        }
    }

    @Override
    public void updatePreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer type) {

    }

    @Override
    public void removePreferredDealer(final UserBO userBO, final DealerBO dealerBO, final EnumTypeDealer type) {

        try {

            // The dealer type goes into the path as its enum name in lower case, so a constant
            // named AB is sent as "ab"; the dealer id follows as a separate path argument.
            api.removeUserDealer(type.name().toLowerCase(), dealerBO.getId(), culture, new UpdateUserDealerBodyPost(this.tokenLogin, this.codeSite, type)).enqueue(new Callback<BOResponse<UserDealer>>() {

                @Override
                public void onResponse(Call<BOResponse<UserDealer>> call, retrofit2.Response<BOResponse<UserDealer>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOUpdateDealerErrorEvent(userBO.getEmail(), dealerBO, false))) {
                        BOUpdateDealerSuccessEvent event = new BOUpdateDealerSuccessEvent(userBO.getEmail(), dealerBO, false);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserDealer>> call, Throwable t) {
                    processError(t, new BOUpdateDealerErrorEvent(userBO.getEmail(), dealerBO, false));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOUpdateDealerErrorEvent(userBO.getEmail(), dealerBO, false), e);
        }

    }

    /**
     * Looks a vehicle up by VIN when one is given, otherwise by immat. When both are empty, no
     * request is sent and no event is posted. Each error event is keyed by the identifier that was
     * used.
     */
    @Override
    @Deprecated
    public void getVehicleInfo(final String vin, final String immat, final int activeContracts) {

        if (!TextUtils.isEmpty(vin)) {

            try {

                getVehicleInfoCallUsingVin(vin, activeContracts).enqueue(new Callback<BOResponse<UserVehicle>>() {

                    @Override
                    public void onResponse(Call<BOResponse<UserVehicle>> call, retrofit2.Response<BOResponse<UserVehicle>> response) {
                        if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetVehicleInfoErrorEvent(vin))) {
                            // The immat argument is passed on in the VIN branch too, so a caller
                            // holding both values gets the immat in the result.
                            UserCarMergeBO result = ConversionBOHelper.onGetVehicleInfoSuccess(response.body().getSuccess(), immat, brand);
                            BOGetVehicleInfoSuccessEvent event = new BOGetVehicleInfoSuccessEvent(result);
                            parseBOWarnings(response.body().getWarnings(), event);
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable t) {
                        processError(t, new BOGetVehicleInfoErrorEvent(vin));
                    }
                });

            } catch (Exception e) {
                sendUnexpectedError(new BOGetVehicleInfoErrorEvent(vin), e);
            }

        } else if (!TextUtils.isEmpty(immat)) {

            // Same flow as the VIN branch, with the immat endpoint and the immat as the error key.
            try {

                api.getImmatGenericInfo(immat, culture, activeContracts).enqueue(new Callback<BOResponse<UserVehicle>>() {

                    @Override
                    public void onResponse(Call<BOResponse<UserVehicle>> call, retrofit2.Response<BOResponse<UserVehicle>> response) {
                        if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetVehicleInfoErrorEvent(immat))) {
                            UserCarMergeBO result = ConversionBOHelper.onGetVehicleInfoSuccess(response.body().getSuccess(), immat, brand);
                            BOGetVehicleInfoSuccessEvent event = new BOGetVehicleInfoSuccessEvent(result);
                            parseBOWarnings(response.body().getWarnings(), event);
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable t) {
                        processError(t, new BOGetVehicleInfoErrorEvent(immat));
                    }
                });

            } catch (Exception e) {
                sendUnexpectedError(new BOGetVehicleInfoErrorEvent(immat), e);
            }
        }
    }

    @Override
    public void reloadData(String vin, int activeContracts, Date dateTime) {

    }

    /**
     * Returns an unenqueued call for the VIN lookup used by getVehicleInfo.
     */
    public Call<BOResponse<UserVehicle>> getVehicleInfoCallUsingVin(String vin, int activeContracts) {
        return api.getVINGenericInfo(vin, culture, activeContracts);
    }

    /**
     * Unenqueued call factories for callers that handle the response themselves; MapCare returns a
     * list while the three others return one CarUpdateInfoBO.
     */
    public Call<BOResponse<List<CarUpdateInfoBO>>> getMapCare(String vin) {
        return api.getMapCareInfo(vin, culture, new BaseBodyPost(this.tokenLogin, this.codeSite));
    }

    public Call<BOResponse<CarUpdateInfoBO>> getRccUpdateInfo(String vin) {
        return api.getRccUpdateInfo(vin, culture, new BaseBodyPost(this.tokenLogin, this.codeSite));
    }

    public Call<BOResponse<CarUpdateInfoBO>> getNacSoftUpdateInfo(String vin) {
        return api.getNacSoftUpdateInfo(vin, culture, new BaseBodyPost(this.tokenLogin, this.codeSite));
    }

    public Call<BOResponse<CarUpdateInfoBO>> getNacMapsUpdateInfo(String vin) {
        return api.getNacMapsUpdateInfo(vin, culture, new BaseBodyPost(this.tokenLogin, this.codeSite));
    }

    /**
     * Lists the user's vehicles and posts them converted, in the order the BO returned them, keyed
     * by userEmail.
     */
    @Override
    public void listVehicles(final String userEmail, int activeContracts) {
        try {

            api.listVehicles(culture, new BaseBodyPost(this.tokenLogin, this.codeSite), activeContracts).enqueue(new Callback<BOResponse<List<UserVehicle>>>() {

                @Override
                public void onResponse(Call<BOResponse<List<UserVehicle>>> call, retrofit2.Response<BOResponse<List<UserVehicle>>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOListVehiclesErrorEvent(userEmail))) {
                        List<UserCarMergeBO> result = new ArrayList<>();
                        for (UserVehicle vehicle : response.body().getSuccess()) {
                            result.add(ConversionBOHelper.toUserCarBO(userEmail, vehicle, brand));
                        }
                        BOListVehiclesSuccessEvent event = new BOListVehiclesSuccessEvent(userEmail, result);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<List<UserVehicle>>> call, Throwable t) {
                    processError(t, new BOListVehiclesErrorEvent(userEmail));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOListVehiclesErrorEvent(userEmail), e);
        }
    }

    /**
     * Fetches the user's dealers and keeps only the APV one.
     */
    public void reloadUserDealers(final String userEmail) {
        try {
            api.getUserDealers(culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<UserInfo.Dealers>>() {

                @Override
                public void onResponse(Call<BOResponse<UserInfo.Dealers>> call, retrofit2.Response<BOResponse<UserInfo.Dealers>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOReloadUserDealerErrorEvent(userEmail))) {

                        UserInfo.Dealers dealers = response.body().getSuccess();
                        // A null success payload ends here with no event posted.
                        if (dealers != null) {
                            // May be null when the user has no APV dealer or its conversion
                            // failed; that null is posted in the success event.
                            DealerBO preferredDealerAPV = extractDealerAPV(dealers);
                            BOReloadUserDealerSuccessEvent event = new BOReloadUserDealerSuccessEvent(userEmail, preferredDealerAPV);
                            parseBOWarnings(response.body().getWarnings(), event);
                            EventBus.getDefault().post(event);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserInfo.Dealers>> call, Throwable t) {
                    processError(t, new BOReloadUserDealerErrorEvent(userEmail));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOReloadUserDealerErrorEvent(userEmail), e);
        }
    }

    /**
     * Reads the profile and posts it converted; a response without a profile posts no event.
     */
    @Override
    public void getUserProfile(final String userEmail) {
        try {

            api.getUserProfile(culture, new BaseBodyPost(this.tokenLogin, this.codeSite)).enqueue(new Callback<BOResponse<UserInfo>>() {

                @Override
                public void onResponse(Call<BOResponse<UserInfo>> call, retrofit2.Response<BOResponse<UserInfo>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetUserProfileErrorEvent(userEmail))) {
                        UserInfo.Profile success = response.body().getSuccess().getProfile();

                        if (success != null) {
                            UserBO result = ConversionBOHelper.toUserBO(success);
                            // The account id sits on the outer UserInfo, not on the profile, so it
                            // is copied onto the converted user separately.
                            result.setAccountId(response.body().getSuccess().getId());
                            BOGetUserProfileSuccessEvent event = new BOGetUserProfileSuccessEvent(result);
                            parseBOWarnings(response.body().getWarnings(), event);
                            EventBus.getDefault().post(event);
                        }

                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserInfo>> call, Throwable t) {
                    processError(t, new BOGetUserProfileErrorEvent(userEmail));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetUserProfileErrorEvent(userEmail), e);
        }
    }

    /**
     * Returns the converted APV dealer marked with EnumBusiness.APV, or null when there is none.
     */
    private DealerBO extractDealerAPV(UserInfo.Dealers dealers) {
        DealerBO result = null;
        if (dealers != null && dealers.getApv() != null) {
            try {
                result = ConversionBOHelper.toDealerBO(dealers.getApv());
                // A conversion failure, including a null result here, is logged and leaves result
                // null, so the caller still gets a value.
                result.setBusiness(EnumBusiness.APV);
            } catch (Exception e) {
                Logger.get().e(getClass(), " ", "extractDealerAPV", "Could not parse info for user preferred dealer", e);
            }
        }
        return result;
    }

    /**
     * Fetches one order and posts it converted, with the email and order id echoed in both events.
     */
    @Override
    public void reloadOrder(final String userEmail, final String orderId) {
        try {

            api.getUserOrder(orderId, culture, new BaseBodyPost(this.tokenLogin, this.codeSite)).enqueue(new Callback<BOResponse<Order>>() {

                @Override
                public void onResponse(Call<BOResponse<Order>> call, retrofit2.Response<BOResponse<Order>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetUserOrderErrorEvent(userEmail, orderId))) {
                        OrderBO result = ConversionBOHelper.toOrderBO(userEmail, response.body().getSuccess());
                        BOGetUserOrderSuccessEvent event = new BOGetUserOrderSuccessEvent(userEmail, orderId, result);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<Order>> call, Throwable t) {
                    processError(t, new BOGetUserOrderErrorEvent(userEmail, orderId));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetUserOrderErrorEvent(userEmail, orderId), e);
        }

    }

    /**
     * Fetches every contract family for a VIN and flattens them into one list, each entry tagged
     * with a type string. Entries are added in a fixed order: bta, services, each NAC entry, each
     * club entry, flexiLease, remotelev, then tmts.
     */
    @Override
    @Deprecated
    public void reloadUserContracts(final String userEmail, final String vin) {

        try {

            api.getUserContracts(vin, culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<UserContracts>>() {

                @Override
                public void onResponse(Call<BOResponse<UserContracts>> call, retrofit2.Response<BOResponse<UserContracts>> response) {

                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(),
                            new BOGetUserContractErrorEvent(userEmail, vin))) {

                        // One contractBO variable is reused for each family, so each branch
                        // reassigns it before use.
                        ArrayList<UserContractMergeBO> list = new ArrayList<>();
                        UserContracts contracts = response.body().getSuccess();
                        UserContractMergeBO contractBO;
                        // The BTA contract is added only when its contract string is non-empty.
                        if (contracts.getBta() != null && !TextUtils.isEmpty(contracts.getBta().getContract())) {
                            contractBO = ConversionBOHelper.toUserContractBO(vin, userEmail, contracts.getBta());
                            if (contractBO != null) {
                                contractBO.setType("bta");
                                list.add(contractBO);
                            }
                        }
                        // The services block is converted by toUserServicesBO, not
                        // toUserContractBO.
                        if (contracts.getServices() != null) {
                            contractBO = ConversionBOHelper.toUserServicesBO(vin, userEmail, contracts.getServices());
                            if (contractBO != null) {
                                contractBO.setType("services");
                                list.add(contractBO);
                            }
                        }
                        if (contracts.getNac() != null) {
                            // NAC entries keep the type sent by the BO instead of a fixed tag.
                            for (ContractServiceInfo contract : contracts.getNac()) {
                                contractBO = ConversionBOHelper.toUserContractBO(vin, userEmail, contract);
                                if (contractBO != null) {
                                    // For a DIMBO entry the contract is converted a second time
                                    // and that new object is the one tagged and added.
                                    if (contract.getType().equals("DIMBO")) {
                                        contractBO = (ConversionBOHelper.toUserContractBO(vin, userEmail, contract));
                                        contractBO.setType(contract.getType());
                                        list.add(contractBO);
                                    } else {
                                        contractBO.setType(contract.getType());
                                        list.add(contractBO);
                                    }
                                }
                            }
                        }
                        // Each club entry is tagged "club", whatever type the BO gave it.
                        if (contracts.getClub() != null) {
                            for (ContractServiceInfo contract : contracts.getClub()) {
                                contractBO = ConversionBOHelper.toUserContractBO(vin, userEmail, contract);
                                if (contractBO != null) {
                                    contractBO.setType("club");
                                    list.add(contractBO);
                                }
                            }
                        }
                        // The flexiLease contract is tagged MOBILITY_PASS_V1.
                        if (contracts.getFlexiLease() != null) {
                            contractBO = ConversionBOHelper.toUserContractBO(vin, userEmail, contracts.getFlexiLease());
                            if (contractBO != null) {
                                contractBO.setType("MOBILITY_PASS_V1");
                                list.add(contractBO);
                            }
                        }
                        if (contracts.getRemotelev() != null) {
                            ContractServiceInfo contractServiceInfo = contracts.getRemotelev();
                            // A remotelev contract with status 0 is left out. Otherwise it also
                            // gets its association id and FDS list from the service info.
                            if (contractServiceInfo.getStatus() != 0) {
                                contractBO = ConversionBOHelper.toUserContractBO(vin, userEmail, contracts.getRemotelev());
                                contractBO.setType("REMOTELEV");
                                contractBO.setAssociationID(contractServiceInfo.getAssociationId());
                                contractBO.setListFDS(contractServiceInfo.getFds());
                                list.add(contractBO);
                            }
                        }
                        // Added without a null check on the converted object, unlike the other
                        // blocks.
                        if (contracts.getTmts() != null) {
                            contractBO = ConversionBOHelper.toUserContractBO(vin, userEmail, contracts.getTmts());
                            contractBO.setType("TMTS");
                            list.add(contractBO);
                        }

                        // The event is posted even when the list is empty.
                        BOGetUserContractSuccessEvent event = new BOGetUserContractSuccessEvent(userEmail, vin, list);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserContracts>> call, Throwable t) {
                    processError(t, new BOGetUserContractErrorEvent(userEmail, vin));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetUserContractErrorEvent(userEmail, vin), e);
        }
    }

    /**
     * Sends a code for the BTA contract and posts a list of zero or one contract, tagged "bta".
     */
    @Override
    public void reloadUserContractBTA(String userEmail, String vin, String code) {
        try {
            api.updateUserContractBTACodeSecure(vin, culture, new UpdateContractsBodyPost(tokenLogin,
                    this.codeSite, code)).enqueue(new Callback<BOResponse<ContractServiceInfo>>() {

                @Override
                public void onResponse(Call<BOResponse<ContractServiceInfo>> call, retrofit2.Response<BOResponse<ContractServiceInfo>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(),
                            new BOGetUserContractBTAErrorEvent(userEmail, vin))) {

                        ArrayList<UserContractMergeBO> list = new ArrayList<>();
                        // A null conversion leaves the list empty; the success event is still
                        // posted.
                        UserContractMergeBO contractBO = ConversionBOHelper.toUserContractBO(vin, userEmail, response.body().getSuccess());
                        if (contractBO != null) {
                            contractBO.setType("bta");
                            list.add(contractBO);
                        }

                        BOGetUserContractBTASuccessEvent event = new BOGetUserContractBTASuccessEvent(userEmail, vin, list);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<ContractServiceInfo>> call, Throwable t) {
                    processError(t, new BOGetUserContractBTAErrorEvent(userEmail, vin));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetUserContractBTAErrorEvent(userEmail, vin), e);
        }
    }


    /**
     * Serves maintenance info from cache or reloads it. A reload happens when the cache has
     * expired, or when steps are stored but their last-update mileage differs from refMKm.
     * Otherwise the stored info is posted; if no steps are stored in that case, the event carries
     * null.
     */
    public void getVehicleMaintenanceInfo(final boolean isOV, final String userEmail, final String vin, final String type,
                                          final String subType, long refMKm, Date refDate,
                                          int vdtFlashed, long vkmFlashed, boolean afterSales) throws NoConnectivityException {
        // Throws before the cache is checked, so even a cache hit needs a network connection.
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }

        // Seconds since the epoch of the last stored maintenance response for this VIN, or 0 if
        // there was none.
        long dateInSeconds = getDateLastUpdateForCar(context, REQUEST_GET_MAINTENANCE, vin);
        long timeLimit = timelimitGetUserCarMaintenanceInfo;
        if (reloadFromBO(dateInSeconds, timeLimit)) {

            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }

            doReloadMaintenanceInfo(isOV, userEmail, vin, type, subType, refMKm, refDate, vdtFlashed, vkmFlashed, afterSales);

        } else {

            // Reload when cached data exists but was stored for another reference mileage
            MaintenanceBO result = getLastUserCarMaintenanceInfo(userEmail, vin);
            // Stored at 30000 km with refMKm 31000, the mileages differ and the BO is asked again
            // even though the time limit has not passed.
            if (result != null && refMKm != maintenanceStepDAO.getLastUpdateMileage(vin)) {

                if (!Connectivity.isOnline(context)) {
                    throw new NoConnectivityException();
                }

                doReloadMaintenanceInfo(isOV, userEmail, vin, type, subType, refMKm, refDate, vdtFlashed, vkmFlashed, afterSales);

            } else {

                // Posts straight from cache without warnings; result may be null here.
                BOGetVehicleMaintenanceInfoSuccessEvent event = new BOGetVehicleMaintenanceInfoSuccessEvent(vin, result);
                EventBus.getDefault().post(event);

            }
        }
    }

    /**
     * Throttled entry to the two maintenance requests. Example: calls at 10000 ms and 10400 ms
     * differ by 400, under the 1000 ms delay, so the second returns with no event; a call at 11000
     * ms passes, since 1000 is not less than 1000.
     */
    private void doReloadMaintenanceInfo(boolean isOV, String userEmail, String vin, String type, String subType,
                                         long refMKm, Date refDate, int vdtFlashed, long vkmFlashed, boolean afterSales) {
        long actualCallTime = System.currentTimeMillis();
        if (actualCallTime - lastTimeWSCalled < WS_RECALL_DELAY_MILLIS) {
            return;
        }
        // The time is recorded before the request is sent, so even a request that fails holds back
        // further reloads for the delay.
        lastTimeWSCalled = actualCallTime;
        try {
            // isOV picks the OV endpoint. The PCD endpoint also takes type and subType; the OV one
            // takes neither.
            if (!isOV) {
                getMaintenancePCD(userEmail, vin, type, tokenLogin, codeSite, refMKm, refDate, vdtFlashed, vkmFlashed, afterSales, subType);
            } else {
                getMaintenanceOV(userEmail, vin, tokenLogin, codeSite, refMKm, refDate, vdtFlashed, vkmFlashed, afterSales);
            }

        } catch (Exception e) {
            sendUnexpectedError(new BOGetVehicleMaintenanceInfoErrorEvent(vin), e);
        }
    }

    /**
     * The tokenLogin and codeSite parameters shadow the fields; doReloadMaintenanceInfo passes the
     * field values.
     */
    @Deprecated
    public void getMaintenancePCD(final String userEmail, final String vin, final String type,
                                  final String tokenLogin, String codeSite, long refMKm,
                                  Date refDate, int vdtFlashed, long vkmFlashed, boolean afterSales, String subType) {
        api.getMaintenanceInfo(vin,
                culture,
                new MaintenanceInfoBodyPost(tokenLogin,
                        codeSite,
                        refMKm,
                        refDate,
                        vdtFlashed,
                        vkmFlashed,
                        afterSales),
                type,
                subType)
                .enqueue(new Callback<BOResponse<GetMaintenanceInfo>>() {
                    @Override
                    public void onResponse(Call<BOResponse<GetMaintenanceInfo>> call,
                                           retrofit2.Response<BOResponse<GetMaintenanceInfo>> response) {
                        if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetVehicleMaintenanceInfoErrorEvent(vin))) {

                            // A response carrying warning key "1014" is treated as an error. The
                            // stored steps and technical checks for the VIN are deleted, no
                            // timestamp is written so the next request reloads, and an error event
                            // carrying the warnings is posted.
                            if (response.body().getWarnings() != null
                                    && response.body().getWarnings().containsKey(String.valueOf(1014))) {

                                // Deletion runs before the event is posted, so a subscriber that
                                // reads the DAOs finds nothing for this VIN.
                                maintenanceStepDAO.delete(userEmail, vin);
                                technicalCheckDAO.deleteByUserAndVIN(userEmail, vin);

                                BOGetVehicleMaintenanceInfoErrorEvent event = new BOGetVehicleMaintenanceInfoErrorEvent(vin);
                                parseBOWarnings(response.body().getWarnings(), event);
                                EventBus.getDefault().post(event);

                            } else {
                                try {

                                    // Any failure while converting or storing is logged and turned
                                    // into an unexpected error, so the success event is posted
                                    // only after the steps are stored.
                                    final MaintenanceBO maintenanceBO = ConversionBOHelper.toMaintenanceBO(response.body().getSuccess(),
                                            vdtFlashed, vkmFlashed, afterSales);
                                    // Stamps the time before the steps are inserted.
                                    setDateLastUpdateForCar(context, REQUEST_GET_MAINTENANCE, vin);
                                    maintenanceStepDAO.insert(userEmail, vin, maintenanceBO.getDate(),
                                            maintenanceBO.getSteps(), maintenanceBO.getMileage(),
                                            maintenanceBO.getCarNextMaintenanceDays(),
                                            maintenanceBO.getCarNextMaintenanceDistance(),
                                            maintenanceBO.isCarMaintenancePassed());
                                    // Technical checks are replaced, not merged: the old rows go
                                    // first, then the new ones are inserted if there are any, so
                                    // checks the BO no longer returns disappear.
                                    technicalCheckDAO.deleteByUserAndVIN(userEmail, maintenanceBO.getVin());
                                    if (maintenanceBO.getTechnicalChecks() != null) {
                                        technicalCheckDAO.bulkInsertrUpdate(userEmail, maintenanceBO.getTechnicalChecks());
                                    }

                                    BOGetVehicleMaintenanceInfoSuccessEvent event = new BOGetVehicleMaintenanceInfoSuccessEvent(vin, maintenanceBO);
                                    parseBOWarnings(response.body().getWarnings(), event);
                                    EventBus.getDefault().post(event);

                                } catch (Exception e) {
                                    Logger.get().e(
                                            BOUserService.class, " ", "getVehicleMaintenanceInfo",
                                            "Unexpected error => " + e.getMessage());
                                    sendUnexpectedError(new BOGetVehicleMaintenanceInfoErrorEvent(vin), e);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<GetMaintenanceInfo>> call, Throwable t) {
                        processError(t, new BOGetVehicleMaintenanceInfoErrorEvent(vin));
                    }
                });
    }

    /**
     * Stores the interventions and registration date through insertOV and posts the raw
     * MaintenanceInfoOV. Unlike the PCD path, it writes no timestamp and attaches no warnings.
     */
    @Deprecated
    public void getMaintenanceOV(final String userEmail, final String vin, String tokenLogin, String codeSite, long refMKm, Date refDate, int vdtFlashed, long vkmFlashed, boolean afterSales) {
        api.getMaintenanceInfoOV(vin, culture, new MaintenanceInfoBodyPost(tokenLogin, codeSite, refMKm, refDate, vdtFlashed, vkmFlashed, afterSales))
                .enqueue(new Callback<BOResponse<MaintenanceInfoOV>>() {
                    @Override
                    public void onResponse(Call<BOResponse<MaintenanceInfoOV>> call, retrofit2.Response<BOResponse<MaintenanceInfoOV>> response) {
                        if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOMaintenanceInfoOVErrorEvent())) {
                            MaintenanceInfoOV maintenanceInfoOV = response.body().getSuccess();
                            maintenanceStepDAO.insertOV(userEmail, vin, maintenanceInfoOV.getRegistrationDate(),
                                    maintenanceInfoOV.getInterventions());

                            BOMaintenanceInfoOVSuccessEvent event = new BOMaintenanceInfoOVSuccessEvent(maintenanceInfoOV);
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<MaintenanceInfoOV>> call, Throwable t) {
                        processError(t, new BOMaintenanceInfoOVErrorEvent());
                    }
                });
    }

    /**
     * Hands the raw Retrofit response to the callback, HTTP error responses included, so checking
     * and converting are up to the callback.
     */
    public void getMaintenancePCDApiCall(final String userEmail, final String vin, final String type,
                                         long refMKm, Date refDate, int vdtFlashed, long vkmFlashed, boolean afterSales, String subType, MaintenancePCDCallback callback) {
        api.getMaintenanceInfo(vin,
                culture,
                new MaintenanceInfoBodyPost(tokenLogin,
                        codeSite,
                        refMKm,
                        refDate,
                        vdtFlashed,
                        vkmFlashed,
                        afterSales),
                type,
                subType)
                .enqueue(new Callback<BOResponse<GetMaintenanceInfo>>() {
                    @Override
                    public void onResponse(Call<BOResponse<GetMaintenanceInfo>> call,
                                           retrofit2.Response<BOResponse<GetMaintenanceInfo>> response) {
                        // No checkNoError or DAO write happens here.
                        callback.getMaintenancePCDSuccess(response);
                    }

                    @Override
                    public void onFailure(Call<BOResponse<GetMaintenanceInfo>> call, Throwable t) {
                        // Only a transport failure becomes an error event.
                        callback.getMaintenancePCDError(new BOGetVehicleMaintenanceInfoErrorEvent(vin));
                    }
                });
    }

    /**
     * Same contract as getMaintenancePCDApiCall for the OV endpoint; the callback must inspect the
     * response itself.
     */
    public void getMaintenanceOVApiCall(final String userEmail, final String vin, long refMKm, Date refDate, int vdtFlashed,
                                        long vkmFlashed, boolean afterSales, MaintenanceOVCallback callback) {
        api.getMaintenanceInfoOV(vin, culture, new MaintenanceInfoBodyPost(tokenLogin, codeSite, refMKm, refDate, vdtFlashed, vkmFlashed, afterSales))
                .enqueue(new Callback<BOResponse<MaintenanceInfoOV>>() {
                    @Override
                    public void onResponse(Call<BOResponse<MaintenanceInfoOV>> call, retrofit2.Response<BOResponse<MaintenanceInfoOV>> response) {
                        // A non-null response, HTTP error or not, is passed to the success method.
                        if (response != null) {
                            callback.getMaintenanceOVSuccess(response);
                        } else {
                            callback.getMaintenanceOVError(new BOMaintenanceInfoOVErrorEvent());
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<MaintenanceInfoOV>> call, Throwable t) {
                        callback.getMaintenanceOVError(new BOMaintenanceInfoOVErrorEvent());
                    }
                });
    }

    /**
     * Reads the connected service for this pair from the local store only.
     */
    public ServicesConnectedBO getServiceByIDAndVIN(String serviceID, String vin) {
        return carConnectedServicesDAO.getServiceByIDAndVIN(serviceID, vin);
    }

    /**
     * Rebuilds a MaintenanceBO from stored data. It returns null when no steps are stored for the
     * user and VIN.
     */
    public MaintenanceBO getLastUserCarMaintenanceInfo(String userEmail, String vin) {
        MaintenanceBO maintenanceBO;
        List<MaintenanceStepBO> steps = maintenanceStepDAO.getListStep(userEmail, vin);
        // Mileage, date, passed flag and next-maintenance values are read per VIN, while the steps
        // are read per user and VIN.
        if (steps != null && !steps.isEmpty()) {
            maintenanceBO = new MaintenanceBO();
            maintenanceBO.setSteps(steps);
            maintenanceBO.setVin(vin);
            maintenanceBO.setMileage(maintenanceStepDAO.getLastUpdateMileage(vin));
            maintenanceBO.setDate(maintenanceStepDAO.getLastUpdateDate(vin));
            maintenanceBO.setCarMaintenancePassed(maintenanceStepDAO.isMaintenancePassed(vin));
            maintenanceBO.setCarNextMaintenanceDays(maintenanceStepDAO.getDaysBeforeMaintenance(vin));
            maintenanceBO.setCarNextMaintenanceDistance(maintenanceStepDAO.getDistanceBeforeMaintenance(vin));

            List<TechnicalCheckBO> technicalCheckBOList = technicalCheckDAO.getByUserAndVIN(userEmail, vin);
            // An empty list is set instead of null, so callers can iterate the technical checks
            // whenever a MaintenanceBO is returned.
            if (technicalCheckBOList != null && !technicalCheckBOList.isEmpty()) {
                maintenanceBO.setTechnicalChecks(technicalCheckBOList);
            } else {
                maintenanceBO.setTechnicalChecks(Collections.<TechnicalCheckBO>emptyList());
            }
        } else {
            maintenanceBO = null;
        }
        return maintenanceBO;
    }

    /**
     * Returns an object even when nothing is stored; the intervention list is whatever the DAO
     * gives back for the user and VIN.
     */
    public MaintenanceInfoOV getLastUserCarMaintenanceInfoOV(String userEmail, String vin) {
        List<MaintenanceInfoOV.InterventionOV> interventionOVList = maintenanceStepDAO.getInterventionsOV(userEmail, vin);
        MaintenanceInfoOV maintenanceInfoOV = new MaintenanceInfoOV();
        maintenanceInfoOV.setInterventions(interventionOVList);
        // The registration date comes from the same last-update date the PCD path uses.
        maintenanceInfoOV.setRegistrationDate(maintenanceStepDAO.getLastUpdateDate(vin));
        return maintenanceInfoOV;
    }

    /**
     * Marks a step or check as performed. On success the caller's stepBO is updated in place and
     * saved to the store that matches its class.
     */
    @Deprecated
    public void updateMaintenancePerformed(final String userEmail, final String vin, final AbstractMaintenanceBO stepBO, final long mileage, final Date date) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }

        try {

            // A MaintenanceStepBO with category 5 is sent as "c_pas" and any other step as "pas",
            // so category 3 gives "pas". Any other AbstractMaintenanceBO is sent as "control".
            final String category;
            if (stepBO instanceof MaintenanceStepBO) {
                category = ((MaintenanceStepBO) stepBO).getCategory() == 5 ? "c_pas" : "pas";
            } else {
                category = "control";
            }
            api.updateMaintenancePerformed(vin, culture, category, new MaintenancePerformedBodyPost(tokenLogin, codeSite, stepBO, mileage, date))
                    .enqueue(new Callback<BOResponse<GetMaintenanceInfo.Performed>>() {
                        @Override
                        public void onResponse(Call<BOResponse<GetMaintenanceInfo.Performed>> call, retrofit2.Response<BOResponse<GetMaintenanceInfo.Performed>> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOUpdateMaintenancePerformedErrorEvent(vin))) {
                                GetMaintenanceInfo.Performed result = response.body().getSuccess();
                                // Performed id, comment and cost come from the BO response; the
                                // mileage and date sent are not copied back.
                                stepBO.setPerformed(true);
                                stepBO.setPerformedId(result.getId());
                                stepBO.setPerformedComment(result.getComments());
                                stepBO.setPerformedCost(result.getCost());
                                // Anything that is not a MaintenanceStepBO is cast to
                                // TechnicalCheckBO, so only these two subclasses fit here.
                                if (stepBO instanceof MaintenanceStepBO) {
                                    maintenanceStepDAO.updateMaintenanceStepPerformed(userEmail, vin, (MaintenanceStepBO) stepBO);
                                } else {
                                    technicalCheckDAO.insertOrUpdate((TechnicalCheckBO) stepBO, userEmail);
                                }
                                BOUpdateMaintenancePerformedSuccessEvent event = new BOUpdateMaintenancePerformedSuccessEvent(vin, stepBO);
                                parseBOWarnings(response.body().getWarnings(), event);
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(Call<BOResponse<GetMaintenanceInfo.Performed>> call, Throwable t) {
                            processError(t, new BOUpdateMaintenancePerformedErrorEvent(vin));
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOUpdateMaintenancePerformedErrorEvent(vin), e);
        }
    }

    /**
     * Callback variant in which the caller supplies the category string and handles the raw
     * response; nothing is stored.
     */
    public void updateMaintenancePerformedAPI(final String userEmail, final String vin, final AbstractMaintenanceBO stepBO, final long mileage,
                                              final Date date, final String category, UpdateMaintenanceCallback callback) {
        try {
            api.updateMaintenancePerformed(vin, culture, category, new MaintenancePerformedBodyPost(tokenLogin, codeSite, stepBO, mileage, date))
                    .enqueue(new Callback<BOResponse<GetMaintenanceInfo.Performed>>() {
                        @Override
                        public void onResponse(Call<BOResponse<GetMaintenanceInfo.Performed>> call, retrofit2.Response<BOResponse<GetMaintenanceInfo.Performed>> response) {
                            callback.getMaintenanceSuccess(response);
                        }

                        @Override
                        public void onFailure(Call<BOResponse<GetMaintenanceInfo.Performed>> call, Throwable t) {
                            callback.getMaintenanceError(new BOUpdateMaintenancePerformedErrorEvent(vin));
                        }
                    });

        } catch (Exception e) {
            callback.getMaintenanceError(new BOUpdateMaintenancePerformedErrorEvent(vin));
        }
    }

    /**
     * Undoes a performed step using its stored performed id. On success the step's performed
     * fields are reset and saved, as in updateMaintenancePerformed.
     */
    @Deprecated
    public void removeMaintenancePerformed(final String userEmail, final String vin, final AbstractMaintenanceBO stepBO) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            final String category;
            if (stepBO instanceof MaintenanceStepBO) {
                category = ((MaintenanceStepBO) stepBO).getCategory() == 5 ? "c_pas" : "pas";
            } else {
                category = "control";
            }
            api.removeMaintenancePerformed(vin, stepBO.getPerformedId(), culture, category,
                    new BaseBodyPost(tokenLogin, codeSite))
                    .enqueue(new Callback<BOResponse<SimpleResponse>>() {
                        @Override
                        public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BORemoveMaintenancePerformedErrorEvent(vin))) {
                                // -1 for cost and id, with a null comment, marks the step as not
                                // performed in the stored row.
                                stepBO.setPerformedCost(-1);
                                stepBO.setPerformed(false);
                                stepBO.setPerformedComment(null);
                                stepBO.setPerformedId(-1);
                                if (stepBO instanceof MaintenanceStepBO) {
                                    maintenanceStepDAO.updateMaintenanceStepPerformed(userEmail, vin, (MaintenanceStepBO) stepBO);
                                } else {
                                    technicalCheckDAO.insertOrUpdate((TechnicalCheckBO) stepBO, userEmail);
                                }
                                BORemoveMaintenancePerformedSuccessEvent event = new BORemoveMaintenancePerformedSuccessEvent(vin, stepBO);
                                parseBOWarnings(response.body().getWarnings(), event);
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable t) {
                            processError(t, new BORemoveMaintenancePerformedErrorEvent(vin));
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BORemoveMaintenancePerformedErrorEvent(vin), e);
        }

    }

    /**
     * Callback variant of removeMaintenancePerformed: the caller supplies the category and gets
     * the raw response; nothing is stored or reset.
     */
    public void removeMaintenancePerformedApiCall(final String userEmail, final String vin, final AbstractMaintenanceBO stepBO, final String category, RemoveMaintenanceCallback callback) {
        try {
            api.removeMaintenancePerformed(vin, stepBO.getPerformedId(), culture, category,
                    new BaseBodyPost(tokenLogin, codeSite))
                    .enqueue(new Callback<BOResponse<SimpleResponse>>() {
                        @Override
                        public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
                            callback.getRemoveMaintenanceSuccess(response);
                        }

                        @Override
                        public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable t) {
                            callback.getRemoveMaintenanceError(new BORemoveMaintenancePerformedErrorEvent(vin));
                        }
                    });

        } catch (Exception e) {
            callback.getRemoveMaintenanceError(new BORemoveMaintenancePerformedErrorEvent(vin));
        }
    }

    /**
     * Posts the car data for a VIN; the returned vehicle is not used and the success event carries
     * only the VIN.
     */
    public void sendCarData(final String vin, SendingCarData sendingCarData) {
        try {

            api.updateVehicleInfo(vin, culture, new UpdateVehicleInfoBodyPost(this.tokenLogin, this.codeSite, sendingCarData)).enqueue(new Callback<BOResponse<UserVehicle>>() {

                @Override
                public void onResponse(Call<BOResponse<UserVehicle>> call, retrofit2.Response<BOResponse<UserVehicle>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOSendCarDataErrorEvent(vin))) {
                        BOSendCarDataSuccessEvent event = new BOSendCarDataSuccessEvent(vin);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable t) {
                    processError(t, new BOSendCarDataErrorEvent(vin));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOSendCarDataErrorEvent(vin), e);
        }
    }

    /**
     * Serves operations from cache while the time limit holds, otherwise reloads them with store
     * set to true.
     */
    public void getOperations(final String userEmail, final String vin, String maintenanceStepGroup) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        // reload starts true, so the check below comes down to reloadFromBO alone.
        boolean reload = true;
        long dateLastUpdate = getDateLastUpdateForCar(context, REQUEST_GET_OPERATIONS, vin);
        long timeLimit = timelimitGetOperations;
        // A cache hit posts the stored operations, returned by getLastUserOperations, without
        // warnings.
        if (reload && !reloadFromBO(dateLastUpdate, timeLimit)) {
            reload = false;
            BOReloadOperationsSuccessEvent event = new BOReloadOperationsSuccessEvent(getLastUserOperations(userEmail, vin));
            EventBus.getDefault().post(event);
        }

        if (reload) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            // store=true makes the reload write both the timestamp and the operations.
            reloadOperations(userEmail, maintenanceStepGroup, vin, true);
        }
    }

    /**
     * Fetches the operations for a maintenance step group. With store true, the timestamp is
     * written and the operations are saved before the event is posted.
     */
    @Deprecated
    public void reloadOperations(final String userEmail, String maintenanceStepGroup, final String vin, final boolean store) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.getOperations(maintenanceStepGroup, vin, culture, new BaseBodyPost(this.tokenLogin, this.codeSite)).enqueue(new Callback<BOResponse<OperationForfait>>() {

                @Override
                public void onResponse(Call<BOResponse<OperationForfait>> call, retrofit2.Response<BOResponse<OperationForfait>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOReloadOperationsErrorEvent(vin))) {
                        List<OperationBO> result = ConversionBOHelper.toOperationBOList(response.body().getSuccess());

                        // With store false the result only travels in the event, and the cache
                        // timestamp is left unchanged.
                        if (store) {
                            setDateLastUpdateForCar(context, REQUEST_GET_OPERATIONS, vin);
                            operationDAO.insertForPackagesOrInterventions(userEmail, vin, result);
                        }

                        // The no-argument constructor is used here, and the list is attached
                        // afterwards.
                        BOReloadOperationsSuccessEvent event = new BOReloadOperationsSuccessEvent();
                        event.setOperationBOs(result);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }

                }

                @Override
                public void onFailure(Call<BOResponse<OperationForfait>> call, Throwable t) {
                    processError(t, new BOReloadOperationsErrorEvent(vin));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOReloadOperationsErrorEvent(vin), e);
        }

    }

    /**
     * Callback variant that passes the raw response on; nothing is stored whatever the store
     * argument says.
     */
    public void getOperationAPICall(final String userEmail, String maintenanceStepGroup, final String vin, final boolean store, MaintenanceOperationCallback callback) {
        try {
            api.getOperations(maintenanceStepGroup, vin, culture, new BaseBodyPost(this.tokenLogin, this.codeSite))
                    .enqueue(new Callback<BOResponse<OperationForfait>>() {
                        @Override
                        public void onResponse(Call<BOResponse<OperationForfait>> call, retrofit2.Response<BOResponse<OperationForfait>> response) {
                            callback.getMaintenanceOperationSuccess(response);
                        }

                        @Override
                        public void onFailure(Call<BOResponse<OperationForfait>> call, Throwable t) {
                            callback.getMaintenanceError(new BOReloadOperationsErrorEvent(vin));
                        }
                    });

        } catch (Exception e) {
            callback.getMaintenanceError(new BOReloadOperationsErrorEvent(vin));
        }
    }

    /**
     * Returns the stored list for type 0 with the type 2 list appended after it. The DAO's first
     * list is changed by addAll and is the one returned.
     */
    public List<OperationBO> getLastUserOperations(String userEmail, String vin) {
        List<OperationBO> packages = operationDAO.getListOperations(userEmail, vin, 0);
        List<OperationBO> interventions = operationDAO.getListOperations(userEmail, vin, 2);
        packages.addAll(interventions);
        return packages;
    }

    /**
     * Reads one stored type and keeps only operations matching the alerts, following the rules of
     * filterOperationsListByAlerts.
     */
    public List<OperationBO> getLastUserOperations(String userEmail, String vin, int type, List<String> alerts) {
        List<OperationBO> operations = operationDAO.getListOperations(userEmail, vin, type);
        return filterOperationsListByAlerts(operations, alerts);
    }

    /**
     * Removes the stored operations of this user and VIN; the operations timestamp is not reset.
     */
    public void deleteOperations(final String userEmail, final String vin) {
        operationDAO.delete(userEmail, vin);
    }

    /**
     * Online only: fetches the operations of a maintenance step directly from the web service,
     * without storing them.
     */
    public void reloadOperationsForMaintenanceStep(final String userEmail, String maintenanceStepGroup, final String vin, MaintenanceStepBO step) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            Call<BOResponse<OperationForfait>> call;
            // With a step, its age id and mileage id narrow the request.
            if (step != null) {
                call = api.getOperationsForMaintenanceStep(maintenanceStepGroup, vin, culture, new BaseBodyPost(this.tokenLogin,
                        this.codeSite), step.getAgeId(), step.getMileageId());
            } else {
                // Without a step, both ids are sent as 0.
                call = api.getOperationsForMaintenanceStep(maintenanceStepGroup, vin, culture, new BaseBodyPost(this.tokenLogin, this.codeSite), 0, 0);
            }
            call.enqueue(new Callback<BOResponse<OperationForfait>>() {

                @Override
                public void onResponse(Call<BOResponse<OperationForfait>> call, retrofit2.Response<BOResponse<OperationForfait>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetOperationsForMaintenanceStepErrorEvent(vin))) {
                        // The result is posted but not stored.
                        List<OperationBO> result = ConversionBOHelper.toOperationBOList(response.body().getSuccess());

                        BOGetOperationsForMaintenanceStepSuccessEvent event = new BOGetOperationsForMaintenanceStepSuccessEvent(result);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<OperationForfait>> call, Throwable t) {
                    processError(t, new BOGetOperationsForMaintenanceStepErrorEvent(vin));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetOperationsForMaintenanceStepErrorEvent(vin), e);
        }

    }

    /**
     * Keeps the operations that share at least one alert code with alerts. A null operations list
     * gives an empty list, and a null or empty alerts list returns the input list unfiltered.
     */
    public List<OperationBO> filterOperationsListByAlerts(List<OperationBO> operations, List<String> alerts) {
        List<OperationBO> results;
        if (operations != null) {
            if (alerts != null && !alerts.isEmpty()) {
                // Each alert is also added in normalised integer form, so ["007"] becomes ["007",
                // "7"] and an operation listing "7" matches. A non-numeric alert throws
                // NumberFormatException.
                List<String> allAlerts = new ArrayList<>(alerts);
                for (String alert : alerts) {
                    allAlerts.add(String.valueOf(Integer.valueOf(alert)));
                }
                results = new ArrayList<>();
                for (OperationBO operationBO : operations) {
                    // Operations with no alerts are dropped whenever filtering applies.
                    if (operationBO.getAlerts() != null && !Collections.disjoint(operationBO.getAlerts(), allAlerts)) {
                        results.add(operationBO);
                    }
                }
            } else {
                // The same list object is returned, not a copy.
                results = operations;
            }
        } else {
            // Collections.emptyList is immutable, so callers cannot add to this result.
            results = Collections.emptyList();
        }
        return results;
    }

    /**
     * Looks only at stored type 0 operations filtered by the single alert code.
     */
    public int getMinOperationPriceForAlert(String alertCode, final String userEmail, String vin) {
        Integer result = null;
        // The result is the cheapest package over all matching operations. It is 0 when no
        // operation has packages.
        List<OperationBO> operationBOList = getLastUserOperations(userEmail, vin, 0, Collections.singletonList(alertCode));
        for (OperationBO operationBO : operationBOList) {
            if (operationBO.getPackages() != null && !operationBO.getPackages().isEmpty()) {
                // The first priced package seeds the minimum. Example: packages priced 120 and 90
                // on one operation and 100 on another give 90.
                if (result == null) result = operationBO.getPackages().get(0).getPrice();
                for (PackageBO packageBO : operationBO.getPackages()) {
                    if (packageBO.getPrice() < result) {
                        result = packageBO.getPrice();
                    }
                }
            }
        }
        // When no operation has packages, the method returns 0.
        return result == null ? 0 : result;
    }

    /**
     * Fetches a dealer's agenda for a date range.
     */
    public void getDealerAgenda(String idDealer, String startDay, String endDay) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.getAppointmentAgenda(idDealer, culture, new BaseBodyPost(this.tokenLogin, this.codeSite),
                    startDay, endDay).enqueue(new Callback<BOResponse<Agenda>>() {

                @Override
                public void onResponse(Call<BOResponse<Agenda>> call, retrofit2.Response<BOResponse<Agenda>> response) {
                    // The error event is created before the check so its error code, filled by
                    // FailureHandler, can be read in the else branch.
                    BOGetDealerAgendaErrorEvent errorEvent = new BOGetDealerAgendaErrorEvent();

                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), errorEvent)) {
                        BOGetDealerAgendaSuccessEvent event = new BOGetDealerAgendaSuccessEvent(ConversionBOHelper.toDealerAgendaBO(response.body().getSuccess()));
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    } else if (-999 == errorEvent.getErrorCode() || 123 == errorEvent.getErrorCode()) {
                        // These error codes are answered with an empty agenda
                        DealerAgendaBO result = new DealerAgendaBO();
                        result.setMapAvailability(new TreeMap<>());
                        result.setStartDay(startDay);
                        result.setEndDay(endDay);

                        BOGetDealerAgendaSuccessEvent event = new BOGetDealerAgendaSuccessEvent(result);
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<Agenda>> call, Throwable t) {
                    processError(t, new BOGetDealerAgendaErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetDealerAgendaErrorEvent(), e);
        }
    }

    /**
     * Books an appointment. On success the response is converted together with the caller's dealer
     * and operations, saved in dealerAppointmentDAO and posted.
     */
    public void requestAppointment(final String userEmail, DealerBO dealerMergeBO, final String vin, List<OperationBO> listVersionBOCheck,
                                   DealerAgendaBO.TimeSlotBO timeSlotBO, String startDate, String comment, int expirationTime, boolean isUrgent, int type,
                                   boolean activeBtr, String uid, String version) throws NoConnectivityException {

        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.requestAppointment(uid, vin, culture, new RequestAppointmentBodyPost(tokenLogin, codeSite, dealerMergeBO, listVersionBOCheck,
                    timeSlotBO, startDate, comment, expirationTime, isUrgent, type, activeBtr, version)).enqueue(new Callback<BOResponse<Rdv>>() {

                @Override
                public void onResponse(Call<BOResponse<Rdv>> call, retrofit2.Response<BOResponse<Rdv>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BORequestAppointmentErrorEvent())) {
                        BORequestAppointmentSuccessEvent event = new BORequestAppointmentSuccessEvent(ConversionBOHelper.toDealerAppointmentBO(vin,
                                dealerMergeBO, response.body().getSuccess(), listVersionBOCheck));

                        parseBOWarnings(response.body().getWarnings(), event);

                        // Saving happens before posting, so a subscriber that reads the DAO
                        // already finds the new appointment.
                        dealerAppointmentDAO.insertOrUpdate(event.getDealerAppointmentBO(), userEmail);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<Rdv>> call, Throwable t) {
                    // Transport failures go through processBOError here rather than processError
                    // as elsewhere.
                    processBOError(t, new BORequestAppointmentErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BORequestAppointmentErrorEvent(), e);
        }
    }

    /**
     * Local read: appointments stored for this user and VIN starting from date.
     */
    public List<DealerAppointmentBO> getUserDealerAppointments(String userEmail, String vin, Date date) {
        return dealerAppointmentDAO.getFromDate(userEmail, vin, date);
    }

    /**
     * Local read of one stored appointment by id.
     */
    public DealerAppointmentBO getDealerByAppointmentId(String userEmail, String vin, String appointmentId) {
        return dealerAppointmentDAO.getById(userEmail, vin, appointmentId);
    }

    /**
     * Local read of stored quotations.
     */
    public List<DealerAppointmentBO> getUserDealerQuotations(String userEmail, final String vin) {
        return dealerAppointmentDAO.getQuotations(userEmail, vin);
    }

    /**
     * Deletes one stored appointment or quotation locally; nothing is sent to the BO.
     */
    public void deleteUserDealerQuotation(String userEmail, String vin, String appointmentId) {
        dealerAppointmentDAO.delete(userEmail, vin, appointmentId);
    }

    /**
     * Saves an appointment locally without calling the BO.
     */
    public void updateDealerAppointments(DealerAppointmentBO appointmentBO, String email) {
        dealerAppointmentDAO.insertOrUpdate(appointmentBO, email);
    }

    /**
     * Saves a quotation locally through the DAO's quotation insert.
     */
    public void insertQuotation(DealerAppointmentBO dealerAppointmentBO, String email) {
        dealerAppointmentDAO.insertQuotation(dealerAppointmentBO, email);
    }

    /**
     * Checks PUD services for a VIN; no token body is sent and the success event carries no data
     * or warnings.
     */
    public void checkPudServices(final String vin) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            // The raw BOResponse type is used because only the error check matters here.
            api.checkPudServices(culture, vin).enqueue(new Callback<BOResponse>() {

                @Override
                public void onResponse(Call<BOResponse> call, retrofit2.Response<BOResponse> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOChekPudServicesErrorEvent())) {
                        BOChekPudServicesSuccessEvent event = new BOChekPudServicesSuccessEvent();
                        EventBus.getDefault().post(event);
                    }

                }


                @Override
                public void onFailure(Call<BOResponse> call, Throwable t) {
                    processError(t, new BOChekPudServicesErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOChekPudServicesErrorEvent(), e);
        }
    }

    /**
     * The dealer type goes to the BO as its enum name and comes back in the event, letting
     * subscribers tell dealer configuration apart from the vehicle one.
     */
    public void getAdvisorDealerReviewConfiguration(final String vin, final EnumTypeDealer typeDealer) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.getAdvisorDealerReviewConfiguration(vin, culture, new BaseBodyPost(this.tokenLogin, this.codeSite), typeDealer.name())
                    .enqueue(new Callback<BOResponse<AdvisorReviewConfigurationBO>>() {

                        @Override
                        public void onResponse(Call<BOResponse<AdvisorReviewConfigurationBO>> call, retrofit2.Response<BOResponse<AdvisorReviewConfigurationBO>> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetAdvisorReviewConfigurationErrorEvent())) {
                                // The two-argument constructor carries typeDealer; the vehicle
                                // variant uses the one-argument form.
                                BOGetAdvisorReviewConfigurationSuccessEvent event = new BOGetAdvisorReviewConfigurationSuccessEvent(response.body()
                                        .getSuccess(), typeDealer);
                                parseBOWarnings(response.body().getWarnings(), event);

                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(Call<BOResponse<AdvisorReviewConfigurationBO>> call, Throwable t) {
                            processError(t, new BOGetAdvisorReviewConfigurationErrorEvent());
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetAdvisorReviewConfigurationErrorEvent(), e);
        }
    }

    /**
     * Posts a dealer review; datePerformed and dealerType travel in the body.
     */
    public void sendAdvisorDealerReview(final String vin, final String nickname, final String email, final String contents,
                                        final int note, final Date datePerformed, final EnumTypeDealer dealerType) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.sendAdvisorDealerReview(vin, culture, new AdvisorReviewBodyPost(this.tokenLogin, this.codeSite, nickname, email, contents, note, datePerformed, dealerType))
                    .enqueue(new Callback<BOResponse<SimpleResponse>>() {

                        @Override
                        public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOPostAdvisorReviewErrorEvent())) {
                                BOPostAdvisorReviewSuccessEvent event = new BOPostAdvisorReviewSuccessEvent();
                                parseBOWarnings(response.body().getWarnings(), event);

                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable t) {
                            processError(t, new BOPostAdvisorReviewErrorEvent());
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOPostAdvisorReviewErrorEvent(), e);
        }
    }

    /**
     * Vehicle counterpart of getAdvisorDealerReviewConfiguration, with no dealer type sent.
     */
    public void getAdvisorVehicleReviewConfiguration(String vin) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.getAdvisorVehicleReviewConfiguration(vin, culture, new BaseBodyPost(this.tokenLogin, this.codeSite))
                    .enqueue(new Callback<BOResponse<AdvisorReviewConfigurationBO>>() {

                        @Override
                        public void onResponse(Call<BOResponse<AdvisorReviewConfigurationBO>> call, retrofit2.Response<BOResponse<AdvisorReviewConfigurationBO>> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetAdvisorReviewConfigurationErrorEvent())) {
                                // The one-argument constructor leaves the dealer type off the
                                // event.
                                BOGetAdvisorReviewConfigurationSuccessEvent event = new BOGetAdvisorReviewConfigurationSuccessEvent(response.body()
                                        .getSuccess());
                                parseBOWarnings(response.body().getWarnings(), event);

                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(Call<BOResponse<AdvisorReviewConfigurationBO>> call, Throwable t) {
                            processError(t, new BOGetAdvisorReviewConfigurationErrorEvent());
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetAdvisorReviewConfigurationErrorEvent(), e);
        }
    }

    /**
     * Posts a vehicle review.
     */
    public void sendAdvisorVehicleReview(final String userEmail, final String vin, final String nickname, final String email, final String contents,
                                         final int note) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            // null is passed where the dealer call puts datePerformed and dealerType, in the
            // shorter body constructor.
            api.sendAdvisorVehicleReview(vin, culture, new AdvisorReviewBodyPost(this.tokenLogin, this.codeSite, nickname, email, contents, note, null))
                    .enqueue(new Callback<BOResponse<SimpleResponse>>() {

                        @Override
                        public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOPostAdvisorReviewErrorEvent())) {
                                BOPostAdvisorReviewSuccessEvent event = new BOPostAdvisorReviewSuccessEvent();
                                parseBOWarnings(response.body().getWarnings(), event);

                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable t) {
                            processError(t, new BOPostAdvisorReviewErrorEvent());
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOPostAdvisorReviewErrorEvent(), e);
        }
    }

    /**
     * params must hold at least two elements: params[1] is the first path argument and keys both
     * events, params[0] is the last argument.
     */
    public void getCarVideos(String[] params) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {
            // Playlists are converted with the context, so ConversionBOHelper can use resources.
            api.getVideos(params[1], culture, params[0]).enqueue(new Callback<BOResponse<List<PlayList>>>() {

                @Override
                public void onResponse(Call<BOResponse<List<PlayList>>> call, retrofit2.Response<BOResponse<List<PlayList>>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetCarVideosErrorEvent(params[1]))) {
                        BOGetCarVideosSuccessEvent event = new BOGetCarVideosSuccessEvent(params[1],
                                ConversionBOHelper.toPlayListBOs(context, response.body().getSuccess()));
                        parseBOWarnings(response.body().getWarnings(), event);

                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<List<PlayList>>> call, Throwable t) {
                    processError(t, new BOGetCarVideosErrorEvent(params[1]));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetCarVideosErrorEvent(params[1]), e);
        }
    }

    /**
     * Checks a valet offer; every value goes to the endpoint directly, with no token body, and no
     * warnings are attached to the event.
     */
    public void checkOfferServiceValet(long dealerId, long brandId, String vehicleBrand, String missionId, String gpsCoords,
                                       String phoneNumber, String userEmail) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {
            // The fully qualified Offer type names the REST mapping class.
            api.checkOfferServiceValet(culture, dealerId, brandId, vehicleBrand, missionId, gpsCoords,
                    phoneNumber, userEmail).enqueue(new Callback<BOResponse<com.peldeto.bouser.mym.rest.mapping.Offer>>() {

                @Override
                public void onResponse(Call<BOResponse<com.peldeto.bouser.mym.rest.mapping.Offer>> call, retrofit2.Response<BOResponse<com.peldeto.bouser.mym.rest.mapping.Offer>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOCheckOfferErrorEvent(userEmail))) {
                        com.peldeto.bouser.mym.rest.mapping.Offer offer = response.body().getSuccess();
                        BOCheckOfferSuccessEvent event = new BOCheckOfferSuccessEvent(userEmail,
                                ConversionBOHelper.toOfferBO(offer));

                        EventBus.getDefault().post(event);
                    }
                }


                @Override
                public void onFailure(Call<BOResponse<com.peldeto.bouser.mym.rest.mapping.Offer>> call, Throwable t) {
                    processError(t, new BOCheckOfferErrorEvent(userEmail));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOCheckOfferErrorEvent(userEmail), e);
        }
    }

    /**
     * Creates a valet mission and posts the redirect URI from the response, or an empty string
     * when there is none.
     */
    public void createMissionServiceValet(long dealerId, long brandId, String vehicleBrand, String missionId, String gpsCoords,
                                          String phoneNumber, String userEmail, String city, String departure,
                                          String gui, String date, String schedule, String note) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {
            api.createMissionServiceValet(culture, dealerId, brandId, vehicleBrand, missionId, gpsCoords,
                    phoneNumber, userEmail, city, departure, gui, date, schedule, note)
                    .enqueue(new Callback<BOResponse>() {

                        @Override
                        public void onResponse(Call<BOResponse> call, retrofit2.Response<BOResponse> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOCreateOfferErrorEvent(userEmail))) {

                                try {
                                    String uri = "";
                                    // The success payload is untyped, so Gson hands back a
                                    // LinkedTreeMap. A non-string redirect value throws
                                    // ClassCastException, which the catch turns into an error
                                    // event.
                                    LinkedTreeMap<String, String> success = (LinkedTreeMap<String, String>) response.body().getSuccess();
                                    // A missing redirect key leaves uri empty and still posts the
                                    // success event.
                                    if (success.containsKey("redirect")) {
                                        uri = success.get("redirect");
                                    }

                                    BOCreateOfferSuccessEvent event = new BOCreateOfferSuccessEvent(userEmail, uri);

                                    EventBus.getDefault().post(event);
                                } catch (Exception e) {
                                    sendUnexpectedError(new BOCreateOfferErrorEvent(userEmail), e);
                                }

                            }
                        }


                        @Override
                        public void onFailure(Call<BOResponse> call, Throwable t) {
                            processError(t, new BOCreateOfferErrorEvent(userEmail));
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOCreateOfferErrorEvent(userEmail), e);
        }
    }

    /**
     * Checks a valet mission by id and posts the first mission returned.
     */
    public void checkMissionServiceValet(String missionId) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.checkMissionServiceValet(culture, missionId).enqueue(new Callback<BOResponse<List<Mission>>>() {

                @Override
                public void onResponse(Call<BOResponse<List<Mission>>> call, retrofit2.Response<BOResponse<List<Mission>>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOCheckMissionErrorEvent())) {
                        List<Mission> missionList = response.body().getSuccess();
                        // An empty list is logged and posted as BOCheckMissionErrorEvent, even
                        // though checkNoError passed.
                        if (missionList.size() > 0) {
                            Mission mission = missionList.get(0);
                            BOCheckMissionSuccessEvent event = new BOCheckMissionSuccessEvent(ConversionBOHelper.toMissionBO(mission));

                            EventBus.getDefault().post(event);
                        } else {
                            Logger.get().e(getClass(), " ", "checkMissionServiceValet", "failure");
                            BOCheckMissionErrorEvent event = new BOCheckMissionErrorEvent();
                            EventBus.getDefault().post(event);
                        }
                    }
                }


                @Override
                public void onFailure(Call<BOResponse<List<Mission>>> call, Throwable t) {
                    processError(t, new BOCheckMissionErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOCheckMissionErrorEvent(), e);
        }
    }

    /**
     * Sends the back leg of a mission; success carries no data.
     */
    public void backMissionServiceValet(String gui, long missionId) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {
            api.backMissionServiceValet(culture, gui, missionId).enqueue(new Callback<BOResponse>() {

                @Override
                public void onResponse(Call<BOResponse> call, retrofit2.Response<BOResponse> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOBackMissionErrorEvent())) {

                        BOBackMissionSuccessEvent event = new BOBackMissionSuccessEvent();

                        EventBus.getDefault().post(event);
                    }
                }


                @Override
                public void onFailure(Call<BOResponse> call, Throwable t) {
                    processError(t, new BOBackMissionErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOBackMissionErrorEvent(), e);
        }
    }

    /**
     * Fetches the brand news count, cached under one global key. While the cache is fresh, no
     * request is sent and no event is posted, since the count itself is not stored.
     */
    public void getBrandNewsCount(long brandId) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        // The key is "PREF_LAST_UPDATE_getBrandUniverseNews", with no VIN, so every brand and car
        // shares it.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_BOUSER_CACHE, Context.MODE_PRIVATE);
        long dateInSeconds = settings.getLong(PREF_LAST_UPDATE + REQUEST_GET_BRAND_UNIVERSE_NEWS, 0);
        long timeLimit = timelimitBrandUniverseNewsCount;

        // With a timestamp of 1000 and a limit of 600 seconds, the request goes out once the
        // current time passes 1600.
        if (reloadFromBO(dateInSeconds, timeLimit)) {

            try {
                api.getBrandNewsCount(brandId, culture).enqueue(new Callback<BOResponse>() {
                    @Override
                    public void onResponse(Call<BOResponse> call, retrofit2.Response<BOResponse> response) {
                        if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetBrandNewsCountErrorEvent())) {
                            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_BOUSER_CACHE, Context.MODE_PRIVATE).edit();
                            // The timestamp is written before the count is parsed, so a malformed
                            // count still suppresses the next request until the limit passes.
                            editor.putLong(PREF_LAST_UPDATE + REQUEST_GET_BRAND_UNIVERSE_NEWS, System.currentTimeMillis() / ONE_SECOND_IN_MILLIS).commit();
                            try {
                                double count = 0;
                                // Untyped payloads arrive as LinkedTreeMap, where Gson stores
                                // every number as Double.
                                LinkedTreeMap<String, Object> success = (LinkedTreeMap<String, Object>) response.body().getSuccess();
                                if (success.containsKey("count")) {
                                    // The cast to double relies on that Double; a missing count
                                    // key posts 0.
                                    count = (double) success.get("count");
                                }
                                BOGetBrandNewsCountSuccessEvent event = new BOGetBrandNewsCountSuccessEvent(count);

                                EventBus.getDefault().post(event);
                            } catch (Exception e) {
                                sendUnexpectedError(new BOGetBrandNewsCountErrorEvent(), e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse> call, Throwable t) {
                        processError(t, new BOGetBrandNewsCountErrorEvent());
                    }
                });
            } catch (Exception e) {
                sendUnexpectedError(new BOGetBrandNewsCountErrorEvent(), e);
            }
        }
    }

    /**
     * Routes by type, ignoring case. An unknown type sends nothing and posts nothing.
     */
    public void reloadCarUpdateInfo(String userEmail, String vin, String type) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        // Each type calls the BO unless its value was cached within its time limit
        if ("MAPCARE".equalsIgnoreCase(type)) {
            doReloadMapCareUpdateInfo(userEmail, vin);
        } else if ("RCC".equalsIgnoreCase(type)) {
            doReloadRccUpdateInfo(userEmail, vin);
        } else if ("NAC_MAPS".equalsIgnoreCase(type)) {
            doReloadNacMapsInfo(userEmail, vin);
        } else if ("NAC_SOFT".equalsIgnoreCase(type)) {
            doReloadNacSoftInfo(userEmail, vin);
        }
    }

    /**
     * MapCare is cached as a list.
     */
    private void doReloadMapCareUpdateInfo(String userEmail, String vin) {
        long dateInSeconds = getDateLastUpdateForCar(context, BOUserService.REQUEST_GET_MAPCARE, vin);
        long timeLimit = timelimitMapCare;
        if (reloadFromBO(dateInSeconds, timeLimit)) {
            fetchReloadMapCare(userEmail, vin);
        } else {
            BOReloadCarUpdateInfoMapcareSuccessEvent successEvent = new BOReloadCarUpdateInfoMapcareSuccessEvent(carUpdateInfoDAO.getByUserAndVINAndTypeForMapcare(userEmail, vin, "MAPCARE"));
            // An empty stored list forces a request even while the timestamp is fresh.
            if (successEvent.getInfoBOList().isEmpty()) {
                fetchReloadMapCare(userEmail, vin);
            } else {
                EventBus.getDefault().post(successEvent);
            }
        }
    }

    /**
     * Clears stored MapCare rows for the VIN before the request, so a failed request leaves the
     * store empty. The empty-list check in doReloadMapCareUpdateInfo then triggers a new request.
     */
    private void fetchReloadMapCare(final String userEmail, final String vin) {
        // Rows are deleted by type and VIN only, across all users.
        carUpdateInfoDAO.deleteByTypeAndVIN("MAPCARE", vin);
        try {
            api.getMapCareInfo(vin, culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<List<CarUpdateInfoBO>>>() {
                @Override
                public void onResponse(Call<BOResponse<List<CarUpdateInfoBO>>> call, retrofit2.Response<BOResponse<List<CarUpdateInfoBO>>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOReloadCarUpdateInfoErrorEvent(vin))) {
                        // The timestamp is written before the rows are inserted.
                        setDateLastUpdateForCar(context, REQUEST_GET_MAPCARE, vin);
                        BOReloadCarUpdateInfoMapcareSuccessEvent event = new BOReloadCarUpdateInfoMapcareSuccessEvent(response.body().getSuccess());
                        // Each entry gets the VIN, user and type, which the response does not
                        // carry, and is saved one by one.
                        for (CarUpdateInfoBO mapCareInfoBO : event.getInfoBOList()) {
                            mapCareInfoBO.setVin(vin);
                            mapCareInfoBO.setUserEmail(userEmail);
                            mapCareInfoBO.setType("MAPCARE");
                            carUpdateInfoDAO.insertOrUpdate(mapCareInfoBO);
                        }
                        parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<List<CarUpdateInfoBO>>> call, Throwable t) {
                    processError(t, new BOReloadCarUpdateInfoErrorEvent(vin));
                }
            });
        } catch (Exception e) {
            sendUnexpectedError(new BOReloadCarUpdateInfoErrorEvent(vin), e);
        }
    }

    /**
     * Requests RCC info when the cache has expired. Otherwise it posts the single stored row,
     * which may be null.
     */
    private void doReloadRccUpdateInfo(final String userEmail, final String vin) {
        long dateInSeconds = getDateLastUpdateForCar(context, BOUserService.REQUEST_GET_RCC, vin);
        long timeLimit = timelimitRcc;
        if (reloadFromBO(dateInSeconds, timeLimit)) {
            try {
                api.getRccUpdateInfo(vin, culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<CarUpdateInfoBO>>() {
                    @Override
                    public void onResponse(Call<BOResponse<CarUpdateInfoBO>> call, retrofit2.Response<BOResponse<CarUpdateInfoBO>> response) {
                        // A null body posts an unexpected error here, because
                        // onSuccesReloadCarUpdateInfo reads the errors from the body.
                        if (response.body() != null) {
                            onSuccesReloadCarUpdateInfo(response.isSuccessful(), response.body(), response.errorBody(), vin, userEmail, "RCC", REQUEST_GET_RCC);
                        } else {
                            sendUnexpectedError(new BOReloadCarUpdateInfoErrorEvent(vin));
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<CarUpdateInfoBO>> call, Throwable t) {
                        processError(t, new BOReloadCarUpdateInfoErrorEvent(vin));
                    }
                });
            } catch (Exception e) {
                sendUnexpectedError(new BOReloadCarUpdateInfoErrorEvent(vin), e);
            }
        } else {
            // The cached path posts the stored row for user, VIN and "RCC" without looking at it.
            BOReloadCarUpdateInfoSuccessEvent event = new BOReloadCarUpdateInfoSuccessEvent(carUpdateInfoDAO.getByUserAndVINAndType(userEmail, vin, "RCC"));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Same flow as doReloadRccUpdateInfo, with the NAC_SOFT key, lifetime and type.
     */
    private void doReloadNacSoftInfo(final String userEmail, final String vin) {
        long dateInSeconds = getDateLastUpdateForCar(context, BOUserService.REQUEST_GET_NAC_SOFT, vin);
        long timeLimit = timelimitNacSoft;
        if (reloadFromBO(dateInSeconds, timeLimit)) {
            try {
                api.getNacSoftUpdateInfo(vin, culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<CarUpdateInfoBO>>() {
                    @Override
                    public void onResponse(Call<BOResponse<CarUpdateInfoBO>> call, retrofit2.Response<BOResponse<CarUpdateInfoBO>> response) {
                        if (response.body() != null) {
                            onSuccesReloadCarUpdateInfo(response.isSuccessful(), response.body(), response.errorBody(), vin, userEmail, "NAC_SOFT", REQUEST_GET_NAC_SOFT);
                        } else {
                            sendUnexpectedError(new BOReloadCarUpdateInfoErrorEvent(vin));
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<CarUpdateInfoBO>> call, Throwable t) {
                        processError(t, new BOReloadCarUpdateInfoErrorEvent(vin));
                    }
                });
            } catch (Exception e) {
                sendUnexpectedError(new BOReloadCarUpdateInfoErrorEvent(vin), e);
            }
        } else {
            BOReloadCarUpdateInfoSuccessEvent event = new BOReloadCarUpdateInfoSuccessEvent(carUpdateInfoDAO.getByUserAndVINAndType(userEmail, vin, "NAC_SOFT"));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Same flow as doReloadRccUpdateInfo, with the NAC_MAPS key, lifetime and type.
     */
    private void doReloadNacMapsInfo(final String userEmail, final String vin) {
        long dateInSeconds = getDateLastUpdateForCar(context, BOUserService.REQUEST_GET_NAC_MAPS, vin);
        long timeLimit = timelimitNacMaps;
        if (reloadFromBO(dateInSeconds, timeLimit)) {
            try {
                api.getNacMapsUpdateInfo(vin, culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<CarUpdateInfoBO>>() {
                    @Override
                    public void onResponse(Call<BOResponse<CarUpdateInfoBO>> call, retrofit2.Response<BOResponse<CarUpdateInfoBO>> response) {
                        if (response.body() != null) {
                            onSuccesReloadCarUpdateInfo(response.isSuccessful(), response.body(), response.errorBody(), vin, userEmail, "NAC_MAPS", REQUEST_GET_NAC_MAPS);
                        } else {
                            sendUnexpectedError(new BOReloadCarUpdateInfoErrorEvent(vin));
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<CarUpdateInfoBO>> call, Throwable t) {
                        processError(t, new BOReloadCarUpdateInfoErrorEvent(vin));
                    }
                });
            } catch (Exception e) {
                sendUnexpectedError(new BOReloadCarUpdateInfoErrorEvent(vin), e);
            }
        } else {
            BOReloadCarUpdateInfoSuccessEvent event = new BOReloadCarUpdateInfoSuccessEvent(carUpdateInfoDAO.getByUserAndVINAndType(userEmail, vin, "NAC_MAPS"));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Public entry that maps a type string, ignoring case, to its timestamp key before checking
     * the errors. An unknown type does nothing.
     */
    public void checkErrorNoCarUpdateAvailableCheck(BOResponse bor, String userEmail, String vin, String type) {
        if ("RCC".equalsIgnoreCase(type)) {
            checkErrorNoCarUpdateAvailable(bor, userEmail, vin, type, REQUEST_GET_RCC);
        } else if ("NAC_SOFT".equalsIgnoreCase(type)) {
            checkErrorNoCarUpdateAvailable(bor, userEmail, vin, type, REQUEST_GET_NAC_SOFT);
        } else if ("NAC_MAPS".equalsIgnoreCase(type)) {
            checkErrorNoCarUpdateAvailable(bor, userEmail, vin, type, REQUEST_GET_NAC_MAPS);
        } else if ("MAPCARE".equalsIgnoreCase(type)) {
            checkErrorNoCarUpdateAvailable(bor, userEmail, vin, type, REQUEST_GET_MAPCARE);
        }
    }


    /**
     * Stores and posts the update info on success. On failure it checks whether the errors mean
     * that no update exists.
     */
    private void onSuccesReloadCarUpdateInfo(boolean successful, BOResponse<CarUpdateInfoBO> body, ResponseBody errorBody, String vin, String userEmail, String type, String key) {
        if (checkNoError(successful, body, errorBody, new BOReloadCarUpdateInfoErrorEvent(vin))) {
            // The timestamp is written before the row is stored.
            setDateLastUpdateForCar(context, key, vin);
            BOReloadCarUpdateInfoSuccessEvent event = new BOReloadCarUpdateInfoSuccessEvent(body.getSuccess());
            event.getInfoBO().setVin(vin);
            event.getInfoBO().setUserEmail(userEmail);
            event.getInfoBO().setType(type);
            // Each successful response is saved with status "UpdateAvailable", whatever the
            // payload says.
            event.getInfoBO().setStatus("UpdateAvailable");
            parseBOWarnings(body.getWarnings(), event);
            carUpdateInfoDAO.insertOrUpdate(event.getInfoBO());
            EventBus.getDefault().post(event);
        } else {
            // This runs after checkNoError has already handled its error event, so the codes below
            // can lead to a success event as well.
            checkErrorNoCarUpdateAvailable(body, userEmail, vin, type, key);
        }
    }

    /**
     * Turns codes 701, 702 and 706 into a stored placeholder row and a success event. Any other
     * code changes nothing.
     */
    private void checkErrorNoCarUpdateAvailable(BOResponse bor, String userEmail, String vin, String type, String key) {
        // A body without errors returns here, so no placeholder is written.
        if (bor.getErrors() == null) {
            return;
        }
        // Only the first entry of the map's iteration is examined. An empty map throws
        // NoSuchElementException, and a non-numeric key throws NumberFormatException.
        Map.Entry<String, String> entry = bor.getErrors().entrySet().iterator().next();
        int errorCode = Integer.parseInt(entry.getKey());
        // 701/702: no update available for this VIN, 706: service disabled
        if (701 == errorCode
                || 702 == errorCode
                || 706 == errorCode) {
            CarUpdateInfoBO mapCareInfo = new CarUpdateInfoBO();
            mapCareInfo.setType(type);
            mapCareInfo.setUserEmail(userEmail);
            mapCareInfo.setVin(vin);
            // With errors {"706": ...} the status is SERVICE_DISABLED; 701 or 702 gives
            // NoUpdateAvailable.
            if (706 == errorCode) {
                mapCareInfo.setStatus("SERVICE_DISABLED");
            } else {
                mapCareInfo.setStatus("NoUpdateAvailable");
            }
            // The placeholder is stored under the same type, user and VIN that the cached path
            // reads.
            carUpdateInfoDAO.insertOrUpdate(mapCareInfo);
            // Stamping the timestamp makes later requests serve this placeholder until the limit
            // passes.
            setDateLastUpdateForCar(context, key, vin);
            BOReloadCarUpdateInfoSuccessEvent event = new BOReloadCarUpdateInfoSuccessEvent(mapCareInfo);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Local read of the stored row for one type; may be null.
     */
    public CarUpdateInfoBO getCarUpdateInfo(String userEmail, String vin, String type) {

        return carUpdateInfoDAO.getByUserAndVINAndType(userEmail, vin, type);
    }

    /**
     * Local read of stored MapCare rows as a list.
     */
    public List<CarUpdateInfoBO> getCarUpdateInfoForMapcare(String userEmail, String vin, String type) {

        return carUpdateInfoDAO.getByUserAndVINAndTypeForMapcare(userEmail, vin, type);
    }


    /**
     * Returns the DAO's boolean result unchanged.
     */
    public boolean insertUpdateCarUpdateInfoDAO(CarUpdateInfoBO carUpdateInfoBO) {
        return carUpdateInfoDAO.insertOrUpdate(carUpdateInfoBO);
    }

    /**
     * Deletes rows by type and VIN for all users; cache timestamps are untouched.
     */
    public void deleteByCarUpdateInfoDAO(String type, String vin) {
        carUpdateInfoDAO.deleteByTypeAndVIN(type, vin);
    }

    /**
     * Unlike initialize, this accepts null.
     */
    @Override
    public void setCulture(String culture) {
        this.culture = culture;
    }

    /**
     * The next reloadFromBO call, for any cache, returns true and clears the flag.
     */
    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    // Reload when forced, never cached, or the cache (in seconds) is older than the time limit
    public boolean reloadFromBO(long dateLastUpdate, long timelimit) {
        // Worked example with dateLastUpdate 1000 and timelimit 3600: the result turns true once
        // the current time in seconds exceeds 4600, and at exactly 4600 it stays false.
        boolean result;
        // forceReload takes precedence over all timestamps.
        if (forceReload) {
            result = true;
            forceReload = false;
        } else if (dateLastUpdate == 0) {
            result = true;
        } else if (dateLastUpdate > 0 &&
                ((System.currentTimeMillis() / ONE_SECOND_IN_MILLIS) > (dateLastUpdate + timelimit))) {
            // A negative timestamp fails the > 0 test and ends in false.
            result = true;
        } else {
            // The cache is still within its time limit.
            result = false;
        }
        return result;
    }

    /**
     * Writes the current time in seconds under prefix + key + "_" + vin.
     */
    public void setDateLastUpdateForCar(Context context, String key, String vin) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_BOUSER_CACHE, Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the timestamp is on disk before the caller goes on.
        editor.putLong(PREF_LAST_UPDATE + key + "_" + vin, (System.currentTimeMillis() / ONE_SECOND_IN_MILLIS)).commit();
    }

    /**
     * Returns seconds since the epoch, or 0 when the key was never written.
     */
    public long getDateLastUpdateForCar(Context context, String key, String vin) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_BOUSER_CACHE, Context.MODE_PRIVATE);
        return settings.getLong(PREF_LAST_UPDATE + key + "_" + vin, 0);
    }

    /**
     * Removes the six per-car timestamps, each in its own commit, so the next request for each one
     * reloads. The brand news key and the stored rows are left alone.
     */
    public void resetCacheForCar(Context context, String vin) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_BOUSER_CACHE, Context.MODE_PRIVATE);
        preferences.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_MAINTENANCE + "_" + vin).commit();
        preferences.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_OPERATIONS + "_" + vin).commit();
        preferences.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_MAPCARE + "_" + vin).commit();
        preferences.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_RCC + "_" + vin).commit();
        preferences.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_NAC_MAPS + "_" + vin).commit();
        preferences.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_NAC_SOFT + "_" + vin).commit();
    }

    /**
     * Copies stored appointments to the new email; other stores keep the old address.
     */
    public void changeUserEmailDatabase(String currentEmail, String newEmail) {
        dealerAppointmentDAO.copyForEmail(currentEmail, newEmail);
    }

    /**
     * Unsubscribes the account. On success all local data for the user is wiped before the event
     * is posted.
     */
    public void unsubscribe(final String email) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.unsubscribe(culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<SimpleResponse>>() {

                @Override
                public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOUnsubscribeErrorEvent(email))) {

                        // Local wipe happens before the event, so subscribers see empty stores.
                        deleteData(email);

                        BOUnsubscribeSuccessEvent event = new BOUnsubscribeSuccessEvent(email);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable t) {
                    processError(t, new BOUnsubscribeErrorEvent(email));
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOUnsubscribeErrorEvent(email), e);
        }
    }

    /**
     * Deletes the user's maintenance steps, update info, technical checks, appointments and club
     * bookings, then clears every cache timestamp.
     */
    private void deleteData(String userEmail) {
        maintenanceStepDAO.delete(userEmail);
        carUpdateInfoDAO.deleteByUser(userEmail);
        technicalCheckDAO.deleteByUser(userEmail);
        dealerAppointmentDAO.delete(userEmail);
        clubBookingDAO.deleteByUser(userEmail);
        // Clearing the whole file also drops the brand news timestamp and the timestamps of every
        // car.
        context.getSharedPreferences(PREFERENCES_BOUSER_CACHE, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Removes local data for one car: steps, update info, smart-apps info, O2C info and connected
     * services, plus its six timestamps.
     */
    public void deleteDataForCar(final String userEmail, final String vin) {
        maintenanceStepDAO.delete(userEmail, vin);
        carUpdateInfoDAO.deleteByUserAndVIN(userEmail, vin);
        smartAppsCarInfoDAO.deleteByVin(vin);
        o2CVehicleInformationDAO.delete(vin);
        // Timestamps are reset after the DAO deletes, so the next request for each cache asks the
        // BO.
        resetCacheForCar(context, vin);
        carConnectedServicesDAO.deleteByVin(vin);
    }

    /**
     * isEvent chooses the events endpoint or the benefits endpoint; both post the same
     * BOGetClubOffersSuccessEvent with both filter lists and the offers.
     */
    public void getClubOffers(boolean isEvent, String IDBundle) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {
            if (isEvent) {
                api.getClubEvents(IDBundle, culture, new BaseBodyPost(this.tokenLogin, this.codeSite)).enqueue(new Callback<BOResponse<ClubInfo>>() {

                    @Override
                    public void onResponse(Call<BOResponse<ClubInfo>> call, retrofit2.Response<BOResponse<ClubInfo>> response) {
                        if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetClubOffersErrorEvent())) {

                            BOGetClubOffersSuccessEvent event = new BOGetClubOffersSuccessEvent(response.body().getSuccess().getFilters1(),
                                    response.body().getSuccess().getFilters2(), response.body().getSuccess().getOffers());

                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<ClubInfo>> call, Throwable t) {
                        processError(t, new BOGetClubOffersErrorEvent());
                    }
                });
            } else {
                api.getClubBenefits(IDBundle, culture, new BaseBodyPost(this.tokenLogin, this.codeSite)).enqueue(new Callback<BOResponse<ClubInfo>>() {

                    @Override
                    public void onResponse(Call<BOResponse<ClubInfo>> call, retrofit2.Response<BOResponse<ClubInfo>> response) {
                        if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetClubOffersErrorEvent())) {

                            BOGetClubOffersSuccessEvent event = new BOGetClubOffersSuccessEvent(response.body().getSuccess().getFilters1(),
                                    response.body().getSuccess().getFilters2(), response.body().getSuccess().getOffers());

                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<ClubInfo>> call, Throwable t) {
                        processError(t, new BOGetClubOffersErrorEvent());
                    }
                });
            }

        } catch (Exception e) {
            sendUnexpectedError(new BOGetClubOffersErrorEvent(), e);
        }
    }

    /**
     * Books a club event or benefit. On success a local ClubBookingBO is built from the arguments,
     * not from the response, then saved and posted.
     */
    public void bookClubOffer(final String userEmail, String vin, boolean isEvent, int IDOffer,
                              int status, Date bookDate, String notes) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            if (isEvent) {
                api.bookClubEvent(vin, IDOffer, culture, new BookClubEventBodyPost(this.tokenLogin, this.codeSite, status)).enqueue(new Callback<BOResponse<SimpleResponse>>() {

                    @Override
                    public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
                        if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOBookClubEventErrorEvent())) {

                            // An event booking stores only eventID, amount, user and creation
                            // time.
                            ClubBookingBO clubBookingBO = new ClubBookingBO();
                            clubBookingBO.setCreationDate(new Date());
                            clubBookingBO.setEventID(IDOffer);
                            // status is stored in the amount field.
                            clubBookingBO.setAmount(status);
                            clubBookingBO.setUserEmail(userEmail);
                            clubBookingDAO.insertOrUpdate(clubBookingBO);

                            BOBookClubEventSuccessEvent event = new BOBookClubEventSuccessEvent(clubBookingBO);
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable t) {
                        processError(t, new BOBookClubEventErrorEvent());
                    }
                });
            } else {
                api.bookClubBenefit(vin, IDOffer, culture, new BookClubEventBodyPost(this.tokenLogin, this.codeSite, status, bookDate, notes)).enqueue(new Callback<BOResponse<SimpleResponse>>() {

                    @Override
                    public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
                        if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOBookClubEventErrorEvent())) {

                            // A benefit booking also stores the booking date and notes that were
                            // sent in the body.
                            ClubBookingBO clubBookingBO = new ClubBookingBO();
                            clubBookingBO.setCreationDate(new Date());
                            clubBookingBO.setBenefitID(IDOffer);
                            clubBookingBO.setAmount(status);
                            clubBookingBO.setUserEmail(userEmail);
                            clubBookingBO.setDate(bookDate);
                            clubBookingBO.setComment(notes);
                            clubBookingDAO.insertOrUpdate(clubBookingBO);

                            BOBookClubEventSuccessEvent event = new BOBookClubEventSuccessEvent(clubBookingBO);
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable t) {
                        processError(t, new BOBookClubEventErrorEvent());
                    }
                });
            }

        } catch (Exception e) {
            sendUnexpectedError(new BOBookClubEventErrorEvent(), e);
        }
    }

    /**
     * Activates a club contract with a confirmation code and posts the converted contract.
     */
    public void activateClubContract(final String userEmail, final String vin, final String confirmationCode) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.activateClubContract(vin, culture, new ConfirmationContractBodyPost(tokenLogin, codeSite, confirmationCode)).enqueue(new Callback<BOResponse<ContractServiceInfo>>() {

                @Override
                public void onResponse(Call<BOResponse<ContractServiceInfo>> call, retrofit2.Response<BOResponse<ContractServiceInfo>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOContracConfirmationErrorEvent())) {

                        ContractServiceInfo contractServiceInfo = response.body().getSuccess();
                        UserContractMergeBO contractBO = ConversionBOHelper.toUserContractBO(vin, userEmail, contractServiceInfo);
                        // A null conversion is still posted, so subscribers must allow a null
                        // contract.
                        if (contractBO != null) {
                            contractBO.setType("club");
                        }
                        BOConfirmationContractSuccessEvent event = new BOConfirmationContractSuccessEvent(contractBO);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<ContractServiceInfo>> call, Throwable t) {
                    processError(t, new BOContracConfirmationErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOContracConfirmationErrorEvent(), e);
        }
    }

    /**
     * Fetches a basket by id and posts the raw mapping object without conversion.
     */
    public void getBasket(int basketID) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.getBasket(basketID, culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<Basket>>() {

                @Override
                public void onResponse(Call<BOResponse<Basket>> call, retrofit2.Response<BOResponse<Basket>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOBasketErrorEvent())) {

                        Basket basket = response.body().getSuccess();
                        BOBasketSuccessEvent event = new BOBasketSuccessEvent(basket);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<Basket>> call, Throwable t) {
                    processError(t, new BOBasketErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOBasketErrorEvent(), e);
        }
    }

    /**
     * Fetches the mobility pass for a VIN and posts the raw mapping object.
     */
    public void getMobilityPassV1(String vin) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {

            api.getMobilityPassV1(vin, culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<MobilityPassV1>>() {

                @Override
                public void onResponse(Call<BOResponse<MobilityPassV1>> call, retrofit2.Response<BOResponse<MobilityPassV1>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOMobilityPassV1ErrorEvent())) {

                        MobilityPassV1 mobilityPass = response.body().getSuccess();
                        BOMobilityPassV1SuccessEvent event = new BOMobilityPassV1SuccessEvent(mobilityPass);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<MobilityPassV1>> call, Throwable t) {
                    processError(t, new BOMobilityPassV1ErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOMobilityPassV1ErrorEvent(), e);
        }
    }

    /**
     * Local read; isUserBooking is passed through to the DAO.
     */
    public ClubBookingBO getClubBooking(String userEmail, int offerId, boolean isUserBooking) {
        return clubBookingDAO.getByUserAndID(userEmail, offerId, isUserBooking);
    }

    /**
     * Local read of the last stored car info for the VIN.
     */
    public CarInfoBO getSmartAppsCarInfoBO(String vin) {
        return smartAppsCarInfoDAO.getLastCarInfo(vin);
    }

    /**
     * Saves carInfoBO as given; the DAO call takes only the object.
     */
    public void updateSmartAppsCarInfo(String vin, CarInfoBO carInfoBO) {
        smartAppsCarInfoDAO.insertOrUpdate(carInfoBO);
    }

    /**
     * Sends the CEA multiprotocol value for a VIN.
     */
    public void updateCeaMultiprotocol(final String vin, final String ceaMultiprotocol) {
        if (!Connectivity.isOnline(context)) {
            // No exception is thrown here: a missing connection is reported through
            // sendNoConnectivityError.
            sendNoConnectivityError(new BOCeaWhitelistErrorEvent(), new NoConnectivityException());
            return;
        }
        try {
            api.updateCeaMultiprotocol(vin, culture, ceaMultiprotocol, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<UserVehicle>>() {
                @Override
                public void onResponse(Call<BOResponse<UserVehicle>> call, retrofit2.Response<BOResponse<UserVehicle>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOCeaWhitelistErrorEvent())) {
                        BOCeaWhitelistSuccessEvent event = new BOCeaWhitelistSuccessEvent();
                        event.setUserVehicle(response.body().getSuccess());
                        parseBOWarnings(response.body().getWarnings(), event);

                        EventBus.getDefault().post(event);
                    } else {
                        // When the BO rejects the value, it is saved locally for the VIN. A
                        // transport failure in onFailure stores nothing.
                        if (!TextUtils.isEmpty(vin)) {
                            multiprotocolCeaDAO.insertOrUpdate(new MultiprotocolCeaBO(vin, ceaMultiprotocol));
                        }
                        sendUnexpectedError(new BOCeaWhitelistErrorEvent());
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable t) {
                    processError(t, new BOCeaWhitelistErrorEvent());
                }
            });
        } catch (Exception e) {
            sendUnexpectedError(new BOCeaWhitelistErrorEvent(), e);
        }
    }

    /**
     * Callback-based: results go to the callback, never to the event bus.
     */
    public void getRecallCampaign(String vin, final BOGetRecallCampaignCallback callback) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {
            api.getRecallCampaign(vin, culture, new BaseBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<RecallCampaign>>() {
                @Override
                public void onResponse(Call<BOResponse<RecallCampaign>> call, retrofit2.Response<BOResponse<RecallCampaign>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetRecallCampaignErrorEvent())) {
                        callback.getRecallCampaignSuccess(response.body().getSuccess());
                    } else if (response.body() != null) {
                        callback.getRecallCampaignError(new BOGetRecallCampaignErrorEvent(response.body().getErrors()));
                    } else {
                        callback.getRecallCampaignError(new BOGetRecallCampaignErrorEvent());
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<RecallCampaign>> call, Throwable t) {
                    callback.getRecallCampaignError(new BOGetRecallCampaignErrorEvent());
                }
            });
        } catch (Exception e) {
            // A failure to build or enqueue passes the exception to the callback.
            callback.getRecallCampaignError(new BOGetRecallCampaignErrorEvent(e));
        }
    }

    public MultiprotocolCeaBO getMultiprotocolCeaByVin(String vin) {
        return multiprotocolCeaDAO.getMultiprotocolCeaByVin(vin);
    }

    public void deleteMultiprotocolCeaByVin(String vin) {
        multiprotocolCeaDAO.deleteByVin(vin);
    }

    /**
     * Posts the vehicle information from the body on any response.
     */
    @Deprecated
    public void getLevVehicle(String vin) {

        try {
            api.getLevVehicle(vin, culture, new LevBodyPost(tokenLogin, codeSite)).enqueue(new Callback<BOResponse<LRRVehicleInformation>>() {
                @Override
                public void onResponse(Call<BOResponse<LRRVehicleInformation>> call, retrofit2.Response<BOResponse<LRRVehicleInformation>> response) {
                    // No checkNoError runs here, so an unsuccessful response with a null body
                    // throws inside the callback.
                    BoGetLevVehicleSuccessEvent event = new BoGetLevVehicleSuccessEvent(response.body().getSuccess());
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(Call<BOResponse<LRRVehicleInformation>> call, Throwable t) {
                    processError(t, new BOGetLevVehicleErrorEvent());
                }
            });

        } catch (Exception e) {
            sendUnexpectedError(new BOGetLevVehicleErrorEvent(), e);
        }
    }

    /**
     * Sends the enum ordinal, so reordering LRRChargingState constants changes the value sent to
     * the BO.
     */
    public void setChargingState(String vin, LRRChargingState chargingState) {
        try {
            // The state name "chargingState" selects which vehicle state the value applies to.
            api.setVehicleState(vin, culture, new LevSetStateBodyPost(this.tokenLogin, this.codeSite, "chargingState", chargingState.ordinal()))
                    .enqueue(new Callback<BOResponse<LRRVehicleInformation>>() {
                        @Override
                        public void onResponse(Call<BOResponse<LRRVehicleInformation>> call, retrofit2.Response<BOResponse<LRRVehicleInformation>> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOSetChargingStateErrorEvent())) {
                                BoGetLevVehicleSuccessEvent event = new BoGetLevVehicleSuccessEvent(response.body().getSuccess());
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(Call<BOResponse<LRRVehicleInformation>> call, Throwable t) {
                            processError(t, new BOSetChargingStateErrorEvent());
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOSetChargingStateErrorEvent(), e);
        }
    }

    /**
     * Same flow as setChargingState with "preconditionState" and the LRRPrecondState ordinal,
     * posting the updated vehicle as a BoGetLevVehicleSuccessEvent.
     */
    public void setPrecondState(String vin, LRRPrecondState precondState) {
        try {
            api.setVehicleState(vin, culture, new LevSetStateBodyPost(this.tokenLogin, this.codeSite, "preconditionState", precondState.ordinal()))
                    .enqueue(new Callback<BOResponse<LRRVehicleInformation>>() {
                        @Override
                        public void onResponse(Call<BOResponse<LRRVehicleInformation>> call, retrofit2.Response<BOResponse<LRRVehicleInformation>> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOSetPrecondStateErrorEvent())) {
                                BoGetLevVehicleSuccessEvent event = new BoGetLevVehicleSuccessEvent(response.body().getSuccess());
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(Call<BOResponse<LRRVehicleInformation>> call, Throwable t) {
                            processError(t, new BOSetPrecondStateErrorEvent());
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOSetPrecondStateErrorEvent(), e);
        }
    }

    /**
     * Sets the charging schedule; the body carries chargingTime, 0 and the schedule type
     * "charging".
     */
    public void setChargingTime(String vin, String chargingTime) {
        try {
            // The response body is posted without an error check, as in getLevVehicle.
            api.setSchedule(vin, culture, new LevSetScheduleBodyPost(this.tokenLogin, this.codeSite, chargingTime, 0, "charging"))
                    .enqueue(new Callback<BOResponse<LRRVehicleInformation>>() {
                        @Override
                        public void onResponse(Call<BOResponse<LRRVehicleInformation>> call, retrofit2.Response<BOResponse<LRRVehicleInformation>> response) {
                            BoGetLevVehicleSuccessEvent event = new BoGetLevVehicleSuccessEvent(response.body().getSuccess());
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onFailure(Call<BOResponse<LRRVehicleInformation>> call, Throwable t) {
                            processError(t, new BOSetChargingTimeErrorEvent());
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOSetChargingTimeErrorEvent(), e);
        }
    }

    /**
     * Sends new preconditioning settings and posts the returned vehicle information.
     */
    public void updatePrecondInformation(String vin, LRRPrecondInformation precondInformation) {
        try {
            api.updatePrecondInformation(vin, culture, new LevUpdatePrecondInfoBodyPost(this.tokenLogin, this.codeSite, precondInformation))
                    .enqueue(new Callback<BOResponse<LRRVehicleInformation>>() {
                        @Override
                        public void onResponse(Call<BOResponse<LRRVehicleInformation>> call, retrofit2.Response<BOResponse<LRRVehicleInformation>> response) {
                            BoGetLevVehicleSuccessEvent event = new BoGetLevVehicleSuccessEvent(response.body().getSuccess());
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onFailure(Call<BOResponse<LRRVehicleInformation>> call, Throwable t) {
                            processError(t, new BOUpdatePrecondInfoErrorEvent());
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOUpdatePrecondInfoErrorEvent(), e);
        }
    }

    /**
     * Deletes a trusted phone number for a VIN and posts the Boolean the BO returns.
     */
    public void deleteTrustedPhoneNumber(String vin, String phoneNumber) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        try {
            // Culture is the only path argument; the VIN travels in the body.
            api.deleteConfidencePhoneNumber(culture, new LevDeleteTrustedPhoneBodyPost(tokenLogin, codeSite, phoneNumber, vin))
                    .enqueue(new Callback<BOResponse<Boolean>>() {
                        @Override
                        public void onResponse(Call<BOResponse<Boolean>> call, retrofit2.Response<BOResponse<Boolean>> response) {
                            if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOLevDeleteTrustedPhoneErrorEvent())) {
                                BOLevDeleteTrustedPhoneSuccessEvent event = new BOLevDeleteTrustedPhoneSuccessEvent(response.body().getSuccess());
                                parseBOWarnings(response.body().getWarnings(), event);
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(Call<BOResponse<Boolean>> call, Throwable t) {
                            processError(t, new BOLevDeleteTrustedPhoneErrorEvent());
                        }
                    });

        } catch (Exception e) {
            sendUnexpectedError(new BOLevDeleteTrustedPhoneErrorEvent(), e);
        }
    }

    /**
     * Offline, it posts MaintenanceDetailsErrorEvent and then throws, so both event subscribers
     * and the caller learn of it.
     */
    public void getMaintenanceDetails() throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            // Posted before the throw, so subscribers see the error even when the caller swallows
            // the exception.
            EventBus.getDefault().post(new MaintenanceDetailsErrorEvent());
            throw new NoConnectivityException();
        }

        try {

            api.getMaintenanceDetails(culture).enqueue(new Callback<BOResponse<MaintenanceDetailsResponseBO>>() {
                @Override
                public void onResponse(Call<BOResponse<MaintenanceDetailsResponseBO>> call, retrofit2.Response<BOResponse<MaintenanceDetailsResponseBO>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new MaintenanceDetailsErrorEvent())) {
                        MaintenanceDetailsSuccessEvent event = new MaintenanceDetailsSuccessEvent(response.body().getSuccess());
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<MaintenanceDetailsResponseBO>> call, Throwable t) {
                    processError(t, new MaintenanceDetailsErrorEvent());
                }
            });

        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getMaintenanceDetails", e.toString(), e);
            sendUnexpectedError(new MaintenanceDetailsErrorEvent(), e);
        }
    }

    /**
     * Fetches the SFID, stores it with a local timestamp when it is not empty, and posts the
     * response.
     */
    public void getSFIDDetails() throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            EventBus.getDefault().post(new SFIDDetailsErrorEvent());
            throw new NoConnectivityException();
        }

        try {

            api.getSFID(culture, new BaseBodyPost(this.tokenLogin, this.codeSite)).enqueue(new Callback<BOResponse<SFIDResponseBO>>() {

                @Override
                public void onResponse(Call<BOResponse<SFIDResponseBO>> call, retrofit2.Response<BOResponse<SFIDResponseBO>> response) {
                    if (checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new SFIDDetailsErrorEvent())) {

                        SFIDExtraBO sfidExtraBO = new SFIDExtraBO();
                        sfidExtraBO.setSfid(response.body().getSuccess().getSf_id());
                        // The timestamp uses the device's default time zone in "yyyy-MM-dd
                        // HH:mm:ss" form.
                        sfidExtraBO.setSfidTimeStamp("" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));

                        // An empty SFID is not stored, but the success event is still posted.
                        if (!(sfidExtraBO.getSfid()).equalsIgnoreCase("")) {
                            sfidDetailsDAO.insertOrUpdate(sfidExtraBO);
                        }

                        SFIDDetailsSuccessEvent event = new SFIDDetailsSuccessEvent(response.body().getSuccess());
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<SFIDResponseBO>> call, Throwable t) {
                    processError(t, new SFIDDetailsErrorEvent());
                }
            });

        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getSFIDDetails", e.toString(), e);
            sendUnexpectedError(new SFIDDetailsErrorEvent(), e);
        }
    }

    /**
     * Local read of the stored SFID record.
     */
    public SFIDExtraBO getSfidExtraBO() {
        return sfidDetailsDAO.getSfidExtraBO();
    }

    /**
     * Local read of the extra car list.
     */
    public List<UserCarMergeBO> getCarExtraList() {
        return carExtraDAO.getCarExtraList();
    }

    public void deleteAllData() {
        carExtraDAO.deleteAllData();
    }

    /**
     * Local read of all stored extra contracts.
     */
    public List<UserContractMergeBO> getUserContractsList() {
        return userContractsExtraDAO.getAllUserContracts();
    }

    public void deleteAllUserContractData() {
        userContractsExtraDAO.deleteAllData();
    }

    /**
     * Local read of the stored user.
     */
    public UserMergeBO getUserMergeBO() {
        return userDAO.getUserBO();
    }

    public void deleteAllUserData() {
        userDAO.deleteAllData();
    }

    /**
     * Brand set by initialize, or null if it was never given.
     */
    public EnumCarMaker getBrand() {
        return brand;
    }

    /**
     * Token last set by setTokens.
     */
    public String getTokenLogin() {
        return tokenLogin;
    }

    public String getCodeSite() {
        return codeSite;
    }
}
