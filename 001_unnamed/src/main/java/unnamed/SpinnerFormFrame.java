package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

/**
 * Window beside the indexing frame that shows how a run goes: the chunks waiting for output,
 * the two work queues and the memory in use, each as a count and a share, with the chunk budget
 * and the processing rate. The counts stand in spinners; while any queue holds work the
 * window cannot be closed from its button.
 */
@SuppressWarnings("serial")
public class SpinnerFormFrame extends JFrame
{
	final JFrame owner;

	final JSpinner primarySpinner = createSpinner();
	final JSpinner secondarySpinner = createSpinner();
	final JSpinner tertiarySpinner = createSpinner();
	final JSpinner totalSpinner = createSpinner();
	final JSpinner countSpinner = createSpinner();
	/**
	 * The rate is fractional, so it has its own double model instead of the long one from
	 * createSpinner.
	 */
	final JSpinner rateSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, Double.MAX_VALUE, 0.1));

	final JProgressBar primaryBar = new JProgressBar(0, 100);
	final JProgressBar secondaryBar = new JProgressBar(0, 100);
	final JProgressBar tertiaryBar = new JProgressBar(0, 100);
	final JProgressBar totalBar = new JProgressBar(0, 100);

	final JButton closeButton = new JButton(Messages.get("Close"));

	public SpinnerFormFrame(JFrame owner)
	{
		this.owner = owner;
		setTitle(owner != null ? owner.getTitle() : Messages.get("Run"));
		// Hiding keeps the window and its values for the next time it is shown.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		JPanel rows = new JPanel(new GridLayout(0, 3, 5, 5));
		rows.setBorder(new EmptyBorder(5, 5, 5, 5));
		addRow(rows, Messages.get("Output"), primarySpinner, primaryBar);
		addRow(rows, Messages.get("Pipeline"), secondarySpinner, secondaryBar);
		addRow(rows, Messages.get("Queue"), tertiarySpinner, tertiaryBar);
		addRow(rows, Messages.get("Memory (GB)"), totalSpinner, totalBar);
		addRow(rows, Messages.get("Chunks"), countSpinner, null);
		addRow(rows, Messages.get("Rate"), rateSpinner, null);

		// The queues show the pending work; the budget and rate are the run's settings
		PreviewChangeListener preview = new PreviewChangeListener(this);
		primarySpinner.addChangeListener(preview);
		secondarySpinner.addChangeListener(preview);
		tertiarySpinner.addChangeListener(preview);
		SettingsChangeListener settings = new SettingsChangeListener(this);
		totalSpinner.addChangeListener(settings);
		countSpinner.addChangeListener(settings);
		rateSpinner.addChangeListener(settings);

		// The button only hides the window, the same as the default close operation.
		closeButton.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(closeButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(rows, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		// Before any values arrive every queue reads zero, so the button starts enabled.
		updateButtons(false);
	}

	private static JSpinner createSpinner()
	{
		// Long bounds let large counts and memory figures fit; the text field is made read only,
		// so values change only through the setters.
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1L)));
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setEditable(false);
		return spinner;
	}

	private static void addRow(JPanel rows, String label, JSpinner spinner, JProgressBar bar)
	{
		rows.add(new JLabel(label));
		rows.add(spinner);
		if (bar != null)
		{
			bar.setStringPainted(true);
			rows.add(bar);
		}
		else
		{
			// An empty label fills the bar's cell so the three-column grid stays aligned.
			rows.add(new JLabel());
		}
	}

	private static void setValues(JSpinner spinner, JProgressBar bar, long count, int percent)
	{
		spinner.setValue(Long.valueOf(count));
		// Only the bar's percent is clamped, the count is shown as given. Example: 130 shows as
		// 100 and -5 as 0.
		bar.setValue(Math.max(0, Math.min(100, percent)));
	}

	/** Chunks waiting for output and their share of the chunk budget. */
	public void setPrimaryValues(int count, int percent)
	{
		setValues(primarySpinner, primaryBar, count, percent);
	}

	/** Entries in the pipeline queue and their share of the chunk budget. */
	public void setSecondaryValues(int count, int percent)
	{
		setValues(secondarySpinner, secondaryBar, count, percent);
	}

	/** Chunks in the chunk queue and their share of the chunk budget. */
	public void setTertiaryValues(int count, int percent)
	{
		setValues(tertiarySpinner, tertiaryBar, count, percent);
	}

	/** Memory in use (in GB) and its share of the memory the program may take. */
	public void setTotalValues(long used, int percent)
	{
		setValues(totalSpinner, totalBar, used, percent);
	}

	/** The chunk budget of the run. */
	public void setCount(int count)
	{
		countSpinner.setValue(Long.valueOf(count));
	}

	/** The processing rate of the run. */
	public void setRate(float rate)
	{
		rateSpinner.setValue(Double.valueOf(rate));
	}

	/**
	 * Brings the button in line with the values shown: the window may be closed once the run is
	 * complete or no queue holds work any more.
	 *
	 * @param complete whether the run has finished
	 */
	public void updateButtons(boolean complete)
	{
		// The casts rely on each queue spinner holding a Long, as createSpinner and setValues
		// ensure.
		boolean idle = ((Long) primarySpinner.getValue()).longValue() == 0L
				&& ((Long) secondarySpinner.getValue()).longValue() == 0L
				&& ((Long) tertiarySpinner.getValue()).longValue() == 0L;
		closeButton.setEnabled(complete || idle);
	}
}
