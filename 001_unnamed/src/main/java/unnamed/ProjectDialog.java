/*
 * A modal Swing dialog for picking or creating a project, naming it, choosing the interface
 * language, and deciding whether output goes into the project's own folder or into a custom
 * folder. The constructor builds the info, project, source and button panels in that order. It
 * then turns on listenersActive and runs updateFieldStates and applyLocale, which ends in the
 * first updateButtons pass. Validation flows from updateButtons through tryOpenFolder,
 * updateStatus, validateName and updateControls, and only their combined result enables the
 * confirm button. confirmAndSubmit stores the choice in a ProfileStore entry and sets confirmed,
 * while cancel clears project and projectName.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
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

import javafx.stage.FileChooser;

import javax.swing.ButtonGroup;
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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

public class ProjectDialog extends JDialog implements Listenable {
	/**
	 * Null in add mode until a folder or file is opened; cancel sets it back to null, so callers
	 * must check confirmed before using it.
	 */
	private ProjectFile project;
	/**
	 * Filled by validateName with the normalized field text and by confirmAndSubmit with the
	 * trimmed text; cancel resets it to the empty string.
	 */
	private String projectName = "";
	/**
	 * Text shown in infoLabel; set once in the constructor and rebuilt by updateStatus on every
	 * validation pass.
	 */
	private String headerText = "";

	/**
	 * Copy of table entry 73, the same index the code passes as the first IconLoader argument
	 * throughout.
	 */
	private static final String iconBase;
	/**
	 * Copy of table entry 41, the same index used as the font family for most labels and buttons.
	 */
	private static final String fontFamily;

	// Decodes the string table: two encoded blocks of length-prefixed chunks, each block with its own key
	static {
		// One slot per decoded chunk; count advances by one each pass, so the two blocks together
		// must yield at most 119 chunks.
		String[] table = new String[119];
		int count = 0;
		String encoded = "";
		int width = "".length();
		// Length of the first chunk; after each chunk it is replaced by the char that follows that
		// chunk.
		char insertion = '\u0019';
		// Starts at -1 so that the increment at the top of the loop puts the first chunk at offset
		// 0 and later steps past each length char.
		int cursor = -1;
		int key = 56;
		boolean secondBlock = false;

		while (true) {
			cursor++;
			String chunk = encoded.substring(cursor, cursor + insertion);
			char[] arr = chunk.toCharArray();
			int index = 0;

			do {
				int mask;

				// The mask cycles over seven positions, and each char is XORed with the block key
				// combined with the mask for its position.
				switch (index % 7) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 2;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 88;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 95;
				}

				arr[index] = (char) (arr[index] ^ (key ^ mask));
				index++;
			} while (index < arr.length);

			// Interning makes equal decoded strings share one instance.
			table[count++] = new String(arr).intern();

			// After skipping the chunk, cursor sits on the next length char; while it is still
			// inside the block, that char becomes the next chunk length.
			if ((cursor += insertion) < width) {
				insertion = encoded.charAt(cursor);
				continue;
			}

			// The second block running out ends decoding.
			if (secondBlock) {
				break;
			}

			// Resets cursor, width, first chunk length and key so the same loop decodes the second
			// block.
			secondBlock = true;
			encoded = "";
			width = "".length();
			insertion = '\b';
			cursor = -1;
			key = 94;
		}

		// strings is declared further down; assigning it here by its simple name is allowed
		// because this is a plain assignment inside the static initializer.
		strings = table;
		iconBase = table[73];
		fontFamily = table[41];
	}

	private static final long serialVersionUID = 1L;

	public ProjectFile getProject() {
		return project;
	}

	public String getProjectName() {
		return projectName;
	}

	/**
	 * Session whose name rules, default paths and save are used throughout validation and
	 * submission.
	 */
	private final Session2 appContext;
	/**
	 * Source of stored project entries and the stored project name; confirmAndSubmit writes the
	 * result back into it.
	 */
	private final ProfileStore projectStore;

	/**
	 * A null project puts the dialog in add mode, with an editable combo and enabled browse
	 * buttons.
	 */
	public ProjectDialog(Session2 appContext, ProfileStore store) {
		this(appContext, store, null);
	}

	/**
	 * Set to a fresh random UUID in the constructor, so each dialog instance gets its own id.
	 */
	private UUID dialogId = null;

	public UUID getDialogId() {
		return dialogId;
	}

	/**
	 * A non-null mProject means editing an existing project: addProject is false and the combo
	 * shows only that project's entry.
	 */
	public ProjectDialog(Session2 appContext, ProfileStore store, ProjectFile mProject) {
		super(null, ModalityType.TOOLKIT_MODAL);
		this.appContext = appContext;
		this.projectStore = store;
		// Falls back to false when the expert-mode lookup cannot answer; this flag picks the icon,
		// the title keys and whether the open button exists.
		expertMode = (boolean) Application2.getOrDefault(Application2::isExpertMode, false);
		if (mProject != null) {
			project = mProject;
			addProject = false;
		} else {
			addProject = true;
		}

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		// closeListener is an instance field initializer, so it is already assigned when the
		// constructor body runs. Escape therefore hides the dialog without touching confirmed.
		getRootPane().registerKeyboardAction(closeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setResizable(false);

		Toolkit toolkit = Toolkit.getDefaultToolkit();

		setIconImage(toolkit.getImage(
				ResourceLocator.toUrl(expertMode ? strings[3] : strings[108])));

		// Header priority in add mode: the active camera, then the first stored entry, then a
		// plain message when there are neither.
		if (addProject) {
			List<ProjectEntry> preferences = this.projectStore.getEntries();
			Camera activeCamera = App.getInstance().getCamera();

			if (activeCamera != null) {
				headerText = activeCamera.getLabel() + strings[83] + activeCamera.getFolderName();
			} else if (!CollectionUtil.isEmpty(preferences)) {
				ProjectEntry first = preferences.get(0);

				headerText = first.getLabel() + strings[83] + first.getFolderName();
			} else {
				headerText = Messages2.get(strings[49]);
			}
		} else {
			headerText = project.getLabel() + strings[83] + project.getFolderName();
		}

		dialogId = UUID.randomUUID();
		// Replaces the toolkit modality given to super with application modality before the dialog
		// is shown.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setTitle(Messages2.get(!expertMode ? strings[80] : strings[13]));
		setBounds(100, 100, 747, 439);

		// Centers the dialog on screen. For example, a 1920x1080 screen and a 747x439 dialog give
		// (1173/2, 641/2) = (586, 320) with integer division.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int horizontal = (dim.width - getWidth()) / 2;
		int vertical = (dim.height - getHeight()) / 2;

		setLocation(horizontal, vertical);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[99]);
		contentPanel.setLayout(new MigLayout("", strings[62], strings[93]));

		// Order matters: the project panel creates the combo, the source panel creates the radios
		// and path fields, and the button panel creates confirmButton. Later validation touches
		// all of them.
		buildInfoPanel();
		buildProjectPanel();
		buildSourcePanel();
		buildButtonPanel();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Turned on only after every component exists. Events fired during construction, such as
		// the combo's first setSelectedIndex, hit the early returns in updateButtons,
		// updateControls and updateFieldStates.
		listenersActive = true;

		updateFieldStates();
		// applyLocale ends with updateButtons, which performs the first full validation and sets
		// the confirm button state.
		applyLocale();
		languageSelector.selectLanguage(language);
		// The dialog is modal, so this call blocks until the dialog is hidden by cancel, Escape or
		// a successful confirm; callers read confirmed and getProject afterwards.
		setVisible(true);

		if (Settings5.getCurrent() != null) {
			FileResolver.setFlags(new Settings5[2]);
		}
	}

	private static final String[] strings;

	/**
	 * Top strip with an icon, titleLabel (its text is filled later by applyLocale) and a version
	 * label built from BuildInfo. Font style 2 is Font.ITALIC.
	 */
	private void buildInfoPanel() {
		JPanel panel = new JPanel();

		contentPanel.add(panel, strings[68]);
		panel.setLayout(new MigLayout(Messages2.get(strings[63]), strings[17], strings[117]));

		JLabel label = new JLabel("");

		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setIcon(ResourceLocator.getVariantIcon(true));
		panel.add(label, strings[54]);

		titleLabel = new JLabel("");
		titleLabel.setFont(new Font(strings[41], 2, 9));
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(titleLabel, strings[104]);

		versionLabel = new JLabel("");
		versionLabel.setText(strings[56] + BuildInfo.getSummary() + " " + BuildInfo.getBuildDate() + " ");
		versionLabel.setToolTipText(Messages2.get(strings[58]) + appContext.getDetails());
		versionLabel.setFont(new Font(strings[41], 2, 9));
		versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(versionLabel, strings[61]);
	}

	/**
	 * Row with the project combo and its status icons. The browse and open buttons are enabled
	 * only in add mode. The open button is created only in expert mode and added only when the
	 * feature flag is on, so it may be null or unattached.
	 */
	private void buildProjectPanel() {
		locationPanel = new JPanel();

		contentPanel.add(locationPanel, strings[23]);
		locationPanel.setLayout(new MigLayout("", strings[43], strings[66]));

		openLabel = new JLabel("");
		locationPanel.add(openLabel, strings[89]);
		openLabel.addMouseListener(new ProjectInfoMouseListener(this));
		openLabel.setIcon(IconLoader.getIcon(strings[73], strings[12], 16));
		String pHeader = headerText;
		infoLabel = new JLabel(strings[34] + pHeader);
		locationPanel.add(infoLabel, strings[112]);
		infoLabel.setAlignmentX(4.0F);
		infoLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		infoLabel.setFont(new Font(strings[41], 1, 12));
		statusLabel = new JLabel("");
		locationPanel.add(statusLabel, strings[10]);
		statusLabel.setIcon(IconLoader.getIcon(strings[73], strings[97], 12));
		buildProjectCombo();
		browseProjectButton = new JButton("",
				IconLoader.getIcon(strings[73], strings[60], 16));
		browseProjectButton.addActionListener(event -> pickProjectFile());
		locationPanel.add(browseProjectButton, strings[107]);
		browseProjectButton.setEnabled(addProject);

		if (expertMode) {
			openButton = new JButton("",
					IconLoader.getIcon(strings[73], strings[64], 16));
			openButton.addActionListener(e -> {
				// pickAndOpenProject also returns false when the user cancels the chooser, so
				// cancelling shows the error too.
				if (!pickAndOpenProject()) {
					showError();
				}
			});
			openButton.setEnabled(addProject);
			if (Feature.MSCREATOR.isEnabled()) {
				locationPanel.add(openButton, strings[14]);
			}
		}
	}

	/**
	 * Logs the message and shows it in a dialog; message type 0 is JOptionPane.ERROR_MESSAGE.
	 */
	private void showError() {
		String errorMessage = Messages2.get(strings[26]);

		Log.log.error(errorMessage);
		JOptionPane.showMessageDialog(this, errorMessage, strings[88], 0);
	}

	/**
	 * Both radios share radioGroup, so only one can be selected, and customRadio starts selected.
	 * Each radio's listener enables its own path field and reruns updateControls with editing
	 * allowed.
	 */
	private void buildSourcePanel() {
		JPanel panel = new JPanel();

		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.add(panel, strings[1]);
		panel.setLayout(new MigLayout("", strings[25], strings[86]));
		buildNamePanel(panel);
		buildLanguagePanel(panel);
		existingPanel = new JPanel();
		panel.add(existingPanel, strings[52]);
		existingPanel.setLayout(new MigLayout(strings[81], strings[28], strings[90]));
		existingRadio = new JRadioButton(Messages2.get(strings[72]));

		existingPanel.add(existingRadio, strings[76]);
		radioGroup.add(existingRadio);
		existingRadio.addActionListener(event -> {
			existingPathField.setEnabled(existingRadio.isSelected());
			updateControls(true);
		});
		existingRadio.setFont(new Font(strings[41], 2, 11));
		existingRadio.setVerticalAlignment(SwingConstants.TOP);
		existingRadio.setText(Messages2.get(strings[115]));
		existingStatusLabel = new JLabel("");
		existingPanel.add(existingStatusLabel, strings[18]);
		existingStatusLabel.setIcon(IconLoader.getIcon(strings[73], strings[97], 12));
		existingPathField = new JTextField("");
		// The path fields are display-only; the custom path changes through the browse button and
		// the existing path through the opened project.
		styleField(existingPathField, strings[101]);
		existingPanel.add(existingPathField, strings[100]);
		customPanel = new JPanel();
		panel.add(customPanel, strings[77]);
		customPanel.setLayout(new MigLayout(strings[51], strings[4], strings[2]));
		customRadio = new JRadioButton(Messages2.get(strings[109]));

		customPanel.add(customRadio, strings[79]);
		customRadio.addActionListener(event -> {
			customPathField.setEnabled(customRadio.isSelected());
			updateControls(true);
		});
		customRadio.setSelected(true);
		radioGroup.add(customRadio);
		customRadio.setFont(new Font(strings[41], 2, 11));
		customRadio.setVerticalAlignment(SwingConstants.TOP);
		customStatusLabel = new JLabel("");
		customStatusLabel.setIcon(IconLoader.getIcon(strings[73], strings[97], 12));
		customPanel.add(customStatusLabel, strings[18]);
		customPathField = new JTextField("");
		styleField(customPathField, strings[5]);
		customPanel.add(customPathField, strings[42]);
		browseButton = new JButton("");
		browseButton.setIcon(IconLoader.getIcon(strings[73], strings[102], 16));
		customPanel.add(browseButton, strings[33]);
		browseButton.setToolTipText(Messages2.get(strings[94]));
		browseButton.addActionListener(e -> chooseCustomPath());
		pathStatusLabel = new JLabel("");
		pathStatusLabel.setIcon(IconLoader.getIcon(strings[73], strings[97], 12));
		panel.add(pathStatusLabel, strings[87]);
	}

	/**
	 * Opens a directories-only chooser at the current custom path text. On approval the absolute
	 * path goes to selectedPath, which getChosenPath then prefers over the session default; on
	 * cancel nothing changes.
	 */
	private void chooseCustomPath() {
		String csp = customPathField.getText();
		File current = new File(csp);
		ExtendedFileChooser chooser = new ExtendedFileChooser(current);

		chooser.setDialogTitle(Messages2.get(strings[71]));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		int opt = chooser.showOpenDialog(this);
		File selected = null;

		if (opt == JFileChooser.APPROVE_OPTION) {
			selected = chooser.getSelectedFile();
		}

		if (selected != null) {
			selectedPath = selected.getAbsolutePath();
			syncPathFields();
			updateControls(true);
		}
	}

	/**
	 * The initial name is the stored project name unless that is blank, in which case the session
	 * default is used. Font style 1 is Font.BOLD.
	 */
	private void buildNamePanel(JPanel panel) {
		projectNameField = new JTextField("");
		projectNameField.setHorizontalAlignment(SwingConstants.CENTER);
		projectNameField.setToolTipText(Messages2.get(strings[96]));
		projectNameField.addKeyListener(new ProjectNameKeyListener(this));
		nameLabel = new JLabel(Messages2.get(strings[21]));
		nameLabel.setFont(new Font(strings[41], 1, 12));
		panel.add(nameLabel, strings[50]);

		String storedName = projectStore.getProjectName();
		String defaultName = appContext.getDefaultProjectName();

		if (CollectionUtil.isBlank(storedName)) {
			projectNameField.setText(defaultName);
		} else {
			projectNameField.setText(storedName);
		}

		projectNameField.setFont(new Font(strings[41], 1, 14));
		projectNameField.setColumns(10);
		panel.add(projectNameField, strings[29]);
	}

	private void buildLanguagePanel(JPanel panel) {
		languageSelector = new LanguageBox();
		languageSelector.setVisible(true);
		// Ignored while listenersActive is false. Otherwise it switches both message sources to
		// the chosen language and relabels the whole dialog.
		languageSelector.addActionListener(e -> {
			if (listenersActive) {
				selectedLocale = languageSelector.getSelectedLanguage();

				Locale loc = new Locale(selectedLocale);

				Messages2.setLocale(loc);
				LocaleRegistry.setLocale(loc);
				applyLocale();
			}
		});
		panel.add(languageSelector, strings[27]);
	}

	/**
	 * Turns a text field into a borderless, transparent, read-only display with a tooltip looked
	 * up from the given message key.
	 */
	private void styleField(JTextField field, String message) {
		field.setEditable(false);

		field.setBorder(null);
		field.setBackground(null);
		field.setOpaque(false);
		field.setFont(new Font(strings[6], 0, 11));
		field.setColumns(10);
		field.setToolTipText(Messages2.get(message));
	}

	/**
	 * Cancel clears the result and disposes the dialog. Confirm starts disabled until validation
	 * enables it, and as the root pane's default button Enter triggers it only while it is
	 * enabled.
	 */
	private void buildButtonPanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(panel, strings[44]);
		cancelButton = new JButton(Messages2.get(strings[55]),
				IconLoader.getIcon(strings[73], strings[35], 12));
		// Clears the outputs so a cancelled dialog reports no project and an empty name.
		cancelButton.addActionListener(e -> {
			projectName = "";
			project = null;

			confirmed = false;
			setVisible(false);
			dispose();
		});
		cancelButton.setFont(new Font(strings[41], 0, 14));
		cancelButton.setActionCommand(strings[47]);
		panel.add(cancelButton);
		String confirmMessage = Messages2.get(expertMode ? strings[78] : strings[40]);

		confirmButton = new JButton(confirmMessage, IconLoader.getIcon(strings[73], strings[97], 12));
		confirmButton.addActionListener(e -> confirmAndSubmit());
		confirmButton.setFont(new Font(strings[41], 1, 14));
		confirmButton.setEnabled(false);
		confirmButton.setActionCommand(strings[84]);
		panel.add(confirmButton);
		getRootPane().setDefaultButton(confirmButton);
	}

	/**
	 * The combo is editable and enabled only in add mode, which lets the user type a folder path
	 * that resolveProjectPath then reads.
	 */
	private void buildProjectCombo() {
		projectCombo = new JComboBox<>();
		projectCombo.setEditable(addProject);
		projectCombo.setEnabled(addProject);
		locationPanel.add(projectCombo, strings[36]);
		loadProjectItems();
	}

	/**
	 * In add mode it installs a path editor, reruns updateButtons on every combo action, and binds
	 * both the panel and the combo so a delivered file list opens the path of its first file. In
	 * edit mode it lists only the entry for the given project.
	 */
	private void loadProjectItems() {
		Vector<ProjectEntry> comboItems = new Vector<>();

		if (addProject) {
			projectCombo.setRenderer(new BasicComboBoxRenderer());
			projectCombo.setEditor(new ProjectPathEditor());
			projectCombo.addActionListener(e -> updateButtons());
			new ActionBinder(locationPanel, files -> openPathText(files[0].getPath()));
			new ActionBinder(projectCombo, files -> openPathText(files[0].getPath()));

			List<ProjectEntry> entries = projectStore.getEntries();

			if (entries != null) {
				for (ProjectEntry p : entries) {
					comboItems.add(p);
				}
			}
		} else {
			ProjectEntry e = projectStore.ensureEntry(appContext, project);

			if (e != null) {
				comboItems.add(e);
			}
		}

		DefaultComboBoxModel<ProjectEntry> model = new DefaultComboBoxModel<>(comboItems);

		projectCombo.setModel(model);

		// Selecting index 0 fires the combo listener, but during construction listenersActive is
		// still false, so updateButtons returns at once.
		if (!comboItems.isEmpty()) {
			projectCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Re-entrancy guard for the validation methods and the language listener; openProjectPath
	 * clears it briefly while reordering the combo.
	 */
	private boolean listenersActive;
	/**
	 * Language code applied by confirmAndSubmit; set by the language selector and by applyLocale.
	 */
	public String selectedLocale = "";

	/**
	 * Blank input is ignored; otherwise the text is treated as a folder path.
	 */
	private void openPathText(String pathInput) {
		if (CollectionUtil.isBlank(pathInput)) {
			return;
		}

		openProjectPath(Paths.get(pathInput));
	}

	/**
	 * Looks up whether the store already knew this project before ensureEntry returns or creates
	 * its entry. Only a known entry restores the saved custom suffix and radio choice, where a
	 * visible entry means the existing folder.
	 */
	private void openProjectPath(Path projectPath) {
		project = ProjectFile.openProject(projectPath, false);

		boolean missingEntry = projectStore.findEntry(appContext.getName(), project) == null;
		ProjectEntry entry = projectStore.ensureEntry(appContext, project);

		entry.setRootPath(project.getRootPath());

		if (!missingEntry) {
			selectedPath = entry.getSuffix();
			existingRadio.setSelected(entry.isVisible());
			customRadio.setSelected(!entry.isVisible());
		}

		// The remove and insert would fire combo events; turning listeners off stops them from
		// re-entering validation, and the finally block restores the flag even if either call
		// throws.
		listenersActive = false;

		try {
			projectCombo.removeItem(entry);
			projectCombo.insertItemAt(entry, 0);
		} finally {
			listenersActive = true;
		}

		// Runs with listeners active, so selecting the moved entry reaches the combo's listener.
		projectCombo.setSelectedIndex(0);
	}

	/**
	 * Returns false when no file is picked or the file does not load as a ProjectFile; otherwise
	 * it opens the project file that FileResolver finds for the chosen file.
	 */
	boolean pickAndOpenProject() {
		Path pathSelection = resolveProjectPath();

		File projectFile = FileChooserUtil.chooseFile(ChooserContext.OPEN_ONE,
				pathSelection.toFile(),
				new Messages(strings[69]));

		if (projectFile == null) {
			return false;
		}

		if (Document3.load(projectFile.toPath(),
				ProjectFile.class, ProjectFile.SHARED_PATH) == null) {
			return false;
		}

		openProjectFile(FileResolver.findProjectFile(projectFile, false));

		return true;
	}

	/**
	 * Null is ignored. The parent folder is written into the combo editor so resolveProjectPath
	 * sees it; openProjectPath then reopens the project from that folder and replaces project
	 * before file info is loaded.
	 */
	private void openProjectFile(File file) {
		if (file == null) {
			return;
		}

		project = ProjectFile.openProject(file.toPath(), true);

		Path parent = file.toPath().getParent();

		projectCombo.getEditor().setItem(parent.toString());
		openProjectPath(parent);
		project.loadFileInfo();
		syncPathFields();
	}

	/**
	 * Single-file chooser with one extension filter. A chosen directory is resolved to its project
	 * file, which may be null and is then ignored by openProjectFile. Any approval returns true.
	 */
	private boolean pickProjectFile() {
		Path startPath = resolveProjectPath();
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();

		filters.add(new FileChooser.ExtensionFilter(Messages2.get(strings[46]), strings[85]));

		ChooserResult result = FileChooserUtil.show(ChooserContext.OPEN_ONE,
				startPath.toFile(), "",
				filters,
				null,
				new Messages(strings[37]));

		if (!result.isApproved()) {
			return false;
		}

		File selected = result.getFile();

		if (selected.isDirectory()) {
			selected = FileResolver.findProjectFile(selected, false);
		}

		openProjectFile(selected);

		return true;
	}

	/**
	 * True only for a set path that is a directory containing a project file FileResolver finds
	 * and that exists.
	 */
	private boolean isProjectFolder(Path candidate) {
		if (CollectionUtil.isUnset(candidate)) {
			return false;
		}

		File dir = candidate.toFile();

		if (!dir.isDirectory()) {
			return false;
		}

		File projectFile = FileResolver.findProjectFile(dir, false);

		return (projectFile != null) && (projectFile.exists());
	}

	/**
	 * Has side effects: a valid folder is opened, becomes project, and refreshes the path fields.
	 * updateButtons uses the result as location validity.
	 */
	private boolean tryOpenFolder() {
		Path path = resolveProjectPath();

		if (isProjectFolder(path)) {
			openProjectPath(path);
			project.loadFileInfo();
			syncPathFields();

			return true;
		}

		return false;
	}

	/**
	 * Typed editor text wins. An unset typed path falls back to the selected entry's root and then
	 * to FileUtil.EMPTY_PATH, so the result is never null.
	 */
	@NonNull
	private Path resolveProjectPath() {
		ProjectEntry currentEntry = getSelectedEntry();
		Object editing = projectCombo.getEditor().getItem();
		Path typedPath = Paths.get(editing.toString());

		return !CollectionUtil.isUnset(typedPath) ? typedPath
				: currentEntry != null ? currentEntry.getRootPath() : FileUtil.EMPTY_PATH;
	}

	/**
	 * Null when the combo holds typed text or nothing, since only ProjectEntry items count.
	 */
	private ProjectEntry getSelectedEntry() {
		ProjectEntry current = null;
		Object selected = projectCombo.getSelectedItem();

		if (selected instanceof ProjectEntry) {
			current = (ProjectEntry) selected;
		}

		return current;
	}

	/**
	 * A valid location paints the header black with the project label and folder name and shows
	 * openLabel with a project tooltip; this relies on tryOpenFolder having just set project. An
	 * invalid one paints red, shows a message and hides openLabel.
	 */
	private void updateStatus(boolean validLocation) {
		String message;
		Color accent;

		if (validLocation) {
			message = Messages2.get(strings[20]);
			accent = Color.BLACK;
			statusLabel.setIcon(IconLoader.getIcon(strings[113], strings[32], 12));

			String angleLabel = project.getLabel();
			String deviceLabel = project.getFolderName();

			headerText = angleLabel + strings[82] + deviceLabel;
			openLabel.setVisible(true);
			openLabel.setToolTipText(ProjectTooltip.describe(project));
		} else {
			message = Messages2.get(strings[38]);
			accent = Color.RED;
			statusLabel.setIcon(IconLoader.getIcon(strings[73], strings[8], 12));
			headerText = Messages2.get(strings[39]);
			openLabel.setVisible(false);
		}

		statusLabel.setToolTipText(message);
		infoLabel.setForeground(accent);
		infoLabel.setText(headerText);
		infoLabel.setToolTipText(message);
		projectCombo.setForeground(accent);
		projectCombo.setToolTipText(message);
	}

	/**
	 * The name is editable unless the session locks it. existingRadio follows whether the session
	 * uses the project folder, and in simple mode the panel of the other option is hidden.
	 */
	private void updateFieldStates() {
		if (!listenersActive) {
			return;
		}

		projectNameField.setEditable(!appContext.isNameLocked());

		boolean projectPathEditable = appContext.usesProjectFolder(project);

		existingRadio.setSelected(projectPathEditable);

		if (projectPathEditable) {
			customPanel.setVisible(!appContext.isSimpleMode());
		} else {
			existingPanel.setVisible(!appContext.isSimpleMode());
		}
	}

	/**
	 * Full validation pass: it syncs field enabling with the radios, opens the typed folder if
	 * valid, updates the header, checks the name, and then enables confirm only when location,
	 * name and folder indicator are all valid.
	 */
	private void updateButtons() {
		boolean nameValid = false;

		if (!listenersActive) {
			return;
		}

		existingPathField.setEnabled(existingRadio.isSelected());
		customPathField.setEnabled(customRadio.isSelected());
		browseButton.setEnabled(customRadio.isSelected());

		boolean locationValid = tryOpenFolder();

		updateStatus(locationValid);
		syncPathFields();
		nameValid = validateName();

		// The indicator is evaluated only when location and name are valid; otherwise
		// updateControls disables every option control.
		boolean indicatorValid = updateControls(locationValid && nameValid);

		confirmButton.setEnabled(locationValid && nameValid && indicatorValid);
	}

	/**
	 * A lighter check that tests the folder with isProjectFolder instead of opening it, so project
	 * and the combo stay unchanged.
	 */
	final void refreshValidity() {
		boolean nameValid = validateName();

		updateControls(nameValid && isProjectFolder(resolveProjectPath()));
	}

	/**
	 * Returns false without touching anything while listeners are inactive. With editing allowed
	 * it enables both radios, shows only the chosen option's status label, disables the other
	 * option's controls, and sets confirm from that option's folder check.
	 */
	private boolean updateControls(boolean allowEditing) {
		boolean indicatorValid = false;

		if (!listenersActive) {
			return indicatorValid;
		}

		existingPathField.setEnabled(existingRadio.isSelected());
		customPathField.setEnabled(customRadio.isSelected());
		browseButton.setEnabled(customRadio.isSelected());

		if (allowEditing) {
			existingRadio.setEnabled(true);
			customRadio.setEnabled(true);

			boolean existingSelected = existingRadio.isSelected();

			existingStatusLabel.setVisible(existingSelected);
			customStatusLabel.setVisible(!existingSelected);
			updateCustomControls(!existingSelected);

			if (existingSelected) {
				indicatorValid = updateIndicator(existingSelected, existingStatusLabel);

				confirmButton.setEnabled(indicatorValid);

				return indicatorValid;
			}

			indicatorValid = updateIndicator(existingSelected, customStatusLabel);

			confirmButton.setEnabled(indicatorValid);

			return indicatorValid;
		}

		// Editing not allowed: every control of both options is disabled and hidden, and confirm
		// is disabled.
		indicatorValid = false;

		existingRadio.setEnabled(false);
		existingPathField.setEnabled(false);
		existingStatusLabel.setVisible(false);
		customRadio.setEnabled(false);
		customPathField.setEnabled(false);
		browseButton.setEnabled(false);
		customStatusLabel.setVisible(false);
		confirmButton.setEnabled(indicatorValid);

		return indicatorValid;
	}

	/**
	 * True means the custom option is chosen, so the existing-folder controls are disabled; false
	 * disables the custom field, browse button and custom status label.
	 */
	private void updateCustomControls(boolean disable) {
		if (disable) {
			existingPathField.setEnabled(false);
			existingStatusLabel.setVisible(false);

			return;
		}

		customPathField.setEnabled(false);
		browseButton.setEnabled(false);
		customStatusLabel.setVisible(false);
	}

	/**
	 * A folder that exists is allowed only if writable. A missing folder is allowed because
	 * confirmAndSubmit creates it. A disallowed folder gets the error icon and tooltip over the
	 * earlier icon.
	 */
	private boolean updateIndicator(boolean useExisting, JLabel indicator) {
		boolean allowed = false;
		File targetFolder = null;

		if (useExisting) {
			targetFolder = getExistingPath().toFile();
		} else {
			targetFolder = getCustomPath().toFile();
		}

		if (null != targetFolder) {
			// Also relabels the confirm button. This runs after applyLocale sets its own confirm
			// text, so whenever the indicator is evaluated this text is the one left showing.
			confirmButton.setText(Messages2.get(!expertMode ? strings[70] : strings[7]));

			if (targetFolder.exists()) {
				indicator.setIcon(IconLoader.getIcon(strings[73], strings[97], 12));
				indicator.setToolTipText(Messages2.get(strings[0]));
				confirmButton.setIcon(IconLoader.getIcon(strings[73], strings[97], 12));
				allowed = targetFolder.canWrite();
			} else {
				indicator.setIcon(IconLoader.getIcon(strings[73], strings[106], 12));
				indicator.setToolTipText(Messages2.get(strings[91]));
				confirmButton.setIcon(IconLoader.getIcon(strings[73], strings[106], 12));
				allowed = true;
			}
		}

		if (!allowed) {
			indicator.setIcon(IconLoader.getIcon(strings[73], strings[31], 12));
			indicator.setToolTipText(Messages2.get(strings[98]));
		}

		return allowed;
	}

	/**
	 * A blank or whitespace-only name sets the error icon and returns false without changing
	 * projectName. Otherwise the normalized name is stored in projectName and the session and
	 * written back into the field, so the user sees the normalized form.
	 */
	private boolean validateName() {
		String text = projectNameField.getText();

		if (text.trim().equals("")) {
			pathStatusLabel.setIcon(IconLoader.getIcon(strings[73], strings[31], 12));
			pathStatusLabel.setToolTipText(Messages2.get(strings[110]));

			return false;
		}

		projectName = Session2.normalizeName(text);
		appContext.setProjectName(projectName);
		projectNameField.setText(projectName);

		// The tooltip says whether a profile for this project already exists in the output
		// directory; either way the name counts as valid.
		if ((this.project != null)
				&& (ProfileStore.exists(appContext.outputDirectory(), appContext.profileName(), this.project))) {
			pathStatusLabel.setIcon(IconLoader.getIcon(strings[73], strings[97], 12));
			pathStatusLabel.setToolTipText(Messages2.get(strings[75]) + projectName + Messages2.get(strings[67]));
		} else {
			pathStatusLabel.setIcon(IconLoader.getIcon(strings[73], strings[95], 12));
			pathStatusLabel.setToolTipText(Messages2.get(strings[53]) + projectName + Messages2.get(strings[105]));
		}

		syncPathFields();

		return true;
	}

	/**
	 * Created by a field initializer, so it exists before the constructor body adds it to the
	 * content pane.
	 */
	private JPanel contentPanel = new JPanel();

	/**
	 * Shows both candidate output paths so the user sees where each option would write.
	 */
	private void syncPathFields() {
		customPathField.setText(getCustomPath().toString());
		existingPathField.setText(getExistingPath().toString());
	}

	/**
	 * FileUtil.EMPTY_PATH when no project is open; otherwise resolved by the session from the
	 * project's root path.
	 */
	private Path getExistingPath() {
		return project == null ? FileUtil.EMPTY_PATH
				: appContext.resolvePath(project, false, project.getRootPath().toString());
	}

	private Path getCustomPath() {
		return appContext.resolvePath(project, false, getChosenPath());
	}

	/**
	 * A folder chosen with the browse button, or restored from an entry suffix, wins over the
	 * session default; a null or blank selectedPath falls back to the default.
	 */
	private String getChosenPath() {
		return CollectionUtil.isBlank(selectedPath)
				? appContext.getDefaultPath()
				: selectedPath;
	}

	@Override
	public void handleEvent(TableEvent event) {
	}

	private JTextField projectNameField;
	private JTextField existingPathField;
	private JTextField customPathField;
	private JRadioButton existingRadio;
	private JRadioButton customRadio;
	private JLabel infoLabel;
	private JLabel statusLabel;
	private JLabel pathStatusLabel;
	private JLabel existingStatusLabel;
	private JLabel customStatusLabel;
	private JLabel openLabel;
	private JLabel versionLabel;
	private JLabel nameLabel;
	private JButton browseButton;
	private LanguageBox languageSelector;
	private String language = "";
	/**
	 * Only hides the dialog, which lets the blocking setVisible call in the constructor return;
	 * confirmed stays false.
	 */
	ActionListener closeListener = event -> setVisible(false);
	/**
	 * Set to true only after confirmAndSubmit has stored the entry.
	 */
	public boolean confirmed = false;
	/**
	 * Null until the user browses for a folder or a known entry's suffix is restored.
	 */
	private String selectedPath;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JPanel existingPanel;
	private JPanel customPanel;
	private JPanel locationPanel;
	private JComboBox<ProjectEntry> projectCombo;
	private JButton confirmButton;
	private JLabel titleLabel;
	private JButton browseProjectButton;
	private JButton cancelButton;
	private JButton openButton;
	private boolean addProject;
	private boolean expertMode;

	/**
	 * Reads the current message language, falling back to table entry 116 when empty, then
	 * relabels the title, the tooltips, the buttons and both radios in that language. It ends with
	 * updateButtons so the validation texts are refreshed as well.
	 */
	private void applyLocale() {
		language = Messages.getLocale().getLanguage();

		if (language.equals("")) {
			language = strings[116];
		}

		selectedLocale = language;
		setTitle(Messages2.get(!expertMode ? strings[19] : strings[22]));

		String templateText = Messages2.get(strings[65]);
		AppConfig2 configRef = appContext.getLicense();

		// Fills the title template with the license's activation-mode name plus a space, or with a
		// fallback key's text when there is no license.
		templateText = String.format(templateText, configRef != null
				? Messages.format(configRef.getActivationMode().getNameKey()) + " "
				: Messages.format(strings[11]) + " ");
		titleLabel.setText(templateText);
		versionLabel.setToolTipText(Messages2.get(strings[30]) + appContext.getDetails());

		browseProjectButton.setToolTipText(Messages2.get(strings[9]));
		if (openButton != null) {
			openButton.setToolTipText(Messages2.get(strings[114]));
		}
		projectNameField.setToolTipText(Messages2.get(strings[74]));
		nameLabel.setText(Messages2.get(strings[48]));
		existingPathField.setToolTipText(Messages2.get(strings[15]));
		browseButton.setToolTipText(Messages2.get(strings[118]));
		customPathField.setToolTipText(Messages2.get(strings[59]));
		cancelButton.setText(Messages2.get(strings[45]));
		confirmButton.setText(Messages2.get(strings[103]));
		existingRadio.setText(Messages2.get(strings[57]));
		customRadio.setText(Messages2.get(strings[92]));
		updateButtons();
	}

	/**
	 * Order matters: the language and session are saved before the project is stored. The output
	 * folder comes from the selected radio and is created when missing. A non-empty folder may ask
	 * for confirmation, and declining leaves the dialog open with nothing stored.
	 */
	private void confirmAndSubmit() {
		try {
			String pathPrefix;

			if (!CollectionUtil.isBlank(selectedLocale)) {
				Session2.setLanguage(selectedLocale);
			}

			appContext.save();

			projectName = projectNameField.getText().trim();
			projectStore.setProjectName(projectName);

			Path projectPath = existingRadio.isSelected() ? getExistingPath()
					: getCustomPath();
			File folder = projectPath.toFile();

			if (!folder.exists()) {
				folder.mkdirs();
			} else if (folder.list().length > 0) {
				if (appContext.shouldConfirmNonEmpty()) {
					StringBuilder concat = new StringBuilder();
					String textWarn = Messages2.get(strings[111]) + "\n" + projectPath + "\n"
							+ Messages2.get(strings[24]);

					concat.append(textWarn);
					System.out.println(concat.toString());

					int res = JOptionPane.showConfirmDialog(this, concat.toString(),
							Messages2.get(strings[16]),
							JOptionPane.OK_CANCEL_OPTION);

					if (res != JOptionPane.OK_OPTION) {
						// An empty path makes the storing step below skip, so the user can pick
						// another folder.
						projectPath = FileUtil.EMPTY_PATH;
					}
				}
			}

			if (!CollectionUtil.isUnset(projectPath)) {
				projectStore.setProjectName(projectName);

				ProjectEntry e = projectStore.ensureEntry(appContext, project);

				// The entry remembers the output folder and, through its visible flag, which
				// option produced it. openProjectPath later turns this flag back into the radio
				// choice.
				e.setFilePath(projectPath);
				e.setVisible(existingRadio.isSelected());
				if (existingRadio.isSelected()) {
					appContext.setLastPath(ProjectSetting.PROJECT_PATH.value());
				} else {
					// Only the custom option keeps its chosen folder as the entry suffix, which
					// openProjectPath later restores into selectedPath.
					pathPrefix = getChosenPath();
					appContext.setLastPath(pathPrefix);
					e.setSuffix(pathPrefix);
				}
				confirmed = true;
				setVisible(false);
				dispose();
			}
		} catch (HeadlessException ex) {
			setVisible(false);
			Log.log.debug(Log.describe(ex));
			System.exit(-1);
		}
	}
}
