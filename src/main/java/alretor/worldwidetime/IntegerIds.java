/*
 * One int constant, 0x7f050000, inlined into callers at compile time.
 */
package alretor.worldwidetime;

public final class IntegerIds {

	public static final int widget_medium = 0x7f050000;
}
