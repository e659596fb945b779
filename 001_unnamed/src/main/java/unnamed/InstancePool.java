package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * The type Instance pool.
 * Keeps one supplied instance per thread and records every instance created.
 *
 * @param <T> the instance type
 */
public class InstancePool<T> {
    /**
     * The instances.
     */
    @NonNull
    protected final List<T> instances = new ArrayList<>();
    /**
     * The thread local.
     */
    @NonNull
    protected final ThreadLocal<T> threadLocal;

    /**
     * Instantiates a new Instance pool.
     *
     * @param supplier the supplier
     */
    InstancePool(Supplier<? extends T> supplier) {
        final Supplier supplier1 = Objects.requireNonNull(supplier);
        // Each new thread-local value is also added to the instances list.
        threadLocal = ThreadLocal.withInitial(() -> {
            Object obj = supplier1.get();
            instances.add((T) obj);
            return (T) obj;
        });
    }

    /**
     * Getter.
     *
     * @return supplied instance
     */
    public T get() {
        return threadLocal.get();
    }

    /**
     * Instances accessing method.
     *
     * @return the instances list
     */
    @NonNull
    public List<T> getInstances() {
        return instances;
    }
}
