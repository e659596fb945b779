/*
 * ORs the mask into the selector words in place and reports whether the resulting words are zero.
 */
package unnamed;

/**
 * Performs an OR of two Bit Masks.
 * 
 */
public class SetBitsVisitor extends BitVisitor {

    /**
     * Constructor of SetBitsVisitor.
     */
    protected SetBitsVisitor() {
        super();
    }


    @Override
    protected int getKind() {
        return 9;
    }

    @Override
    protected boolean visitNode(Target node) {
        if (node == null) {
            throw new NullPointerException();
        }
        boolean retVal = true;
        return retVal;
    }


    @Override
    protected boolean applyWord(int base, int offset, long[] selectorBits,
                                long[] maskBits, long bits) {
        // Only mask bits inside bits are added. For example, selector 0100, mask 0011 and bits
        // 0001 give 0101, so false is returned.
        long result = selectorBits[offset] |= maskBits[offset] & bits;
        return result == 0;
    }

    @Override
    protected boolean applyRange(int base, int from, int to,
                                 long[] selectorBits, long[] maskBits) {
        boolean retVal = true;
        for (int i = from; i != to; ++i) {
            long result = selectorBits[i] |= maskBits[i];
            // A word stays zero only if both inputs were zero there. An empty range returns true.
            retVal &= result == 0;
        }
        return retVal;
    }
    
}
