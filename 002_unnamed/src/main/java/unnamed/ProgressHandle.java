package unnamed;

/**
 * The progress a tool shows while it runs: the bus's progress panel, started with the tool's text (its
 * progress not known) when the run opens and hidden when it closes.
 */
public class ProgressHandle {
	private final Tool tool;
	private final String text;

	public ProgressHandle(Tool tool, String text) {
		this.tool = tool;
		this.text = text;
	}

	public void open() {
		ProgressPanel panel = EventBus.getInstance().getProgressPanel();
		// The panel starts at 0 and then becomes indeterminate, since a tool's run has no known
		// end.
		ProgressPanel.start(panel, text, 0.0);
		panel.setIndeterminate(true);
		Log2.logger.debug(tool.getDescription() + ": " + text);
	}

	public void close() {
		ProgressPanel panel = EventBus.getInstance().getProgressPanel();
		// Indeterminate mode is turned off before the panel is hidden, so it does not carry over
		// to the next use.
		panel.setIndeterminate(false);
		ProgressPanel.hide(panel);
	}
}
