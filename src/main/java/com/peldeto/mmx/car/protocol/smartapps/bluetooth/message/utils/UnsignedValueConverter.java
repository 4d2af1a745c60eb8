package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils;

/**
 * Utility class that convert unsigned byte/short/int to {@link Short}/{@link Integer}/{@link Long}.
 */
public abstract class UnsignedValueConverter {

    /**
     * Mask for unsigned short conversion to int.
     */
    private static final int MASK_FOR_INT_CONVERSION = 65535;

    /**
     * Mask for unsigned int conversion to long.
     */
    private static final long MASK_FOR_LONG_CONVERSION = 4294967295L;

    /**
     * Mask for unsigned byte conversion to short.
     */
    private static final short MASK_FOR_SHORT_CONVERSION = 255;

    /**
     * Convert a long to an int.
     *
     * @param unsignedInt the long to convert
     * @return the int conversion
     */
    public static final int convertToUnsignedInt(final long unsignedInt) {
        // Keeps the low 32 bits; for example 4294967295L gives -1, which is the same bit pattern
        // as that unsigned value.
        return Long.valueOf(unsignedInt).intValue();
    }

    /**
     * Convert an unsigned int to a long.
     *
     * @param unsignedByte the int to convert
     * @return the long conversion
     */
    public static final long convertUnsignedIntToLong(final int unsignedByte) {
        // The mask drops sign extension: -1 becomes 4294967295L, not -1L.
        return Integer.valueOf(unsignedByte).longValue() & MASK_FOR_LONG_CONVERSION;
    }

    /**
     * Convert an int to a short.
     *
     * @param unsignedByte the int to convert
     * @return the short conversion
     */
    public static final short convertToUnsignedShort(final int unsignedByte) {
        // Keeps the low 16 bits; 65535 gives (short) -1.
        return Integer.valueOf(unsignedByte).shortValue();
    }

    /**
     * Convert a short to int.
     *
     * @param unsignedByte the short to convert
     * @return the Integer conversion
     */
    public static final int convertUnsignedShortToInt(final short unsignedByte) {
        // The mask gives 0..65535; for example (short) -1 becomes 65535.
        return Short.valueOf(unsignedByte).intValue() & MASK_FOR_INT_CONVERSION;
    }

    /**
     * Convert a short to a byte.
     *
     * @param unsignedByte the short to convert
     * @return the byte conversion
     */
    public static final byte convertToUnsignedByte(final short unsignedByte) {
        // Keeps the low 8 bits; 255 gives (byte) -1.
        return Short.valueOf(unsignedByte).byteValue();
    }

    /**
     * Convert a byte to short.
     *
     * @param unsignedByte the byte to convert
     * @return the short conversion
     */
    public static final short convertUnsignedByteToShort(final byte unsignedByte) {
        // The mask gives 0..255; (byte) -1 becomes 255 instead of -1.
        return (short) (Byte.valueOf(unsignedByte).shortValue() & MASK_FOR_SHORT_CONVERSION);
    }

}
