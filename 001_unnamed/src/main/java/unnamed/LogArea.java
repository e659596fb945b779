package unnamed;

import javax.swing.JTextArea;

/** Text area that collects the lines of a running job's log. */
public class LogArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	/** Appends one line and keeps the end in view. */
	public void appendLine(String line) {
		addText(line + "\n", true);
	}

	/** Same as {@link #appendLine(String)}. */
	public void addLine(String line) {
		appendLine(line);
	}

	/** Appends text; when scroll is set the caret follows to the end. */
	public void addText(String text, boolean scroll) {
		append(text);
		if (scroll) {
			// Moving the caret to the document's end makes the enclosing scroll pane follow the
			// newly added text.
			setCaretPosition(getDocument().getLength());
		}
	}
}
