/*
 * Encrypts text with single DES in ECB mode with PKCS5 padding under a fixed key, and returns the
 * ciphertext as Base64 on a single line.
 */
package com.widget.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 令牌加密: DES(ECB, PKCS5Padding) 加密 UTF-8 文字后转 Base64
 */
public class HdDesUtil {

	/** DES 密钥(8字节), 服务端用同一密钥解密 */
	private static final String KEY = "hdec@app";

	public static String encode(String text) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes the first 8 bytes of the key's UTF-8 encoding.
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// NO_WRAP keeps line breaks out of the result; a 5-byte input pads to 8 bytes and encodes
		// to 12 characters.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
