/*
 * Shows a modal window for viewing and changing the application's license state, with every value
 * read from the license manager that the host context supplies. The constructor builds the info,
 * user and action panels once. It does not fill them: refresh, called from outside and after most
 * user actions, copies product, status, expiry, code and user data into the fields and picks a
 * button mode through updateStatus and updateActivationState. Button handlers either open a
 * sub-dialog, start a background check task, or load a license file, then call refresh again. A
 * static changed flag records that an activation completed, and dispose ends the whole process
 * while the license is still invalid.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class LicenseActivationDialog extends JDialog {

	private static final long serialVersionUID = 1L;
 	
	/**
	 * Supplies the license manager, the machine link and the license configuration used by the
	 * registration dialogs.
	 */
	AppContext host;
	/**
	 * Holds the three matchers built in the static initializer; it feeds both the file chooser's
	 * extension filter and the drop check in onFilesDropped.
	 */
	private static List<ExtensionFileMatcher> acceptedFileTypes;

	/**
	 * Taken from host in the constructor; every status text, flag and button capability in this
	 * dialog is read from it.
	 */
	AppContext4 licenseManager;
	
	
	ActionListener escapeAction;
	private JButton primaryButton;
	JButton syncButton;
	private JTextField companyField;
	private JTextField mailField;
	private JPanel infoPanel;
	private JPanel userPanel;
	private JTextField expiryField;
	private JTextField statusField;
	private JTextField nameField;
	JLabel messageLabel;
	private JPanel buttonPanel;
	private JLabel productNameLabel;
	private JPanel licensePanel;
	private JButton closeButton;
	private JTextField licenseKeyField;
	private JTextField codeField;
	JButton registerButton;
	private JTextField productCodeField;
	private JButton loadFileButton;
	/**
	 * Static, so it is shared by every instance; it becomes true only after onActivate succeeds
	 * and is reset to false only in the static initializer.
	 */
	static boolean changed;
	private Icon icon = IconLoader.loadIcon(strings[52], strings[8], 24);
	
	
	
	
	/**
	 * Read by showDoneMessage to decide whether a completion message is needed.
	 */
	public static boolean isChanged() {
		return changed;
	}
	
	
	/**
	 * host must be assigned before initComponents, because initActionPanel already queries the
	 * license manager for the sync button's enabled state.
	 */
	public LicenseActivationDialog(Window parent, AppContext h) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		
		host = h;
		licenseManager = host.getLicenseManager();

		BufferedImage i = IconLoader.loadImage(strings[77]); 
		if(i != null) {
		 setIconImage(i);
		}
		
		setResizable(false);

		addComponentListener(new ResizeListener(this));
		addWindowListener(new WindowCloseListener2(this));
		
		initComponents();
		
		// Bind Escape Key
		final KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape goes through closeDialog, the same path as the close button, so the event bus
		// notification and the mode check run there too.
		escapeAction = e -> closeDialog();
		getRootPane().registerKeyboardAction(escapeAction,ks, JComponent.WHEN_IN_FOCUSED_WINDOW);

		 
        
	    // With an uninitialized manager the dialog is hidden right away and never packed or
	    // positioned.
	    if(!licenseManager.isInitialized()) {
		   closeDialog();
		   return;
	    }
		 pack();

		 setLocationRelativeTo(parent);
	}
	 

 
	
	/**
	 * Falls back to MYSURVEYAPPLICATION when there is no license info or it carries no product.
	 */
	private ProductType getProductType() {
		
		LicenseManager2 lm = licenseManager.getLicenseInfo();
		
		return lm != null && lm.getProduct()!=null ? lm.getProduct() : ProductType.MYSURVEYAPPLICATION;
	}
	 

	public void showCentered(JFrame parent) {
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * Because the default close operation is DISPOSE_ON_CLOSE, closing the window from its frame
	 * lands here; while the license is invalid the JVM exits with -1 before the window is
	 * released.
	 */
	@Override
	public void dispose() {
		if (!licenseManager.isLicenseValid()) {
				System.exit(-1);
		}
		
		super.dispose();
	}

	/**
	 * The order matters: setButtonsEnabled and updateCloseButton set a first state from isActive,
	 * then updateStatus may override button visibility, enablement and the close button from the
	 * validity and activation checks.
	 */
	final void refresh() {
		licensePanel.setVisible(true);
		userPanel.setVisible(true);
	
		productCodeField.setText(licenseManager.getProductCode());
		
		boolean isactive = licenseManager.isActive();
		
		setButtonsEnabled(isactive);
		
		updateCloseButton(isactive);
		
		// The user fields cleared here are refilled from getUserValue at the end of updateStatus.
		if (isactive) {
			productNameLabel.setText(licenseManager.getProductName());
			licenseKeyField.setText(licenseManager.getLicenseKey());
			licenseKeyField.setToolTipText(licenseManager.getLicenseKey());
			
		} else {
			
			productNameLabel.setText(strings[99]);
		 
			statusField.setText(Localizer.translate(strings[49]));
			statusField.setForeground(Color.red);

			nameField.setText("");
			mailField.setText("");
			companyField.setText("");
		}
		
		updateStatus();
		
		// The explicit size is applied first, then pack recomputes the size from the components'
		// preferred sizes.
		setSize(getWidth(), computeHeight());
		pack();
	}

	/**
	 * Adds a 50 pixel margin below the lowest panel, plus the button row. Example: userPanel
	 * visible with bottom edge 420 and a 40 pixel button panel gives 50 + 420 + 40 = 510.
	 */
	private int computeHeight() {
		int h = 50 + (int) infoPanel.getBounds().getMaxY();
		if (userPanel.isVisible()) {
			h = 50 + (int) userPanel.getBounds().getMaxY();
		 
		}
		return h + buttonPanel.getHeight();
	}

	/**
	 * The status text is written in layers: the manager's plain status first, then either the
	 * activation-state text or the error message, then the optional note appended at the end.
	 */
	private void updateStatus() {
		 
		
		statusField.setText(licenseManager.getStatusText());

		if (licenseManager.isLicenseValid()) {
			
				updateActivationState();

		} else {
			// An invalid license hides every action button and gives the close button its
			// not-activated look.
			String s = licenseManager.getErrorMessage();
			statusField.setText(s);
			Log2.LOGGER.error(strings[10] + s);
			statusField.setForeground(Color.red);

			setButtonState(ButtonMode.NONE);
			updateCloseButton(false);

		}
		
		// Runs after either branch, so the note is added to the error text as well as to the
		// activation text.
		if (licenseManager.hasStatusNote()) {
			statusField.setText(statusField.getText()+ " " + Localizer.translate(strings[60]));
			 
		}
		
		
		
		// Runs after updateActivationState, so the manager's expiry text replaces any expiry text
		// written there.
		updateExpiry();
		
		codeField.setText(licenseManager.getCode());

		nameField.setText(licenseManager.getUserValue(UserField.USER_NAME));
		mailField.setText(licenseManager.getUserValue(UserField.USER_MAIL));
		companyField.setText(licenseManager.getUserValue(UserField.USER_COMPANY));
		
		
	}

	private void updateExpiry() {
		expiryField.setText(licenseManager.getExpiryText());
		
		// Expiry also switches the close button to its not-activated look, even when
		// updateActivationState chose the activated look.
		if(licenseManager.isExpired()) {
			expiryField.setForeground(Color.RED);
			updateCloseButton(false);
			return ;
		
		} 
		
		expiryField.setForeground(Color.BLUE);
		
	
	
	}

	/**
	 * Picks one of three states in order: activated, trial, or neither. For the CRYPTLEX provider
	 * the status text from getStatusText is left in place and only colours and buttons change.
	 */
	private void updateActivationState() {

		if (licenseManager.isActivated()) {
			
			if(licenseManager.getProvider()!=LicenceProvider.CRYPTLEX) {
				statusField.setText(Localizer.translate(strings[43]));
			}
			statusField.setForeground( new Color(0,130,0));
			updateCloseButton(true);
			setButtonState(ButtonMode.DEACTIVATE_LICENSE);
			closeButton.setEnabled(true);
			
			return;
		}
		
		// A trial hides all action buttons but still lets the user close the dialog.
		if (licenseManager.isTrial()) {
			
			if(licenseManager.getProvider()!=LicenceProvider.CRYPTLEX) {
				statusField.setText(	Localizer.translate(strings[32])); 
			} 
			statusField.setForeground( new Color(0,130,0));
			expiryField.setText(	Localizer.translate(strings[106]));
			 
			statusField.setForeground(Color.blue);
			expiryField.setForeground(Color.blue);
			
			setButtonState(ButtonMode.NONE);

			updateCloseButton(true);
			closeButton.setEnabled(true);
			
			return;
		}
		
		if(licenseManager.getProvider()!=LicenceProvider.CRYPTLEX) {
			statusField.setText(	Localizer.translate(strings[0]) );
		}
		// Neither activated nor trial: the expiry field shows a prefix followed by getDateText for
		// a null date, and the activate buttons are offered.
		expiryField .setText(Localizer.translate(strings[12])+licenseManager.getDateText((Date) null));
		statusField.setForeground(Color.blue);
		expiryField.setForeground(Color.blue);

		setButtonState(ButtonMode.ACTIVATE_LICENSE);
		
		
		updateCloseButton(false);
		
	}
	

	 

	/**
	 * The chosen mode's name is stored as each button's action command; onPrimaryClick parses it
	 * back with ButtonMode.fromName and onRegister compares it to decide whether to add a buy
	 * link.
	 */
	private void setButtonState(ButtonMode mode) {
		switch (mode) {
		case ACTIVATE_LICENSE:
			primaryButton.setText(	licenseManager.hasCustomLabels() ? strings[62] : Localizer.translate(strings[66]));
			primaryButton.setActionCommand(mode.name());
			primaryButton.setVisible(true);
			primaryButton.setEnabled(true);

			registerButton.setEnabled(licenseManager.canRegister());
			registerButton.setVisible(true);
			registerButton.setActionCommand(mode.name());
			registerButton.setText( 	Localizer.translate(strings[79]));
		 
			loadFileButton.setText( 	Localizer.translate(strings[56]));
			loadFileButton.setEnabled(licenseManager.canRegister());
			loadFileButton.setVisible(true);

			break;
		case DEACTIVATE_LICENSE:
			primaryButton.setActionCommand(mode.name());
			primaryButton.setText(	Localizer.translate(strings[109]));
			
			primaryButton.setText(	licenseManager.hasCustomLabels() ? strings[97] : Localizer.translate(strings[51]));
 
			// The primary button stays visible but is disabled while the manager blocks
			// deactivation.
			primaryButton.setEnabled(!licenseManager.isDeactivationBlocked());
			primaryButton.setVisible(true);

			registerButton.setActionCommand(mode.name());
			registerButton.setText(	Localizer.translate(strings[80]));
			registerButton.setEnabled(licenseManager.canUnregister());
			registerButton.setVisible(true);

			loadFileButton.setActionCommand(mode.name());
			loadFileButton.setText(Localizer.translate(strings[36]));
			loadFileButton.setEnabled(licenseManager.canLoadFile());
			loadFileButton.setVisible(true);

			
			break;
		// Any other mode, including NONE, hides and disables all three buttons and resets their
		// commands to NONE.
		default:
			primaryButton.setActionCommand(ButtonMode.NONE.name());
			primaryButton.setVisible(false);
			primaryButton.setEnabled(false);

			registerButton.setActionCommand(ButtonMode.NONE.name());
			registerButton.setVisible(false);
			registerButton.setEnabled(false);

			loadFileButton.setActionCommand(ButtonMode.NONE.name());
			loadFileButton.setVisible(false);
			loadFileButton.setEnabled(false);
						break;
		}

	}

	 
	
	
	/**
	 * Online mode asks for an EDF mode, and offline mode asks for a key. changed is set and the
	 * dialog refreshed only when the sub-dialog reports an action.
	 */
	private void onActivate(ActionEvent e) {
		boolean actionPerformed= false;
		
		
		if(licenseManager.isOnlineMode()) {
			actionPerformed = runOnlineDialog();	
		} else {
			actionPerformed = runOfflineDialog();		
		}
		
		 
		if(actionPerformed) {
			changed = true;
			refresh();
		}
		
	}

	/**
	 * Only an OK result stores the chosen mode; any other result leaves the manager's mode
	 * untouched and returns false.
	 */
	private boolean runOnlineDialog() {
		EdfMode current = licenseManager.getEdfMode();
		
		EdfModeDialog l = new EdfModeDialog(this, current);
		l.setVisible(true);
		if(l.getResult()!=JOptionPane.OK_OPTION) {
			 
			return false;
		} else {
			licenseManager.setEdfMode(l.getMode());
		}
		
		return true;
	}

	
	
	/**
	 * Returns true for every OK result, even when the key is null or rejected, so the caller still
	 * sets changed and refreshes; a rejected key is reported with the manager's error message.
	 */
	private boolean runOfflineDialog() {
		KeyEntryDialog k = new KeyEntryDialog(this);

		k.setVisible(true);

		if (k.getResult() != JOptionPane.OK_OPTION) {
			 
			
			return false;
		}
		
		String key = k.getEnteredKey();
		
		if (key !=null) {
			if(!licenseManager.applyKey(key)) {
				
				String error = licenseManager.getErrorMessage();
				JOptionPane.showMessageDialog(this, strings[16]+ error, strings[100], JOptionPane.ERROR_MESSAGE);
			}
		}
		
		return true;
	}
 

	/**
	 * The close button is switched to its not-activated look before the mode is read; the mode
	 * comes from the action command set by setButtonState.
	 */
	private void onPrimaryClick(ActionEvent e) {
		
		updateCloseButton(false);
		
		ButtonMode mode = ButtonMode.fromName(primaryButton.getActionCommand());

		switch (mode) {
		case ACTIVATE_LICENSE:
			onCheckOnline(e);
			break;
		case DEACTIVATE_LICENSE:
			onCheckOffline(e);

			break;
		default:
				break;
		}
	}

	/**
	 * Buttons are disabled both before and after the task is started; nothing in this method
	 * enables them again.
	 */
	private void onCheckOnline(ActionEvent e) {
		setButtonsEnabled(false);
		syncButton.setEnabled(false);

		(new OnlineCheckTask(this)).execute();
		
		
		messageLabel.setText(Localizer.translate(strings[110]));
				
		setButtonsEnabled(false);
		syncButton.setEnabled(false);

	}

	/**
	 * Register and load-file need both the active flag and the manager's matching capability.
	 * Example: active but canLoadFile false leaves the load button disabled.
	 */
	private void setButtonsEnabled(boolean isactive) {
		primaryButton.setEnabled(isactive);
		registerButton.setEnabled(isactive && licenseManager.canRegister());
		loadFileButton.setEnabled(isactive && licenseManager.canLoadFile());
	

	}

	/**
	 * Starts the offline check in the background and shows a waiting message while all action
	 * buttons are disabled.
	 */
	private void onCheckOffline(ActionEvent e) {
		(new OfflineCheckTask(this)).execute();

		messageLabel.setText(Localizer.translate(strings[39]));
		setButtonsEnabled(false);
		syncButton.setEnabled(false);
	}

	/**
	 * Both looks take their icon from the same folder entry and differ only in text and icon name.
	 */
	private void updateCloseButton(boolean activated) {
		String path = strings[38];
		if(activated) {
			closeButton.setText(Localizer.translate(strings[47]));
			closeButton.setIcon(  IconLoader.loadIcon(path, strings[25], 24));
			return;
		}
		
		closeButton.setText(Localizer.translate(strings[73]));
		closeButton.setIcon(  IconLoader.loadIcon(path, strings[89], 24));
	}

	 

	/**
	 * Only hides the window; it does not call dispose, so the invalid-license exit check in
	 * dispose is not reached on this path.
	 */
	final void closeDialog() {
		if (EventBus.getInstance() != null) {
			EventBus.getInstance().licenseDialogClosed();
		}
		// An undefined EDF mode triggers an extra launcher message before the dialog hides.
		if(licenseManager.getEdfMode() == EdfMode.UNDEFINED) {
			Launcher.showMessageDialog(this);
		}
	 
		setVisible(false);
	}

	/**
	 * Does nothing unless an activation has completed in this process. With show4recognition fixed
	 * to true, the information message is always the one shown, followed by an environment reload
	 * when a context and environment exist.
	 */
	private void showDoneMessage() {
		 if(!LicenseActivationDialog.isChanged()) {
			 return ;
		 }
		
		boolean show4recognition = true;
		
		if(show4recognition) {
			JOptionPane.showMessageDialog(this, Localizer.translate(strings[14]), Localizer.translate(strings[83]), JOptionPane.INFORMATION_MESSAGE);
		} else {
			int result = JOptionPane.showOptionDialog(this, Localizer.translate(strings[34]), Localizer.translate( strings[9]),
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
			
			if (result != JOptionPane.NO_OPTION) {
				return;
			}
		}
	 		
			
		AppContext2 ctx = AppContext2.getInstance();
		Environment env = ctx==null ? null : ctx.getEnvironment();
		 
		if(env != null) {
			env.reload();
		}
	}

	/**
	 * Builds the header, a hidden check box, then the info, user and action panels, in that order;
	 * all layout constraints come from the string table.
	 */
	private void initComponents() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		setTitle(Localizer.translate(strings[46]));
		
		getContentPane().setLayout(new MigLayout("", strings[92], strings[115]));

		JPanel headerPanel = new JPanel();
		headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		headerPanel.setLayout(new MigLayout(strings[44], strings[91], strings[111]));

		JLabel iconLabel = new JLabel("");
		BufferedImage i = IconLoader.loadImage(strings[3]);
		if(i != null) {
			iconLabel.setIcon( new ImageIcon(i) );
		}
		
		
		
		headerPanel.add(iconLabel, strings[76]);

		getContentPane().add(headerPanel, strings[102]);

		JCheckBox transferrableCheckBox = new JCheckBox(Localizer.translate(strings[31])); 
		getContentPane().add(transferrableCheckBox, strings[20]);
 
		transferrableCheckBox.setVisible(false);
		initInfoPanel();
		initUserPanel();
		initActionPanel();
	}

	/**
	 * initStatusPanel adds licensePanel into infoPanel, so infoPanel must exist first; the
	 * finished info panel is then added to the content pane.
	 */
	private void initInfoPanel() {
		infoPanel = new JPanel();
		infoPanel.setBorder(
				new TitledBorder(UIManager.getBorder(strings[104]), Localizer.translate(strings[88]), TitledBorder.LEADING, TitledBorder.TOP, null));

		infoPanel.setLayout(new MigLayout("", strings[101],strings[30]));

		JLabel l1 = new JLabel(Localizer.translate(strings[68]));
		infoPanel.add(l1, strings[95]);

		productNameLabel = new JLabel();
		productNameLabel.setFont(new Font(strings[26], Font.BOLD, 14));

		infoPanel.add(productNameLabel, strings[75]);

		JLabel l2 = new JLabel(Localizer.translate(strings[15]));
		infoPanel.add(l2,strings[71]);

		productCodeField = new JTextField();
		productCodeField.setEnabled(false);
		productCodeField.setEditable(false);
		productCodeField.setColumns(10);

		infoPanel.add(productCodeField, strings[67]);

		initStatusPanel();
		
		getContentPane().add(infoPanel, strings[85]);
		
	}

	/**
	 * initButtons adds the three action buttons into licensePanel, so licensePanel has to be
	 * created before that call.
	 */
	private void initStatusPanel() {
		licensePanel = new JPanel();

		
				licensePanel.setLayout(new MigLayout(strings[44], strings[22], strings[48]));

		JLabel label = new JLabel();
		label.setText(Localizer.translate(strings[112]));
		licensePanel.add(label, strings[96]);

		statusField = new JTextField();
		statusField.setEditable(false);

		licensePanel.add(statusField,strings[86]);

		JLabel lbl_product_name = new JLabel();
		lbl_product_name.setText(Localizer.translate(strings[84]) );
		licensePanel.add(lbl_product_name,  strings[59]);

		expiryField = new JTextField();
		expiryField.setEditable(false);
		licensePanel.add(expiryField,strings[21]);

		JLabel l3 = new JLabel();
		l3.setText(Localizer.translate(strings[23])); 
		licensePanel.add(l3, strings[27]);

		 
		
		codeField = new JTextField();
		 
		codeField.setFont(new Font(strings[105], Font.PLAIN, 11));
		codeField.setEditable(false);
		
		licensePanel.add(codeField, strings[108]);

		
		JLabel l4 = new JLabel();
		l4.setText(Localizer.translate(strings[40]));
		licensePanel.add(l4, strings[37]);
		
		licenseKeyField = new JTextField();
		licenseKeyField.setFont(new Font(strings[105], Font.ITALIC, 10));
		licenseKeyField.setEditable(false);
		
		licensePanel.add(licenseKeyField, strings[82]);

	
	 

		initButtons();

		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new MigLayout(strings[44], strings[17], strings[63]));

		messageLabel = new JLabel();
		messageLabel.setForeground(Color.red);
		// A single space keeps the label's row height even before any message is shown.
		messageLabel.setText(" ");
		messagePanel.add(messageLabel, strings[74]);
		
		licensePanel.add(messagePanel, strings[41]);
		
		infoPanel.add(licensePanel, strings[28]);
	}

	

	/**
	 * All three buttons start in ACTIVATE_LICENSE mode until setButtonState changes them; the
	 * binder also routes files dropped onto the load button to onFilesDropped.
	 */
	private void initButtons() {
		primaryButton = new JButton(Localizer.translate(strings[24]));
		primaryButton.setFont(new Font(strings[105], Font.BOLD, 11));

		licensePanel.add(primaryButton, strings[114]);
		primaryButton.addActionListener(e -> {
			onPrimaryClick(e);
		});
		
		primaryButton.setActionCommand(ButtonMode.ACTIVATE_LICENSE.name());

		registerButton = new JButton(Localizer.translate(strings[103]));
		registerButton.addActionListener(e -> {
			onRegister();
		});
	
		registerButton.setFont(new Font(strings[105], Font.BOLD, 11));
		registerButton.setActionCommand(ButtonMode.ACTIVATE_LICENSE.name());
	
		licensePanel.add(registerButton, strings[70]);

		loadFileButton = new JButton(Localizer.translate(strings[61]));
		loadFileButton.addActionListener(event -> chooseLicenseFile());
		loadFileButton.setFont(new Font(strings[105], Font.BOLD, 11));
		loadFileButton.setActionCommand(ButtonMode.ACTIVATE_LICENSE.name());
		
		
	 	
		new ActionBinder(loadFileButton, files -> onFilesDropped(files));
		 
		licensePanel.add(loadFileButton,strings[81]);

	}



	/**
	 * addBuyLink is true only while the register button is in activate mode. In any other mode the
	 * order link is opened first. The provider decides which registration dialog is shown, and the
	 * dialog is refreshed after it returns.
	 */
	private void onRegister() {

		String orderLink  = "";
		boolean addBuyLink = registerButton.getActionCommand().equals(ButtonMode.ACTIVATE_LICENSE.name());
		
		String machinelink = host.getMachineLink();
		String hardwareID = HardwareID.getHardwareIDFromHostName();
		
		
		if(!addBuyLink) {
			orderLink = licenseManager.getOrderLink(false);
			
			FileUtils2.openLink(orderLink);
		}
		
		
		SupportDialog l = null;
		
		if(licenseManager.getProvider()==LicenceProvider.CRYPTLEX)  {
			l = new CryptlexRegistrationDialog(this, addBuyLink, machinelink, hardwareID, host.getConfig().getLicenseConfig());
		} else {
			l = new SupportDialog(this, addBuyLink, machinelink, hardwareID, host.getConfig().getLicenseConfig());
			
		}
		
		l.setVisible(true);
		
		refresh();
		
	}

	/**
	 * Single file, files only, and restricted to the accepted extensions with no all-files option.
	 */
	private void chooseLicenseFile() {
		PathFileChooser jfc = new PathFileChooser();
		jfc.setMultiSelectionEnabled(false);
		jfc.setDialogTitle(Localizer.translate(strings[13]));

		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		jfc.setAcceptAllFileFilterUsed(false);
		jfc.setDialogType(JFileChooser.OPEN_DIALOG);
		jfc.addChoosableFileFilter(
				new FileNameExtensionFilter(Localizer.translate(strings[33]), ExtensionFileMatcher.extensionsOf(acceptedFileTypes)));

		File selectedFile = null;

		int choice;
		boolean cancelled = false;
		// Repeats the open dialog while the user approves without a selected file; cancelling ends
		// the loop.
		while (!cancelled && selectedFile == null) {
			choice = jfc.showOpenDialog(this);

			if (choice == JFileChooser.APPROVE_OPTION) {
				selectedFile = jfc.getSelectedFile();
				
			} else {// cancelled
				cancelled = true;
			}
		}

		// After loading and refreshing, an error with the manager's file error text is shown when
		// the license is still not activated.
		if (!cancelled) {
			selectedFile = jfc.getSelectedFile();

			licenseManager.loadLicenseFile(selectedFile);

			refresh();
		
			if(!licenseManager.isActivated()) {
				JOptionPane.showMessageDialog(this,
			 			Localizer.translate(strings[57])+ licenseManager.getFileError() + strings[116], Localizer.translate(strings[29]), JOptionPane.ERROR_MESSAGE);
			
				return;
			}
		 
		}

	}

	

	/**
	 * The sync button runs onActivate and starts disabled when the manager disables sync; the
	 * close button goes through closeDialog.
	 */
	private void initActionPanel() {
	 
		
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(strings[45], strings[90], strings[4]));

		syncButton = new JButton();
		syncButton.setIcon( 	IconLoader.loadIcon(strings[38], strings[64], 24));
		syncButton.setText(Localizer.translate(strings[53]));
		syncButton.setEnabled(!licenseManager.isSyncDisabled());
		syncButton.addActionListener(e -> {
			
			onActivate(e);
		});
		buttonPanel.add(syncButton, strings[107]);


		

		closeButton = new JButton(Localizer.translate(strings[78]));

		closeButton.addActionListener(e -> {
			closeDialog();
		});

		closeButton.setIcon( 	IconLoader.loadIcon(strings[38], strings[19], 24));
		buttonPanel.add(closeButton, strings[2]);

		getContentPane().add(buttonPanel, strings[11]);
	 

	}

	/**
	 * The name, mail and company fields are read-only and filled by updateStatus.
	 */
	private void initUserPanel() {
		userPanel = new JPanel();
		userPanel.setBorder(
				new TitledBorder(UIManager.getBorder(strings[117]), Localizer.translate(strings[113]), TitledBorder.LEADING, TitledBorder.TOP, null));
		userPanel.setLayout(new MigLayout("",strings[69], strings[5]));

		JLabel nameLabel = new JLabel();
		nameLabel.setText(Localizer.translate(strings[54]));
		
		nameField = new JTextField();
		nameField.setEditable(false);
		
		userPanel.add(nameLabel,strings[50]);
		userPanel.add(nameField, strings[98]);

		JLabel mailLabel = new JLabel();
		mailLabel.setText(Localizer.translate(strings[18]) );
	
		mailField = new JTextField();
		mailField.setEditable(false);
		userPanel.add(mailLabel,strings[6]);
		userPanel.add(mailField, strings[87]);

		JLabel companyLabel = new JLabel();
		companyLabel.setText(Localizer.translate(strings[94]));
		
		companyField = new JTextField();
		companyField.setEditable(false);

		userPanel.add(companyLabel, strings[65]);
		userPanel.add(companyField,strings[1]);

		getContentPane().add(userPanel, strings[35]);
	}


	/**
	 * Only the first dropped file is used; an empty drop or a file whose matcher is not in
	 * acceptedFileTypes is ignored, and the check relies on ExtensionFileMatcher's equals through
	 * contains.
	 */
	private void onFilesDropped(File[] files) {
		 if(CollectionUtil.isEmpty(files) ) {
			 return ;
		 }
		 
		 File f = files[0];
		 
		 if(!acceptedFileTypes.contains(ExtensionFileMatcher.fromFile(f))){
			 return ;
		 }
		 
		 // Same load, refresh and error sequence as chooseLicenseFile.
		 licenseManager.loadLicenseFile(f);
			
		 refresh() ;
		 
		 if(!licenseManager.isActivated()) {
				JOptionPane.showMessageDialog(this,
			 			Localizer.translate(strings[72])+ licenseManager.getFileError() + strings[58], Localizer.translate(strings[7]), JOptionPane.ERROR_MESSAGE);
			
				return;
			}
 	 
	}
	

	/**
	 * Indexed directly throughout the class for display texts, layout constraints, icon names and
	 * file extensions; it must be filled before any instance is built.
	 */
	private static final String[] strings;
	static {
		// decodes the packed string table: two data blocks, each made of length-prefixed chunks
		String[] decoded = new String[118];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 19;
		int offset = -1;
		int key = 53;
		boolean secondPart = false;
		while (true) {
			offset++;
			// offset starts at -1 so the first increment lands on the first character; afterwards
			// it points at a length character, which the next increment skips.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles through seven values by character position, and each character
				// is XORed with the block key combined with that mask.
				switch (pos % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 25;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 86;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character right after a chunk gives the next chunk's length; when the block is
			// used up, the loop either stops after the second block or switches to it with a new
			// key and starting length.
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 2;
			offset = -1;
			key = 13;
			secondPart = true;
		}
		strings = decoded;

		// Built after the string table because the extensions are taken from its entries.
		acceptedFileTypes = List.of(new  ExtensionFileMatcher(strings[55]), new 
				ExtensionFileMatcher(strings[93]), new ExtensionFileMatcher(strings[42]));
		
		changed = false;
	}

	  
	 
		
}
