package alretor.worldwidetime.data;

import java.util.List;

import alretor.worldwidetime.model.Placemark;
import alretor.worldwidetime.model.WidgetInfo;

/**
 * WWT database access
 * 
 *
 */
public interface WorldTimeDao {

	/**
	 * Get cities filtered using search pattern
	 * @param pattern
	 * @return
	 * @throws DatabaseException
	 */
	List findCities(String pattern) throws DatabaseException;

	/**
	 * Find widget settings
	 * @param id
	 * @return
	 * @throws DatabaseException
	 */
	WidgetInfo findWidget(long id) throws DatabaseException;

	/**
	 * Insert or replace widget settings
	 * @param id
	 * @param cityId
	 * @param config
	 * @param hour24
	 * @param line1
	 * @param line2
	 * @throws DatabaseException
	 */
	void saveWidget(long id, String cityId, int config, boolean hour24, int line1, int line2) throws DatabaseException;

	/**
	 * Insert timezone
	 * @param timezone
	 * @param offset
	 * @param dstOffset
	 * @param dstStart
	 * @param dstEnd
	 * @throws DatabaseException
	 */
	void insertTimeZoneEntry(String timezone, float offset, float dstOffset, String dstStart, String dstEnd) throws DatabaseException;

	/**
	 * Count countries
	 * @return
	 * @throws DatabaseException 
	 */
	int countCountries() throws DatabaseException;

	
	/**
	 * Count cities by country
	 * @param countryCode
	 * @return
	 * @throws DatabaseException
	 */
	int countCitiesByCountry(String countryCode) throws DatabaseException;

	/**
	 * Delete cities
	 * @return
	 * @throws DatabaseException 
	 */
	int deleteCities(String countryCode) throws DatabaseException;

	/**
	 * Get city
	 * @param cityName
	 * @return
	 * @throws DatabaseException
	 */
	Placemark findCityByName(String cityName) throws DatabaseException;

	/**
	 * Get city
	 * @param cityCode
	 * @return
	 * @throws DatabaseException
	 */
	Placemark findCityByCode(String cityCode) throws DatabaseException;

	/**
	 * Insert cities list
	 * @param cities
	 * @throws DatabaseException 
	 */
	void insertCities(List cities) throws DatabaseException;

	/**
	 * Insert city row
	 * @param cityCode
	 * @param cityName
	 * @param countryCode
	 * @param stateCode
	 * @param latitude
	 * @param longitude
	 * @param timeZoneName
	 * @param population
	 * @throws DatabaseException
	 */
	void insertCityRow(String cityCode, String cityName, String countryCode, String stateCode, double latitude, double longitude,
			String timeZoneName, long population) throws DatabaseException;
	
	/**
	 * Insert city bean
	 * @param city
	 * @throws DatabaseException
	 */
	void insertCity(Placemark city) throws DatabaseException;

	/**
	 * Delete countries
	 * @return
	 * @throws DatabaseException 
	 */
	int deleteCountries() throws DatabaseException;

	/**
	 * List widgets
	 * @return
	 * @throws DatabaseException 
	 */
	List listWidgets() throws DatabaseException;
	
	/**
	 * Insert country
	 * @param countryCode
	 * @param countryName
	 * @throws DatabaseException
	 */
	void insertCountry(String countryCode, String countryName, String capital, String currencyName, String currencyCode, String phoneCode,long area) throws DatabaseException;

	/**
	 * Insert widget settings
	 * @param widgets
	 * @throws DatabaseException
	 */
	void insertWidgets(List widgets) throws DatabaseException;

	/**
	 * Insert countries
	 * @param countries
	 * @throws DatabaseException
	 */
	void insertCountries(List countries) throws DatabaseException;

	/**
	 * Delete a widget
	 * @param widgetId
	 * @return
	 * @throws DatabaseException
	 */
	int deleteWidget(long widgetId) throws DatabaseException;

	/**
	 * Count states
	 * @return
	 * @throws DatabaseException
	 */
	int countStates() throws DatabaseException;

	/**
	 * Delete all widgets
	 * @return
	 * @throws DatabaseException
	 */
	int deleteWidgets() throws DatabaseException;

	/**
	 * Count widgets
	 * @return
	 * @throws DatabaseException
	 */
	int countWidgets() throws DatabaseException;

	/**
	 * Delete timezones
	 * @return
	 * @throws DatabaseException
	 */
	int deleteTimezones() throws DatabaseException;

	/**
	 * Insert time zone entries
	 * @param entries
	 * @throws DatabaseException
	 */
	void insertTimeZoneEntries(List entries) throws DatabaseException;

	/**
	 * Insert states
	 * @param entries
	 * @throws DatabaseException
	 */
	void insertStates(List entries) throws DatabaseException;

	/**
	 * Delete states
	 * @return
	 * @throws DatabaseException
	 */
	int deleteStates() throws DatabaseException;

	/**
	 * Count timezones
	 * @return
	 * @throws DatabaseException
	 */
	int countTimezones() throws DatabaseException;

	/**
	 * Insert state
	 * @param stateCode
	 * @param stateName
	 * @throws DatabaseException
	 */
	void insertState(String stateCode, String stateName) throws DatabaseException;

}
