package alretor.worldwidetime.data;

import alretor.worldwidetime.model.Zone;

/**
 * Time zone entry bean
 * 
 *
 */
public class TimeZoneEntry implements Zone {
	private String zoneId = null;
	private float gmtOffset=0;
	private float dstOffset=0;
	private String dstStart = null;
	private String dstEnd=null;

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Zone#getName()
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
	 * @see alretor.worldwidetime.model.Zone#getGmtOffset()
	 */
	@Override
	public float getGmtOffset() {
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
	 * Set DST start dates
	 * @param dstStart
	 */
	public void setDstStart(String dstStart) {
		this.dstStart = dstStart;
		
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Zone#getDstOffset()
	 */
	@Override
	public float getDstOffset() {
		return dstOffset;
	}

	/**
	 * Set DST end dates
	 * @param dstEnd
	 */
	public void setDstEnd(String dstEnd) {
		this.dstEnd = dstEnd;
		
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Zone#getDstStart()
	 */
	@Override
	public String getDstStart() {
		return dstStart;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Zone#getDstEnd()
	 */
	@Override
	public String getDstEnd() {
		return dstEnd;
	}

}
