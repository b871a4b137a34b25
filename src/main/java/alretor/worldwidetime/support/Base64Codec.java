/*
 * Wraps android.util.Base64 for text. Strings are converted to UTF-8 bytes and encoded without
 * line breaks (NO_WRAP). decodeString reverses this with the DEFAULT flag, which also accepts
 * wrapped input. encodeBytes is the same call as encode, and encodeOrEmpty maps null to "".
 */
package alretor.worldwidetime.support;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * BASE64 codec over android.util.Base64, used for the stored settings and the HTTP Basic header.
 */
public class Base64Codec {

	public String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public String encodeBytes(byte[] bytes) {
		return encode(bytes);
	}

	public String encodeString(String value) {
		return encode(value.getBytes(StandardCharsets.UTF_8));
	}

	public String decodeString(String value) {
		return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	/**
	 * Gives the stored form of a settings value, which decodeString reads back; "" for null.
	 */
	public String encodeOrEmpty(String value) {
		return value == null ? "" : encodeString(value);
	}
}
