package alretor.worldwidetime.data;

import alretor.worldwidetime.model.Flags;

/**
 * Time zone properties
 * 
 */
public class TimeZoneInfo implements Flags {
	/**
	 * The Flags getters map by position: getId returns the key, getType the GMT offset, getCount
	 * the raw offset, getIndex the DST offset and isEnabled the DST flag.
	 */
	private long key=-1;
	private String name=null;
	/**
	 * Stays -1 until set, so getType returns -1 for an unset offset.
	 */
	private int gmtOffset=-1;
	private int dst=0;
	private int rawOffset=0;
	private int dstOffset=0;

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Flags#getId()
	 */
	@Override
	public long getId() {
		return key;
	}

	/**
	 * Set GMT offset
	 * @param gmtOffset
	 */
	public void setGmtOffset(int gmtOffset) {
		this.gmtOffset = gmtOffset;
	}

	/**
	 * Set key
	 * @param key
	 */
	public void setKey(long key) {
		this.key = key;
	}

	/**
	 * Set name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set DST flag
	 * @param flag
	 */
	public void setDst(boolean flag) {
		// Stored as 1 or 0, and isEnabled turns it back into a boolean.
		if (flag) {
			this.dst = 1;
		} else {
			this.dst = 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Flags#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Set raw offset
	 * @param rawOffset
	 */
	public void setRawOffset(int rawOffset) {
		this.rawOffset = rawOffset;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Flags#getType()
	 */
	@Override
	public int getType() {
		return gmtOffset;
	}

	/**
	 * Set DST offset
	 * @param dstOffset
	 */
	public void setDstOffset(int dstOffset) {
		this.dstOffset = dstOffset;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Flags#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return dst != 0;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Flags#getCount()
	 */
	@Override
	public int getCount() {
		return rawOffset;
	}

	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Flags#getIndex()
	 */
	@Override
	public int getIndex() {
		return dstOffset;
	}

}
