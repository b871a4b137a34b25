/*
 * Gathers the app's shared constants and a lazily created singleton that builds signed requests to
 * the web service. buildApiQuery appends the caller's query, the cached uid and key from
 * preferences and the version, normalizes slashes and encoding, and strips the base URL.
 * createAuthenticatedGet then signs that same path with HMAC-SHA1 and sends a Basic Authorization
 * header built from AUTH_USER and the hex signature. The single instance holds the Mac, the codec
 * and the cached preference values for every caller. Static and instance helpers also schedule the
 * per-minute widget alarm, open the mode dialog and compose support email.
 */
package alretor.worldwidetime.support;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import alretor.worldwidetime.R;
import alretor.worldwidetime.model.AppSettings;
import alretor.worldwidetime.widget.OnAlarmReceiver;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * This class is responsible for handling HTTP client, download and authentication features.
 * It also holds the current application name and version.
 * 
 */
public class ApiClient {

	/**
	 * Repeating interval in milliseconds, because clock changes every minutes.
	 */
	public static final long REPEAT_INTERVAL_MS = 60 * 1000;

	public static final String APP_NAME = "WorldWideTime";
	public static final String VERSION = "1.7";
	public static final String EMPTY = "";
	/**
	 * Read once when the class loads; a worldwidetime.base_url system property replaces the
	 * default host, and every request URL and the prefix stripped in buildApiQuery depend on it.
	 */
	public static final String BASE_URL = System.getProperty("worldwidetime.base_url", "http://www.vendor.example");

	public static final String SUPPORT_EMAIL = "support@vendor.example";
	public static final String NEWLINE = "\n";

	public static final String MARKET_SEARCH_URL = "market://search?q=";
	public static final String HOME_URL = "http://www.vendor.example";
	public static final String API_PATH = "/services/wwt/api.php";
	public static final String DOWNLOAD_PATH = "/services/wwt/download.php";

	public static final String HMAC_ALGORITHM = "HmacSHA1";
	public static final String CHARSET_NAME = "UTF8";

	public static final String PREFS_NAME = "worldwidetime";

	/**
	 * Extra key for the single widget id put on the configure intent built for each widget.
	 */
	public static final String APPWIDGETID_EXTRA = "alretor.worldwidetime.APPWIDGETID";
	/**
	 * Extra key under which the widget provider passes the list of updated widget ids to the
	 * update service; when it is absent the service refreshes every stored widget.
	 */
	public static final String APPWIDGETIDS_EXTRA = "alretor.worldwidetime.APPWIDGETIDS";

	// Application names
	public static final String PACKAGE_NAME = "alretor.worldwidetime";
	/**
	 * Compared with PACKAGE_NAME in hasMatchingSignatures.
	 */
	public static final String PRO_PACKAGE_NAME = "alretor.worldwidetimepro";
	public static final String PRO_APP_NAME = "WorldWideTimePro";

	public static final int CODE_72 = 72;
	public static final int CODE_67 = 67;
	public static final int CODE_42 = 42;
	public static final int CODE_52 = 52;

	/**
	 * Package-private so the support listener in this package logs under the same tag.
	 */
	static final String LOG_TAG = ApiClient.class.getName();
	
	public static int ICON_16_RES = R.drawable.icon16;
	public static int ICON_32_RES = R.drawable.icon32;
	public static int ICON_64_RES = R.drawable.icon64;

	public static final char[] AUTH_USER = new char[] { 'Y', 'O', 'U', 'R', '_', 'U', 'S', 'E', 'R' };

	private static final char[] SECRET_KEY_CHARS = new char[] { 'Y', 'O', 'U', 'R', '_', 'S', 'E', 'C', 'R', 'E', 'T', '_', 'K', 'E', 'Y' };

	public static boolean initialized = false;

	/**
	 * Created on the first getInstance call and kept for the life of the process, so the fields
	 * below are state shared by every caller.
	 */
	private static ApiClient INSTANCE = null;

	private Base64Codec codec = null;
	private Mac mac = null;
	private SecretKeySpec signingKey = null;
	/**
	 * Once loaded, even a missing value is stored as EMPTY, so later unforced calls never reread
	 * preferences.
	 */
	private String cachedUid = null;
	private String cachedApiKey = null;
	/**
	 * signatureChecked records that signatureValid holds a real result, so the package manager is
	 * queried only once unless forced.
	 */
	private boolean signatureChecked = false;
	private boolean signatureValid = false;

	/**
	 * Sets up the Base64 codec and the HMAC key once; every later sign call reuses that Mac.
	 */
	private ApiClient() {
		codec = new Base64Codec();
		initSigningKey(new String(SECRET_KEY_CHARS));
	}

	/**
	 * Returns a singleton instance of this class.
	 * 
	 * @return singleton instance of this class
	 */
	public synchronized static ApiClient getInstance() {
		// The method is synchronized, so concurrent first calls still create just one instance.
		if (INSTANCE == null) {
			INSTANCE = new ApiClient();
		}
		return INSTANCE;
	}

	/**
	 * Updates the repeating alarm for the widget update.
	 * 
	 * @param context
	 *            the application context
	 * @param cancel
	 *            true to disable the alarm
	 */
	public static void setRepeatingAlarm(Context context, boolean cancel) {
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and the same receiver intent give an equal PendingIntent on every call,
		// so cancel finds the alarm set earlier and a new setRepeating replaces it instead of
		// adding a second one.
		PendingIntent repeating = PendingIntent.getBroadcast(context, 0, new Intent(context, OnAlarmReceiver.class), 0);
		if (cancel) {
			DebugLog.info(LOG_TAG, "Repeating alarm cancelled");
			mgr.cancel(repeating);
		} else {
			// Let's add 100 ms offset to ensure the clock updates.
			long timeMs = System.currentTimeMillis();
			// Rounds up to the next whole minute and adds 100 ms: timeMs 125000 gives 125000 %
			// 60000 = 5000, then 60000 - 5000 + 125000 = 180000, so the start is 180100. When
			// timeMs already sits exactly on a minute, the first run comes a full minute later.
			long startMs = (REPEAT_INTERVAL_MS - (timeMs % REPEAT_INTERVAL_MS)) + timeMs + 100;
			DebugLog.info(LOG_TAG, "Repeating alarm sets at " + startMs + "/" + timeMs + " for every " + REPEAT_INTERVAL_MS + " ms");
			// RTC_WAKEUP fires on wall-clock time even while the device sleeps, then repeats every
			// REPEAT_INTERVAL_MS.
			mgr.setRepeating(AlarmManager.RTC_WAKEUP, startMs, REPEAT_INTERVAL_MS, repeating);
		}
	}

	/**
	 * Creates valid and secured query for the web service call.
	 * 
	 * @param query
	 *            the query stub
	 * @param context
	 *            the application context
	 * @param api_path
	 *            the API path (if null, the default value is used)
	 * @return valid query
	 */
	public String buildApiQuery(String query, Context context, String api_path) {
		if (api_path == null) {
			api_path = API_PATH;
		}
		String path = null;
		// Without a query the parameters start right after the question mark; with one, the
		// caller's query comes first and uid, key and version follow with ampersands. For example,
		// query "a=1" yields BASE_URL + API_PATH + "?a=1&uid=...&key=...&version=1.7" before
		// normalizing.
		if (query == null || query.length() <= 0) {
			path = normalizePath(BASE_URL + api_path + "?uid=" + getUid(context, false) + "&key=" + getApiKey(context, false) + "&version=" + VERSION);
		} else {
			path = normalizePath(BASE_URL + api_path + "?" + query + "&uid=" + getUid(context, false) + "&key=" + getApiKey(context, false) + "&version=" + VERSION);
		}
		// Cuts BASE_URL off by its length, leaving the path and query that createAuthenticatedGet
		// signs and appends back to BASE_URL; this relies on normalizing leaving the start of the
		// string the same length as BASE_URL.
		return path.substring(BASE_URL.length(), path.length());
	}

	/**
	 * Fixes URL path with duplicated slashes and encoded parameters.
	 * 
	 * @param url
	 *            the url path
	 * @param normalizeSlashes
	 *            true to replace // and /// with /
	 * @return normalized URL
	 */
	public String normalizeUrl(String url, boolean normalizeSlashes) {
		if (url != null) {
			try {
				// getFile returns the path together with the query, so both are slash-collapsed
				// and encoded; a malformed url lands in the catch and is returned unchanged, and
				// null is returned as null.
				URL origUrl = new URL(url);
				String file = origUrl.getFile();
				if (normalizeSlashes) {
					// Triple slashes are replaced first, then doubles: "/a///b//c" becomes
					// "/a/b/c".
					file = file.replaceAll("///", "/").replaceAll("//", "/");
				}
				// The port is passed on as parsed, so an absent port (-1) stays absent in the
				// rebuilt URL.
				URL newUrl = new URL(origUrl.getProtocol(), origUrl.getHost(), origUrl.getPort(), urlEncodePath(file));
				return newUrl.toExternalForm();
			} catch (Exception ex) {
				DebugLog.error(LOG_TAG, ex.getMessage(), ex);
			}
		}
		return url;
	}

	/**
	 * Encodes value using BASE64 encoding.
	 * 
	 * @param bytes
	 *            the decoded value
	 * @return encoded value
	 */
	public String encodeBase64(byte[] bytes) {
		// Removes CRLF line breaks from the encoded text so it fits in a single header value.
		return codec.encodeBytes(bytes).replaceAll("\r\n", EMPTY);
	}

	/**
	 * Loads a dialog to change the application mode.
	 * 
	 * @param activity
	 *            the calling activity
	 */
	public void showModeDialog(Activity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setIcon(R.drawable.info32);
		alert.setTitle(activity.getString(R.string.options_preferences_mode_button));
		alert.setMessage(activity.getString(R.string.options_preferences_mode_popup_label));
		// Both buttons receive this client and the calling activity; the negative one composes a
		// support email through SupportEmailListener.
		alert.setPositiveButton(R.string.options_preferences_mode_popup_market_button, new UpgradeClickListener(this, activity));
		alert.setNegativeButton(R.string.options_preferences_mode_popup_other_button, new SupportEmailListener(this, activity));
		alert.show();
	}

	/**
	 * Opens up the email compose activity to send support email.
	 * 
	 * @param context
	 *            the calling activity context
	 * @param to
	 *            the recipient
	 * @param support_email_subject
	 *            the email subject
	 * @param body
	 *            the email body
	 */
	public void sendEmail(Context context, String to, String support_email_subject, String body) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, support_email_subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// The message/rfc822 type steers the chooser toward email apps; if no activity can handle
		// the intent, startActivity throws, and SupportEmailListener catches that.
		intent.setType("message/rfc822");
		context.startActivity(intent);
	}

	/**
	 * Initializes HMAC signature.
	 * 
	 * @param signKey
	 */
	public void initSigningKey(String signKey) {
		// A null or empty key leaves mac and signingKey as they were, so on first use sign returns
		// null; each failure below is only logged.
		if (signKey != null && signKey.length() > 0) {
			try {
				mac = Mac.getInstance(HMAC_ALGORITHM);
				// The key bytes use the same UTF-8 charset as the signed resource.
				signingKey = new SecretKeySpec(signKey.getBytes(CHARSET_NAME), HMAC_ALGORITHM);
				mac.init(signingKey);
			} catch (NoSuchAlgorithmException ex) {
				DebugLog.error(LOG_TAG, ex.getMessage(), ex);
			} catch (InvalidKeyException ex) {
				DebugLog.error(LOG_TAG, ex.getMessage(), ex);
			} catch (UnsupportedEncodingException ex) {
				DebugLog.error(LOG_TAG, ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Create HMAC signature for the resource URL.
	 * 
	 * @param resource
	 *            Path to the resource
	 * @return HMAC signature
	 */
	public String sign(String resource) {
		String signature = null;
		try {
			// Returns null when no key was set or hashing fails; otherwise it returns the
			// lowercase hex of the 20-byte HMAC-SHA1, which is 40 characters.
			if (signingKey != null) {
				signature = toHexString(mac.doFinal(resource.getBytes(CHARSET_NAME))).toLowerCase();
			}
		} catch (Exception ex) {
			DebugLog.error(LOG_TAG, "Unable generate signature", ex);
		}
		return signature;
	}

	/**
	 * Formats HMAC signature.
	 * 
	 * @param array
	 *            signature as an array of bytes
	 * @return signature as a string
	 */
	public String toHexString(byte[] array) {
		String retour = null;
		// Null or empty input returns null rather than an empty string.
		if (array != null && array.length > 0) {
			String legend = "0123456789ABCDEF";
			StringBuffer buffer = new StringBuffer(2 * array.length);
			for (int i = 0; i < array.length; i++) {
				// Masking before the shift keeps sign extension out: byte 0xA7 (-89) gives a high
				// nibble of 0xA and a low nibble of 0x7, written as "A7".
				byte msb = (byte) (((array[i]) & 0xF0) >>> 4);
				byte lsb = (byte) ((array[i]) & 0xF);
				buffer.append(legend.substring(msb, msb + 1));
				buffer.append(legend.substring(lsb, lsb + 1));
			}
			retour = new String(buffer);
		}
		return retour;
	}

	/**
	 * Builds a new client on each call, backed by a ThreadSafeClientConnManager capped at two
	 * connections in total. It speaks HTTP/1.1 without Expect: 100-continue and resolves http on
	 * port 80 and https on 443.
	 */
	public DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(params, 2);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(params, false);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new DefaultHttpClient(cm, params);
	}

	/**
	 * Checks whether both application packages are signed with the same certificate.
	 * 
	 * @param context
	 *            the application context
	 * @param force
	 *            true to check the signature even the singleton instance is already initialized
	 * @return true if signatures match
	 */
	public boolean hasMatchingSignatures(final Context context, boolean force) {
		if (!signatureChecked || force) {
			// True only when both packages are installed and signed with the same certificate; any
			// other package manager result counts as a mismatch.
			signatureValid = (context.getPackageManager().checkSignatures(PACKAGE_NAME, PRO_PACKAGE_NAME) == PackageManager.SIGNATURE_MATCH);
			signatureChecked = true;
		}
		return signatureValid;
	}

	/**
	 * Loads user identifications.
	 * 
	 * @param force
	 *            true to load data from the preferences even the singleton instance is already initialized
	 * @return the user identifier
	 */
	public String getUid(final Context context, boolean force) {
		// Reads preferences through AppSettings on the first call or when forced; the force flag
		// is how a newly saved uid becomes visible.
		if (cachedUid == null || force) {
			AppSettings appSettings = new AppSettings();
			appSettings.loadDefaultPreferences(context.getSharedPreferences(ApiClient.PREFS_NAME, 0));
			cachedUid = appSettings.getUid();
		}
		if (cachedUid == null) {
			cachedUid = ApiClient.EMPTY;
		}
		return cachedUid;
	}

	public String normalizePath(String path) {
		return normalizeUrl(path, true);
	}

	/**
	 * Loads API key corresponding to the user identifier.
	 * 
	 * @param force
	 *            true to load data from the preferences even the singleton instance is already initialized
	 * @return the API key
	 */
	public String getApiKey(final Context context, boolean force) {
		// Same caching rule as getUid, reading the key from the same preferences file.
		if (cachedApiKey == null || force) {
			AppSettings appSettings = new AppSettings();
			appSettings.loadDefaultPreferences(context.getSharedPreferences(ApiClient.PREFS_NAME, 0));
			cachedApiKey = appSettings.getKey();
		}
		if (cachedApiKey == null) {
			cachedApiKey = ApiClient.EMPTY;
		}
		return cachedApiKey;
	}

	/**
	 * Validates email format.
	 * 
	 * @param str
	 *            the email string
	 * @return true if email is valid
	 */
	public boolean isValidEmail(String str) {
		if (str != null && str.length() > 0) {
			Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
			return pattern.matcher(str).matches();
		} else {
			return false;
		}
	}

	// Encodes the path while keeping the separators and query characters.
	public String urlEncodePath(String str) {
		// Uri.encode percent-encodes everything else, for example "/a b?x=1" becomes "/a%20b?x=1".
		return Uri.encode(str, "/?=&");
	}

	public HttpGet createAuthenticatedGet(String resource) {
		// resource must be the path form produced by buildApiQuery, because the same string is
		// both appended to BASE_URL and signed.
		HttpGet req = new HttpGet(BASE_URL + resource);
		// The header value is Base64 of AUTH_USER, a colon and the lowercase hex signature.
		req.setHeader("Authorization", "Basic " + encodeBase64(new String(AUTH_USER) + ":" + sign(resource)));
		return req;
	}

	public String encryptValue(String value) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (value != null) {
			return new PbeDecryptor(this).decryptString(value);
		} else {
			return null;
		}
	}

	/**
	 * Same CRLF stripping as the byte-array overload.
	 */
	public String encodeBase64(String value) {
		return codec.encodeString(value).replaceAll("\r\n", EMPTY);
	}

}
