package alretor.worldwidetime.data;

import alretor.worldwidetime.model.CountryRecord;

/**
 * Country bean
 * 
 *
 */
public class Country implements CountryRecord {
	private long area=0;
	private String currencyName=null;
	private String currencyCode=null;
	private String capital=null;
	private String name=null;
	private String phoneCode=null;
	private String code=null;
	
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.CountryRecord#getCode()
	 */
	@Override
	public String getCode() {
		return code;
	}
	
	/**
	 * Set area
	 * @param area
	 */
	public void setArea(long area) {
		this.area=area;
	}
	/**
	 * Set currency name
	 * @param currencyName
	 */
	public void setCurrencyName(String currencyName) {
		this.currencyName=currencyName;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.CountryRecord#getName()
	 */
	@Override
	public String getName() {
		return name;
	}
	/**
	 * Set currency code
	 * @param currencyCode
	 */
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode=currencyCode;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.CountryRecord#getArea()
	 */
	@Override
	public long getArea() {
		// Returns the area, which stays 0 until set and is -1 when the CSV value failed to
		// parse.
		return area;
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
	 * @see alretor.worldwidetime.model.CountryRecord#getCurrencyName()
	 */
	@Override
	public String getCurrencyName() {
		return currencyName;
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
	 * @see alretor.worldwidetime.model.CountryRecord#getCapital()
	 */
	@Override
	public String getCapital() {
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
	 * @see alretor.worldwidetime.model.CountryRecord#getCurrencyCode()
	 */
	@Override
	public String getCurrencyCode() {
		return currencyCode;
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
	 * @see alretor.worldwidetime.model.CountryRecord#getPhoneCode()
	 */
	@Override
	public String getPhoneCode() {
		return phoneCode;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.CountryRecord#getContinent()
	 */
	@Override
	public String getContinent() {
		// No table, file or server reply carries a continent.
		return null;
	}


	

}
