package unnamed;

import java.util.EventListener;

/**
 * A listener interface for handling events on a node.
 */
public interface NodeListener2 extends EventListener {

	/**
	 * Handles node created event
	 * @param node node 
	 */
	void onCreated(ValueCellA node);

	/**
	 * Handles node deleted event
	 *@param node node deleted
	 */
	void onDeleted(ValueCellA node);

	/**
	 * Handles node renamed event
	 * @param node node renamed
	 */
	default void onRenamed(ValueCellA node) {
	}

	/**
	 * Handles node moved event
	 * @param node node moved
	 */
	void onMoved(ValueCellA node);

	/**
	 * Handles node opened event
	 * @param node node opened
	 */
	void onOpened(ValueCellA node);

	/**
	 * Handles node closed event
	 * @param node node closed
	 */
	void onClosed(ValueCellA node);

	/**
	 * Handles node saved event
	 * @param node node saved
	 */
	default void onSaved(ValueCellA node) {
	}

	/**
	 * Handles node loaded event
	 * @param node node loaded
	 */
	default void onLoaded(ValueCellA node) {
	}

	/**
	 * Handles node changed event
	 * @param node node changed
	 */
	default void onChanged(ValueCellA node) {
	}

	/**
	 * Handles node selected event
	 * @param node node selected
	 */
	void onSelected(ValueCellA node);

	/**
	 * Handles node de-selected event
	 * @param node node deselected
	 */
	default void onDeselected(ValueCellA node) {
	}

	/**
	 * Handles node expanded event
	 * @param node node expanded
	 */
	void onExpanded(ValueCellA node);

	/**
	 * Handles node collapsed event
	 * @param node node collapsed
	 */
	void onCollapsed(ValueCellA node);

	/**
	 * Handles node locked event
	 * @param node node locked
	 */
	void onLocked(ValueCellA node);

	/**
	 * Handles node unlocked event
	 * @param node node unlocked
	 */
	void onUnlocked(ValueCellA node);

	/**
	 * Handles node hidden event
	 * @param node node hidden
	 */
	void onHidden(ValueCellA node);

	/**
	 * Handles node shown event
	 * @param node node shown
	 */
	void onShown(ValueCellA node);

	/**
	 * Handles node sorted event
	 * @param node node sorted
	 */
	void onSorted(ValueCellA node);

	/**
	 * Handles node filtered event
	 * @param node node filtered
	 */
	void onFiltered(ValueCellA node);

	/**
	 * Handles node updated event
	 * @param node node updated
	 */
	void onUpdated(ValueCellA node);

	/**
	 * Handles node refreshed event
	 * @param node node refreshed
	 */
	void onRefreshed(ValueCellA node);

	/**
	 * Handles node started event
	 * @param node node started
	 */
	void onStarted(ValueCellA node);

	/**
	 * Handles node stopped event
	 * @param node node stopped
	 */
	void onStopped(ValueCellA node);

	default void onModified(ValueCellA node) {
	}

	default void onLoad(ValueCellA node) {
	}

	default void onSave(ValueCellA node) {
	}

	default void onCopy(ValueCellA node) {
	}

	default void onSubmit(ValueCellA node) {
	}

}
