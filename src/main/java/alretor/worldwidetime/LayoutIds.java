/*
 * Ten int layout constants, consecutive from 0x7f030000 to 0x7f030009 in declaration order.
 * ViewIds reuses the names splash and widget_wt_medium with different values.
 */
package alretor.worldwidetime;

public final class LayoutIds {

	public static final int about = 0x7f030000;
	public static final int crashreport = 0x7f030001;
	public static final int customsearch = 0x7f030002;
	public static final int options = 0x7f030003;
	public static final int settings = 0x7f030004;
	public static final int singletext_dialog = 0x7f030005;
	public static final int splash = 0x7f030006;
	public static final int tip = 0x7f030007;
	public static final int widget_loading = 0x7f030008;
	public static final int widget_wt_medium = 0x7f030009;
}
