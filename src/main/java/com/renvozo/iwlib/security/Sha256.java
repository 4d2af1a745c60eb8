package com.renvozo.iwlib.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * SHA-256 digests of UTF-8 text in the forms the library uses: Base64 proofs, 128-bit hex keys and
 * non-negative integers taken from the first bytes of the digest.
 */
public class Sha256 {

	public static byte[] digest(String s) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 of the whole digest. */
	public static String sha256(String s) {
		return Base64.getEncoder().encodeToString(digest(s));
	}

	/** The first 128 bits of the digest, as 32 lower-case hex characters. */
	public static String sha256_128(String s) {
		return toHex(digest(s), 16);
	}

	/** The first 31 bits of the digest, as a non-negative number. */
	public static long sha256int(String s) {
		return bits(digest(s), 31);
	}

	/** The first n bits (n at most 63) of the digest, as a non-negative number. */
	public static long bits(byte[] d, int n) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = (v << 8) | (d[i] & 0xff);
		}
		return v >>> (64 - n);
	}

	public static String toHex(byte[] b, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16)).append(Character.forDigit(b[i] & 0xf, 16));
		}
		return sb.toString();
	}

	public static byte[] fromHex(String s) {
		int n = s.length() / 2;
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
