package unnamed;

/**
 * Clears the bits of the selection. This visitor performs in-place
 * clearing of the bits and reports whether the resulting words
 * are all clear.
 * 
 */
public class ClearBitsVisitor extends
        BitVisitor   {

    protected ClearBitsVisitor() {
        super();
    }

    @Override
    protected int getKind() {
        return 11;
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
        long result = selectorBits[offset] &= ~(maskBits[offset] & bits);
        return result == 0;
    }

    @Override
    protected boolean applyRange(int base, int from, int to,
                                 long[] selectorBits, long[] maskBits) {
        boolean retVal = true;
        for (int i = from; i != to; ++i) {
            long result = selectorBits[i] &= ~maskBits[i];
            retVal &= result == 0;
        }
        return retVal;
    }
}
