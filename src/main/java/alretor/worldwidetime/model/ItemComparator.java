package alretor.worldwidetime.model;

import java.util.Comparator;

/**
 * Simple pair items compare class.
 *
 */
public class ItemComparator implements Comparator {
    /** Sorting mode constant. */
    public static int SORT_BY_FIRST = 1;

    /** Sorting mode constant. */
    public static int SORT_BY_SECOND = 2;

    /** Sorting mode. */
    private int sortMode = SORT_BY_SECOND;

    /**
     Compare two items of Pair type.

     @param o1 first object
     @param o2 second object
     */
    public int compare(Object o1, Object o2) {
        // Compares case-insensitively on the element chosen by sortMode. Returns 0, treating the
        // items as equal, when either item is null or not a Pair, or has a null element in the
        // sorted position.
        int result = 0;
        if (o1 != null && (o1 instanceof Pair) && o2 != null && (o2 instanceof Pair)) {
            Pair item1 = (Pair)o1;
            Pair item2 = (Pair)o2;
            if (sortMode == SORT_BY_FIRST) {
                if (item1.getFirst() != null && item2.getFirst() != null) {
                    result = item1.getFirst().compareToIgnoreCase(item2.getFirst());
                }
            }
            else {
                if (sortMode == SORT_BY_SECOND) {
                    if (item1.getSecond() != null && item2.getSecond() != null) {
                        result = item1.getSecond().compareToIgnoreCase(item2.getSecond());
                    }
                }
            }
        }
        return result;
    }

    /**
     Check equality.

     @param o comparable object
     */
    public boolean equals(Object o) {
        return super.equals(o);
    }
}
