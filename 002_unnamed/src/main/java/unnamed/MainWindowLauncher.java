package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Window of a task sequence (TablePanel's demonstration): the table of its tasks with their
 * progress; built on the event queue when run, after which the sequence starts its tasks.
 */
class MainWindowLauncher implements Runnable {

	final TaskSequence sequence;
	JFrame frame;
	TablePanel tablePanel;

	MainWindowLauncher(TaskSequence sequence) {
		this.sequence = sequence;
	}

	@Override
	public void run() {
		tablePanel = new TablePanel(null, new String[0], null);
		tablePanel.populate(sequence);
		frame = new JFrame(Messages.get("Tasks"));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(tablePanel, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
		// Started last, after the table has been filled and the window shown, so the table is in
		// place before the sequence sends its first messages.
		sequence.executeAll();
	}
}
