package alretor.worldwidetime.data;

import alretor.worldwidetime.model.GeoPoint2;

/**
 * Time zone entry bean
 * 
 *
 */
public class TimeZoneEntry implements GeoPoint2 {
	/**
	 * GeoPoint2 getters map by position: getName returns the zone id, getLatitude the GMT offset,
	 * getLongitude the DST offset, getTimeZone the display name and getLabel the country code.
	 */
	private String zoneId = null;
	private float gmtOffset=0;
	private float dstOffset=0;
	private String displayName = null;
	private String countryCode=null;

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.GeoPoint2#getName()
	 */
	@Override
	public String getName() {
		return zoneId;
	}

	/**
	 * Set GMT offset
	 * @param gmtOffset
	 */
	public void setGmtOffset(float gmtOffset) {
		this.gmtOffset=gmtOffset;
	}

	/**
	 * Set zone ID
	 * @param zoneId
	 */
	public void setZoneId(String zoneId) {
		this.zoneId=zoneId;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.GeoPoint2#getLatitude()
	 */
	@Override
	public float getLatitude() {
		// Returns an offset, not a coordinate. It is -1 when the CSV value failed to parse.
		return gmtOffset;
	}

	/**
	 * Set DST offset
	 * @param dstOffset
	 */
	public void setDstOffset(float dstOffset) {
		this.dstOffset = dstOffset;
		
	}

	/**
	 * Set display name
	 * @param displayName
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
		
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.GeoPoint2#getLongitude()
	 */
	@Override
	public float getLongitude() {
		return dstOffset;
	}

	/**
	 * Set country code
	 * @param countryCode
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
		
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.GeoPoint2#getTimeZone()
	 */
	@Override
	public String getTimeZone() {
		return displayName;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.GeoPoint2#getLabel()
	 */
	@Override
	public String getLabel() {
		return countryCode;
	}

}
