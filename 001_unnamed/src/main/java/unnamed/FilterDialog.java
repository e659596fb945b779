package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The import dialog's filters: the patterns (regular expressions, one a line) a file's name must match
 * one of when the filters are used (ImportModel.filter). Apply keeps them and tells the dialog.
 */
@SuppressWarnings("serial")
public class FilterDialog extends JDialog {

	/**
	 * Static, so every dialog shares the patterns and they outlive it; a new dialog opens with the
	 * last ones applied.
	 */
	private static final List<String> patterns = new ArrayList<>();

	private final JTextArea patternArea = new JTextArea(10, 30);

	private Runnable onApply;

	public FilterDialog() {
		setModal(true);
		patternArea.setText(String.join("\n", patterns));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(patternArea), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> {
			// Apply replaces the list rather than adding to it; an empty text leaves no patterns.
			patterns.clear();
			// \R matches any line break (\n, \r\n or \r); blank lines are dropped and the others
			// kept trimmed.
			for (String line : patternArea.getText().split("\\R")) {
				if (!line.isBlank()) {
					patterns.add(line.trim());
				}
			}
			if (onApply != null) {
				onApply.run();
			}
			// The callback has already run when the dialog closes.
			dispose();
		});
		buttons.add(apply);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** What runs when the filters are applied. */
	public void setOnApply(Runnable onApply) {
		this.onApply = onApply;
	}

	/** The patterns kept. */
	static List<String> getPatterns() {
		// A read-only view: callers see later Apply changes but cannot edit the list.
		return Collections.unmodifiableList(patterns);
	}
}
