package unnamed;

/**
 * The action of the tool bar button 4 of the time interval window.
 */
class ToolbarAction4 extends ToolbarAction1 {

	/**
	 * This adds nothing to ToolbarAction1, so a click switches the button the same way.
	 */
	ToolbarAction4(TimeIntervalFrame owner, String name) {
		super(owner, name);
	}
}
