package com.obreno.cd2.careasyapps.signals;

/**
 * Holds the string names of vehicle, configuration and app signals, plus a few numeric bounds.
 * Every value is a compile-time constant, so code that uses them gets the literal copied in at
 * compile time. After changing a value, recompile the classes that use it, not just this one.
 * Names match only as whole strings, so case, dots and spelling must stay exactly as written. Some
 * names are "CEA.<Group>.<Name>" and others "CEA.VehicleData.<Group>.<Name>". Only the second form
 * starts with the matching "CEA.VehicleData.<Group>." text of the ".*" wildcard constants.
 */
public class CeaSignals {

	/**
	 * The remote end point address
	 */
	public static final String CARSIGNALS_CEA_ENDPOINT_ADDRESS = "RemoteEndpointAddress";

	/**
	 * The HMI element
	 */
	public static final String CARSIGNALS_CEA_HMI_ELEMENT = "UI.Alert";

	/**
	 * The permission list signal
	 */
	public static final String CARSIGNALS_PERMISSION_LIST = "CEA.Permission.List";

	/**
	 * The signal used to store the IC certificate
	 */
	public static final String CARGSIGNALS_PKI_IC_CRT = "CEA.PKI.IC.Certificate";

	/**
	 * The signal used to store the HU certificate
	 */
	public static final String CARSIGNALS_PKI_HU = "CEA.PKI.HU.Certificate";

	/**
	 * The signal used to store the EC certificate
	 */
	public static final String CARSIGNALS_EC_CRT = "CEA.PKI.EC.Certificate";

	/**
	 * The signal used to store the EC Certificate Revocation List
	 */
	public static final String CARSIGNALS_EC_CRL = "CEA.PKI.EC.CRL";

	/**
	 * The signal used to store the IC Certificate Revocation List
	 */
	public static final String CARSIGNALS_PKI_IC_CRL = "CEA.PKI.IC.CRL";

	/**
	 * The signal used to store the Revocation List of the PSA VCA
	 */
	public static final String CARSIGNALS_PKI_PSAVCA = "CEA.PKI.PSAVCA.CRL";

	/**
	 * The signal used to store the CS Certificate Revocation List
	 */
	public static final String CARSIGNALS_PKI_CS_CRL = "CEA.PKI.CS.CRL";

	/**
	 * The CEA vehicle data signal prefix
	 */
	public static final String CARSIGNALS_PREFIX = "CEA.VehicleData.";

	/**
	 * The supported protocol versions
	 */
	public static final String CARSIGNALS_PROTOCOL_SUPPORTED_VERSIONS = "CEA.Protocol.SupportedVersions";

	/**
	 * The wildcard CEA Signal for the bodywork
	 */
	public static final String CARSIGNALS_BODYWORK_PREFIX = "CEA.VehicleData.Bodywork.*";

	/**
	 * When the hood is opened (just opened, no details about parts).
	 */
	public static final String CARSIGNALS_BODYWORK_HOOD_OPEN = "CEA.Bodywork.HoodOpen";

	/**
	 * open trunk status
	 */
	public static final String CARSIGNALS_BODYWORK_TRUNK_OPEN = "CEA.Bodywork.TrunkOpen";

	/**
	 * signals that the front left door of the car was opened
	 */
	public static final String CARSIGNALS_BODYWORK_FRONT_LEFT_DOOR_OPEN = "CEA.Bodywork.FrontLeftDoorOpen";

	/**
	 * signals that the front right door of the car was opened
	 */
	public static final String CARSIGNALS_BODYWORK_FRONT_RIGHT_DOOR_OPEN = "CEA.Bodywork.FrontRightDoorOpen";

	/**
	 * signals that the rear left door of the car was opened
	 */
	public static final String CARSIGNALS_BODYWORK_REAR_LEFT_DOOR_OPEN = "CEA.Bodywork.RearLeftDoorOpen";

	/**
	 * signals that the rear right door of the car was opened
	 */
	public static final String CARSIGNALS_BODYWORK_REAR_RIGHT_DOOR_OPEN = "CEA.Bodywork.RearRightDoorOpen";

	/**
	 * front left window position
	 */
	public static final String CARSIGNALS_BODYWORK_FRONT_LEFT_WINDOW_POSITION = "CEA.Bodywork.FrontLeftWindowPosition";

	/**
	 * front right window position
	 */
	public static final String CARSIGNALS_BODYWORK_FRONT_RIGHT_WINDOW_POSITION = "CEA.Bodywork.FrontRightWindowPosition";

	/**
	 * rear left window position
	 */
	public static final String CARSIGNALS_BODYWORK_REAR_LEFT_WINDOW_POSITION = "CEA.Bodywork.RearLeftWindowPosition";

	/**
	 * rear right window position
	 */
	public static final String CARSIGNALS_BODYWORK_REAR_RIGHT_WINDOW_POSITION = "CEA.Bodywork.RearRightWindowPosition";

	/**
	 * Activation / deactivation of the side mirror folding functionality
	 */
	public static final String CARSIGNALS_BODYWORK_SIDE_MIRROR_FOLDING_FUNCTION_ON = "CEA.Bodywork.SideMirrorFoldingFunctionOn";

	/**
	 * open door lamp status
	 */
	public static final String CARSIGNALS_BODYWORK_OPEN_DOOR_LAMP_ON = "CEA.Bodywork.OpenDoorLampOn";

	/**
	 * notify Activation of child-proof locking in the rear doors
	 */
	public static final String CARSIGNALS_BODYWORK_DOOR_CHILDSAFETY_ON = "CEA.VehicleData.Bodywork.DoorChildsafetyOn";

	/**
	 * door locking
	 */
	public static final String CARSIGNALS_BODYWORK_DOOR_LOCKING = "CEA.Bodywork.DoorLocking";

	/**
	 * side mirror auto aim down activation
	 */
	public static final String CARSIGNALS_BODYWORK_SIDE_MIRROR_AUTO_AIM_DOWN_ON = "CEA.Bodywork.SideMirrorAutoAimDownOn";

	/**
	 * notify the wiper status
	 */
	public static final String CARSIGNALS_BODYWORK_WIPER_STATUS = "CEA.VehicleData.Bodywork.WiperStatus";

	/**
	 * notify that the current speed of the wipers
	 */
	public static final String CARSIGNALS_BODYWORK_WIPER_SPEED = "CEA.VehicleData.Bodywork.WiperSpeed";

	/**
	 * The wildcard CEA Signal for the security
	 */
	public static final String CARSIGNALS_SECURITY_PREFIX = "CEA.VehicleData.Security.*";

	/**
	 * value of ESC.
	 */
	public static final String CARSIGNALS_SECURITY_ESC_IS_WORKING = "CEA.VehicleData.Security.ESCisWorking";

	/**
	 * ESC inhibition
	 */
	public static final String CARSIGNALS_SECURITY_ESC_INHIBITION = "CEA.Security.ESCInhibition";

	/**
	 * value of passenger airbag inhibition
	 */
	public static final String CARSIGNALS_SECURITY_PASSENGER_AIRBAG_INHIBITED = "CEA.VehicleData.Security.PassengerAirbagInhibited";

	/**
	 * driver belt fastened
	 */
	public static final String CARSIGNALS_SECURITY_DRIVER_BELT_FASTENED = "CEA.Security.DriverBeltFastened";

	/**
	 * passenger belt fastened
	 */
	public static final String CARSIGNALS_SECURITY_PASSENGER_BELT_FASTENED = "CEA.Security.PassengerBeltFastened";

	/**
	 * value of R1RearRightBeltFastened.
	 */
	public static final String CARSIGNALS_SECURITY_R_1_REAR_RIGHT_BELT_FASTENED = "CEA.VehicleData.Security.R1RearRightBeltFastened";

	/**
	 * value of R1RearCenterBeltFastened.
	 */
	public static final String CARSIGNALS_SECURITY_R_1_REAR_CENTER_BELT_FASTENED = "CEA.VehicleData.Security.R1RearCenterBeltFastened";

	/**
	 * value of R1RearLeftBeltFastened.
	 */
	public static final String CARSIGNALS_SECURITY_R_1_REAR_LEFT_BELT_FASTENED = "CEA.VehicleData.Security.R1RearLeftBeltFastened";

	/**
	 * status of Airbag system
	 */
	public static final String CARSIGNALS_SECURITY_AIRBAG_CRASH_INFO_DETECTED = "CEA.VehicleData.Security.AirbagCrashInfoDetected";

	/**
	 * The wildcard CEA Signal for the driving
	 */
	public static final String CARSIGNALS_DRIVING_PREFIX = "CEA.VehicleData.Driving.*";

	/**
	 * Position of the steering Control.
	 */
	public static final String CARSIGNALS_DRIVING_STEERING_WHEEL_POSITION = "CEA.Driving.SteeringWheelPosition";

	/**
	 * steering wheel rotation direction (clockwise)
	 */
	public static final String CARSIGNALS_DRIVING_STEERING_WHEEL_ROTATION_DIRECTION_CLOCKWISE = "CEA.VehicleData.Driving.SteeringWheelRotationDirectionClockwise";

	/**
	 * steering wheel rotation speed
	 */
	public static final String CARSIGNALS_DRIVING_STEERING_WHEEL_ROTATION_SPEED = "CEA.VehicleData.Driving.SteeringWheelRotationSpeed";

	/**
	 * horn activated
	 */
	public static final String CARSIGNALS_DRIVING_HORN_ACTIVATED = "CEA.VehicleData.Driving.HornActivated";

	/**
	 * signal to manage front fog lamp
	 */
	public static final String CARSIGNALS_DRIVING_LAMPS_FRONT_FOG_ON = "CEA.Driving.LampsFrontFogOn";

	/**
	 * signal to manage rear fog lamp
	 */
	public static final String CARSIGNALS_DRIVING_LAMPS_REAR_FOG_ON = "CEA.Driving.LampsRearFogOn";

	/**
	 * signal to manage full beam lamp ON
	 */
	public static final String CARSIGNALS_DRIVING_LAMPS_FULL_BEAM_ON = "CEA.Driving.LampsFullBeamOn";

	/**
	 * signal to manage daytime lamp ON
	 */
	public static final String CARSIGNALS_DRIVING_LAMPS_DAYTIME_ON = "CEA.Driving.LampsDaytimeOn";

	/**
	 * signal to manage position lamp ON
	 */
	public static final String CARSIGNALS_DRIVING_LAMPS_POSITION_ON = "CEA.Driving.LampsPositionOn";

	/**
	 * signal to manage low beam lamp ON
	 */
	public static final String CARSIGNALS_DRIVING_LAMPS_LOW_BEAM_ON = "CEA.Driving.LampsLowBeamOn";

	/**
	 * signal to manage left turn indicator
	 */
	public static final String CARSIGNALS_DRIVING_LAMPS_TURN_INDICATOR_LEFT_ACTIVATED = "CEA.Driving.LampsTurnIndicatorLeftActivated";

	/**
	 * signal to manage right turn indicator
	 */
	public static final String CARSIGNALS_DRIVING_LAMPS_TURN_INDICATOR_RIGHT_ACTIVATED = "CEA.Driving.LampsTurnIndicatorRightActivated";

	/**
	 * Enable/disable the reverse gear
	 */
	public static final String CARSIGNALS_DRIVING_GEARBOX_REVERSE_GEAR_ON = "CEA.Driving.GearboxReverseGearOn";

	/**
	 * signal to manage the brake pedal pressure
	 */
	public static final String CARSIGNALS_DRIVING_BRAKE_PEDAL_PRESSURE = "CEA.VehicleData.Driving.BrakePedalPressure";

	/**
	 * signal to manage 'breake pedal'
	 */
	public static final String CARSIGNALS_DRIVING_BREAK_PEDAL = "CEA.Driving.BreakPedal";

	/**
	 * the level of the accelerator pedal
	 */
	public static final String CARSIGNALS_DRIVING_THROTTLE_PEDAL_LEVEL = "CEA.Driving.ThrottlePedalLevel";

	/**
	 * the steering wheel angle
	 */
	public static final String CARSIGNALS_DRIVING_STEERING_WHEEL_ANGLE = "CEA.Driving.SteeringWheelAngle";

	/**
	 * the status of the parking brake
	 */
	public static final String CARSIGNALS_DRIVING_PARKING_BRAKE_ON = "CEA.VehicleData.Brakes.ParkingBrakeOn";

	/**
	 * the current gear
	 */
	public static final String CARSIGNALS_DRIVING_CURRENT_GEAR = "CEA.Driving.CurrentGear";

	/**
	 * the recommended gear arrow
	 */
	public static final String CARSIGNALS_DRIVING_RECOMMENDED_GEAR_ARROW = "CEA.Driving.RecommendedGearArrow";

	/**
	 * the driving state
	 */
	public static final String CARSIGNALS_DRIVING_DRIVING_STATE = "CEA.Driving.DrivingState";

	/**
	 * the status of the shifter
	 */
	public static final String CARSIGNALS_DRIVING_GEARBOX_MODE = "CEA.Driving.GearboxMode";

	/**
	 * The wildcard CEA Signal for the Engine
	 */
	public static final String CARSIGNALS_ENGINE_PREFIX = "CEA.VehicleData.Engine.*";

	/**
	 * key car position
	 */
	public static final String CARSIGNALS_ENGINE_KEY_CAR_POSITION = "CEA.Engine.KeyCarPosition";

	/**
	 * the status of th Engine
	 */
	public static final String CARSIGNALS_ENGINE_ENGINE_STATUS = "CEA.Engine.EngineStatus";

	/**
	 * the engine coolant temperature
	 */
	public static final String CARSIGNALS_ENGINE_ENGINE_COLLANT_TEMP = "CEA.VehicleData.Engine.EngineCollantTemp";

	/**
	 * the engine load value
	 */
	public static final String CARSIGNALS_ENGINE_ENGINE_LOAD_VALUE = "CEA.VehicleData.Engine.EngineLoadValue";

	/**
	 * the intake air temperature
	 */
	public static final String CARSIGNALS_ENGINE_INTAKE_AIR_TEMP = "CEA.VehicleData.Engine.IntakeAirTemp";

	/**
	 * the intake pressure
	 */
	public static final String CARSIGNALS_ENGINE_INTAKE_PRESSURE = "CEA.VehicleData.Engine.IntakePressure";

	/**
	 * the battery autonomy
	 */
	public static final String ENGINE_BATTERY_AUTONOMY = "engine.batteryAutonomy";

	/**
	 * the battery trip mileage
	 */
	public static final String ENGINE_BATTERY_TRIP_MILEAGE = "engine.batteryTripMileage";

	/**
	 * the autonomy
	 */
	public static final String CARSIGNALS_ENGINE_FUEL_AUTONOMY = "CEA.Engine.FuelAutonomy";

	/**
	 * signal to manage fuel nb Litres in Tank
	 */
	public static final String CARSIGNALS_ENGINE_FUEL_LEVEL = "CEA.Engine.FuelLevel";
	/**
	 * Second name for the fuel level, in the "CEA.VehicleData.Engine." form rather than
	 * "CEA.Engine.". Only this form shares the leading text of CARSIGNALS_ENGINE_PREFIX. The two
	 * strings differ, so a match on one never matches the other.
	 */
	public static final String CARSIGNALS_ENGINE_FUEL_LEVEL_B = "CEA.VehicleData.Engine.FuelLevel";

	/**
	 * low fuel alert
	 */
	public static final String CARSIGNALS_ENGINE_FUEL_LOW_ALERT_ON = "CEA.Engine.FuelLowAlertOn";

	/**
	 * the current revolution numbers
	 */
	public static final String CARSIGNALS_ENGINE_REVOLUTIONS = "CEA.Engine.Revolutions";

	/**
	 * the temperature of the motor water
	 */
	public static final String CARSIGNALS_ENGINE_WATER_TEMPERATURE = "CEA.Engine.WaterTemperature";

	/**
	 * the current fuel consumption
	 */
	public static final String CARSIGNALS_ENGINE_CURRENT_FUEL_CONSUMPTION = "CEA.Engine.CurrentFuelConsumption";

	/**
	 * trip 1 mileage
	 */
	public static final String CARSIGNALS_ENGINE_TRIP_1_MILEAGE = "CEA.Engine.Trip1Mileage";

	/**
	 * the trip 1 average fuel consumption
	 */
	public static final String CARSIGNALS_ENGINE_TRIP_1_AVG_FUEL_CONSUMPTION = "CEA.Engine.Trip1AvgFuelConsumption";

	/**
	 * trip 2 mileage
	 */
	public static final String CARSIGNALS_ENGINE_TRIP_2_MILEAGE = "CEA.Engine.Trip2Mileage";

	/**
	 * Trip 2 average fuel consumption
	 */
	public static final String CARSIGNALS_ENGINE_TRIP_2_AVG_FUEL_CONSUMPTION = "CEA.Engine.Trip2AvgFuelConsumption";

	/**
	 * Torque transmission to drive wheels
	 */
	public static final String CARSIGNALS_ENGINE_TORQUE_TRANSMISION = "CEA.Engine.TorqueTransmision";

	/**
	 * State alternator
	 */
	public static final String CARSIGNALS_ENGINE_ALTERNATOR_ON = "CEA.Engine.AlternatorOn";

	/**
	 * The wildcard CEA Signal for the external environment
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_PREFIX = "CEA.VehicleData.ExtEnvironment.*";

	/**
	 * External temperature
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_TEMPERATURE = "CEA.ExtEnvironment.Temperature";

	/**
	 * External Altitude
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_ALTITUDE = "CEA.ExtEnvironment.Altitude";

	/**
	 * Day/Night Status
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_NIGHT = "CEA.ExtEnvironment.Night";

	/**
	 * External air pressure
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_AIR_PRESSURE = "CEA.VehicleData.ExtEnvironment.AirPressure";

	/**
	 * Air quality index level
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_AQIIRC_LEVEL_INDEX = "CEA.ExtEnvironment.AqiIrcLevelIndex";

	/**
	 * Local air quality index
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_AQIIRC_LOCAL = "CEA.ExtEnvironment.AqiIrcLocal";

	/**
	 * CO level
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_CO_LEVEL = "CEA.VehicleData.ExtEnvironment.COLevel";

	/**
	 * MAF air
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_MAF_AIR = "CEA.VehicleData.ExtEnvironment.MAFAir";

	/**
	 * NOX level
	 */
	public static final String CARSIGNALS_EXTERNALENVIROMENT_NOX_LEVEL = "CEA.VehicleData.ExtEnvironment.NOXLevel";

	/**
	 * The wildcard CEA Signal for the internal environment
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_PREFIX = "CEA.VehicleData.IntEnvironment.*";

	/**
	 * signal to manage rear window heating
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_REAR_HEATED_WINDOW_ON = "CEA.IntEnvironment.RearHeatedWindowOn";

	/**
	 * Rear AC status.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AC_REAR_STATUS = "CEA.IntEnvironment.ACRearStatus";

	/**
	 * Current AC mode.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AC_MODE = "CEA.VehicleData.IntEnvironment.ACMode";

	/**
	 * Current AC speed.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AC_SPEED = "CEA.IntEnvironment.ACSpeed";

	/**
	 * Left temperature.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AC_FRONT_LEFT_TEMPERATURE = "CEA.VehicleData.IntEnvironment.ACFrontLeftTemperature";

	/**
	 * Right temperature.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AC_FRONT_RIGHT_TEMPERATURE = "CEA.VehicleData.IntEnvironment.ACFrontRightTemperature";

	/**
	 * level of air conditioning in the car.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AC_LEVEL = "CEA.IntEnvironment.ACLevel";

	/**
	 * Front left air conditioning distribution
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AC_FRONT_LEFT_DISTRIBUTION = "CEA.IntEnvironment.ACFrontLeftDistribution";

	/**
	 * Front right air conditioning distribution
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AC_FRONT_RIGHT_DISTRIBUTION = "CEA.IntEnvironment.ACFrontRightDistribution";

	/**
	 * Activation of digital mono air conditioning
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AC_FRONT_MONO_ON = "CEA.IntEnvironment.ACFrontMonoOn";

	/**
	 * recycling air
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_AIR_RECYCLING_AUTO = "CEA.IntEnvironment.AirRecyclingAuto";

	/***********************************************************************
	 * CLIMATIC CONTEXT Signal
	 ***********************************************************************/

	/**
	 * Right temperature offset.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_CLIMATE_CONTEXT_OFFSET_RIGHT = "CEA.IntEnvironment.Climatecontext.OffsetRight";

	/**
	 * Left temperature offset.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_CLIMATE_CONTEXT_OFFSET_LEFT = "CEA.IntEnvironment.Climatecontext.OffsetLeft";

	/**
	 * Number of available areas climate.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_CLIMATE_CONTEXT_NUMBER_OF_ZONES = "CEA.IntEnvironment.Climatecontext.NumberOfZones";

	/**
	 * Indicates whether the temperature unit is Fahrenheit.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_CLIMATE_CONTEXT_IS_FAHRENHEIT = "CEA.IntEnvironment.Climatecontext.IsFahrenheit";

	/**
	 * climate context activation.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_CLIMATE_CONTEXT_ACTIVATION = "CEA.IntEnvironment.Climatecontext.Activation";

	/**
	 * climate type.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_CLIMATE_CONTEXT_TYPE_CLIM = "CEA.IntEnvironment.Climatecontext.TypeClim";

	/**
	 * centered value.
	 */
	public static final String CARSIGNALS_INTERNALENVIROMENT_CLIMATE_CONTEXT_CENTERED_VALUE = "CEA.IntEnvironment.Climatecontext.CenteredValue";

	/**
	 * The wildcard CEA Signal for the Speed
	 */
	public static final String CARSIGNALS_SPEED_PREFIX = "CEA.VehicleData.Speed.*";

	/**
	 * The instant speed of the vehicle
	 */
	public static final String CARSIGNALS_SPEED_INSTANT_SPEED = "CEA.Speed.InstantSpeed";

	/**
	 * Ask the system to send an speed trip average.
	 */
	public static final String CARSIGNALS_SPEED_TRIP_1_AVERAGE_SPEED = "CEA.Speed.Trip1AverageSpeed";

	/**
	 * Ask to reset the trip
	 */
	public static final String CARSIGNALS_SPEED_TRIP_1_RESET = "CEA.Speed.Trip1Reset";

	/**
	 * Trip 2 average speed
	 */
	public static final String CARSIGNALS_SPEED_TRIP_2_AVERAGE_SPEED = "CEA.Speed.Trip2AverageSpeed";

	/**
	 * Ask to reset the trip 2
	 */
	public static final String CARSIGNALS_SPEED_TRIP_2_RESET = "CEA.Speed.Trip2Reset";

	/**
	 * <i>CARSIGNALS_SPEED_SPEED_LIMIT_MEM</i>
	 * 
	 * Ask for the last saved speed Limit
	 */
	public static final String CARSIGNALS_SPEED_SPEED_LIMIT_MEM_1 = "CEA.Speed.SpeedLimitMem1";
	/**
	 * Memory slots 1 to 6 follow the same pattern as slot 1 above and differ only in the final
	 * digit.
	 */
	public static final String CARSIGNALS_SPEED_SPEED_LIMIT_MEM_2 = "CEA.Speed.SpeedLimitMem2";
	/**
	 * Slot 3 of the same speed limit memory series.
	 */
	public static final String CARSIGNALS_SPEED_SPEED_LIMIT_MEM_3 = "CEA.Speed.SpeedLimitMem3";
	/**
	 * Slot 4 of the same speed limit memory series.
	 */
	public static final String CARSIGNALS_SPEED_SPEED_LIMIT_MEM_4 = "CEA.Speed.SpeedLimitMem4";
	/**
	 * Slot 5 of the same speed limit memory series.
	 */
	public static final String CARSIGNALS_SPEED_SPEED_LIMIT_MEM_5 = "CEA.Speed.SpeedLimitMem5";
	/**
	 * Slot 6, the last slot declared. Adding a slot means adding a new constant here, because
	 * nothing builds these names from an index.
	 */
	public static final String CARSIGNALS_SPEED_SPEED_LIMIT_MEM_6 = "CEA.Speed.SpeedLimitMem6";

	/**
	 * Ask for the status of Speed limiter.
	 */
	public static final String CARSIGNALS_SPEED_LIMIT_MEMORY = "CEA.Speed.SpeedLimitMemory";

	/**
	 * Set the specific mode control (speed limitation or cruise control).
	 */
	public static final String CARSIGNALS_SPEED_CONTROL_TYPE = "CEA.Speed.ControlType";

	/**
	 * Status of the speed control function that is currently activated.
	 */
	public static final String CARSIGNALS_SPEED_CONTROL_TYPE_STATUS = "CEA.Speed.ControlTypeStatus";

	/**
	 * <i>CARSIGNALS_SPEED_CRUISE_CONTROL_MEM</i>
	 * 
	 * Ask for the last saved cruise Control
	 */
	public static final String CARSIGNALS_SPEED_CRUISE_CONTROL_MEM_1 = "CEA.Speed.CruiseControlMem1";
	/**
	 * Cruise control memory slots 1 to 6 mirror the speed limit slots above and differ only in the
	 * final digit.
	 */
	public static final String CARSIGNALS_SPEED_CRUISE_CONTROL_MEM_2 = "CEA.Speed.CruiseControlMem2";
	/**
	 * Slot 3 of the cruise control memory series.
	 */
	public static final String CARSIGNALS_SPEED_CRUISE_CONTROL_MEM_3 = "CEA.Speed.CruiseControlMem3";
	/**
	 * Slot 4 of the cruise control memory series.
	 */
	public static final String CARSIGNALS_SPEED_CRUISE_CONTROL_MEM_4 = "CEA.Speed.CruiseControlMem4";
	/**
	 * Slot 5 of the cruise control memory series.
	 */
	public static final String CARSIGNALS_SPEED_CRUISE_CONTROL_MEM_5 = "CEA.Speed.CruiseControlMem5";
	/**
	 * Slot 6, the last cruise control slot declared. A new slot needs its own constant.
	 */
	public static final String CARSIGNALS_SPEED_CRUISE_CONTROL_MEM_6 = "CEA.Speed.CruiseControlMem6";

	/**
	 * distance unit
	 */
	public static final String CARSIGNALS_CONFIGURATION_DISTANCE_UNIT = "CEA.Configuration.DistanceUnit";

	/**
	 * consumption unit
	 */
	public static final String CARSIGNALS_CONFIGURATION_CONSUMPTION_UNIT = "CEA.Configuration.ConsumptionUnit";

	/**
	 * volume unit
	 */
	public static final String CARSIGNALS_CONFIGURATION_VOLUME_UNIT = "CEA.Configuration.VolumeUnit";

	/**
	 * UI brightness
	 */
	public static final String CARSIGNALS_CONFIGURATION_DASHBOARD_BRIGHTNESS_LEVEL = "CEA.Configuration.DashboardBrightnessLevel";

	/**
	 * Privacy mode
	 */
	public static final String SIGNAL_SMARTAPPS_PRIVACY_B = "CEA.Configuration.Privacy";

	/**
	 * driver button push
	 */
	public static final String CARSIGNALS_CONFIGURATION_DRIVER_BUTTON_PUSH = "CEA.VehicleData.Configuration.DriverButtonPush";

	/**
	 * Language configuration
	 */
	public static final String CARSIGNALS_CONFIGURATION_LANGUAGE = "CEA.Configuration.Language";

	/**
	 * Timemode
	 */
	public static final String CARSIGNALS_CONFIGURATION_TIME_MODE_24H_ON = "CEA.Configuration.TimeMode24HOn";

	/**
	 * Configuration unlocking Lighting
	 */
	public static final String CARSIGNALS_CONFIGURATION_UNLOCKING_LIGHTING_ON = "CEA.Configuration.UnlockingLightingOn";

	/**
	 * day
	 */
	public static final String CARSIGNALS_CONFIGURATION_DATE_DAY = "CEA.Configuration.DateDay";

	/**
	 * hour
	 */
	public static final String CARSIGNALS_CONFIGURATION_DATE_HOUR = "CEA.Configuration.DateHour";

	/**
	 * minute
	 */
	public static final String CARSIGNALS_CONFIGURATION_DATE_MINUTE = "CEA.Configuration.DateMinute";

	/**
	 * Month
	 */
	public static final String CARSIGNALS_CONFIGURATION_DATE_MONTH = "CEA.Configuration.DateMonth";

	/**
	 * year
	 */
	public static final String CARSIGNALS_CONFIGURATION_DATE_YEAR = "CEA.Configuration.DateYear";

	/**
	 * Navigation and infotainment management VIN
	 */
	public static final String CARSIGNALS_CONFIGURATION_VIN = "CEA.Configuration.VIN";

	/**
	 * vehicle VIN characteristic
	 */
	public static final String CARSIGNALS_CHARACTERISTICS_VIN = "CEA.VehicleData.Characteristics.VIN";

	/**
	 * vehicle width
	 */
	public static final String CARSIGNALS_CONFIGURATION_WIDTH = "CEA.VehicleData.Configuration.Width";

	/**
	 * vehicle height
	 */
	public static final String CARSIGNALS_CONFIGURATION_HEIGHT = "CEA.VehicleData.Configuration.Height";

	/**
	 * vehicle length
	 */
	public static final String CARSIGNALS_CONFIGURATION_LENGTH = "CEA.VehicleData.Configuration.Length";

	/**
	 * The wildcard CEA Signal for the Configuration
	 */
	public static final String CARSIGNALS_CONFIGURATION_PREFIX = "CEA.VehicleData.Configuration.*";

	/**
	 * brand vehicle
	 */
	public static final String CARSIGNALS_CONFIGURATION_BRAND = "CEA.VehicleData.Configuration.Brand";

	/**
	 * color vehicle
	 */
	public static final String CARSIGNALS_CONFIGURATION_COLOR = "CEA.VehicleData.Configuration.Color";

	/**
	 * model vehicle
	 */
	public static final String CARSIGNALS_CONFIGURATION_MODEL = "CEA.VehicleData.Configuration.Model";

	/**
	 * car type vehicle
	 */
	public static final String CARSIGNALS_CONFIGURATION_CAR_TYPE = "CEA.VehicleData.Configuration.CarType";

	/**
	 * UIN vehicle
	 */
	public static final String CARSIGNALS_CONFIGURATION_UIN = "CEA.VehicleData.Configuration.UIN";

	/**
	 * The wildcard CEA Signal for the Maintenance
	 */
	public static final String CARSIGNALS_MAINTENANCE_PREFIX = "CEA.VehicleData.Maintenance.*";

	/**
	 * Oil level
	 */
	public static final String CARSIGNALS_MAINTENANCE_OIL_LEVEL = "CEA.Maintenance.OilLevel";

	/**
	 * Maintenance check status
	 */
	public static final String CARSIGNALS_MAINTENANCE_CHECK_STATUS = "CEA.Maintenance.CheckStatus";

	/**
	 * Days before the next maintenance
	 */
	public static final String CARSIGNALS_MAINTENANCE_DAYS_FOR_NEXT_MAINTENANCE = "CEA.Maintenance.DaysForNextMaintenance";

	/**
	 * Notify the maintenance has exceeded
	 */
	public static final String CARSIGNALS_MAINTENANCE_MAINTENANCE_EXCEED = "CEA.Maintenance.MaintenanceExceed";

	/**
	 * K.M before next maintenance
	 */
	public static final String CARSIGNALS_MAINTENANCE_K_M_BEFORE_NEXT_MAINTENANCE = "CEA.VehicleData.Maintenance.KMBeforeNextMaintenance";

	/**
	 * The wildcard CEA Signal for the Media
	 */
	public static final String CARSIGNALS_MEDIA_PREFIX = "CEA.VehicleData.Media.*";

	/**
	 * Sound deactivation
	 */
	public static final String CARSIGNALS_MEDIA_MUTE = "CEA.Media.Mute";

	/**
	 * The radio station source
	 */
	public static final String CARSIGNALS_MEDIA_RADIO_STATION_SOURCE = "CEA.VehicleData.Media.RadioStationSource";

	/**
	 * the radio station frequency
	 */
	public static final String CARSIGNALS_MEDIA_RADIO_STATION_FREQUENCY = "CEA.Media.RadioStationFrequency";

	/**
	 * The radio station text
	 */
	public static final String CARSIGNALS_MEDIA_RADIO_STATION_TEXT = "CEA.Media.RadioStationText";

	/**
	 * the radio station name
	 */
	public static final String CARSIGNALS_MEDIA_RADIO_STATION_NAME = "CEA.Media.RadioStationName";

	/**
	 * the added audio input
	 */
	public static final String CARSIGNALS_MEDIA_ADD_AUDIO_INPUT = "CEA.Media.AddAudioInput";

	/**
	 * the current volume
	 */
	public static final String CARSIGNALS_MEDIA_CURRENT_VOLUME = "CEA.Media.CurrentVolume";

	/**
	 * the current volume's offset
	 */
	public static final String CARSIGNALS_MEDIA_VOLUME_OFF_SET = "CEA.Media.VolumeOffSet";

	/**
	 * the current audio's source
	 */
	public static final String CARSIGNALS_MEDIA_AUDIO_SOURCE = "CEA.Media.AudioSource";

	/**
	 * the current PiCode
	 */
	public static final String CARSIGNALS_MEDIA_PICODE = "CEA.Media.Picode";

	/**
	 * Active / disable the bleep
	 */
	public static final String CARSIGNALS_MEDIA_BLEEP_PLAY = "CEA.Media.BleepPlay";

	/**
	 * is USB Connected
	 */
	public static final String CARSIGNALS_MEDIA_USB_CONNECTED = "CEA.Media.USBConnected";

	/**
	 * previous
	 */
	public static final String CARSIGNALS_MEDIA_PREVIOUS = "CEA.Media.Previous";

	/**
	 * next
	 */
	public static final String CARSIGNALS_MEDIA_NEXT = "CEA.Media.Next";

	/**
	 * Ambiance Mode
	 */
	public static final String CARSIGNALS_MEDIA_AMBIANCE_MODE = "CEA.Media.AmbianceMode";

	/**
	 * the current song's current time
	 */
	public static final String CARSIGNALS_MEDIA_SONG_CURRENT_TIME = "CEA.Media.SongCurrentTime";

	/**
	 * the current song's total time
	 */
	public static final String CARSIGNALS_MEDIA_SONG_TOTAL_TIME = "CEA.Media.SongTotalTime";

	/**
	 * BASS control
	 */
	public static final String CARSIGNALS_MEDIA_BASS = "CEA.Media.Bass";

	/**
	 * TREBLE control
	 */
	public static final String CARSIGNALS_MEDIA_TREBLE = "CEA.Media.Treble";

	/**
	 * FADER control
	 */
	public static final String CARSIGNALS_MEDIA_FADER = "CEA.Media.Fader";

	/**
	 * BALANCE status
	 */
	public static final String CARSIGNALS_MEDIA_BALANCE_STATUS = "CEA.Media.BalanceStatus";

	/**
	 * ID3 content
	 */
	public static final String CARSIGNALS_MEDIA_ID3_CONTENT = "CEA.Media.ID3Content";

	/**
	 * loudness
	 */
	public static final String CARSIGNALS_MEDIA_LOUDNESS = "CEA.Media.Loudness";

	/**
	 * The wildcard CEA Signal for the navigation
	 */
	public static final String CARSIGNALS_NAVIGATION_PREFIX = "CEA.VehicleData.Navigation.*";

	/**
	 * Heading signals
	 */
	public static final String CARSIGNALS_NAVIGATION_HEADING_TRANSVERSAL = "CEA.Navigation.HeadingTransversal";
	/**
	 * Pairs with the transversal heading above. The constant name reads LOGITUDINAL while the
	 * string reads "Longitudinal". Callers refer to the constant name as written, and the string
	 * is what gets matched.
	 */
	public static final String CARSIGNALS_NAVIGATION_HEADING_LOGITUDINAL = "CEA.Navigation.HeadingLongitudinal";

	/**
	 * GPS Signal : Current GPS.
	 */
	public static final String CARSIGNALS_NAVIGATION_GPS_CURRENT = "CEA.Navigation.GPSCurrent";
	/**
	 * This value has a lowercase dotted form with no "CEA." start. No ".*" wildcard constant in
	 * this class begins with the same text, so only an exact lookup of this string matches it.
	 */
	public static final String CARSIGNALS_NAVIGATION_GPS_CURRENT_IVI = "navigation.launchGuidance";

	/**
	 * GPS Signal : GPSDestination
	 */
	public static final String CARSIGNALS_NAVIGATION_GPS_DESTINATION = "CEA.Navigation.GPSDestination";

	/**
	 * GPS Signal : GPSETA
	 */
	public static final String CARSIGNALS_NAVIGATION_GPS_ETA = "CEA.VehicleData.GPS.DestinationETA";
	/**
	 * Second name for the destination ETA. CARSIGNALS_NAVIGATION_GPS_ETA uses
	 * "CEA.VehicleData.GPS." and this one uses "CEA.Navigation.". The two are distinct strings.
	 */
	public static final String CARSIGNALS_NAVIGATION_GPS_ETA_B = "CEA.Navigation.GPSETA";

	/**
	 * GPS Signal : GPSDistanceToDestination
	 */
	public static final String CARSIGNALS_NAVIGATION_GPS_DISTANCE_TO_DESTINATION = "CEA.Navigation.GPSDistanceToDestination";

	/**
	 * The wildcard CEA Signal for the VehicleActuator
	 */
	public static final String CARSIGNALS_VEHICLEACTUATOR_PREFIX = "CEA.VehicleActuator.*";

	/**
	 * Activation or deactivation of the priority on the right turn indicator
	 */
	public static final String CARSIGNALS_VEHICLE_ACTUATOR_RIGHT_TURN_INDICATOR_PRIO = "CEA.VehicleActuator.RightTurnIndicatorPrio";

	/**
	 * The wildcard CEA Signal for the powertrain
	 */
	public static final String CARSIGNALS_POWERTRAIN_PREFIX = "CEA.VehicleData.Powertrain.*";

	/**
	 * <i>CARSIGNALS_POWERTRAIN_SPEED_INSTANT_SPEED</i>
	 * 
	 * The instant speed of the vehicle
	 */
	public static final String CARSIGNALS_POWERTRAIN_SPEED_INSTANT_SPEED = "CEA.VehicleData.Powertrain.VehicleSpeed";

	/**
	 * Left hand crossing management
	 */
	public static final String CARSIGNALS_ADAS_LEFT_HAND_CROSSING = "CEA.ADAS.LeftHandCrossing";

	/**
	 * Right hand crossing management
	 */
	public static final String CARSIGNALS_ADAS_RIGHT_HAND_CROSSING = "CEA.ADAS.RightHandCrossing";

	/**
	 * Arc threshold
	 */
	public static final String CARSIGNALS_ADAS_A_R_C_THRESHOLD = "CEA.ADAS.ARCThreshold";

	/**
	 * TIV Time
	 */
	public static final String CARSIGNALS_ADAS_TIV_TIME = "CEA.VehicleData.ADAS.TIVTime";

	/**
	 * Front left sensor
	 */
	public static final String CARSIGNALS_ADAS_PARKING_SENSORS_FRONT_LEFT_DISTANCE = "CEA.ADAS.ParkingSensorsFrontLeftDistance";

	/**
	 * Front right sensor
	 */
	public static final String CARSIGNALS_ADAS_PARKING_SENSORS_FRONT_RIGHT_DISTANCE = "CEA.ADAS.ParkingSensorsFrontRightDistance";

	/**
	 * Rear left sensor
	 */
	public static final String CARSIGNALS_ADAS_PARKING_SENSORS_REAR_LEFT_DISTANCE = "CEA.ADAS.ParkingSensorsRearLeftDistance";

	/**
	 * Rear right sensor
	 */
	public static final String CARSIGNALS_ADAS_PARKING_SENSORS_REAR_RIGHT_DISTANCE = "CEA.ADAS.ParkingSensorsRearRightDistance";

	/**
	 * Front middle sensor
	 */
	public static final String CARSIGNALS_ADAS_PARKING_SENSORS_FRONT_MIDDLE_DISTANCE = "CEA.ADAS.ParkingSensorsFrontMiddleDistance";

	/**
	 * Rear middle sensor
	 */
	public static final String CARSIGNALS_ADAS_PARKING_SENSORS_REAR_MIDDLE_DISTANCE = "CEA.ADAS.ParkingSensorsRearMiddleDistance";

	/**
	 * Blind spot monitoring push
	 */
	public static final String CARSIGNALS_ADAS_BLIND_SPOT_MONITORING_PUSH = "CEA.ADAS.BlindSpotMonitoringPush";

	/**
	 * Blind spot monitoring function
	 */
	public static final String CARSIGNALS_ADAS_BLIND_SPOT_MONITORING_FUNCTION = "CEA.ADAS.BlindSpotMonitoringFunction";

	/**
	 * Blind spot monitoring working left
	 */
	public static final String CARSIGNALS_ADAS_BLIND_SPOT_MONITORING_WORKING_LEFT = "CEA.ADAS.BlindSpotMonitoringWorkingLeft";

	/**
	 * Blind spot monitoring working right
	 */
	public static final String CARSIGNALS_ADAS_BLIND_SPOT_MONITORING_WORKING_RIGHT = "CEA.ADAS.BlindSpotMonitoringWorkingRight";

	/**
	 * automatic road lamp switching.
	 */
	public static final String CARSIGNALS_ADAS_AUTO_ROAD_LAMP_SWITHCHING_ON = "CEA.ADAS.AutoRoadLampSwithchingOn";

	/**
	 * status of automatic road lamp switching.
	 */
	public static final String CARSIGNALS_ADAS_AUTO_ROAD_LAMP_SWITHCHING_STATUS = "CEA.VehicleData.ADAS_AutoRoadLampSwithchingStatus";

	/********************************************************************************
	 * MAINTENANCE Signals
	 ********************************************************************************/

	/**
	 * Number of kilometers traveled, in line with the odometer
	 */
	public static final String CARSIGNALS_MAINTENANCE_MILEAGE = "CEA.VehicleData.Mileage.Total";
	/**
	 * Second name for total mileage, in the "CEA.Maintenance." form. Only
	 * CARSIGNALS_MAINTENANCE_MILEAGE starts with the text of CARSIGNALS_MILEAGE_PREFIX.
	 */
	public static final String CARSIGNALS_MAINTENANCE_MILEAGE_B = "CEA.Maintenance.Mileage";

	/**
	 * Wildcard for the mileage group, ending in ".*" like the other prefix constants. Its leading
	 * text "CEA.VehicleData.Mileage." covers CARSIGNALS_MAINTENANCE_MILEAGE but not the "_B" name
	 * above.
	 */
	public static final String CARSIGNALS_MILEAGE_PREFIX = "CEA.VehicleData.Mileage.*";

	/**
	 * The wildcard CEA Signal for the Brakes
	 */
	public static final String CARSIGNALS_BRAKES_PREFIX = "CEA.VehicleData.Brakes.*";

	/**
	 * FlatTire.
	 */
	public static final String CARSIGNALS_ADAS_FLAT_TIRE = "CEA.Maintenance.FlatTire";

	/**
	 * Recommended maintenance
	 */
	public static final String CARSIGNALS_MAINTENANCE_RECOMENDED_MAINTENANCE_ON = "CEA.VehicleData.Maintenance.RecomendedMaintenanceOn";

	/********************************************************************************
	 * GENERAL USE Signals
	 ********************************************************************************/

	/***********************************
	 * Car
	 **********************************/
	/**
	 * Maintenance kilometers exceeded
	 */
	public static final String SMARTPAPPS_MAINTENANCE_KM_EXCEED = "smartApps.maintenanceKMExceed";

	/***********************************
	 * Apps
	 **********************************/

	/**
	 * Trip Data Signals
	 */
	public static final String SIGNAL_SMARTAPPS_GPS_LATITUDE = "CEA.SmartApps.GPS.Latitude";
	/**
	 * Longitude of the trip data GPS group. Every name in this block is a distinct string.
	 */
	public static final String SIGNAL_SMARTAPPS_GPS_LONGITUDE = "CEA.SmartApps.GPS.Longitude";
	/**
	 * Altitude of the trip data GPS group.
	 */
	public static final String SIGNAL_SMARTAPPS_GPS_ALTITUDE = "CEA.SmartApps.GPS.Altitude";
	/**
	 * Address of the trip data GPS group.
	 */
	public static final String SIGNAL_SMARTAPPS_GPS_ADDRESS = "CEA.SmartApps.GPS.Address";
	/**
	 * Combined position of the trip data GPS group.
	 */
	public static final String SIGNAL_SMARTAPPS_GPS_POSITION = "CEA.SmartApps.GPS.Position";
	/**
	 * Start and end values of a trip use separate names ("TripStart" and "TripEnd"), so each side
	 * is set and read on its own.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIPSTART_MILEAGE = "CEA.SmartApps.TripStart.Mileage";
	/**
	 * End-of-trip mileage, the counterpart of the start mileage above.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIPEND_MILEAGE = "CEA.SmartApps.TripEnd.Mileage";
	/**
	 * Start time of a trip.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIPSTART_TIME = "CEA.SmartApps.TripStart.Time";
	/**
	 * End time of a trip, the counterpart of the start time above.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIPEND_TIME = "CEA.SmartApps.TripEnd.Time";
	/**
	 * Start GPS position of a trip.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIPSTART_GPS_CURRENT = "CEA.SmartApps.TripStart.GPS.Current";
	/**
	 * End GPS position of a trip.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIPEND_GPS_CURRENT = "CEA.SmartApps.TripEnd.GPS.Current";
	/**
	 * Start GPS quality of a trip.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIPSTART_GPS_QUALITY = "CEA.SmartApps.TripStart.GPS.Quality";
	/**
	 * End GPS quality of a trip.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIPEND_GPS_QUALITY = "CEA.SmartApps.TripEnd.GPS.Quality";
	/**
	 * Only the trip end has an address name. No TripStart address constant is declared here.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIPEND_ADDRESS = "CEA.SmartApps.TripEnd.Address";
	/**
	 * Itinerary name for the trip data group.
	 */
	public static final String SIGNAL_SMARTAPPS_ITINERARY_NAME = "CEA.SmartApps.ItineraryName";
	/**
	 * This string starts with "CEA.SmartApp." (singular), unlike the "CEA.SmartApps." names around
	 * it. The exact text is what gets matched, so a match on one form does not match the other.
	 */
	public static final String SIGNAL_SMARTAPPS_ROUTE = "CEA.SmartApp.Route";
	/**
	 * Number of way points for the trip data group.
	 */
	public static final String SIGNAL_SMARTAPPS_WAYPOINT_NUMBER = "CEA.SmartApps.WayPointNumber";
	/**
	 * Also in the singular "CEA.SmartApp." form.
	 */
	public static final String SIGNAL_SMARTAPPS_POSITION_RECORDING = "CEA.SmartApp.PositionRecording";
	/**
	 * Trip fuel consumption. MAX_RANGE_FIELD_FUEL_CONSUMPTION below is a separate, larger bound.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIP_FUEL_CONSUMPTION = "CEA.SmartApps.TripFuelConsumption";
	/**
	 * Trip fuel distance.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIP_FUEL_DISTANCE = "CEA.SmartApps.TripFuelDistance";
	/**
	 * Trip number.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIP_NUMBER = "CEA.SmartApps.TripNumber";
	/**
	 * Current trip.
	 */
	public static final String SIGNAL_SMARTAPPS_CURRENT_TRIP = "CEA.SmartApps.CurrentTrip";
	/**
	 * The constant is named RESTORED_TRIP, but the string is "RestoredCurrentTrip".
	 */
	public static final String SIGNAL_SMARTAPPS_RESTORED_TRIP = "CEA.SmartApps.RestoredCurrentTrip";
	/**
	 * Stored trip.
	 */
	public static final String SIGNAL_SMARTAPPS_STORED_TRIP = "CEA.SmartApps.StoredTrip";
	/**
	 * Also in the singular "CEA.SmartApp." form.
	 */
	public static final String SIGNAL_SMARTAPPS_CLEAR_TRIP = "CEA.SmartApp.ClearTrip";
	/**
	 * Trip count.
	 */
	public static final String SIGNAL_SMARTAPPS_TRIP_COUNT = "CEA.SmartApps.TripCount";
	/**
	 * SIGNAL_SMARTAPPS_PRIVACY_B uses "CEA.Configuration.Privacy". This one is a different string.
	 */
	public static final String SIGNAL_SMARTAPPS_PRIVACY = "CEA.SmartApps.Privacy";
	/**
	 * Trip acknowledgement.
	 */
	public static final String SIGNAL_SMARTAPPS_ACK_TRIP = "CEA.SmartApps.AckTrip";
	/**
	 * Singular "CEA.SmartApp." with a lowercase "activate". Matching on this string depends on
	 * that case.
	 */
	public static final String SIGNAL_SMARTAPPS_ACTIVATE = "CEA.SmartApp.activate";

	/**
	 * Maintenance and engine signals
	 */
	public static final String SIGNAL_SMARTAPPS_MAINTENANCE_MISC_ALERTS = "CEA.VehicleData.Maintenance.MiscAlerts";
	/**
	 * Same string as the one CARSIGNALS_MAINTENANCE_MAINTENANCE_EXCEED would have in the
	 * "CEA.VehicleData." form. That constant actually holds "CEA.Maintenance.MaintenanceExceed",
	 * so the two differ.
	 */
	public static final String SIGNAL_SMARTAPPS_MAINTENANCE_EXCEED = "CEA.VehicleData.Maintenance.MaintenanceExceed";
	/**
	 * Holds exactly the same string as CARSIGNALS_MAINTENANCE_K_M_BEFORE_NEXT_MAINTENANCE. Both
	 * constants name one signal. Changing only one of them makes them name different signals.
	 */
	public static final String SIGNAL_SMARTAPPS_MAINTENANCE_DAYS_KM_BEFORE_NEXT = "CEA.VehicleData.Maintenance.KMBeforeNextMaintenance";
	/**
	 * The "CEA.Maintenance." form of the name above. It does not start with the text of
	 * CARSIGNALS_MAINTENANCE_PREFIX.
	 */
	public static final String SIGNAL_SMARTAPPS_MAINTENANCE_DAYS_KM_BEFORE_NEXT_B = "CEA.Maintenance.KMBeforeNextMaintenance";
	/**
	 * Differs from CARSIGNALS_MAINTENANCE_DAYS_FOR_NEXT_MAINTENANCE, which uses
	 * "CEA.Maintenance.".
	 */
	public static final String SIGNAL_SMARTAPPS_MAINTENANCE_DAYS_FOR_NEXT = "CEA.VehicleData.Maintenance.DaysForNextMaintenance";
	/**
	 * Fuel level under the Maintenance group, distinct from both engine fuel level names.
	 */
	public static final String SIGNAL_SMARTAPPS_MAINTENANCE_FUEL_LEVEL = "CEA.VehicleData.Maintenance.FuelLevel";
	/**
	 * The "CEA.VehicleData.Engine." form of fuel autonomy, which falls under
	 * CARSIGNALS_ENGINE_PREFIX.
	 */
	public static final String SIGNAL_SMARTAPPS_ENGINE_FUEL_AUTONOMY = "CEA.VehicleData.Engine.FuelAutonomy";
	/**
	 * Holds exactly the same string as CARSIGNALS_ENGINE_FUEL_AUTONOMY. Both constants must change
	 * together to keep naming one signal.
	 */
	public static final String SIGNAL_SMARTAPPS_ENGINE_FUEL_AUTONOMY_B = "CEA.Engine.FuelAutonomy";
	/**
	 * This and the following OtherEnergy names all sit under "CEA.VehicleData.Engine.".
	 */
	public static final String SIGNAL_SMARTAPPS_ENGINE_OTHER_ENERGY_AUTONOMY = "CEA.VehicleData.Engine.OtherEnergyAutonomy";
	/**
	 * The constant name reads CONSUMTION while the string reads "Consumption". The string is what
	 * gets matched.
	 */
	public static final String SIGNAL_SMARTAPPS_ENGINE_OTHER_ENERGY_CONSUMTION = "CEA.VehicleData.Engine.OtherEnergyConsumption";
	/**
	 * Other energy distance.
	 */
	public static final String SIGNAL_SMARTAPPS_ENGINE_OTHER_ENERGY_DISTANCE = "CEA.VehicleData.Engine.OtherEnergyDistance";
	/**
	 * Other energy level.
	 */
	public static final String SIGNAL_SMARTAPPS_ENGINE_OTHER_ENERGY_LEVEL = "CEA.VehicleData.Engine.OtherEnergyLevel";
	/**
	 * Other energy type.
	 */
	public static final String SIGNAL_SMARTAPPS_ENGINE_OTHER_ENERGY_TYPE = "CEA.VehicleData.Engine.OtherEnergyType";

	/**
	 * Error codes
	 */
	public static final String SIGNAL_APPLICATIVE_ERROR_CODE = "ApplicativeErrorCode";

	/**
	 * Upper bounds of the range fields
	 */
	public static final double MAX_RANGE_FIELD = 1.6777214E06;
	/**
	 * These bounds are doubles written with an exponent. 1.6777214E06 equals 1677721.4, and this
	 * value, 1.6777210004E09, equals 1677721000.4. Fuel consumption fields therefore allow about a
	 * thousand times the range of the other range fields.
	 */
	public static final double MAX_RANGE_FIELD_FUEL_CONSUMPTION = 1.6777210004E09;

	/**
	 * technical use only
	 */
	public static final String TECHNICAL_USER_ID = "technical.userID";
}
