/*
 * Decrypts Base64 settings values with a text key and computes the fixed-length CRC-32 checksum
 * that goes with the plain text.
 */
package com.genexus.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Values stored encrypted in settings. Such a value is the Base64 text of plain text followed by
 * its checksum, encrypted with a site key of 16, 24 or 32 characters (AES unless a JCE
 * transformation is named).
 */
public class Encryption
{
	private static final int CHECKSUM_LENGTH = 6;

	public static int getCheckSumLength()
	{
		return CHECKSUM_LENGTH;
	}

	/**
	 * "" when the text can not be decrypted with this key, so callers keep plain values as they
	 * are.
	 */
	public static String decrypt64(String text, String key, String encryption)
	{
		try
		{
			// A null or blank name falls back to AES with ECB mode and PKCS5 padding.
			String transformation = (encryption == null || encryption.trim().length() == 0) ? "AES/ECB/PKCS5Padding" : encryption.trim();
			// The key algorithm is the part before the first slash, so AES/ECB/PKCS5Padding gives
			// AES.
			String algorithm = transformation.split("/")[0];
			Cipher cipher = Cipher.getInstance(transformation);
			// The key's UTF-8 bytes are used directly, so 16, 24 or 32 ASCII characters give
			// AES-128, 192 or 256.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * The CRC-32 of text in upper-case hex, cut or zero-padded on the left to length characters.
	 */
	public static String checksum(String text, int length)
	{
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(Long.toHexString(crc.getValue()).toUpperCase());
		// A CRC of 0x1A2B with length 6 becomes 001A2B; a CRC of eight hex digits with length 6
		// keeps only the last six.
		while (sb.length() < length)
		{
			sb.insert(0, '0');
		}
		return sb.substring(sb.length() - length);
	}
}
