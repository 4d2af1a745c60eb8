package com.peldeto.carprotocol.smartapps.bluetooth.message.utils;

/**
 * This is an abstract class that contains all the static methods that help to manage the conversion of <br/>
 * unsigned values ( coded on a bigger signed data type ) and the conversion in the other direction. <br/>
 * All methods are static : no need to instantiate the class to use the methods.
 *
 */
public abstract class UnsignedValueConverter {

    /** MASK used for conversion from byte to short. */
    private static final short MASK_FOR_SHORT_CONVERSION = 0x000000FF;

    /** MASK used for conversion from short to int. */
    private static final int MASK_FOR_INT_CONVERSION = 0x0000FFFF;

    /** MASK used for conversion from int to long. */
    private static final long MASK_FOR_LONG_CONVERSION = 0x00000000FFFFFFFFL;

    /**
     * Convert an unsigned int (contained in a long) to an int. Example : valUint = 0x000000007FFFFFFF <br/>
     * return 0x7FFFFFFF
     * 
     * @param value The value in the long representing an unsigned int
     * @return The unsigned int conversion in an int
     */
    public static final int convertToUnsignedInt(long value) {

        // intValue keeps only the low 32 bits, so 0x00000000DEADC0DE comes back as the negative
        // int 0xDEADC0DE; values above 0xFFFFFFFF lose their high bits without error.
        Long valueToconvert = Long.valueOf(value);
        return valueToconvert.intValue();
    }

    /**
     * Convert an unsigned int (as a signed int) to a long. Example : valInt = 0xDEADC0DE <br/>
     * return 0x00000000DEADC0DE (in long)
     * 
     * @param unsignedValue The value in the int representing an unsigned int
     * @return The unsigned int conversion in a long
     */
    public static final long convertUnsignedIntToLong(int unsignedValue) {

        Integer valueToconvert = Integer.valueOf(unsignedValue);
        // Masking with 0xFFFFFFFF undoes sign extension, so -1 becomes 4294967295 rather than -1L.
        return valueToconvert.longValue() & MASK_FOR_LONG_CONVERSION;
    }

    /**
     * Convert an unsigned short (contained in an int) to a short. Example : valUshort = 0xDEFB <br/>
     * return 0xDEFB
     * 
     * @param value The value in the int representing an unsigned short
     * @return The unsigned short conversion in a short
     */
    public static final short convertToUnsignedShort(int value) {

        // shortValue keeps only the low 16 bits, so 0xDEFB becomes the negative short -8453 and
        // 0x1DEFB also yields 0xDEFB.
        Integer valueToconvert = Integer.valueOf(value);
        return valueToconvert.shortValue();
    }

    /**
     * Convert an unsigned short (as a signed short) to an int. Example : valShort = 0xDEFB <br/>
     * return 0x0000DEFB (in int)
     * 
     * @param unsignedValue The value in the short representing an unsigned short
     * @return The unsigned short conversion in an int
     */
    public static final int convertUnsignedShortToInt(short unsignedValue) {

        Short valueToconvert = Short.valueOf(unsignedValue);
        // Without the 0xFFFF mask a negative short would sign-extend, turning 0xDEFB into
        // 0xFFFFDEFB instead of 57083.
        return valueToconvert.intValue() & MASK_FOR_INT_CONVERSION;
    }

    /**
     * Convert an unsigned byte (contained in an short) to a byte. Example : valUshort = 0xFB <br/>
     * return 0xFB
     * 
     * @param value The value in the short representing an unsigned byte
     * @return The unsigned byte conversion in a byte
     */
    public static final byte convertToUnsignedByte(short value) {

        // byteValue keeps only the low 8 bits, so 0xFB becomes the byte -5 and 0x1FB also gives
        // 0xFB.
        Short valueToconvert = Short.valueOf(value);
        return valueToconvert.byteValue();
    }

    /**
     * Convert an unsigned byte (as a signed byte) to a short. Example : valByte = 0xBF <br/>
     * return 0x00BF (in short)
     * 
     * @param unsignedValue The value in the byte representing an unsigned byte
     * @return The unsigned byte conversion in a short
     */
    public static final short convertUnsignedByteToShort(byte unsignedValue) {

        Byte valueToconvert = Byte.valueOf(unsignedValue);
        // The 0xFF mask drops sign extension, so the byte -65 (0xBF) yields 191; the cast back to
        // short cannot overflow because the result is at most 255.
        return (short) (valueToconvert.shortValue() & MASK_FOR_SHORT_CONVERSION);
    }
}
