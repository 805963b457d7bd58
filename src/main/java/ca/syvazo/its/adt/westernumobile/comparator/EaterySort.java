/*
 * Orders eateries by ascending distance, using the natural ordering of the value getDistance
 * returns.
 */
package ca.syvazo.its.adt.westernumobile.comparator;

import ca.syvazo.its.adt.westernumobile.models.Eateries;

import java.util.Comparator;

/*
    Comparator to compare eatery items.
 */

public class EaterySort implements Comparator<Eateries> {

    @Override
    public int compare(Eateries eateries, Eateries t1) {
        // A null distance on the left operand throws NullPointerException.
        return eateries.getDistance().compareTo(t1.getDistance());
    }
}
