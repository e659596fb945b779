/*
 * Wraps a Camera supplier together with mutable visible and enabled flags. get calls the supplier
 * on every call, so whether a fresh Camera comes back depends entirely on the supplier.
 */
package unnamed;

import java.util.function.Supplier;

public class SupplierHolder
{
    private final Supplier<? extends Camera> supplier;
    public boolean visible;
    public boolean enabled;
    
    public SupplierHolder(final Supplier<? extends Camera> supplier, final boolean visible, final boolean enabled) {
        this.supplier = supplier;
        this.visible = visible;
        this.enabled = enabled;
    }
    
    public Camera get() {
        return this.supplier.get();
    }
}
