/*
 * Shows a modal Swing dialog in which the user picks a project directory from an editable combo
 * box or a file chooser, enters a project name, chooses one of two storage modes with radio
 * buttons, and saves. The constructor builds the header, project row, options panel and buttons in
 * that order, then sets initialized, which every listener-driven method checks so that events
 * fired while widgets are still being built do nothing. Validation runs through refreshState: load
 * the selected project, show its status, refresh the path fields, check the name, then check the
 * target path; only when all pass is save enabled. Saving updates the repository entry and sets
 * accepted, while closing clears the results; display texts come from the STRINGS table decoded
 * once in the static initializer.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for creating or selecting a project.
 */

public class ProjectDialog extends JDialog implements PathListener {

	/**
	 * Directory argument passed to IconLoader.load for almost every icon; taken from entry 0 of
	 * the decoded table.
	 */
	private static final String ICON_DIR;
	private static final String FONT_NAME;
	private static final long serialVersionUID = 1L;
	/**
	 * Table of 119 decoded texts filled once by the static initializer; the rest of the class
	 * reads entries by fixed index.
	 */
	private static final String[] STRINGS;

	// Decodes the string table
	static {
		// Capacity 119 must cover every chunk of both passes, because count grows by one per
		// decoded chunk with no bounds check.
		String[] strings = new String[119];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Only the first chunk has a fixed length; each later chunk's length is the character
		// stored just after the previous chunk.
		int chunkLength = 16;
		// Starts at -1 because the loop increments offset before reading, so the first chunk
		// begins at index 0.
		int offset = -1;
		int seed = 38;
		boolean lastPart = false;
		while (true) {
			offset++;
			// Worked trace: the first chunk covers indices 0 to 15; offset then moves to 16, the
			// length is read from that character, and the next pass increments to 17 so the length
			// character itself is skipped.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask depends on the position within the chunk and repeats every 7
				// characters, so index 8 uses the same mask as index 1.
				switch (index % 7) {
					case 0:
						mask = 126;
						break;
					case 1:
						mask = 33;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 111;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 75;
						break;
					default:
						mask = 48;
						break;
				}
				// Each character is XORed with the seed combined with the positional mask; the
				// seed is fixed per pass.
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);

			// Interning lets equal decoded texts share one String instance.
			strings[count++] = new String(chars).intern();

			offset += chunkLength;
			// A further length character remains, so the next chunk belongs to the same pass.
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// Exactly two passes run: the first data block, then a second block with its own seed
			// and starting chunk length; lastPart stops the loop after the second.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 3;
			offset = -1;
			seed = 102;
			lastPart = true;
		}
		// Publishing the arrays only after both passes means every static reader sees the complete
		// table.
		STRINGS = strings;
		ICON_DIR = strings[0];
		FONT_NAME = strings[27];
	}

	/**
	 * Project chosen in this dialog
	 */
	public ActivationConfig getProject() {
		// Holds the config passed to the constructor or the one last loaded from a directory; the
		// close button resets it to null.
		return currentProject;
	}

	public String getProjectName() {
		// Sanitized name from validateName, or the trimmed field text once saved; empty after the
		// close button.
		return projectName;
	}

	/**
	 * Random ID created for this dialog
	 */
	public UUID getDialogId() {
		// Assigned once in the constructor with a random UUID.
		return dialogId;
	}


	private final AppContext settings;
	private final ItemRepository projectStore;

	/**
	 * Null until a project is passed in or loaded; getProjectPath and validateName check for null,
	 * updateStatus with valid true does not.
	 */
	private ActivationConfig currentProject = null;
	private String projectName = "";
	private String projectLabelText = "";
	/**
	 * Directory chosen with the browse button or restored from a known entry; when empty,
	 * resolveProjectDirectory falls back to the settings' last directory.
	 */
	private String selectedDirectory;

	/**
	 * Becomes true only at the end of a successful saveProject; the close button sets it false and
	 * Escape only hides the dialog.
	 */
	public boolean accepted = false;
	private UUID dialogId = null;
	/**
	 * Guards refreshState, updateModeControls, updateFieldStates and the language listener;
	 * loadProject also clears it briefly while it reorders the combo box.
	 */
	private boolean initialized = false;

	private final JPanel contentPanel = new JPanel();

	private JButton saveButton;
	private JButton closeButton;
	private JComboBox<LibraryEntry> projectCombo;
	private JTextField nameField;
	private JTextField projectPathField;
	private JTextField filePathField;
	private JRadioButton newProjectRadio;
	private JRadioButton existingProjectRadio;
	private JLabel nameLabel;
	private JLabel statusLabel;
	private JLabel pathStatusLabel;
	private JLabel newModeLabel;
	private JLabel existingModeLabel;
	private JLabel infoLabel;
	private JLabel versionLabel;
	private JLabel pathLabel;

	private JButton browseButton;
	private LanguageCombo languageSelector;
	private String language = "";
	public String languageCode = "";
	/**
	 * Bound to Escape in the constructor; it hides the dialog but does not dispose it or clear the
	 * chosen project.
	 */
	ActionListener cancelListener = actionEvent -> setVisible(false);
	/**
	 * Makes the two mode radio buttons mutually exclusive.
	 */
	private final ButtonGroup modeGroup = new ButtonGroup();

	private JPanel newPanel;
	private JPanel existingPanel;

	private JPanel comboPanel;
	private JLabel welcomeLabel;
	private JButton openButton;
	private JButton openFileButton;

	/**
	 * True when no config was given; then the combo box is editable and lists every library entry,
	 * and the open buttons are enabled.
	 */
	private boolean canEdit;
	/**
	 * Selects the alternate icon, titles and save labels, and decides whether the second open
	 * button is created.
	 */
	private boolean debugMode;


	/**
	 * Show dialog for adding project
	 *
	 * @param settings User settings
	 * @param store    Collection of existing projects
	 */
	public ProjectDialog(AppContext settings, ItemRepository store) {
		// Passing null means the user chooses the project, so the dialog opens in edit mode.
		this(settings, store, null);
	}

	/**
	 * Show dialog for selecting or updating project
	 *
	 * @param settings  User selection state
	 * @param store     Existing projects
	 * @param newConfig Project to show, or null to let the user choose one
	 */
	public ProjectDialog(AppContext settings,
			ItemRepository store,
			ActivationConfig newConfig)
	{
		// Created toolkit-modal, then switched to application-modal before the dialog is shown.
		super(null, Dialog.ModalityType.TOOLKIT_MODAL);

		this.settings = settings;
		this.projectStore = store;

		// getOrDefault returns an Object, so the value is cast to Boolean and unboxed; the
		// supplied default is false.
		this.debugMode = (Boolean) Debug.getOrDefault(Debug::isDebug, Boolean.valueOf(false));
		// A supplied config fixes the project, and the dialog only shows it.
		if (newConfig != null) {
			currentProject = newConfig;
			canEdit = false;
		} else {
			canEdit = true;
		}

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(
				cancelListener,
				stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setResizable(false);

		Toolkit kit = Toolkit.getDefaultToolkit();
		String iconName = debugMode ? STRINGS[11] : STRINGS[98];
		Image icon = kit.getImage(ResourceLocator.getResource(iconName));
		setIconImage(icon);

		// The header text prefers the solver's label and date, then the first library entry, then
		// a translated fallback when the library is empty.
		if (canEdit) {
			List<LibraryEntry> entries = projectStore.getEntries();
			CameraSolver solver = AppContext3.getInstance().getSolver();
			if (solver != null) {
				String label = solver.getLabel();
				String date = solver.getDate();
				projectLabelText = label + STRINGS[117] + date;
			} else if (!CollectionUtil.isEmpty(entries)) {
				LibraryEntry defaultEntry = entries.get(0);
				String label = defaultEntry.getLabel();
				String date = defaultEntry.getFolderName();
				projectLabelText = label + STRINGS[89] + date;
			} else {
				projectLabelText = Localizer.translate(STRINGS[111]);
			}
		} else {
			// Edit mode is off only when newConfig was non-null, so currentProject is set here.
			String label = currentProject.getLabel();
			String date = currentProject.getDate();
			projectLabelText = label + STRINGS[89] + date;
		}

		dialogId = UUID.randomUUID();

		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		String baseTitle = debugMode ? Localizer.translate(STRINGS[57]) : Localizer.translate(STRINGS[81]);
		setTitle(baseTitle);
		setBounds(100, 100, 747, 439);

		// Centers the dialog: on a 1920-pixel-wide screen, x = (1920 - 747) / 2 = 586.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xLoc = (screenSize.width - getWidth()) / 2;
		int yLoc = (screenSize.height - getHeight()) / 2;

		setLocation(xLoc, yLoc);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		getContentPane().add(contentPanel, STRINGS[80]);
		contentPanel.setLayout(new MigLayout("", STRINGS[100], STRINGS[37]));

		// Order matters: createProjectRow selects the first combo item, which fires refreshState,
		// and that call does nothing only because initialized is still false and the fields from
		// createOptionsPanel do not exist yet.
		createHeaderPanel();
		createProjectRow();
		createOptionsPanel();
		createButtons();

		// 2 is WindowConstants.DISPOSE_ON_CLOSE, so the title-bar close disposes the window
		// without touching accepted or currentProject.
		setDefaultCloseOperation(2);
		// From here on the listeners act; refreshLabels ends with refreshState, which runs the
		// first full validation.
		initialized = true;

		updateFieldStates();
		refreshLabels();
		languageSelector.setLanguage(language);
		// The dialog is modal, so this call blocks until it is hidden; callers read accepted and
		// getProject after the constructor returns.
		setVisible(true);

		// Runs only after the dialog has been closed.
		if (Diagnostics.current() != null) {
			FileUtil.setMarkers(new String[4]);
		}
	}

	/**
	 * Setup banner that's shown across all dialogs
	 */
	private void createHeaderPanel() {
		JPanel headerPanel = new JPanel();

		contentPanel.add(headerPanel, STRINGS[78]);
		headerPanel.setLayout(new MigLayout(Localizer.translate(STRINGS[112]), STRINGS[45], STRINGS[20]));

		JLabel logoLabel = new JLabel("");
		// Alignment constants are SwingConstants values: 0 is CENTER, 2 is LEFT and 4 is RIGHT.
		logoLabel.setHorizontalAlignment(0);
		logoLabel.setIcon(ResourceLocator.getLogo(true));
		headerPanel.add(logoLabel, STRINGS[48]);

		welcomeLabel = new JLabel("");
		welcomeLabel.setFont(new Font(STRINGS[27], Font.ITALIC, 9));
		welcomeLabel.setHorizontalAlignment(2);
		headerPanel.add(welcomeLabel, STRINGS[60]);

		versionLabel = new JLabel("");
		String version = BuildInfo.getVersionString();
		String timestamp = BuildInfo.getBuildDate();
		// The version and build date are concatenated raw; only the tooltip prefix goes through
		// the translator.
		versionLabel.setText(STRINGS[40] + version + " " + timestamp + " ");
		versionLabel.setToolTipText(Localizer.translate(STRINGS[85]) + settings.getVersionDetails());
		versionLabel.setFont(new Font(STRINGS[27], Font.ITALIC, 9));
		versionLabel.setHorizontalAlignment(4);
		headerPanel.add(versionLabel, STRINGS[15]);
	}

	/**
	 * Setup project list selector and action buttons
	 */
	private void createProjectRow() {
		comboPanel = new JPanel();

		contentPanel.add(comboPanel, STRINGS[59]);
		comboPanel.setLayout(new MigLayout("", STRINGS[84], STRINGS[103]));

		// info icon showing project details
		infoLabel = new JLabel("");
		comboPanel.add(infoLabel, STRINGS[52]);

		// The icon also serves as a tooltip holder; updateStatus fills it with formatted project
		// details and hides it when the project is invalid.
		infoLabel.addMouseListener(new InfoLabelMouseListener(this));
		infoLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[104], 16));

		String labelText = projectLabelText;
		// Initial text from the constructor; updateStatus replaces it on each validation.
		nameLabel = new JLabel(STRINGS[56] + labelText);
		comboPanel.add(nameLabel, STRINGS[12]);

		// right align
		nameLabel.setAlignmentX(4.0f);
		// 10 is SwingConstants.LEADING.
		nameLabel.setHorizontalTextPosition(10);
		nameLabel.setFont(new Font(STRINGS[27], Font.BOLD, 12));

		statusLabel = new JLabel("");
		comboPanel.add(statusLabel, STRINGS[92]);
		statusLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[71], 12));

		// Must run after statusLabel and nameLabel exist, since selecting the first item can later
		// drive updateStatus through refreshState.
		createComboBox();

		openButton = new JButton("", IconLoader.load(ICON_DIR, STRINGS[87], 16));
		// The boolean result of chooseProjectFile is ignored here; cancelling the chooser changes
		// nothing.
		openButton.addActionListener(a -> {
			chooseProjectFile();
		});

		comboPanel.add(openButton, STRINGS[62]);
		openButton.setEnabled(canEdit);

		// Outside debug mode openFileButton stays null, which is why refreshLabels checks it
		// before use.
		if (!debugMode) {
			return;
		}

		openFileButton = new JButton("", IconLoader.load(ICON_DIR, STRINGS[38], 16));
		openFileButton.addActionListener(a -> {
			if (!openExistingProject()) {
				showError();
			}
		});
		openFileButton.setEnabled(canEdit);

		// The button is created and wired in debug mode but only placed on the panel when this
		// flag is on.
		final boolean creatorEnabled = AppFlags.MSCREATOR.isEnabled();
		if (!creatorEnabled) {
			return;
		}

		comboPanel.add(openFileButton, STRINGS[101]);
	}

	/**
	 * Log an error and show it to the user
	 */
	private void showError() {
		String errorMsg = Localizer.translate(STRINGS[2]);
		Log2.LOGGER.error(errorMsg);
		// 0 is JOptionPane.ERROR_MESSAGE.
		JOptionPane.showMessageDialog(this, errorMsg, STRINGS[66], 0);
	}

	/*
	 * Input fields and selection controls
	 */
	private void createOptionsPanel() {
		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		contentPanel.add(optionsPanel, STRINGS[36]);
		optionsPanel.setLayout(new MigLayout("", STRINGS[91], STRINGS[8]));

		addNameField(optionsPanel);
		addLanguageSelector(optionsPanel);

		// layout pattern for radio fields and labels
		newPanel = new JPanel();
		optionsPanel.add(newPanel, STRINGS[50]);
		newPanel.setLayout(new MigLayout(STRINGS[24], STRINGS[1], STRINGS[54]));

		newProjectRadio = new JRadioButton(Localizer.translate(STRINGS[21]));
		newPanel.add(newProjectRadio, STRINGS[107]);
		modeGroup.add(newProjectRadio);

		// Enables the project path field for this mode, then recomputes mode icons and the save
		// state.
		newProjectRadio.addActionListener(a -> {
			projectPathField.setEnabled(newProjectRadio.isSelected());
			updateModeControls(true);
		});

		newProjectRadio.setFont(new Font(STRINGS[27], Font.ITALIC, 11));
		newProjectRadio.setVerticalAlignment(1);
		// This overrides the text set two lines earlier, and refreshLabels overwrites it again
		// with another translated entry.
		newProjectRadio.setText(Localizer.translate(STRINGS[26]));

		newModeLabel = new JLabel("");
		newPanel.add(newModeLabel, STRINGS[63]);
		newModeLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[71], 12));

		projectPathField = new JTextField("");
		styleField(projectPathField, STRINGS[13]);
		newPanel.add(projectPathField, STRINGS[75]);

		existingPanel = new JPanel();
		optionsPanel.add(existingPanel, STRINGS[29]);
		existingPanel.setLayout(new MigLayout(STRINGS[77], STRINGS[114], STRINGS[69]));

		existingProjectRadio = new JRadioButton(Localizer.translate(STRINGS[118]));
		existingPanel.add(existingProjectRadio, STRINGS[93]);
		// Mirror of the other radio listener, enabling the file path field instead.
		existingProjectRadio.addActionListener(a -> {
			filePathField.setEnabled(existingProjectRadio.isSelected());
			updateModeControls(true);

		});
		// Existing-project mode is the default; updateFieldStates may change it from the settings
		// once initialized.
		existingProjectRadio.setSelected(true);
		modeGroup.add(existingProjectRadio);

		existingProjectRadio.setFont(new Font(STRINGS[27], Font.ITALIC, 11));
		existingProjectRadio.setVerticalAlignment(1);

		existingModeLabel = new JLabel("");
		existingModeLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[71], 12));
		existingPanel.add(existingModeLabel, STRINGS[63]);

		filePathField = new JTextField("");
		styleField(filePathField, STRINGS[95]);
		existingPanel.add(filePathField, STRINGS[74]);

		browseButton = new JButton("");
		browseButton.setIcon(IconLoader.load(ICON_DIR, STRINGS[49], 16));
		existingPanel.add(browseButton, STRINGS[51]);
		browseButton.setToolTipText(Localizer.translate(STRINGS[33]));
		// Only this button changes selectedDirectory outside loadProject.
		browseButton.addActionListener(a -> {
			browseFile();
		});

		pathStatusLabel = new JLabel("");
		pathStatusLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[71], 12));
		optionsPanel.add(pathStatusLabel, STRINGS[17]);
	}

	/**
	 * Opens a directory-only chooser starting at the path currently shown in the file path field.
	 */
	private void browseFile() {
		String currentPath = filePathField.getText();
		File startPath = new File(currentPath);
		PathFileChooser fileChooser = new PathFileChooser(startPath);

		fileChooser.setDialogTitle(Localizer.translate(STRINGS[94]));
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);

		int returnVal = fileChooser.showOpenDialog(this);
		File selectedDir = null;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			selectedDir = fileChooser.getSelectedFile();
		}

		// Doesn't change unless user confirmed
		if (selectedDir == null) {
			return;
		}

		// Stored as an absolute path, then shown in both path fields and revalidated.
		selectedDirectory = selectedDir.getAbsolutePath();
		updatePathFields();
		updateModeControls(true);
	}

	private void addNameField(JPanel parentPanel) {
		nameField = new JTextField("");
		nameField.setHorizontalAlignment(0);
		nameField.setToolTipText(Localizer.translate(STRINGS[3]));
		// Key events on the name field go to a listener that is given this dialog.
		nameField.addKeyListener(new NameFieldKeyListener(this));

		pathLabel = new JLabel(Localizer.translate(STRINGS[99]));
		pathLabel.setFont(new Font(STRINGS[86], Font.BOLD, 12));

		parentPanel.add(pathLabel, STRINGS[16]);

		String autoName = projectStore.getAutoName();
		String defaultName = settings.getDefaultName();

		// An automatic name from the repository wins over the settings' default name.
		if (CollectionUtil.isNullOrEmpty(autoName)) {
			nameField.setText(defaultName);
		} else {
			nameField.setText(autoName);
		}
		nameField.setFont(new Font(STRINGS[27], Font.BOLD, 14));
		nameField.setColumns(10);
		parentPanel.add(nameField, STRINGS[76]);
	}

	private void addLanguageSelector(JPanel parentPanel) {
		languageSelector = new LanguageCombo();
		languageSelector.setVisible(true);

		languageSelector.addActionListener((ActionEvent actionEvent) -> {
			// Ignores selection events fired before construction is done, so early events neither
			// change the locale nor relabel half-built widgets.
			if (initialized) {
				languageCode = languageSelector.getLanguage();
				Locale selected = new Locale(languageCode);

				// Both Localizer and LocaleManager get the new locale before refreshLabels
				// translates again.
				Localizer.setLocale(selected);
				LocaleManager.setLocale(selected);

				refreshLabels();
			}
		});
		parentPanel.add(languageSelector, STRINGS[7]);
	}

	/**
	 * Turns a text field into a borderless, transparent, read-only display whose tooltip is
	 * translated from the given key.
	 */
	private void styleField(JTextField textField, String toolTip) {
		textField.setEditable(false);
		textField.setBorder(null);
		textField.setBackground(null);
		textField.setOpaque(false);
		textField.setFont(new Font(STRINGS[27], Font.PLAIN, 11));
		textField.setColumns(10);
		textField.setToolTipText(Localizer.translate(toolTip));
	}

	private void createButtons() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		getContentPane().add(buttonPanel, STRINGS[47]);

		closeButton = new JButton(Localizer.translate(STRINGS[53]), IconLoader.load(ICON_DIR, STRINGS[34], 12));
		// Cancel path: clears every result the caller might read, then disposes the dialog.
		closeButton.addActionListener(a -> {
			projectName = "";
			currentProject = null;
			accepted = false;
			setVisible(false);
			dispose();
		});
		closeButton.setFont(new Font(STRINGS[27], Font.PLAIN, 14));
		closeButton.setActionCommand(STRINGS[64]);
		buttonPanel.add(closeButton);

		String saveLabel = debugMode ? Localizer.translate(STRINGS[96]) : Localizer.translate(STRINGS[18]);
		saveButton = new JButton(saveLabel, IconLoader.load(ICON_DIR, STRINGS[71], 12));

		saveButton.addActionListener(a -> {
			saveProject();
		});
		saveButton.setFont(new Font(STRINGS[27], Font.BOLD, 14));
		// Saving stays disabled until updateModeControls finds the name, project and target path
		// valid.
		saveButton.setEnabled(false);
		saveButton.setActionCommand(STRINGS[106]);
		buttonPanel.add(saveButton);
		// Enter triggers save, but only while the button is enabled.
		getRootPane().setDefaultButton(saveButton);
	}

	private void createComboBox() {
		projectCombo = new JComboBox<>();
		// In view-only mode the combo box can neither be typed into nor changed.
		projectCombo.setEditable(canEdit);
		projectCombo.setEnabled(canEdit);

		comboPanel.add(projectCombo, STRINGS[105]);
		refreshProjectList();
	}

	/**
	 * Called once, from createComboBox; in edit mode it also attaches the combo's action listener
	 * and the path binders.
	 */
	private void refreshProjectList() {
		Vector<LibraryEntry> projectList = new Vector<>();

		if (canEdit) {
			projectCombo.setRenderer(new BasicComboBoxRenderer());
			projectCombo.setEditor(new PathComboEditor());
			projectCombo.addActionListener(a -> {
				refreshState();
			});

			// Both the panel and the combo box are bound to selectPath with the path text as
			// argument.
			new ButtonBinder(comboPanel, this::selectPath);
			new ButtonBinder(projectCombo, this::selectPath);

			List<LibraryEntry> entries = projectStore.getEntries();
			if (entries != null) {
				for (LibraryEntry projectData : entries) {
					projectList.add(projectData);
				}
			}
		} else {
			// View-only mode lists only the repository entry matching the fixed project, and
			// nothing when none is found.
			LibraryEntry activeEntry = projectStore.getEntry(settings, currentProject);
			if (activeEntry != null) {
				projectList.add(activeEntry);
			}
		}

		ComboBoxModel<LibraryEntry> comboModel = new DefaultComboBoxModel<>(projectList);
		projectCombo.setModel(comboModel);
		// Selecting index 0 fires the combo's action listener; during construction refreshState
		// ignores it.
		if (!projectList.isEmpty()) {
			projectCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Try to load the specified project dir at {@code dirPath}
	 *
	 * @param dirPath Target directory of project to attempt
	 */
	private void selectPath(String dirPath) {
		// A null or empty path is ignored, so no config is loaded.
		if (CollectionUtil.isNullOrEmpty(dirPath)) {
			return;
		}
		loadProject(Paths.get(dirPath));
	}

	/**
	 * Loads the config at the path, syncs the matching library entry with it and moves that entry
	 * to the front of the combo box.
	 */
	private void loadProject(Path selectedPath) {
		currentProject = ActivationConfig.load(selectedPath, false);
		// An entry the library cannot find counts as new; its stored folder and mode are then not
		// applied.
		boolean isNewProject = (projectStore.findEntry(settings.getLibrary(), currentProject) == null);
		LibraryEntry entry = projectStore.getEntry(settings, currentProject);
		entry.setPath(currentProject.getDirectoryName());
		// if not existing, keep current style
		if (!isNewProject) {
			// For a known project the previous directory choice and mode are restored from the
			// entry.
			selectedDirectory = entry.getSortName();
			newProjectRadio.setSelected(entry.isEnabled());
			existingProjectRadio.setSelected(!entry.isEnabled());
		}

		// Removing and re-inserting fire combo events; with initialized false refreshState ignores
		// them, and finally restores the flag even if an exception is thrown.
		initialized = false;
		try {
			// Removing first keeps one copy of the entry, which is then inserted at index 0.
			projectCombo.removeItem(entry);
			projectCombo.insertItemAt(entry, 0);
		} finally {
			initialized = true;
		}
		projectCombo.setSelectedIndex(0);
	}

	/**
	 * Select a project file from the file chooser
	 *
	 * @return {@code true} if a readable project file was chosen
	 */
	private boolean openExistingProject() {
		// The chooser starts at the typed or selected project directory.
		Path selected = getSelectedPath();
		File startDir = selected.toFile();
		Messages msg = new Messages(STRINGS[41]);

		File projectFile = FileChooserFactory.chooseFile(
				FileDialogMode.OPEN_ONE, 
				startDir,
				msg);

		if (projectFile == null) {
			return false;
		}

		final Class<ActivationConfig> aType = ActivationConfig.class;
		// The file is parsed as a config first; an unreadable file returns false so the caller
		// shows the error.
		ActivationConfig proj = ConfigLoader.read(
				projectFile.toPath(),
				aType,
				ActivationConfig.FORMAT);

		if (proj == null) {
			return false;
		}

		// The chosen file is replaced by the project file found for it; openProjectFile ignores a
		// null result.
		projectFile = FileUtil.findProjectFile(projectFile, false);
		openProjectFile(projectFile);

		return true;
	}

	/**
	 * Set the project dir for this dialog
	 *
	 * @param projectFile Config file of the project
	 */
	private void openProjectFile(File projectFile) {
		if (projectFile == null) {
			return;
		}

		// The loaded config is replaced again when loadProject runs below, this time from the
		// parent directory.
		currentProject = ActivationConfig.load(projectFile.toPath(), true);
		Path parentPath = projectFile.toPath().getParent();

		ComboBoxEditor editor = projectCombo.getEditor();
		// Putting the parent path into the editor makes getSelectedPath return it during later
		// validation.
		editor.setItem(parentPath.toString());

		loadProject(parentPath);
		currentProject.refresh();
		updatePathFields();
	}

	/**
	 * Lets the user pick a project file, or a directory whose project file is looked up, then
	 * opens it.
	 */
	private boolean chooseProjectFile() {
		Path selected = getSelectedPath();
		List<ExtensionFilter> allFilters = new ArrayList<>();
		allFilters.add(new ExtensionFilter(
				Localizer.translate(STRINGS[35]),
				STRINGS[61]));

		Messages msg0 = new Messages(STRINGS[88]);
		FileChoice chosenFiles = FileChooserFactory.chooseFiles(
				FileDialogMode.OPEN_ONE, 
				selected.toFile(),
				"", 
				allFilters, 
				null,
				msg0);

		// Cancelling leaves the dialog unchanged and returns false.
		if (!chosenFiles.isConfirmed()) {
			return false;
		}

		File file = chosenFiles.getFile();
		if (file.isDirectory()) {
			file = FileUtil.findProjectFile(file, false);
		}
		openProjectFile(file);

		return true;
	}

	/**
	 * Load the project in the currently selected directory
	 *
	 * @return {@code true} if the directory holds a project
	 */
	private boolean loadSelectedProject() {
		// Uses the same typed-text-first rule as the other loaders, so typing a directory path is
		// enough to load it.
		Path selectedDir = getSelectedPath();
		boolean isValidProject = isProjectDirectory(selectedDir);

		if (isValidProject) {
			loadProject(selectedDir);
			currentProject.refresh();
			updatePathFields();
			return true;
		}

		return false;
	}

	/**
	 * True only when the path is non-empty, names an existing directory and that directory has an
	 * existing project file.
	 */
	private boolean isProjectDirectory(Path selected) {
		if (CollectionUtil.isEmpty(selected)) {
			return false;
		}

		File selectedFile = selected.toFile();
		if (!selectedFile.isDirectory()) {
			return false;
		}

		File projectDir = FileUtil.findProjectFile(selectedFile, false);
		return projectDir != null && projectDir.exists();
	}

	/**
	 * Get the path typed in the combo box, else the path of the selected item
	 *
	 * @return The directory of this project
	 */
	@NonNull
	private Path getSelectedPath() {
		LibraryEntry comboProject = getSelectedItemProject();
		// Typed text wins over the selected item; Paths.get throws InvalidPathException for text
		// that is not a valid path.
		Object itemPath = projectCombo.getEditor().getItem();
		Path selectedPath = Paths.get(itemPath.toString());

		if (!CollectionUtil.isEmpty(selectedPath)) {
			return selectedPath;
		}
		if (comboProject != null) {
			return comboProject.getPath();
		}

		// Falls back to the shared empty path instead of returning null, as the annotation
		// promises.
		return FileUtils2.EMPTY_PATH;
	}

	/**
	 * Get the selected combo box value
	 */
	private LibraryEntry getSelectedItemProject() {
		// An editable combo box may return the typed String instead of an entry, which yields null
		// here.
		Object item = projectCombo.getSelectedItem();

		LibraryEntry selectedItem = null;
		if (item instanceof LibraryEntry) {
			selectedItem = (LibraryEntry) item;
		}

		return selectedItem;
	}

	/**
	 * Show whether the current input is a valid project
	 *
	 * @param valid {@code true} to accept this project, else notify user and reset
	 *              fields
	 */
	private void updateStatus(boolean valid) {
		// Valid input shows black texts and the project details; invalid input shows red texts, a
		// different icon and a translated placeholder label.
		String tooltip, projectLabel;
		Color statusColor;

		if (valid) {
			tooltip = Localizer.translate(STRINGS[116]);
			statusColor = Color.BLACK;

			statusLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[71], 12));
			// Reads currentProject without a null check, so this branch relies on a project having
			// just been loaded.
			String camera = currentProject.getLabel();
			String date = currentProject.getDate();
			projectLabelText = camera + STRINGS[89] + date;

			infoLabel.setVisible(true);
			infoLabel.setToolTipText(ProjectInfoFormatter.format(currentProject));
		} else {
			tooltip = Localizer.translate(STRINGS[55]);
			statusColor = Color.RED;

			statusLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[32], 12));
			projectLabelText = Localizer.translate(STRINGS[25]);
			infoLabel.setVisible(false);
		}

		statusLabel.setToolTipText(tooltip);

		nameLabel.setForeground(statusColor);
		projectLabel = projectLabelText;
		nameLabel.setText(projectLabel);
		nameLabel.setToolTipText(tooltip);

		projectCombo.setForeground(statusColor);
		projectCombo.setToolTipText(tooltip);
	}

	/**
	 * Set each field's editable and visible state from the settings
	 */
	private void updateFieldStates() {
		// Skipped until construction is done because the settings may refer to widgets and the
		// current project.
		if (!initialized) {
			return;
		}

		nameField.setEditable(!settings.isNameLocked());
		// The settings decide the mode for the current project; when path choice is hidden, the
		// panel of the mode not chosen is hidden.
		boolean directMode = settings.usesProjectPath(currentProject);

		newProjectRadio.setSelected(directMode);

		if (directMode) {
			existingPanel.setVisible(!settings.isPathChoiceHidden());
		} else {
			newPanel.setVisible(!settings.isPathChoiceHidden());
		}
	}

	/**
	 * Update controls based on their current state
	 */
	private void refreshState() {
		// Skipped while initialized is false, which covers construction and the reordering inside
		// loadProject.
		if (!initialized) {
			return;
		}

		projectPathField.setEnabled(newProjectRadio.isSelected());
		filePathField.setEnabled(existingProjectRadio.isSelected());
		browseButton.setEnabled(existingProjectRadio.isSelected());

		// Loading also refreshes currentProject, so the status, path and name checks below see the
		// newest project.
		boolean hasProject = loadSelectedProject();
		updateStatus(hasProject);

		updatePathFields();

		boolean validName = validateName();
		// Passing false disables every mode control and the save button; otherwise the target path
		// decides the result.
		boolean canSave = updateModeControls(hasProject && validName);

		// Save needs all three checks: a project directory, a non-blank name and a usable target
		// path.
		saveButton.setEnabled(hasProject && validName && canSave);
	}

	/**
	 * Lighter check than refreshState: it tests the name and the path without loading the project
	 * or updating the status label.
	 */
	final void onPathChanged() {
		boolean validName = validateName();
		// A blank name short-circuits, so the directory is not examined.
		boolean hasProject = validName && isProjectDirectory(getSelectedPath());

		updateModeControls(hasProject);
	}

	/**
	 * Show creation or selection mode status
	 *
	 * @param isEnabled {@code true} to show editable form
	 */
	private boolean updateModeControls(boolean isEnabled) {
		// Returns false before construction ends so refreshState leaves save disabled.
		if (!initialized) {
			return false;
		}

		projectPathField.setEnabled(newProjectRadio.isSelected());
		filePathField.setEnabled(existingProjectRadio.isSelected());
		browseButton.setEnabled(existingProjectRadio.isSelected());

		boolean saveEnabled;

		if (isEnabled) {
			newProjectRadio.setEnabled(true);
			existingProjectRadio.setEnabled(true);
		} else {
			newProjectRadio.setEnabled(false);
			projectPathField.setEnabled(false);
			newModeLabel.setVisible(false);
			existingProjectRadio.setEnabled(false);
			filePathField.setEnabled(false);
			browseButton.setEnabled(false);
			existingModeLabel.setVisible(false);
			saveButton.setEnabled(false);
			return false;
		}

		// Shows the status icon only for the selected mode and disables the other mode's inputs.
		boolean newMode = newProjectRadio.isSelected();
		newModeLabel.setVisible(newMode);
		existingModeLabel.setVisible(!newMode);

		setIdleControls(!newMode);

		if (newMode) {
			saveEnabled = updateValidity(newMode, newModeLabel);
			saveButton.setEnabled(saveEnabled);
			return saveEnabled;
		}

		saveEnabled = updateValidity(newMode, existingModeLabel);
		saveButton.setEnabled(saveEnabled);
		return saveEnabled;
	}

	/**
	 * A true argument disables the new-project controls; false disables the existing-project
	 * controls.
	 */
	private void setIdleControls(boolean disable) {
		// disable unwanted boxes
		if (disable) {
			projectPathField.setEnabled(false);
			newModeLabel.setVisible(false);
		} else {
			filePathField.setEnabled(false);
			browseButton.setEnabled(false);
			existingModeLabel.setVisible(false);
		}
	}

	/**
	 * Ensure the current project can be added or not
	 *
	 * @return {@code true} if no conflict or access issue arises
	 */
	private boolean updateValidity(boolean isNewMode, JLabel targetLabel) {
		// The new mode checks the path built from the project's own directory name; the existing
		// mode checks the chosen or last-used directory.
		File target;
		boolean isValidPath = false;

		if (isNewMode) {
			target = getProjectPath().toFile();
		} else {
			target = getDefaultPath().toFile();
		}

		if (target != null) {
			// Sets the save label on every check, replacing the label set by refreshLabels.
			String label = debugMode ? Localizer.translate(STRINGS[43]) : Localizer.translate(STRINGS[42]);
			saveButton.setText(label);

			if (target.exists()) {
				targetLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[71], 12));
				targetLabel.setToolTipText(Localizer.translate(STRINGS[31]));
				saveButton.setIcon(IconLoader.load(ICON_DIR, STRINGS[71], 12));

				// An existing target is usable only if it is writable.
				isValidPath = target.canWrite();
			} else {
				targetLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[14], 12));
				targetLabel.setToolTipText(Localizer.translate(STRINGS[4]));
				saveButton.setIcon(IconLoader.load(ICON_DIR, STRINGS[14], 12));
				// A missing target counts as valid because saveProject creates it with mkdirs.
				isValidPath = true;
			}
		}

		// Failure replaces the icon and tooltip set above.
		if (!isValidPath) {
			targetLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[32], 12));
			targetLabel.setToolTipText(Localizer.translate(STRINGS[39]));
		}

		return isValidPath;
	}

	/**
	 * Validate the entered project name and show its status
	 *
	 * @return {@code false} if the name is empty
	 */
	private boolean validateName() {
		String desiredName = nameField.getText();

		// A name made only of whitespace counts as empty, and the project name and settings are
		// then left unchanged.
		if (desiredName.trim().equals("")) {
			pathStatusLabel.setIcon(IconLoader.load(STRINGS[72], STRINGS[83], 12));
			pathStatusLabel.setToolTipText(Localizer.translate(STRINGS[67]));
			return false;
		}

		// Replace invalid chars
		projectName = AppPaths.sanitizeName(desiredName);
		settings.setProjectName(projectName);
		nameField.setText(projectName);

		// Mark a name that is already in use
		if (currentProject != null
				&& ItemRepository.isDuplicate(
						settings.getLibraryPath(),
						settings.getProjectName(),
						currentProject)) {

			pathStatusLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[10], 12));
			pathStatusLabel.setToolTipText(
					Localizer.translate(STRINGS[23]) +
					projectName +
					Localizer.translate(STRINGS[6]));
		} else {
			pathStatusLabel.setIcon(IconLoader.load(ICON_DIR, STRINGS[58], 12));
			pathStatusLabel.setToolTipText(
					Localizer.translate(STRINGS[28]) +
					projectName +
					Localizer.translate(STRINGS[73]));
		}

		// Path fields are rebuilt after the new name is stored in the settings.
		updatePathFields();

		return true;
	}

	/**
	 * Both fields are refreshed together, whatever mode is selected.
	 */
	private void updatePathFields() {
		Object defaultPath = getDefaultPath();
		Object projectPath = getProjectPath();
		filePathField.setText(defaultPath.toString());
		projectPathField.setText(projectPath.toString());
	}

	/**
	 * Get the expected location where this project will be stored when created,
	 * computed from the project's own directory name
	 *
	 * @return Root directory where new project data will be written
	 */
	private Path getProjectPath() {
		// With no project loaded, the shared empty path is shown and checked.
		Path projectDir = (currentProject == null) ?
				FileUtils2.EMPTY_PATH :
				settings.resolvePath(
						currentProject,
						false,
						currentProject.getDirectoryName().toString());

		return projectDir;
	}

	/**
	 * Get directory for project data in the chosen or last-used directory
	 *
	 * @return Root directory where a new project should be written
	 */
	private Path getDefaultPath() {
		// Prefer current dir selection or stored value
		String projectDir = resolveProjectDirectory();

		// The same resolver as getProjectPath, but fed the chosen or last-used directory.
		return settings.resolvePath(
				currentProject,
				false,
				projectDir);
	}

	/**
	 * Prefer existing selection or get last-used directory
	 *
	 * @return Value to use for root project write location
	 */
	private String resolveProjectDirectory() {
		// A null or empty selection falls back to the directory stored in the settings.
		if (CollectionUtil.isNullOrEmpty(selectedDirectory)) {
			return settings.getLastDirectory();
		}
		return selectedDirectory;
	}

	// ########################## 
	// Localization and translation
	// ##########################

	/**
	 * Change to the currently selected language pack.
	 */
	private void refreshLabels() {
		// An empty language from the current locale is replaced by a fixed entry so the selector
		// and languageCode are never empty.
		language = Messages.getLocale().getLanguage();
		if (language.equals("")) {
			language = STRINGS[82];
		}
		languageCode = language;

		String defaultTitle = debugMode ? Localizer.translate(STRINGS[5]) : Localizer.translate(STRINGS[65]);
		setTitle(defaultTitle);

		String welcomeText = Localizer.translate(STRINGS[19]);
		AppContext4 license = settings.getLicense();

		// The welcome text is a format string; its single placeholder gets either the license
		// mode's name or a fixed name, each with a trailing space.
		if (license != null) {
			EdfMode licenseType = license.getEdfMode();
			Object licenseName = Messages.format(licenseType.getNameKey(), new Object[0]);
			welcomeText = String.format(welcomeText, licenseName + " ");
		} else {
			Object coreEdf = Messages.format(STRINGS[108], new Object[0]);
			welcomeText = String.format(welcomeText, coreEdf + " ");
		}

		welcomeLabel.setText(welcomeText);
		versionLabel.setToolTipText(Localizer.translate(STRINGS[9]) + settings.getVersionDetails());
		openButton.setToolTipText(Localizer.translate(STRINGS[68]));

		// openFileButton exists only in debug mode.
		if (openFileButton != null) {
			openFileButton.setToolTipText(Localizer.translate(STRINGS[102]));
		}

		nameField.setToolTipText(Localizer.translate(STRINGS[44]));
		pathLabel.setText(Localizer.translate(STRINGS[110]));
		projectPathField.setToolTipText(Localizer.translate(STRINGS[70]));
		browseButton.setToolTipText(Localizer.translate(STRINGS[46]));
		filePathField.setToolTipText(Localizer.translate(STRINGS[97]));
		closeButton.setText(Localizer.translate(STRINGS[79]));
		saveButton.setText(Localizer.translate(STRINGS[90]));
		newProjectRadio.setText(Localizer.translate(STRINGS[22]));
		existingProjectRadio.setText(Localizer.translate(STRINGS[115]));

		// Revalidates so status icons and tooltips are rebuilt in the new language.
		refreshState();
	}

	/**
	 * Project has been accepted so handler needs to process the result
	 */
	private void saveProject() {
		try {
			// The chosen language is stored only when a code was set.
			if (!CollectionUtil.isNullOrEmpty(languageCode)) {
				AppContext.setLanguage(languageCode);
			}

			settings.applyChanges();
			// Uses the trimmed field text, which validateName has normally already sanitized.
			projectName = nameField.getText().trim();
			projectStore.setProjectName(projectName);

			Path projectDir = null;
			if (newProjectRadio.isSelected()) {
				projectDir = getProjectPath();
			} else {
				projectDir = getDefaultPath();
			}

			File projectDirAsFile = projectDir.toFile();

			// An existing non-empty directory asks for confirmation when the settings enable the
			// warning; an empty or missing one does not.
			if (projectDirAsFile.exists()) {
				String[] projectFileList = projectDirAsFile.list();
				int fileCount = projectFileList.length;
				if (fileCount > 0 && settings.isOverwriteWarningEnabled()) {
					String warning0 = Localizer.translate(STRINGS[109]);
					String warning1 = Localizer.translate(STRINGS[113]);
					String warningText = warning0 + "\n" + projectDir + "\n" + warning1;
					System.out.println(warningText);

					int result = JOptionPane.showConfirmDialog(this,
							warningText,
							Localizer.translate(STRINGS[30]),
							JOptionPane.OK_CANCEL_OPTION);

					//  If not overwriting, clear
					if (result == JOptionPane.CANCEL_OPTION) {
						projectDir = FileUtils2.EMPTY_PATH;
					}
				}
			} else {
				// A missing directory is created with any parents; the result of mkdirs is not
				// checked.
				@SuppressWarnings("unused")
				boolean created = projectDirAsFile.mkdirs();
			}

			// Skipped when no usable directory is left, so accepted stays false and the dialog
			// stays open.
			if (!CollectionUtil.isEmpty(projectDir)) {
				projectStore.setProjectName(projectName);

				LibraryEntry mappedProject = projectStore.getEntry(settings, currentProject);
				mappedProject.setFolder(projectDir);
				// The entry's enabled flag records the mode, which loadProject later uses to
				// restore the radio buttons.
				mappedProject.setEnabled(newProjectRadio.isSelected());
				String newParent = "";
				if (newProjectRadio.isSelected()) {
					newParent = PathSetting.PROJECT_PATH.getValue();
					settings.setLastDirectory(newParent);
				} else {
					// Only existing mode stores the chosen directory as the entry's sort name,
					// which loadProject reads back as selectedDirectory.
					newParent = resolveProjectDirectory();
					settings.setLastDirectory(newParent);
					mappedProject.setSortName(newParent);
				}

				accepted = true;
				setVisible(false);
				this.dispose();
			}
		} catch (HeadlessException ex) {
			setVisible(false);
			Log2.LOGGER.debug(Log2.stackTrace(ex));
			System.exit(-1);
		}
	}

	/**
	 * Required by PathListener; events are received but ignored.
	 */
	@Override
	public void onStateChanged(PathEvent event) {
		// not handled
	}
}
