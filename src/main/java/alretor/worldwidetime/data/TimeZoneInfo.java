package alretor.worldwidetime.data;

import alretor.worldwidetime.model.WidgetInfo;

/**
 * Widget settings
 * 
 */
public class TimeZoneInfo implements WidgetInfo {
	private long id=-1;
	private String cityId=null;
	/**
	 * Stays -1 until set, so getConfig returns -1 for an unset config.
	 */
	private int config=-1;
	private int hour24=0;
	private int line1=0;
	private int line2=0;

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.WidgetInfo#getId()
	 */
	@Override
	public long getId() {
		return id;
	}

	/**
	 * Set config
	 * @param config
	 */
	public void setConfig(int config) {
		this.config = config;
	}

	/**
	 * Set widget ID
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Set city ID
	 * @param cityId
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * Set 24-hour flag
	 * @param flag
	 */
	public void set24Hour(boolean flag) {
		// Stored as 1 or 0, and is24Hour turns it back into a boolean.
		if (flag) {
			this.hour24 = 1;
		} else {
			this.hour24 = 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.WidgetInfo#getCityId()
	 */
	@Override
	public String getCityId() {
		return cityId;
	}

	/**
	 * Set info line 1 type
	 * @param line1
	 */
	public void setLine1(int line1) {
		this.line1 = line1;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.WidgetInfo#getConfig()
	 */
	@Override
	public int getConfig() {
		return config;
	}

	/**
	 * Set info line 2 type
	 * @param line2
	 */
	public void setLine2(int line2) {
		this.line2 = line2;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.WidgetInfo#is24Hour()
	 */
	@Override
	public boolean is24Hour() {
		return hour24 != 0;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.WidgetInfo#getLine1()
	 */
	@Override
	public int getLine1() {
		return line1;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.WidgetInfo#getLine2()
	 */
	@Override
	public int getLine2() {
		return line2;
	}

}
