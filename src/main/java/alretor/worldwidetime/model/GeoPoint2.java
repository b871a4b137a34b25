package alretor.worldwidetime.model;

/**
 * Location interface.
 *
 * <p>This interface defines map location model:
 * <li> getName: location name string.</li>
 * <li> getLabel: additional location info or code.</li>
 * <li> getLatitude: coordinates.</li>
 * <li> getTimeZone: timezone the location belongs to.</li>
 */
public interface GeoPoint2 {
    /**
     Get location latitude.

     @return latitude of the location
     */
    float getLatitude();

    /**
     Get location longitude.

     @return longitude of the location
     */
    float getLongitude();

    /**
     Get location name.

     @return location name
     */
    String getName();

    /**
     Get timezone the location belongs to.

     @return time zone
     */
    String getTimeZone();

    /**
     Get location additional code or label.

     @return label
     */
    String getLabel();
}
