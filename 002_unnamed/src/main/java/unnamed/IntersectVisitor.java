/*
 * Detects whether the selector and mask share any set bit. visitNode clears anyIntersect, and each
 * word pass ORs in a hit, so once set the flag stays set until the next node. Neither pass changes
 * the arrays.
 */
package unnamed;

/**
 * An IntersectVisitor calculates and sets the intersection of 
 * two bit selections.
 */
public class IntersectVisitor extends BitVisitor {

    /**
     * Contains the status whether there IS an intersection 
     * or not.
     */
    protected boolean anyIntersect;

    /**
     * Constructor of IntersectVisitor.
     */
    protected IntersectVisitor() {
        super();
    }

    @Override
    protected int getKind() {
        return 3;
    }

    @Override
    protected boolean visitNode(Target node) {
        if (node == null) {
            throw new NullPointerException();
        }
        anyIntersect = false;
        return false;
    }

    @Override
    protected boolean applyWord(int base, int offset, long[] selectorBits,
                                long[] maskBits, long bits) {
        long selWord = selectorBits[offset];

        // For example, selector 0110, mask 0011 and bits 0010 give 0010, which is nonzero, so a
        // hit is recorded.
        anyIntersect |= (selWord & maskBits[offset] & bits) != 0;

        boolean result = selWord == 0;

        return result;
    }

    @Override
    protected boolean applyRange(int base, int from, int to,
                                 long[] selectorBits, long[] maskBits) {
        boolean retVal = true;

        for (int i = from; i != to; ++i) {
            long selWord = selectorBits[i];

            anyIntersect |= (selWord & maskBits[i]) != 0;

            boolean result = selWord == 0;

            // True only if every selector word in the range is zero. An empty range returns true.
            retVal &= result;
        }
        return retVal;
    }

}
