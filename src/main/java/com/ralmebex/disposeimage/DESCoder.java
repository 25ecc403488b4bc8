package com.ralmebex.disposeimage;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) for the app's .bshn image files. The first 8 bytes of the key string
 * make the DES key.
 */
public class DESCoder {

	private static SecretKey toKey(String key) throws Exception {
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes()));
	}

	public static byte[] encrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, toKey(key));
		return cipher.doFinal(data);
	}
}
