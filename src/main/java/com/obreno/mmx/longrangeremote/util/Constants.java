/*
 * Shared compile-time constants: the component name that EnumUtil passes to the logger, polling
 * settings, a preconditioning program count and integer result codes for remote requests. Codes
 * are grouped by request type and each group numbers its own values, so one value means different
 * things across groups; 2, for example, is a lock or unlock discarded for an open door, a light
 * request sent too soon, or a charging communication problem. Compare a returned code only with
 * constants of the request that produced it.
 */
package com.obreno.mmx.longrangeremote.util;

public class Constants {
    public static final String COMPONENT_NAME = "LongRangeRemote";
    public static final int POLLING_DELAY = 4;
    public static final int POLLING_TIMEOUT = 60;
    public static final int RCZ_PRECOND_PROGRAM_NB = 4;
    
    public static final int RT_LITE_LOCK_UNLOCK_REQUEST_DISCARDED_DUE_TO_DOOR_OPEN = 2;
    
    //Application Errors
    public static final int RT_LITE_ERROR = 0;
    
    //Vehicle doors state
    public static final int RT_LITE_ALL_VEHICLE_DOORS_ARE_UNLOCKED = 0;
    public static final int RT_LITE_ALL_VEHICLE_DOORS_ARE_LOCKED = 1;
    
    //LightRequest :: Error Codes
    public static final int RT_LITE_LIGHT_DISCARDED_SEV_NOT_STOP = 0;
    public static final int RT_LITE_LIGHT_REQUEST_EXECUTED_WITH_SUCCESS_EARLIER_WAIT_TO_SEND_NEW_ONE = 2;
    
    //HornRequest :: Error Codes
    public static final int RT_LITE_HORN_DISCARDED_SEV_NOT_STOP = 0;
    public static final int RT_LITE_HORN_REQUEST_EXECUTED_WITH_SUCCESS_EARLIER_WAIT_TO_SEND_NEW_ONE = 1;
    
    //ChargingNow :: Error Codes
    public static final int RT_LITE_CHARGING_DISCARDED_STANDBY = 0;
    public static final int RT_LITE_CHARGING_DISCARDED_ALREADY_ONGOING = 1;
    public static final int RT_LITE_CHARGING_DISCARDED_COMMUNICATION_PROBLEM = 2;
    public static final int RT_LITE_CHARGING_DISCARDED_SEV_NOT_STOP = 3;
    
    //Stop Pre-Conditioning:: Error Codes
    public static final int RT_LITE_STOP_PRECONDITIONING_DISCARDED_SEV_NOT_STOP = 3;
    public static final int RT_LITE_STOP_PRECONDITIONING_DISCARDED_NOT_ONGOING = 4;
    
    //Start Pre-Conditioning:: Error Codes
    public static final int RT_LITE_PRECONDITIONING_DISCARDED_SEV_NOT_STOP = 0;
    public static final int RT_LITE_PRECONDITIONING_DISCARDED_ALREADY_ONGOING= 1;
    public static final int RT_LITE_PRECONDITIONING_DISCARDED_COMMUNICATION_PROBLEM = 2;
    
}
