/*
 * Holds hard-coded integer identifiers as public static final constants, named after text styles,
 * themes and a widget background. As compile-time constants they are inlined into any code that
 * uses them, so changing a value means recompiling those users.
 */
package alretor.worldwidetime;

public final class StyleIds {

    public static final int Text = 2131296257;
    public static final int Text_Loading = 2131296258;
    public static final int Text_City = 2131296259;
    public static final int Text_Date = 2131296260;
    public static final int Text_Info = 2131296261;
    public static final int Text_Week = 2131296262;
    public static final int Text_Day = 2131296263;

    public static final int Theme = 2131296264;
    public static final int Theme_PlainText = 2131296265;
    public static final int Theme_Translucent = 2131296266;
    public static final int Theme_Transparent = 2131296267;
    public static final int TextAppearance_Theme_PlainText = 2131296268;

    public static final int WidgetBackground = 2131296256;
}
