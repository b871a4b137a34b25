package alretor.worldwidetime.model;

/**
 * Base interface.
 *
 * <p>This interface defines base properties model:
 * <li> getId: item ID.</li>
 * <li> getName: item name.</li>
 * <li> getType: integer type value.</li>
 * <li> isEnabled: enabled or disabled flag.</li>
 * <li> getCount: integer count value.</li>
 * <li> getIndex: integer index value.</li>
 */
public interface Flags {
    /**
     Get item ID.

     @return item ID
     */
    long getId();

    /**
     Get item name string.

     @return name
     */
    String getName();

    /**
     Get item type.

     @return type value
     */
    int getType();

    /**
     Get enabled status.

     @return true or false
     */
    boolean isEnabled();

    /**
     Get count value.

     @return count value
     */
    int getCount();

    /**
     Get index for the item.

     @return index value
     */
    int getIndex();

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
