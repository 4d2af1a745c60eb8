/*
 * Keeps two lookup tables, one from signal name to a type code and one from signal name to a
 * formatter object, and uses them to check and convert raw string values. The constructor fills
 * the type table before the formatter table, and several formatters are handed this manager
 * itself. validateSignalValue and getSignalValue both begin with getSignalType and then branch on
 * the code: numeric and integer values are parsed, booleans are matched against a fixed set of
 * words, and CUSTOM values go to the registered formatter. parseValue does a similar conversion
 * from an explicit type code rather than a name. addSignalType and addSignalFormatter change both
 * tables after construction; both are plain HashMaps with no locking.
 */
package com.obreno.cd2.careasyapps.signals.signalManagers;

import android.util.Log;

import com.obreno.cd2.careasyapps.signals.CeaSignalType;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterApplicativeErrorCode;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterCurrentTrip;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterGPSCurrent;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterGPSFieldValue;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterGPSQuality;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterLimitMemory;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterMiscAlerts;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterRangeFieldValue;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterTextLengthLimits;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterTripEndAddress;
import com.obreno.cd2.careasyapps.signals.formatters.ICeaSignalFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * Every lookup is keyed by the exact, case-sensitive signal name string, so a name that differs
 * only in case or prefix (for example "CEA.Engine.FuelLevel" versus
 * "CEA.VehicleData.Engine.FuelLevel") is a separate entry with its own type.
 */
public class CeaSignalsManager implements ICeaSignalsManager {

    private static final String TAG = "CeaSignalsManager";
    /**
     * Raw map from signal name (String) to an Integer type code; values are autoboxed from
     * getCode() or from the int passed to addSignalType, which is what lets getSignalType cast the
     * lookup result to Integer.
     */
    private Map signalTypes = new HashMap();
    /**
     * Raw map from signal name to a formatter. Entries are consulted only when the name's type
     * code is CUSTOM, so a formatter registered under a name of any other type is never used.
     */
    private Map signalFormatters = new HashMap();

    /**
     * Types are filled first so that formatters constructed with a reference to this manager
     * receive one whose type table is already complete.
     */
    public CeaSignalsManager() {
        putSignalTypes();
        putSignalFormatters();
    }

    /**
     * Registers the built-in signal names; a repeated name simply replaces its earlier mapping, so
     * for any name the last put in this method decides its type.
     */
    private void putSignalTypes() {
        // Not every key carries the "CEA." prefix (see also the lowercase "engine.", "smartApps."
        // and "technical." keys below); names are matched literally, so callers must send exactly
        // these strings.
        signalTypes.put("ApplicativeErrorCode", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.Privacy", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.VehicleData.Engine.OtherEnergyLevel", CeaSignalType.NULLABLE_INTEGER.getCode());
        signalTypes.put("CEA.VehicleData.Engine.OtherEnergyAutonomy", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.VehicleData.Maintenance.KMBeforeNextMaintenance", CeaSignalType.NULLABLE_INTEGER.getCode());
        signalTypes.put("CEA.VehicleData.Maintenance.FuelLevel", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.VehicleData.Maintenance.DaysForNextMaintenance", CeaSignalType.NULLABLE_INTEGER.getCode());
        signalTypes.put("CEA.VehicleData.Engine.FuelAutonomy", CeaSignalType.NULLABLE_INTEGER.getCode());
        signalTypes.put("CEA.SmartApps.WayPointNumber", CeaSignalType.NULLABLE_INTEGER.getCode());
        signalTypes.put("CEA.SmartApps.TripNumber", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.VehicleData.Engine.OtherEnergyType", CeaSignalType.NULLABLE_INTEGER.getCode());
        signalTypes.put("CEA.SmartApps.TripStart.Time", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.SmartApps.TripEnd.Time", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.SmartApps.TripFuelConsumption", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.GPS.Address", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.VehicleData.Maintenance.MaintenanceExceed", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.SmartApps.GPS.Latitude", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.GPS.Longitude", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.GPS.Altitude", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.TripEnd.Mileage", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.TripStart.Mileage", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.TripCount", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.ItineraryName", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.TripStart.GPS.Quality", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.TripEnd.GPS.Quality", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.TripStart.GPS.Current", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.TripEnd.GPS.Current", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.TripEnd.Address", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.CurrentTrip", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.SmartApps.StoredTrip", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.VehicleData.Maintenance.MiscAlerts", CeaSignalType.CUSTOM.getCode());
        signalTypes.put("CEA.Navigation.GPSCurrent", CeaSignalType.CUSTOM.getCode());

        signalTypes.put("CEA.ADAS.AutoRoadLampSwithchingOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.ADAS.BlindSpotMonitoringFunction", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.ADAS.BlindSpotMonitoringPush", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.ADAS.BlindSpotMonitoringWorkingLeft", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.ADAS.BlindSpotMonitoringWorkingRight", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.ADAS.LeftHandCrossing", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.ADAS.RightHandCrossing", CeaSignalType.BOOLEAN.getCode());

        signalTypes.put("CEA.ADAS.ParkingSensorsFrontLeftDistance", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.ADAS.ParkingSensorsFrontMiddleDistance", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.ADAS.ParkingSensorsFrontRightDistance", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.ADAS.ParkingSensorsRearLeftDistance", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.ADAS.ParkingSensorsRearMiddleDistance", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.ADAS.ParkingSensorsRearRightDistance", CeaSignalType.INTEGER.getCode());

        signalTypes.put("CEA.Media.Treble", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Media.VolumeOffSet", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Media.Bass", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Media.Fader", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Media.CurrentVolume", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Media.BalanceStatus", CeaSignalType.INTEGER.getCode());

        signalTypes.put("CEA.IntEnvironment.Climatecontext.OffsetLeft", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.IntEnvironment.Climatecontext.OffsetRight", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.IntEnvironment.Climatecontext.TypeClim", CeaSignalType.INTEGER.getCode());

        signalTypes.put("CEA.Media.AmbianceMode", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Media.AudioSource", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Media.BleepPlay", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Maintenance.OilLevel", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Maintenance.DaysForNextMaintenance", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Configuration.DashboardBrightnessLevel", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Configuration.DateMinute", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Configuration.DateHour", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Configuration.DateDay", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Configuration.DateYear", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Engine.Trip1Mileage", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Engine.Trip2Mileage", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Engine.WaterTemperature", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.ExtEnvironment.Altitude", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.ExtEnvironment.AqiIrcLevelIndex", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.ExtEnvironment.AqiIrcLocal", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Engine.TorqueTransmision", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Configuration.ConsumptionUnit", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.IntEnvironment.Climatecontext.CenteredValue", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.IntEnvironment.Climatecontext.NumberOfZones", CeaSignalType.INTEGER.getCode());

        signalTypes.put("CEA.VehicleData.ADAS.TIVTime", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Engine.Revolutions", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Engine.Trip1AvgFuelConsumption", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Engine.Trip2AvgFuelConsumption", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.ADAS.ARCThreshold", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Speed.InstantSpeed", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Driving.SteeringWheelAngle", CeaSignalType.NUMERIC.getCode());

        signalTypes.put("CEA.Engine.FuelLevel", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.VehicleData.Engine.FuelLevel", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.VehicleData.Mileage.Total", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Maintenance.Mileage", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.VehicleData.GPS.DestinationETA", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Speed.ControlType", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.ControlTypeStatus", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.SpeedLimitMem1", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.SpeedLimitMem2", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Driving.CurrentGear", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Media.RadioStationFrequency", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Navigation.HeadingLongitudinal", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Navigation.HeadingTransversal", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Speed.Trip1AverageSpeed", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.Trip2AverageSpeed", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.SpeedLimitMem3", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.SpeedLimitMem4", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.SpeedLimitMem5", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.SpeedLimitMem6", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.CruiseControlMem1", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.CruiseControlMem2", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.CruiseControlMem3", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.CruiseControlMem4", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.CruiseControlMem5", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Speed.CruiseControlMem6", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Engine.CurrentFuelConsumption", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Engine.FuelAutonomy", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Maintenance.KMBeforeNextMaintenance", CeaSignalType.NUMERIC.getCode());
        signalTypes.put("CEA.Engine.EngineStatus", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.ExtEnvironment.Temperature", CeaSignalType.NUMERIC.getCode());
        // Second put for this key with the same INTEGER code, so the table is unchanged by it.
        signalTypes.put("CEA.Engine.FuelAutonomy", CeaSignalType.INTEGER.getCode());
        signalTypes.put("CEA.Driving.ThrottlePedalLevel", CeaSignalType.NUMERIC.getCode());
        
        // NULLABLE_INTEGER lets validateSignalValue and getSignalValue accept null, "null" or ""
        // for this signal in addition to a plain integer.
        signalTypes.put("engine.batteryAutonomy", CeaSignalType.NULLABLE_INTEGER.getCode());
        signalTypes.put("engine.batteryTripMileage", CeaSignalType.NUMERIC.getCode());
        
        signalTypes.put("smartApps.maintenanceKMExceed", CeaSignalType.BOOLEAN.getCode());

        signalTypes.put("technical.userID", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Configuration.Privacy", CeaSignalType.INTEGER.getCode());

        signalTypes.put("CEA.VehicleData.Brakes.ParkingBrakeOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.LampsTurnIndicatorLeftActivated", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.LampsTurnIndicatorRightActivated", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.VehicleActuator.RightTurnIndicatorPrio", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.LampsRearFogOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.LampsFrontFogOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.BreakPedal", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.ExtEnvironment.Night", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.LampsPositionOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Bodywork.FrontLeftDoorOpen", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Bodywork.FrontRightDoorOpen", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Bodywork.HoodOpen", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Bodywork.OpenDoorLampOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Bodywork.RearLeftDoorOpen", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Bodywork.RearRightDoorOpen", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Bodywork.SideMirrorAutoAimDownOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Bodywork.SideMirrorFoldingFunctionOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Bodywork.TrunkOpen", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Configuration.TimeMode24HOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Configuration.UnlockingLightingOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.DrivingState", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.GearboxReverseGearOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.LampsDaytimeOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.LampsFullBeamOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Driving.LampsLowBeamOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Engine.AlternatorOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Engine.FuelLowAlertOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.IntEnvironment.ACFrontMonoOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.IntEnvironment.Climatecontext.Activation", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.IntEnvironment.Climatecontext.IsFahrenheit", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.IntEnvironment.RearHeatedWindowOn", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Maintenance.FlatTire", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Maintenance.MaintenanceExceed", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Media.Loudness", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Media.Mute", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Media.Next", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Media.Previous", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Media.USBConnected", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Security.DriverBeltFastened", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Security.ESCInhibition", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Security.PassengerBeltFastened", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Speed.Trip1Reset", CeaSignalType.BOOLEAN.getCode());
        signalTypes.put("CEA.Speed.Trip2Reset", CeaSignalType.BOOLEAN.getCode());

        signalTypes.put("CEA.VehicleData.Configuration.UIN", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Configuration.VIN", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Permission.List", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Protocol.SupportedVersions", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Media.RadioStationName", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Media.RadioStationText", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Media.SongCurrentTime", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Media.SongTotalTime", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Media.Picode", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Media.ID3Content", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Media.AddAudioInput", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Maintenance.CheckStatus", CeaSignalType.STRING.getCode());
        signalTypes.put("CEA.Navigation.GPSDistanceToDestination", CeaSignalType.STRING.getCode());

        // CUSTOM entries only behave as such when a formatter is also registered under the same
        // name in putSignalFormatters; otherwise validation passes everything and getSignalValue
        // returns the raw string.
        signalTypes.put("CEA.Speed.SpeedLimitMemory", CeaSignalType.CUSTOM.getCode());
    }

    /**
     * Adds or overwrites a name's type code. Changing a built-in name to or from CUSTOM decides
     * whether its formatter is consulted at all.
     */
    public void addSignalType(String signalName, int signalType) {
        signalTypes.put(signalName, signalType);
    }

    /**
     * Adds or overwrites a formatter; it only takes effect for names whose type code is CUSTOM, so
     * it is normally paired with addSignalType(name, CUSTOM code).
     */
    public void addSignalFormatter(String signalName, ICeaSignalFormatter signalFormatter) {
        signalFormatters.put(signalName, signalFormatter);
    }

    /**
     * Each key here matches a key registered as CUSTOM in putSignalTypes, which is what routes
     * those signals through these formatters.
     */
    private void putSignalFormatters() {

        // Applicative Error code
        ICeaSignalFormatter errorFormatter = new FormatterApplicativeErrorCode();
        // Held in a local only to be stored; the same instance is the one used for every
        // validation and conversion of this signal.
        signalFormatters.put("ApplicativeErrorCode", errorFormatter);

        // GPS Signals
        signalFormatters.put("CEA.SmartApps.GPS.Latitude", new FormatterGPSFieldValue("latitude_route"));
        signalFormatters.put("CEA.SmartApps.GPS.Longitude", new FormatterGPSFieldValue("longitude_route"));
        signalFormatters.put("CEA.SmartApps.GPS.Altitude", new FormatterGPSFieldValue("altitude_route"));


        // These three trip entries share the same bounds and INTEGER code and differ only in the
        // final float argument, 1000000.0f for fuel consumption and 10.0f for both mileages.
        signalFormatters.put("CEA.SmartApps.TripFuelConsumption", new FormatterRangeFieldValue(0.0, 1677721.4, CeaSignalType.INTEGER.getCode(), '.', 1000000.0f));
        signalFormatters.put("CEA.SmartApps.TripEnd.Mileage", new FormatterRangeFieldValue(0.0, 1677721.4, CeaSignalType.INTEGER.getCode(), '.', 10.0f));
        signalFormatters.put("CEA.SmartApps.TripStart.Mileage", new FormatterRangeFieldValue(0.0, 1677721.4, CeaSignalType.INTEGER.getCode(), '.', 10.0f));
        // Same bounds as the entries above but built with the three-argument constructor, without
        // the separator and float arguments.
        signalFormatters.put("CEA.SmartApps.TripCount", new FormatterRangeFieldValue(0.0, 1677721.4, CeaSignalType.INTEGER.getCode()));
        // Constructor receives the pair 0 and 60 for the itinerary name text.
        signalFormatters.put("CEA.SmartApps.ItineraryName", new FormatterTextLengthLimits(0, 60));

        // GPS Quality
        signalFormatters.put("CEA.SmartApps.TripStart.GPS.Quality", new FormatterGPSQuality());
        signalFormatters.put("CEA.SmartApps.TripEnd.GPS.Quality", new FormatterGPSQuality());
        // These formatters are given the manager itself, so they can reach its public methods and
        // tables; both GPS Current names, and the Navigation one below, each get their own
        // instance.
        signalFormatters.put("CEA.SmartApps.TripStart.GPS.Current", new FormatterGPSCurrent(this));
        signalFormatters.put("CEA.SmartApps.TripEnd.GPS.Current", new FormatterGPSCurrent(this));
        signalFormatters.put("CEA.SmartApps.TripEnd.Address", new FormatterTripEndAddress(this));
        // Current and stored trips use the same formatter class, each with a separate instance.
        signalFormatters.put("CEA.SmartApps.CurrentTrip", new FormatterCurrentTrip(this));
        signalFormatters.put("CEA.SmartApps.StoredTrip", new FormatterCurrentTrip(this));
        signalFormatters.put("CEA.Navigation.GPSCurrent", new FormatterGPSCurrent(this));


        signalFormatters.put("CEA.VehicleData.Maintenance.MiscAlerts", new FormatterMiscAlerts(0));

        // Same formatter class as the trip values, here with bounds 0.0 and 2.0.
        signalFormatters.put("CEA.SmartApps.Privacy", new FormatterRangeFieldValue(0.0, 2.0, CeaSignalType.INTEGER.getCode()));


        signalFormatters.put("CEA.VehicleData.Maintenance.FuelLevel", new FormatterRangeFieldValue(0.0, 100.0, CeaSignalType.INTEGER.getCode()));
        // Obtained from a static factory method rather than a constructor, unlike every other
        // entry in this method.
        signalFormatters.put("CEA.Speed.SpeedLimitMemory", FormatterLimitMemory.getFormatter());


        signalFormatters.put("CEA.VehicleData.Engine.OtherEnergyAutonomy", new FormatterRangeFieldValue(0.0, 1677721.4, CeaSignalType.INTEGER.getCode(), '.', 1.0f));
    }

    /**
     * Looks the name up in the type table; any name never registered, including null, gets the
     * fallback code instead of an exception.
     */
    public int getSignalType(String signalName) {
        if (signalTypes.get(signalName) == null) {
            // unknown signals fall back to type code 2
            return 2;
        }
        // Cast is valid because every stored value is an autoboxed int.
        return (Integer) signalTypes.get(signalName);
    }

    /**
     * Returns whether a raw string is acceptable for the signal's type. Every exception inside a
     * branch is turned into a result rather than thrown, and any type not handled below (such as
     * STRING) is accepted as is.
     */
    public boolean validateSignalValue(String signalName, String signalRawValue) {
        int signalType = getSignalType(signalName);
        if (signalType == CeaSignalType.NUMERIC.getCode()) {
            try {
                // Float.parseFloat trims surrounding whitespace and also accepts forms such as
                // "1e3" or "NaN"; a null or unparsable string throws and gives false. Example:
                // "12.5" passes here but would fail the INTEGER branch.
                Float test = Float.valueOf(Float.parseFloat(signalRawValue));
                if (test != null) {
                    return true;
                }
                else return false;
            } catch (Exception ex) {
                return false;
            }
        } else if (signalType == CeaSignalType.INTEGER.getCode()) {
            try {
                // Integer.parseInt accepts only an optional sign and digits with no whitespace,
                // and rejects values beyond the int range, so "12.5", " 7" and "2147483648" all
                // return false.
                Integer test = Integer.valueOf(Integer.parseInt(signalRawValue));
                if (test != null) {
                    return true;
                }
                else return false;
            } catch (Exception ex) {
                return false;
            }
        } else if (signalType == CeaSignalType.NULLABLE_INTEGER.getCode()) {
            try {
            	// The null checks must come before parseInt, which throws on all three; the
            	// comparison is case-sensitive, so "NULL" reaches parseInt and returns false.
            	if (signalRawValue == null || signalRawValue.equals("null") || signalRawValue.equals("")) {
            		return true;
            	}
                Integer test = Integer.valueOf(Integer.parseInt(signalRawValue));
                if (test != null) {
                    return true;
                }
                else return false;
            } catch (Exception ex) {
                return false;
            }
        } else if (signalType == CeaSignalType.BOOLEAN.getCode()) {
            try {
                // Matching is case-insensitive but does not trim, so "TRUE" is valid while " true"
                // is not; a null value throws on the first call and is reported as false by the
                // catch.
                if (signalRawValue.equalsIgnoreCase("true") || signalRawValue.equalsIgnoreCase("false") || signalRawValue.equalsIgnoreCase("1") || signalRawValue.equalsIgnoreCase("0")) {
                    return true;
                } else if (signalRawValue.equalsIgnoreCase("null")) {
                	return true;
                }else {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }

        } else if (signalType == CeaSignalType.CUSTOM.getCode()) {
            // A CUSTOM name with no registered formatter skips this block and falls through to the
            // final true.
            Object formatterObject = signalFormatters.get(signalName);
            if (formatterObject instanceof ICeaSignalFormatter) {
                ICeaSignalFormatter formatter = (ICeaSignalFormatter) formatterObject;
                try {
                    return formatter.validateSignalFormat(signalRawValue);
                } catch (Exception ex) {
                    Log.e(TAG, "Error validating signal in custom formatter", ex);
                    // An exception from the formatter is logged and the value still counts as
                    // valid.
                    return true;
                }
            }
        }
        // Reached for every type code not matched above and for CUSTOM signals without a
        // formatter.
        return true;
    }

    /**
     * Converts by an explicit type code rather than a signal name, so it never consults the type
     * or formatter tables; NULLABLE_INTEGER and CUSTOM codes fall to the final else and the string
     * is returned unchanged.
     */
    public Object parseValue(String rawValue, int valueType) {
        // A null input returns null before any branch, so the equalsIgnoreCase calls below are
        // never made on null.
        if (rawValue == null) {
            return rawValue;
        }

        Object rawValueObject = null;

        if (valueType == CeaSignalType.NUMERIC.getCode()) {
            // Parse failures are not caught here and reach the caller; "null" also throws in this
            // branch and the INTEGER one, because the null check below runs only after parsing.
            rawValueObject = Float.parseFloat(rawValue);
        } else if (valueType == CeaSignalType.INTEGER.getCode()) {
            rawValueObject = Integer.parseInt(rawValue);
        } else if (valueType == CeaSignalType.BOOLEAN.getCode()) {
            // Example: "1" becomes TRUE, "yes" is kept as the string "yes", and "0" is first kept
            // as a string and then replaced by FALSE in the next check.
            if (rawValue.equalsIgnoreCase("true") || rawValue.equalsIgnoreCase("1")) {
                rawValueObject = Boolean.TRUE;
            } else {
                rawValueObject = rawValue;
            }
            if (rawValue.equalsIgnoreCase("false") || rawValue.equalsIgnoreCase("0")) {
                rawValueObject = Boolean.FALSE;
            }
        } else {
            rawValueObject = rawValue;
        }

        // Applies to every type that reached this point without throwing, in any letter case, so
        // "NULL" for a BOOLEAN or string type becomes null.
        if (rawValue.equalsIgnoreCase("null")) {
            rawValueObject = null;
        }

        return rawValueObject;
    }

    /**
     * Converts a raw string according to the named signal's type; unlike validateSignalValue,
     * NumberFormatException from the numeric branches is not caught, so callers are expected to
     * validate first.
     */
    public Object getSignalValue(String signalName, String signalRawValue) {

        // Null input is returned at once, so no branch below needs its own null guard.
        if (signalRawValue == null) return signalRawValue;

        // Starts as the raw string so that any type not converted below, such as STRING or an
        // unmatched boolean, is returned unchanged.
        Object rawValueObject = signalRawValue;
        int valueType = getSignalType(signalName);

        if (valueType == CeaSignalType.NUMERIC.getCode()) {
            // Example: "3.5" becomes a Float 3.5; "abc" throws to the caller.
            rawValueObject = Float.parseFloat(signalRawValue);
        } else if (valueType == CeaSignalType.INTEGER.getCode()) {
            rawValueObject = Integer.parseInt(signalRawValue);
        } else if (valueType == CeaSignalType.NULLABLE_INTEGER.getCode()) {
        	// Only the exact lowercase "null" and the empty string map to null, matching what
        	// validateSignalValue accepts for this type.
        	if (signalRawValue.equals("null") || signalRawValue.equals("")) return null;
            // Any other text, such as "NULL" or " 4", makes parseInt throw to the caller.
            rawValueObject = Integer.parseInt(signalRawValue);
        } else if (valueType == CeaSignalType.BOOLEAN.getCode()) {
            // Only the copy used for matching is trimmed; if no word matches, the original
            // untrimmed string is what gets returned.
            String testValue = signalRawValue.trim();
            if (testValue.equalsIgnoreCase("true") || testValue.equalsIgnoreCase("1")) {
                rawValueObject = Boolean.TRUE;
            }
            if (testValue.equalsIgnoreCase("false") || testValue.equalsIgnoreCase("0")) {
                rawValueObject = Boolean.FALSE;
            }
            if (testValue.equalsIgnoreCase("null")) {
                // Only the local parameter is cleared; the returned value is null because
                // rawValueObject is.
                signalRawValue = null;
                rawValueObject = null;
            }

        } else if (valueType == CeaSignalType.CUSTOM.getCode()) {
            Object formatterObject = signalFormatters.get(signalName);
            if (formatterObject instanceof ICeaSignalFormatter) {
                ICeaSignalFormatter formatter = (ICeaSignalFormatter) formatterObject;
                try {
                    // The formatter's result replaces the raw string as the returned value.
                    rawValueObject = formatter.processSignalValue(signalRawValue);

                } catch (Exception ex) {
                    // On a formatter exception the error is logged and the raw string set at the
                    // start of the method is returned instead.
                    Log.e(TAG, "Error parsing signal in custom formatter", ex);
                }
            }

        }

        // Depending on the type, this is a Float, an Integer, a Boolean, null, whatever a
        // formatter produced, or the raw string itself.
        return rawValueObject;
    }

}
