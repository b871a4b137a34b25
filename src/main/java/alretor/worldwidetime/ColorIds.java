/*
 * Six int color constants from 0x7f070000 to 0x7f070005. Declaration order differs from numeric
 * order: gray is 0x7f070003 and light_gray is 0x7f070002.
 */
package alretor.worldwidetime;

public final class ColorIds {

	public static final int black = 0x7f070000;
	public static final int white = 0x7f070001;
	public static final int gray = 0x7f070003;
	public static final int light_gray = 0x7f070002;
	public static final int semi_black = 0x7f070005;
	public static final int semi_white = 0x7f070004;

}
