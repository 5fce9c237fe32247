/*
 * Encrypts and decrypts byte arrays with DES. Both directions go through the same key setup, so
 * data encrypted with a key string decrypts only with that same string.
 */
package com.ralnevan.app.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密解密
 */
public class DES {

	/** 加密 */
	public static byte[] desCrypto(byte[] data, String key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	/** 解密 */
	public static byte[] decrypt(byte[] data, String key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, String key) throws Exception {
		// The key string becomes bytes in the platform default charset. DESKeySpec uses the first
		// 8 bytes and throws if there are fewer than 8.
		DESKeySpec desKey = new DESKeySpec(key.getBytes());
		SecretKey secureKey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(mode, secureKey);
		return cipher.doFinal(data);
	}
}
