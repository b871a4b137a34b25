package alretor.worldwidetime.model;

/**
 * Placemark interface.
 */
public interface Placemark {
    /**
     Get placemark code.

     @return code
     */
    String getCode();

    /**
     Get placemark name.

     @return name
     */
    String getName();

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
     Get placemark population.

     @return population
     */
    long getPopulation();

    /**
     Get placemark state.

     @return state
     */
    Keyed getState();

    /**
     Get placemark country.

     @return country
     */
    CountryRecord getCountry();

    /**
     Get placemark time zone.

     @return time zone
     */
    Zone getTimeZone();

    /**
     * The database upgrade leaves city ids with these prefixes unchanged and prepends
     * PREFIX_MIGRATED to all other ids. Changing either value stops ids that are already stored
     * from being recognised.
     */
    static String PREFIX_CUSTOM = "CU";
    static String PREFIX_MIGRATED = "MA";
}
