package com.evvinex.playparksdk.internal.utils.security;

import java.security.SecureRandom;

/**
 * Makes the app keys that identify this installation to the login pages.
 */
public class Encryption {

	private static final SecureRandom RANDOM = new SecureRandom();

	// a fresh random key on each call: 16 random bytes as hex
	public String generateAppKey() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder key = new StringBuilder();
		for (byte b : bytes) {
			// Formatter treats a negative byte as unsigned, so -1 gives "ff". Each byte is exactly
			// two characters and the key is always 32 long.
			key.append(String.format("%02x", b));
		}
		return key.toString();
	}
}
