package unnamed;

import annotations.NonNull;
import annotations.Nullable;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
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

import validation.StatusLabel;

/**
 * Dialog for saving a document into a workspace folder.
 */
public class SaveDocumentDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	
	@NonNull
	private final AppPaths workspace;
	ActionListener actionListener = event -> cancel();
	private boolean cancelled = false;
	private JButton okButton;
	private JTextField fileField;
	private JTextField nameField;
	@NonNull
	private final DetailedRow source;
	private JTextField pathField;
	private JTextField idField;
	@NonNull
	private ExportResult result = new ExportResult();
	private JTextArea descriptionArea;
	private String baseName ="";
	private JButton deleteButton;
	private JButton cancelButton;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private ValidationMode mode = ValidationMode.DEFAULT;
	private FolderModel folderStore;
	private DocumentWorkflow history;
	private boolean pending;
	private boolean validated = false;
	@Nullable
	private DocumentRecord document;
	JComboBox<File> folderBox;
	JTextField statusField = new JTextField();
	
	public SaveDocumentDialog(@Nullable Window parentWindow, 
			@NonNull AppPaths appContext, 
			@NonNull DetailedRow data) {
		 this(parentWindow, appContext, false, data);
		 document = resolveSourceDocument(source);
		 buildLayout(parentWindow);
	}

	public SaveDocumentDialog(@Nullable Window parentWindow, 
			@NonNull AppPaths appPaths,
			@NonNull DocumentRecord document,
			boolean validate) { 
		 this(parentWindow, appPaths, validate, document.toRow(true));
		 this.document = document;

	}
	
	private SaveDocumentDialog(@Nullable Window parentWindow, 
			@NonNull AppPaths appPaths, 
			boolean validate,
			@NonNull DetailedRow data) {
		super(parentWindow, ModalityType.APPLICATION_MODAL);
		this.source = Objects.requireNonNull(data);
		this.workspace = Objects.requireNonNull(appPaths);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				SaveDocumentDialog.class.getResource(
						strings[67])));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		folderStore = AppContext2.getInstance().getFolderModel();
		mode = folderStore.getValidationMode();
		history = folderStore.getWorkflow();
		this.validated = validate;
		
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(actionListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	
		addWindowListener(new SaveDialogWindowListener(this));
	}

	protected static DocumentRecord resolveSourceDocument(DetailedRow row) {
		if(row == null) {
			return null;
		}
		Object absoluteFilePath = row.getProperty(PropertyKey.FILE_PATH);
		DocumentRecord record = null;
		String filePath = null;

		if (absoluteFilePath != null) {
			filePath = absoluteFilePath.toString();
			Path path = Paths.get(filePath);
			record = AppContext2.getInstance().getRepository().find(path);
		}
		return record;
	}

	public final void buildLayout(Window parentWindow) {
		 try {
	
	
		setBounds(100, 100, 550, 400);
		DialogLayout dialogLayout = new DialogLayout(
				strings[0],
				strings[60],
				strings[69]);
		getContentPane().setLayout(dialogLayout.createLayout());
		JPanel statusPanel = new JPanel();
		statusPanel.setFocusTraversalKeysEnabled(false);
		statusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(statusPanel, strings[26]);
		
		JLabel statusTitle = new JLabel(Messages.get(strings[77]));
		
		
		statusPanel.setLayout(new MigLayout("", strings[59], strings[42]));
		statusPanel.add(statusTitle, strings[5]);
			
		  final JRadioButton pendingRadio = new JRadioButton(Messages.get(strings[17]));
		  final JRadioButton unpendingRadio = new JRadioButton(Messages.get(strings[52]));
		  fileField = new JTextField();
		  fileField.setEnabled(false);
		  fileField.setEditable(false);
		  
		  ActionListener listener = (ActionEvent e) -> { 
				if(pendingRadio.isSelected()) {
					pending = true;
					fileField.setEnabled(false);
				}
				if(unpendingRadio.isSelected()) {
					pending = false;
					fileField.setEnabled(false);
				}
			};

		  this.buttonGroup.add(pendingRadio);
		  statusPanel.add(pendingRadio, strings[84]);
		  pendingRadio.addActionListener(listener);

		  unpendingRadio.setSelected(true);
		  this.buttonGroup.add(unpendingRadio);
		  statusPanel.add(unpendingRadio, strings[66]);
		  unpendingRadio.addActionListener(listener);
		  
		  switch (mode) {
		  case DEFAULT: 
			  if(!unpendingRadio.isSelected()) {
				  unpendingRadio.setSelected(true);
			  }
			  unpendingRadio.setEnabled(true);
			  pendingRadio.setEnabled(false);
			  pending = false;
			  break;
		  case VALIDATION:
			  unpendingRadio.setEnabled(true);
			  pendingRadio.setEnabled(true);
			  pending = false;
			  if (isPendingState(source)) {
				  unpendingRadio.setEnabled(false);
				  unpendingRadio.setSelected(false);
				  pendingRadio.doClick();
			  }
			  break;
		  case MANDATORYVALIDATION:
			  if (!pendingRadio.isSelected()) {
				  pendingRadio.setSelected(true);
			  }
			  unpendingRadio.setEnabled(false);
			  pending = true;
			  break;
		  default:
			  if (Log2.log != null) {
				Log2.log.error(strings[1]);
			}
		  }
		  if (validated) {
			  pendingRadio.doClick();
			  pendingRadio.setVisible(false);
			  unpendingRadio.setVisible(false);
			  statusTitle.setText(strings[97]);
		  }
		
		JPanel filePanel = new JPanel();
		
		getContentPane().add(filePanel, strings[32]);
		filePanel.setLayout(new MigLayout("", strings[90], strings[15]));
		
		JLabel fileLabel = new JLabel("");
		fileLabel.setIcon(IconLoader.load(strings[13], strings[96], 18));
		filePanel.add(fileLabel, strings[61]);

		filePanel.add(fileField, strings[102]);

		Path targetFolder = defaultFolder();
		if (!CollectionUtil.isEmpty(targetFolder)) {
			fileField.setText(targetFolder.toString());
		}
		
		populateFolderBox();
		
		
		
		JPanel metaPanel = new JPanel();
		getContentPane().add(metaPanel, strings[74]);
		metaPanel.setLayout(new MigLayout("", strings[72], strings[82]));
		
		metaPanel.add(new JLabel(Messages.get(strings[64])), strings[48]);
	
		nameField = new JTextField();
		metaPanel.add(nameField, strings[57]);
		metaPanel.add(new JLabel(Messages.get(strings[91])), strings[100]);
		
		metaPanel.add(new JLabel(Messages.get(strings[37])), strings[28]);
		
		idField = new JTextField();
		idField.setEditable(false);
		metaPanel.add(idField, strings[47]);
		
		 pathField = new JTextField();
		metaPanel.add(pathField, strings[89]);
		
		
		JPanel descPanel = new JPanel();
		descPanel.setBorder(new TitledBorder(null, Messages.get(strings[53]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		getContentPane().add(descPanel, strings[49]);
		descPanel.setLayout(new MigLayout(strings[27], strings[73], strings[73]));
		
		descriptionArea = new JTextArea();
		DocumentBinder.bind(descriptionArea, (ChangeEvent e) -> {
				updateSaveButton();
			
		});
		descPanel.add(descriptionArea, strings[102]);
		
		JPanel readPanel = new JPanel();
		getContentPane().add(readPanel, strings[79]);
		readPanel.setLayout(new MigLayout("", strings[93], strings[29]));
		
		JCheckBox readCheckBox = new JCheckBox(Messages.get(strings[40]));
		readCheckBox.setEnabled(false);
		readPanel.add(readCheckBox, strings[48]);
		
		JPanel buttonsPanel = new JPanel();
		getContentPane().add(buttonsPanel, strings[86]);
		buttonsPanel.setLayout(new MigLayout(strings[51], strings[30], strings[73]));
		
		if (validated) {
			okButton = new JButton(Messages.get(strings[80]));
			okButton.setIcon(IconLoader.load(strings[7], strings[58], 16));
		} else {
			okButton = new JButton(Messages.get(strings[8]));
			okButton.setIcon(IconLoader.load(strings[6], strings[34], 16));
 	   	
		}
		okButton.setToolTipText(strings[106]);
		okButton.setActionCommand(strings[23]);
		okButton.setEnabled(true);
		okButton.addActionListener((ActionEvent e) -> {
			if(!nameField.getText().isEmpty()){
			    save();
			}else {
				JOptionPane.showMessageDialog(this, 
						strings[105],
						strings[36],
						JOptionPane.ERROR_MESSAGE);
			}
		});
		buttonsPanel.add(okButton, strings[109]);
		
		JButton closeButton = new JButton(Messages.get(strings[25]));
		closeButton.setIcon(IconLoader.load(strings[6], strings[99], 16));
		closeButton.setActionCommand(strings[104]);
		closeButton.addActionListener((ActionEvent e) -> cancel());
		
		
		
		
		closeButton.setToolTipText(strings[94]);
		buttonsPanel.add(closeButton, strings[102]);
		if (validated) {
			this.cancelButton = new JButton(Messages.get(strings[45]));
			this.cancelButton.setEnabled(!descriptionArea.getText().isEmpty());
			this.cancelButton.setIcon(IconLoader.load(strings[54], strings[10], 24));
			this.cancelButton.setRolloverIcon(IconLoader.load(strings[54], strings[78], 24));
		   	this.cancelButton.setActionCommand(strings[87]);
			this.cancelButton.addActionListener(event -> {
				if(document == null) {
					if(Log2.log != null) {
						Log2.log.error(strings[101]);
					}
				}else {
					document.setDescription(descriptionArea.getText());
					history.refuse(document);
					AppContext2.getInstance().getRepository().update(document);
					closeDialog();

				}
			});
			
			buttonsPanel.add(this.cancelButton, strings[38]);
		} else {
			deleteButton = new JButton(Messages.get(strings[98]));
			deleteButton.setIcon(IconLoader.load(strings[6], strings[81], 24));
			deleteButton.setRolloverIcon(IconLoader.load(strings[6], strings[16], 24));
		    deleteButton.setActionCommand(strings[50]);
		    deleteButton.addActionListener(e -> removeDocument());
		    
		    buttonsPanel.add(deleteButton, strings[9]);
		}
		 
		   if(deleteButton != null) {
		   if(pending == true) {
			   deleteButton.setEnabled(false);
		   }
		   }
	
		   setLocationRelativeTo(parentWindow);
	
		   refreshFields();
		} catch (Exception e3) {
			Log2.log.error(Log2.format(e3));
		}
	}

	private void populateFolderBox() {
		File[] folders = listFolderChoices(new File[0]);
		
		JPanel metaPanel2 = new JPanel();
		getContentPane().add(metaPanel2, strings[41]);
		metaPanel2.setLayout(new MigLayout("", strings[95],strings[93]));
		
		metaPanel2.add(new JLabel(Messages.get(strings[22])), strings[68]);

        folderBox = new JComboBox<>(folders);
		folderBox.setRenderer((JList<? extends File> list, File value, 
				int index, boolean isSelected, boolean cellHasFocus) -> {
				JLabel label = new JLabel();
				if (value != null) {
				if((index == -1 
						&&  folderBox.getSelectedIndex() == 0) 
						|| index == 0) {
					label.setText(" ");
				} else {
					label.setText(value.getName());
				}
				}
				return label;
		});
		folderBox.addActionListener(e -> {
			if(folderBox.getSelectedItem() == null) {
				return;
			}
			fileField.setText(folderBox.getSelectedItem().toString());
		});
		folderBox.setSelectedItem(defaultFolder().toFile());
		
		metaPanel2.add(folderBox, strings[38]);
		
		JButton newFolderButton = new JButton(strings[24]);
		newFolderButton.addActionListener(e -> {
			Path path = createNewFolder();
			if (path == null) {
				return;
			}
			DefaultComboBoxModel<File> model = 
					(DefaultComboBoxModel<File>) folderBox.getModel();
			model.removeAllElements();
			File[] choices = listFolderChoices(folders);
			int i = 0;
			int count = choices.length;
			while(i < count) {
				model.addElement(choices[i]);
				i++;
			}
			model.setSelectedItem(path.toFile());
		});
		metaPanel2.add(newFolderButton, strings[103]);
		folderBox.setEnabled(!source.isStored());
		newFolderButton.setEnabled(!source.isStored());
	}

	private Path defaultFolder() {
		Path filePath = Paths.get(source.getPropertyString(PropertyKey.FILE_PATH));
		 Path parent = null;
		 if (filePath != null) {
		  parent = filePath.getParent();
		 }
		 if (parent == null) {
		  parent = workspace.getWorkspacePath();
		 }
		 return parent;
	}

	public Path createNewFolder() {
		Consumer<NameDialogRequest> validator = (NameDialogRequest request) -> {
		    String folderName = request.getText();
			Pattern pattern = Pattern.compile(strings[92]);
			Matcher matcher = pattern.matcher(folderName);
			if(matcher.find()) {
				request.setMessage(Messages.get(strings[88]));
				SwingUtilities.invokeLater(request::pack);
				return;
			}
		    Path folder = workspace.getWorkspacePath().resolve(folderName);
		 
		    if (CollectionUtil.isBlank(folderName)) {
		        request.setMessage(Messages.get(strings[83]));
		        return;
		    }
		    if (FileUtils2.exists(folder)) {
		        request.setMessage(Messages.get(strings[76]));
		        SwingUtilities.invokeLater(request::pack);
		        return;
		    }
		    request.dispose();
		};
		NameDialogRequest dialog = new NameDialogRequest(
				Messages.get(strings[14]), 
				Messages.get(strings[85]), 
				validator
			);
		String name = FileUtils2.sanitize(dialog.showDialog(this)).toString();
		Path path = null;
		try {
			if (CollectionUtil.isBlank(name)) {
				return path;
			}
			if (FileUtils2.exists(path)) {
				Log2.log.error(Messages.get(strings[71]));
				return path;
			}
			path = Files.createDirectories(workspace.getWorkspacePath().resolve(name));
	    } catch (Exception warn) {
			Log2.log.error(Messages.get(strings[39]));
			return path;
		}
	    return path;
	}

	private File[] listFolderChoices(@NonNull File[] folders) {

		Path pathRoot = workspace.getWorkspacePath();
		File db = null;
		if(pathRoot != null) {
		db = pathRoot.toFile();
		}
		if (db == null || !db.exists()) {
			return folders;
		}
		if (db != null && db.isDirectory()) {
		 File[] contents = db.listFiles(File::isDirectory);
				if (contents != null) {
		 folders = new File[contents.length + 1];
		 folders[0] = workspace.getWorkspacePath().toFile();
		 int k = 1;
		 while(k <= contents.length) {
		  folders[k] = contents[k - 1];
		  k++;
		 }
		}
		}
		return folders;
	}

	private void updateSaveButton() {
		if (cancelButton != null) {
			cancelButton.setEnabled(
								!descriptionArea.getText().isEmpty());
		}
	}

	/**
	 * Fills the input fields from the source row or the document.
	 */
	private void refreshFields() {
		try {
		 cancelled = false;
		 if (this.deleteButton != null) {
		  this.deleteButton.setVisible(false);
		 }
		  String id = String.valueOf(source.getId());
		  String path;
		  String name;
		  if (document != null) {
		    setTitle(Messages.get(strings[44]));
		   path = document.getAuthor();
		   name = FileUtils2.stripExtension(document.getPath().getFileName().toString());
		    if (this.deleteButton != null) {
		    if (source.isStored()) {
		     this.deleteButton.setVisible(true);
		    }
		    }
		  } else {
			  setTitle(Messages.get(strings[75]));
			  path = suggestFileName();
			  String suffix = workspace.getLoginName();
			  String extraSuffix = strings[43] + path;
			  if (!path.equals(suffix)) {
				  extraSuffix = extraSuffix + strings[65] + suffix + "";
			  }
			  name = source.getId() + extraSuffix;
			  String existingPath = source.getPropertyString(PropertyKey.FILE_PATH);
			  if (!CollectionUtil.isBlank(existingPath)) {
				  baseName = FilenameUtils.getBaseName(existingPath);
				  name = baseName;
				  if (!validated) {
					  path = source.getPropertyString(PropertyKey.AUTHOR);
				  }
				  if (this.deleteButton != null) {
					  this.deleteButton.setVisible(true);
				  }
				  okButton.setText(Messages.get(strings[20]));
			  }
		  }
		  idField.setText(id);
		  idField.setToolTipText(strings[3]);
		  pathField.setText(path);
		  pathField.setToolTipText(strings[35]);
		  nameField.setText(FileUtils2.sanitize(name).toString());
		  nameField.setToolTipText(strings[110]);
		  descriptionArea.setText(document != null ? document.getDescription() : "");
		  descriptionArea.setToolTipText(strings[70]);
		  Path target = defaultFolder();
		  if (!CollectionUtil.isEmpty(target)) {
			 fileField.setText(target.toString());
		  }
		  fileField.setToolTipText(strings[46]);
		} catch (Exception error) {
		Log2.log.error(strings[107] + Log2.format(error));
		}
	}

	/**
	 * Returns the full user name, or the login name if that is empty.
	 * 
	 * @return String
	 */
	private String suggestFileName() {
		String path = workspace.getFullName();
		if (CollectionUtil.isBlank(path)) {
			path = workspace.getLoginName();
		}
		return path;		
	}

	/**
	 * Imports a file into the Workspace.
	 */
	public void save() {
		 if(folderBox.getSelectedItem() == null) {
		  return;
		 }
		 
		 
		 Path destinationFolder = ((File) folderBox.getSelectedItem()).toPath();
		 String baseName = FileUtils2.sanitize(nameField.getText()).toString();
		 Path target = destinationFolder.resolve(
				 ReportWriter.formatX.toFileName(baseName, 
					false));
		 
		  document = AppContext2.getInstance().getRepository().find(target);
		  
		 if(document == null) {
		  createDocument(destinationFolder, baseName);
		 }
		  copyFormToDocument();
		  boolean valid = validateInput();
		  if (!valid) {
		   return;
		  }
		  String status = buildStatusNote();
		  String description = pathField.getText();
		  String summary = "";
		  boolean isPending = pending || this.validated;
		
		  ExportResult importResult = Importer.save(this, 
				  source, 
				  workspace, 
				  baseName, 
				  destinationFolder, 
				  description, 
				  summary, 
				  descriptionArea.getText(), 
				  document, 
				  isPending, 
				  status);
		 	
		if (document.getStatus() != null &&
				document.getStatus().equals(
				DocumentStatus.ERROR)) {
			 if(FileUtils2.isFile(target)) {
				 document.setStatus(null, true);
			 }
			document.refresh();
		}
		  
		  onSaveResult(importResult);
		  
		  closeDialog();
	}

	public void closeDialog() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Creates a new {@link DocumentRecord} for the import process.
	 * 
	 */
	public void createDocument(Path destinationFolder, String baseName) {
		Document2 action = source.getDocument();
		String rootName =""; 
		Path archivePath = destinationFolder;
		if(archivePath != null) {
			Path rootPath = archivePath.getFileName();
			if(rootPath != null) {
				rootName = rootPath.toString();
			}
		}
		
		Path newFile = destinationFolder.resolve(
				baseName + strings[21]);
		document = DocumentRecord.create(newFile, ItemKind.Subscriptions, 
				action);
		
		if(validated) {
			document.setStatus(DocumentStatus.PENDING, true);
		}
		document.setName(baseName);
		document.setLastChange(source.getLastChange());
		document.setCreator(AppPaths.getInstance().getLoginName());
		document.setEditor(AppPaths.getInstance().getLoginName());
		
		document.setWorkspaceId(workspace.getWorkspaceId());
		
		document.setVersion(AppConstants.getVersion());
		document.setFolderName(rootName);
	}

	private void copyFormToDocument() {
		source.setLastChange(new Date(), false);
		document.setLastChange(source.getLastChange());
		document.setDescription(descriptionArea.getText());
		document.setState(EntryState.UP_TO_DATE);
	}

	/**
	 * Deletes the current document, if there is one.
	 * 
	 * @return boolean
	 */
	public boolean hasSavedDocument() {
		if(document != null) {
			return document.delete();
		}
		return false;
	}

	/**
	 * Checks for necessary conditions to continue the import process of a pending
	 *  file.
	 * 
	 * @return
	 * 			whether the import may continue
	 */
	private boolean validateInput() {
		if (baseName.isEmpty()) {
			return true;
		}
		if (history == null) {
			hasSavedDocument();
			return true;
		} 
		
		
		if (pending && source.getCategory()
				.getCode() == ItemKind.ValidationProcess.getCode()) {
			okButton.setEnabled(false);
			JOptionPane.showMessageDialog(this, strings[108], 
					strings[4],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}

	/**
	 * Generates a note based on the choices of {@link StatusLabel}.
	 *
	 * @return
	 * 		the status note
	 */
	private String buildStatusNote() {
		String statusNote = "";
		String statusName;
		if (pending) {
			statusName = String.valueOf(StatusLabel.Pending);
			statusNote = strings[18]
					+ statusName;
		}
		if (validated) {
			statusName = String.valueOf(StatusLabel.Validated);
			long id = document.getId();
			statusNote = strings[33]
					+ statusName 
					+ strings[2] 
					+ id;
			AppContext2.getInstance().getRepository().update(document);
		}
		return statusNote;
	}

	/**
	 * Handles the result from the import process. Any result other than
	 * {@link DocumentState#FILEOK} is reported as an error.
	 *
	 * @param current
	 * 		the result from the import process
	 */
	private void onSaveResult(@NonNull ExportResult current) {
		boolean stopped = false;
		if (current.getStatus() == DocumentState.FILEOK) {

			this.result = current;
			AppContext2.getInstance().getRepository().add(document);
		
			if(validated) {
				history.validate(document);
			}
			stopped = true;
		} 
		
		if(!stopped) {
		final ErrorReport error = current.getErrors();
		error.addMessage(Messages.get(strings[12]));
		JOptionPane.showMessageDialog(this, Messages.get(strings[11]),
				Messages.get(strings[19]),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Closes the dialog with a cancelled result, asking first if needed.
	 */
	final void cancel() {
		int value = 0;
		if (cancelled == true) {
			value = JOptionPane.showConfirmDialog(this,
					Messages.get(strings[56]), Messages.get(""),
					JOptionPane.OK_CANCEL_OPTION);
		}
		if (value == JOptionPane.OK_OPTION) {
			result.setStatus(DocumentState.CANCELED);
			closeDialog();
		}
	}

	/**
	 * Removes a {@link DocumentRecord} from the Workspace.
	 */
	private RemoveResult removeDocument() {
		boolean removed = false;
		String message = strings[62];
		String header = strings[31];
		int value = JOptionPane.showConfirmDialog(this, Messages.get(message),
				Messages.get(header), 
				JOptionPane.OK_CANCEL_OPTION);
		if (value != JOptionPane.OK_OPTION) {
				return RemoveResult.SKIP;
		}
		removed = hasSavedDocument();
		if (removed) {
			result.setStatus(DocumentState.REMOVED);
			closeDialog();
			return RemoveResult.SUCCESS;
		} else {
			JOptionPane.showMessageDialog(this, strings[63],
					strings[55],
					JOptionPane.WARNING_MESSAGE);
			return RemoveResult.FAIL;
		}
	}
	
	 
	private static boolean isPendingState(DetailedRow rowData) {
		String statusString = rowData.getStatus();
		if(statusString == null) {
			return false;
		}
		if (rowData.getStatus().toUpperCase().contains(
				DocumentState.INPENDING
				.name())
				|| rowData.getStatus().toUpperCase().contains(
						DocumentState.INREFUSED
						.name())
				|| rowData.getStatus().toUpperCase().contains(
						DocumentState.INVALIDATED
						.name())
				|| rowData.getStatus().toUpperCase().contains(
						DocumentState.OUTPENDING
						.name())
				|| rowData.getStatus().toUpperCase().contains(
						DocumentState.OUTREFUSED
						.name())
				|| rowData.getStatus().toUpperCase().contains(
						DocumentState.OUTVALIDATED
						.name())) {
			return true;
		}

		return false;
	}

	/**
	 * @return
	 * 			the result
	 */
	public ExportResult showAndGetResult() {
		setVisible(true);
		return result;
	}

	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			EventBus.getInstance().register(this);
		} else {
			EventBus.getInstance().unregister(this);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	private final static String[] strings;

	static {
		String[] decryptedStrings = new String[111];
		int index = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 16;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 71;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 107;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decryptedStrings[index++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// the second block is read with its own chunk length and key
			data = "";
			dataLength = data.length();
			chunkLength = '\r';
			position = -1;
			key = 3;
			secondBlock = true;
		}
		strings = decryptedStrings;
	}
}
