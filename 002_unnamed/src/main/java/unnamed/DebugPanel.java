package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import core.AppSettings;

/**
 * The panel the main panel docks in debug mode: the run state of the program's settings (busy,
 * compiling, cancel requested, aborted), shown anew on
 * {@link #refresh()}.
 */
@SuppressWarnings("serial")
public class DebugPanel extends JPanel {

	private final AppSettings settings;
	private final JTextArea text = new JTextArea();

	public DebugPanel(AppSettings settings) {
		super(new BorderLayout());
		this.settings = settings;
		setName("Debug");
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		// The text is filled once here, so settings must not be null when the panel is made.
		refresh();
	}

	/** Shows the settings' state anew. */
	public void refresh() {
		StringBuilder b = new StringBuilder();
		// Each value is read once per refresh; nothing listens for changes, so the text stays as
		// it is until the next refresh.
		b.append("busy: ").append(settings.isBusy()).append('\n');
		b.append("compiling: ").append(settings.isCompiling()).append('\n');
		b.append("cancel requested: ").append(settings.isCancelRequested()).append('\n');
		b.append("aborted: ").append(settings.isAborted()).append('\n');
		// The whole text is replaced, so each refresh shows a fresh snapshot instead of adding to
		// the old one.
		text.setText(b.toString());
	}
}
