/*
 * Holds static MD5 hex and Base64 helpers.
 */
package com.zl.mb.tools.crypt;

import java.security.MessageDigest;

public class CryptTool {

	public static class MD5 {
		/**
		 * 32 位小写十六进制 MD5 (UTF-8)
		 */
		public static String toMd5(String s) throws Exception {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// & 0xff keeps a negative byte from formatting as a sign-extended int, so each
				// byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
	}

	public static class Base64 {
		public static String encodeBase64(byte[] data) {
			// NO_WRAP gives a single line with no line breaks.
			return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
		}
	}
}
