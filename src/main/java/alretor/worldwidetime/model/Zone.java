package alretor.worldwidetime.model;

/**
 * Time zone interface.
 *
 * <p>This interface defines time zone model:
 * <li> getName: time zone id.</li>
 * <li> getGmtOffset, getDstOffset: offsets in hours.</li>
 * <li> getDstStart, getDstEnd: dates DST starts and ends.</li>
 */
public interface Zone {
    /**
     Get GMT offset.

     @return GMT offset in hours
     */
    float getGmtOffset();

    /**
     Get offset while DST runs.

     @return DST offset in hours
     */
    float getDstOffset();

    /**
     Get time zone id.

     @return time zone id
     */
    String getName();

    /**
     Get dates DST starts.

     @return DST start dates
     */
    String getDstStart();

    /**
     Get dates DST ends.

     @return DST end dates
     */
    String getDstEnd();
}
