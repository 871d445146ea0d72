/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.widget.md5;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5Utils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 文字按 UTF-8 取 MD5, 返回32位小写十六进制
	 */
	public static String md5Hex(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The high nibble comes first, and the & 0x0f masks off the sign bits that the
				// shift carries from negative bytes, so the byte 0xA5 yields 'a' and then '5'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			// MD5 与 UTF-8 是 Java 平台必备的
			throw new IllegalStateException(e);
		}
	}
}
