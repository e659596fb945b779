package unnamed;

/**
 * A node of the component tree that can be handed on (dragged, exported). A node is enabled
 * unless its class says otherwise.
 */
public interface Exportable {
	default boolean isEnabled() {
		return true;
	}

	/**
	 * The view of this node for an export: it holds the node itself. A node with parts adds
	 * theirs; with processCallbacks the view is closed to further changes.
	 */
	default PageView buildResult(boolean processCallbacks) {
		PageView view = new PageView();
		view.add(new NodeTransferable(this));
		if (processCallbacks) {
			// The view is sealed only with processCallbacks; otherwise callers may still add parts
			// to it.
			view.seal();
		}
		return view;
	}
}
