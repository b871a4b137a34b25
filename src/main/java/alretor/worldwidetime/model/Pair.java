package alretor.worldwidetime.model;

/**
 * Base interface.
 *
 * <p>This interface defines pair model:
 * <li> getFirst: pair left value.</li>
 * <li> getSecond: pair right value.</li>
 */
public interface Pair {
    /**
     Get pair first object value.

     @return object
     */
    String getFirst();

    /**
     Get pair second object value.

     @return object
     */
    String getSecond();
}
