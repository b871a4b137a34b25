package alretor.worldwidetime.support;

import java.net.URI;
import java.net.URL;

public class TextHelper {

	private static final String tag = TextHelper.class.getName();

	private Base64Codec codec = null;

	/**
	 * Default contructor.
	 */
	public TextHelper() {
		super();
		codec = new Base64Codec();
	}

	/**
	 * Encodes value.
	 * 
	 * @param secretValue
	 *            value to encode with BASE64
	 * @return value
	 */
	public String encodeValue(String secretValue) {
		return encodeLine(secretValue);
	}

	protected String bytesToText(byte[] bytesData) {
		// Removes CRLF pairs so the encoded text stays on one line.
		return codec.encode(bytesData).replaceAll("\r\n", "");
	}

	/**
	 * Decodes value.
	 * 
	 * @param secretValue
	 *            secret value, already encoded with BASE64
	 * @return value
	 */
	public String decodeSafe(String secretValue) {
		return decodeNonEmpty(secretValue);
	}

	/**
	 * Encodes line text.
	 * 
	 * @param value
	 *            value to encode
	 * @return value
	 */
	protected String encodeLine(String value) {
		// Any CRLF pairs in the encoded text are removed as well.
		return codec.encodeOrEmpty(value).replaceAll("\r\n", "");
	}

	/**
	 * Decodes value as non empty string.
	 * 
	 * @param cs_value
	 *            value to decode
	 * @return decoded value
	 */
	protected String decodeNonEmpty(String cs_value) {
		String value = "";
		// Null or empty input yields "" without reaching the codec.
		if (cs_value != null && cs_value.length() > 0) {
			value = codec.decodeString(cs_value);
		}
		return value;
	}

	public long parseLongOrDefault(String value) {
		// -1 is returned for null or unparsable input, so a parsed "-1" cannot be told apart from
		// failure.
		long result = -1;
		if (value != null) {
			try {
				result = Long.parseLong(value);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	public URL parseUrl(String url) {
		URL endpoint = null;
		if ((url != null) && (url.length() > 0)) {
			try {
				// Control url
				URL checkedUrl = new URL(url);
				URI.create(url);
				endpoint = checkedUrl;
			} catch (Exception exc) {
				DebugLog.error(tag, exc.getMessage(), exc);
			}
		}
		return endpoint;
	}

}
