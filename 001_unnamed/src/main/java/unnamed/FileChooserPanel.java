package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A path field with a button that opens a file chooser over the given file types. A path
 * chosen, or typed and confirmed with Enter, is handed to the listener; the field keeps it
 * when the listener accepts it and goes back to the last accepted path otherwise.
 */
public class FileChooserPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextField pathField;
	private final Messages title;
	private final List<ExtensionFilter> filters;
	private final Predicate<Path> listener;
	private Path path;

	public FileChooserPanel(Path path, Messages title, List<ExtensionFilter> filters, Predicate<Path> listener) {
		// A 5-pixel gap separates the field from the button.
		super(new BorderLayout(5, 0));
		this.path = path;
		this.title = title;
		// Null filters count as none, so browsing then shows all files.
		this.filters = filters == null ? new ArrayList<>() : filters;
		this.listener = listener;
		pathField = new JTextField(path == null ? "" : path.toString(), 20);
		// Text that is no valid path makes Paths.get throw InvalidPathException before the
		// listener sees it.
		pathField.addActionListener(e -> choose(Paths.get(pathField.getText().trim())));
		JButton browseButton = new JButton("...");
		browseButton.addActionListener(e -> browse());
		add(pathField, BorderLayout.CENTER);
		add(browseButton, BorderLayout.EAST);
	}

	private void browse() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title == null ? null : title.toString());
		// An empty path preselects nothing.
		if (path != null && !path.toString().isEmpty()) {
			chooser.setSelectedFile(path.toFile());
		}
		FileNameExtensionFilter first = null;
		for (ExtensionFilter filter : filters) {
			FileNameExtensionFilter swingFilter = toSwing(filter);
			if (swingFilter != null) {
				chooser.addChoosableFileFilter(swingFilter);
				// The first convertible filter becomes the selected one. Filters that name no
				// extension are skipped.
				first = first == null ? swingFilter : first;
			}
		}
		if (first != null) {
			chooser.setFileFilter(first);
		}
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// A cancel leaves the path and the field unchanged.
			choose(file.toPath());
		}
	}

	/** Hands the path to the listener and shows the path the panel holds afterwards. */
	boolean choose(Path chosen) {
		// Without a listener every path is accepted.
		boolean accepted = listener == null || listener.test(chosen);
		if (accepted) {
			path = chosen;
		}
		// On refusal the typed text is replaced by the last accepted path.
		pathField.setText(path == null ? "" : path.toString());
		return accepted;
	}

	/** The Swing filter of a file type given as patterns such as {@code *.txt}; null when it names no extension (all files). */
	static FileNameExtensionFilter toSwing(ExtensionFilter filter) {
		List<String> extensions = new ArrayList<>();
		for (String pattern : filter.getExtensions()) {
			// Example: "*.tar.gz" gives "gz". A pattern without a dot is kept whole.
			int dot = pattern.lastIndexOf('.');
			String extension = dot >= 0 ? pattern.substring(dot + 1) : pattern;
			// "*" and "*.*" drop out, so a filter made only of them gives null.
			if (!extension.isEmpty() && !extension.equals("*")) {
				extensions.add(extension);
			}
		}
		if (extensions.isEmpty()) {
			return null;
		}
		return new FileNameExtensionFilter(filter.getDescription(), extensions.toArray(new String[0]));
	}
}
