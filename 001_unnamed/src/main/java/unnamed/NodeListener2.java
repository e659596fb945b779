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
	void onCreated(Node node);

	/**
	 * Handles node deleted event
	 *@param node node deleted
	 */
	void onDeleted(Node node);

	/**
	 * Handles node renamed event
	 * @param node node renamed
	 */
	void onRenamed(Node node);

	/**
	 * Handles node moved event
	 * @param node node moved
	 */
	void onMoved(Node node);

	/**
	 * Handles node opened event
	 * @param node node opened
	 */
	void onOpened(Node node);

	/**
	 * Handles node closed event
	 * @param node node closed
	 */
	void onClosed(Node node);

	/**
	 * Handles node saved event
	 * @param node node saved
	 */
	void onSaved(Node node);

	/**
	 * Handles node loaded event
	 * @param node node loaded
	 */
	void onLoaded(Node node);

	/**
	 * Handles node changed event
	 * @param node node changed
	 */
	void onChanged(Node node);

	/**
	 * Handles node selected event
	 * @param node node selected
	 */
	void onSelected(Node node);

	/**
	 * Handles node de-selected event
	 * @param node node deselected
	 */
	void onDeselected(Node node);

	/**
	 * Handles node expanded event
	 * @param node node expanded
	 */
	void onExpanded(Node node);

	/**
	 * Handles node collapsed event
	 * @param node node collapsed
	 */
	void onCollapsed(Node node);

	/**
	 * Handles node locked event
	 * @param node node locked
	 */
	void onLocked(Node node);

	/**
	 * Handles node unlocked event
	 * @param node node unlocked
	 */
	void onUnlocked(Node node);

	/**
	 * Handles node hidden event
	 * @param node node hidden
	 */
	void onHidden(Node node);

	/**
	 * Handles node shown event
	 * @param node node shown
	 */
	void onShown(Node node);

	/**
	 * Handles node sorted event
	 * @param node node sorted
	 */
	void onSorted(Node node);

	/**
	 * Handles node filtered event
	 * @param node node filtered
	 */
	void onFiltered(Node node);

	/**
	 * Handles node updated event
	 * @param node node updated
	 */
	void onUpdated(Node node);

	/**
	 * Handles node refreshed event
	 * @param node node refreshed
	 */
	void onRefreshed(Node node);

	/**
	 * Handles node started event
	 * @param node node started
	 */
	void onStarted(Node node);

	/**
	 * Handles node stopped event
	 * @param node node stopped
	 */
	void onStopped(Node node);

}
