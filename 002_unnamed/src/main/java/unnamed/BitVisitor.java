package unnamed;

/**
 * Base of the visitors that combine the selection bits of a node with mask bits,
 * one 64-bit word or a range of whole words at a time.
 */
public abstract class BitVisitor {

    /**
     * Constructor of BitVisitor.
     */
    protected BitVisitor() {
    }

    /**
     * The kind of operation this visitor performs.
     */
    protected abstract int getKind();

    /**
     * Called for each visited node before its bits are applied.
     */
    protected abstract boolean visitNode(Target node);

    /**
     * Applies the mask to one word of the selection, limited to the given bits.
     */
    protected abstract boolean applyWord(int base, int offset, long[] selectorBits,
                                         long[] maskBits, long bits);

    /**
     * Applies the mask to the whole words from (inclusive) to (exclusive).
     */
    protected abstract boolean applyRange(int base, int from, int to,
                                          long[] selectorBits, long[] maskBits);
}
