/*
 * Decodes a BLE advertisement record into JSON. It walks the record's AD structures, and for
 * service-data structures of two fixed lengths it decodes either an 8-byte periodic status packet
 * or a 2-byte event-flag packet. Bit fields are cut from big-endian combinations of adjacent
 * bytes, mapped to labels by the resolver methods and assembled by the builder methods. All
 * builders and the byte-to-int buffer are static fields reused across calls, so each parse refills
 * the objects returned by the previous one, and concurrent calls share that state.
 */
package com.Tordafen.TordafenKit;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * These objects are never replaced, only refilled, so a caller that keeps a returned
     * JSONObject sees it change on the next parse.
     */
    private static JSONObject JsonEventpacket = new JSONObject();
    private static JSONObject jsonPeriodicPacket = new JSONObject();
    private static JSONObject TotalOdometer = new JSONObject();
    private static JSONObject jsonChargeDelay = new JSONObject();
    private static JSONObject jsonBatterySoc = new JSONObject();
    private static JSONObject jsonRemainingAutonomy = new JSONObject();
    /**
     * tointtab9 fills and returns this one buffer, and stock9 is then pointed at it, so after the
     * first periodic packet both names refer to the same 8-element array.
     */
    private static int[] tointtab9res = new int[8];
    private static int[] stock9 = new int[8];

    /**
     * Returns the JSON built from the last matching service-data structure in the record, or null
     * when there is no structure of length 11 or 5 with type 22.
     */
    public static JSONObject parseAdvertisementPack(byte[] scanRecord) {
        byte[] scanRecordCopy = Arrays.copyOf(scanRecord, scanRecord.length);
        byte[] data = null;
        JSONObject jsonobj = null;
        int fieldStart = 0;
        // Each AD structure: length byte, type byte, then (length - 1) bytes of payload
        while (fieldStart < scanRecordCopy.length - 2) {
            // Lengths are read as unsigned bytes, so a length byte of 0x80 or above still moves
            // the cursor forwards.
            int fieldLength = scanRecordCopy[fieldStart] & 255;
            // A zero length byte marks the start of padding, so the walk stops there instead of
            // looping on the same offset.
            if (fieldLength == 0) {
                break;
            }
            int length = fieldLength - 1;
            // Type 9 is the BLE Complete Local Name and type 22 (0x16) is Service Data with a
            // 16-bit UUID; the type is read as a signed byte, which is fine for both small values.
            int fieldType = scanRecordCopy[fieldStart + 1];
            if (fieldType == 9) {
                // Arrays.copyOfRange pads with zeros when a field claims more bytes than the
                // record holds, so a truncated record does not throw here.
                data = Arrays.copyOfRange(scanRecord, fieldStart + 2, (fieldStart + 2) + length);
                try {
                    new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (fieldType == 22) {
                // Service data: the payload starts after the 2-byte UUID
                if (fieldLength == 11) {
                    // Length 11 covers the type byte, the 2 UUID bytes and 8 payload bytes, so the
                    // payload runs from fieldStart+4 up to fieldStart+12.
                    data = Arrays.copyOfRange(scanRecord, fieldStart + 4, fieldStart + 12);
                    int[] stock1 = tointtab9(data);
                    stock9 = stock1;
                    // Mask 384 (0x180) keeps bit 0 of byte 0 and bit 7 of byte 1, giving 0..3;
                    // e.g. byte0=0x01, byte1=0x00 gives 0x100 >> 7 = 2, which resolves to "D".
                    String stock = RND_resolver((from2intArray(Arrays.copyOfRange(stock1, 0, 2)) & 384) >> 7);
                    // Bits 6..3 of byte 1 give 0..15, and values 8..15 resolve to "Null".
                    String systemState = System_State_resolver((stock9[1] & 120) >> 3);
                    Arrays.copyOfRange(data, 1, 3);
                    // Mask 2040 (0x7F8) over two bytes takes the low 3 bits of the first and the
                    // top 5 of the second, an 8-bit value 0..255; byte1=0x00, byte2=0x98 gives
                    // 0x98 >> 3 = 19, "RUN_Running,19". The next two fields use the same layout
                    // one byte later, so the fields sit back to back without overlap.
                    String value = value_BatteryState_resolver((from2intArray(Arrays.copyOfRange(stock9, 1, 3)) & 2040) >> 3);
                    String soc = String.valueOf((from2intArray(Arrays.copyOfRange(stock9, 2, 4)) & 2040) >> 3);
                    // Raw minutes from bytes 3 and 4; 240 stays "240", but 241 or more becomes the
                    // text "More than 4hours".
                    int delay = (from2intArray(Arrays.copyOfRange(stock9, 3, 5)) & 2040) >> 3;
                    String chargedelay = String.valueOf(delay);
                    if (delay > 240) {
                        chargedelay = "More than 4hours";
                    }
                    // Mask 134217720 (0x7FFFFF8) keeps bits 26..3 of bytes 4..7, a 24-bit count
                    // that also clears any sign bit from from4intArray, scaled by 0.1f, e.g. raw
                    // 12345 gives "1234.5". Bits 2..1 of byte 7 give the park-brake code 0..3.
                    jsonobj = PeriodicPacket(String.valueOf(((from4intArray(Arrays.copyOfRange(stock9, 4, 8)) & 134217720) >> 3) * 0.1f), soc, systemState, chargedelay, value, stock, Park_Brake_status_resolver((stock9[7] & 6) >> 1));
                    Log.d("result of jsonobj", String.valueOf(jsonobj));
                } else if (fieldLength == 5) {
                    // Length 5 leaves the type byte, 2 UUID bytes and 2 payload bytes.
                    data = Arrays.copyOfRange(scanRecord, fieldStart + 4, fieldStart + 6);
                    // Bits 7 to 0 of the first payload byte feed the first eight flags in
                    // parameter order, and bit 7 of the second byte feeds ClusterIssue; each shift
                    // leaves 0 or 1, so ON_OFF_resolver yields only "ON" or "OFF" here.
                    jsonobj = Eventpacket(ON_OFF_resolver((topos(data[0]) & 128) >> 7), ON_OFF_resolver((topos(data[0]) & 64) >> 6), ON_OFF_resolver((topos(data[0]) & 32) >> 5), ON_OFF_resolver((topos(data[0]) & 16) >> 4), ON_OFF_resolver((topos(data[0]) & 8) >> 3), ON_OFF_resolver((topos(data[0]) & 4) >> 2), ON_OFF_resolver((topos(data[0]) & 2) >> 1), ON_OFF_resolver((topos(data[0]) & 1) >> 0), ON_OFF_resolver((topos(data[1]) & 128) >> 7));
                    Log.d("result of jsonobj", String.valueOf(jsonobj));
                } else {
                    Log.e("data corrupted", "lengh not good!!");
                }
            }
            // Skips the length byte plus fieldLength bytes (type and payload), landing on the next
            // structure's length byte.
            fieldStart += length + 2;
        }
        return jsonobj;
    }

    /**
     * Reads exactly 8 bytes into the shared static buffer as unsigned values 0..255 and returns
     * that buffer, so the next call overwrites the array handed out before.
     */
    private static int[] tointtab9(byte[] b) {
        for (int i = 0; i < 8; i++) {
            if (b[i] < 0) {
                tointtab9res[i] = b[i] & 255;
            } else {
                tointtab9res[i] = b[i];
            }
        }
        return tointtab9res;
    }

    private static int from2ByteArray(byte[] b) {
        return (topos(b[0]) << 8) | topos(b[1]);
    }

    /**
     * Big-endian join of two values 0..255 into 0..65535.
     */
    private static int from2intArray(int[] b) {
        return (b[0] << 8) | b[1];
    }

    private static int from3ByteArray(byte[] b) {
        return (b[0] << 16) | (b[1] << 8) | (b[2] << 0);
    }

    private static int from4ByteArray(byte[] b) {
        return (topos(b[0]) << 24) | (topos(b[1]) << 16) | (topos(b[2]) << 8) | (topos(b[3]) << 0);
    }

    /**
     * Big-endian join of four values; a first value of 128 or more sets the int's sign bit.
     */
    private static int from4intArray(int[] b) {
        return (b[0] << 24) | (b[1] << 16) | (b[2] << 8) | (b[3] << 0);
    }

    @Override
    protected void finalize() throws Throwable {
    }

    private int fromByteArray(byte[] bytes) {
        return ((bytes[0] & 255) << 16) | ((bytes[1] & 255) << 8) | ((bytes[2] & 255) << 0);
    }

    private static JSONObject TotalOdometer(String value) {
        try {
            TotalOdometer.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            TotalOdometer.put("unit", "km");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return TotalOdometer;
    }

    /**
     * Linear map from SoC percent to km with integer division: soc 100 gives (95*74)/95+1 = 75,
     * soc 5 gives 1, soc 0..4 gives "0", and the parser's maximum 255 gives 18500/95+1 = 195.
     * Integer.parseInt throws NumberFormatException if the text is not an integer.
     */
    private static JSONObject RemainingAutonomy(String soc) {
        String res;
        int soc_value = Integer.parseInt(soc);
        if (soc_value >= 5 || soc_value < 0) {
            res = String.valueOf((((soc_value - 5) * 74) / 95) + 1);
        } else {
            res = "0";
        }
        try {
            jsonRemainingAutonomy.put("value", res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonRemainingAutonomy.put("unit", "km");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRemainingAutonomy;
    }

    private static JSONObject BatterySOC(String value) {
        try {
            jsonBatterySoc.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonBatterySoc.put("unit", "%");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBatterySoc;
    }

    /**
     * The unit is left blank for the "More than 4hours" text and is "min" for numeric values.
     */
    private static JSONObject ChargeDelay(String value) {
        try {
            jsonChargeDelay.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (value == "More than 4hours") {
                jsonChargeDelay.put("unit", "");
            } else {
                jsonChargeDelay.put("unit", "min");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonChargeDelay;
    }

    /**
     * The nested odometer, charge-delay, SoC and autonomy objects are the shared static instances,
     * and the autonomy value is derived from the same SoC string.
     */
    private static JSONObject PeriodicPacket(String totalOdometer, String batterySoc, String systemState, String chargeDelay, String batteryState, String Rnd, String ParkBrakeStatus_) {
        try {
            jsonPeriodicPacket.put("RND", Rnd);
            jsonPeriodicPacket.put("TotalOdometer", TotalOdometer(totalOdometer));
            jsonPeriodicPacket.put("ChargeDelay", ChargeDelay(chargeDelay));
            jsonPeriodicPacket.put("BatterySoc", BatterySOC(batterySoc));
            jsonPeriodicPacket.put("SystemState", systemState);
            jsonPeriodicPacket.put("RemainingAutonomy", RemainingAutonomy(batterySoc));
            jsonPeriodicPacket.put("BatteryState", batteryState);
            jsonPeriodicPacket.put("ParkBrakeStatus", ParkBrakeStatus_);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonPeriodicPacket;
    }

    private static JSONObject Eventpacket(String TurtleMode_, String BatteryChargeAlert_, String BatteryTemperature_, String Service_, String Stop_, String Battery12v_, String BrakeSystemProblem_, String ParkingBrake_, String ClusterIssue_) {
        try {
            JsonEventpacket.put("TurtleMode", TurtleMode_);
            JsonEventpacket.put("Battery12v", Battery12v_);
            JsonEventpacket.put("BrakeSystemProblem", BrakeSystemProblem_);
            JsonEventpacket.put("BatteryChargeAlert", BatteryChargeAlert_);
            JsonEventpacket.put("Service", Service_);
            JsonEventpacket.put("Stop", Stop_);
            JsonEventpacket.put("BatteryTemperature", BatteryTemperature_);
            JsonEventpacket.put("ParkingBrake", ParkingBrake_);
            JsonEventpacket.put("ClusterIssue", ClusterIssue_);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonEventpacket;
    }

    /**
     * Maps 1 to "ON", 0 to "OFF" and any other value to "Null".
     */
    private static String ON_OFF_resolver(int arg) {
        if (arg != 0) {
            if (arg != 1) {
                return "Null";
            }
            return "ON";
        }
        return "OFF";
    }

    /**
     * Maps 0 to "NotActivated", 1 to "Activated", 2 or 3 to "NotUsed" and anything else to "Null".
     */
    private static String Park_Brake_status_resolver(int arg) {
        String res = "NotUsed";
        if (arg != 0) {
            if (arg == 1) {
                res = "Activated";
            } else if (!(arg == 2 || arg == 3)) {
                return "Null";
            }
        } else {
            res = "NotActivated";
        }
        return res;
    }

    /**
     * Maps 0 to "R", 1 to "N", 2 to "D", 3 to "NA" and anything else to "Null".
     */
    private static String RND_resolver(int arg) {
        if (arg != 0) {
            if (arg != 1) {
                if (arg != 2) {
                    if (arg != 3) {
                        return "Null";
                    }
                    return "NA";
                }
                return "D";
            }
            return "N";
        }
        return "R";
    }

    /**
     * Maps 0 INIT, 1 STANDBY, 2 DRIVING, 3 CHARGING, 5 POWERDOWN and 7 SLEEP; 4 and 6 keep
     * "NotUsed", and anything else returns "Null".
     */
    private static String System_State_resolver(int arg) {
        String res = "NotUsed";
        if (arg != 0) {
            if (arg != 1) {
                if (arg != 2) {
                    if (arg != 3) {
                        if (!(arg == 4 || arg == 6)) {
                            if (arg != 5) {
                                if (arg != 7) {
                                    return "Null";
                                }
                                res = "SLEEP";
                            } else {
                                res = "POWERDOWN";
                            }
                        }
                    } else {
                        res = "CHARGING";
                    }
                } else {
                    res = "DRIVING";
                }
            } else {
                res = "STANDBY";
            }
        } else {
            res = "INIT";
        }
        return res;
    }

    private static byte topos(byte bt) {
        return bt < 0 ? (byte) (bt & 255) : bt;
    }

    /**
     * Returns a "label,code" string for the 8-bit state decoded from bytes 1 and 2; any value not
     * listed, such as 77, returns "Null".
     */
    private static String value_BatteryState_resolver(int state) {
        if (state == 0) {
            return "READY,0";
        }
        if (state == 1) {
            return "DOWNGRADED_Exit,33";
        }
        switch (state) {
            case 16:
                return "RUN_Init,16";
            case 17:
                return "RUN_Exit,17";
            case 18:
                return "RUN_ClosePwrRelays,18";
            case 19:
                return "RUN_Running,19";
            case 20:
                return "RUN_Heating,20";
            case 21:
                return "RUN_OpenPwrRelays,21";
            case 22:
                return "RUN_SafetyLine,22";
            case 23:
                return "RUN_Waiting,23";
            default:
                if (state == 32) {
                    return "DOWNGRADED_Init,32";
                }
                if (state == 34) {
                    return "DOWNGRADED_ClosePwrRelays,34";
                }
                if (state == 35) {
                    return "DOWNGRADED_Running,35";
                }
                if (state == 36) {
                    return "DOWNGRADED_Heating,36";
                }
                if (state == 37) {
                    return "DOWNGRADED_OpenPwrRelays,37";
                }
                if (state == 38) {
                    return "DOWNGRADED_SafetyLine,38";
                }
                if (state == 48) {
                    return "CHARGE_Init,48";
                }
                if (state == 49) {
                    return "CHARGE_Exit,49";
                }
                if (state == 52) {
                    return "CHARGE_HeatingForCharging,52";
                }
                if (state == 53) {
                    return "CHARGE_ClosePwrRelays,53";
                }
                if (state == 54) {
                    return "CHARGE_Charging,54";
                }
                if (state == 55) {
                    return "CHARGE_ChargingWithHeating,55";
                }
                if (state == 56) {
                    return "CHARGE_OpenPwrRelays,56";
                }
                if (state == 57) {
                    return "CHARGE_HeatingAfterCharging,57";
                }
                if (state == 58) {
                    return "CHARGE_Wait,58";
                }
                if (state == 64) {
                    return "ERROR_Init,64";
                }
                if (state == 65) {
                    return "ERROR_Exit,65";
                }
                if (state == 66) {
                    return "ERROR_Wait,66";
                }
                if (state == 80) {
                    return "BOOT_Init,80";
                }
                if (state == 81) {
                    return "BOOT_Exit,81";
                }
                if (state == 82) {
                    return "BOOT_Wait,82";
                }
                if (state == 112) {
                    return "MAINTENANCE_Init,112";
                }
                if (state == 113) {
                    return "MAINTENANCE_Exit,113";
                }
                if (state == 114) {
                    return "MAINTENANCE_LogFlash,114";
                }
                if (state == 115) {
                    return "MAINTENANCE_AutoId,115";
                }
                if (state == 33) {
                    return "DOWNGRADED_Exit,33";
                }
                if (state == 50) {
                    return "CHARGE_ActiveBalTest,50";
                }
                if (state == 51) {
                    return "CHARGE_CheckChargerStatus,51";
                }
                if (state == 96) {
                    return "SHUTDOWN_Wait,96";
                }
                if (state != 128) {
                    return "Null";
                }
                return "BOOTLOADER_,128";
        }
    }
}
