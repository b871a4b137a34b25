package alretor.worldwidetime.model;

/**
 * Country interface.
 *
 * <p>This interface defines the country of a city:
 * <li> getArea: area in km².</li>
 * <li> getCode: country code.</li>
 * <li> getName: country name.</li>
 * <li> getPhoneCode: phone prefix.</li>
 * <li> getCurrencyName: currency name.</li>
 * <li> getCapital: capital city.</li>
 * <li> getCurrencyCode: currency code.</li>
 */
public interface CountryRecord {
    /**
     Get country area.

     @return area in km²
     */
    long getArea();

    /**
     Get country code.

     @return country code
     */
    String getCode();

    /**
     Get country name.

     @return country name
     */
    String getName();

    /**
     Get phone prefix.

     @return phone code
     */
    String getPhoneCode();

    /**
     Get currency name.

     @return currency name
     */
    String getCurrencyName();

    /**
     Get capital city.

     @return capital
     */
    String getCapital();

    /**
     Get currency code.

     @return currency code
     */
    String getCurrencyCode();

    /**
     Get continent the country belongs to.

     @return continent name or null
     */
    String getContinent();
}
