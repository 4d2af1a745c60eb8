/*
 * Defines a fixed catalogue of device errors as shared public constants, each with a numeric code,
 * a text description and a list of CEAStatus substatuses. A static block registers every public
 * static constant in a code-indexed SparseArray by reflection. getCeaDeviceErrorFromCode maps an
 * integer back to its registered constant, falling back to UNKNOWN_ERROR. The constants are
 * ordinary mutable objects, so a setter called on a looked-up constant changes it for every other
 * holder of that constant.
 */
package com.obreno.cd2.careasyapps.devices;

import android.util.Log;
import android.util.SparseArray;

import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class CeaDeviceError {

    // ***************************************************************************************************************************************************
    // Public Static Final Objects
    // ***************************************************************************************************************************************************
    public static final CeaDeviceError /* - 400 - */ BAD_FORMAT_MESSAGE = new CeaDeviceError( 400, "There is an error in the format of the message");
    public static final CeaDeviceError /* - 404 - */ DEVICE_NOT_CONNECTED = new CeaDeviceError( 404, "There device is not connected");
    public static final CeaDeviceError /* - 408 - */ REQUEST_TIMEOUT = new CeaDeviceError( 408, "Request Timeout");
    public static final CeaDeviceError /* - 440 - */ UNKNOWN_CEA_DEVICE_WHILE_BUILDING = new CeaDeviceError( 440, "Unknown device type found");
    public static final CeaDeviceError /* - 450 - */ CERTIFICATE_DOWNLOAD_ERROR = new CeaDeviceError( 450, "Unable to download certificates");
    public static final CeaDeviceError /* - 460 - */ CEA_SESSION_NEEDED = new CeaDeviceError( 460, "The requested operation requires a CEA session established");
    public static final CeaDeviceError /* - 461 - */ DEVICE_UPDATE_MODE = new CeaDeviceError( 461, "The device is in update mode");
    public static final CeaDeviceError /* - 470 - */ UNABLE_TO_CONNECT_DEVICE = new CeaDeviceError( 470, "Unable to connect device");
    /**
     * Constants need not be in numeric order (503 precedes 500 here), because lookup goes by code
     * key and not by position.
     */
    public static final CeaDeviceError /* - 503 - */ SERVICE_UNAVALIABLE = new CeaDeviceError( 503, "The service is not avaliable");
    public static final CeaDeviceError /* - 500 - */ INT_SERVER_ERROR = new CeaDeviceError( 500, "Internal server error");
    public static final CeaDeviceError /* - 504 - */ OUT_OF_CHANNEL = new CeaDeviceError( 504, "Out of channel");
    public static final CeaDeviceError /* - 505 - */ CONNECTION_LOST = new CeaDeviceError( 505, "The connection with the device is lost");
    public static final CeaDeviceError /* - 512 - */ HU_CERTIFICATE_HAS_EXPIRED = new CeaDeviceError( 512, "Head Unit certificate is expired");
    public static final CeaDeviceError /* - 521 - */ HU_CERTIFICATE_NOT_RECEIVED = new CeaDeviceError( 521, "Head Unit certificate is missing");
    public static final CeaDeviceError /* - 525 - */ EC_CERTIFICATE_NOT_RECEIVED = new CeaDeviceError( 525, "EC certificate is missing");
    public static final CeaDeviceError /* - 510 - */ TWO_CERTIFICATES_EXPIRED = new CeaDeviceError( 510, "At least 2 certificates have expired");
    public static final CeaDeviceError /* - 520 - */ TWO_CERTIFICATES_NOT_RECEIVED = new CeaDeviceError( 520, "At least 2 certificates are missing");
    public static final CeaDeviceError /* - 513 - */ IC_CERTIFICATE_HAS_EXPIRED = new CeaDeviceError( 513, "IC certificate have expired");
    public static final CeaDeviceError /* - 522 - */ IC_CERTIFICATE_NOT_RECEIVED = new CeaDeviceError( 522, "IC certificate is missing");
    public static final CeaDeviceError /* - 514 - */ IC_REVOCATION_LIST_HAS_EXPIRED = new CeaDeviceError( 514, "IC revocation list has expired");
    public static final CeaDeviceError /* - 523 - */ IC_REVOCATION_LIST_NOT_RECEIVED = new CeaDeviceError( 523, "IC revocation list is missing");
    public static final CeaDeviceError /* - 515 - */ ROOT_REVOCATION_LIST_HAS_EXPIRED = new CeaDeviceError( 515, "Root Revocation list has expired");
    public static final CeaDeviceError /* - 524 - */ ROOT_REVOCATION_LIST_NOT_RECEIVED = new CeaDeviceError( 524, "Root Revocation list is missing");
    public static final CeaDeviceError /* - 600 - */ DEVICE_BROKEN = new CeaDeviceError( 600, "Discard this device and use the factory again");
    public static final CeaDeviceError /* - 601 - */ ERROR_UPDATING_SESSION_PARAMETERS = new CeaDeviceError( 601, "Error while updating session parameters");
    /**
     * Also the fallback that getCeaDeviceErrorFromCode returns for any unregistered code, for
     * example 401.
     */
    public static final CeaDeviceError /* - 999 - */ UNKNOWN_ERROR = new CeaDeviceError( 999, "An unknown Error happened");

    // lookup map to link CeaDeviceErrorCode
    private static final SparseArray<CeaDeviceError> LOOKUP = new SparseArray<>();
    /**
     * Private, like LOOKUP, so the static block skips it when registering constants.
     */
    private static final String TAG = CeaDeviceError.class.getSimpleName();
    private int errorCode;
    private String errorDescription;
    /**
     * Per-instance list, but on a shared constant it is shared by everyone who looked that
     * constant up.
     */
    private List<CEAStatus> substatuses;

    static {
        // Static initialisers run in textual order, so the constants above already exist here. A
        // constant declared below this block would still be null when read, getErrorCode would
        // throw, and the catch would silently skip it.
        for (Field field : CeaDeviceError.class.getDeclaredFields()) {
            // Only public static fields are taken, which excludes LOOKUP and TAG. Any public
            // static field of another type would fail the cast and be skipped by the catch.
            if (Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers())) {
                try {
                    CeaDeviceError result = (CeaDeviceError) field.get(null);
                    // Keys are the codes at class-load time. All declared codes are distinct, so
                    // no entry overwrites another and the order of getDeclaredFields does not
                    // change the result.
                    LOOKUP.put(result.getErrorCode(), result);
                } catch ( Exception e ) {
                    Log.d(TAG, "static initializer: ");
                }

            }
        }
    }


    // ***************************************************************************************************************************************************
    // Constructor
    // ***************************************************************************************************************************************************
    public CeaDeviceError(int ceaCode, String errorDescription){

        // A public constructor, so callers can create errors with codes outside the catalogue.
        // Such instances are never put in LOOKUP and are never returned by the lookup.
        this.errorCode = ceaCode;
        this.errorDescription = errorDescription;
        // Starts as an empty list, so getSubstatuses never returns null; setSubstatuses keeps that
        // true by ignoring null.
        this.substatuses = new ArrayList<>();
    }

    // ***************************************************************************************************************************************************
    // Public Static Methods to get CeaDeviceError from errorCode
    // ***************************************************************************************************************************************************
    public static CeaDeviceError getCeaDeviceErrorFromCode(int ceaErrorCode){
        // Uses SparseArray.get with a default: 404 returns the shared DEVICE_NOT_CONNECTED
        // instance, and 401 returns UNKNOWN_ERROR.
        return  LOOKUP.get(ceaErrorCode, UNKNOWN_ERROR);
    }

    // ***************************************************************************************************************************************************
    // Public Methods
    // ***************************************************************************************************************************************************

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public List<CEAStatus> getSubstatuses() {
        // Returns the stored list itself, so a caller's changes to it are seen through this error.
        return substatuses;
    }

    public void setSubstatuses(List<CEAStatus> substatuses) {
        // Null is ignored so the non-null guarantee from the constructor holds.
        if (substatuses != null){
            this.substatuses = substatuses;
        }
    }

    public void setErrorCode(int errorCode) {
        // LOOKUP is not updated, so a constant changed here stays registered under its original
        // code while reporting the new one.
        this.errorCode = errorCode;
        // The description is cleared because it described the previous code.
        this.errorDescription = "";
    }
}
