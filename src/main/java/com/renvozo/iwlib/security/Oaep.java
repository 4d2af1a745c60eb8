package com.renvozo.iwlib.security;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA-OAEP (SHA-256) encryption towards the server's public keys. A key travels as the Base64 of
 * its X.509 form; a key sent by the server may carry, after a '.', the Base64 signature
 * (SHA256withRSA) made with the factory key, which KpubDecode checks.
 */
public class Oaep {

	private static final String CIPHER = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

	/**
	 * The key part of a key sent by the server, or "" when its signature does not match the
	 * factory key.
	 */
	public static String KpubDecode(String encoded, String kpubFactory) {
		int dot = encoded.indexOf('.');
		if (dot < 0) {
			return (kpubFactory == null || kpubFactory.length() == 0) ? encoded : "";
		}
		String key = encoded.substring(0, dot);
		if (kpubFactory == null || kpubFactory.length() == 0) {
			return key;
		}
		try {
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(publicKey(kpubFactory));
			sig.update(Base64.getDecoder().decode(key));
			return sig.verify(Base64.getDecoder().decode(encoded.substring(dot + 1))) ? key : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** Encrypts a hex value (a key or a secret) for the holder of kpub; hex result, "" on failure. */
	public static String KpubEncode(String hexValue, String kpub) {
		return encrypt(Sha256.fromHex(hexValue), kpub);
	}

	/** Encrypts a PIN as typed for the holder of kpub; hex result, "" on failure. */
	public static String KpubEncodePin(String pin, String kpub) {
		return encrypt(pin.getBytes(StandardCharsets.UTF_8), kpub);
	}

	private static String encrypt(byte[] value, String kpub) {
		try {
			Cipher c = Cipher.getInstance(CIPHER);
			c.init(Cipher.ENCRYPT_MODE, publicKey(kpub));
			byte[] out = c.doFinal(value);
			return Sha256.toHex(out, out.length);
		} catch (Exception e) {
			return "";
		}
	}

	private static PublicKey publicKey(String b64) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(b64)));
	}
}
