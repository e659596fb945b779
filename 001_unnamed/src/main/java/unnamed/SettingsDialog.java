/*
 * Builds and runs a modal, tabbed settings dialog that reads values from the editor's Session2
 * settings into Swing controls and writes them back when the user confirms. The constructor builds
 * the button bar and then the five tabs in a fixed order, loads the stored values, and only then
 * sets initialized, which turns on refreshState and the language listener. Control listeners
 * report edits through markChanged or the changed flag, and refreshState validates the path fields
 * to decide whether the OK button is enabled. OK runs closeDialog(true), which validates and
 * saves, applies any mods migration, persists the settings and disposes the dialog. Cancel and
 * Escape go through requestClose, which asks for confirmation only when changed is set.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * <h2>Settings Dialog</h2>
 */
public class SettingsDialog extends JDialog implements Listenable, KeyHandler
{
	private static final long serialVersionUID = 1L;
	/**
	 * Bound to the Escape key in the constructor through the root pane with
	 * WHEN_IN_FOCUSED_WINDOW, so Escape goes through the same confirmation path as the Cancel
	 * button.
	 */
	ActionListener escapeAction = e -> requestClose();
	/**
	 * <h2>Editor Context</h2>
	 */
	@NonNull
	private final EditorContext context;
	/**
	 * <h2>Application Settings</h2>
	 */
	@NonNull
	private final Session2 settings;

	/**
	 * <h1>Initialized Flag</h1>
	 */
	private boolean initialized = false;

	/**
	 * <h1>Updating Flag</h1>
	 * <p>
	 * Prevents marking the panel as changed during a data refresh.
	 * </p>
	 */
	@Deprecated
	boolean updating = false;
	/** Set when the sharing path was chosen with the file chooser. */
	boolean pathDirty = false;
	/** Set when the mods path was chosen with the file chooser. */
	boolean overrideDirty = false;
	/** Set when the directory field was chosen with the file chooser. */
	boolean lockDirty = false;
	/** The button that saves the settings and closes the dialog. */
	private JButton applyButton;

	/**
	 * <h3>Settings Changed Flag</h3>
	 */
	boolean changed = false;
	/**
	 * <h3>JList</h3>
	 */
	protected JList<?> list = null;
	/**
	 * <h3>Last Selected Item</h3>
	 */
	protected int lastSelectedIndex = 0;
	/**
	 * Holds the listener that createListListener returns; buildList adds it to the theme list.
	 */
	protected ListSelectionListener selectionListener = null;
	/**
	 * Gets five tabs in the order general, sharing, bindings, interface, system. updateTabIcons
	 * looks up each tab's icon by this index through SettingsTab.byIndex.
	 */
	@NonNull
	private final JTabbedPane tabbedPane;
	/**
	 * Read-only field that refreshFields fills from getRootName. refreshState treats the custom
	 * folder controls as active only when its trimmed text is not blank.
	 */
	private JTextField rootField;
	/**
	 * Disabled, non-editable field. refreshState colours it red and sets a tooltip when no
	 * ProjectFile component is found.
	 */
	private JTextField statusField;
	/**
	 * Disabled display of getModsFolder(camera, false). It is set only by refreshFields and is
	 * never written back.
	 */
	private JTextField modsField;
	/**
	 * Custom folder path. refreshState enables it only when enableCheck is selected and a root
	 * name and a project are present. saveSettings creates the folder if it is missing and stores
	 * the text with setCustomFolder.
	 */
	private JTextField folderField;
	/**
	 * <h1>Enable Custom Folder</h1>
	 * <p>
	 * Enables the custom folder field and its browse button.
	 * </p>
	 */
	private JCheckBox enableCheck;
	/**
	 * <h1>Reset Button</h1>
	 */
	private JButton resetButton;
	/**
	 * <h1>Browse Button</h1>
	 * <p>
	 * Browses for the custom folder.
	 * </p>
	 */
	private JButton browseButton;
	/**
	 * Asset directory path. It is disabled when the setting is locked. Its border is also the base
	 * for the sharing and mods path borders, so it must exist before buildSharingTab runs.
	 */
	private JTextField dirField;
	/**
	 * <h1>Project Status Label</h1>
	 */
	private JLabel statusLabel;
	/**
	 * <h1>General Tab Panel</h1>
	 */
	private JPanel generalPanel;
	/**
	 * <h1>Language Selection Box</h1>
	 */
	private LanguageBox languageBox;
	/**
	 * <h1>Initial Language</h1>
	 * <p>
	 * The language as last stored in the settings.
	 * </p>
	 */
	private String initialPath = "";
	/**
	 * <h1>Chosen Language</h1>
	 */
	public String language = "";
	/**
	 * Built disabled. refreshFields loads it from getSharingFlag, and saveSettings stores
	 * String.valueOf of its state, which is "true" or "false".
	 */
	private JCheckBox sharingFlagCheck;
	private JLabel sharingTextLabel;
	/**
	 * Sharing text. It is written back in saveSettings only when isSharingTextLocked is false.
	 */
	private JTextField sharingTextField;
	/**
	 * Built disabled. loadSettings always resets it to false, and saveSettings hands its state to
	 * Application2.setPrimaryOption.
	 */
	private JCheckBox primaryOptionCheck;
	private JCheckBox secondaryOptionCheck;
	/**
	 * <h1>Selected Tab</h1>
	 * <p>
	 * The user's selected tab.
	 * </p>
	 */
	private static int selectedTab = 0;
	/**
	 * Built disabled and preselected, with no listener. Its state is never saved.
	 */
	private JCheckBox hoverCheck;
	/**
	 * Loaded from getTooltipOption. closeDialog stores it through setTooltipOption, unlike the box
	 * option, which switches ToolTipManager at once.
	 */
	private JCheckBox tooltipCheck;
	private JLabel infoLabel;
	/**
	 * Sharing directory. It is compared case-insensitively with the stored path in saveSettings,
	 * and is stored only when the directory exists or mkdirs succeeds without throwing.
	 */
	private JTextField sharingPathField;
	/**
	 * Passed to PathChooser.validatePath in refreshState together with sharingPathField.
	 */
	private JLabel sharingPathIcon;
	private JLabel sharingPathLabel;
	/**
	 * Mods directory. saveSettings stores it only when the directory already exists; it never
	 * creates it.
	 */
	private JTextField modsPathField;
	private JLabel modsPathIcon;
	private JLabel modsPathLabel;
	/**
	 * <h1>Tab Panel</h1>
	 */
	@NonNull
	private final JPanel tabPanel;
	/**
	 * <h1>Radio Panel</h1>
	 */
	private JPanel radioPanel;
	/**
	 * <h1>Path Chooser Panel</h1>
	 */
	private PathChooser pathChooser;
	/**
	 * <h1>L&F Name</h1>
	 */
	private String themeName = ThemeManager.currentTheme;
	/**
	 * <h1>Mods Migration</h1>
	 * <p>The pending mods directory migration, if any. It is looked up and applied
	 * in {@link #closeDialog(boolean)} after the settings were saved.</p>
	 */
	@Nullable
	private Migration pendingMigration;

	/**
	 * <h1>Backup Dir Field</h1>
	 */
	private JTextField backupField;
	/**
	 * <h1>Restart Warning</h1>
	 */
	private JLabel warningLabel;
	/**
	 * <h1>Compact Mode Toggle</h1>
	 * @see #onModeChanged(ActionEvent)
	 */
	private JRadioButton compactRadio;
	/**
	 * <h1>Default Mode Toggle</h1>
	 * @see #onModeChanged(ActionEvent)
	 */
	private JRadioButton defaultRadio;
	/**
	 * <h1>Full Mode Toggle</h1>
	 * @see #onModeChanged(ActionEvent)
	 */
	private JRadioButton fullRadio;
	/**
	 * <h1>Validators</h1>
	 * <p>
	 * A list of validation methods to run before settings are saved.
	 * </p>
	 */
	@NonNull
	private List<Callable<Boolean>> validators = new ArrayList<>();
	/**
	 * <h1>Mods Root Path</h1>
	 */
	@NonNull
	private final Path modsDir;
	private JLabel spareLabel;
	/**
	 * <h1>Advanced Panel</h1>
	 */
	private JPanel advancedPanel;
	/**
	 * Holds the 190 entries filled by the static initializer. Every strings[n] reference in this
	 * class indexes this table.
	 */
	private static final String[] strings;

	/**
	 * <h1>Opens An Options Menu</h1>
	 * <p>
	 * This frame holds the settings panel.
	 * </p>
	 * @param parent - The {@link Window} containing the parent frame.
	 * @param context - The parent {@link EditorContext}.
	 */
	public SettingsDialog(Window parent, @NonNull EditorContext context)
	{
		// APPLICATION_MODAL blocks input to every other window of the application until this
		// dialog is hidden or disposed.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		addWindowListener(new WindowCloseHandler(this));
		LocaleRegistry.addListener(new SettingsLocaleListener(this));
		Container cp = getContentPane();
		// The content pane gets a MigLayout; buildContentPanel then adds the tab panel and
		// buildButtonBar adds the button row to it.
		cp.setLayout(new MigLayout("", SettingsDialog.strings[75], SettingsDialog.strings[41]));
		// Main Panel
		tabPanel = buildContentPanel();
		tabbedPane = new JTabbedPane(SwingConstants.TOP);
		// This check sits outside the try below, so a null context throws NullPointerException out
		// of the constructor before any tab is built. settings and modsDir are both derived from
		// it right away.
		this.context = Objects.requireNonNull(context, SettingsDialog.strings[118]);
		this.settings = this.context.getSettings();
		// Captured once at construction. closeDialog passes it to Migration.apply as the mods
		// directory that was in use before the dialog saved a new one.
		this.modsDir = this.settings.getModsPath();
		// Any exception from here on is logged and swallowed. initialized then stays false, so
		// refreshState and the language listener do nothing on the half-built dialog.
		try
		{
			final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
			// Initial size only: refreshLookAndFeel later calls pack, which resizes the dialog to
			// its preferred size.
			setSize(650, 720);
			setResizable(true);
			Log.log.debug(SettingsDialog.strings[59]);
			// Add Panel and Tabbed Pane
			tabPanel.add(tabbedPane);
			tabbedPane.setFocusable(false);
			tabbedPane.addChangeListener(new TabChangeListener(this));
			// Font family name passed to every tab builder for its labels and fields.
			final String name = SettingsDialog.strings[111];
			// Build dialog contents.
			applyButton = buildButtonBar(name);
			// The general tab must be built before the sharing tab, because buildSharingTab reads
			// dirField's border. The button bar is built first because loadSettings calls
			// applyButton.setEnabled without a null check.
			tabbedPane.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon(), buildGeneralTab(name), null);
			tabbedPane.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(), buildSharingTab(name), null);
			tabbedPane.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(), buildBindingsTab(), null);
			tabbedPane.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(), buildInterfaceTab(name), null);
			tabbedPane.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(), buildSystemTab(), null);
			// loadSettings fills the fields and then refreshFields runs. initLanguage follows
			// while initialized is still false, so the language listener ignores the selection it
			// triggers.
			loadSettings();
			refreshFields();
			initLanguage();
			initialized = true;
			// Listeners that fired while the fields were being filled may have set changed, so it
			// is cleared here. This keeps requestClose from asking for confirmation before the
			// user has edited anything.
			changed = false;
			// selectedTab is static, so each new dialog reopens on the tab that was last selected
			// in any earlier instance.
			selectTab(selectedTab);
			setLocationRelativeTo(parent);
		}
		catch (final Exception exc)
		{
			// Logged with the exception message and then the full stack trace. No dialog is shown
			// to the user.
			Log.log.error(Messages2.get(SettingsDialog.strings[88]) + exc.getMessage());
			Log.log.error(Log.stackTrace(exc));
		}
	}

	/**
	 * Creates the BorderLayout panel that holds the tabbed pane and adds it to the content pane
	 * before it is returned.
	 */
	private JPanel buildContentPanel()
	{
		JPanel tabPanel;
		tabPanel = new JPanel();
		tabPanel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(tabPanel, SettingsDialog.strings[67]);
		return tabPanel;
	}

	/**
	 * Builds the bindings tab with markChanged as its change callback. Its checkErrors is
	 * registered as a validator, so saveSettings refuses to save while that check returns anything
	 * but TRUE.
	 */
	private MouseSettingsPanel buildBindingsTab()
	{
		MouseSettingsPanel sh = new MouseSettingsPanel(getContext(), this::markChanged);
		this.validators.add(sh::checkErrors);
		return sh;
	}

	/**
	 * Runs the validators in the order they were added and stops at the first one that returns
	 * false or null or throws; a thrown exception is logged. With no validators the result is
	 * true.
	 */
	public boolean runValidators()
	{
		for (Callable<Boolean> validator : this.validators)
		{
			try
			{
				if (!Boolean.TRUE.equals(validator.call()))
				{
					return false;
				}
			}
			catch (Exception e)
			{
				Log.log.error(Log.stackTrace(e));
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the general tab. The outer panel holds three sections: a bordered settings panel with
	 * the mods, custom folder and asset directory rows, a project section with the status row and
	 * a PathChooser, and an information section with the root name and the two disabled option
	 * checkboxes.
	 */
	private JPanel buildGeneralTab(String name)
	{
		this.generalPanel = new JPanel();
		JPanel panel = new JPanel();
		this.generalPanel.setPreferredSize(new Dimension(503, 90));
		final JLabel lblNewLabel = new JLabel(Messages2.get(SettingsDialog.strings[173]));
		lblNewLabel.setOpaque(true);
		// The int overload of deriveFont sets the style, and 3 is Font.BOLD (1) combined with
		// Font.ITALIC (2).
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(3));
		panel.setLayout(new MigLayout("", SettingsDialog.strings[135], SettingsDialog.strings[100]));
		this.generalPanel.setBorder(new LabelBorder(lblNewLabel, this.generalPanel, BorderFactory.createEtchedBorder()));
		panel.add(this.generalPanel, SettingsDialog.strings[107]);
		this.generalPanel.setLayout(new MigLayout("", SettingsDialog.strings[57], SettingsDialog.strings[4]));
		/*
		 * End Panel Title
		 */
		JLabel modsLabel = new JLabel(Messages2.get(SettingsDialog.strings[138]));
		modsLabel.setToolTipText(Messages2.get(SettingsDialog.strings[9]));
		this.generalPanel.add(modsLabel, SettingsDialog.strings[7]);
		modsLabel.setFont(new Font(name, Font.ITALIC, 11));
		this.modsField = new JTextField();
		this.generalPanel.add(this.modsField, SettingsDialog.strings[165]);
		// Disabled as well as non-editable, so the user can read the mods folder but cannot select
		// or change it.
		this.modsField.setEnabled(false);
		this.modsField.setEditable(false);
		this.modsField.setToolTipText(Messages2.get(SettingsDialog.strings[171]));
		this.modsField.setFont(new Font(name, Font.PLAIN, 11));
		this.modsField.setColumns(10);
		this.modsField.setBorder(BorderFactory.createCompoundBorder(this.modsField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		this.enableCheck = new JCheckBox(Messages2.get(SettingsDialog.strings[169]));
		this.enableCheck.setEnabled(false);
		this.generalPanel.add(this.enableCheck, SettingsDialog.strings[174]);
		// Runs only outside a data refresh. It marks the dialog changed and calls refreshState,
		// which enables or disables the folder field, the browse button and the reset button to
		// match the checkbox.
		this.enableCheck.addActionListener(arg0 -> {
			if (!updating)
			{
				changed = true;
				refreshState();
			}
		});
		final String onlyStart = Messages2.get(SettingsDialog.strings[43]);
		// The tooltip is the localized text wrapped between two entries of the string table.
		this.enableCheck.setToolTipText(SettingsDialog.strings[38] + onlyStart + SettingsDialog.strings[101]);
		this.enableCheck.setFont(new Font(name, Font.PLAIN, 11));
		this.folderField = new JTextField();
		this.folderField.setToolTipText(Messages2.get(SettingsDialog.strings[23]));
		this.folderField.addKeyListener(new DirKeyListener(this));
		this.generalPanel.add(this.folderField, SettingsDialog.strings[16]);
		this.folderField.setEnabled(false);
		this.folderField.setFont(new Font(name, Font.PLAIN, 11));
		this.folderField.setColumns(10);
		this.folderField.setBorder(BorderFactory.createCompoundBorder(this.folderField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		this.browseButton = new JButton("");
		this.browseButton.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[34], 24));
		this.generalPanel.add(this.browseButton, SettingsDialog.strings[163]);
		// Opens a chooser that starts at the folder field's current path and accepts files or
		// directories.
		this.browseButton.addActionListener(arg0 -> {
			final File actual = new File(this.folderField.getText());
			ExtendedFileChooser ofc = new ExtendedFileChooser();
			ofc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			ofc.setCurrentDirectory(actual.getAbsoluteFile());
			ofc.setSelectedFile(actual.getAbsoluteFile());
			ofc.setDialogTitle(Messages2.get(SettingsDialog.strings[96]));
			ofc.setApproveButtonText(Messages2.get(SettingsDialog.strings[62]));
			// showOpenDialog blocks until the chooser closes. requestFocus afterwards brings focus
			// back to this dialog.
			final int rval = ofc.showOpenDialog(SettingsDialog.this);
			requestFocus();
			switch (rval)
			{
			case JFileChooser.APPROVE_OPTION:
				if (ofc.getSelectedFile() != null)
				{
					File file = null;
					// When the chosen entry does not exist, its parent directory is used instead.
					// For example, picking /data/new/x, which does not exist, stores /data/new.
					if (ofc.getSelectedFile().exists())
					{
						file = ofc.getSelectedFile();
					}
					else
					{
						file = new File(ofc.getSelectedFile().getParent());
					}
					// Only changed is set here. No dirty flag is raised and markChanged is not
					// called, so the OK button's state is left to the next refresh.
					this.changed = true;
					this.folderField.setText(file.getAbsolutePath());
					this.folderField.setToolTipText(this.folderField.getText());
				}
				break;
			case JFileChooser.CANCEL_OPTION:
				break;
			case JFileChooser.ERROR_OPTION:
				break;
			}
			ofc.removeAll();
		});
		this.browseButton.setEnabled(false);
		this.dirField = new JTextField();
		this.dirField.addKeyListener(new DirKeyListener(this));
		final JLabel lblAssetDirectory = new JLabel(Messages2.get(SettingsDialog.strings[46]));
		this.generalPanel.add(lblAssetDirectory, SettingsDialog.strings[21]);
		lblAssetDirectory.setToolTipText(null);
		lblAssetDirectory.setFont(new Font(name, Font.ITALIC, 11));
		this.generalPanel.add(this.dirField, SettingsDialog.strings[79]);
		this.dirField.setToolTipText(Messages2.get(SettingsDialog.strings[80]));
		this.dirField.setFont(new Font(name, Font.PLAIN, 11));
		this.dirField.setColumns(10);
		this.dirField.setBorder(BorderFactory.createCompoundBorder(this.dirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		final JLabel lblNewLabel_6 = new JLabel("");
		lblNewLabel_6.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[0], 14));
		lblNewLabel_6.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_6.setFont(new Font(name, Font.PLAIN, 11));
		this.generalPanel.add(lblNewLabel_6, SettingsDialog.strings[64]);
		final JLabel lblNewLabel_7 = new JLabel("");
		lblNewLabel_7.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[0], 14));
		lblNewLabel_7.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_7.setFont(new Font(name, Font.PLAIN, 11));
		this.generalPanel.add(lblNewLabel_7, SettingsDialog.strings[68]);
		final JLabel lblNewLabel_8 = new JLabel("");
		lblNewLabel_8.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[0], 14));
		lblNewLabel_8.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_8.setFont(new Font(name, Font.PLAIN, 11));
		this.generalPanel.add(lblNewLabel_8, SettingsDialog.strings[10]);
		final JButton button = new JButton();
		button.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[34], 24));
		button.setMaximumSize(new Dimension(30, 30));
		// The asset directory's browse button is usable only while the asset directory setting is
		// not locked.
		button.setEnabled(!this.settings.isAssetDirLocked());
		this.generalPanel.add(button, SettingsDialog.strings[170]);
		final JButton resetButton = new JButton(Messages2.get(SettingsDialog.strings[110]));
		this.resetButton = resetButton;
		this.generalPanel.add(this.resetButton, SettingsDialog.strings[65]);
		// The reset button starts disabled. refreshState enables it only together with the custom
		// folder field.
		this.resetButton.setEnabled(false);
		// Same chooser flow as the custom folder button, applied to the asset directory field.
		button.addActionListener(arg0 -> {
			final File actual = new File(this.dirField.getText());
			ExtendedFileChooser ofc = new ExtendedFileChooser();
			ofc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			ofc.setCurrentDirectory(actual.getAbsoluteFile());
			ofc.setSelectedFile(actual.getAbsoluteFile());
			ofc.setDialogTitle(Messages2.get(SettingsDialog.strings[123]));
			ofc.setApproveButtonText(Messages2.get(SettingsDialog.strings[184]));
			final int rval = ofc.showOpenDialog(this);
			this.requestFocus();
			switch (rval)
			{
			case JFileChooser.APPROVE_OPTION:
				if (ofc.getSelectedFile() != null)
				{
					File file = null;
					if (ofc.getSelectedFile().exists())
					{
						file = ofc.getSelectedFile();
					}
					else
					{
						file = new File(ofc.getSelectedFile().getParent());
					}
					this.changed = true;
					// lockDirty makes refreshState treat an invalid asset directory as blocking
					// the OK button. An invalid value that was only loaded does not block it.
					this.lockDirty = true;
					this.dirField.setText(file.getAbsolutePath());
					this.dirField.setToolTipText(this.dirField.getText());
				}
				break;
			case JFileChooser.CANCEL_OPTION:
				break;
			case JFileChooser.ERROR_OPTION:
				break;
			}
			ofc.removeAll();
		});
		final JPanel panel_2 = new JPanel();
		panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(panel_2, SettingsDialog.strings[10]);
		/*
		 * Project Section
		 */
		panel_2.setLayout(new MigLayout("", SettingsDialog.strings[115], SettingsDialog.strings[82]));
		final JLabel lblNewLabel_5 = new JLabel("");
		panel_2.add(lblNewLabel_5, SettingsDialog.strings[186]);
		lblNewLabel_5.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[112], 24));
		lblNewLabel_5.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_5.setFont(new Font(name, Font.PLAIN, 11));
		// refreshState replaces this text with the project title and detail when a ProjectFile
		// component is present, and otherwise turns it red.
		this.statusLabel = new JLabel(SettingsDialog.strings[187]);
		panel_2.add(this.statusLabel, SettingsDialog.strings[29]);
		this.statusLabel.setFont(new Font(name, Font.BOLD, 11));
		final JLabel lblNewLabel_5_1 = new JLabel("");
		panel_2.add(lblNewLabel_5_1, SettingsDialog.strings[85]);
		lblNewLabel_5_1.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[0], 14));
		lblNewLabel_5_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_5_1.setFont(new Font(name, Font.PLAIN, 11));
		this.statusField = new JTextField("");
		panel_2.add(this.statusField, SettingsDialog.strings[104]);
		this.statusField.setEnabled(false);
		this.statusField.setEditable(false);
		this.statusField.setFont(new Font(name, Font.PLAIN, 11));
		this.statusField.setColumns(10);
		this.statusField.setBorder(BorderFactory.createCompoundBorder(this.statusField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		/*
		 * Path Chooser Component
		 */
		final Camera camera = App.getInstance().getCamera();
		final String chooserMessage = Messages.format(SettingsDialog.strings[30], new Object[0]);
		// The chooser starts from the settings' chooser root and the camera's chooser default,
		// with the message built just above. UiHelper.configure is then applied to it.
		this.pathChooser = new PathChooser(this, this.settings.getChooserRoot(), camera.getChooserDefault(), chooserMessage, "", SettingsDialog.strings[5], true, true, false);
		panel_2.add(this.pathChooser, SettingsDialog.strings[98]);
		UiHelper.configure(this.pathChooser, false);
		/*
		 * Information Section
		 */
		final JPanel infoPanel = new JPanel();
		infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(infoPanel, SettingsDialog.strings[63]);
		infoPanel.setLayout(new MigLayout("", SettingsDialog.strings[142], SettingsDialog.strings[175]));
		this.infoLabel = new JLabel("");
		infoPanel.add(this.infoLabel, SettingsDialog.strings[131]);
		this.infoLabel.setFont(new Font(name, Font.PLAIN, 11));
		final JLabel lblNewLabel_6111 = new JLabel(Messages2.get(SettingsDialog.strings[147]));
		infoPanel.add(lblNewLabel_6111, SettingsDialog.strings[189]);
		lblNewLabel_6111.setFont(new Font(name, Font.PLAIN, 11));
		// Non-editable but still enabled, unlike the status and mods fields, so its bold text can
		// be selected.
		this.rootField = new JTextField();
		infoPanel.add(this.rootField, SettingsDialog.strings[176]);
		this.rootField.setEditable(false);
		this.rootField.setToolTipText(Messages2.get(SettingsDialog.strings[24]));
		this.rootField.setFont(new Font(name, Font.BOLD, 14));
		this.rootField.setColumns(10);
		// A disabled, empty field that only occupies a layout cell; no other code reads it.
		final JTextField textField = new JTextField();
		infoPanel.add(textField, SettingsDialog.strings[95]);
		textField.setEditable(false);
		textField.setEnabled(false);
		textField.setColumns(10);
		final JPanel customPanel = new JPanel();
		customPanel.setBorder(new TitledBorder(UIManager.getBorder(SettingsDialog.strings[39]), Messages2.get(SettingsDialog.strings[159]), TitledBorder.LEADING, TitledBorder.TOP, null));
		customPanel.setLayout(new MigLayout(SettingsDialog.strings[156], SettingsDialog.strings[69], SettingsDialog.strings[153]));
		// Both option checkboxes are built disabled. Their listeners call markChanged in case they
		// are enabled elsewhere.
		this.primaryOptionCheck = new JCheckBox(Messages2.get(SettingsDialog.strings[26]));
		this.primaryOptionCheck.setEnabled(false);
		this.primaryOptionCheck.addActionListener(e -> markChanged());
		customPanel.add(this.primaryOptionCheck, SettingsDialog.strings[91]);
		this.secondaryOptionCheck = new JCheckBox(Messages2.get(SettingsDialog.strings[150]));
		this.secondaryOptionCheck.setEnabled(false);
		this.secondaryOptionCheck.addActionListener(e -> markChanged());
		this.secondaryOptionCheck.setSelected(false);
		customPanel.add(this.secondaryOptionCheck, SettingsDialog.strings[70]);
		panel.add(customPanel, SettingsDialog.strings[61]);
		return panel;
	}

	/**
	 * Builds the sharing tab: a sharing path section with its browse button and the advanced
	 * sharing options, then a mods path section. The mods section shows a read-only backup path
	 * row when AppContext2 reports a backup.
	 */
	private Component buildSharingTab(String name)
	{
		final JPanel shPanel = new JPanel();
		shPanel.setLayout(new MigLayout("", SettingsDialog.strings[2], SettingsDialog.strings[86]));
		/*
		 * Sharing Path Panel
		 */
		final JPanel cmPanel = new JPanel();
		cmPanel.setPreferredSize(new Dimension(503, 90));
		cmPanel.setBounds(3, 339, 581, 119);
		final JLabel lblDirectory_1 = new JLabel(Messages2.get(SettingsDialog.strings[145]));
		lblDirectory_1.setOpaque(true);
		// deriveFont(3) gives a bold italic title label, as in the general tab.
		lblDirectory_1.setFont(lblDirectory_1.getFont().deriveFont(3));
		cmPanel.setBorder(new LabelBorder(lblDirectory_1, cmPanel, BorderFactory.createEtchedBorder()));
		shPanel.add(cmPanel, SettingsDialog.strings[63]);
		cmPanel.setLayout(new MigLayout(SettingsDialog.strings[113], SettingsDialog.strings[160], SettingsDialog.strings[126]));
		this.sharingPathLabel = new JLabel(Messages2.get(SettingsDialog.strings[102]));
		this.sharingPathLabel.setToolTipText(SettingsDialog.strings[106]);
		this.sharingPathLabel.setFont(new Font(name, Font.ITALIC, 11));
		cmPanel.add(this.sharingPathLabel, SettingsDialog.strings[188]);
		this.sharingPathIcon = new JLabel("");
		this.sharingPathIcon.setIcon(IconLoader.load(SettingsDialog.strings[56], SettingsDialog.strings[44], 14));
		this.sharingPathIcon.setHorizontalAlignment(SwingConstants.CENTER);
		this.sharingPathIcon.setFont(new Font(name, Font.PLAIN, 11));
		cmPanel.add(this.sharingPathIcon, SettingsDialog.strings[33]);
		this.sharingPathField = new JTextField();
		this.sharingPathField.addKeyListener(new DirKeyListener(this));
		this.sharingPathField.setFont(new Font(name, Font.PLAIN, 11));
		this.sharingPathField.setColumns(10);
		// Builds on dirField's border, so this method depends on buildGeneralTab having run first;
		// otherwise dirField is null here.
		this.sharingPathField.setBorder(BorderFactory.createCompoundBorder(this.dirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		cmPanel.add(this.sharingPathField, SettingsDialog.strings[103]);
		final JButton jButton = new JButton("");
		cmPanel.add(jButton, SettingsDialog.strings[84]);
		jButton.setMaximumSize(new Dimension(30, 30));
		jButton.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[129], 24));
		// The browse button is disabled while the sharing path setting is locked, matching
		// refreshFields, which disables the field itself.
		jButton.setEnabled(!this.settings.isSharingPathLocked());
		jButton.addActionListener(arg0 -> {
			this.context.getApplication().prepareForDialog();
			final File f = new File(this.sharingPathField.getText());
			File saveFile = null;
			final Messages fq = new Messages(SettingsDialog.strings[99]);
			// choose returns a result whose getFile is null when nothing was picked, which the
			// check below handles by leaving the field alone.
			saveFile = FileChooser.choose(ChooserContext.OPEN_ONE, f, null, null, null, fq).getFile();
			this.requestFocus();
			if (saveFile != null)
			{
				// A nonexistent pick falls back to its parent directory, in the same way as the
				// general tab's choosers.
				if (!saveFile.exists())
				{
					saveFile = saveFile.getParentFile();
				}
				this.sharingPathField.setText(saveFile.getAbsolutePath());
				this.changed = true;
				// pathDirty makes an invalid sharing path block the OK button in refreshState.
				// refreshState runs right away, so the button reflects the new path.
				this.pathDirty = true;
				refreshState();
			}
		});
		/*
		 * Advanced Sharing Options Panel
		 */
		final JPanel advancedPanel = new JPanel();
		// This local shadows the advancedPanel field. The field is set later by buildAdvancedPanel
		// for the interface tab.
		cmPanel.add(advancedPanel, SettingsDialog.strings[167]);
		advancedPanel.setLayout(new MigLayout(SettingsDialog.strings[156], SettingsDialog.strings[93], SettingsDialog.strings[45]));
		this.sharingFlagCheck = new JCheckBox(Messages2.get(SettingsDialog.strings[53]));
		this.sharingFlagCheck.setEnabled(false);
		advancedPanel.add(this.sharingFlagCheck, SettingsDialog.strings[40]);
		this.sharingTextLabel = new JLabel(Messages2.get(SettingsDialog.strings[55]));
		advancedPanel.add(this.sharingTextLabel, SettingsDialog.strings[133]);
		this.sharingTextField = new JTextField();
		this.sharingTextField.addKeyListener(new DirKeyListener(this));
		advancedPanel.add(this.sharingTextField, SettingsDialog.strings[127]);
		this.sharingTextField.setColumns(10);
		/*
		 * Mods Path Panel
		 */
		final JPanel arch = new JPanel();
		arch.setPreferredSize(new Dimension(503, 90));
		arch.setBounds(3, 339, 581, 119);
		final JLabel lblProjectBackupDirectory = new JLabel(Messages2.get(SettingsDialog.strings[105]));
		lblProjectBackupDirectory.setOpaque(true);
		lblProjectBackupDirectory.setFont(lblProjectBackupDirectory.getFont().deriveFont(3));
		arch.setBorder(new LabelBorder(lblProjectBackupDirectory, arch, BorderFactory.createEtchedBorder()));
		shPanel.add(arch, SettingsDialog.strings[51]);
		arch.setLayout(new MigLayout(SettingsDialog.strings[156], SettingsDialog.strings[140], SettingsDialog.strings[89]));
		this.modsPathLabel = new JLabel(Messages2.get(SettingsDialog.strings[146]));
		this.modsPathLabel.setToolTipText(SettingsDialog.strings[6]);
		this.modsPathLabel.setFont(new Font(name, Font.ITALIC, 11));
		arch.add(this.modsPathLabel, SettingsDialog.strings[71]);
		this.modsPathIcon = new JLabel("");
		this.modsPathIcon.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[0], 14));
		this.modsPathIcon.setHorizontalAlignment(SwingConstants.CENTER);
		arch.add(this.modsPathIcon, SettingsDialog.strings[143]);
		this.modsPathField = new JTextField();
		this.modsPathField.addKeyListener(new DirKeyListener(this));
		this.modsPathField.setFont(new Font(name, Font.PLAIN, 11));
		this.modsPathField.setColumns(10);
		this.modsPathField.setBorder(BorderFactory.createCompoundBorder(this.dirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		arch.add(this.modsPathField, SettingsDialog.strings[95]);
		final JButton jButton_1 = new JButton("");
		arch.add(jButton_1, SettingsDialog.strings[109]);
		jButton_1.setMaximumSize(new Dimension(30, 30));
		jButton_1.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[34], 24));
		jButton_1.setEnabled(!this.settings.isModsPathLocked());
		// Backup Path
		AppContext2 c = AppContext2.getInstance();
		// The backup row is added only when getBackup is non-null. Its text comes from the
		// migration target's path, not from the backup object tested here.
		if (c.getBackup() != null)
		{
			// Backup directory label
			arch.add(new JLabel(Messages2.get(SettingsDialog.strings[116])), SettingsDialog.strings[42]);
			this.backupField = new JTextField();
			this.backupField.setEditable(false);
			this.backupField.setText(c.getMigration().getTarget().getPath().toString());
			arch.add(this.backupField, SettingsDialog.strings[117]);
			this.backupField.setColumns(10);
		}
		// Unlike the sharing button, this listener sets changed and overrideDirty even when the
		// chooser returns no file, and then calls refreshState.
		jButton_1.addActionListener(arg0 -> {
			this.context.getApplication().prepareForDialog();
			final File f = new File(this.modsPathField.getText());
			File saveFile = null;
			final Messages fq = new Messages(SettingsDialog.strings[162]);
			saveFile = FileChooser.choose(ChooserContext.OPEN_ONE, f, null, null, null, fq).getFile();
			this.requestFocus();
			if (saveFile != null)
			{
				if (!saveFile.exists())
				{
					saveFile = saveFile.getParentFile();
				}
				this.modsPathField.setText(saveFile.getAbsolutePath());
			}
			this.changed = true;
			this.overrideDirty = true;
			refreshState();
		});
		return shPanel;
	}

	/**
	 * <h2>Build Interface Tab</h2>
	 * <p>
	 * Builds the interface tab of the settings dialog.
	 * </p>
	 *
	 * @param name - The font family name to use for the text components.
	 * @return The fully constructed {@link JPanel} containing all interface
	 *         configuration controls
	 */
	private Component buildInterfaceTab(String name)
	{
		final JPanel intPanel = new JPanel();
		intPanel.setLayout(new MigLayout("", SettingsDialog.strings[49], SettingsDialog.strings[8]));
		// buildInterfaceContent fills the titled radio panel first; buildInterfaceSection then
		// adds the advanced panel below it.
		buildInterfaceContent(intPanel, name);
		buildInterfaceSection(intPanel);
		return intPanel;
	}

	/**
	 * Builds the advanced settings panel and its tooltip option.
	 *
	 * @param panel - The main interface panel to add sections to
	 */
	protected void buildInterfaceSection(JPanel panel)
	{
		// The advanced panel must exist before buildTooltipCheck runs, because the tooltip
		// checkbox is added to it.
		buildAdvancedPanel(panel);
		buildTooltipCheck();
	}

	/**
	 * Builds the titled advanced settings panel.
	 *
	 * @param panel - Parent panel to add the advanced section to
	 */
	protected void buildAdvancedPanel(JPanel panel)
	{
		this.advancedPanel = new JPanel();
		panel.add(this.advancedPanel, SettingsDialog.strings[74]);
		this.advancedPanel.setLayout(new MigLayout("", SettingsDialog.strings[54], SettingsDialog.strings[139]));
		// The title border uses a gray line of thickness 2 and a bold 14-point font whose family
		// comes from the string table.
		TitledBorder ff2 = UiHelper.createTitledBorder(SettingsDialog.strings[132], Color.GRAY, 2, new Font(SettingsDialog.strings[179], Font.BOLD, 14));
		this.advancedPanel.setBorder(ff2);
	}

	/**
	 * Initializes and configures the application mode radio buttons (Compact,
	 * Default, and Full). Each button triggers appropriate mode change actions
	 * and affects the UI layout.
	 */
	protected void buildModeRadios()
	{
		// The ButtonGroup makes the three mode buttons mutually exclusive, so onModeChanged can
		// test which one is selected in turn.
		final ButtonGroup buttons = new ButtonGroup();
		compactRadio = new JRadioButton(Messages2.get(SettingsDialog.strings[94]));
		radioPanel.add(compactRadio, SettingsDialog.strings[48]);
		defaultRadio = new JRadioButton(Messages2.get(SettingsDialog.strings[182]));
		radioPanel.add(defaultRadio, SettingsDialog.strings[73]);
		fullRadio = new JRadioButton(Messages2.get(SettingsDialog.strings[177]));
		radioPanel.add(fullRadio, SettingsDialog.strings[11]);
		buttons.add(compactRadio);
		buttons.add(defaultRadio);
		buttons.add(fullRadio);
		compactRadio.addActionListener(this::onModeChanged);
		defaultRadio.addActionListener(this::onModeChanged);
		fullRadio.addActionListener(this::onModeChanged);
		// Runs after the listeners are attached. AbstractButton.setSelected fires no ActionEvent,
		// so choosing the initial button does not call onModeChanged.
		selectModeRadio();
	}

	/**
	 * Selects the appropriate mode radio button based on the current
	 * application mode from {@link EditorContext#getMode()}. Defaults to "Default"
	 * mode if no specific mode is active.
	 */
	protected void selectModeRadio()
	{
		// Mode 16 selects the compact button and 48 the full button. Any other value, including
		// 32, which onModeChanged stores for the default button, selects the default button.
		if (this.context.getMode() == 16)
		{
			compactRadio.setSelected(true);
		}
		else if (this.context.getMode() == 48)
		{
			fullRadio.setSelected(true);
		}
		else
		{
			defaultRadio.setSelected(true);
		}
	}

	/**
	 * Builds the disabled, preselected hover check box.
	 */
	protected void buildHoverCheck()
	{
		this.hoverCheck = new JCheckBox(Messages2.get(SettingsDialog.strings[12]));
		this.hoverCheck.setEnabled(false);
		this.hoverCheck.setSelected(true);
		radioPanel.add(this.hoverCheck, SettingsDialog.strings[77]);
	}

	/**
	 * <h1>Box Option</h1>
	 * <p>
	 * Check box that turns the tooltips of the application on and off.
	 * </p>
	 */
	protected void buildBoxOption()
	{
		final JCheckBox CheckBox_1 = new JCheckBox(Messages2.get(SettingsDialog.strings[181]));
		// The listener captures this checkbox so that it can read the checkbox's own selection
		// state when it fires.
		CheckBox_1.addActionListener(createBoxListener(CheckBox_1));
		// Preselected without firing the listener, so ToolTipManager keeps whatever state it had
		// when the tab was built.
		CheckBox_1.setSelected(true);
		radioPanel.add(CheckBox_1, SettingsDialog.strings[20]);
	}

	/**
	 * <h1>Warning Label</h1>
	 */
	protected void buildWarningLabel()
	{
		final JLabel Label = new JLabel(Messages2.get(SettingsDialog.strings[78]));
		this.warningLabel = Label;
		radioPanel.add(this.warningLabel, SettingsDialog.strings[151]);
	}

	/**
	 * <h1>Tooltips Checkbox</h1>
	 */
	protected void buildTooltipCheck()
	{
		tooltipCheck = new JCheckBox(Messages2.get(SettingsDialog.strings[178]));
		tooltipCheck.addActionListener(createTooltipListener());
		// The initial state comes from the stored setting. closeDialog writes the checkbox state
		// back only when the user saves.
		tooltipCheck.setSelected(this.settings.getTooltipOption());
		advancedPanel.add(tooltipCheck, SettingsDialog.strings[97]);
	}

	private ActionListener createTooltipListener()
	{
		// Only marks the dialog changed. The tooltip option takes effect through
		// settings.setTooltipOption in closeDialog.
		return e -> markChanged();
	}

	protected ActionListener createBoxListener(final JCheckBox CheckBox_1)
	{
		// Switches tooltips on or off for the whole application at once. Cancelling the dialog
		// does not undo this.
		return e -> {
			markChanged();
			ToolTipManager.sharedInstance().setEnabled(CheckBox_1.isSelected());
		};
	}

	/**
	 * <h1>Constructs the main interface content panel</h1>
	 */
	protected void buildInterfaceContent(JPanel panel, String name)
	{
		// The radio panel has to be created first because every later builder here adds to it.
		// buildModeRadios comes last and also selects the current mode.
		buildRadioPanel(panel);
		buildModeLabel();
		buildLanguageBox();
		buildBoxOption();
		buildHoverCheck();
		buildListSection(name);
		buildWarningLabel();
		buildModeRadios();// Adds the radio section
	}

	/**
	 * <h3>radio panel</h3>
	 * <p>
	 * The titled panel of the interface tab which holds the application settings items.
	 * </p>
	 */
	protected void buildRadioPanel(JPanel panel)
	{
		radioPanel = new JPanel();
		panel.add(radioPanel, SettingsDialog.strings[22]);
		radioPanel.setLayout(new MigLayout("", SettingsDialog.strings[180], SettingsDialog.strings[36]));
		TitledBorder ff = UiHelper.createTitledBorder(SettingsDialog.strings[72], Color.GRAY, 2, new Font(SettingsDialog.strings[17], Font.BOLD, 14));
		radioPanel.setBorder(ff);
	}

	/**
	 * <h2>Builds a language selection combo box and adds it to the interface</h2>
	 */
	protected void buildLanguageBox()
	{
		// The listener checks initialized, so selections made while the dialog is being built are
		// ignored.
		this.languageBox = new LanguageBox();
		languageBox.addActionListener(createLanguageListener());
		radioPanel.add(languageBox, SettingsDialog.strings[92]);
	}

	/**
	 * <h3>Mode Label</h3>
	 */
	protected void buildModeLabel()
	{
		final JLabel lblApplicationModeOptions = new JLabel(Messages2.get(SettingsDialog.strings[183]));
		radioPanel.add(lblApplicationModeOptions, SettingsDialog.strings[168]);
	}

	/**
	 * <h2>Language Change Listener</h2>
	 */
	protected ActionListener createLanguageListener()
	{
		// Before initialized is set, a selection made through initLanguage or by the box itself
		// does nothing.
		return (ActionEvent e) -> {
			if (!initialized)
			{
				return;
			}
			String objectLanguage = this.languageBox.getSelectedLanguage();
			this.language = objectLanguage;
			// Locale.Builder.setLanguage throws IllformedLocaleException for a malformed language
			// code; nothing here catches that exception.
			final Locale locale = new Locale.Builder().setLanguage(objectLanguage).build();
			// The new locale goes both to Messages2 and to LocaleRegistry; the constructor
			// registered a SettingsLocaleListener with LocaleRegistry.
			Messages2.setLocale(locale);
			LocaleRegistry.setLocale(locale);
			final String mb = Messages2.get(SettingsDialog.strings[3]);
			CollectionUtil.reset();
			// An information message is shown in the new locale, since Messages2 already uses it
			// when this text is looked up.
			JOptionPane.showMessageDialog(SettingsDialog.this, mb, Messages2.get(SettingsDialog.strings[76]), JOptionPane.INFORMATION_MESSAGE);
			this.markChanged();
			// initLanguage reselects the current locale's language in the box and refreshes the OK
			// button state.
			initLanguage();
		};
	}

	/**
	 * <h2>L&F Listbox and Label</h2>
	 */
	protected void buildListSection(String name)
	{
		buildListLabel();
		buildList(name);
	}

	/**
	 * <h2>L&F Listbox</h2>
	 * <p>
	 * Displays a list of the available look-and-feel themes.
	 * </p>
	 */
	protected void buildList(String name)
	{
		// The list shows ThemeManager.themeClassNames. Its index is what refreshLookAndFeel passes
		// to ThemeManager.selectThemeAt.
		list = new JList<>(ThemeManager.themeClassNames);
		list.setFont(new Font(name, Font.PLAIN, 12));
		list.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		// Index 0 matches the initial lastSelectedIndex, so the listener does not treat this first
		// selection as a change.
		list.setSelectedIndex(0);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionListener = createListListener();
		list.addListSelectionListener(selectionListener);
		radioPanel.add(list, SettingsDialog.strings[157]);
	}

	/**
	 * <h2>L&F Label</h2>
	 */
	protected void buildListLabel()
	{
		final JLabel lblLookandfeelPatterns = new JLabel(Messages2.get(SettingsDialog.strings[108]));
		radioPanel.add(lblLookandfeelPatterns, SettingsDialog.strings[13]);
	}

	/**
	 * <h2>List Change Listener</h2>
	 */
	protected ListSelectionListener createListListener()
	{
		return (ListSelectionEvent e) -> {
			// Intermediate events fired while a selection is still being dragged are skipped; only
			// the final one is handled.
			if (e.getValueIsAdjusting())
			{
				return;
			}
			// Outside a data refresh, any final selection event sets changed, even a reselection
			// of the same row.
			if (!updating)
			{
				changed = true;
			}
			if (list.getSelectedIndex() != -1)
			{
				// Reselecting the row that is already active stops here, so the theme is not
				// applied again.
				if (lastSelectedIndex == list.getSelectedIndex())
				{
					return;
				}
				this.markChanged();
				lastSelectedIndex = list.getSelectedIndex();
				// lastSelectedIndex is stored before the call is queued, because
				// refreshLookAndFeel reads that field rather than the list when it runs after this
				// listener returns.
				SwingUtilities.invokeLater(this::refreshLookAndFeel);
			}
			else
			{// If there are no elements selected the event will pass a -1
				// A cleared selection reports index -1. Restoring lastSelectedIndex keeps exactly
				// one theme selected, for example after selectMatch clears the list.
				list.setSelectedIndex(lastSelectedIndex);
			}
		};
	}

	/**
	 * <h2>Button Bar</h2>
	 */
	private JButton buildButtonBar(String name)
	{
		// Builds the Cancel and OK row, adds it to the content pane and returns the OK button,
		// which becomes applyButton.
		final JPanel panel = new JPanel();
		panel.setBorder(null);
		panel.setBounds(0, 513, 589, 37);
		final JButton okButton = new JButton(Messages2.get(SettingsDialog.strings[130]));
		okButton.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[0], 24));
		okButton.setFont(new Font(name, Font.BOLD, 11));
		// OK saves straight away through closeDialog(true), with no confirmation prompt.
		okButton.addActionListener(arg00 -> closeDialog(true));
		final JButton cancelButton = new JButton(Messages2.get(SettingsDialog.strings[32]));
		// Cancel goes through requestClose, which asks for confirmation only when changed is set.
		cancelButton.addActionListener(arg0 -> requestClose());
		panel.setLayout(new MigLayout("", SettingsDialog.strings[134], SettingsDialog.strings[166]));
		cancelButton.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[50], 24));
		cancelButton.setActionCommand(SettingsDialog.strings[120]);
		panel.add(cancelButton, SettingsDialog.strings[63]);
		okButton.setActionCommand(SettingsDialog.strings[90]);
		panel.add(okButton, SettingsDialog.strings[136]);
		// As the root pane's default button, OK is also triggered by Enter in most focused fields.
		getRootPane().setDefaultButton(okButton);
		getContentPane().add(panel, SettingsDialog.strings[10]);
		return okButton;
	}

	private JPanel buildSystemTab()
	{
		// Builds the system tab from a titled panel of disabled radio buttons, fields and a
		// checkbox, plus a HelpPanel. None of these controls has a listener, and saveSettings
		// reads none of them.
		final JPanel systemPanel = new JPanel();
		systemPanel.setBorder(new TitledBorder(UIManager.getBorder(SettingsDialog.strings[60]), Messages2.get(SettingsDialog.strings[114]), TitledBorder.LEADING, TitledBorder.TOP, null));
		systemPanel.setLayout(new LayoutBuilder().columns(SettingsDialog.strings[164]).rows(SettingsDialog.strings[58]).build());
		final JRadioButton sDirCheck = new JRadioButton(Messages2.get(SettingsDialog.strings[15]));
		// The only enabled control on this tab is this preselected radio button; the one after it
		// is disabled.
		sDirCheck.setSelected(true);
		systemPanel.add(sDirCheck, SettingsDialog.strings[141]);
		final JRadioButton sPathCheck_1 = new JRadioButton(Messages2.get(SettingsDialog.strings[125]));
		sPathCheck_1.setEnabled(false);
		systemPanel.add(sPathCheck_1, SettingsDialog.strings[31]);
		JLabel sLabel1 = new JLabel(Messages2.get(SettingsDialog.strings[52]));
		systemPanel.add(sLabel1, SettingsDialog.strings[66]);
		JLabel sLabel2 = new JLabel(SettingsDialog.strings[87]);
		systemPanel.add(sLabel2, SettingsDialog.strings[19]);
		final JTextField sField1 = new JTextField();
		sField1.setEnabled(false);
		sField1.setText("");
		sField1.setHorizontalAlignment(SwingConstants.RIGHT);
		sField1.setColumns(10);
		systemPanel.add(sField1, SettingsDialog.strings[154]);
		JLabel sLabel_1 = new JLabel(SettingsDialog.strings[172]);
		systemPanel.add(sLabel_1, SettingsDialog.strings[14]);
		final JTextField sField1_1 = new JTextField();
		sField1_1.setEnabled(false);
		sField1_1.setText("");
		sField1_1.setHorizontalAlignment(SwingConstants.RIGHT);
		sField1_1.setColumns(10);
		systemPanel.add(sField1_1, SettingsDialog.strings[152]);
		final JLabel sLabel_2 = new JLabel(SettingsDialog.strings[121]);
		systemPanel.add(sLabel_2, SettingsDialog.strings[144]);
		final JTextField sField1_2 = new JTextField();
		sField1_2.setEnabled(false);
		sField1_2.setText("");
		sField1_2.setHorizontalAlignment(SwingConstants.RIGHT);
		sField1_2.setColumns(10);
		systemPanel.add(sField1_2, SettingsDialog.strings[149]);
		final JCheckBox sk1_twoCheck = new JCheckBox(Messages2.get(SettingsDialog.strings[161]));
		sk1_twoCheck.setEnabled(false);
		systemPanel.add(sk1_twoCheck, SettingsDialog.strings[27]);
		/** General Help Panel */
		systemPanel.add(new HelpPanel(), SettingsDialog.strings[83]);
		return systemPanel;
	}

	/**
	 * <h1>Mode Change Listener</h1>
	 * <p>
	 * Listens for a change to the selected application mode radio button and
	 * updates the application mode.
	 * </p>
	 *
	 * @param e - The calling {@link ActionEvent}.
	 */
	public void onModeChanged(final ActionEvent e)
	{
		// The buttons are checked in the order full, compact, default. If the context is already
		// in the matching mode the method returns before anything is stored or reloaded.
		if (this.fullRadio.isSelected())
		{
			if (this.context.getMode() == 48)
			{
				return;
			}
			this.context.setMode(48);
		}
		else if (this.compactRadio.isSelected())
		{
			if (this.context.getMode() == 16)
			{
				return;
			}
			this.context.setMode(16);
		}
		else
		{
			if (this.context.getMode() == 32)
			{
				return;
			}
			this.context.setMode(32);
		}
		// The new mode is stored through Session2.storeMode at once, not on OK, so cancelling the
		// dialog keeps it.
		Session2.storeMode(this.context.getMode());
		this.context.updateLayout();
		this.context.reloadComponents();
		// Reload the L&F
		final String p = ThemeManager.getThemeName();
		// The theme is set to entry 8 and then back to the name read just before, so the current
		// theme is applied again after the layout reload.
		ThemeManager.setTheme(ThemeManager.themeNames[8]);
		ThemeManager.setTheme(p);
		this.context.revalidateFrame();
		SwingUtilities.updateComponentTreeUI(this.context.getFrame());
		this.markChanged();
	}

	/** Unregister the dialog on it's destruction. */
	@Override
	public void dispose()
	{
		// Also removed in setVisible(false); both paths call removeListener so the application
		// stops notifying this dialog.
		this.context.getApplication().removeListener(this);
		super.dispose();
	}

	/** Register the dialog when visible. */
	@Override
	public void setVisible(final boolean visible)
	{
		// Showing the dialog subscribes it to application events such as onTableChanged, and
		// hiding it unsubscribes it again.
		if (visible)
		{
			this.context.getApplication().addListener(this);
		}
		else
		{
			this.context.getApplication().removeListener(this);
		}
		super.setVisible(visible);
	}

	/**
	 * <h1>Mark Changed</h1>
	 * <p>
	 * This method is used by other components to mark the panel as changed after
	 * they have updated one or more fields.
	 * </p>
	 */
	public void markChanged()
	{
		// Ignored during a data refresh. Otherwise it enables OK without running the path
		// validation done by refreshState.
		if (updating)
		{
			return;
		}
		changed = true;
		if (this.applyButton != null)
		{
			applyButton.setEnabled(true);
		}
	}

	/**
	 * <h1>Load Settings</h1>
	 * <p>
	 * Loads the current settings into the fields of the dialog.
	 * </p>
	 * @see #setVisible(boolean)
	 */
	public void loadSettings()
	{
		// updating stays true until refreshFields, called at the end, clears it. This also happens
		// after an exception, because refreshFields runs after the catch.
		updating = true;
		try
		{
			final Camera camera = App.getInstance().getCamera();
			// Load the path fields
			this.changed = false;
			this.pathDirty = false;
			this.lockDirty = false;
			// OK starts disabled after a load. It is enabled again by markChanged or by
			// refreshState once changed is set.
			applyButton.setEnabled(false);
			// The stored language is read only while initialPath is empty. After that saveSettings
			// refreshes it, and language is reset to it on every load.
			if (this.initialPath.isEmpty())
			{
				this.initialPath = Session2.getLanguage();
			}
			this.language = this.initialPath;
			this.folderField.setText(this.settings.getCustomFolder(camera));
			this.folderField.setToolTipText(this.folderField.getText());
			this.enableCheck.setSelected(this.settings.isCustomFolderEnabled());
			this.dirField.setText(this.settings.getAssetDir(camera).toString());
			this.dirField.setToolTipText(this.dirField.getText());
			final Document3 doc = DocumentStore.getCurrent();
			this.pathChooser.setPath(doc.getLocation().toString());
			// An empty sharing text falls back to the settings' root name.
			String footerText = this.settings.getSharingText();
			if (footerText.isEmpty())
			{
				footerText = this.settings.getRootName();
			}
			this.sharingTextField.setText(footerText);
			this.primaryOptionCheck.setSelected(false);
			this.secondaryOptionCheck.setSelected(false);
		}
		catch (final Exception exc)
		{
			Log.log.error(Log.stackTrace(exc));
		}
		refreshFields();
	}

	/**
	 * <h1>Save Settings</h1>
	 * <p>
	 * Saves the settings from the current {@link SettingsDialog}.
	 * </p>
	 * @return <code>true</code> when every setting was saved without errors
	 * @see #closeDialog(boolean)
	 */
	private boolean saveSettings()
	{
		// Validators run before anything is written, so a failing validator leaves the settings
		// untouched.
		if (!runValidators())
		{
			return false;
		}
		final String mkdir = Messages.format(SettingsDialog.strings[158], new Object[0]);
		String messageLogBuilder = "";
		// Missing directories are created with mkdirs. A failure message is added only when mkdirs
		// throws; a false return value adds nothing.
		File saveFile = new File(this.folderField.getText());
		if (!saveFile.exists()) // Folder does not exist
		{
			try
			{
				saveFile.mkdirs(); // Try to create it
			}
			catch (final Exception exc)
			{
				messageLogBuilder += "\n" + mkdir + saveFile.getAbsolutePath();
				Log.log.error(messageLogBuilder);
			}
		}
		// The asset directory field gets the same create-if-missing step as the custom folder.
		saveFile = new File(this.dirField.getText());
		if (!saveFile.exists())
		{
			try
			{
				saveFile.mkdirs(); // Try to create it
			}
			catch (final Exception exc)
			{
				messageLogBuilder += "\n" + mkdir + saveFile.getAbsolutePath();
				Log.log.error(messageLogBuilder);
			}
		}
		if (!saveFile.exists())
		{
			try
			{
				saveFile.mkdirs(); // Try to create it
			}
			catch (final Exception exc)
			{
				messageLogBuilder += "\n" + mkdir + saveFile.getAbsolutePath();
				Log.log.error(messageLogBuilder);
			}
		}
		// The custom folder and its enabled flag are written every time. The flag is stored as the
		// string "true" or "false".
		this.settings.setCustomFolder(this.folderField.getText());
		this.settings.setCustomFolderEnabled(String.valueOf(this.enableCheck.isSelected()));
		// Locked values are skipped, so the asset directory stays as stored while isAssetDirLocked
		// is true.
		if (!this.settings.isAssetDirLocked())
		{
			this.settings.setAssetDir(this.dirField.getText());
		}
		// Comparison ignores case. For example, a field holding D:\Share against a stored d:\share
		// counts as unchanged and nothing is written.
		if (!this.sharingPathField.getText().equalsIgnoreCase(this.settings.getSharingPath().toString()))
		{
			final File sharingFile = new File(this.sharingPathField.getText());
			// A new sharing directory is stored only if mkdirs does not throw. An existing one is
			// stored directly.
			if (!sharingFile.exists())// New Save Folder
			{
				try
				{
					sharingFile.mkdirs(); // Try to create it
					this.settings.setSharingPath(this.sharingPathField.getText());
				}
				catch (final Exception exc)
				{
					messageLogBuilder += "\n" + mkdir + "\n" + sharingFile.getAbsolutePath();
					Log.log.error(messageLogBuilder);
				}
			}
			else// Change Save Folder
			{
				this.settings.setSharingPath(this.sharingPathField.getText());
			}
		}
		this.settings.setSharingFlag(String.valueOf(this.sharingFlagCheck.isSelected()));
		if (!this.settings.isSharingTextLocked())
		{
			this.settings.setSharingText(this.sharingTextField.getText());
		}
		if (!this.modsPathField.getText().equalsIgnoreCase(this.settings.getModsPath().toString()))
		{
			final File modsFile = new File(this.modsPathField.getText());
			// A mods path that does not exist is never created. It adds an error line and keeps
			// the stored path, and the final check then returns false.
			if (!modsFile.exists())
			{
				messageLogBuilder += "\n" + Messages.format(SettingsDialog.strings[185], new Object[0]) + "\n" + modsFile.getAbsolutePath();
				Log.log.error(messageLogBuilder);
			}
			else
			{
				this.settings.setModsPath(this.modsPathField.getText());
			}
		}
		// The primary and secondary options are written even when an earlier step added an error.
		// Setters already called are not undone when false is returned.
		final Application2 application2 = this.getContext().getApplication();
		application2.setPrimaryOption(this.primaryOptionCheck.isSelected());
		application2.setSecondaryOption(this.secondaryOptionCheck.isSelected());
		// initialPath becomes the stored language here, before closeDialog compares it with the
		// language the user picked.
		this.initialPath = Session2.getLanguage();
		// An empty message means no step failed. Otherwise all the collected lines are shown in
		// one error dialog and the dialog stays open.
		if (messageLogBuilder.isEmpty())
		{
			return true;
		}
		JOptionPane.showMessageDialog(SettingsDialog.this, messageLogBuilder, SettingsDialog.strings[35], JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * <h1>Close Dialog</h1>
	 * <p>
	 * Closes the dialog, saving settings if so wished.
	 * </p>
	 * @param save
	 *            - <code>true</code> or <code>false</code> indicating whether to
	 *            save any settings.
	 * @see #loadSettings()
	 */
	private void closeDialog(final boolean save)
	{
		if (save)
		{
			// A failed save leaves the dialog open and sets DO_NOTHING_ON_CLOSE, so the window's
			// close button no longer disposes it.
			if (!saveSettings())
			{
				this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				return;
			}
			// The language is stored only when it differs from initialPath.
			if (!this.language.equals(this.initialPath))
			{
				Session2.setLanguage(this.language);
			}
			if (this.themeName != null)
			{
				this.settings.setTheme(this.themeName);
			}
			this.settings.setTooltipOption(this.tooltipCheck.isSelected());
			final Camera camera = App.getInstance().getCamera();
			// This is the mods path after saveSettings, so the migration is prepared against the
			// newly saved directory and applied with modsDir, the path captured when the dialog
			// opened.
			File f = this.settings.getModsPath().toFile();
			final AppContext2 c = AppContext2.getInstance();
			this.pendingMigration = null;
			if (c != null)
			{
				this.pendingMigration = c.getMigration();
			}
			// apply runs only when prepare reports MigrationResult.SUCCESS. Other results skip the
			// migration without a message.
			if (this.pendingMigration != null && this.pendingMigration.prepare(f) == MigrationResult.SUCCESS)
			{
				this.pendingMigration.apply(this.modsDir);
			}
			// The settings are saved only after the migration step, and are then applied to the
			// camera.
			this.settings.save();
			this.settings.applyTo(camera);
		}
		else
		{
			// Discarding reloads the fields from the stored settings before the dialog is
			// disposed.
			loadSettings();
		}
		this.changed = false;
		// dispose also unregisters the application listener through the override above.
		this.dispose();
	}

	/**
	 * <h1>Request Close</h1>
	 * <p>
	 * Makes a request to close the dialog.
	 * </p>
	 */
	final void requestClose()
	{
		// Only ask for confirmation when there are unsaved changes.
		final int result = changed ? JOptionPane.showConfirmDialog(this, Messages2.get(SettingsDialog.strings[37]), Messages2.get(SettingsDialog.strings[81]), JOptionPane.YES_NO_CANCEL_OPTION) : 1;
		// Without changes the result defaults to 1, which is JOptionPane.NO_OPTION, so the dialog
		// closes through closeDialog(false) without a prompt. Closing the prompt itself returns
		// CLOSED_OPTION, which matches no case and leaves the dialog open.
		switch (result)
		{
		// Cancel keeps the dialog open and sets DO_NOTHING_ON_CLOSE, so a window close that
		// triggered this request does not dispose the dialog.
		case JOptionPane.CANCEL_OPTION:
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			break;
		case JOptionPane.YES_OPTION:
			this.closeDialog(true);
			break;
		case JOptionPane.NO_OPTION:
			this.closeDialog(false);
			break;
		}
	}

	/**
	 * <h1>Refresh Application Environment</h1>
	 * <p>
	 * Applies the selected look and feel, remembers its theme name and
	 * refreshes all displayable windows.
	 * </p>
	 * @see #refreshState()
	 */
	public void refreshLookAndFeel()
	{
		try
		{
			// Entry 8 is set first and then the list's theme, so the chosen theme is installed
			// even when it equals the current one. Its name is kept in themeName for closeDialog
			// to save.
			ThemeManager.setTheme(ThemeManager.themeNames[8]);
			final int selectedIndex = this.lastSelectedIndex;
			ThemeManager.selectThemeAt(selectedIndex);
			this.themeName = ThemeManager.getThemeName();
			this.context.updateLayout();
			this.context.reloadComponents();
			this.context.revalidateFrame();
			SwingUtilities.updateComponentTreeUI(this.context.getFrame());
			final Window[] array = Window.getWindows();
			for (final Window w : array)
			{
				if (w.isDisplayable())
				{
					SwingUtilities.updateComponentTreeUI(w);
				}
			}
			// After every displayable window has its component tree updated for the new look and
			// feel, pack resizes this dialog to the new preferred size.
			this.pack();
			this.markChanged();
		}
		catch (final Exception warn)
		{
			// Failures are logged only at debug level; the dialog carries on with whatever theme
			// state was reached.
			Log.log.debug(Log.stackTrace(warn));
		}
	}

	/**
	 * <h3>Scroll To Lead</h3>
	 * <p>
	 * This method scrolls the {@link JList} container to the lead selection
	 * index.
	 * </p>
	 *
	 * @param list
	 *            - The targeted {@link JList}.
	 */
	public void scrollToLead(final JList<?> list)
	{
		final int index = list.getLeadSelectionIndex();
		final Rectangle bounds = list.getCellBounds(index, index);
		// getCellBounds returns null when the lead index is -1 or outside the list, so nothing is
		// scrolled in that case.
		if (bounds != null)
		{
			list.scrollRectToVisible(bounds);
		}
	}

	/**
	 * <h1>Table Changed</h1>
	 * <p>
	 * Marks the dialog as changed and refreshes its state.
	 * </p>
	 * @param e
	 *            - The reported {@link TableEvent}.
	 */
	@Override
	public void onTableChanged(final TableEvent e)
	{
		// Called while the dialog is registered with the application. Unlike markChanged, it sets
		// changed even during a refresh, and then validates through refreshState.
		changed = true;
		refreshState();
	}

	/**
	 * <h1>Refresh Tab Icons</h1>
	 */
	public void updateTabIcons()
	{
		// Records the current tab in the static selectedTab, which selectTab uses when the next
		// dialog is built.
		SettingsDialog.selectedTab = this.tabbedPane.getSelectedIndex();
		for (int i = 0, l = this.tabbedPane.getTabCount(); i < l; i++)
		{
			// The selected tab loads its icon from the folder built with one prefix and every
			// other tab from the folder built with another. Tabs unknown to SettingsTab.byIndex
			// keep their icon.
			if (i == SettingsDialog.selectedTab)
			{
				String prefix = SettingsDialog.strings[124];
				final SettingsTab t = SettingsTab.byIndex(i);
				if (t != null)
				{
					ImageIcon key = IconLoader.load(SettingsDialog.strings[155] + prefix, t.getIconName(),
							24);
					this.tabbedPane.setIconAt(i, key);
				}
			}
			else
			{
				String prefix = SettingsDialog.strings[18];
				final SettingsTab t = SettingsTab.byIndex(i);
				if (t != null)
				{
					ImageIcon key = IconLoader.load(SettingsDialog.strings[155] + prefix, t.getIconName(),
							24);
					this.tabbedPane.setIconAt(i, key);
				}
			}
		}
		this.tabbedPane.repaint();
	}

	/**
	 * <h1>Select Tab</h1>
	 * <p>
	 * Makes a tab selected programmatically.
	 * </p>
	 * @param index
	 *            - The selected tab index.
	 * @return the reference for chaining operations
	 * @see #updateTabIcons()
	 */
	@NonNull
	public SettingsDialog selectTab(final int index)
	{
		// Out-of-range indexes are ignored. For example, 5 with five tabs (0 to 4) leaves both the
		// selection and selectedTab unchanged.
		if (index > -1 && index < this.tabbedPane.getTabCount())
		{
			SettingsDialog.selectedTab = index;
			this.tabbedPane.setSelectedIndex(SettingsDialog.selectedTab);
		}
		return this;
	}

	/**
	 * <h1>Refresh State</h1>
	 * <p>
	 * Validates the path fields, updates the enabled state of the custom folder
	 * controls and enables the confirm button when there are valid changes.
	 * </p>
	 */
	public void refreshState()
	{
		// Does nothing until the constructor sets initialized. The wait cursor is shown on both
		// this dialog and the main frame while the checks run.
		if (this.initialized)
		{
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.context.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Log.trace(SettingsDialog.strings[128]);
			boolean valid = true;
			boolean isProject = false;
			// Avoid Re-Check Updates While Rendering
			if (!this.updating)
			{
				// Setting updating for the duration of the checks makes markChanged and the
				// listeners ignore changes triggered by validatePath. A nested call skips straight
				// to the OK button step.
				this.updating = true;
				if (this.statusField.getText().trim() != "")
				{
					final ProjectFile asm = App.getInstance().getComponent(ProjectFile.class);
					final JLabel statusIcon = new JLabel();
					final JLabel isStartLabel = new JLabel();
					// isProject is set only when a ProjectFile component is present, and the
					// custom folder checks below require it.
					if (asm != null) // isProject
					{
						isProject = true;
						statusIcon.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[0], 14));
						statusIcon.setToolTipText(Messages2.get(SettingsDialog.strings[119]));
						this.statusLabel.setText(asm.getTitle() + SettingsDialog.strings[148] + asm.getDetail());
						this.statusLabel.setToolTipText(null);
						this.statusField.setToolTipText(null);
						isStartLabel.setVisible(true);
						isStartLabel.setToolTipText(ProjectTooltip.describe(asm));
					}
					else
					{
						statusIcon.setIcon(IconLoader.load(SettingsDialog.strings[155], SettingsDialog.strings[122], 14));
						statusIcon.setToolTipText(Messages2.get(SettingsDialog.strings[25]));
						this.statusLabel.setForeground(Color.RED);
						this.statusLabel.setToolTipText(Messages2.get(SettingsDialog.strings[1]));
						this.statusField.setForeground(Color.RED);
						this.statusField.setToolTipText(Messages2.get(SettingsDialog.strings[1]));
						isStartLabel.setVisible(false);
					}
				}
				// Enable or Disable At-Start Option
				boolean isPathPresent = !this.rootField.getText().trim().equals("");
				// validatePath returns a Boolean. A null result is counted as an invalid path.
				Boolean pathState = false;
				final JLabel lblNewLabel_6 = new JLabel();
				final JLabel lblNewLabel_7 = new JLabel();
				// Both a non-blank root name and a project are required before the custom folder
				// and asset directory checks run; otherwise those controls keep their state.
				if (isPathPresent && isProject)
				{
					if (this.enableCheck.isSelected())
					{
						this.resetButton.setEnabled(true);
						this.folderField.setEnabled(true);
						this.browseButton.setEnabled(true);
						lblNewLabel_6.setVisible(true);
						// The custom folder path counts as invalid whenever its checkbox is
						// selected, even if the path was never changed.
						pathState = PathChooser.validatePath(this.folderField, lblNewLabel_6, "", "", false, false);
						if (pathState == null)
						{
							valid = false;
						}
					}
					else
					{
						lblNewLabel_6.setVisible(false);
						this.resetButton.setEnabled(false);
						this.folderField.setEnabled(false);
						this.browseButton.setEnabled(false);
					}
					lblNewLabel_7.setVisible(true);
					pathState = PathChooser.validatePath(this.dirField, lblNewLabel_7, "", "", false, false);
					// An invalid asset directory blocks OK only when it was picked with the
					// chooser (lockDirty).
					if (this.lockDirty && pathState == null)
					{
						valid = false;
					}
				}
				// The sharing and mods paths are validated on every refresh; their results block
				// OK only when the matching dirty flag is set.
				pathState = PathChooser.validatePath(this.sharingPathField, this.sharingPathIcon, "", "", false, false);
				if (this.pathDirty && pathState == null)
				{
					valid = false;
				}
				pathState = PathChooser.validatePath(this.modsPathField, this.modsPathIcon, "", "", true, false);
				if (this.overrideDirty && pathState == null)
				{
					valid = false;
				}
				this.updating = false;
			}
			// OK ends up enabled only when something changed and no blocking path was invalid.
			// During a nested call valid stays true, so changed alone decides.
			this.applyButton.setEnabled(false);
			if (this.changed && valid)
			{
				this.applyButton.setEnabled(true);
			}
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.context.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * <h1>Refresh Fields</h1>
	 * <p>
	 * Updates the title, header and path fields from the current settings.
	 * </p>
	 */
	private void refreshFields()
	{
		// Update the title and header.
		this.setTitle(Messages2.get(SettingsDialog.strings[47]));
		// The title and header are looked up again on each call, so they follow the current
		// Messages2 locale.
		this.infoLabel.setText(Messages2.get(SettingsDialog.strings[28]));
		// Paths
		final Camera camera = App.getInstance().getCamera();
		this.rootField.setText(this.settings.getRootName());
		this.modsField.setText(this.settings.getModsFolder(camera, false).toString());
		this.folderField.setText(this.settings.getCustomFolder(camera));
		this.enableCheck.setSelected(this.settings.isCustomFolderEnabled());
		this.dirField.setText(this.settings.getAssetDir(camera).toString());
		// Locked settings disable their fields here. saveSettings also skips writing the locked
		// asset directory and sharing text.
		this.dirField.setEnabled(!this.settings.isAssetDirLocked());
		this.sharingPathField.setText(this.settings.getSharingPath().toString());
		this.sharingPathField.setEnabled(!this.settings.isSharingPathLocked());
		this.sharingPathField.setToolTipText(this.sharingPathField.getText());
		this.sharingFlagCheck.setSelected(this.settings.getSharingFlag());
		this.sharingTextField.setText(this.settings.getSharingText());
		this.sharingTextField.setEnabled(!this.settings.isSharingTextLocked());
		this.modsPathField.setText(this.settings.getModsPath().toString());
		this.modsPathField.setEnabled(!this.settings.isModsPathLocked());
		this.modsPathField.setToolTipText(this.modsPathField.getText());
		// This is the point where the updating flag set by loadSettings is cleared, before the
		// state refresh.
		this.updating = false;
		this.refreshState();
	}

	/**
	 * <h1>Init Language</h1>
	 * <p>
	 * Selects the current locale's language in the language box.
	 * </p>
	 */
	private void initLanguage()
	{
		// updating is held through refreshState, so that call skips the path checks and only sets
		// the OK button from changed.
		this.updating = true;
		final Locale locale = Messages2.getLocale();
		String lang = locale.getLanguage();
		// An empty language in the current locale falls back to a default code from the string
		// table.
		if (lang.equals(""))
		{
			lang = SettingsDialog.strings[137];
		}
		this.languageBox.selectLanguage(lang);
		this.refreshState();
		this.updating = false;
	}

	/**
	 * <h1>Show Dialog</h1>
	 * <p>
	 * Displays the dialog.
	 * </p>
	 */
	public void showDialog()
	{
		// setVisible(true) registers the dialog with the application before showing it. For this
		// modal dialog the call blocks until the dialog is hidden.
		this.setVisible(true);
		this.toFront();
	}

	/**
	 * Handles keyboard events for this dialog.
	 * <p>
	 * This implementation consumes any key event it receives.
	 * </p>
	 * @param e The KeyEvent to process
	 * @return true if the key was handled, false otherwise
	 * @see KeyHandler#handleKey(KeyEvent)
	 */
	@Override
	public boolean handleKey(final KeyEvent e)
	{
		// Every key event is reported as handled, whatever key it carries.
		return true;
	}

	/**
	 * Fills the string table once when the class loads, before any constructor runs, and resets
	 * selectedTab to 0.
	 */
	static
	{
		final String[] decoded = new String[190];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// '\f' is 12, the length of the first chunk. Later chunk lengths are read from the data
		// itself.
		char chunkLength = '\f';
		int offset = -1;
		// The first block is decoded with seed 87; the second block switches to seed 10.
		int seed = 87;
		boolean lastPart = false;
		while (true)
		{
			offset++;
			// Each pass copies chunkLength characters starting at offset. The offset++ at the top
			// of the loop steps over the length character that precedes each later chunk.
			final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			// Each chunk is XOR-decoded with the seed and a seven-step key.
			int index = 0;
			do
			{
				final int mask;
				// The mask cycles through seven values by position. For example, position 8 uses
				// 45 because 8 % 7 is 1, and position 13 uses the default 14 because 13 % 7 is 6.
				switch (index % 7)
				{
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 63;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 27;
					break;
				default:
					mask = 14;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
			}
			while (++index < chars.length);
			// Entries are stored in the order they are decoded and interned. Their position in the
			// table is the index used throughout the class.
			decoded[count++] = new String(chars).intern();
			// When data remains, the character right after the chunk gives the next chunk's
			// length, and the loop continues within the same block.
			if ((offset += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}
			// Once the second block is used up, the loop ends; lastPart is what tells the two
			// blocks apart.
			if (lastPart)
			{
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0016';
			offset = -1;
			seed = 10;
			lastPart = true;
		}
		strings = decoded;
		selectedTab = 0;
	}

	/**
	 * Used by buildBindingsTab and saveSettings. Subclasses can override it to supply the context.
	 */
	protected EditorContext getContext()
	{
		return context;
	}

	/**
	 * Selects the first theme entry whose text starts with the given prefix, searching forward
	 * from index 0.
	 */
	public void selectMatch(String text)
	{
		try
		{
			// getNextMatch throws IllegalArgumentException for a null prefix or, on an empty list,
			// for start index 0; the catch below only logs it.
			int index = list.getNextMatch(text, 0, Position.Bias.Forward);
			if (index != -1)
			{
				list.setSelectedIndex(index);
				return;
			}
			// Clearing the selection makes the list listener restore lastSelectedIndex, so the
			// previous theme row is selected again.
			list.clearSelection();
		}
		catch (Exception e)
		{
			Log.log.error(e);
		}
	}

}
