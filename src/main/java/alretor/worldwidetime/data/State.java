package alretor.worldwidetime.data;

import alretor.worldwidetime.model.Keyed;

/**
 * State bean
 * 
 *
 */
public class State implements Keyed {
	/**
	 * Keyed view of a state: getKey returns the state code and getValue returns the name. Both
	 * stay null until set.
	 */
	private String code=null;
	private String name=null;
	
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Keyed#getKey()
	 */
	@Override
	public String getKey() {
		return code;
	}
	/**
	 * Set state code
	 * @param code
	 */
	public void setCode(String code) {
		this.code=code;
	}
	/*
	 * (non-Javadoc)
	 * @see alretor.worldwidetime.model.Keyed#getValue()
	 */
	@Override
	public String getValue() {
		return name;
	}
	/**
	 * Set state name
	 * @param name
	 */
	public void setName(String name) {
		this.name=name;
	}
	
	

}
