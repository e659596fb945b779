/*
 * Wraps a Number supplier given at construction and returns whatever it supplies from each get
 * call, alongside a stored scale.
 */
package unnamed;

import java.util.function.Supplier;

public class DelegatingSupplier implements Supplier<Number> {

    private final Supplier<Number> source;
    protected int scale;
    long lastValue = 0L;
    int lastIndex = 0;

    DelegatingSupplier(Supplier<Number> delegate, int scale) {
        this.source = delegate;
        this.scale = scale;
    }

    @Override
    public Number get() {
        return source.get();
    }
}
