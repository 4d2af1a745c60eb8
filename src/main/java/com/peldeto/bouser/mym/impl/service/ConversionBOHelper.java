/*
 * Converts objects parsed from REST responses into the app's business objects for users,
 * contracts, cars, orders, maintenance, dealers and appointments, and converts a user back into a
 * profile for sending. Every method is static and the only shared state is the
 * seconds-to-milliseconds factor, so the methods can be called in any order. Some conversions call
 * others: car conversion uses the order conversion and the maker label, maintenance conversion
 * uses the operation and technical-check conversions, and dealer conversion fans out to private
 * helpers. Failures are handled in three ways: some methods log and return null, some log and
 * return a partly filled object, and the rest let the exception reach the caller.
 */
package com.peldeto.bouser.mym.impl.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.profile.interfaces.bo.MissionBO;
import com.peldeto.bouser.mym.bo.OfferBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.bouser.mym.bo.ServicesConnectedBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.bo.VideoBO;
import com.peldeto.bouser.mym.rest.mapping.Agenda;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.bouser.mym.rest.mapping.ContractServiceInfo;
import com.peldeto.bouser.mym.rest.mapping.Control;
import com.peldeto.bouser.mym.rest.mapping.Dealer;
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo;
import com.peldeto.bouser.mym.rest.mapping.Mission;
import com.peldeto.bouser.mym.rest.mapping.Offer;
import com.peldeto.bouser.mym.rest.mapping.OperationForfait;
import com.peldeto.bouser.mym.rest.mapping.Order;
import com.peldeto.bouser.mym.rest.mapping.PlayList;
import com.peldeto.bouser.mym.rest.mapping.Rdv;
import com.peldeto.bouser.mym.rest.mapping.ServiceInfo;
import com.peldeto.bouser.mym.rest.mapping.ServicesConnected;
import com.peldeto.bouser.mym.rest.mapping.UserInfo;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Converts objects mapped from the REST web service responses into business objects.
 */
public final class ConversionBOHelper {
    /**
     * Source timestamps are in seconds; multiplying by this long value gives Date milliseconds,
     * for example 1500000000 s becomes 1500000000000 ms. Because the constant is long, the product
     * is computed in long arithmetic even if a getter returns int. toTimestamp divides by the same
     * factor to go back to seconds.
     */
    private static final long TO_MILLISECONDS = 1000L;/* convert timestamp to millisecond */

    /**
     * The class is final and holds only static methods, so this private constructor keeps it from
     * being instantiated.
     */
    private ConversionBOHelper() {
    }

    /**
     * Copies the profile field by field into a new merge object. Misc data is filled only when a
     * CPF or a RUT is present; with neither, the object's misc data keeps whatever default the
     * class gives it.
     */
    static UserMergeBO toUserBO(UserInfo.Profile profile) {
        UserMergeBO bo = new UserMergeBO();
        bo.setEmail(profile.getEmail());
        bo.setLastName(profile.getLastName());
        bo.setFirstName(profile.getFirstName());
        // The civility is compared without regard to case against the enum constant names, so
        // "mrs" and "MRS" both give MRS. A null or unknown civility matches no branch, because
        // equalsIgnoreCase(null) returns false, and the title stays unset.
        if (EnumUserTitle.MR.name().equalsIgnoreCase(profile.getCivility())) {
            bo.setTitle(EnumUserTitle.MR);
        } else if (EnumUserTitle.MISS.name().equalsIgnoreCase(profile.getCivility())) {
            bo.setTitle(EnumUserTitle.MISS);
        } else if (EnumUserTitle.MRS.name().equalsIgnoreCase(profile.getCivility())) {
            bo.setTitle(EnumUserTitle.MRS);
        } else if (EnumUserTitle.MS.name().equalsIgnoreCase(profile.getCivility())) {
            bo.setTitle(EnumUserTitle.MS);
        }
        bo.setAddress1(profile.getAddress1());
        bo.setAddress2(profile.getAddress2());
        bo.setZipCode(profile.getZipCode());
        bo.setCity(profile.getCity());
        bo.setPhone(profile.getPhone());
        bo.setMobile(profile.getMobile());
        if (!TextUtils.isEmpty(profile.getCpf())) {
            // A new map is created here; the RUT below reuses it when present, so both CPF and
            // RUT entries are kept in the misc data.
            bo.setMiscData(new HashMap<>());
            bo.getMiscData().put(EnumUserMiscData.USR_CPF.name(), profile.getCpf());
        }
        if (!TextUtils.isEmpty(profile.getRut())) {
            if (bo.getMiscData() == null) {
                bo.setMiscData(new HashMap<>());
            }
            bo.getMiscData().put(EnumUserMiscData.USR_RUT.name(), profile.getRut());
        }
        return bo;
    }

    /**
     * Reverse of toUserBO for the fields a profile carries. CPF and RUT misc data are not written
     * back. The civility strings match the enum names, so converting the result with toUserBO
     * gives the same title again.
     */
    static UserInfo.Profile toUserInfo(UserBO bo) {
        UserInfo.Profile profile = new UserInfo.Profile();
        profile.setEmail(bo.getEmail());
        profile.setLastName(bo.getLastName());
        profile.setFirstName(bo.getFirstName());
        // A null title leaves the civility unset instead of writing an empty value.
        if (bo.getTitle() != null) {
            if (bo.getTitle() == EnumUserTitle.MR) {
                profile.setCivility("MR");
            } else if (bo.getTitle() == EnumUserTitle.MISS) {
                profile.setCivility("MISS");
            } else if (bo.getTitle() == EnumUserTitle.MRS) {
                profile.setCivility("MRS");
            } else if (bo.getTitle() == EnumUserTitle.MS) {
                profile.setCivility("MS");
            }
        }
        profile.setAddress1(bo.getAddress1());
        profile.setAddress2(bo.getAddress2());
        profile.setZipCode(bo.getZipCode());
        profile.setCity(bo.getCity());
        profile.setPhone(bo.getPhone());
        profile.setMobile(bo.getMobile());
        return profile;
    }

    /**
     * Builds a contract for the given VIN and email from one contract entry. Any exception thrown
     * while mapping is logged and the method returns null, so callers must handle a null contract.
     */
    static UserContractMergeBO toUserContractBO(String vin, String email, ContractServiceInfo source) {
        try {
            UserContractMergeBO bo = new UserContractMergeBO();
            bo.setVin(vin);
            bo.setUserEmail(email);
            bo.setContractID(source.getContract());
            bo.setLevel(source.getLevel());
            bo.setCodeSecure(source.getSecureCode());
            bo.setStatus(source.getStatus());
            bo.setTitle(source.getTitle());
            bo.setCategory(source.getCategory());
            bo.set_extensible(source.isIs_extensible());
            // Without a validity block the start and end dates stay unset. With one, both
            // timestamps are converted from seconds, for example 1600000000 becomes 1600000000000
            // ms.
            if (source.getValidity() != null) {
                bo.setContractStartDate(new Date(source.getValidity().getStartDateTimestamp() * TO_MILLISECONDS));
                bo.setContractEndDate(new Date(source.getValidity().getEndDateTimestamp() * TO_MILLISECONDS));
            }
            return bo;
        } catch (Exception e) {
            Logger.get().e(ConversionBOHelper.class, " ", "toUserContractBO", "Unexpected error while parsing contracts", e);
            return null;
        }
    }

    /**
     * A null source gives null and an empty source gives an empty list. The output can be shorter
     * than the input, because playlists with no videos are left out.
     */
    static List<PlaylistBO> toPlayListBOs(Context ctx, List<PlayList> source) {
        if (source == null) {
            return null;
        }
        // The screen density is read once and decides which thumbnail size every video uses.
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        List<PlaylistBO> dest = new ArrayList<PlaylistBO>(source.size());
        for (PlayList sourcePlaylist : source) {
            PlaylistBO destPlaylist = new PlaylistBO();
            destPlaylist.setTitle(sourcePlaylist.getChannelTitle());
            // Only playlists with at least one video are converted and added. A null or empty
            // video list drops that playlist entirely.
            if ((sourcePlaylist.getVideos() != null) && (!sourcePlaylist.getVideos().isEmpty())) {
                destPlaylist.setVideos(new ArrayList<VideoBO>(sourcePlaylist.getVideos().size()));
                for (PlayList.Video sourceVideo : sourcePlaylist.getVideos()) {
                    VideoBO destVideo = new VideoBO();
                    destVideo.setTitle(sourceVideo.getTitle());
                    destVideo.setDescription(sourceVideo.getDescription());
                    destVideo.setId(sourceVideo.getId());
                    destVideo.setTags(sourceVideo.getTags());
                    // Low density takes the default thumbnail and medium density takes the medium
                    // one. Any other value, for example 240 or 480 dpi, falls into the default
                    // branch and takes the high thumbnail.
                    switch (metrics.densityDpi) {
                        case DisplayMetrics.DENSITY_LOW:
                            destVideo.setThumbnailUrl(sourceVideo.getThumbnails().getDefaultTh());
                            break;
                        case DisplayMetrics.DENSITY_MEDIUM:
                            destVideo.setThumbnailUrl(sourceVideo.getThumbnails().getMedium());
                            break;
                        default:
                            destVideo.setThumbnailUrl(sourceVideo.getThumbnails().getHigh());
                            break;
                    }
                    destPlaylist.getVideos().add(destVideo);
                }
                dest.add(destPlaylist);
            }
        }
        return dest;
    }

    /**
     * Returns null for a null order. Otherwise it fills an order whose type is always
     * "USER_CAR_ORDER" and whose dates are converted from seconds. Any exception, including a bad
     * step value, is logged and makes the whole result null.
     */
    static OrderBO toOrderBO(String email, Order order) {
        if (order == null) {
            return null;
        }
        try {
            OrderBO dest = new OrderBO();
            dest.setUserEmail(email);
            dest.setId(order.getOrderNumber());
            dest.setDescription(order.getLabel());
            dest.setCurrentStep(order.getStatus());
            dest.setDealerPhone(order.getDealerPhone());
            dest.setCreationDate(new Date(order.getOrderDate() * TO_MILLISECONDS));
            dest.setUpdateDate(new Date(order.getUpdateDate() * TO_MILLISECONDS));
            dest.setType("USER_CAR_ORDER");
            // Steps arrive as strings and are parsed with Integer.valueOf, so ["1","2","5"]
            // becomes [1, 2, 5]. A non-numeric entry throws NumberFormatException, which the catch
            // turns into a null order. A null step list leaves the available steps unset.
            if (order.getSteps() != null) {
                dest.setAvailableSteps(new ArrayList<Integer>(order.getSteps().size()));
                for (String step : order.getSteps()) {
                    dest.getAvailableSteps().add(Integer.valueOf(step));
                }
            }
            return dest;
        } catch (Exception e) {
            Logger.get().e(ConversionBOHelper.class, " ", "toOrderBO", "Unexpected error while parsing contracts", e);
            return null;
        }
    }

    /**
     * The result object is created before the try, so a non-null OfferBO is returned even if
     * mapping fails. Fields set before the failing getter keep their values. A null source fails
     * on the first getter and yields an empty offer.
     */
    static OfferBO toOfferBO(Offer destination) {
        OfferBO result = new OfferBO();
        try {
            result.setOfferId(destination.getOfferId());
            result.setType(destination.getType());
            result.setName(destination.getName());
            result.setDescription(destination.getDescription());
            result.setProvider(destination.getProvider());
            result.setPricing(destination.getPricing());
            result.setOptional(destination.getOptional());
        } catch (Exception e) {
            Logger.get().e(ConversionBOHelper.class, " ", "toOfferBO", "Unexpected error while converting to OffreBO", e);
        }
        return result;
    }

    /**
     * Like toOfferBO, this returns a non-null object even on failure. The exception is logged, and
     * the result keeps whatever was set before the failing step.
     */
    static MissionBO toMissionBO(Mission mission) {
        MissionBO result = new MissionBO();
        try {
            result.setMissionId(mission.getOfferId());
            result.setState(mission.getState());
            result.setDropDate(new Date(mission.getDropDate() * TO_MILLISECONDS));
            result.setBackDate(new Date(mission.getBackDate() * TO_MILLISECONDS));
            result.setOfferId(mission.getOfferId());
            // Geometry takes longitude first, then latitude. The drop location is built before the
            // back location, so if the back location or its geometry is missing, the result keeps
            // dates and a drop location but has no back location.
            MissionBO.Geometry missionStartGeometry = new MissionBO.Geometry(mission.getDropLocation().getGeometry().getLng(),
                    mission.getDropLocation().getGeometry().getLat());
            MissionBO.Location missionStartLocation = new MissionBO.Location(mission.getDropLocation().getAddress(),
                    missionStartGeometry);
            result.setDropLocation(missionStartLocation);
            MissionBO.Geometry missionEndGeometry = new MissionBO.Geometry(mission.getBackLocation().getGeometry().getLng(),
                    mission.getBackLocation().getGeometry().getLat());
            MissionBO.Location missionEndLocation = new MissionBO.Location(mission.getBackLocation().getAddress(),
                    missionEndGeometry);
            result.setBackLocation(missionEndLocation);
        } catch (Exception e) {
            Logger.get().e(ConversionBOHelper.class, " ", "toOfferBO", "Unexpected error while converting to MissionBO", e);
        }
        return result;
    }

    /**
     * A null or empty list gives null. Only the first service entry is read; its label, products
     * and validity dates fill the result, and any later entries are ignored. Exceptions are logged
     * and give null.
     */
    static UserContractMergeBO toUserServicesBO(String vin, String email, List<ServiceInfo> source) {
        if ((source == null) || source.isEmpty()) {
            return null;
        }
        try {
            UserContractMergeBO bo = new UserContractMergeBO();
            bo.setVin(vin);
            bo.setUserEmail(email);
            bo.setLabel(source.get(0).getLabel());
            bo.setProducts(source.get(0).getProducts());
            if (source.get(0).getValidity() != null) {
                bo.setContractStartDate(new Date(source.get(0).getValidity().getStartDateTimestamp() * TO_MILLISECONDS));
                bo.setContractEndDate(new Date(source.get(0).getValidity().getEndDateTimestamp() * TO_MILLISECONDS));
            }
            return bo;
        } catch (Exception e) {
            Logger.get().e(ConversionBOHelper.class, " ", "toUserServicesBO", "Unexpected error while parsing contracts", e);
            return null;
        }
    }

    /**
     * Builds a car for the user from a vehicle entry. The caller must pass a non-null carMaker,
     * because enumCarMakerToString switches on it and switching on a null enum throws a
     * NullPointerException.
     */
    public static UserCarMergeBO toUserCarBO(String email, UserVehicle source, EnumCarMaker carMaker) {
        UserCarMergeBO dest = new UserCarMergeBO();
        dest.setUserEmail(email);
        // VIN-related fields are copied only when a VIN is present, and the VIN is stored in upper
        // case. Dates are set only for positive timestamps, so 0 or a negative value leaves the
        // date unset instead of producing the epoch.
        if (source.getVin() != null) {
            dest.setVin(source.getVin().toUpperCase());
            dest.setTypeVehicle(source.getTypeVehicle());
            dest.setAttributes(source.getAttributes());
            if (source.getWarrantyStartDate() > 0) {
                dest.setWarrantyStartDate(new Date(source.getWarrantyStartDate() * TO_MILLISECONDS));
            }
            if (source.getReviewMaxDate() > 0) {
                dest.setReviewMaxDate(new Date(source.getReviewMaxDate() * TO_MILLISECONDS));
            }
        }
        dest.setCarMaker(carMaker);
        dest.setBrand(enumCarMakerToString(carMaker));
        dest.setUrlVisuel(source.getVisualUrl());
        dest.setModel(source.getLabel());
        dest.setShortModel(source.getShortLabel());
        dest.setLcdv(source.getLcdv());
        if (source.getMileage() != null) {
            // The mileage value is cast to long. When the mileage object is absent, the car's
            // mileage stays unset.
            dest.setMileage((long) source.getMileage().getMileage());
        }
        // The protocol list is always created, so a vehicle with no eligibility data gets an empty
        // list, not null. Output order follows this chain of checks, not the source order: for
        // example, source ["nac", "bta"] gives ["BTA2", "NAC"].
        ArrayList<String> carProtocols = new ArrayList<String>();
        if (source.getEligibility() != null) {
            // Each eligibility the list holds (exact key) adds its protocol.
            if (source.getEligibility().contains("smartappsv1")) {
                carProtocols.add("SMARTAPPS_V1");
            }
            if (source.getEligibility().contains("bta")) {
                carProtocols.add("BTA2");
            }
            if (source.getEligibility().contains("scan")) {
                carProtocols.add("scan");
            }
            if (source.getEligibility().contains("start")) {
                carProtocols.add("start");
            }
            if (source.getEligibility().contains("nac")) {
                carProtocols.add("NAC");
            }
            if (source.getEligibility().contains("zar")) {
                carProtocols.add("zar");
            }
            if (source.getEligibility().contains("scanv2")) {
                carProtocols.add("scanv2");
            }
            if (source.getEligibility().contains("kuantic")) {
                carProtocols.add("B9E");
            }
            if (source.getEligibility().contains("connectedcam")) {
                carProtocols.add("CONNECTED_CAM");
            }
            if (source.getEligibility().contains("mapcare")) {
                carProtocols.add("mapcare");
            }
            if (source.getEligibility().contains("device_rcc")) {
                carProtocols.add("device_rcc");
            }
            if (source.getEligibility().contains("device_nac")) {
                carProtocols.add("device_nac");
            }
            if (source.getEligibility().contains("update_software_rcc")) {
                carProtocols.add("update_software_rcc");
            }
            if (source.getEligibility().contains("update_carto_nac")) {
                carProtocols.add("update_carto_nac");
            }
            if (source.getEligibility().contains("update_software_nac")) {
                carProtocols.add("update_software_nac");
            }
            if (source.getEligibility().contains("remotelev_demo")) {
                carProtocols.add("remotelev_demo");
            }
            if (source.getEligibility().contains("cea")) {
                carProtocols.add("cea");
            }
            if (source.getEligibility().contains("tmts")) {
                carProtocols.add("tmts");
            }
            if (source.getEligibility().contains("remotelev")) {
                carProtocols.add("remotelev");
            }
            if (source.getEligibility().contains("o2c")) {
                carProtocols.add("o2c");
            }
            if (source.getEligibility().contains("mobility_pass")) {
                carProtocols.add("mobility_pass");
            }
            if (source.getEligibility().contains("navcozar")) {
                carProtocols.add("navcozar");
            }
            if (source.getEligibility().contains("dimbo")) {
                carProtocols.add("dimbo");
            }
        }
        dest.setProtocolsEligibility(carProtocols);
        // isOrder is true when a command exists and either there is no VIN or the upper-cased VIN
        // equals the command. For example, VIN "ABC" with command "ABC" gives true, command "XYZ"
        // gives false and no command gives false. The comparison must run before the VIN is
        // replaced just below: an empty-string VIN differs from the command, so it gives false,
        // and only afterwards is the VIN taken from the command.
        boolean isDifferent = (dest.getVin() != null) && (source.getCommand() != null) && !dest.getVin().equals(source.getCommand());
        dest.setIsOrder((source.getCommand() != null) && !isDifferent);
        dest.setOrderBO(toOrderBO(email, source.getOrder()));
        // When the source has no VIN but has a command, the command becomes the car's identifier.
        // It is not upper-cased, unlike a real VIN.
        if (!TextUtils.isEmpty(source.getCommand()) && TextUtils.isEmpty(source.getVin())) {
            dest.setVin(source.getCommand());
        }
        // The order id is always the raw command and may be null.
        dest.setOrderId(source.getCommand());
        return dest;
    }

    /**
     * Builds a car from a vehicle looked up by plate. Unlike toUserCarBO, the VIN is kept as
     * received, only four eligibility keys are mapped, and no email, mileage, dates or order data
     * are filled. carMaker must be non-null for the brand label lookup.
     */
    public static UserCarMergeBO onGetVehicleInfoSuccess(UserVehicle unknownVehicle, String plate, EnumCarMaker carMaker) {
        // fill the resultBO with new data

        UserCarMergeBO resultBO = new UserCarMergeBO();
        resultBO.setVin(unknownVehicle.getVin());
        resultBO.setCarMaker(carMaker);
        resultBO.setBrand(enumCarMakerToString(carMaker));
        resultBO.setUrlVisuel(unknownVehicle.getVisualUrl());
        resultBO.setModel(unknownVehicle.getLabel());
        resultBO.setShortModel(unknownVehicle.getShortLabel());
        resultBO.setLcdv(unknownVehicle.getLcdv());
        // The protocol list always exists, even when empty, and follows the order of the checks
        // below.
        ArrayList<String> carProtocols = new ArrayList<String>();
        if (unknownVehicle.getEligibility() != null) {
            if (unknownVehicle.getEligibility().contains("smartappsv1")) {
                carProtocols.add("SMARTAPPS_V1");
            }
            if (unknownVehicle.getEligibility().contains("bta")) {
                carProtocols.add("BTA2");
            }
            if (unknownVehicle.getEligibility().contains("o2c")) {
                carProtocols.add("o2c");
            }
            if (unknownVehicle.getEligibility().contains("dimbo")) {
                carProtocols.add("dimbo");
            }
        }
        if (!TextUtils.isEmpty(plate)) {
            // The plate is stored as registration only when it differs from the VIN, ignoring
            // case. A missing VIN counts as differing from the plate.
            if (!plate.equalsIgnoreCase(resultBO.getVin())) {
                resultBO.setImmat(plate);
            }
        }
        // Eligibility is set last, after the plate check; the two steps do not depend on each
        // other.
        resultBO.setProtocolsEligibility(carProtocols);
        return resultBO;
    }

    /**
     * Maps one connected service for the given car. The source's SSO URL becomes the subscription
     * URL, and the plain URL and CVS URL are copied separately.
     */
    static ServicesConnectedBO toServicesConnectedBO(String carID, ServicesConnected source) {
        ServicesConnectedBO dest = new ServicesConnectedBO();
        dest.setCarID(carID);
        dest.setServiceID(source.getId());
        dest.setTitle(source.getTitle());
        dest.setDescription(source.getDescription());
        dest.setSubscriptionURL(source.getUrlSso());
        dest.setUrl(source.getUrl());
        dest.setPrice(source.getPrice());
        dest.setCurrency(source.getCurrency());
        dest.setUrlCvs(source.getUrlCvs());
        dest.setCategory(source.getCategory());
        return dest;
    }

    /**
     * Reads the update details from the response's success payload, while VIN, email and type come
     * from the arguments, not the payload. The status is always "UpdateAvailable". The end date is
     * not copied here, unlike in the list variant below. A response without a success payload
     * throws.
     */
    public static CarUpdateInfoBO onSuccesReloadCarUpdateInfo(BOResponse<CarUpdateInfoBO> source, String sourceVIN, String email,
            String type) {

        CarUpdateInfoBO result = new CarUpdateInfoBO();
        result.setVin(sourceVIN);
        result.setUserEmail(email);
        result.setType(type);
        result.setStatus("UpdateAvailable");
        result.setUrlHelp(source.getSuccess().getUrlHelp());
        result.setUrlDownload(source.getSuccess().getUrlDownload());
        result.setUrlLicense(source.getSuccess().getUrlLicense());
        result.setUpdateVersion(source.getSuccess().getUpdateVersion());
        result.setRegion(source.getSuccess().getRegion());
        result.setDrm(source.getSuccess().getDrm());
        result.setUpdateDate(source.getSuccess().getUpdateDate());
        return result;
    }

    /**
     * Same mapping as the previous method, but from a plain update object. A null region is
     * replaced by an empty string, so callers always get a non-null region from this method.
     */
    public static CarUpdateInfoBO onSuccesReloadUpdateInfoObject(CarUpdateInfoBO source, String sourceVIN, String email,
            String type) {

        CarUpdateInfoBO result = new CarUpdateInfoBO();
        result.setVin(sourceVIN);
        result.setUserEmail(email);
        result.setType(type);
        result.setStatus("UpdateAvailable");
        result.setUrlHelp(source.getUrlHelp());
        result.setUrlDownload(source.getUrlDownload());
        result.setUrlLicense(source.getUrlLicense());
        result.setUpdateVersion(source.getUpdateVersion());
        if (source.getRegion() == null) {
            result.setRegion("");
        } else {
            result.setRegion(source.getRegion());
        }
        result.setDrm(source.getDrm());
        result.setUpdateDate(source.getUpdateDate());
        return result;
    }

    /**
     * Produces one new update entry per source entry, in the same order; an empty source gives an
     * empty list. Each entry takes VIN, email and type from the arguments, is marked
     * "UpdateAvailable", and also copies the end date, which the single-object variants do not.
     * Regions are copied as given, null included.
     */
    public static List<CarUpdateInfoBO> onSuccesReloadMapcareUpdateInfo(List<CarUpdateInfoBO> source, String sourceVIN,
            String email, String type) {

        List<CarUpdateInfoBO> result = new ArrayList<CarUpdateInfoBO>();
        for (int i = 0; i < source.size(); i++) {
            CarUpdateInfoBO carUpdateInfoBO = new CarUpdateInfoBO();
            carUpdateInfoBO.setVin(sourceVIN);
            carUpdateInfoBO.setUserEmail(email);
            carUpdateInfoBO.setType(type);
            carUpdateInfoBO.setStatus("UpdateAvailable");
            carUpdateInfoBO.setUrlHelp(source.get(i).getUrlHelp());
            carUpdateInfoBO.setUrlDownload(source.get(i).getUrlDownload());
            carUpdateInfoBO.setUrlLicense(source.get(i).getUrlLicense());
            carUpdateInfoBO.setUpdateVersion(source.get(i).getUpdateVersion());
            carUpdateInfoBO.setRegion(source.get(i).getRegion());
            carUpdateInfoBO.setDrm(source.get(i).getDrm());
            carUpdateInfoBO.setUpdateDate(source.get(i).getUpdateDate());
            carUpdateInfoBO.setDateEnd(source.get(i).getDateEnd());
            result.add(carUpdateInfoBO);
        }
        return result;
    }

    /**
     * Builds the maintenance summary for a car. It chooses between the caller's computed
     * next-maintenance values and the ones the service sent, then converts each step and any
     * technical checks.
     */
    static MaintenanceBO toMaintenanceBO(GetMaintenanceInfo source, int nextMaintenanceDays, long nextMaintenanceDistance,
            boolean maintenancePassed) {

        MaintenanceBO dest = new MaintenanceBO();
        dest.setMileage(source.getMileage());
        dest.setDate(new Date(source.getLastUpdate() * TO_MILLISECONDS));
        dest.setVin(source.getVin());
        // The source's values are used only when the caller passed the "no value" pair (-1, -1) or
        // (0, 0) and the source has a nonzero day count or mileage. For example, caller (-1, -1)
        // with source 30 days and 1500 km gives 30 and 1500. Caller (45, -1), or caller (0, 0)
        // with source (0, 0), keeps the caller's values and flag.
        if ((((nextMaintenanceDays == -1) && (nextMaintenanceDistance == -1))
                || ((nextMaintenanceDays == 0) && (nextMaintenanceDistance == 0)))
                && ((source.getDaysBeforeMaintenance() != 0) || (source.getMileageBeforeMaintenance() != 0))) {
            dest.setCarNextMaintenanceDays(source.getDaysBeforeMaintenance());
            dest.setCarNextMaintenanceDistance(source.getMileageBeforeMaintenance());
            // When the source values are used, the passed flag is derived from them: both at least
            // -1 means not passed. For example, 30 days and -1 km gives false, while -10 days
            // gives true.
            if ((source.getDaysBeforeMaintenance() >= -1) && (source.getMileageBeforeMaintenance() >= -1)) {
                dest.setCarMaintenancePassed(false);
            } else {
                dest.setCarMaintenancePassed(true);
            }
        } else {
            dest.setCarNextMaintenanceDays(nextMaintenanceDays);
            dest.setCarNextMaintenanceDistance(nextMaintenanceDistance);
            dest.setCarMaintenancePassed(maintenancePassed);
        }
        // Every step takes its type from the parent maintenance info, not from the step itself.
        ArrayList<MaintenanceStepBO> destSteps = new ArrayList<MaintenanceStepBO>(source.getPas().size());
        for (GetMaintenanceInfo.Pas sourceStep : source.getPas()) {
            MaintenanceStepBO destStep = new MaintenanceStepBO();
            destStep.setCategory(sourceStep.getCategory());
            destStep.setType(source.getType());
            if (sourceStep.getTheo() != null) {
                destStep.setAge(sourceStep.getTheo().getAge());
                destStep.setMileageTheo(sourceStep.getTheo().getMileage());
                // The theoretical and computed dates are set only for positive timestamps, so a 0
                // timestamp leaves them unset.
                if (sourceStep.getTheo().getDateTimestamp() > 0) {
                    destStep.setTheoricDate(new Date(sourceStep.getTheo().getDateTimestamp() * TO_MILLISECONDS));
                }
                destStep.setAgeId(sourceStep.getTheo().getAgeId());
                destStep.setMileageId(sourceStep.getTheo().getMileageId());
            }
            if (sourceStep.getCalc() != null) {
                destStep.setMileageComputed(sourceStep.getCalc().getMileage());
                if (sourceStep.getCalc().getDateTimestamp() > 0) {
                    destStep.setDateComputed(new Date(sourceStep.getCalc().getDateTimestamp() * TO_MILLISECONDS));
                }
            }
            // operations
            MaintenanceOperationBO destOperatio;
            ArrayList<MaintenanceOperationBO> destOperations = new ArrayList<MaintenanceOperationBO>();
            for (GetMaintenanceInfo.Label sourceOperation : sourceStep.getLabels()) {
                destOperatio = new MaintenanceOperationBO();
                destOperatio.setTitle(sourceOperation.getTitle());
                destOperatio.setDetails(sourceOperation.getDetails());
                destOperations.add(destOperatio);
                destStep.setOperations(destOperations);
            }
            // A step counts as performed only when the flag equals 1. Performed details are copied
            // only if that holds and a performed block exists.
            destStep.setPerformed((sourceStep.getIsPerformed() == 1) ? true : false);
            if (destStep.isPerformed()) {
                if (sourceStep.getPerformed() != null) {
                    destStep.setPerformedId(sourceStep.getPerformed().getId());
                    destStep.setPerformedDateUpdated(new Date(sourceStep.getPerformed().getUpdatedTimestamp() * TO_MILLISECONDS));
                    destStep.setPerformedDateCreated(new Date(sourceStep.getPerformed().getCreatedTimestamp() * TO_MILLISECONDS));
                    destStep.setPerformedCost(sourceStep.getPerformed().getCost());
                    destStep.setPerformedComment(sourceStep.getPerformed().getComments());
                }
            }
            if (sourceStep.getOperation() != null) {
                destStep.setOperationBO(toOperationBO(sourceStep.getOperation()));
            }
            // The authorized-dealer flag is read whenever a performed block with a repairer
            // exists, whether or not the step is marked performed.
            if (sourceStep.getPerformed() != null && sourceStep.getPerformed().getRepairer() != null) {
                destStep.setAuthorized_dealer(sourceStep.getPerformed().getRepairer().isAuthorized_dealer());
            }
            destSteps.add(destStep);
        }
        dest.setSteps(destSteps);
        // Technical checks are set only when both the controls wrapper and its list are present;
        // otherwise the field stays unset. Each check reuses the VIN already copied into the
        // result.
        if ((source.getControls() != null) && (source.getControls().getList() != null)) {
            dest.setTechnicalChecks(new ArrayList<TechnicalCheckBO>());
            for (Control control : source.getControls().getList()) {
                dest.getTechnicalChecks().add(toTechnicalCheckBO(dest.getVin(), control));
            }
        }
        return dest;
    }

    /**
     * A null operation list gives an empty list, never null. Otherwise each operation is converted
     * in order.
     */
    static List<OperationBO> toOperationBOList(OperationForfait sourceList) {
        List<OperationBO> destList = new ArrayList<OperationBO>();
        if (sourceList.getOperations() == null) {
            return destList;
        }
        for (OperationForfait.Operation source : sourceList.getOperations()) {
            destList.add(toOperationBO(source));
        }
        return destList;
    }

    /**
     * Copies one operation's descriptive fields. Packages are converted only when present;
     * otherwise the field stays unset.
     */
    static OperationBO toOperationBO(OperationForfait.Operation source) {
        OperationBO dest = new OperationBO();
        dest.setType(source.getType());
        dest.setTitle(source.getTitle());
        dest.setCode(source.getCode());
        dest.setAlerts(source.getAlerts());
        dest.setIcon(source.getIcon());
        dest.setMaintenance(source.getMaintenance());
        dest.setSecurity(source.getSecurity());
        if (source.getPackages() != null) {
            dest.setPackages(toPackageBOList(source.getPackages()));
        }
        return dest;
    }

    /**
     * Top-level packages get an empty parent reference. Their direct sub-packages get the parent's
     * reference: a package "P1" with two sub-packages gives both of them parentReference "P1".
     * Conversion goes one level deep only, because toPackageBO does not look at sub-packages.
     */
    private static List<PackageBO> toPackageBOList(List<GetMaintenanceInfo.Forfait> sourceList) {
        List<PackageBO> destList = new ArrayList<PackageBO>();
        for (GetMaintenanceInfo.Forfait source : sourceList) {
            PackageBO dest = toPackageBO(source, "");
            if (source.getSubPackages() != null) {
                dest.setSubpackages(new ArrayList<PackageBO>(source.getSubPackages().size()));
                for (GetMaintenanceInfo.Forfait subPackage : source.getSubPackages()) {
                    dest.getSubpackages().add(toPackageBO(subPackage, dest.getReference()));
                }
            }
            destList.add(dest);
        }
        return destList;
    }

    /**
     * Copies one package's fields and records the given parent reference. The source's description
     * fills the descriptions field.
     */
    private static PackageBO toPackageBO(GetMaintenanceInfo.Forfait source, String parentReference) {
        PackageBO dest = new PackageBO();
        dest.setReference(source.getReference());
        dest.setReferenceTp(source.getReferenceTp());
        dest.setTitle(source.getTitle());
        dest.setDescriptions(source.getDescription());
        dest.setNature(source.getNature());
        dest.setNiveauZt(source.getNiveauZt());
        dest.setOperation(source.getOperation());
        dest.setTypeOperation(source.getTypeOperation());
        dest.setTypeBtob(source.getTypeBtob());
        dest.setPrice(source.getPrice());
        dest.setParentReference(parentReference);
        return dest;
    }

    /**
     * Converts one technical control. The theoretical date is always set, so a 0 timestamp becomes
     * the epoch. The performed and alert flags are true only for the value 1. Performed details
     * are copied only when a performed block exists.
     */
    static TechnicalCheckBO toTechnicalCheckBO(String vin, Control source) {
        TechnicalCheckBO dest = new TechnicalCheckBO();
        dest.setVin(vin);
        dest.setTheoricDate(new Date(source.getTimestamp() * TO_MILLISECONDS));
        dest.setId(source.getId());
        dest.setPerformed(source.getIsPerformed() == 1);
        dest.setAlert(source.getIs_alert() == 1);
        if (source.getPerformed() != null) {
            dest.setPerformedDateCreated(new Date(source.getPerformed().getCreatedTimestamp() * TO_MILLISECONDS));
            dest.setPerformedDateUpdated(new Date(source.getPerformed().getUpdatedTimestamp() * TO_MILLISECONDS));
            dest.setPerformedComment(source.getPerformed().getComments());
            dest.setPerformedCost(source.getPerformed().getCost());
            dest.setPerformedMileage(source.getPerformed().getMileage());
            dest.setPerformedId(source.getPerformed().getId());
        }
        return dest;
    }

    /**
     * Dealer fetching
     */
    static DealerBO toDealerBO(Dealer source) {
        // Converts a dealer. The site geo code becomes the id, and nested containers for address,
        // email, phone and coordinates are read only when present. The business, opening-hour and
        // service arrays become lists in the same order, and a null array leaves its field unset.
        // Ratings, totals and rating URLs are filled last by the three helpers.
        DealerBO dest = new DealerBO();
        dest.setId(source.getSiteGeo());
        dest.setName(source.getName());
        dest.setDistance(source.getDistanceFromPoint());
        dest.setRrdi(source.getRRDI());
        dest.setCulture(source.getCulture());
        dest.setType(source.getType());
        dest.setOnlineFormUrl(source.getOnlineFormUrl());

        dest.setJockey(source.isJockey());
        dest.setO2C(source.isO2c());

        if (source.getAddress() != null) {
            dest.setAddress(toAddressBO(source.getAddress()));
        }
        if (source.getEmails() != null) {
            dest.setEmail(source.getEmails().getEmail());
        }
        dest.setFaxNumber(source.getFaxNumber());
        if (source.getPhones() != null) {
            dest.setPhoneNumber(source.getPhones().getPhoneNumber());
        }
        if (source.getCoordinates() != null) {
            dest.setLatitude(source.getCoordinates().getLatitude());
            dest.setLongitude(source.getCoordinates().getLongitude());
        }
        Dealer.Business[] businessArray = source.getBusinessList();
        if (businessArray != null) {
            List<BusinessBO> businesses = new ArrayList<BusinessBO>(source.getBusinessList().length);
            for (int index = 0; index < source.getBusinessList().length; index++) {
                businesses.add(toBusinessBO(source.getBusinessList()[index]));
            }
            dest.setBusinesses(businesses);
        }
        if (source.getOpeningHoursList() != null) {
            List<OpeningHourBO> openingHours = new ArrayList<OpeningHourBO>(source.getOpeningHoursList().length);
            for (int index = 0; index < source.getOpeningHoursList().length; index++) {
                openingHours.add(toOpeningHoursBO(source.getOpeningHoursList()[index]));
            }
            dest.setOpeningHours(openingHours);
        }
        if (source.getServicesList() != null) {
            List<ServicesBO> services = new ArrayList<ServicesBO>(source.getServicesList().length);
            for (int index = 0; index < source.getServicesList().length; index++) {
                services.add(toServicesBO(source.getServicesList()[index]));
            }
            dest.setServices(services);
        }
        setDealerNoteBO(source, dest);
        setDealerTotalNoteBO(source, dest);
        setDealerURLBO(source, dest);
        return dest;
    }

    private static ServicesBO toServicesBO(Dealer.Services source) {
        ServicesBO dest = new ServicesBO();
        dest.setCode(source.getCode());
        dest.setLabel(source.getLabel());
        dest.setOpeningHours(source.getOpeningHours());
        return dest;
    }

    /**
     * Fills the after-sales and new-vehicle ratings. A missing note block or missing section
     * writes -1. A present section with a negative rating leaves the field untouched. For example,
     * an after-sales rating of 4.5 gives 4.5, no after-sales section gives -1, and -2 writes
     * nothing.
     */
    private static void setDealerNoteBO(Dealer source, DealerBO dest) {
        if (source.getNote() != null) {
            if (source.getNote().getApv() != null) {
                if (source.getNote().getApv().getNote() >= 0) {
                    dest.setNoteApv(source.getNote().getApv().getNote());
                }
            } else {
                dest.setNoteApv((float) -1);
            }
            if (source.getNote().getVn() != null) {
                if (source.getNote().getVn().getNote() >= 0) {
                    dest.setNoteVn(source.getNote().getVn().getNote());
                }
            } else {
                dest.setNoteVn((float) -1);
            }
        } else {
            dest.setNoteApv((float) -1);
            dest.setNoteVn((float) -1);
        }

    }

    /**
     * Follows the same rules as setDealerNoteBO, applied to the review totals: -1 when the note
     * block or section is missing, the total when it is 0 or more, and no change when it is
     * negative.
     */
    private static void setDealerTotalNoteBO(Dealer source, DealerBO dest) {
        if (source.getNote() != null) {
            if (source.getNote().getApv() != null) {
                if (source.getNote().getApv().getTotal() >= 0) {
                    dest.setTotalApv(source.getNote().getApv().getTotal());
                }
            } else {
                dest.setTotalApv(-1);
            }
            if (source.getNote().getVn() != null) {
                if (source.getNote().getVn().getTotal() >= 0) {
                    dest.setTotalVn(source.getNote().getVn().getTotal());
                }
            } else {
                dest.setTotalVn(-1);
            }
        } else {
            dest.setTotalApv(-1);
            dest.setTotalVn(-1);
        }

    }

    /**
     * A rating URL is copied only when its matching rating section also exists. Otherwise nothing
     * is written and no placeholder value is used.
     */
    private static void setDealerURLBO(Dealer source, DealerBO dest) {
        if (source.getNote() != null) {
            if (source.getNote().getApv() != null && source.getNote().getUrlApv() != null) {
                dest.setUrlApv(source.getNote().getUrlApv());
            }
            if (source.getNote().getVn() != null && source.getNote().getUrlVn() != null) {
                dest.setUrlVn(source.getNote().getUrlVn());
            }
        }
    }

    /**
     * Copies the dealer address field by field into the dealers module's address object.
     */
    private static AddressBO toAddressBO(Dealer.Address source) {
        AddressBO dest = new AddressBO();
        dest.setCity(source.getCity());
        dest.setCountry(source.getCountry());
        dest.setDepartment(source.getDepartment());
        dest.setLine1(source.getLine1());
        dest.setLine2(source.getLine2());
        dest.setLine3(source.getLine3());
        dest.setRegion(source.getRegion());
        dest.setZipCode(source.getZipCode());
        return dest;
    }

    /**
     * The business label is stored as the description, with code and type unchanged.
     */
    private static BusinessBO toBusinessBO(Dealer.Business source) {
        BusinessBO dest = new BusinessBO();
        dest.setCode(source.getCode());
        dest.setDescription(source.getLabel());
        dest.setType(source.getType());
        return dest;
    }

    /**
     * The opening-hours type becomes the code and the label becomes the description.
     */
    private static OpeningHourBO toOpeningHoursBO(Dealer.OpeningHours source) {
        OpeningHourBO dest = new OpeningHourBO();
        dest.setCode(source.getType());
        dest.setDescription(source.getLabel());
        return dest;
    }

    /**
     * Copies a dealer service's code, label and opening hours into a new ServicesBO.
     */
    private static ServicesBO toServivesBO(Dealer.Services source) {
        ServicesBO dest = new ServicesBO();
        dest.setCode(source.getCode());
        dest.setLabel(source.getLabel());
        dest.setOpeningHours(source.getOpeningHours());
        return dest;
    }

    /**
     * Groups the agenda's time slots by day. The map is a TreeMap, so days come out in their key
     * type's natural order. Start and end days and the discount flag come from the agenda itself.
     */
    static DealerAgendaBO toDealerAgendaBO(Agenda source) {
        DealerAgendaBO dest = new DealerAgendaBO();
        dest.setMapAvailability(new TreeMap<>());
        for (Agenda.AgendaDay agendaDay : source.getDays()) {
            // A day is given an empty list the first time its date appears, so a day without slots
            // still has an entry. A date repeated across entries shares one list: two entries for
            // the same date with 2 and 3 slots give one key holding 5 slots, in source order.
            if (!dest.getMapAvailability().containsKey(agendaDay.getDate())) {
                dest.getMapAvailability().put(agendaDay.getDate(), new ArrayList<>());
            }
            for (Agenda.Slot agendaSlot : agendaDay.getSlots()) {
                DealerAgendaBO.TimeSlotBO timeSlotBO = new DealerAgendaBO.TimeSlotBO();
                timeSlotBO.setDiscount(agendaSlot.getDiscount());
                timeSlotBO.setStartTime(agendaSlot.getStart());
                timeSlotBO.setEndTime(agendaSlot.getEnd());
                timeSlotBO.setDay(agendaDay.getDate());
                dest.getMapAvailability().get(agendaDay.getDate()).add(timeSlotBO);
            }
        }
        dest.setStartDay(source.getFrom());
        dest.setEndDay(source.getTo());
        dest.setDiscountEnabled(source.isWithDiscount());
        return dest;
    }

    /**
     * Builds an appointment from a booking entry, the dealer and the operations the caller already
     * converted. The time slot holds only day, start time and discount; the end time is not set.
     * Mobility equal to 1 means a mobility solution was requested.
     */
    static DealerAppointmentBO toDealerAppointmentBO(String vin, DealerBO dealerBO, Rdv rdv, List<OperationBO> operationsBO) {
        DealerAppointmentBO destAppointment = new DealerAppointmentBO();
        destAppointment.setVin(vin);
        destAppointment.setId(rdv.getRid());
        destAppointment.setComment(rdv.getComment());
        destAppointment.setDealerBO(dealerBO);
        destAppointment.setCreationDate(new Date(rdv.getCreated() * TO_MILLISECONDS));
        destAppointment.setUpdateDate(new Date(rdv.getCreated() * TO_MILLISECONDS)); // there is no update date
        destAppointment.setTimeSlotBO(new DealerAgendaBO.TimeSlotBO());
        destAppointment.getTimeSlotBO().setDay(rdv.getDay());
        destAppointment.getTimeSlotBO().setStartTime(rdv.getHour());
        destAppointment.getTimeSlotBO().setDiscount(rdv.getDiscount());
        destAppointment.setContactPhone(rdv.getPhone());
        destAppointment.setWithMobilitySolution((rdv.getMobility() == 1) ? true : false);
        destAppointment.setContactOption(rdv.getContact());
        destAppointment.setOperations(operationsBO);
        destAppointment.setBasketId(rdv.getBasketId());
        return destAppointment;
    }

    /**
     * Returns the display label for Citroën, Peugeot and DS, and null for any other maker. A null
     * maker throws a NullPointerException, because Java switch on an enum dereferences it.
     */
    static String enumCarMakerToString(EnumCarMaker maker) {
        switch (maker) {
        case CITROEN:
            return "Citroën";
        case PEUGEOT:
            return "Peugeot";
        case DS:
            return "DS";
        default:
            return null;
        }
    }

    /**
     * Null-safe
     *
     * @param date
     * @return the timestamp in seconds, or -1 if the date is null
     */
    static long toTimestamp(Date date) {
        // Integer division drops the milliseconds, so 1500000000999 ms becomes 1500000000 s. A
        // null date gives -1.
        if (date != null) {
            return date.getTime() / TO_MILLISECONDS;
        }
        return -1;
    }
}
