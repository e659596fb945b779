package unnamed;

/**
 * The action of the tool bar button 5 of the time interval window.
 */
class ToolbarAction5 extends ToolbarAction1 {

	/**
	 * This adds nothing to ToolbarAction1, so a click switches the button the same way.
	 */
	ToolbarAction5(TimeIntervalFrame owner, String name) {
		super(owner, name);
	}
}
