/*
 * Plain stand-in for an O2C dongle plugged in a car (a device, not rebuilt here). It never
 * connects: it advertises over Bluetooth LE under the car's VIS (the VIN's last eight characters)
 * and carries its readings in the advertisement's service data, the periodic packet the app's
 * scanner parses (gear, system state, battery state, state of charge, charge delay, odometer in
 * tenths of a km, park brake, packed in eight bytes). advertisement() gives the bytes of one
 * advertisement of its current state; the host hands them to the app's scan.
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Dongle {

    /** Gear "N", system "STANDBY", battery "READY", park brake "Activated": a parked car. */
    private static final int GEAR_N = 1;
    private static final int STANDBY = 1;
    private static final int BATTERY_READY = 0;
    private static final int PARK_BRAKE_ON = 1;

    private final String vin;
    private final int mileageKm;
    private final int chargePercent;

    public Dongle(String vin, int mileageKm, int chargePercent) {
        this.vin = vin;
        this.mileageKm = mileageKm;
        this.chargePercent = chargePercent;
    }

    /** The name it advertises under: the car's VIS. */
    public String name() {
        return vin.substring(9);
    }

    /** One advertisement: flags, the complete local name, the service data of a periodic packet. */
    public byte[] advertisement() {
        long packet = field(GEAR_N, 55, 2) | field(STANDBY, 51, 4) | field(BATTERY_READY, 43, 8)
                | field(chargePercent, 35, 8) | field(0, 27, 8) | field(mileageKm * 10L, 3, 24)
                | field(PARK_BRAKE_ON, 1, 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        byte[] name = name().getBytes(StandardCharsets.US_ASCII);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        out.write(11);
        out.write(0x16);
        out.write(0xAA);
        out.write(0xFE);
        for (int shift = 56; shift >= 0; shift -= 8) {
            out.write((int) (packet >> shift) & 0xFF);
        }
        return out.toByteArray();
    }

    private static long field(long value, int shift, int width) {
        return (value & ((1L << width) - 1)) << shift;
    }
}
