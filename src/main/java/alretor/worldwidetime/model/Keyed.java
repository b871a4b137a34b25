package alretor.worldwidetime.model;

/**
 * Base interface.
 *
 * <p>This interface defines key/value model:
 * <li> getKey: key model property</li>
 * <li> getValue: string based value for the key</li>
 */
public interface Keyed {
    /**
     Get key that identifies the value.

     @return key the value is referenced by
     */
    String getKey();

    /**
     Get string representation of the value.

     @return string value
     */
    String getValue();
}
