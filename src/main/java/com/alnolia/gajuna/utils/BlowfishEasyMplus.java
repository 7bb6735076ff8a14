package com.alnolia.gajuna.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish for the values Prefs keeps on the device, as Base64 text, and the SHA-512 hash the
 * app stores and sends in place of a password.
 */
public class BlowfishEasyMplus {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final SecretKeySpec KEY = new SecretKeySpec("gajuna.prefs.key".getBytes(UTF8), "Blowfish");

	public static String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Text that is not this class's Base64 output decrypts to "".
	 */
	public static String decrypt(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, KEY);
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Lower-case hex of the SHA-512 of text.
	 */
	public static String sha512(String text) {
		return CommonUtil.makeSHA512("", text);
	}
}
