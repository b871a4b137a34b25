/*
 * Read-only contract for one app widget's settings as WorldTimeOpenHelper stores them. getId maps
 * to the integer primary key, getCityId to a text city id, is24Hour to a column holding 1 or 0,
 * and getConfig, getLine1 and getLine2 to integer columns. writeWidgets calls every getter when it
 * saves a widget, and readWidget rebuilds one from those columns as a TimeZoneInfo. The interface
 * also holds the shared int constants FLAG_0 to FLAG_17.
 */
package alretor.worldwidetime.model;

/**
 * Widget interface.
 *
 * <p>This interface defines the settings of one widget:
 * <li> getId: widget ID.</li>
 * <li> getCityId: city code.</li>
 * <li> getConfig: 1 once the widget is installed.</li>
 * <li> is24Hour: 24-hour clock flag.</li>
 * <li> getLine1: info line 1 type.</li>
 * <li> getLine2: info line 2 type.</li>
 */
public interface WidgetInfo {
    /**
     Get widget ID.

     @return widget ID
     */
    long getId();

    /**
     Get city code.

     @return city code
     */
    String getCityId();

    /**
     Get config.

     @return 1 once installed
     */
    int getConfig();

    /**
     Get 24-hour clock flag.

     @return true or false
     */
    boolean is24Hour();

    /**
     Get info line 1 type.

     @return line type
     */
    int getLine1();

    /**
     Get info line 2 type.

     @return line type
     */
    int getLine2();

    // Constants
    static int FLAG_0 = -1;
    /**
     * Values overlap: FLAG_1 and FLAG_3 are both 1, and FLAG_4 and FLAG_5 are both 0, so a stored
     * int cannot tell them apart.
     */
    static int FLAG_1 = 1;
    static int FLAG_2 = 2;

    static int FLAG_3 = 1;

    static int FLAG_4 = 0;
    /**
     * FLAG_5 to FLAG_17 run consecutively from 0 to 12. Like all interface fields, they are
     * implicitly static and final.
     */
    static int FLAG_5 = 0;
    static int FLAG_6 = 1;
    static int FLAG_7 = 2;
    static int FLAG_8 = 3;
    static int FLAG_9 = 4;
    static int FLAG_10 = 5;
    static int FLAG_11 = 6;
    static int FLAG_12 = 7;
    static int FLAG_13 = 8;
    static int FLAG_14 = 9;
    static int FLAG_15 = 10;
    static int FLAG_16 = 11;
    static int FLAG_17 = 12;
}
