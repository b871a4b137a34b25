/*
 * Decrypts hex-encoded text with password-based encryption using PBEWithMD5AndDES. The constructor
 * fixes the charset, default password, salt and an iteration count of 20, and builds the parameter
 * spec and key factory once for every later call. decryptString turns the hex into bytes with
 * hexToBytes and passes them to decrypt with the default password. It then reads the plaintext as
 * ISO-8859-1. A null or odd-length input gives null rather than an exception.
 */
package alretor.worldwidetime.support;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

class PbeDecryptor {

	final ApiClient client;
	
	private String charset;
	private char[] defaultPassword;
	private byte[] salt;
	private int iterationCount;
	private String algorithm;
	private PBEParameterSpec paramSpec;
	private SecretKeyFactory keyFactory;

	/**
	 * Constructor.
	 */
	public PbeDecryptor(ApiClient apiclient) {
		super();
		this.client = apiclient;
		
		charset = "ISO-8859-1";
		defaultPassword = new char[] { 'P', 'A', 'S', 'S', 'W', 'O', 'R', 'D',
				'_' };
		salt = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00 };
		iterationCount = 20;
		algorithm = "PBEWithMD5AndDES";

		paramSpec = null;
		keyFactory = null;
		paramSpec = new PBEParameterSpec(salt, iterationCount);
		try {
			// If the algorithm is unavailable, the error is only logged and keyFactory stays null.
			keyFactory = SecretKeyFactory.getInstance(algorithm);
		} catch (NoSuchAlgorithmException exc) {
			DebugLog.error(ApiClient.LOG_TAG, exc.getMessage(), exc);
		}
	}

	/**
	 * Converts hexadecimal string to bytes array.
	 * 
	 * @param cs_hexadecimalString
	 *            hexadecimal string
	 * @return bytes array of hexadecimal string
	 */
	public byte[] hexToBytes(String cs_hexadecimalString) {
		byte[] value = null;
		if (cs_hexadecimalString != null) {
			// Odd lengths return null. Each pair of hex digits becomes one byte; for example,
			// "0aff" gives 0x0a and 0xff, the second read back in Java as -1. Non-hex characters
			// make Integer.parseInt throw NumberFormatException, which is not caught here.
			if ((cs_hexadecimalString.length() % 2) == 0) {
				value = new byte[cs_hexadecimalString.length() / 2];
				for (int i = 0; i < value.length; i++) {
					value[i] = (byte) (Integer.parseInt(cs_hexadecimalString
							.substring(i * 2, (i * 2) + 2), 16) & 0xff);
				}
			}
		}
		return value;
	}

	/**
	 * Decrypts secret.
	 * 
	 * @param cs_password
	 *            password, if null use default password.
	 * @param secret
	 *            secret
	 * @param offset
	 *            offset
	 * @param length
	 *            length
	 * @return secret value
	 */
	public byte[] decrypt(char[] cs_password, byte[] secret, int offset,
			int length) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] result = null;
		// A null secret returns null without touching the key factory.
		if (secret != null) {
			char[] pwd = null;
			if (cs_password != null) {
				pwd = cs_password;
			} else {
				pwd = defaultPassword;
			}
			// Key and cipher are created on each call; only the parameter spec and key factory are
			// shared between calls.
			PBEKeySpec pbeKeySpec = new PBEKeySpec(pwd);
			SecretKey pbeKey = keyFactory.generateSecret(pbeKeySpec);
			Cipher pbeCipher = Cipher.getInstance(algorithm);
			pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, paramSpec);
			// Only the bytes from offset up to offset plus length minus one are decrypted. A wrong
			// password or corrupt input usually surfaces as BadPaddingException.
			result = pbeCipher.doFinal(secret, offset, length);
		}
		return result;
	}

	/**
	 * Decrypts secret string.
	 * 
	 * @param secretString
	 *            secret string
	 * @return secret string
	 */
	public String decryptString(String secretString)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String result = null;
		if (secretString != null) {
			byte[] secret = hexToBytes(secretString);
			if (secret != null) {
				byte[] decrypted = decrypt(null, secret, 0, secret.length);
				if (decrypted != null) {
					// ISO-8859-1 maps each byte to exactly one character, so any decrypted byte
					// sequence converts without loss.
					result = new String(decrypted,
							charset);
				}
			}
		}
		return result;
	}

}
