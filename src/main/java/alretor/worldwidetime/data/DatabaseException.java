package alretor.worldwidetime.data;

/**
 * WWT database error class
 * 
 */
public class DatabaseException extends Exception {

	/**
	 * 
	 * @param message
	 */
	public DatabaseException(String message) {
		super(message);
	}

	/**
	 * 
	 * @param message
	 * @param cause
	 */
	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 
	 * @param cause
	 */
	public DatabaseException(Throwable cause) {
		// Wraps another exception. The loader uses this form so that the first cause stays
		// attached.
		super(cause);
	}

	public DatabaseException() {
		super();
	}


}
