package alretor.worldwidetime.model;

/**
 * City interface.
 *
 * <p>This interface defines city model:
 * <li> getId: city ID.</li>
 * <li> getName: city name string.</li>
 * <li> getCode: city code.</li>
 * <li> getCountryName: name of country the city belongs to.</li>
 * <li> getCountryCode: country code the city belongs to.</li>
 * <li> getStateCode: state code the city belongs to.</li>
 * <li> getTimeZoneId: timezone the city belongs to.</li>
 */
public interface City {
    /**
     Get city ID.

     @return city ID
     */
    long getId();

    /**
     Get city name string.

     @return city name
     */
    String getName();

    /**
     Get city code.

     @return city code
     */
    String getCode();

    /**
     Get name of country the city belongs to.

     @return country name
     */
    String getCountryName();

    /**
     Get country code the city belongs to.

     @return country code
     */
    String getCountryCode();

    /**
     Get state code the city belongs to.

     @return state code
     */
    String getStateCode();

    /**
     Get timezone the city belongs to.

     @return timezone ID
     */
    String getTimeZoneId();

    /**
     Get continent the country belongs to.

     @return continent name or null
     */
    String getContinent();
}
