package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/** Window beside a tool's frame that shows the log of its last run. */
public class LogWindow extends JDialog {
	private static final long serialVersionUID = 1L;

	private final LogArea logArea = new LogArea();

	public LogWindow(JFrame owner) {
		super(owner);
		// Read-only, so the window only shows the log; text arrives through append.
		logArea.setEditable(false);
		getContentPane().add(new JScrollPane(logArea));
		setSize(600, 400);
		// Comes after setSize, so centring on the owner uses the final size.
		setLocationRelativeTo(owner);
	}

	/** Empties the log before a new run. */
	public void clear() {
		logArea.setText("");
	}

	/** Adds text as given (callers end their lines themselves) and keeps the end in view. */
	public void append(String text) {
		logArea.addText(text, true);
	}
}
