package com.ixrania.surfie.comm;

import android.util.Base64;

import com.ixrania.surfie.utils.Logger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the bypass code: Base64 of AES/CBC/PKCS5Padding ciphertext under the key and IV that
 * the server shares.
 */
public class AESCBCDecryption {
	private static final byte[] KEY = "Qm7Tz2Kx9Lp4Wv8R".getBytes(StandardCharsets.UTF_8);
	private static final byte[] IV = "Hd3Nf6Ys1Jc5Ug0E".getBytes(StandardCharsets.UTF_8);

	/**
	 * @return the plain code, or "" when the input is null or cannot be decrypted
	 */
	public String mainDecode(String encrypted) {
		if (encrypted == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logger.ex(getClass().getSimpleName(), "Failed to decrypt", e);
			return "";
		}
	}
}
