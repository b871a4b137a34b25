/*
 * Holds the app's settings as plain string fields and copies them to and from Android
 * SharedPreferences, passing every value through a TextHelper codec in both directions.
 * saveToPreferences encodes each field and writes all of them in one editor commit, while
 * loadFromPreferences reads each key back, decodes it and hands it to the matching setter.
 * loadDefaultPreferences is a thin wrapper over loadFromPreferences, and clearPreferences wipes
 * the given store. Fields stay null until a setter or a load fills them, so a save made before any
 * load writes the encoded form of null for every key.
 */
package alretor.worldwidetime.model;

import android.content.SharedPreferences;

import alretor.worldwidetime.support.TextHelper;

/**
 * App settings class
 */

public class AppSettings {

    /**
     * Public keys that other code can read directly; the private keys further down are used only
     * by save and load in this class.
     */
    public static final String uidKey = "wt.uid";
    public static final String keyKey = "wt.key";
    public static final String customCountryKey = "wt.custom.country";

    public static final String line1Key = "wt.lastline1";
    public static final String line2Key = "wt.lastline2";
    public static final String clock24Key = "wt.lastclock24";

    public static final String cityNameKey = "wt.lastcity.name";
    public static final String cityTypeKey = "wt.lastcity.type";

    private static final String tipKey = "wt.tip";
    private static final String mapKey = "wt.map";
    private static final String mapSatelliteKey = "wt.map.satellite";
    private static final String mapStreetKey = "wt.map.street";
    private static final String fontScaleKey = "wt.fontscale";
    private static final String layoutKey = "wt.layout";
    private static final String crashReportKey = "wt.crashreport";

    /**
     * Every field starts null and holds whatever was last set or loaded; nothing here checks or
     * normalises the strings.
     */
    private String tip = null;
    private String map = null;
    private String mapSatellite = null;
    private String mapStreet = null;
    private String fontScale = null;
    private String layout = null;

    private String uid = null;
    private String key = null;
    private String customCountry = null;

    private String lastCityName = null;
    private String lastCityType = null;

    private String lastLine1 = null;
    private String lastLine2 = null;
    private String lastClock24 = null;

    private String crashReport = null;

    /**
     * One codec instance serves both encoding on save and decoding on load, so the two directions
     * always go through the same object.
     */
    private TextHelper codec = null;

    public static final String separator = ",";

    /**
     * AppSettings constructor.
     */
    public AppSettings() {
        super();
        // Created eagerly so save and load never meet a null codec, whichever of them is called
        // first.
        this.codec = new TextHelper();
    }

    /**
     * Falls back to defaultValue for null or unparsable text: "42" gives 42, "4x" gives the
     * default, and an overflowing "9223372036854775808" also throws NumberFormatException and
     * gives the default.
     */
    public long parseLongOr(String value, long defaultValue) {
        long longValue = defaultValue;
        try {
            if (value != null) {
                longValue = Long.parseLong(value);
            }
        }
        catch (NumberFormatException e) {
        }
        return longValue;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    /**
     * Save settings from properties to android preferences.
     *
     * @param prefs preferences object or null
     * @return true on success
     */
    public boolean saveToPreferences(SharedPreferences prefs) {
        // Every field is passed through codec.encodeValue before storing, including fields still
        // null. true only means prefs was non-null; the boolean returned by commit() is not
        // checked.
        boolean rc = false;
        // With null prefs nothing is written and false is returned, so callers can tell that no
        // save happened.
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(tipKey, codec.encodeValue(getTip()));
            edit.putString(mapKey, codec.encodeValue(getMap()));
            edit.putString(mapSatelliteKey, codec.encodeValue(getMapSatellite()));
            edit.putString(mapStreetKey, codec.encodeValue(getMapStreet()));
            edit.putString(fontScaleKey, codec.encodeValue(getFontScale()));
            edit.putString(layoutKey, codec.encodeValue(getLayout()));
            edit.putString(uidKey, codec.encodeValue(getUid()));
            edit.putString(keyKey, codec.encodeValue(getKey()));
            edit.putString(customCountryKey, codec.encodeValue(getCustomCountry()));
            edit.putString(cityNameKey, codec.encodeValue(getLastCityName()));
            edit.putString(cityTypeKey, codec.encodeValue(getLastCityType()));
            edit.putString(line1Key, codec.encodeValue(getLastLine1()));
            edit.putString(line2Key, codec.encodeValue(getLastLine2()));
            edit.putString(clock24Key, codec.encodeValue(getLastClock24()));
            edit.putString(crashReportKey, codec.encodeValue(getCrashReport()));
            // commit writes synchronously, so all fifteen keys land together in one batch before
            // the method returns.
            edit.commit();
            rc = true;
        }
        return rc;
    }

    /**
     * Load settings from android preferences to properties.
     *
     * @param prefs preferences object or null
     * @return true on success
     */
    public boolean loadFromPreferences(SharedPreferences prefs, String version) {
        boolean rc = false;
        // With null prefs every field keeps its current value and false is returned.
        if (prefs != null) {
            // A key that was never stored is read as "" and still goes through decodeSafe, and its
            // setter always runs, so every field is overwritten on each load rather than kept.
            setTip(codec.decodeSafe(prefs.getString(tipKey, "")));
            setMap(codec.decodeSafe(prefs.getString(mapKey, "")));
            setMapSatellite(codec.decodeSafe(prefs.getString(mapSatelliteKey, "")));
            setMapStreet(codec.decodeSafe(prefs.getString(mapStreetKey, "")));
            setFontScale(codec.decodeSafe(prefs.getString(fontScaleKey, "")));
            setLayout(codec.decodeSafe(prefs.getString(layoutKey, "")));
            // The crash report is read here, earlier than in saveToPreferences; each key is
            // independent, so the order of these reads does not change the result.
            setCrashReport(codec.decodeSafe(prefs.getString(crashReportKey, "")));
            setUid(codec.decodeSafe(prefs.getString(uidKey, "")));
            setKey(codec.decodeSafe(prefs.getString(keyKey, "")));
            setCustomCountry(codec.decodeSafe(prefs.getString(customCountryKey, "")));
            setLastCityName(codec.decodeSafe(prefs.getString(cityNameKey, "")));
            setLastCityType(codec.decodeSafe(prefs.getString(cityTypeKey, "")));
            setLastLine1(codec.decodeSafe(prefs.getString(line1Key, "")));
            setLastLine2(codec.decodeSafe(prefs.getString(line2Key, "")));
            setLastClock24(codec.decodeSafe(prefs.getString(clock24Key, "")));
            rc = true;
        }
        return rc;
    }

    public String getMapSatellite() {
        return mapSatellite;
    }

    public void setMapSatellite(String mapSatellite) {
        this.mapSatellite = mapSatellite;
    }

    /**
     * Removes every entry in the given prefs, including keys this class never writes, but leaves
     * the in-memory fields untouched; a later save writes them all back.
     */
    public boolean clearPreferences(SharedPreferences prefs) {
        boolean rc = false;
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear();
            edit.commit();
            rc = true;
        }
        return rc;
    }

    public String getMapStreet() {
        return mapStreet;
    }

    /**
     * Load settings from the given preferences to properties.
     *
     * @param settings preferences object or null
     * @return true on success
     */
    public boolean loadDefaultPreferences(SharedPreferences settings) {
        boolean rc = false;
        if (settings != null) {
            // Passes null as the version, so the result is the same as calling loadFromPreferences
            // directly on the same prefs.
            rc = loadFromPreferences(settings, null);
        }
        return rc;
    }
    
    public void setMapStreet(String mapStreet) {
        this.mapStreet = mapStreet;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getFontScale() {
        return fontScale;
    }

    public void setFontScale(String fontScale) {
        this.fontScale = fontScale;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCustomCountry() {
        return customCountry;
    }

    public void setCustomCountry(String customCountry) {
        this.customCountry = customCountry;
    }

    public String getCrashReport() {
        return crashReport;
    }

    /**
     * Saved under crashReportKey like the other settings, so it survives restarts until
     * clearPreferences or a new value replaces it.
     */
    public void setCrashReport(String crashReport) {
        this.crashReport = crashReport;
    }

    public String getLastCityName() {
        return lastCityName;
    }

    public void setLastCityName(String lastCityName) {
        this.lastCityName = lastCityName;
    }

    public String getLastCityType() {
        return lastCityType;
    }

    public void setLastCityType(String lastCityType) {
        this.lastCityType = lastCityType;
    }

    public String getLastLine1() {
        return lastLine1;
    }

    public void setLastLine1(String lastLine1) {
        this.lastLine1 = lastLine1;
    }

    public String getLastLine2() {
        return lastLine2;
    }

    public void setLastLine2(String lastLine2) {
        this.lastLine2 = lastLine2;
    }

    public String getLastClock24() {
        return lastClock24;
    }

    /**
     * Kept as a string like every other field; callers must parse it themselves, for example with
     * parseLongOr where a number is expected.
     */
    public void setLastClock24(String lastClock24) {
        this.lastClock24 = lastClock24;
    }

}
