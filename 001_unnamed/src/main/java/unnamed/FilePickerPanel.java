package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A panel for enabling the model, choosing its file and previewing its text.
 */
public class FilePickerPanel extends JPanel {
	private static final long serialVersionUID = 1L;  // Default serial version UID.

	// Encoded UI strings, decoded once when the class loads
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '1';
		int pos = -1;
		int key = 66;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 82;
						break;
					case 1:
						mask = 99;
						break;
					case 2:
						mask = 77;
						break;
					case 3:
						mask = 8;
						break;
					case 4:
						mask = 67;
						break;
					case 5:
						mask = 111;
						break;
					default:
						mask = 8;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Switch to the second encoded block
			data = "";
			dataLength = data.length();
			chunkLength = '&';
			pos = -1;
			key = 16;
			lastPart = true;
		}
		STRINGS = decoded;
	}


	/** Button that loads the selected file into the model. */
	protected JButton chooseButton;
	/** The selected file path. */
	@NonNull
	protected Path selectedPath;
	/** Model holding the panel state. */
	@NonNull
	protected final Environment model;

	// UI Components
	/** Panel holding the file controls and the preview. */
	private JPanel contentPanel;
	/** Scrollable preview of the model text. */
	private JTextArea previewArea;


	/**
	 * Construct a FilePickerPanel JPanel object tied to the specified model.
	 * 
	 * @param model - a model to hold the panel state.
	 */
	public FilePickerPanel(@NonNull final Environment model) {
		this.model = Objects.requireNonNull(model);
		buildPanel();
	}

	/**
	 * Create the panel and its graphical components.
	 * @return this panel.
	 */
	public final JPanel buildPanel() {
		// Set default value based on current state
		getPath();
		// Create components
		this.setLayout(new LayoutBuilder(STRINGS[2], STRINGS[4], STRINGS[12]).build());

		final JCheckBox enabledCheckbox = new JCheckBox((Icon) null, model.isEnabled());

		enabledCheckbox.setText(Messages.format(STRINGS[5]));
		enabledCheckbox.setToolTipText(Messages.format(STRINGS[10]));
		enabledCheckbox.addActionListener((e) -> setActive(enabledCheckbox.isSelected()));

		add(enabledCheckbox); 
		// Create file preview box + action buttons
		contentPanel = new JPanel();

		contentPanel.setBorder(new TitledBorder(null, "",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.setLayout(new MigLayout(STRINGS[9], STRINGS[1],
				STRINGS[6]));
		add(contentPanel);

		// Create a reference file chooser for the current filter types
		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(STRINGS[8], STRINGS[7]));

		FilterUtil.appendFilters(filters);
		FileChooserPanel chooserPanel = new FileChooserPanel(
				selectedPath, 
				new Messages(STRINGS[11]), 
				filters,
				this::acceptPath
				);

		contentPanel.add(chooserPanel);
		chooseButton = new JButton(Messages.format(STRINGS[3]));
		chooseButton.setToolTipText(STRINGS[0]);
		chooseButton.addActionListener((l -> refreshPreview()));

		contentPanel.add(chooseButton);

		// Preview text
		previewArea = new JTextArea("");

		final JScrollPane holder = new JScrollPane(previewArea);
		holder.setPreferredSize(new Dimension(300, 200));

		contentPanel.add(holder);

		setActive(model.isEnabled());
		return this;
	}

	/**
	 * Sets the model's enabled state, refreshes the preview and enables or
	 * disables the content panel.
	 * 
	 * @param isEnabled - whether the user can submit input to controls.
	 */
	private void setActive(boolean isEnabled) {
		model.setEnabled(isEnabled);
		previewArea.setText(model.getContent().getText());
		UiHelper.setEnabledRecursive(contentPanel, isEnabled);
	}

	/**
	 * Notification that the given value was selected. 
	 * @param path - a reference to the new path
	 * @return whether the new value was accepted. 
	 */
	private boolean acceptPath(@Nullable final Path path) {
		return setPath(path);
	}

	/**
	 * Store the selected path as specified.
	 * @param p - a file path.
	 * @return true when the input is not null and accepted. 
	 */
	private boolean setPath(@Nullable final Path p) {
		if (p == null) return false; // Reject empty selection
		this.selectedPath = p;
		return true;
	}

	/**
	 * Load the selected file into the model and preview the result.
	 */
	private void refreshPreview() {
		model.setFile(selectedPath.toFile());
		previewArea.setText(model.getContent().getText());
	}

	/**
	 * Read the model's file into the selected path.
	 * @return the selected path, empty when the model has no file.
	 */
	@NonNull
	public Path getPath() {
		final File f = model.getFile();
		selectedPath = f != null? f.toPath() : Paths.get("");
		return selectedPath;
	}
}
