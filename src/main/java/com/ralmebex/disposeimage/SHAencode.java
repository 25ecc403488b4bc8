/*
 * Hashes text with SHA-512 over its UTF-8 bytes and returns 128 lower-case hex characters.
 */
package com.ralmebex.disposeimage;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-512 of a password, as lower-case hex, sent by login and register.
 */
public class SHAencode {

	public String sha512Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The mask makes each byte unsigned, so it always gives exactly two hex digits: -1
				// becomes ff, not a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
