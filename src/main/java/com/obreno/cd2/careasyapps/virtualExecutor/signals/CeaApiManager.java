/*
 * Keeps a registry of signal classes and turns a requested method string into a new signal object.
 * The constructor fills the list once, in a fixed order, so lookups work as soon as the manager
 * exists. getApi walks that list, reads each class's runtime NAME annotation and compares the
 * method against both its name and its iviName. On the first match it builds an instance through
 * the public (String, JSONObject, CeaDeviceType) constructor. The list holds classes rather than
 * objects, so each successful lookup creates a new instance, and isTargetClassName only tests a
 * package prefix.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.adas.AdasParkingSensorsFrontLeftDistance;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.adas.AdasParkingSensorsFrontMiddleDistance;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.adas.AdasParkingSensorsFrontRightDistance;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.adas.AdasParkingSensorsRearLeftDistance;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.adas.AdasParkingSensorsRearMiddleDistance;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.adas.AdasParkingSensorsRearRightDistance;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateDay;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateHour;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateMinute;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateMonth;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDateYear;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationDistanceUnit;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationPrivacy;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationVIN;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration.ConfigurationVolumeUnit;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingBrakePedal;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingControlType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingControlTypeStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingCurrentGear;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingDayNight;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingInstantSpeed;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingKmBeforeNextMaintenance;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingLampsFrontFogOn;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingLampsPositionOn;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingLampsRearFogOn;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingState;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingSteeringWheelAngle;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.driving.DrivingThrottlePedalLevel;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteAC;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteAcceleration;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteBraking;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteColdEngine;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteDSG;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteDay;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteEcoachTrip;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteGSI;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteSTT;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteSlope;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching.EcocoachingNoteVehicleSpeed;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.engine.EngineBatteryAutonomy;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.engine.EngineBatteryLevel;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.engine.EngineCurrentFuelConsumption;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.engine.EngineFuelAutonomy;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.engine.EngineFuelLevel;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.engine.EngineKeyCarPosition;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.engine.EngineRpm;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.engine.EngineStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.engine.EngineTotalMileage;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.hvac.HVACACModeAuto;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.hvac.HVACClimateContext;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.hvac.HVACClimateControlPush;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.hvac.HVACTemperature;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaAudioSource;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaBeepPlay;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaID3Content;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaMemoryStation;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaMute;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaNext;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaPicode;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaPresetStation;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaPrevious;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaRadioStationFrequency;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaRadioStationName;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaRadioStationText;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaSongCurrentTime;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaSongTotalTime;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaStationList;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaUsbConnected;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaUsbSongList;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaUsbSongListLength;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaUsbTrackList;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaVolume;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation.NavigationGPSCurrent;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation.NavigationGPSDestination;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation.NavigationLaunchGuidanceWaypoint;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation.NavigationRemainingTravelTime;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.settings.SettingsAudioAmbiance;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.settings.SettingsAudioBalance;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.settings.SettingsAudioFader;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps.SmartAppsAckTrip;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps.SmartAppsActivate;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps.SmartAppsClearTrip;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps.SmartAppsCurrentTrip;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps.SmartAppsPositionRecording;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps.SmartAppsStoredTrip;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps.SmartAppsTripCount;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Each manager owns its own list and only TAG is static, so two managers scan separate but
 * identical lists.
 */
public class CeaApiManager {

    /**
     * Resolves to "CeaApiManager" and tags every log line written by this class.
     */
    private static final String TAG = CeaApiManager.class.getSimpleName();
    /**
     * Registration order is lookup order: getApi returns the first class whose annotation matches.
     * If two classes share a name or iviName, the one added earlier wins unless its construction
     * fails. The list holds classes rather than instances, so no signal state is shared between
     * lookups.
     */
    ArrayList<Class<? extends CeaApi>> apis = new ArrayList<>();

    /**
     * The list is filled here, before the constructor returns, which is what lets getApi be called
     * on a newly built manager. A lookup on an empty list would only log and return null.
     */
    public CeaApiManager(Context context) {
        initApisList(context);
    }

    /**
     * Appends the signal classes grouped by family. Every class added must carry the NAME
     * annotation, because getApi dereferences it without a null fallback. Running this a second
     * time would append a duplicate of each entry; lookups would give the same results, but the
     * scan would get longer.
     */
    private void initApisList(Context context) {
        Log.d(TAG, "initApisList: start");
        apis.add(AdasParkingSensorsFrontLeftDistance.class);
        apis.add(AdasParkingSensorsFrontMiddleDistance.class);
        apis.add(AdasParkingSensorsFrontRightDistance.class);
        apis.add(AdasParkingSensorsRearLeftDistance.class);
        apis.add(AdasParkingSensorsRearMiddleDistance.class);
        apis.add(AdasParkingSensorsRearRightDistance.class);
        apis.add(ConfigurationDateDay.class);
        apis.add(ConfigurationDateHour.class);
        apis.add(ConfigurationDateMinute.class);
        apis.add(ConfigurationDateMonth.class);
        apis.add(ConfigurationDateYear.class);
        apis.add(ConfigurationDistanceUnit.class);
        apis.add(ConfigurationPrivacy.class);
        apis.add(ConfigurationVIN.class);
        apis.add(ConfigurationVolumeUnit.class);
        apis.add(DrivingBrakePedal.class);
        apis.add(DrivingControlType.class);
        apis.add(DrivingControlTypeStatus.class);
        apis.add(DrivingCurrentGear.class);
        apis.add(DrivingDayNight.class);
        apis.add(DrivingInstantSpeed.class);
        apis.add(DrivingKmBeforeNextMaintenance.class);
        apis.add(DrivingLampsFrontFogOn.class);
        apis.add(DrivingLampsPositionOn.class);
        apis.add(DrivingLampsRearFogOn.class);
        apis.add(DrivingState.class);
        apis.add(DrivingSteeringWheelAngle.class);
        apis.add(DrivingThrottlePedalLevel.class);
        apis.add(EcocoachingNoteAC.class);
        apis.add(EcocoachingNoteAcceleration.class);
        apis.add(EcocoachingNoteBraking.class);
        apis.add(EcocoachingNoteColdEngine.class);
        apis.add(EcocoachingNoteDay.class);
        apis.add(EcocoachingNoteDSG.class);
        apis.add(EcocoachingNoteEcoachTrip.class);
        apis.add(EcocoachingNoteGSI.class);
        apis.add(EcocoachingNoteSlope.class);
        apis.add(EcocoachingNoteSTT.class);
        apis.add(EcocoachingNoteVehicleSpeed.class);
        apis.add(EngineBatteryAutonomy.class);
        apis.add(EngineBatteryLevel.class);
        apis.add(EngineCurrentFuelConsumption.class);
        apis.add(EngineFuelAutonomy.class);
        apis.add(EngineFuelLevel.class);
        apis.add(EngineKeyCarPosition.class);
        apis.add(EngineRpm.class);
        apis.add(EngineStatus.class);
        apis.add(EngineTotalMileage.class);
        apis.add(HVACACModeAuto.class);
        apis.add(HVACClimateContext.class);
        apis.add(HVACClimateControlPush.class);
        apis.add(HVACTemperature.class);
        apis.add(MediaAudioSource.class);
        apis.add(MediaBeepPlay.class);
        apis.add(MediaID3Content.class);
        apis.add(MediaMemoryStation.class);
        apis.add(MediaMute.class);
        apis.add(MediaNext.class);
        apis.add(MediaPicode.class);
        apis.add(MediaPresetStation.class);
        apis.add(MediaPrevious.class);
        apis.add(MediaRadioStationFrequency.class);
        apis.add(MediaRadioStationName.class);
        apis.add(MediaRadioStationText.class);
        apis.add(MediaSongCurrentTime.class);
        apis.add(MediaSongTotalTime.class);
        apis.add(MediaStationList.class);
        apis.add(MediaUsbConnected.class);
        apis.add(MediaUsbSongList.class);
        apis.add(MediaUsbSongListLength.class);
        apis.add(MediaUsbTrackList.class);
        apis.add(MediaVolume.class);
        apis.add(NavigationGPSCurrent.class);
        apis.add(NavigationLaunchGuidanceWaypoint.class);
        apis.add(NavigationGPSDestination.class);
        apis.add(NavigationRemainingTravelTime.class);
        apis.add(SettingsAudioAmbiance.class);
        apis.add(SettingsAudioBalance.class);
        apis.add(SettingsAudioFader.class);
        apis.add(SmartAppsAckTrip.class);
        apis.add(SmartAppsActivate.class);
        apis.add(SmartAppsClearTrip.class);
        apis.add(SmartAppsCurrentTrip.class);
        apis.add(SmartAppsPositionRecording.class);
        apis.add(SmartAppsStoredTrip.class);
        apis.add(SmartAppsTripCount.class);
        // Logged after the last add, so it reports the full count, 86 for the classes registered
        // above.
        Log.d(TAG, "initApisList: apis size: " + apis.size());
        Log.d(TAG, "initApisList: end");
    }

    /**
     * Prefix test on a fully qualified class name, protected so subclasses can call or override
     * it. The trailing dot lets classes in the signals package and any of its subpackages pass:
     * "com.obreno.cd2.careasyapps.virtualExecutor.signals.media.MediaMute" gives true, while
     * "com.obreno.cd2.careasyapps.virtualExecutor.signalsX.Foo" gives false. A null argument
     * throws NullPointerException.
     */
    protected boolean isTargetClassName(String className) {
        return className.startsWith("com.obreno.cd2.careasyapps.virtualExecutor.signals.");
    }

    // Instantiates the first registered signal whose NAME annotation matches the method by name or IVI name.
    public CeaApi getApi(String method, JSONObject params, CeaDeviceType deviceType) {
        Log.d(TAG, "getApi: ");
        // Linear scan, so a call costs up to two annotation reads per registered class. A method
        // that matches nothing walks all 86 entries before returning null.
        for (Class<? extends CeaApi> cls : apis) {
            // Matching is exact and case-sensitive, and either annotation value selects the class.
            // This check sits outside the try, so a registered class that lacks NAME throws
            // NullPointerException out of getApi instead of being skipped, and a null method also
            // throws here. The annotation is fetched a second time when the name comparison fails.
            if (method.equals(Objects.requireNonNull(cls.getAnnotation(NAME.class)).name()) || method.equals(Objects.requireNonNull(cls.getAnnotation(NAME.class)).iviName())) {
                try {
                    // getConstructor only finds a public constructor with exactly these three
                    // parameter types. A class without one raises NoSuchMethodException, which the
                    // catch below turns into a log entry.
                    Constructor<?> cons = cls.getConstructor(String.class, JSONObject.class, CeaDeviceType.class);
                    Log.d(TAG, "getApi: result");
                    // The method string is passed through unchanged, so the new object receives
                    // whichever of name or iviName the caller used. The cast cannot fail because
                    // every list entry is declared as a CeaApi subclass.
                    return (CeaApi) cons.newInstance(method, params, deviceType);
                } catch (Exception ex) {
                    // Any reflective failure is logged with the class name and the loop carries
                    // on, so a later class with the same name or iviName can still be returned.
                    // This includes an exception thrown by the signal's own constructor, which
                    // arrives wrapped in InvocationTargetException.
                    Log.e(TAG, "Exception getApi: " + cls.getName(), ex);
                }
            }
        }
        // Reached when no registered class matches or when every matching class failed to build.
        // Callers receive null rather than an exception and must check for it.
        Log.d(TAG, "getApi: result null");
        return null;
    }
}
