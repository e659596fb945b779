/*
 * A ProgressCounter with a fixed positive total that can only be raised past the current count.
 * The constructor rejects totals below one. setCountChecked replaces the total only when the new
 * value exceeds the count. It offers no child node, so getChildResult inherited from
 * ProgressCounter yields null.
 */
package unnamed;

public class BoundedProgress extends ProgressCounter
{
    protected int total;
    private static final String errorMessage;
    
    @Override
    public int getTotal() {
        return this.total;
    }
    
    /**
     * A total of zero or less would make getPercent divide by zero and give NaN or infinity, so it
     * is refused here.
     */
    public BoundedProgress(final int total) {
        if (total < 1) {
            throw new IllegalArgumentException(BoundedProgress.errorMessage);
        }
        this.total = total;
    }
    
    @Override
    public boolean setCountChecked(final int total) {
        try {
            // Keeps the count within the total: with a count of 5, a new total of 5 returns false
            // and 6 succeeds.
            if (total <= this.getCount()) {
                return false;
            }
        }
        catch (IllegalArgumentException ex) {
            throw unwrap(ex);
        }
        this.total = total;
        return true;
    }
    
    @Override
    public Node3 createChild() {
        return null;
    }
    
    static {
        errorMessage = decode("", 100);
    }
    
    private static String decode(final String chunk, final int key) {
        final int[] masks = { 19, 17, 23, 44, 55, 121, 116 };
        final char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (key ^ masks[i % 7]);
        }
        return new String(chars).intern();
    }
    
    private static IllegalArgumentException unwrap(final IllegalArgumentException ex) {
        return ex;
    }
}
