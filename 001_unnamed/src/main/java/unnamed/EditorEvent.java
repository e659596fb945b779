package unnamed;

/**
 * The commands the editor's windows and panels post to the program context (and its dispatcher)
 * for the others to act on: windows and point-of-view panels made, shown, closed or removed, items
 * made or deleted, the 3D view to update, the cursor change to pass on.
 */
public enum EditorEvent {
	AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW,
	APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
	/**
	 * Each BEFORE_ command pairs with the command of the same name without the prefix.
	 */
	BEFORE_CLOSE_POV_WINDOW,
	BEFORE_REMOVE_WINDOW,
	BEFORE_SET_POV_PANEL,
	CLOSE_POV_WINDOW,
	CREATE_ITEM,
	CREATE_POV_WINDOW,
	DELETE_ITEMS,
	EDIT_CONSTRAINTS_CHANGED,
	GROUP_SHARED,
	PROPAGATE_CURSOR3D_CHANGE,
	RELEASE_EDIT_CONSTRAINTS,
	RELEASE_MANIPULATOR,
	REMOVE_WINDOW,
	SET_ITEM_CREATE_MODE_CLASS,
	SET_POV_PANEL,
	SHOW_POV_WINDOW,
	SWITCH_LOCATOR_SCANUHDMODE,
	UPDATE_3DVIEW
}
