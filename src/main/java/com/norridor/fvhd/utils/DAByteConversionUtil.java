package com.norridor.fvhd.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers shared by the camera protocol and the config file parser. Integers are big-endian
 * and hex text is lowercase, as the config file stores its hashes.
 */
public class DAByteConversionUtil {

	public static final int SIZE_OF_INTEGER = 4;

	public static int readIntegerFromBuffer(byte[] buffer, int index) {
		return (buffer[index] & 0xff) << 24 | (buffer[index + 1] & 0xff) << 16
				| (buffer[index + 2] & 0xff) << 8 | (buffer[index + 3] & 0xff);
	}

	public static String asciiBytesToString(byte[] buffer, int offset, int length) {
		return new String(buffer, offset, length, StandardCharsets.US_ASCII);
	}

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16));
			hex.append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * Each pair of hex digits is one character code, e.g. "4131" gives "A1".
	 */
	public static String hexStringToAscii(String hex) {
		return new String(hexStringToBytes(hex), StandardCharsets.US_ASCII);
	}
}
