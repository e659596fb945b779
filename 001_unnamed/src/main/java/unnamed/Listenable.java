package unnamed;

import java.util.EventListener;

/**
 * Listens to changes of a file-path panel or of a table the dialogs show. Each callback does
 * nothing unless the listener overrides it.
 */
public interface Listenable extends EventListener {

	/** The path that a file-path panel shows has changed. */
	default void pathChanged(TableEvent event) {
	}

	/**
	 * The remaining callbacks take the same TableEvent type, so one listener may implement
	 * several.
	 */
	default void refresh(TableEvent event) {
	}

	default void onTableChanged(TableEvent event) {
	}

	default void handleEvent(TableEvent event) {
	}

	default void onUpdate(TableEvent event) {
	}
}
