/*
 * Lists drawable resource ids as int literals, grouped by use: app icons, images, alert icons,
 * widget images, and black digit images. Every value from 2130837504 to 2130837541 appears exactly
 * once, across 38 constants. Declaration order is not numeric order. Because these are plain
 * literals, the compiler never checks them against the resources.
 */
package alretor.worldwidetime;

/**
 * R.drawable ids.
 * 
 */
public final class DrawableIds
{
	// App icons
	public static final int icon16 = 2130837525;
	public static final int icon32 = 2130837526;
	public static final int icon64 = 2130837527;
	public static final int settings32 = 2130837532;
	public static final int tool32 = 2130837534;
	public static final int details24 = 2130837523;
	public static final int options24 = 2130837530;
	public static final int exit24 = 2130837524;
	// Images
	public static final int marker = 2130837529;
	public static final int splashbackground = 2130837533;
	
	// Alerts
	public static final int alert32 = 2130837504;
	public static final int question32 = 2130837531;
	public static final int warn32 = 2130837535;
	public static final int info32 = 2130837528;
	
	// Widget images
	public static final int widget_background = 2130837536;
	public static final int widget_background_normal = 2130837537;
	public static final int widget_background_pressed = 2130837538;
	public static final int widget_background_selected = 2130837539;
	public static final int configure_background = 2130837521;
	public static final int configure_over = 2130837522;
	public static final int configure = 2130837520;
	
	public static final int translucent_background = 2130837540;
	public static final int transparent_background = 2130837541;
	
	public static final int back = 2130837505;
	
	/**
	 * The ten digit ids are consecutive, from black_digit0 at 2130837508 to black_digit9 at
	 * 2130837517, so digit n sits at black_digit0 + n. For example, 7 gives 2130837515. black_dot
	 * follows at 2130837518.
	 */
	public static final int black_digit0 = 2130837508;
	public static final int black_digit1 = 2130837509;
	public static final int black_digit2 = 2130837510;
	public static final int black_digit3 = 2130837511;
	public static final int black_digit4 = 2130837512;
	public static final int black_digit5 = 2130837513;
	public static final int black_digit6 = 2130837514;
	public static final int black_digit7 = 2130837515;
	public static final int black_digit8 = 2130837516;
	public static final int black_digit9 = 2130837517;
	public static final int black_dot = 2130837518;
	
	/**
	 * black_am and black_pm are not adjacent: 2130837506 and 2130837519. Neither can be reached
	 * from the other with a step of one.
	 */
	public static final int black_am = 2130837506;
	public static final int black_pm = 2130837519;
	
	public static final int black_background_alpha_h24 = 2130837507;
}
