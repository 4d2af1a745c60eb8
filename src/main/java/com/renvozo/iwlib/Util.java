package com.renvozo.iwlib;

import com.renvozo.iwlib.security.SecureRandom;
import com.renvozo.iwlib.security.Sha256;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The library's helpers: numbers and time, URL encoding, random and hashed values, and the AES
 * protection of 128-bit hex values under a 128-bit hex key.
 */
public class Util {

	/** Seconds since 1970. */
	public static long time70() {
		return System.currentTimeMillis() / 1000;
	}

	/** The leading signed integer of s, 0 when there is none (as C's atoi). */
	public static long atoi(String s) {
		if (s == null) {
			return 0;
		}
		s = s.trim();
		int i = 0;
		boolean neg = false;
		if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
			neg = s.charAt(i) == '-';
			i++;
		}
		long v = 0;
		for (; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			v = v * 10 + (s.charAt(i) - '0');
		}
		return neg ? -v : v;
	}

	public static String urlencode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A PIN is accepted when it is made of digits only. */
	public static boolean checkPin(IW iw, String pin) {
		if (pin == null || pin.length() == 0) {
			return false;
		}
		for (int i = 0; i < pin.length(); i++) {
			if (!Character.isDigit(pin.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** 128 random bits as 32 hex characters; a null source takes a new one. */
	public static String rand128(SecureRandom rr) {
		if (rr == null) {
			rr = new SecureRandom();
		}
		byte[] b = new byte[16];
		rr.nextBytes(b);
		return Sha256.toHex(b, 16);
	}

	/** The first 38 bits of the SHA-256 of s. */
	public static long sha256int38(String s) {
		return Sha256.bits(Sha256.digest(s), 38);
	}

	/** The first 64 bits of the SHA-256 of s. */
	public static long sha256int64(String s) {
		byte[] d = Sha256.digest(s);
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = (v << 8) | (d[i] & 0xff);
		}
		return v;
	}

	/** AES-encrypts the hex value under the hex key; hex result, "" when either is not usable. */
	public static String encodeAesFromHex(String hexValue, String hexKey) {
		return aes(Cipher.ENCRYPT_MODE, hexValue, hexKey);
	}

	/** Reverse of encodeAesFromHex; "" when either is not usable. */
	public static String decodeAesFromHex128(String hexValue, String hexKey) {
		return aes(Cipher.DECRYPT_MODE, hexValue, hexKey);
	}

	private static String aes(int mode, String hexValue, String hexKey) {
		if (hexValue == null || hexValue.length() == 0 || hexKey == null || hexKey.length() != 32) {
			return "";
		}
		try {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(Sha256.fromHex(hexKey), "AES"));
			byte[] out = c.doFinal(Sha256.fromHex(hexValue));
			return Sha256.toHex(out, out.length);
		} catch (Exception e) {
			return "";
		}
	}
}
