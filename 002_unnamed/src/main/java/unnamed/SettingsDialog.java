package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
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
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog implements PathListener, KeyHandler {

	
	@Nullable
	private Writer pendingWriter;
	
	@NonNull
	private final JPanel contentPanel;
	@NonNull
	private final JTabbedPane tabs;
	@NonNull
	private final AppContext config;
	@NonNull
	private final Environment host;

	
	private static final long serialVersionUID = 1L;
	
	@NonNull
	private final Path originalDir;
	
	@NonNull
	private List<Callable<Boolean>> validators = new ArrayList<>();
	
	
	/** Set once the dialog has been fully built. */
	private boolean ready = false;
	
	
	/** Suppresses change tracking while the fields are being filled. */
	@Deprecated
	boolean updating = false;
	
	boolean tempDirDirty = false;
	
	boolean archiveDirDirty = false;
	boolean sharedDirDirty = false;
	
	/** Whether there are unsaved changes. */
	boolean dirty = false;
	ActionListener escapeAction = event -> requestClose();

	private JButton okButton;
	private JTextField generalField;
	private JTextField accountField;
	private JTextField dataDirField;
	private JTextField cacheDirField;
	private JCheckBox customPathBox;
	private JButton resetButton;
	private JButton browseButton;
	private JTextField sharedDirField;
	private JLabel statusLabel;
	private JPanel pathsPanel;
	private LanguageCombo languageCombo;
	private JCheckBox overrideCheck;
	private JLabel hintLabel;
	private JTextField hintDirField;
	private JCheckBox optionOne;
	private JCheckBox optionTwo;
	private JCheckBox defaultCheck;
	private JCheckBox autoUpdateCheck;
	private JLabel titleLabel;
	private JTextField tempDirField;
	private JLabel tempDirIcon;
	private JLabel tempDirTitle;
	private JTextField archiveDirField;
	private JLabel archiveDirIcon;
	private JLabel archiveDirTitle;
	private JPanel radioPanel;
	private PathChooserPanel pathChooser;
	private String initialLanguageTag = ThemeManager.defaultThemeName;
	private JTextField profileField;
	private JLabel infoLabel;
	private JRadioButton radioSmall;
	private JRadioButton radioMedium;
	private JRadioButton radioLarge;
	private JLabel noteLabel;
	private JPanel advancedPanel;
	
	/**
	 * Gets the host environment.
	 *
	 * @return the host environment
	 */
	protected Environment getContext() {
		return (this.host);
	}
	
	public void selectMatchingItem(String key) {
		String executionContext = SettingsDialog2.getActiveId();
		try {
			int item = categoryList.getNextMatch(key, 0, Position.Bias.Forward);
			if (item != -1) {
				categoryList.setSelectedIndex(item);
				if (executionContext != null) {
					return;
				}
			}
			categoryList.clearSelection();
		} catch (Exception e) {
			Log2.logger.error(e);
		}
	}
	
	
	/**
	 * Update state.
	 */
	public void updateState() {
		boolean valid = true;
		boolean licensed = false;
		String executionContext = SettingsDialog2.getActiveId();
		if (this.ready) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.host.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Log2.trace(strings[122]);
			if (!this.updating) {
				this.updating = true;
				license:
				if (this.accountField.getText().trim() != "") {
					final ActivationConfig ok = AppContext3.getInstance().get(ActivationConfig.class);
					JLabel loadLabel = new JLabel();
					JLabel clock = new JLabel();
					if (ok != null) {
						loadLabel.setIcon(IconLoader.load(strings[8], strings[179], 14));
						loadLabel.setToolTipText(Localizer.text(strings[153]));
						String tierAndLevel = ok.getTier() + strings[27] + ok.getLevel();
						this.statusLabel.setText(tierAndLevel);
						this.statusLabel.setToolTipText(null);
						this.accountField.setToolTipText(null);
						clock.setVisible(true);
						String licenseTooltip = ProjectTooltips.describe(ok);
						clock.setToolTipText(licenseTooltip);
						licensed = true;
						if (executionContext != null) {
							break license;
						}
					}
					loadLabel.setIcon(IconLoader.load(strings[8], strings[45], 14));
					loadLabel.setToolTipText(Localizer.text(strings[113]));
					this.statusLabel.setForeground(java.awt.Color.RED);
					this.statusLabel.setToolTipText(Localizer.text(strings[48]));
					this.accountField.setForeground(java.awt.Color.RED);
					this.accountField.setToolTipText(Localizer.text(strings[48]));
					clock.setVisible(false);
				}
				
				boolean generalSet = !this.generalField.getText().trim().equals("");
				
				final boolean newCacheValid = false;

				JLabel sharedIcon = new JLabel();
				JLabel tempIcon = new JLabel();
			
				if (generalSet && licensed) {
					customPath:
					{
						if (this.customPathBox.isSelected()) {
							this.resetButton.setEnabled(true);
							this.cacheDirField.setEnabled(true);
							this.browseButton.setEnabled(true);
							sharedIcon.setVisible(true);
							
							if (PathChooserPanel.validateField(this.cacheDirField, sharedIcon, "", "", false, false) != null) {
								break customPath;
							}
							valid = false;
							if (executionContext != null) {
								break customPath;
							}
						}
						sharedIcon.setVisible(false);
						this.resetButton.setEnabled(false);
						this.cacheDirField.setEnabled(false);
						this.browseButton.setEnabled(false);
					}
					tempIcon.setVisible(true);
					Boolean newTempValid1 = PathChooserPanel.validateField(this.sharedDirField, tempIcon, "", "", false, false);
					if (this.sharedDirDirty && newTempValid1 == null) {
						valid = false;
					}
				}
				Boolean newValid = PathChooserPanel.validateField(this.tempDirField, this.tempDirIcon, "", "", false, false);
				if (this.tempDirDirty && newValid == null) {
					valid = false;
				}
				Boolean newSHaredValid = PathChooserPanel.validateField(this.archiveDirField, this.archiveDirIcon, "", "", true, false);
				if (this.archiveDirDirty && newSHaredValid == null) {
					valid = false;
				}
				this.updating = false;
			}
			
			this.okButton.setEnabled(false);
			if (this.dirty & valid ) {
				this.okButton.setEnabled(true);
			}
			
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.host.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						
		}
	}
	
	
	
	
	private MouseOptionsPanel createBindingsTab() {
		final MouseOptionsPanel bindingPanel = new MouseOptionsPanel(this.getContext(), this::markDirty);
		
		this.validators.add(bindingPanel::trySave);
		
		return (bindingPanel);
	}
	
	public boolean validateAll() {
		String executionContext = SettingsDialog2.getActiveId();
		for (final Callable<Boolean> validator : this.validators)
			try {
				if (!Boolean.TRUE.equals(validator.call()))
					return false;
			} catch (final Exception e) {
				Log2.logger.error(Log2.stackTrace(e));
				return (false);
			}
		
		
		return true;
	}
	
	
	
	
	private JButton createButtonBar(String fontName) {
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setBounds(0, 513, 589, 37);
		
		JButton okButton = new JButton(Localizer.text(strings[16]));
		okButton.setIcon(IconLoader.load(strings[8], strings[179], 24));
		okButton.setFont(new Font(fontName, Font.BOLD, 11));
		okButton.addActionListener(e -> {
					finish(true);
				}
				);
		
		JButton cancelButton = new JButton(Localizer.text(strings[180]));
		cancelButton.addActionListener(e -> {
					requestClose();
				}
				);
		
		buttonPanel.setLayout(new MigLayout("", strings[50], strings[134]));
		cancelButton.setIcon(IconLoader.load(strings[8], strings[137], 24));
		cancelButton.setActionCommand(strings[39]);
		buttonPanel.add(cancelButton, strings[172]);
		okButton.setActionCommand(strings[154]);
		buttonPanel.add(okButton, strings[143]);
		this.getRootPane().setDefaultButton(okButton);
		this.getContentPane().add(buttonPanel, strings[161]);
		
		return ((okButton));
	}
	
	private JPanel createGeneralTab(String fontForSans) {
		
		this.pathsPanel = new JPanel();
		this.pathsPanel.setPreferredSize(new Dimension(503, 90));
		JLabel lblProgramPaths = new JLabel(Localizer.text(strings[37]));
		
		lblProgramPaths.setOpaque(true);
		lblProgramPaths.setFont(lblProgramPaths.getFont().deriveFont(Font.ITALIC | Font.BOLD));
		
		JPanel generalTab = new JPanel();
		generalTab.setLayout(new MigLayout("", strings[1], strings[110]));
		
		Border paneLabel = BorderFactory.createEtchedBorder();
		LabelledBorder generalPanelBorder = new LabelledBorder(lblProgramPaths, this.pathsPanel, paneLabel);
		
		this.pathsPanel.setBorder(generalPanelBorder);
		generalTab.add(this.pathsPanel, strings[47]);
		this.pathsPanel.setLayout(new MigLayout("", strings[178], strings[23]));
		
		JLabel projectLabel = new JLabel(Localizer.text(strings[98]));
		projectLabel.setToolTipText(Localizer.text(strings[136]));
		this.pathsPanel.add(projectLabel, strings[96]);
		projectLabel.setFont(new Font(fontForSans, Font.ITALIC, 11));
		
		this.dataDirField = new JTextField();
		this.pathsPanel.add((Component) this.dataDirField, strings[90]);
		
		this.dataDirField.setEnabled(false);
		this.dataDirField.setEditable(false);
		this.dataDirField.setToolTipText(Localizer.text(strings[75]));
		this.dataDirField.setFont(new Font(fontForSans, Font.PLAIN, 11));
		this.dataDirField.setColumns(10);
		this.dataDirField.setBorder(BorderFactory.createCompoundBorder(this.dataDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		
		this.customPathBox = new JCheckBox(Localizer.text(strings[43]));
		this.customPathBox.setEnabled(false);
		this.pathsPanel.add(this.customPathBox, strings[85]);
		this.customPathBox.addActionListener(event -> {
					if (!this.updating) {
						
							this.dirty = true;
							this.updateState();
						
					}
				}
				);
		String tipText = Localizer.text(strings[12]);
		String tipPrefix = strings[40];
		String tipSuffix = strings[31];
		String toolTip = tipPrefix + tipText + tipSuffix;
		this.customPathBox.setToolTipText(toolTip);
		this.customPathBox.setFont(new Font(fontForSans, Font.PLAIN, 11));
		
		this.cacheDirField = new JTextField();
		this.cacheDirField.setToolTipText(Localizer.text(strings[111]));
		this.cacheDirField.addKeyListener(new DirFieldKeyListener(this));
		this.pathsPanel.add((Component) this.cacheDirField, strings[173]);
		this.cacheDirField.setEnabled(false);
		this.cacheDirField.setFont(new Font(fontForSans, Font.PLAIN, 11));
		this.cacheDirField.setColumns(10);
		this.cacheDirField.setBorder(BorderFactory.createCompoundBorder(this.cacheDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		
		this.browseButton = new JButton("");
		this.browseButton.setIcon(IconLoader.load(strings[8], strings[59], 24));
		this.pathsPanel.add(this.browseButton, strings[94]);
		this.browseButton.addActionListener(event -> {
					File fCurrDir = new File(this.cacheDirField.getText());
					final PathFileChooser cacheDirFileDialog = new PathFileChooser();
					cacheDirFileDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
					cacheDirFileDialog.setCurrentDirectory(fCurrDir.getAbsoluteFile());
					cacheDirFileDialog.setSelectedFile(fCurrDir.getAbsoluteFile());
					cacheDirFileDialog.setDialogTitle(Localizer.text(strings[167]));
					cacheDirFileDialog.setApproveButtonText(Localizer.text(strings[73]));
					int result = cacheDirFileDialog.showOpenDialog(this);
					this.requestFocus();
					File dir1 = null;
					switch (result) {
						case JFileChooser.APPROVE_OPTION:
						
							if (cacheDirFileDialog.getSelectedFile() != null) {
								if (cacheDirFileDialog.getSelectedFile().exists()) {
									dir1 = cacheDirFileDialog.getSelectedFile();
								} else {
									dir1 = new File(cacheDirFileDialog.getSelectedFile().getParent());
								}
								
									this.dirty = true;
									this.cacheDirField.setText(dir1.getAbsolutePath());
									this.cacheDirField.setToolTipText(this.cacheDirField.getText());
														
							}
							break;
						
					}
					cacheDirFileDialog.removeAll();
				}
				);
		
		this.browseButton.setEnabled(false);
		
		this.sharedDirField = new JTextField();
		this.sharedDirField.addKeyListener(new TempFieldKeyListener(this));
		JLabel lblShared = new JLabel(Localizer.text(strings[6]));
		this.pathsPanel.add(lblShared, strings[72]);
		lblShared.setToolTipText(null);
		lblShared.setFont(new Font(fontForSans, Font.ITALIC, 11));
		this.pathsPanel.add((Component) this.sharedDirField, strings[125]);
		
		this.sharedDirField.setToolTipText(Localizer.text(strings[7]));
		this.sharedDirField.setFont(new Font(fontForSans, Font.PLAIN, 11));
		this.sharedDirField.setColumns(10);
		this.sharedDirField.setBorder(BorderFactory.createCompoundBorder(this.sharedDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		
		JLabel sharedIcon = new JLabel("");
		sharedIcon.setIcon(IconLoader.load(strings[8], strings[179], 14));
		sharedIcon.setHorizontalAlignment(SwingConstants.CENTER);
		sharedIcon.setFont(new Font(fontForSans, Font.PLAIN, 11));
		this.pathsPanel.add(sharedIcon, strings[54]);
		
		JLabel tempIcon = new JLabel("");
		tempIcon.setIcon(IconLoader.load(strings[8], strings[179], 14));
		tempIcon.setHorizontalAlignment(SwingConstants.CENTER);
		tempIcon.setFont(new Font(fontForSans, Font.PLAIN, 11));
		this.pathsPanel.add(tempIcon, strings[181]);
		
		JLabel archiveIcon = new JLabel("");
		archiveIcon.setIcon(IconLoader.load(strings[8], strings[179], 14));
		archiveIcon.setHorizontalAlignment(SwingConstants.CENTER);
		archiveIcon.setFont(new Font(fontForSans, Font.PLAIN, 11));
		this.pathsPanel.add(archiveIcon, strings[161]);
		
		JButton sharedBrowseButton = new JButton();
		sharedBrowseButton.setIcon(IconLoader.load(strings[8], strings[59], 24));
		sharedBrowseButton.setMaximumSize(new Dimension(30, 30));
		sharedBrowseButton.setEnabled(!this.config.isSharedDirLocked());
		
		this.pathsPanel.add(sharedBrowseButton, strings[126]);
		
			this.resetButton = new JButton(Localizer.text(strings[147]));
			this.pathsPanel.add(this.resetButton, strings[133]);
			this.resetButton.setEnabled(false);
	
		sharedBrowseButton.addActionListener(event -> {
					
					File fCurrDir = new File(this.sharedDirField.getText());
					final PathFileChooser sharedDirChooser = new PathFileChooser();
					sharedDirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
					sharedDirChooser.setCurrentDirectory(fCurrDir.getAbsoluteFile());
					sharedDirChooser.setSelectedFile(fCurrDir.getAbsoluteFile());
					sharedDirChooser.setDialogTitle(Localizer.text(strings[38]));
					sharedDirChooser.setApproveButtonText(Localizer.text(strings[116]));
					int result = sharedDirChooser.showOpenDialog(this);
					this.requestFocus();
					File dir1 = null;
					switch (result) {
						case JFileChooser.APPROVE_OPTION:
							if (sharedDirChooser.getSelectedFile() != null) {
								if (sharedDirChooser.getSelectedFile().exists()) {
									dir1 = sharedDirChooser.getSelectedFile();
								} else {
									dir1 = new File(sharedDirChooser.getSelectedFile().getParent());
								}
								this.dirty = true;
								this.sharedDirDirty = true;
								this.sharedDirField.setText(dir1.getAbsolutePath());
								this.sharedDirField.setToolTipText(this.sharedDirField.getText());
							}
							break;
						
					}
					sharedDirChooser.removeAll();
				}
				);
		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		generalTab.add(panel, strings[161]);
		panel.setLayout(new MigLayout("", strings[92], strings[148]));
		
		JLabel statusIcon = new JLabel("");
		panel.add(statusIcon, strings[174]);
		statusIcon.setIcon(IconLoader.load(strings[8], strings[91], 24));
		statusIcon.setHorizontalAlignment(SwingConstants.CENTER);
		
		statusIcon.setFont(new Font(fontForSans, Font.PLAIN, 11));
		
		this.statusLabel = new JLabel(strings[104]);
		panel.add(this.statusLabel, strings[79]);
		
		this.statusLabel.setFont(new Font(fontForSans, Font.BOLD, 11));
		
		JLabel clock = new JLabel("");
		panel.add(clock, strings[66]);
		clock.setIcon(IconLoader.load(strings[8], strings[179], 14));
		clock.setHorizontalAlignment(SwingConstants.CENTER);
		clock.setFont(new Font(fontForSans, Font.PLAIN, 11));
		
		this.accountField = new JTextField("");
		panel.add((Component) this.accountField, strings[152]);
		
		this.accountField.setEnabled(false);
		this.accountField.setEditable(false);
		
		this.accountField.setFont(new Font(fontForSans, Font.PLAIN, 11));
		this.accountField.setColumns(10);
		this.accountField.setBorder(BorderFactory.createCompoundBorder(this.accountField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		
		CameraSolver solver = AppContext3.getInstance().getSolver();
		String folderChooser = Messages.format(strings[131], new Object[0]);
		
		this.pathChooser = new PathChooserPanel(this, this.config.getDefaultPath(), solver.getRootPath(), folderChooser, "", strings[189], true, true, false);
		panel.add(this.pathChooser, strings[55]);
		
		DocumentBinder.setTreeEnabled(this.pathChooser, false);
		
		JPanel projectPanel = new JPanel();
		projectPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		generalTab.add(projectPanel, strings[172]);
		projectPanel.setLayout(new MigLayout("", strings[117], strings[158]));
		
		this.titleLabel = new JLabel("");
		projectPanel.add(this.titleLabel, strings[13]);
		this.titleLabel.setFont(new Font(fontForSans, Font.PLAIN, 11));
		JLabel projectTitle = new JLabel(Localizer.text(strings[18]));
		
		projectPanel.add(projectTitle, strings[118]);
		projectTitle.setFont(new Font(fontForSans, Font.PLAIN, 11));
		
		this.generalField = new JTextField();
		projectPanel.add((Component) this.generalField, strings[64]);
		
		this.generalField.setEditable(false);
		
		this.generalField.setToolTipText(Localizer.text(strings[60]));
		this.generalField.setFont(new Font(fontForSans, Font.BOLD, 14));
		this.generalField.setColumns(10);
		JTextField releaseField = new JTextField();
		projectPanel.add((Component) releaseField, strings[162]);
		
		releaseField.setEditable(false);
		releaseField.setEnabled(false);
		releaseField.setColumns(10);
		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[58]), Localizer.text(strings[119]), TitledBorder.LEADING, TitledBorder.TOP, null));
		optionsPanel.setLayout(new MigLayout(strings[44], strings[34], strings[166]));
		
		this.optionOne = new JCheckBox(Localizer.text(strings[171]));
		this.optionOne.setEnabled(false);
		this.optionOne.addActionListener(event -> {
					this.markDirty();
				}
				);
		optionsPanel.add(this.optionOne, strings[107]);
		
		this.optionTwo = new JCheckBox(Localizer.text(strings[184]));
		this.optionTwo.setEnabled(false);
		this.optionTwo.addActionListener(event -> {
					this.markDirty();
				}
				);
		this.optionTwo.setSelected(false);
		
		optionsPanel.add(this.optionTwo, strings[101]);
		generalTab.add(optionsPanel, strings[86]);
		
		return generalTab ;
	}
	
	
	
	
	private Component createSharingTab(String systemOutEncodingUTF8) {
		
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[87], strings[0]));
		
		JPanel panel_2 = new JPanel();
		panel_2.setPreferredSize(new Dimension(503, 90));
		panel_2.setBounds(3, 339, 581, 119);
		
		JLabel lblArchive = new JLabel(Localizer.text(strings[15]));
		
		lblArchive.setOpaque(true);
		lblArchive.setFont(lblArchive.getFont().deriveFont(Font.ITALIC | Font.BOLD));
		panel_2.setBorder(new LabelledBorder(lblArchive, panel_2, BorderFactory.createEtchedBorder()));
		panel.add(panel_2, strings[88]);
		panel_2.setLayout(new MigLayout(strings[123], strings[163], strings[168]));
		
		this.tempDirTitle = new JLabel(Localizer.text(strings[183]));
		this.tempDirTitle.setToolTipText(strings[132]);
		this.tempDirTitle.setFont(new Font(systemOutEncodingUTF8, Font.ITALIC, 11));
		panel_2.add(this.tempDirTitle, strings[100]);
		
		this.tempDirIcon = new JLabel("");
		this.tempDirIcon.setIcon(IconLoader.load(strings[89], strings[159], 14));
		this.tempDirIcon.setHorizontalAlignment(SwingConstants.CENTER);
		this.tempDirIcon.setFont(new Font(systemOutEncodingUTF8, Font.PLAIN, 11));
		panel_2.add(this.tempDirIcon, strings[24]);
		
		this.tempDirField = new JTextField();
		this.tempDirField.addKeyListener(new CacheFieldKeyListener(this));
		this.tempDirField.setFont(new Font(systemOutEncodingUTF8, Font.PLAIN, 11));
		this.tempDirField.setColumns(10);
		this.tempDirField.setBorder(BorderFactory.createCompoundBorder(this.sharedDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		panel_2.add((Component) this.tempDirField, strings[42]);
		
		JButton cacheDirChooser = new JButton("");
		panel_2.add(cacheDirChooser, strings[138]);
		cacheDirChooser.setMaximumSize(new Dimension(30, 30));
		cacheDirChooser.setIcon(IconLoader.load(strings[8], strings[35], 24));
		cacheDirChooser.setEnabled(!this.config.isTempDirLocked());
		
		cacheDirChooser.addActionListener(ae -> {
					
					this.host.getEventBus().closePopups();
					File fCurrDir = new File(this.tempDirField.getText());
					final Messages m2 = new Messages(strings[57]);
					File f = FileChooserFactory.choose(FileDialogMode.OPEN_ONE, fCurrDir, m2);
					
					this.requestFocus();
					if (f != null) {
						if (!f.exists()) {
							f = f.getParentFile();
						}
							
							this.tempDirField.setText(f.getAbsolutePath());
							
								this.dirty = true;
								this.tempDirDirty = true;
								this.updateState();
							
						
					}
				}
				);
		JPanel panel_3 = new JPanel();
		
		panel_2.add(panel_3, strings[19]);
		panel_3.setLayout(new MigLayout(strings[44], strings[95], strings[164]));
		
		this.overrideCheck = new JCheckBox(Localizer.text(strings[2]));
		this.overrideCheck.setEnabled(false);
		
		panel_3.add(this.overrideCheck, strings[169]);
		
		this.hintLabel = new JLabel(Localizer.text(strings[65]));
		panel_3.add(this.hintLabel, strings[175]);
		
		this.hintDirField = new JTextField();
		this.hintDirField.addKeyListener(new DataFieldKeyListener(this));
		
		panel_3.add((Component) this.hintDirField, strings[69]);
		this.hintDirField.setColumns(10);
		
		JPanel panel_1 = new JPanel();
		panel_1.setPreferredSize(new Dimension(503, 90));
		panel_1.setBounds(3, 339, 581, 119);
		
		JLabel lblMaterials = new JLabel(Localizer.text(strings[76]));
		
		lblMaterials.setOpaque(true);
		lblMaterials.setFont(lblMaterials.getFont().deriveFont(Font.ITALIC | Font.BOLD));
		panel_1.setBorder(new LabelledBorder(lblMaterials, panel_1, BorderFactory.createEtchedBorder()));
		panel.add(panel_1, strings[77]);
		panel_1.setLayout(new MigLayout(strings[44], strings[51], strings[52]));
		
		this.archiveDirTitle = new JLabel(Localizer.text(strings[128]));
		this.archiveDirTitle.setToolTipText(strings[78]);
		this.archiveDirTitle.setFont(new Font(systemOutEncodingUTF8, Font.ITALIC, 11));
		panel_1.add(this.archiveDirTitle, strings[130]);
		
		this.archiveDirIcon = new JLabel();
		this.archiveDirIcon.setIcon(IconLoader.load(strings[8], strings[179], 14));
		this.archiveDirIcon.setHorizontalAlignment(SwingConstants.CENTER);
		panel_1.add(this.archiveDirIcon, strings[176]);
		
		this.archiveDirField = new JTextField();
		this.archiveDirField.addKeyListener(new ArchiveFieldKeyListener(this));
		
		this.archiveDirField.setFont(new Font(systemOutEncodingUTF8, Font.PLAIN, 11));
		this.archiveDirField.setColumns(10);
		this.archiveDirField.setBorder(BorderFactory.createCompoundBorder(this.sharedDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		panel_1.add((Component) this.archiveDirField, strings[162]);
		
		JButton archiveDirChooser = new JButton("");
		panel_1.add(archiveDirChooser, strings[151]);
		archiveDirChooser.setMaximumSize(new Dimension(30, 30));
		
		archiveDirChooser.setIcon(IconLoader.load(strings[8], strings[59], 24));
		archiveDirChooser.setEnabled(!this.config.isArchiveDirLocked());
		
		final AppContext2 parms = AppContext2.getInstance();
		ProjectSession p = parms.getSession();
		if (p != null) {
			final JLabel lblLock = new JLabel(Localizer.text(strings[142]));
			panel_1.add(lblLock, strings[3]);
			
			this.profileField = new JTextField();
			this.profileField.setEditable(false);
			this.profileField.setText(parms.getWriter().getTarget().getLocation().toString());
			panel_1.add((Component) this.profileField, strings[62]);
			this.profileField.setColumns(10);
		}
		
		archiveDirChooser.addActionListener(ae -> {
					
					this.host.getEventBus().closePopups();
					File fCurrDir = new File(this.archiveDirField.getText());
					final Messages m2 = new Messages(strings[127]);
					File f = FileChooserFactory.choose(FileDialogMode.OPEN_ONE, fCurrDir, m2);
					
					this.requestFocus();
					if (f != null) {
						if (!f.exists()) {
							f = f.getParentFile();
						}
						this.archiveDirField.setText(f.getAbsolutePath());
					}
					this.dirty = true;
					this.archiveDirDirty = true;
					this.updateState();
				}
				);
		
		return (panel);
	}
	
	private Component createInterfaceTab(String systemOutEncodingUTF8) {
		final JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[103], strings[93]));
		this.buildSettingsContent(panel, systemOutEncodingUTF8);
		this.buildAdvancedSection(panel);
		
		return (panel);
	}

	protected void buildAdvancedSection(final JPanel panel) {
		this.createAdvancedPanel(panel);
		this.initAutoUpdateCheck();
	}

	protected void createAdvancedPanel(final JPanel panel) {
		this.advancedPanel = new JPanel();
		panel.add(this.advancedPanel, strings[156]);
		this.advancedPanel.setLayout(new MigLayout("", strings[4], strings[71]));
		final TitledBorder advancedBorder = DocumentBinder.createTitledBorder(strings[149], Color.GRAY, 2,
				new Font(strings[109], Font.BOLD, 14));
		this.advancedPanel.setBorder(advancedBorder);
	}

	protected void selectRadioFromConfig() {
		String executionContext = SettingsDialog2.getActiveId();
		if (this.host.getComponentSize() == 16) {
			this.radioSmall.setSelected(true);
			if (executionContext != null) {
				return;
			}
		}
		if (this.host.getComponentSize() == 48) {
			this.radioLarge.setSelected(true);
			if (executionContext != null) {
				return;
			}
		}
		this.radioMedium.setSelected(true);
	}

	protected void initRadioButtons() {
		final ButtonGroup sizeGroup = new ButtonGroup();

		this.radioSmall = new JRadioButton(Localizer.text(strings[82]));
		this.radioPanel.add(this.radioSmall, strings[106]);

		this.radioMedium = new JRadioButton(Localizer.text(strings[17]));
		this.radioPanel.add(this.radioMedium, strings[70]);

		this.radioLarge = new JRadioButton(Localizer.text(strings[160]));
		this.radioPanel.add(this.radioLarge, strings[5]);

		sizeGroup.add(this.radioSmall);
		sizeGroup.add(this.radioMedium);
		sizeGroup.add(this.radioLarge);

		this.radioSmall.addActionListener(this::onRadioChanged);
		this.radioMedium.addActionListener(this::onRadioChanged);
		this.radioLarge.addActionListener(this::onRadioChanged);

		this.selectRadioFromConfig();
	}

	protected void initDefaultCheckBox() {
		this.defaultCheck = new JCheckBox(Localizer.text(strings[46]));
		this.defaultCheck.setEnabled(false);
		this.defaultCheck.setSelected(true);
		this.radioPanel.add(this.defaultCheck, strings[28]);
	}

	protected void initTooltipCheckBox() {
		final JCheckBox tooltipCheck = new JCheckBox(Localizer.text(strings[182]));
		tooltipCheck.addActionListener(this.createTooltipListener(tooltipCheck));
		tooltipCheck.setSelected(true);
		this.radioPanel.add(tooltipCheck, strings[14]);
	}

	protected void initInfoLabel() {
		this.infoLabel = new JLabel(Localizer.text(strings[145]));
		this.radioPanel.add(this.infoLabel, strings[102]);
	}

	protected void initAutoUpdateCheck() {
		this.autoUpdateCheck = new JCheckBox(Localizer.text(strings[146]));
		this.autoUpdateCheck.addActionListener(this.createUpdateListener());
		this.autoUpdateCheck.setSelected(this.config.isAutoUpdate());
		this.advancedPanel.add(this.autoUpdateCheck, strings[120]);
	}

	private ActionListener createUpdateListener() {
		return event -> {
			this.markDirty();
		};
	}

	protected ActionListener createTooltipListener(final JCheckBox chkShowTooltips) {
		return event -> {
			this.markDirty();
			ToolTipManager.sharedInstance().setEnabled(chkShowTooltips.isSelected());
		};
	}

	protected void buildSettingsContent(final JPanel panel, final String systemOutEncodingUTF8) {
		this.createListPanel(panel);
		this.initListLabel();
		this.initLanguageCombo();
		this.initTooltipCheckBox();
		this.initDefaultCheckBox();
		this.buildList(systemOutEncodingUTF8);
		this.initInfoLabel();
		this.initRadioButtons();
	}

	protected void createListPanel(final JPanel panel) {
		this.radioPanel = new JPanel();
		panel.add(this.radioPanel, strings[155]);
		this.radioPanel.setLayout(new MigLayout("", strings[99], strings[170]));
		final TitledBorder borderThemeTitle = DocumentBinder.createTitledBorder(strings[105], Color.GRAY,
				2, new Font(strings[188], Font.BOLD, 14));
		this.radioPanel.setBorder(borderThemeTitle);
	}

	protected void initLanguageCombo() {
		this.languageCombo = new LanguageCombo();
		this.languageCombo.addActionListener(this.createLanguageListener());
		this.radioPanel.add(this.languageCombo, strings[63]);
	}

	protected void initListLabel() {
		final JLabel lblTheme = new JLabel(Localizer.text(strings[74]));
		this.radioPanel.add(lblTheme, strings[84]);
	}

	protected ActionListener createLanguageListener() {
		return event -> {
			if (!this.ready) {
				return;
			}

			final String tag = this.languageCombo.getSelectedLanguage();
			this.currentLanguage = tag;

			final Locale locale = new Locale.Builder().setLanguage(tag).build();

			Localizer.setLocale(locale);
			LocaleManager.setLocale(locale);

			final String message = Localizer.text(strings[68]);
			CollectionUtil.reset();
			JOptionPane.showMessageDialog(this, message, Localizer.text(strings[112]), JOptionPane.INFORMATION_MESSAGE);

			this.markDirty();
			this.applyLanguage();
		};
	}

	/** The theme list. */
	protected JList<?> categoryList = null;

	/** The last selected index. */
	protected int lastSelectedIndex = 0;

	/** The selection listener. */
	protected ListSelectionListener selectionListener = null;

	protected void buildList(final String systemOutEncodingUTF8) {
		this.createListTitle();
		this.createList(systemOutEncodingUTF8);
	}

	protected void createList(final String systemOutEncodingUTF8) {
		this.categoryList = new JList<Object>(ThemeManager.themeTitles);
		this.categoryList.setFont(new Font(systemOutEncodingUTF8, Font.PLAIN, 12));
		this.categoryList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.categoryList.setSelectedIndex(0);
		this.categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.selectionListener = this.createSelectionListener();
		this.categoryList.addListSelectionListener(this.selectionListener);

		this.radioPanel.add(this.categoryList, strings[141]);
	}

	protected void createListTitle() {
		final JLabel lblWindowTitle = new JLabel(Localizer.text(strings[115]));
		this.radioPanel.add(lblWindowTitle, strings[22]);
	}

	
	protected ListSelectionListener createSelectionListener() {
		return event -> {
					String progress = SettingsDialog2.getActiveId();
			if (event.getValueIsAdjusting()) {
				return;
			}

			if (!this.updating) {
				this.dirty = true;
			}

			if (this.categoryList.getSelectedIndex() != -1) {

				if (this.lastSelectedIndex == this.categoryList.getSelectedIndex()) {
					return;
				}

				this.markDirty();
				this.lastSelectedIndex = this.categoryList.getSelectedIndex();

				SwingUtilities.invokeLater(this::refreshLookAndFeel);
				if (progress != null) {
				return;
			}
			}
			this.categoryList.setSelectedIndex(this.lastSelectedIndex);
		};
	}

	private JPanel createSystemTab() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(strings[10]), Localizer.text(strings[11]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new LayoutBuilder().columns(strings[29]).rows(strings[177]).build());
		
		JRadioButton activeOption = new JRadioButton(Localizer.text(strings[67]));
		activeOption.setSelected(true);
		panel.add(activeOption, strings[33]);
		
		JRadioButton inactiveOption = new JRadioButton(Localizer.text(strings[56]));
		inactiveOption.setEnabled(false);
		panel.add(inactiveOption, strings[53]);
		
		panel.add(new JLabel(Localizer.text(strings[108])), strings[135]);
		panel.add(new JLabel(strings[25]), strings[150]);
		
		JTextField firstValueField = new JTextField();
		firstValueField.setEnabled(false);
		firstValueField.setText("");
		firstValueField.setHorizontalAlignment(SwingConstants.RIGHT);
		firstValueField.setColumns(10);
		panel.add(firstValueField, strings[41]);
		
		panel.add(new JLabel(strings[97]), strings[20]);
		
		JTextField secondValueField = new JTextField();
		secondValueField.setEnabled(false);
		secondValueField.setText("");
		secondValueField.setHorizontalAlignment(SwingConstants.RIGHT);
		secondValueField.setColumns(10);
		panel.add(secondValueField, strings[30]);
		
		panel.add(new JLabel(strings[124]), strings[121]);
		
		JTextField thirdValueField = new JTextField();
		thirdValueField.setEnabled(false);
		thirdValueField.setText("");
		thirdValueField.setHorizontalAlignment(SwingConstants.RIGHT);
		thirdValueField.setColumns(10);
		panel.add(thirdValueField, strings[32]);
		
		JCheckBox disabledCheck = new JCheckBox(Localizer.text(strings[165]));
		disabledCheck.setEnabled(false);
		panel.add(disabledCheck, strings[186]);
		
		panel.add(new SystemInfoPanel(), strings[144]);
		return panel;
	}

	public void onRadioChanged(final ActionEvent event) {
		
		String executionContext = SettingsDialog2.getActiveId();
		sizeChange:
		{
			if (this.radioLarge.isSelected()) {
				if (this.host.getComponentSize() == 48) {
					return;
				}
				this.host.setComponentSize(48);
				if (executionContext != null) {
					break sizeChange;
				}
			}

			if (this.radioSmall.isSelected()) {
				if (this.host.getComponentSize() == 16) {
					return;
				}
				this.host.setComponentSize(16);
				if (executionContext != null) {
					break sizeChange;
				}
			}

			
			if (this.host.getComponentSize() == 32) {
				return;
			}
			this.host.setComponentSize(32);
		}
		
		AppContext.storeComponentSize(this.host.getComponentSize());
		this.host.updateIcons();
		this.host.updateFonts();

		String currentThemeName = ThemeManager.getThemeName();
		final int systemIndex = 8;

		ThemeManager.setThemeByName(ThemeManager.themeNames[systemIndex]);
		ThemeManager.setThemeByName(currentThemeName);
		this.host.revalidateAll();
		SwingUtilities.updateComponentTreeUI(this.host.getMainFrame());

		this.markDirty();
	}

	
	
	
	@Override
	public void dispose() {
		this.host.getEventBus().unregister(this);
		super.dispose();
	}

	@Override
	public void setVisible(final boolean show) {
		String progress = SettingsDialog2.getActiveId();
		if (show) {
			this.host.getEventBus().register(this);
			if (progress == null) {
				this.host.getEventBus().unregister(this);
			}
		}
		else {
			this.host.getEventBus().unregister(this);
		}
		super.setVisible(show);
	}
	
	
	
	
	public void markDirty() {
		if (this.updating) {
			return;
		}

		this.dirty = true;
		if (this.okButton != null) {
			this.okButton.setEnabled(true);
		}
	}

	public void loadSettings() {
		this.updating = true;
		try {
			final CameraSolver solver = AppContext3.getInstance().getSolver();
			this.dirty = false;
			this.tempDirDirty = false;
			this.sharedDirDirty = false;
			this.okButton.setEnabled(false);
			if (this.savedPath.isEmpty()) {
				this.savedPath = AppContext.getSavedLanguage();
			}
			this.currentLanguage = this.savedPath;
			this.cacheDirField.setText(this.config.getCacheDir(solver));
			this.cacheDirField.setToolTipText(this.cacheDirField.getText());
			this.customPathBox.setSelected(this.config.isCustomPath());
			this.sharedDirField.setText(this.config.getSharedDir(solver).toString());
			this.sharedDirField.setToolTipText(this.sharedDirField.getText());
			final Profile profile = ProfileManager.getActive();
			this.pathChooser.setPath(profile.getDirectory().toString());
			String hintDir = this.config.getHintDir();
			if (hintDir.isEmpty()) {
				hintDir = this.config.getProjectName();
			}
			this.hintDirField.setText(hintDir);
			this.optionOne.setSelected(false);
			this.optionTwo.setSelected(false);
		} catch (final Exception e) {
			Log2.logger.error(Log2.stackTrace(e));
		}
		this.loadFields();
	}

	
private void loadFields() {
		
		this.setTitle(Localizer.text(strings[139]));
		this.titleLabel.setText(Localizer.text(strings[21]));
		
		CameraSolver solver = AppContext3.getInstance().getSolver();
		this.generalField.setText(this.config.getProjectName());
		this.dataDirField.setText(this.config.getDataDir(solver, false).toString());
		this.cacheDirField.setText(this.config.getCacheDir(solver));
		this.customPathBox.setSelected(this.config.isCustomPath());
		this.sharedDirField.setText(this.config.getSharedDir(solver).toString());
		this.sharedDirField.setEnabled(!this.config.isSharedDirLocked());
		this.tempDirField.setText(this.config.getTempDir().toString());
		this.tempDirField.setEnabled(!this.config.isTempDirLocked());
		this.tempDirField.setToolTipText(this.tempDirField.getText());
		
		this.overrideCheck.setSelected(this.config.isOverride());
		this.hintDirField.setText(this.config.getHintDir());
		this.hintDirField.setEnabled(!this.config.isHintDirLocked());
		
		this.archiveDirField.setText(this.config.getArchiveDir().toString());
		this.archiveDirField.setEnabled(!this.config.isArchiveDirLocked());
		this.archiveDirField.setToolTipText(this.archiveDirField.getText());
		
		
		this.updating = false;
		
		this.updateState();
	}
	
	
	
	

	/** The saved language. */
	private String savedPath = "";

	/** The current language. */
	public String currentLanguage = "";

	private void applyLanguage() {
		
		this.updating = true;
		String language = Localizer.getLocale().getLanguage();
		
		
		if(language.equals("")) {
			language = strings[49];
		}
		this.languageCombo.selectLanguage(language);
		
		this.updateState();
		
		
		this.updating = false;
	}


	public void showDialog() {
		this.setVisible(true);
		this.toFront();
	}
	
	public SettingsDialog(final Window ownerWindow, @NonNull final Environment host) {
		super(ownerWindow, ModalityType.APPLICATION_MODAL);
		
		this.addWindowListener(new WindowCloser(this));
		LocaleManager.addListener(new LocaleListener(this));
		
		final Container contentPane = this.getContentPane();
		contentPane.setLayout(new MigLayout("", strings[185], strings[157]));
		this.contentPanel = this.buildContentPanel ( );
		
		
		this.tabs = new JTabbedPane(SwingConstants.TOP);
			
		this.host = Objects.requireNonNull(host, strings[80]);
		
		this.config = host.getConfig();
		this.originalDir = this.config.getArchiveDir();
		try {
			
			final KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			this.getRootPane().registerKeyboardAction(this.escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
				
			this.setSize(650, 720);
			this.setResizable(true);
			Log2.logger.debug(strings[36]);
			
			contentPanel.add(this.tabs);
			tabs.setFocusable(false);
			tabs.addChangeListener(new TabChangeListener(this));
			
			final String fontName = strings[187];
			this.okButton = this.createButtonBar(fontName);
			
			this.tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon(), this.createGeneralTab(fontName), null);
			this.tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(), this.createSharingTab(fontName), null);
			this.tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(), this.createBindingsTab(), null);
			this.tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(), this.createInterfaceTab(fontName), null);
			this.tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(), this.createSystemTab(), null);
			
			
			this.loadSettings();
			
			this.loadFields();
			this.applyLanguage();
			
			this.ready = true;
			this.dirty = false;
			
			this.selectTab(selectedTab);
			this.setLocationRelativeTo(ownerWindow);
			
		} catch (final Exception e) {
			Log2.logger.error(Localizer.text(strings[114]) + e.getMessage());
			Log2.logger.error(Log2.stackTrace(e));
			
		
		}
	}
	private JPanel buildContentPanel ( ) {
		final JPanel contentPanel = new JPanel();
					
		contentPanel.setLayout(new BorderLayout(0, 0));
		this.getContentPane().add(contentPanel, strings[172]);
	
		return contentPanel;
	}
private static final String[] strings;

	
	
	
	private static int selectedTab;

	@NonNull
	public SettingsDialog selectTab(final int selection) {
		if (selection > -1 && selection < this.tabs.getTabCount()) {
			selectedTab = selection;
			this.tabs.setSelectedIndex(selectedTab);
		}
		return (this);
	}

	
	
	
	
	
	public void refreshTabIcons() {
		final String executionContext = SettingsDialog2.getActiveId();
		selectedTab = this.tabs.getSelectedIndex();
		
		for (int i = 0; i < this.tabs.getTabCount(); i++) {
			String suffix;
			if (i != selectedTab) {
				suffix = strings[26];
				if (executionContext == null) {
					suffix = strings[129];
				}
			} else {
				suffix = strings[129];
			}
			
			final SettingsTab tab = SettingsTab.byIndex(i);
			if (tab != null) {
				final ImageIcon icon = IconLoader.load(strings[8] + suffix, tab.getIconName(), 24);
				this.tabs.setIconAt(i, icon);
			}
		}
		this.tabs.repaint();
	}
	
	@Override
	public void onSettingsChanged(final PathEvent evt) {
		this.dirty = true;
		this.updateState();
	}

	@Override
	public boolean handleKey(final KeyEvent event) {
		return true;
	}
	
	
	
	private boolean saveSettings() {
		final String executionContext = SettingsDialog2.getActiveId();
		if (!this.validateAll()) {
			return (false);
		}
		
		String l1 = Messages.format(strings[81], new Object[0]);
		
		String l19 = "";
		
		File f1 = new File(this.cacheDirField.getText());
		if (!f1.exists()) {
			try {
				f1.mkdirs();
			} catch (final Exception e) {
				l19 = l19 + "\n" + l1 + f1.getAbsolutePath();
				Log2.logger.error(l19);
			}
		
		}
		File shared = new File(this.sharedDirField.getText());
		if (!shared.exists()) {
			try {
				shared.mkdirs();
			} catch (final Exception e) {
				l19 = l19 + "\n" + l1 + shared.getAbsolutePath();
				Log2.logger.error(l19);
			}
		}
		
		if (!shared.exists()) {
			try {
				shared.mkdirs();
			} catch (final Exception e) {
				l19 = l19 + "\n" + l1 + shared.getAbsolutePath();
				Log2.logger.error(l19);
			}
		}
		
		
			this.config.setCacheDir(this.cacheDirField.getText());
			this.config.setCustomPath(String.valueOf(this.customPathBox.isSelected()));
			if (!this.config.isSharedDirLocked()) {
				this.config.setSharedDir(this.sharedDirField.getText());
			}
			
			
			tempDir:
			if (!this.tempDirField.getText().equalsIgnoreCase(this.config.getTempDir().toString())) {
				final File cacheChooser = new File(this.tempDirField.getText());
				if (!cacheChooser.exists()) {
					try {
						cacheChooser.mkdirs();
						this.config.setTempDir(this.tempDirField.getText());
						break tempDir;
					} catch (final Exception e) {
						l19 = l19 + "\n" + l1 + "\n" + cacheChooser.getAbsolutePath();
						Log2.logger.error(l19);
						if (executionContext != null) {
							break tempDir;
						}
					}
				}
				this.config.setTempDir(this.tempDirField.getText());
			}
			this.config.setOverride(String.valueOf(this.overrideCheck.isSelected()));
			if (!this.config.isHintDirLocked()) {
				this.config.setHintDir(this.hintDirField.getText());
			}
			
			
			archiveDir:
			if (!this.archiveDirField.getText().equalsIgnoreCase(this.config.getArchiveDir().toString())) {
				final File chooser = new File(this.archiveDirField.getText());
				if (!chooser.exists()) {
					l1 = Messages.format(strings[83], new Object[0]);
					l19 += "\n" + l1 + "\n" + chooser.getAbsolutePath();
					Log2.logger.error(l19);
					if (executionContext != null) {
						break archiveDir;
					}
				}
				
				this.config.setArchiveDir(this.archiveDirField.getText());
			}
			final EventBus nd = this.getContext().getEventBus();
			nd.setOptionOne(this.optionOne.isSelected());
			nd.setOptionTwo(this.optionTwo.isSelected());
			
			this.savedPath = AppContext.getSavedLanguage();
			if (!l19.isEmpty()) {
				JOptionPane.showMessageDialog(this, l19, strings[61], JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				return true;
			}
	}

	private void finish(final boolean save) {
		
		final String executionContext = SettingsDialog2.getActiveId();
		if (save) {
			if (!this.saveSettings()) {
				this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				return;
			}
			if (!this.currentLanguage.equals(this.savedPath)) {
				AppContext.setSavedLanguage(this.currentLanguage);
			}
			if (this.initialLanguageTag != null) {
				this.config.setTheme(this.initialLanguageTag);
			}
			this.config.setAutoUpdate(this.autoUpdateCheck.isSelected());
			final CameraSolver solver = AppContext3.getInstance().getSolver();
			final File filepathCreate = this.config.getArchiveDir().toFile();
			
			final AppContext2 parms = AppContext2.getInstance();
			
			this.pendingWriter = null;
			if (parms != null) {
				this.pendingWriter = parms.getWriter();
			}
			if (this.pendingWriter != null) {
				if (this.pendingWriter.remove(filepathCreate) == RemoveResult.SUCCESS) {
					this.pendingWriter.relocate(this.originalDir);
				}
			}
			this.config.save();
			this.config.applyTo(solver);
			
			
			if (executionContext == null) {
				this.loadSettings();
			}
			
			
		} else {
			this.loadSettings();
		}
		this.dirty = false;
		this.dispose();
	}

	final void requestClose() {
		String executionContext = SettingsDialog2.getActiveId();
		int result = JOptionPane.NO_OPTION;
		if (this.dirty) {
			result = JOptionPane.showConfirmDialog(this, Localizer.text(strings[140]), Localizer.text(strings[9]), JOptionPane.YES_NO_CANCEL_OPTION);
		}
		switch (result) {
			case JOptionPane.YES_OPTION:
				break;
			case JOptionPane.NO_OPTION:
				this.finish(false);
				return;
			case JOptionPane.CANCEL_OPTION:
				this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				if (executionContext == null) {
					break;
				}
				return;
			default:
				return;
		}

		this.finish(true);
		if (executionContext != null) {
			return;
		}
		this.finish(false);
	}
	
	
	public void refreshLookAndFeel() {
		String executionContext = SettingsDialog2.getActiveId();
		try {
			ThemeManager.setThemeByName(ThemeManager.themeNames[8]);
			ThemeManager.applyThemeByIndex(this.lastSelectedIndex);
			
			this.initialLanguageTag = ThemeManager.getThemeName();
			
			this.host.updateIcons();
			this.host.updateFonts();
			
			this.host.revalidateAll();
			
			SwingUtilities.updateComponentTreeUI(this.host.getMainFrame());
			for (final Window w : Window.getWindows()) {
				
					if (w.isDisplayable()) {
						SwingUtilities.updateComponentTreeUI(w);
					}
			}
			
			this.pack();
			
			
			this.markDirty();
		} catch (final Exception e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
	}
	
	
	
	public void scrollToLead(final JList<?> list) {
		
			final int selectedIndex = list.getLeadSelectionIndex();
			final Rectangle dialogBounds = list.getCellBounds(selectedIndex, selectedIndex);
			if (dialogBounds != null) {
				list.scrollRectToVisible(dialogBounds);
			}
		
	}
	
	
	
	static {
		String[] table = new String[190];
		int strIndex = 0;
		String raw = "";
		int rawLength = "".length();
		char n = '\u000e';
		int i = -1;
		cascade: while (true) {
			int key = 54;
			i++;
			String chunk = raw.substring(i, i + n);
			int mode = -1;
			while (true) {
				final int currentMode = mode;
				final char[] arr = chunk.toCharArray();
				final int len = arr.length;
				final int currentKey = key;
				int l = 0;
				// the end check comes first unless the chunk is at most one character long
				boolean checkEnd = len > 1;
				while (true) {
					if (checkEnd) {
						if (len <= l) {
							final String str = new String(arr).intern();
							switch (currentMode) {
								case 0:
									table[strIndex++] = str;
									if ((i += n) < rawLength) {
										n = raw.charAt(i);
										break;
									}
									strings = table;
									selectedTab = 0;
									break cascade;
								default:
									table[strIndex++] = str;
									if ((i += n) < rawLength) {
										n = raw.charAt(i);
										continue cascade;
									}
									raw = "";
									rawLength = "".length();
									n = '\u0005';
									i = -1;
									break;
							}
							key = 2;
							i++;
							chunk = raw.substring(i, i + n);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int target = l;
					while (true) {
						final int xorInt = switch (l % 7) {
							case 0 -> 48;
							case 1 -> 58;
							case 2 -> 86;
							case 3 -> 5;
							case 4 -> 92;
							case 5 -> 125;
							default -> 108;
						};
						arr[target] = (char) (arr[target] ^ (currentKey ^ xorInt));
						l++;
						if (currentKey != 0) {
							checkEnd = true;
							break;
						}
						target = currentKey;
					}
				}
			}
		}
	}

	
	
	
	
	

}
