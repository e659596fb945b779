package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Window of a job runner: the table of its jobs with their progress, and buttons that prepare,
 * start and finish all jobs at once. Built on the event queue when run.
 */
public class PanelOwner implements Runnable {

	final JobRunner jobSource;
	/**
	 * frame and tablePanel stay null until run has been called.
	 */
	JFrame frame;
	DataTablePanel tablePanel;

	public PanelOwner(JobRunner jobSource) {
		this.jobSource = jobSource;
	}

	/**
	 * Creates Swing components, so it must run on the event dispatch thread.
	 */
	@Override
	public void run() {
		// The table is filled from the job runner before the frame is built around it.
		tablePanel = new DataTablePanel(null, new String[0], null);
		tablePanel.populateRows(jobSource);

		JPanel buttons = new JPanel();
		buttons.add(new JButton(new ApplyToAllQAction(this, Messages.get("Prepare all"), jobSource)));
		buttons.add(new JButton(new ApplyToAllTAction(this, Messages.get("Start all"), jobSource)));
		buttons.add(new JButton(new ApplyToAllSAction(this, Messages.get("Finish all"), jobSource)));

		frame = new JFrame(Messages.get("Jobs"));
		// Closes only this window; the program keeps running.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(tablePanel, BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
	}
}
