/*
 * A final class with no fields or methods, so it cannot be subclassed.
 */
package alretor.worldwidetime;

public final class ConstantsHolder {
}
