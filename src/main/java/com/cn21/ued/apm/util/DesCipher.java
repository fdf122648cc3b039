/*
 * Encrypts text with a key given beforehand through setKey. encrypt returns hex text, or null when
 * anything fails, such as a null input.
 */
package com.cn21.ued.apm.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding 加密，密钥取密钥串 UTF-8 字节的前 8 个（不足补 0），结果为十六进制文本
 */
public final class DesCipher {
	private byte[] keyBytes = new byte[8];

	public void setKey(String key) {
		try {
			// Arrays.copyOf cuts a longer key at 8 bytes, so only the first 8 UTF-8 bytes matter;
			// a null key throws and lands in the catch.
			keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
		} catch (Exception e) {
			keyBytes = new byte[8];
		}
	}

	public String encrypt(String str) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
			return HexUtil.bytesToHex(cipher.doFinal(str.getBytes("UTF-8")));
		} catch (Exception e) {
		}
		return null;
	}
}
