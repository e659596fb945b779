/*
 * An abstract counter that tracks a count against a total supplied by subclasses. It reports each
 * accepted change to an optional listener as a percentage together with messages. advanceTo moves
 * the count; reset, advanceOne and advanceToEnd route through it. fireEvent sends messages without
 * a percentage. Subclasses also supply setCountChecked and an optional child node whose progress
 * getChildResult exposes.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

public abstract class ProgressCounter
{
    protected int count;
    @Nullable
    protected BiConsumer<Float, Messages> listener;
    private static final String format;
    
    public void reset() {
        this.advanceTo(0, Constants.EMPTY_MESSAGE);
    }
    
    public boolean advanceOne(@Nullable final Messages messages) {
        return this.advanceTo(this.getCount() + 1, messages);
    }
    
    public int getCount() {
        return this.count;
    }
    
    /**
     * Uses float division: a count of 3 out of a total of 4 gives 75.0, and a total of zero gives
     * NaN or infinity.
     */
    public float getPercent() {
        return 100.0f * this.getCount() / this.getTotal();
    }
    
    public abstract int getTotal();
    
    @Override
    public String toString() {
        return String.format(ProgressCounter.format, this.getCount(), this.getTotal(), this.getPercent());
    }
    
    public void setListener(@Nullable final BiConsumer<Float, Messages> listener) {
        this.listener = listener;
    }
    
    @Nullable
    public BiConsumer<Float, Messages> getListener() {
        return this.listener;
    }
    
    public ProgressCounter() {
        this.listener = null;
        this.count = 0;
    }
    
    /**
     * Passes null as the percentage, so a listener must accept a null Float. The result only tells
     * whether a listener was present.
     */
    public boolean fireEvent(@Nullable final Messages messages) {
        if (this.getListener() == null) {
            return false;
        }
        this.getListener().accept(null, messages);
        return true;
    }
    
    /**
     * Refuses only counts above the total and leaves the count unchanged in that case. Any lower
     * value is accepted, including moving backwards: with a total of 10, it rejects 11 and accepts
     * 10.
     */
    public boolean advanceTo(final int count, @Nullable final Messages messages) {
        if (count > this.getTotal()) {
            return false;
        }
        this.count = count;
        // The count is stored first so the percentage handed to the listener reflects the new
        // value.
        if (this.getListener() != null) {
            this.getListener().accept(this.getPercent(), messages);
        }
        return true;
    }
    
    public abstract boolean setCountChecked(final int total);
    
    /**
     * Uses >= so a count equal to the total counts as complete.
     */
    public boolean isComplete() {
        return this.getCount() >= this.getTotal();
    }
    
    @Nullable
    public abstract Node3 createChild();
    
    @Nullable
    public ProgressCounter getChildResult() {
        final Node3 node3 = this.createChild();
        // A subclass returning no child makes this return null rather than throw.
        return (node3 == null) ? null : node3.getProgress();
    }
    
    public void advanceToEnd(@Nullable final Messages messages) {
        this.advanceTo(this.getTotal(), messages);
    }
    
    @NonNull
    public ProgressCounter self() {
        return this;
    }
    
    static {
        format = decode("", 12);
    }
    
    private static String decode(final String chunk, final int key) {
        final int[] masks = { 61, 86, 87, 123, 32, 14, 6 };
        final char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (key ^ masks[i % 7]);
        }
        return new String(chars).intern();
    }
}
