package alretor.worldwidetime.data;

import java.util.List;

import alretor.worldwidetime.model.Flags;
import alretor.worldwidetime.model.Placemark;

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
	 * Find timezone properties
	 * @param id
	 * @return
	 * @throws DatabaseException
	 */
	Flags findTimeZone(long id) throws DatabaseException;

	/**
	 * Insert timezone properties
	 * @param id
	 * @param label
	 * @param gmtOffset
	 * @param dst
	 * @param rawOffset
	 * @param dstOffset
	 * @throws DatabaseException
	 */
	void insertTimeZone(long id, String label, int gmtOffset, boolean dst, int rawOffset, int dstOffset) throws DatabaseException;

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
	 * Count cities
	 * @return
	 * @throws DatabaseException 
	 */
	int countCities() throws DatabaseException;

	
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
	 * @param countryName
	 * @param state
	 * @param latitude
	 * @param longitude
	 * @param timeZoneName
	 * @param population
	 * @throws DatabaseException
	 */
	void insertCityRow(String cityCode, String cityName, String countryName, String state, double latitude, double longitude,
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
	 * List countries
	 * @return
	 * @throws DatabaseException 
	 */
	List listCountries() throws DatabaseException;
	
	/**
	 * Insert country
	 * @param countryCode
	 * @param countryName
	 * @throws DatabaseException
	 */
	void insertCountry(String countryCode, String countryName, String currency, String capital, String region, String phoneCode,long population) throws DatabaseException;

	/**
	 * Insert cities beans
	 * @param cities
	 * @throws DatabaseException
	 */
	void insertCityList(List cities) throws DatabaseException;

	/**
	 * Insert countries
	 * @param countries
	 * @throws DatabaseException
	 */
	void insertCountries(List countries) throws DatabaseException;

	/**
	 * Count cities by time zone
	 * @param millis
	 * @return
	 * @throws DatabaseException
	 */
	int countCitiesByTimeZone(long millis) throws DatabaseException;

	/**
	 * Count countries
	 * @return
	 * @throws DatabaseException
	 */
	int countCountries() throws DatabaseException;

	/**
	 * Count all
	 * @return
	 * @throws DatabaseException
	 */
	int countAllRecords() throws DatabaseException;

	/**
	 * Count timezones
	 * @return
	 * @throws DatabaseException
	 */
	int countTimezones() throws DatabaseException;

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
	 * Count states
	 * @return
	 * @throws DatabaseException
	 */
	int countStates() throws DatabaseException;

	/**
	 * Update city name
	 * @param cityName
	 * @param originalCityName
	 * @throws DatabaseException
	 */
	void updateCityName(String cityName, String originalCityName) throws DatabaseException;

}
