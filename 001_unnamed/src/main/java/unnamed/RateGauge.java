package unnamed;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/** Shows a time of the run of the scan window (its value in seconds) as a duration. */
class RateGauge extends JLabel {
	private static final long serialVersionUID = 1L;
	final MainFrame5 owner;
	private long value;

	RateGauge(MainFrame5 owner) {
		// Starts out showing a zero duration.
		super(DateUtils.formatDuration(0), SwingConstants.RIGHT);
		this.owner = owner;
		setFont(MainFrame5.boldFont);
	}

	/** Shows the value (seconds); may be called off the event thread. */
	public void setValue(long seconds) {
		value = seconds;
		// The text is set on the event thread; the lambda reads value when it runs, so of quick
		// calls the latest value shows.
		SwingUtilities.invokeLater(() -> setText(DateUtils.formatDuration(value)));
	}
}
