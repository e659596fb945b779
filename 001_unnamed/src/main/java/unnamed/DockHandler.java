package unnamed;

import java.util.EventListener;

/**
 * Handles the choice of a page of a page registry. The windows that pass the choice on name
 * the call {@code handle}, {@code select} or {@code apply}; all three are this one callback.
 */
public interface DockHandler extends EventListener {

    /**
     * Only handle must be written. select and apply forward to it unless they are overridden.
     */
    void handle(DockSelection selection);

    default void select(DockSelection selection) {
        handle(selection);
    }

    default void apply(DockSelection selection) {
        handle(selection);
    }
}
