/*
 * Converts between byte arrays and hexadecimal text: bytesToHex writes two uppercase digits per
 * byte, high nibble first, and hexToBytes reads digit pairs back into signed bytes. On an
 * exception, bytesToHex returns "" and hexToBytes returns null.
 */
package com.cn21.ued.apm.util;

public final class HexUtil {

	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 编码格式， 16进制的范围是 0-F 3位 表示为 03 ，10进制的3 表示为 3
	 */
	public static String bytesToHex(byte[] bytes) {
		try {
			if (bytes == null || bytes.length == 0) {
				return "";
			}

			StringBuilder builder = new StringBuilder();

			int decimal = 0;
			for (int i = 0; i < bytes.length; i++) {
				// The shift sign-extends negative bytes, so the mask keeps only the high nibble:
				// byte -1 gives -1 >> 4 = -1, masked to 15, which is 'F'.
				decimal = (bytes[i] >> 4) & 0x0F;
				builder.append(HEX_CHARS[decimal]);

				decimal = (bytes[i]) & 0x0F;
				builder.append(HEX_CHARS[decimal]);
			}

			return builder.toString();
		} catch (Exception e) {
		}
		return "";
	}

	public static byte[] hexToBytes(String str) {
		if (str == null) {
			return null;
		}

		try {
			char[] data = str.toCharArray();
			int len = data.length;
			// Integer division drops an odd trailing character, so "ABC" yields one byte, built
			// from "AB".
			byte[] out = new byte[len / 2];
			for (int i = 0; i < out.length; i++) {

				int f = Character.digit(data[i << 1], 16) << 4;
				f = f | Character.digit(data[(i << 1) + 1], 16);
				// Pairs above 127 become negative bytes: "FF" gives 255, then 255 - 256 = -1.
				if (f > 127) {
					f -= 256;
				}
				out[i] = (byte) f;

			}
			return out;
		} catch (Exception e) {
		}
		return null;
	}

}
