package alretor.worldwidetime.model;

/**
 * Placemark interface.
 */
public interface Placemark {
    /**
     Get placemark name.

     @return name
     */
    String getName();

    /**
     Get placemark code.

     @return code
     */
    String getCode();

    /**
     Get placemark latitude value.

     @return latitude
     */
    double getLatitude();

    /**
     Get placemark longitude value.

     @return longitude
     */
    double getLongitude();

    /**
     Get placemark timestamp value.

     @return timestamp
     */
    long getTimestamp();

    /**
     Get placemark model.

     @return keyed model
     */
    Keyed getKeyed();

    /**
     Get placemark city.

     @return city
     */
    City getCity();

    /**
     Get placemark location.

     @return location
     */
    Zone getLocation();

    /**
     * The database upgrade leaves city ids with these prefixes unchanged and prepends
     * PREFIX_MIGRATED to all other ids. Changing either value stops ids that are already stored
     * from being recognised.
     */
    static String PREFIX_CUSTOM = "CU";
    static String PREFIX_MIGRATED = "MA";
}
