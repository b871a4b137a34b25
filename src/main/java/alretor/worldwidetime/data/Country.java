package alretor.worldwidetime.data;

import alretor.worldwidetime.model.City;

/**
 * Country bean
 * 
 *
 */
public class Country implements City {
	/**
	 * City getters map to differently named fields: getName returns the code, getCode the name,
	 * getId the population, getCountryCode the region, getStateCode the capital, getTimeZoneId the
	 * currency and getCountryName the phone code.
	 */
	private long population=0;
	private String region=null;
	private String currency=null;
	private String capital=null;
	private String name=null;
	private String phoneCode=null;
	private String code=null;
	
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.City#getName()
	 */
	@Override
	public String getName() {
		// Returns the value given to setCode, not the name.
		return code;
	}
	
	/**
	 * Set population
	 * @param population
	 */
	public void setPopulation(long population) {
		this.population=population;
	}
	/**
	 * Set region
	 * @param region
	 */
	public void setRegion(String region) {
		this.region=region;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.City#getCode()
	 */
	@Override
	public String getCode() {
		return name;
	}
	/**
	 * Set currency
	 * @param currency
	 */
	public void setCurrency(String currency) {
		this.currency=currency;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.City#getId()
	 */
	@Override
	public long getId() {
		// Returns the population, which stays 0 until set and is -1 when the CSV value failed to
		// parse.
		return population;
	}
	/**
	 * Set capital
	 * @param capital
	 */
	public void setCapital(String capital) {
		this.capital=capital;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.City#getCountryCode()
	 */
	@Override
	public String getCountryCode() {
		return region;
	}
	/**
	 * Set name
	 * @param name
	 */
	public void setName(String name) {
		this.name=name;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.City#getStateCode()
	 */
	@Override
	public String getStateCode() {
		return capital;
	}
	/**
	 * Set phoneCode
	 * @param phoneCode
	 */
	public void setPhoneCode(String phoneCode) {
		this.phoneCode=phoneCode;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.City#getTimeZoneId()
	 */
	@Override
	public String getTimeZoneId() {
		return currency;
	}
	/**
	 * Set country code
	 * @param code
	 */
	public void setCode(String code) {
		this.code=code;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.City#getCountryName()
	 */
	@Override
	public String getCountryName() {
		return phoneCode;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.City#getContinent()
	 */
	@Override
	public String getContinent() {
		// No table, file or server reply carries a continent.
		return null;
	}


	

}
