/*
 * Tests whether the selector words match the mask words. visitNode resets allEqual to true, and
 * each applyWord or applyRange call can only clear it, so the flag holds the result once the
 * traversal is done.
 */
package unnamed;

/**
 * Checks whether the selection bits equal the mask bits.
 */
public class AllEqualVisitor extends BitVisitor {

    /**
     * Whether all visited words were equal.
     */
    boolean allEqual;

    /**
     * Constructor of AllEqualVisitor.
     */
    protected AllEqualVisitor() {
        super(); 
    }

    @Override
    protected int getKind() {
        return 1;
    }
    
    @Override
    protected boolean visitNode(Target node) {
        if (node == null) {
            throw new NullPointerException();
        }
        // Reset for each visited node so that an earlier mismatch does not carry over.
        allEqual = true;
        return false;
    }

    @Override
    protected boolean applyWord(int base, int offset, long[] selectorBits, long[] maskBits, long bits) {
        long selWord = selectorBits[offset];
        
        // Only positions set in bits are compared. For example, selector 1010, mask 1000 and bits
        // 1000 both give 1000, so the flag stays set.
        allEqual &= ((selWord & bits) == (maskBits[offset] & bits));
        
        boolean result = selWord == 0;
        
        return result;
    }
    
    @Override
    protected boolean applyRange(int base, int from, int to, long[] selectorBits, long[] maskBits) {
        boolean retVal = true;
        // Whole words are compared here, with no bits filter. An empty range returns true.
        for (int i = from; i != to; ++i) {
            long selWord = selectorBits[i];

            allEqual &= (selWord == maskBits[i]);

            boolean result = selWord == 0;

            retVal &= result;
        }
        return retVal;
    }
}
