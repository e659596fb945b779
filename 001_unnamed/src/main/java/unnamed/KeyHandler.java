package unnamed;

import java.awt.event.KeyEvent;

/**
 * Receives the key events the application dispatches to the window in front.
 */
@FunctionalInterface
public interface KeyHandler {

    /**
     * @return true when the event was handled and must go no further
     */
    boolean handleKey(KeyEvent event);

    /**
     * @return true when the pointer event was handled and must go no further; a handler that
     *         does not take pointer events lets them go on
     */
    default boolean handleMouse(PointerEvent event) {
        // False lets the pointer event go on to the next handler.
        return false;
    }

    /** Whether the handler's window takes edits; a handler that does not say takes them. */
    default boolean isEditable() {
        // A handler overrides this to make its window read-only.
        return true;
    }
}
