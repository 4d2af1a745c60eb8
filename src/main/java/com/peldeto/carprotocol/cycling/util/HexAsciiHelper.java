package com.peldeto.carprotocol.cycling.util;

/**
 * Hexadecimal forms of the frames the cycling sensors send: two digits per byte, in the order the
 * bytes came.
 */
public final class HexAsciiHelper {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private HexAsciiHelper() {
    }

    /**
     * @return the bytes as upper-case hexadecimal, e.g. {0x0A, 0xFF} gives "0AFF"
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[value >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[value & 0x0F];
        }
        return new String(chars);
    }

    /**
     * @return the bytes as lower-case hexadecimal, e.g. {0x0A, 0xFF} gives "0aff"
     */
    public static String bytesToHex2(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * @return the value of hexadecimal digits (either case), e.g. "1234" gives 4660
     */
    public static int hexToDec(String hex) {
        return (int) Long.parseLong(hex, 16);
    }
}
