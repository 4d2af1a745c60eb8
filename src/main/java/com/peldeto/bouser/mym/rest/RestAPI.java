/*
 * Declares the back-office HTTP endpoints as a Retrofit interface; Retrofit generates the
 * implementation, and each method returns a Call that sends one request when executed or enqueued.
 * The reply is converted by the Retrofit instance's converter into a BOResponse wrapper around the
 * declared payload type. Every method takes a culture query parameter. Paths under /user/ and
 * /product/ are POSTs with a request body, while service, vehicle, content and availability
 * lookups are GETs with only URL parameters. The interface holds no state; the base URL and
 * converters come from the Retrofit instance that creates it.
 */
package com.peldeto.bouser.mym.rest;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.MaintenanceDetailsResponseBO;
import com.peldeto.bouser.mym.bo.SFIDResponseBO;
import com.peldeto.bouser.mym.rest.mapping.Agenda;
import com.peldeto.bouser.mym.rest.mapping.Assistance;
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
import com.peldeto.bouser.mym.rest.mapping.post.AssistanceBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.BaseBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.BookClubEventBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.ChangePasswordBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.ConfirmationContractBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.LevDeleteTrustedPhoneBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.MaintenanceInfoBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.MaintenancePerformedBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.RequestAppointmentBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateContractsBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateUserDealerBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateUserProfileBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateVehicleInfoBodyPost;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestAPI {

    /**
     * A GET has no body, so Retrofit sends the declared Content-Type as a plain request header.
     * backDate is a primitive long and is always present in the query. The raw BOResponse type
     * gives the converter no payload type to bind to.
     */
    @GET("/api/v1/services/valet/mission/back")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse> backMissionServiceValet(@Query("culture") String culture,
                                             @Query("email") String email,
                                             @Query("backDate") long backDate);

    /**
     * pdv is the only lookup key besides culture; passing null sends a request with culture alone.
     */
    @GET("/api/v1/services/pud/check")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse> checkPudServices(@Query("culture") String culture,
                                      @Query("pdv") String pdv);


    /**
     * Takes the first eight parameters of createMissionServiceValet, with the same query names and
     * order, so a checked offer can be turned into a mission with the same values. A null voucher
     * is omitted from the URL rather than sent empty.
     */
    @GET("/api/v1/services/valet/offer/check")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse<Offer>> checkOfferServiceValet(@Query("culture") String culture,
                                                   @Query("dropDate") long dropDate,
                                                   @Query("backDate") long backDate,
                                                   @Query("street") String street,
                                                   @Query("zip_code") String zipCode,
                                                   @Query("city") String city,
                                                   @Query("voucher") String voucher,
                                                   @Query("email") String email);

    /**
     * Only email identifies whose missions are listed, and the payload is a list of Mission.
     */
    @GET("/api/v1/services/valet/mission/check")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse<List<Mission>>> checkMissionServiceValet(@Query("culture") String culture,
                                                             @Query("email") String email);


    /**
     * Everything goes in the URL query string of a GET, including name, mobile and vin. The first
     * eight parameters match checkOfferServiceValet, and six identity and vehicle fields follow
     * them. Any null string field is left out of the URL.
     */
    @GET("/api/v1/services/valet/mission/create")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse> createMissionServiceValet(@Query("culture") String culture,
                                               @Query("dropDate") long dropDate,
                                               @Query("backDate") long backDate,
                                               @Query("street") String street,
                                               @Query("zip_code") String zipCode,
                                               @Query("city") String city,
                                               @Query("voucher") String voucher,
                                               @Query("email") String email,
                                               @Query("civility") String civility,
                                               @Query("lastName") String lastName,
                                               @Query("firstName") String firstName,
                                               @Query("mobile") String mobile,
                                               @Query("vin") String vin,
                                               @Query("model") String model);

    /**
     * The registration is a path segment and is URL-encoded, so spaces or slashes in it cannot
     * split the path. This lookup uses the v2 prefix, while the VIN lookup below uses v1. width is
     * always sent, even when zero.
     */
    @GET("/api/v2/vehicle/immat/{immat}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse<UserVehicle>> getImmatGenericInfo(@Path("immat") String immat,
                                                      @Query("culture") String culture,
                                                      @Query("width") int width);

    /**
     * Returns the same UserVehicle payload as getImmatGenericInfo, keyed by VIN instead of
     * registration; the two differ only in path and API version.
     */
    @GET("/api/v1/vehicle/{vin}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse<UserVehicle>> getVINGenericInfo(@Path("vin") String vin,
                                                    @Query("culture") String culture,
                                                    @Query("width") int width);

    /**
     * Because a Content-Type is declared and a body is present, Retrofit overrides the converter's
     * media type for the body with the declared one. The same applies to every annotated POST
     * below.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/phone/trustedPhoneNumber/delete")
    Call<BOResponse<Boolean>> deleteConfidencePhoneNumber(@Query("culture") String culture,
                                                          @Body LevDeleteTrustedPhoneBodyPost levDeleteTrustedPhoneBodyPost);

    /**
     * Callers get a deprecation warning at compile time. This method shares the
     * /api/v1/user/remotelev/mocks/{vin} prefix, the BaseBodyPost body and the
     * LRRVehicleInformation payload with the next three methods.
     */
    @Deprecated
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/remotelev/mocks/{vin}")
    Call<BOResponse<LRRVehicleInformation>> getLevVehicle(@Path("vin") String vin,
                                                          @Query("culture") String culture,
                                                          @Body BaseBodyPost baseBodyPost);


    /**
     * The URL carries only vin and culture, so any requested state has to travel in the
     * BaseBodyPost body. The reply has the same LRRVehicleInformation type as getLevVehicle.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/remotelev/mocks/{vin}/update/state")
    Call<BOResponse<LRRVehicleInformation>> setVehicleState(@Path("vin") String vin,
                                                            @Query("culture") String culture,
                                                            @Body BaseBodyPost baseBodyPost);

    /**
     * Same shape as setVehicleState; only the final path segment, setTime, differs.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/remotelev/mocks/{vin}/setTime")
    Call<BOResponse<LRRVehicleInformation>> setSchedule(@Path("vin") String vin,
                                                        @Query("culture") String culture,
                                                        @Body BaseBodyPost baseBodyPost);

    /**
     * Same shape as setVehicleState; only the final path segment, setPreconditionInformation,
     * differs.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/remotelev/mocks/{vin}/setPreconditionInformation")
    Call<BOResponse<LRRVehicleInformation>> updatePrecondInformation(@Path("vin") String vin,
                                                                     @Query("culture") String culture,
                                                                     @Body BaseBodyPost baseBodyPost);

    /**
     * cgu is a boxed Long, so null omits it from the query, while width is a primitive int and
     * always goes out. For example, width 0 with cgu null yields only culture=…&width=0 after the
     * path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user")
    Call<BOResponse<UserInfo>> getUserData(@Query("culture") String culture,
                                           @Body BaseBodyPost baseBodyPost,
                                           @Query("width") int width,
                                           @Query("cgu") Long cgu);

    /**
     * Uses the same UserInfo payload type as getUserData, but sends no width or cgu parameters.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/profile")
    Call<BOResponse<UserInfo>> getUserProfile(@Query("culture") String culture,
                                              @Body BaseBodyPost baseBodyPost);

    /**
     * The order id is a path segment, so a null id fails when the request is built instead of
     * being skipped.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/orders/{id}")
    Call<BOResponse<Order>> getUserOrder(@Path("id") String id,
                                         @Query("culture") String culture,
                                         @Body BaseBodyPost baseBodyPost);

    /**
     * width is the only parameter besides culture and the body; the reply is the whole vehicle
     * list.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles")
    Call<BOResponse<List<UserVehicle>>> listVehicles(@Query("culture") String culture,
                                                     @Body BaseBodyPost baseBodyPost,
                                                     @Query("width") int width);

    /**
     * AddVehicleBodyPost is the only input besides culture, since the path has no vehicle key. The
     * reply is the single added vehicle.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/add")
    Call<BOResponse<UserVehicle>> addVehicle(@Query("culture") String culture,
                                             @Body AddVehicleBodyPost addVehicleBodyPost);


    /**
     * The vin in the path selects the vehicle, and UpdateVehicleInfoBodyPost carries the edits.
     * The reply has the same UserVehicle type as addVehicle.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/edit")
    Call<BOResponse<UserVehicle>> updateVehicleInfo(@Path("vin") String vin,
                                                    @Query("culture") String culture,
                                                    @Body UpdateVehicleInfoBodyPost updateVehicleInfoBodyPost);

    /**
     * This relative URL has no leading slash, so Retrofit resolves it against the base URL's path
     * instead of the host root. The argument named vin fills the {oid} segment.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1/user/vehicles/{oid}/oiddelete")
        // for orderid delete ( user vehicle )
    Call<BOResponse<List<UserVehicle>>> deleteOrderVehicle(@Path("oid") String vin,
                                                           @Query("culture") String culture,
                                                           @Body BaseBodyPost baseBodyPost);


    /**
     * Ends in /remove and returns the vehicle list type. hardDeleteVehicle has the same signature
     * and differs only in its /delete segment.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/remove")
    Call<BOResponse<List<UserVehicle>>> deleteVehicle(@Path("vin") String vin,
                                                      @Query("culture") String culture,
                                                      @Body BaseBodyPost baseBodyPost);

    /**
     * dateMMX is a plain string query value, formatted by the caller. A null dateMMX is omitted.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/cea")
    Call<BOResponse<UserVehicle>> updateCeaMultiprotocol(@Path("vin") String vin,
                                                         @Query("culture") String culture,
                                                         @Query("dateMMX") String dateMMX,
                                                         @Body BaseBodyPost baseBodyPost);

    /**
     * Identical signature to deleteVehicle, so a wrong choice between them still compiles; only
     * the final path segment tells them apart.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/delete")
    Call<BOResponse<List<UserVehicle>>> hardDeleteVehicle(@Path("vin") String vin,
                                                          @Query("culture") String culture,
                                                          @Body BaseBodyPost baseBodyPost);

    /**
     * rrdi and siteGeo are optional query values that are dropped when null.
     * MaintenanceInfoBodyPost is the same body type getMaintenanceInfoOV sends.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/maintenance")
    Call<BOResponse<GetMaintenanceInfo>> getMaintenanceInfo(@Path("vin") String vin,
                                                            @Query("culture") String culture,
                                                            @Body MaintenanceInfoBodyPost maintenanceInfoBodyPost,
                                                            @Query("rrdi") String rrdi,
                                                            @Query("siteGeo") String siteGeo);

    @POST("/api/v1/user/vehicles/{vin}/maintenance/performed/{mid}/remove")
    Call<BOResponse<SimpleResponse>> removeMaintenancePerformed(@Path("vin") String vin,
                                                                @Path("mid") long mid,
                                                                @Query("culture") String culture,
                                                                @Query("type") String type,
                                                                @Body BaseBodyPost baseBodyPost);

    /**
     * Like the remove call, this has no declared Content-Type. It posts to the collection path
     * without an id, and its payload is the nested GetMaintenanceInfo.Performed type.
     */
    @POST("/api/v1/user/vehicles/{vin}/maintenance/performed")
    Call<BOResponse<GetMaintenanceInfo.Performed>> updateMaintenancePerformed(@Path("vin") String vin,
                                                                              @Query("culture") String culture,
                                                                              @Query("type") String type,
                                                                              @Body MaintenancePerformedBodyPost maintenancePerformedBodyPost);

    /**
     * Takes the same body type as getMaintenanceInfo but returns MaintenanceInfoOV, at the
     * /maintenance/ov sub-path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/maintenance/ov")
    Call<BOResponse<MaintenanceInfoOV>> getMaintenanceInfoOV(@Path("vin") String vin,
                                                             @Query("culture") String culture,
                                                             @Body MaintenanceInfoBodyPost maintenanceInfoBodyPost);

    /**
     * Both club reads use the same ClubInfo payload type; only the last path segment, benefits or
     * events, differs.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/club/benefits")
    Call<BOResponse<ClubInfo>> getClubBenefits(@Path("vin") String vin,
                                               @Query("culture") String culture,
                                               @Body BaseBodyPost baseBodyPost);

    /**
     * Mirrors getClubBenefits with the events segment.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/club/events")
    Call<BOResponse<ClubInfo>> getClubEvents(@Path("vin") String vin,
                                             @Query("culture") String culture,
                                             @Body BaseBodyPost baseBodyPost);


    /**
     * Posts AssistanceBodyPost to the vehicle's assistance path. getInfoForAssistance reads one
     * record under the same path using a string id.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/assistance")
    Call<BOResponse<Assistance>> sendInfoForAssistance(@Path("vin") String vin,
                                                       @Query("culture") String culture,
                                                       @Body AssistanceBodyPost assistanceBodyPost);

    /**
     * id is a string path segment, so it is URL-encoded and must not be null.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/assistance/{id}")
    Call<BOResponse<Assistance>> getInfoForAssistance(@Path("vin") String vin,
                                                      @Path("id") String id,
                                                      @Query("culture") String culture,
                                                      @Body BaseBodyPost baseBodyPost);

    /**
     * Returns only the nested UserInfo.Profile part instead of the full UserInfo.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/profile/edit")
    Call<BOResponse<UserInfo.Profile>> updateUserProfile(@Query("culture") String culture,
                                                         @Body UpdateUserProfileBodyPost updateUserProfileBodyPost);


    /**
     * Takes only vin and the standard body, and returns a RecallCampaign.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/recallCampaigns")
    Call<BOResponse<RecallCampaign>> getRecallCampaign(@Path("vin") String vin,
                                                       @Query("culture") String culture,
                                                       @Body BaseBodyPost baseBodyPost);

    /**
     * The payload is the nested UserInfo.Dealers type, not a list of UserDealer.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/dealers")
    Call<BOResponse<UserInfo.Dealers>> getUserDealers(@Query("culture") String culture,
                                                      @Body BaseBodyPost baseBodyPost);

    /**
     * The reply is the single UserDealer.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/dealers/add")
    Call<BOResponse<UserDealer>> addUserDealer(@Query("culture") String culture,
                                               @Body UpdateUserDealerBodyPost updateUserDealerBodyPost);

    /**
     * Both type and siteGeo are path segments, so both must be non-null. Each is URL-encoded
     * separately into its own segment.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/dealers/{type}/{siteGeo}/remove")
    Call<BOResponse<UserDealer>> removeUserDealer(@Path("type") String type,
                                                  @Path("siteGeo") String siteGeo,
                                                  @Query("culture") String culture,
                                                  @Body BaseBodyPost baseBodyPost);


    /**
     * UpdateContractsBodyPost carries the data for the /contracts/bta path. The reply is the
     * ContractServiceInfo type that activateClubContract also returns.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/contracts/bta")
    Call<BOResponse<ContractServiceInfo>> updateUserContractBTACodeSecure(@Path("vin") String vin,
                                                                          @Query("culture") String culture,
                                                                          @Body UpdateContractsBodyPost updateContractsBodyPost);

    /**
     * Sends ConfirmationContractBodyPost rather than the base body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/contracts/club/activate")
    Call<BOResponse<ContractServiceInfo>> activateClubContract(@Path("vin") String vin,
                                                               @Query("culture") String culture,
                                                               @Body ConfirmationContractBodyPost confirmationContractBodyPost);

    /**
     * Lists the contracts of one vehicle as a UserContracts payload.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/contracts")
    Call<BOResponse<UserContracts>> getUserContracts(@Path("vin") String vin,
                                                     @Query("culture") String culture,
                                                     @Body BaseBodyPost baseBodyPost);

    /**
     * The path ends in flexilease, while the payload type is MobilityPassV1.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/contracts/flexilease")
    Call<BOResponse<MobilityPassV1>> getMobilityPassV1(@Path("vin") String vin,
                                                       @Query("culture") String culture,
                                                       @Body BaseBodyPost baseBodyPost);

    /**
     * The relative URL ends with a literal question mark. Retrofit appends the culture query after
     * it, giving sfid.json?culture=….
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/c1st/sfid.json?")
    Call<BOResponse<SFIDResponseBO>> getSFID(@Query("culture") String culture,
                                             @Body BaseBodyPost baseBodyPost);

    /**
     * timestamp is a boxed Long path value, so null makes request building throw, unlike a null
     * Long query such as cgu. The raw BOResponse leaves the payload untyped.
     */
    @GET("/api/v1/content/universe/{timestamp}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse> getBrandNewsCount(@Path("timestamp") Long timestamp,
                                       @Query("culture") String culture);


    /**
     * type is an optional query filter that is dropped when null. The payload is a list of
     * PlayList.
     */
    @GET("/api/v1/vehicle/{vin}/videos")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse<List<PlayList>>> getVideos(@Path("vin") String vin,
                                               @Query("culture") String culture,
                                               @Query("type") String type);

    /**
     * The only input is culture, appended after the trailing question mark in the path.
     */
    @GET("/api/v1/availability/settings.json?")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<BOResponse<MaintenanceDetailsResponseBO>> getMaintenanceDetails(@Query("culture") String culture);

    /**
     * This call and the next two single-update lookups share the same signature and
     * CarUpdateInfoBO payload; they differ only in path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/nac/carto")
    Call<BOResponse<CarUpdateInfoBO>> getNacMapsUpdateInfo(@Path("vin") String vin,
                                                           @Query("culture") String culture,
                                                           @Body BaseBodyPost baseBodyPost);

    /**
     * Mirrors getNacMapsUpdateInfo at the /rcc path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/rcc")
    Call<BOResponse<CarUpdateInfoBO>> getRccUpdateInfo(@Path("vin") String vin,
                                                       @Query("culture") String culture,
                                                       @Body BaseBodyPost baseBodyPost);

    /**
     * Unlike the v1 update lookups around it, this v2 endpoint returns a list of CarUpdateInfoBO.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v2/user/vehicles/{vin}/mapcare")
    Call<BOResponse<List<CarUpdateInfoBO>>> getMapCareInfo(@Path("vin") String vin,
                                                           @Query("culture") String culture,
                                                           @Body BaseBodyPost baseBodyPost);

    /**
     * Mirrors getNacMapsUpdateInfo at the /nac/soft path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/nac/soft")
    Call<BOResponse<CarUpdateInfoBO>> getNacSoftUpdateInfo(@Path("vin") String vin,
                                                           @Query("culture") String culture,
                                                           @Body BaseBodyPost baseBodyPost);

    /**
     * siteGeo is declared before vin, but Retrofit binds path values by name, so the URL still has
     * vin first. Swapping the two arguments at a call site compiles silently.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v2/user/vehicles/{vin}/packages/{siteGeo}/operations")
    Call<BOResponse<OperationForfait>> getOperations(@Path("siteGeo") String siteGeo,
                                                     @Path("vin") String vin,
                                                     @Query("culture") String culture,
                                                     @Body BaseBodyPost baseBodyPost);

    /**
     * Same path shape and name binding as getOperations. age is an int and distance a long, and
     * both are always sent; for example, 0 and 0 still appear as age=0&distance=0.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v2/user/vehicles/{vin}/packages/{siteGeo}/entretien")
    Call<BOResponse<OperationForfait>> getOperationsForMaintenanceStep(@Path("siteGeo") String siteGeo,
                                                                       @Path("vin") String vin,
                                                                       @Query("culture") String culture,
                                                                       @Body BaseBodyPost baseBodyPost,
                                                                       @Query("age") int age,
                                                                       @Query("distance") long distance);

    /**
     * from and to are passed as strings in the caller's own format and are omitted when null.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v2/user/rdv/agenda/{siteGeo}")
    Call<BOResponse<Agenda>> getAppointmentAgenda(@Path("siteGeo") String siteGeo,
                                                  @Query("culture") String culture,
                                                  @Body BaseBodyPost baseBodyPost,
                                                  @Query("from") String from,
                                                  @Query("to") String to);

    /**
     * id is a primitive int written into the path. Like event booking, this sends the booking's
     * body: the chosen date and notes with the ticket and site code.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/club/benefits/{id}/booking")
    Call<BOResponse<SimpleResponse>> bookClubBenefit(@Path("vin") String vin,
                                                     @Path("id") int id,
                                                     @Query("culture") String culture,
                                                     @Body BookClubEventBodyPost bookClubEventBodyPost);

    /**
     * Uses the same BookClubEventBodyPost and int id as bookClubBenefit; the path differs only in
     * events versus benefits.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/vehicles/{vin}/club/events/{id}/booking")
    Call<BOResponse<SimpleResponse>> bookClubEvent(@Path("vin") String vin,
                                                   @Path("id") int id,
                                                   @Query("culture") String culture,
                                                   @Body BookClubEventBodyPost bookClubEventBodyPost);

    /**
     * Needs only the standard body and culture, and returns a SimpleResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/profile/unsubscribe")
    Call<BOResponse<SimpleResponse>> unsubscribe(@Query("culture") String culture,
                                                 @Body BaseBodyPost baseBodyPost);

    /**
     * The path takes siteGeo then vin, in the same order as the parameters, each bound by name.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v2/user/rdv/confirm/{siteGeo}/{vin}")
    Call<BOResponse<Rdv>> requestAppointment(@Path("siteGeo") String siteGeo,
                                             @Path("vin") String vin,
                                             @Query("culture") String culture,
                                             @Body RequestAppointmentBodyPost requestAppointmentBodyPost);

    /**
     * basketId is a primitive int, so it can never be null, and 0 is sent as /detail/0.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/rdv/detail/{basketId}")
    Call<BOResponse<Basket>> getBasket(@Path("basketId") int basketId,
                                       @Query("culture") String culture,
                                       @Body BaseBodyPost baseBodyPost);

    /**
     * The /user/reviews path adds an optional type query. The vehicle variant below uses
     * /product/reviews and has no type.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/reviews/{vin}")
    Call<BOResponse<AdvisorReviewConfigurationBO>> getAdvisorDealerReviewConfiguration(@Path("vin") String vin,
                                                                                       @Query("culture") String culture,
                                                                                       @Body BaseBodyPost baseBodyPost,
                                                                                       @Query("type") String type);

    /**
     * Returns the same configuration type as the dealer variant, at the /product/ path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/product/reviews/{vin}")
    Call<BOResponse<AdvisorReviewConfigurationBO>> getAdvisorVehicleReviewConfiguration(@Path("vin") String vin,
                                                                                        @Query("culture") String culture,
                                                                                        @Body BaseBodyPost baseBodyPost);

    /**
     * The dealer and vehicle review submissions share AdvisorReviewBodyPost and differ only in
     * their user or product path prefix.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/reviews/{vin}/service")
    Call<BOResponse<SimpleResponse>> sendAdvisorDealerReview(@Path("vin") String vin,
                                                             @Query("culture") String culture,
                                                             @Body AdvisorReviewBodyPost advisorReviewBodyPost);

    /**
     * Mirrors sendAdvisorDealerReview under /product/reviews.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/product/reviews/{vin}/service")
    Call<BOResponse<SimpleResponse>> sendAdvisorVehicleReview(@Path("vin") String vin,
                                                              @Query("culture") String culture,
                                                              @Body AdvisorReviewBodyPost advisorReviewBodyPost);

    /**
     * ChangePasswordBodyPost goes as a JSON body, not in the URL, and the reply is a
     * SimpleResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/profile/changepassword")
    Call<BOResponse<SimpleResponse>> changePassword(@Query("culture") String culture,
                                                    @Body ChangePasswordBodyPost changePasswordBodyPost);

}
