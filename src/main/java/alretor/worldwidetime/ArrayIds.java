/*
 * Holds two array resource ids as int literals, numbered consecutively.
 */
package alretor.worldwidetime;

/**
 * R.array ids.
 * 
 */
public final class ArrayIds
{
	public static final int tips_array = 2131099648;
	public static final int line_options = 2131099649;
}
