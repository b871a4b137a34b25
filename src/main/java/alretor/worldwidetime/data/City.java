package alretor.worldwidetime.data;

import alretor.worldwidetime.model.CountryRecord;
import alretor.worldwidetime.model.Keyed;
import alretor.worldwidetime.model.Placemark;
import alretor.worldwidetime.model.Zone;

/**
 * City bean
 * 
 *
 */
public class City implements Placemark {
	private String code = null;
	/**
	 * Held through the CountryRecord type. The loader stores a data Country here that carries only
	 * its code.
	 */
	private CountryRecord country=null;
	private Zone timeZone = null;
	private double latitude=0;
	private double longitude=0;
	private String name = null;
	private long population=0;
	private Keyed state=null;

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Placemark#getCode()
	 */
	@Override
	public String getCode() {
		return code;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Placemark#getLatitude()
	 */
	@Override
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Set latitude
	 * @param latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Set population
	 * @param population
	 */
	public void setPopulation(long population) {
		this.population = population;
		
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Placemark#getPopulation()
	 */
	@Override
	public long getPopulation() {
		// It is -1 when the CSV value failed to parse.
		return population;
	}

	/**
	 * Set name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Placemark#getCountry()
	 */
	@Override
	public CountryRecord getCountry() {
		return country;
	}

	/**
	 * Set country
	 * @param country
	 */
	public void setCountry(CountryRecord country) {
		this.country = country;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Placemark#getTimeZone()
	 */
	@Override
	public Zone getTimeZone() {
		return timeZone;
	}

	/**
	 * Set timezone
	 * @param timeZone
	 */
	public void setTimeZone(Zone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Set state
	 * @param state
	 */
	public void setState(Keyed state) {
		this.state = state;
		
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Placemark#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Set longitude
	 * @param longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude=longitude;
	}

	/**
	 * Set city code
	 * @param code
	 */
	public void setCode(String code) {
		this.code=code;
		
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public Keyed getState() {
		return state;
	}
	

}
