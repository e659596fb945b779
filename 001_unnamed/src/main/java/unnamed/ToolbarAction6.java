package unnamed;

/**
 * The action of the tool bar button 6 of the time interval window.
 */
class ToolbarAction6 extends ToolbarAction1 {

	/**
	 * This adds nothing to ToolbarAction1, so a click switches the button the same way.
	 */
	ToolbarAction6(TimeIntervalFrame owner, String name) {
		super(owner, name);
	}
}
