package ixvinex.game.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns bytes into a short text checksum: the MD5 digest as lower-case hex.
 */
public class ByteEncoder {
	public static String encode(byte[] data) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
