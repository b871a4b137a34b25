package alretor.worldwidetime.model;

/**
 * Simple pair implementation class.
 *
 */
public class SimplePair implements Pair {
    /** First pair element. */
    private String first = null;

    /** Second pair element. */
    private String second = null;

    /**
     Get first element.

     @return element
     */
    public String getFirst() {
        return first;
    }

    /**
     Set first element.

     @param first element
     */
    public void setFirst(String first) {
        this.first = first;
    }

    /**
     Get second element.

     @return element
     */
    public String getSecond() {
        return second;
    }

    /**
     Set second element.

     @param second element
     */
    public void setSecond(String second) {
        this.second = second;
    }

    /**
     Get string representation of the pair.

     @return string
     */
    public String toString() {
    	// Returns only the second element, so a pair displays as its second value and yields null
    	// when that is unset.
    	return getSecond();
    }    
}
