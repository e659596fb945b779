package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/** 
 * Class DocumentSaveDialog defines the dialog for document record edition.
 */
public class DocumentSaveDialog extends JDialog implements KeyEventHandler {

	private static final long serialVersionUID = 1L;

	// GUI
	private @NonNull final AppContext context;
	private JButton saveButton;
	private JTextField pathField;
	private JTextField nameField;
	private @NonNull final Document2 source;
	private JTextField directoryField;
	private JTextField identifierField;
	private @NonNull ExportResult result = new ExportResult();
	private JTextArea descriptionArea;
	private String baseName = "";
	private boolean modified = false;
	private JButton removeButton;
	JTextField hiddenField = new JTextField();
	private JButton commitButton;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private ValidationMode mode = ValidationMode.DEFAULT;
	private FileValidationWatcher watcher;
	private FileActions fileActions;
	private boolean validationRequested;
	private boolean readOnly = false;
	private @Nullable DocumentRecord document;
	JComboBox<File> directoryCombo;
	
	/**
	 * Is emitted when a document is canceled.
	 */
	ActionListener cancelAction = event -> cancel();
	public DocumentSaveDialog(final @Nullable Window owner, 
			final @NonNull Session2 session, final @NonNull Document2 source) {
		this(owner, session, false, source);
		this.document = loadDocument(this.source);
		buildUi(owner);
	}
	/**
	 * Instantiates a new dialog from the given owner and from the given arguments:
	 * 
	 * context: the current context of execution 
	 * document: the specified document record to open and display with the 
	 *  		  DocumentSaveDialog editor
	 * readOnly: if set to true, displays the document editor in readonly mode.
	 * 
	 * @param owner 
	 * @param context
	 * @param document
	 * @param readOnly
	 */
	public DocumentSaveDialog(final @Nullable Window owner,
			final @NonNull AppContext context, 
			final @NonNull DocumentRecord document, boolean readOnly) {
		this(owner, context, readOnly, document.toDocument(true));
		this.document = document;
	}
	/**
	 * Central constructor prepares UI.
	 * 
	 * @param owner    may be null
	 * @param context  is the current context, propagated as AppContext
	 * @param readOnly is true in case of read-only mode
	 * @param source   is the given input document
	 */
	private DocumentSaveDialog(final @Nullable Window owner, 
			final @NonNull AppContext context, boolean readOnly,
			final @NonNull Document2 source){
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.source = Objects.requireNonNull(source);
		this.context = Objects.requireNonNull(context);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				DocumentSaveDialog.class.getResource(strings[22])));
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		watcher = AppContext2.getInstance().getValidationWatcher();
		mode = watcher.getValidationMode();
		fileActions = watcher.getValidator();
		this.readOnly = readOnly;
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(this.cancelAction, stroke, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.addWindowListener(new DialogWindowAdapter(this));
	}
  protected static DocumentRecord loadDocument (Document2 document) {
	  if (document == null) {
		  return null;
	  }
	  final Object path = document.getProperty(PropertyKeys.FILE);
	  return path == null ? null :
        AppContext2.getInstance().getRepository().find(
        		Paths.get(path.toString()));
	}
  /**
   * Initializes the GUI by defining the main panel. 
   * 
   * @param owner may be null
   */
  public final void buildUi(Window owner) {
		try {

			setBounds(100, 100, 550, 400);

			final LayoutBuilder layoutType = new LayoutBuilder(strings[3],
					strings[45], strings[81]);

			getContentPane().setLayout(layoutType.build());
			// ******************** Target panel ********************
			final JPanel targetPanel = new JPanel();
			targetPanel.setFocusTraversalKeysEnabled(false);
			targetPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(targetPanel, strings[61]);
			targetPanel.setLayout(new MigLayout("", strings[4], strings[12]));

			final JLabel targetPanel_modeLabel = new JLabel(Messages.get(strings[110]));
			targetPanel.add(targetPanel_modeLabel, strings[35]);

			final JRadioButton targetPanel_automaticButton = new JRadioButton(Messages.get(strings[30]));
			final JRadioButton targetPanel_manualButton = new JRadioButton(Messages.get(strings[107]));

			pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);

			final ActionListener listener = (final ActionEvent event1) -> {
				if (targetPanel_automaticButton.isSelected()) {
					validationRequested = true;
					pathField.setEnabled(false);
				}
				if (targetPanel_manualButton.isSelected()) {
					validationRequested = false;
					pathField.setEnabled(false);
				}
			};

			modeGroup.add(targetPanel_automaticButton);
			targetPanel.add(targetPanel_automaticButton, strings[100]);
			targetPanel_automaticButton.addActionListener(listener);
			targetPanel_manualButton.setSelected(true);
			modeGroup.add(targetPanel_manualButton);
			targetPanel.add(targetPanel_manualButton, strings[8]);
			targetPanel_manualButton.addActionListener(listener);
			
			switch (mode) {
			case DEFAULT:
				targetPanel_manualButton.setEnabled(true);
				targetPanel_automaticButton.setEnabled(false);
				validationRequested = false;
				if (!targetPanel_manualButton.isSelected()) {
					targetPanel_manualButton.setSelected(true);
				} 
				break;
			case VALIDATION:
				targetPanel_manualButton.setEnabled(true);
				targetPanel_automaticButton.setEnabled(true);
				validationRequested = false;
				if (isPending(source)) {
					targetPanel_manualButton.setEnabled(false);
					targetPanel_manualButton.setSelected(false);
					targetPanel_automaticButton.doClick();
				}
				break;
			case MANDATORYVALIDATION:
				if (!targetPanel_automaticButton.isSelected()) {
					targetPanel_automaticButton.setSelected(true);
				} 
				targetPanel_manualButton.setEnabled(false);
				validationRequested = true;
				break;
			default:
				if (Log.log != null) {
					Log.log.error(strings[31]);
				}
			break;
			}

			if (readOnly) {
				targetPanel_automaticButton.doClick();
				targetPanel_automaticButton.setVisible(false);
				targetPanel_manualButton.setVisible(false);
				targetPanel_modeLabel.setText(strings[80]);
			}
			// ******************** FilePanel panel ********************	

			final JPanel fileChooserPanel = new JPanel();
			getContentPane().add(fileChooserPanel, strings[84]);
			fileChooserPanel.setLayout(new MigLayout("", strings[26], strings[13]));

			final JLabel fileChooserPanel_floppyLabel = new JLabel("");
			fileChooserPanel_floppyLabel.setIcon(
					IconLoader.load(strings[36], strings[99], 18));
			fileChooserPanel.add(fileChooserPanel_floppyLabel, strings[77]);
			fileChooserPanel.add(pathField, strings[53]);

			final Path path = defaultDirectory();
			if (!CollectionUtil.isNullOrEmpty(path))
				pathField.setText(path.toString());

			buildFileChooser();
			// ********************  Content panel ********************
			final JPanel contentPanel = new JPanel();
			getContentPane().add(contentPanel, strings[65]);
			contentPanel.setLayout(new MigLayout("", strings[17], strings[54]));

			final JLabel contentPanel_nameLabelz = new JLabel(Messages.get(strings[48]));
			contentPanel.add(contentPanel_nameLabelz, strings[105]);

			nameField = new JTextField();
			contentPanel.add(nameField, strings[18]);

			final JLabel contentPanel_countryLabel = new JLabel(Messages.get(strings[14]));
			contentPanel.add(contentPanel_countryLabel, strings[51]);

			final JLabel contentPanel_identifierLabel = new JLabel(Messages.get(strings[94]));
			contentPanel.add(contentPanel_identifierLabel, strings[66]);

			identifierField = new JTextField();
			identifierField.setEditable(false);
			contentPanel.add(identifierField, strings[82]);

			directoryField = new JTextField();
			contentPanel.add(directoryField, strings[57]);

			// ******************** Description panel ********************

			final JPanel comPanel = new JPanel();
			comPanel.setBorder(new TitledBorder(null, Messages.get(strings[32]),
					TitledBorder.LEADING, TitledBorder.TOP, null, null));
			getContentPane().add(comPanel, strings[20]);
			comPanel.setLayout(new MigLayout(strings[55], strings[62], strings[62]));

			descriptionArea = new JTextArea();
			UiHelper.addChangeListener(descriptionArea, (ChangeEvent x) -> updateSaveButton());

			comPanel.add(descriptionArea, strings[53]);
			// ******************** Options panel ********************
			final JPanel optionPanel = new JPanel();
			getContentPane().add(optionPanel, strings[106]);
			optionPanel.setLayout(new MigLayout("", strings[54], strings[11]));

			final JCheckBox lockStateBox = new JCheckBox(Messages.get(strings[21]));
			lockStateBox.setEnabled(false);
			optionPanel.add(lockStateBox, strings[105]);

			// ******************** Button panel ********************
			final JPanel buttonPanel = new JPanel();
			getContentPane().add(buttonPanel, strings[34]);
			buttonPanel.setLayout(new MigLayout(strings[60], strings[83], strings[62]));

			// ----------- Save button -----------

			if (!readOnly) {
				saveButton = new JButton(Messages.get(strings[15]));
				saveButton.setIcon(IconLoader.load(strings[72], strings[67], 16));
			} else {
				saveButton = new JButton(Messages.get(strings[91]));
				saveButton.setIcon(IconLoader.load(strings[87], strings[52], 16));
			}

			saveButton.setToolTipText(strings[46]);
			saveButton.setActionCommand(strings[19]);
			saveButton.setEnabled(true);
			saveButton.addActionListener((final ActionEvent event) ->{
				if (!nameField.getText().isEmpty()) {
					save();
				} else {JOptionPane.showMessageDialog(this,
						strings[109], strings[70], JOptionPane.ERROR_MESSAGE);}
				}
				);

			buttonPanel.add(saveButton, strings[68]);
			// ----------- Close button -----------

			final JButton closeButton = new JButton(Messages.get(strings[23]));
			closeButton.setIcon(IconLoader.load(strings[72], strings[58], 16));
			closeButton.setActionCommand(strings[33]);
			closeButton.addActionListener((final ActionEvent context) -> cancel());
			closeButton.setToolTipText(strings[38]);
			buttonPanel.add(closeButton, strings[53]);


			if (!readOnly) {
				removeButton = new JButton(Messages.get(strings[92]));
				removeButton.setIcon(IconLoader.load(strings[72], strings[28], 24));
				removeButton.setRolloverIcon(
						IconLoader.load(strings[72], strings[69], 24));
				removeButton.setActionCommand(strings[1]);
				removeButton.addActionListener(
						(final ActionEvent context) -> removeDocument());
				buttonPanel.add(removeButton, strings[71]);
			} else {
				// ----------- Commit button ------------

				commitButton = new JButton(Messages.get(strings[101]));
				commitButton.setEnabled(!descriptionArea.getText().isEmpty());
				commitButton.setIcon(IconLoader.load(strings[93], strings[64], 24));
				commitButton.setRolloverIcon(
						IconLoader.load(strings[93], strings[95], 24));
				commitButton.setActionCommand(strings[5]);
				commitButton.addActionListener((final ActionEvent context) -> {
		            if (document != null) {
						document.setDescription(descriptionArea.getText());
						fileActions.processRefusal(document);
						AppContext2.getInstance().getRepository().update(document);
						close();
					} else
						if(Log.log != null) {
							Log.log.error(strings[29]);
						}
				});
				buttonPanel.add(commitButton, strings[71]);
			}

			if (removeButton != null && validationRequested) {
				removeButton.setEnabled(false);
			}

			setLocationRelativeTo(owner);
			refreshFields();

		} catch (final Exception e) {
			Log.log.error(Log.stackTrace(e));
		}
	}
  /**
   * Builds the panel choosing the directory below the root directory.
   */
	private void buildFileChooser() {
		File[] files = listDirectories(new File[0]);
		final JPanel panel = new JPanel();
		getContentPane().add(panel, strings[47]);
		panel.setLayout(new MigLayout("", strings[90], strings[0]));
        final JLabel panel_pathLabel = new JLabel(Messages.get(strings[98]));
		panel.add(panel_pathLabel, strings[2]);
		directoryCombo = new JComboBox<File>(files);
		directoryCombo.setRenderer((list, value, index, isSelected, cellHasFocus) -> {
				JLabel label = new JLabel();
					if (value != null) {
						if ((index == -1 && directoryCombo.getSelectedIndex() == 0)||index == 0) {
							label.setText(" ");
						} else {
							label.setText(value.getName());
						}
					}
				return label;
		});
		
		directoryCombo.addActionListener((final ActionEvent event) -> {
		  if(directoryCombo.getSelectedItem() != null){
			  pathField.setText(directoryCombo.getSelectedItem().toString());
		  }
		});
		directoryCombo.setSelectedItem(defaultDirectory().toFile());
		panel.add(directoryCombo, strings[43]);
		final JButton createDir = new JButton(strings[41]);
		createDir.addActionListener((final ActionEvent event) ->
		 {
			final Path path = createFolder();
			if (path != null) {
			    final DefaultComboBoxModel model = (DefaultComboBoxModel) directoryCombo.getModel();
                model.removeAllElements();
				for (final File element : listDirectories(files)) {
					model.addElement(element);
				}
				model.setSelectedItem(path.toFile());
		    }
		});
		panel.add(createDir, strings[76]);
		
		if (source.isStored()) {
		directoryCombo.setEnabled(false);
		createDir.setEnabled(false);
	} else {
		directoryCombo.setEnabled(true);
		createDir.setEnabled(true);
	}
	}
	/**
	 * Returns the default directory
	 * @return directory
	 */
	private Path defaultDirectory() {
		final String file = source.getProperty(PropertyKeys.FILE);
		Path path = file == null ? null : Paths.get(file);
		Path parent = null;
		if (path != null) {
			parent = path.getParent();
		}
		if (parent == null) {
			parent = context.getRootDirectory();
		}
		return parent;
	}
	/**
	 * Asks for a folder name and creates the folder below the root directory.
	 * 
	 * @return newPath
	 */
	public Path createFolder() {
		Path newPath = null;
		final Consumer<NameDialogRequest> listener = (dialog) -> {
			final String name = dialog.getText();
			Pattern pattern = Pattern.compile(strings[6]);
			if (pattern.matcher(name).find()) {
				dialog.setMessage(Messages.get(strings[85]));
				SwingUtilities.invokeLater(dialog::pack);
			} else {
				final Path path0 = context.getRootDirectory().resolve(name);
				if (CollectionUtil.isEmpty(name)) {
					dialog.setMessage(Messages.get(strings[7]));
				} else if (FileUtils2.exists(path0)) {
					dialog.setMessage(Messages.get(strings[59]));
					SwingUtilities.invokeLater(dialog::pack);
				} else {
					dialog.dispose();
				}
			}
		};

		final String directory = FileUtils2.sanitize(
				new NameDialogRequest(Messages.get(strings[37]),
						Messages.get(strings[102]),
						listener).showDialog(this)).toString();
		try {
			if (!CollectionUtil.isEmpty(directory)) {
				if (FileUtils2.exists(newPath)) {
					Log.log.error(Messages.get(strings[96]));
				} else {
					newPath = Files.createDirectories(context.getRootDirectory().resolve(directory));
				}
			}
		} catch (final Exception e) {
			Log.log.error(Messages.get(strings[63]));
		}
		return newPath;
	}
	/**
	 * Lists the root directory and its subdirectories to display in the chooser.
	 * @param array is returned when the root directory cannot be listed
	 * @return children
	 */
	private File[] listDirectories(@NonNull File[] array) {
		final Path root = context.getRootDirectory();
		if (root != null) {
			final File rootFile = root.toFile();
			if (rootFile != null
					&& rootFile.exists()
					&& rootFile.isDirectory() ) {
				final File[] children = rootFile.listFiles((File pathname) ->
						{
							return pathname.isDirectory();
						});
				if (children != null) {
						array = new File[children.length+1];
						array[0] = context.getRootDirectory().toFile();
					for (int i = 1; i <= children.length; i++) 
						array[i] = children[i-1];
					}
				}
			}
		return array;
	}
	/**
	 * Enables the commit button, if any, when the description is not empty.
	 */
	private void updateSaveButton() {
		if (commitButton != null) {
			commitButton.setEnabled(
					!descriptionArea.getText().isEmpty());
		}
	}
	/**
	 * Fills the fields from the document record, or from the source document
	 * when there is no record.
	 */
	private void refreshFields() {
		try {
			modified = false;
			if (removeButton != null)  {removeButton.setVisible(false);}
			String targetId = String.valueOf(source.getId());
			String status;
			String cs;
			if (document != null) {
				setTitle(Messages.get(strings[27])); 
				status = document.getAuthor();
				cs = FileUtils2.stripExtension(document.getPath().getFileName().toString());
				if (removeButton != null && source.isStored()){
					removeButton.setVisible(true);
				}
			} else {
				setTitle(Messages.get(strings[79])); 
				status = defaultName();
				final String clientId = context.getClientId();
				String extension =  strings[16] + status;
				if (!status.equals(clientId))
					extension += strings[97] + clientId + "";
				cs = String.valueOf(source.getId()) + extension;
				final String path = source.getProperty(PropertyKeys.FILE);
				if (!CollectionUtil.isEmpty(path)) {
				baseName = FilenameUtils.getBaseName(path);
				cs = baseName;
					status = !readOnly?source.getProperty(PropertyKeys.FOLDER): status;
					if (removeButton != null) {
						removeButton.setVisible(true);
					}
					saveButton.setText(Messages.get(strings[74]));
				}}
			identifierField.setText(targetId);
			identifierField.setToolTipText(strings[108]);
			directoryField.setText(status);
			directoryField.setToolTipText(strings[56]);
			cs = FileUtils2.sanitize(cs).toString();
			nameField.setText(cs);
			nameField.setToolTipText(strings[73]);

			this.descriptionArea.setText(document != null ? document.getDescription() : "");
			this.descriptionArea.setToolTipText(strings[86]);

			final Path path = defaultDirectory();
			if (!CollectionUtil.isNullOrEmpty(path))
				pathField.setText(path.toString());
			pathField.setToolTipText(strings[39]);
			}
			catch (final Exception e) {
			Log.log.error(strings[42]+Log.stackTrace(e));
		}
	}
	/**
	 * Returns the default name for this Document
	 */
	private String defaultName() {
		String defaultSubject =  context.getFolderName() ;
				if (CollectionUtil.isEmpty(defaultSubject)) {
					defaultSubject = context.getClientId();
				}
		return defaultSubject;}
  /**
   * Saves the source input according current target document state.
   */
	public void save() {
		if (directoryCombo.getSelectedItem() == null) {
			return;
		}
		final Path parent = ((File)directoryCombo.getSelectedItem()).toPath();
		String stored = FileUtils2.sanitize(nameField.getText()).toString();
		Path path = parent.resolve(ReportWriter.formatX.toFileName(stored,false));
		document = AppContext2.getInstance().getRepository().find(path);
		if (document == null) {
			createDocument(parent, stored);
		}
		updateMetadata();
		if (!canSave()) {
			return ;
		}
		final String key = buildStatus();
		final String country = directoryField.getText();
		String sourceParent = "";
		final boolean b = validationRequested || readOnly;
		final ExportResult d1 = ExportHelper.exportFileWithOptions(
				this, source, context, stored, parent, country, sourceParent,
				descriptionArea.getText(), document, b, key);
		if (document.getStatus() != null && document.getStatus().equals(DocumentStatus.ERROR)) {
			if (FileUtil.deleteFile(path.toFile()))
				document.setStatus(null,true);
			document.refresh();	
		}
		handleResult(d1);
		close();
	}
	
	/**
	 * Closes the current document and frees any allocated resources.
	 */
	public void close() {
		setVisible(false);		// hide the window
		dispose();				// free resources
	}
	/**
	 * Creates a new document referenced by the given target Path. 
	 * 
	 * @param target is the input target Path.
	 * @param nameField is the document name.
	 */
	public void createDocument(final Path target,
			final String nameField) {
		final Document3 parent = source.getDescriptor();
		String exportParent = (target != null && target.getFileName() != null)? target.getFileName().toString():"";
			document = DocumentRecord.create(target.
					resolve(nameField + strings[78]), ElementKind.Subscriptions, parent);
			if (readOnly) {
				document.setStatus(DocumentStatus.PENDING, true); 
			}
			document.setName(nameField);
			document.setLastChange(source.getModificationDate());			
			document.setCreator(AppContext.current().getClientId());
			document.setEditor(AppContext.current().getClientId());
			document.setWorkspaceId(context.getInfo());
			document.setVersion(AppConstants.getVersion());
			document.setFolderName(exportParent);
		
	}
	/**
	 * Updates the metadatas of the document.
	 */
	private void updateMetadata() {
		// ----------- Information ----------
		source.setModificationDate(new Date(),false);
		document.setLastChange(source.getModificationDate());
		document.setDescription(descriptionArea.getText());
		document.setState(EntryState.UP_TO_DATE);
	}
	/**
	 * Returns true if the document register is saved, else returns false.
	 * 
	 * @return boolean
	 */
	public boolean isDocumentSaved() {
		return document != null ? document.isSaved() : false;
	}
	/**
	 * Returns true if this document can be saved with the given property, 
	 * else returns false.
	 * 
	 * @return boolean
	 */
	private boolean canSave() {
		if (baseName.isEmpty()) {
			return true;
		}
		if (fileActions == null) {
			isDocumentSaved();
			return true;
		}
		if (validationRequested && source.getKind().getCode() ==
				ElementKind.ValidationProcess.code()) {
			saveButton.setEnabled(false);
			JOptionPane.showMessageDialog(this,
					strings[25],strings[10], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	/**
	 * Returns the validation status text passed to the export,
	 * or the empty string when no validation applies.
	 * 
	 * @return raw
	 */
	private String buildStatus() {
		String raw = "";
		if (validationRequested) {
			final String status = String.valueOf(validation.StatusLabel.Pending);
			raw = strings[103] + status;
		}
		if (readOnly) {
			final String status = String.valueOf(validation.StatusLabel.Validated);
			final long code = document.getId();
			raw = strings[44] + status + strings[88] + code;
			AppContext2.getInstance().getRepository().update(document);
		}
		return raw;
	}
	/**
	 * Handles the outcome result of the export method.
	 * 
	 * @param d1 is the not-null outcome returned by the export method.
	 */
	private void handleResult(@NonNull final ExportResult d1) {
		if (d1.getStatus() == DocumentState.FILEOK) {
			result = d1;
			final DocumentRecord rec = document;
			AppContext2.getInstance().getRepository().add(rec);
			if (!readOnly) {
				return;
			}
			fileActions.notifyValidation(rec);
			return;
		}
		ErrorReport context = d1.getErrors();

		context.addMessage(Messages.get(strings[24]));
		JOptionPane.showMessageDialog(this, Messages.get(strings[40]),
				Messages.get(strings[89]), JOptionPane.ERROR_MESSAGE);
		}
	/**
	 * Is emitted when the user cancels.
	 * Closes the dialog, asking for a confirmation first when modified.
	 */
	final void cancel() {
		int userChoice = 0;
		if (modified) {
			userChoice = JOptionPane.showConfirmDialog(DocumentSaveDialog.this,
					Messages.get(strings[75]), Messages.get(""),
					JOptionPane.OK_CANCEL_OPTION);
		}
		if (userChoice == JOptionPane.OK_OPTION) {
			result.setStatus(DocumentState.CANCELED);
			close();
		}
	}
	
	private RemoveResult removeDocument() {
		int choice = JOptionPane.showConfirmDialog(this, Messages.get(strings[50]),
				Messages.get(strings[104]),JOptionPane.OK_CANCEL_OPTION);
		if (choice != JOptionPane.OK_OPTION) {
			return RemoveResult.SKIP;
		}
		if (isDocumentSaved()) {
			result.setStatus(DocumentState.REMOVED);
			close();
			return RemoveResult.SUCCESS;
		}
		JOptionPane.showMessageDialog(this, strings[49],
				strings[9], JOptionPane.WARNING_MESSAGE);
		return RemoveResult.FAIL;
	}
    /**
     * Check if the document is pending.
     */
	private static boolean isPending(final Document2 source) {
		if (source.getExchangeStatus() == null) {
			return false;
		}
		return !(!source.getExchangeStatus().toUpperCase()
				.contains(DocumentState.INPENDING.name())&&
				!source.getExchangeStatus().toUpperCase()
				.contains(DocumentState.INREFUSED.name())&&
				!source.getExchangeStatus().toUpperCase()
				.contains(DocumentState.INVALIDATED.name())&&
				!source.getExchangeStatus().toUpperCase()
				.contains(DocumentState.OUTPENDING.name())&&
				!source.getExchangeStatus().toUpperCase()
				.contains(DocumentState.OUTREFUSED.name())&&
				!source.getExchangeStatus().toUpperCase()
				.contains(DocumentState.OUTVALIDATED.name()));
	}
	/**
	 * Displays the dialog and returns the resulting outcome description.
	 * 
	 * @return result
	 */
	public ExportResult showAndGetResult() {
		setVisible(true);
		return result;
	}
	/** 
	 * Registers this dialog with the application when shown and
	 * unregisters it when hidden.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			Application2.getInstance().register(this);
		} else {
			Application2.getInstance().unregister(this);
		}
		super.setVisible(b);
	}
	@Override
	public boolean handleKeyEvent(KeyEvent ke) {
		return true;
	}
	private static final String[] strings;
	static {
		final String[] strings0 = new String[111];
		int stringsIndex = 0;
		// two encoded blocks of length-prefixed chunks, each with its own key
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0002';
		int position = -1;
		int key = 39;
		boolean secondBlock = false;
		while (true) {
			position++;
			final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 118;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings0[stringsIndex++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			encoded = "";
			length = encoded.length();
			chunkLength = '/';
			position = -1;
			key = 122;
		}
		strings = strings0;
	}
}
