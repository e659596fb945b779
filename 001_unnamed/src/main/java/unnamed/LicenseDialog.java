package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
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

/**
 * The Class LicenseDialog displays the details for the currently active license or previous license, and allows entry of a new license key or
 * activation.
 */
public class LicenseDialog extends JDialog
{

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The file types accepted as license files. */
	private static List<FileExtension> LICENSE_FILTER_TYPES;

	/**
	 * Icon used in the {@code JDialog}
	 */
	private Icon icon;

	/** The host. */
	Session2 host;

	/** The license manager. */
	AppConfig2 licenseManager;

	/** The escape to close listener. */
	ActionListener escapeListener;

	/** The activate button. */
	private JButton activateButton;

	/** The key action button. */
	JButton keyButton;

	/** The company field. */
	private JTextField companyField;

	/** The email field. */
	private JTextField emailField;

	/** The info panel. */
	private JPanel infoPanel;

	/** The user panel. */
	private JPanel userPanel;

	/** The status field. */
	private JTextField statusField;

	/** The message field. */
	private JTextField messageField;

	/** The name field. */
	private JTextField nameField;

	/** The error label. */
	JLabel errorLabel;

	/** The footer panel. */
	private JPanel footerPanel;

	/** The product label. */
	private JLabel productLabel;

	/** The action panel. */
	private JPanel actionPanel;

	/** The purchase button. */
	private JButton purchaseButton;

	/** The id field. */
	private JTextField idField;

	/** The hardware id field. */
	private JTextField hardwareIdField;

	/** The alternative action button. */
	JButton secondaryButton;

	/** The version field. */
	private JTextField versionField;

	/** The load button. */
	private JButton loadButton;

	static boolean activationRequested;

	/** The decoded UI strings. */
	private static final String[] strings;

	static
	{
		String[] decoded = new String[118];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 30;
		int index = -1;
		boolean secondPart = false;

		// Each chunk is preceded by a character holding its length
		while (true)
		{
			index++;
			decoded[count++] = decode(data.substring(index, index + chunkLength));
			index += chunkLength;
			if (index < dataLength)
			{
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 16;
			index = -1;
		}

		strings = decoded;
		LICENSE_FILTER_TYPES = List.of(new FileExtension(strings[64]), new FileExtension(strings[50]), new FileExtension(strings[75]));
	}

	/**
	 * Decodes one chunk of the bundled UI strings.
	 *
	 * @param chunk the encoded chunk
	 * @return the decoded string
	 */
	private static String decode(String chunk)
	{
		char[] chars = chunk.toCharArray();
		int position = 0;
		do
		{
			int key;
			switch (position % 7)
			{
				case 0:
					key = 49;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 38;
					break;
				case 4:
					key = 10;
					break;
				case 5:
					key = 1;
					break;
				default:
					key = 29;
					break;
			}
			chars[position] = (char)(chars[position] ^ (25 ^ key));
			position++;
		}
		while (position < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Checks if is activated.
	 *
	 * @return true, if is activated
	 */
	public static boolean isActivated()
	{
		return activationRequested;
	}

	/**
	 * Constructs this dialog.
	 *
	 * @param owner    the owner
	 * @param instance the active application instance
	 */
	public LicenseDialog(Window owner, Session2 instance)
	{
		super(owner, ModalityType.APPLICATION_MODAL);
		icon = IconLoader.getIcon(strings[1], strings[33], 24);

		boolean branch = AppConfig2.isStrictMode();

		// Event to close this dialog
		escapeListener = ev -> close();

		host = instance;
		licenseManager = instance.getLicenseConfig();

		// Set the icon for the dialog
		final BufferedImage iconImage = IconLoader.loadImage(strings[0]);
		boolean trigger = branch;
		if (iconImage != null)
		{
			setIconImage(iconImage);
		}

		// Add the resize handler
		setResizable(false);
		addComponentListener(new ResizeListener(this));

		addWindowListener(new WindowCloseListener3(this));
		buildContent();

		// Register the escape key to close
		KeyStroke key = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeListener, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Get the detailed license information
		if (licenseManager.loadLicenseDetails())
		{
			pack();
			setLocationRelativeTo(owner);
			if (trigger)
			{
				return;
			}
		}

		// Otherwise close the dialog
		close();
	}

	/**
	 * Resolve product.
	 *
	 * @return the product
	 */
	private ProductType resolveProduct()
	{
		final LicenseManager2 licMan = licenseManager.getLicenseInfo();
		return licMan == null || licMan.getProduct() == null ? ProductType.MYSURVEYAPPLICATION : licMan.getProduct();
	}

	/**
	 * Shows the dialog centered over the specified frame.
	 *
	 * @param frame the parent frame
	 */
	public void showCentered(JFrame frame)
	{
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	/**
	 * Disposes the dialog.
	 */
	@Override
	public void dispose()
	{
		if (!licenseManager.isLicenseValid())
		{
			System.exit(-1);
		}
		super.dispose();
	}

	/**
	 * Updates the dialog data.
	 */
	final void refresh()
	{
		boolean branch = AppConfig2.isLegacyMode();
		actionPanel.setVisible(true);
		boolean trigger = branch;
		userPanel.setVisible(true);
		versionField.setText(licenseManager.getVersion());
		final boolean licensed = licenseManager.hasLicense();
		setButtonsEnabled(licensed);
		setPurchaseState(licensed);
		if (licensed)
		{
			productLabel.setText(licenseManager.getProductName());
			idField.setText(licenseManager.getLicenseId());
			idField.setToolTipText(licenseManager.getLicenseId());
			if (!trigger)
			{
				updateStatus();
				setSize(getWidth(), computeHeight());
				pack();
				return;
			}
		}

		productLabel.setText(strings[65]);

		// Show the message
		messageField.setText(Messages2.getString(strings[10]));
		messageField.setForeground(Color.red);

		// Reset the text fields
		nameField.setText(""); //$NON-NLS-1$
		emailField.setText(""); //$NON-NLS-1$
		companyField.setText(""); //$NON-NLS-1$

		updateStatus();
		setSize(getWidth(), computeHeight());
		pack();
	}

	/**
	 * Calculates the height of the dialog based on the populated sections.
	 *
	 * @return the computed height
	 */
	private int computeHeight()
	{
		final int tol = 50;

		final int endY = (int)infoPanel.getBounds().getMaxY();

		int compositeEndY = endY + tol;

		if (userPanel.isVisible())
		{
			compositeEndY = (int)userPanel.getBounds().getMaxY() + tol;
		}

		return compositeEndY + footerPanel.getHeight();
	}

	/**
	 * Updates the status information and controls.
	 */
	private void updateStatus()
	{
		boolean branch = AppConfig2.isLegacyMode();
		// Display the license message
		messageField.setText(licenseManager.getMessage());
		boolean trigger = branch;

		statusCheck:
		{
			if (licenseManager.isLicenseValid())
			{
				updateLicenseState();
				if (!trigger)
				{
					break statusCheck;
				}
			}
			// Handle special error case when the license is not valid or accessible.
			String message = licenseManager.getErrorMessage();
			messageField.setText(message);

			Log.log.error(strings[34] + message);
			messageField.setForeground(Color.red);
			updateButtons(ButtonMode.NONE);
			setPurchaseState(false);
		}

		if (licenseManager.hasNotice())
		{
			messageField.setText(messageField.getText() + " " + Messages2.getString(strings[20])); //$NON-NLS-1$
		}

		updateExpiry();

		// Update hardware ID
		hardwareIdField.setText(licenseManager.getHardwareId());

		// Update user details
		nameField.setText(licenseManager.getUserField(UserField.USER_NAME));
		emailField.setText(licenseManager.getUserField(UserField.USER_MAIL));
		companyField.setText(licenseManager.getUserField(UserField.USER_COMPANY));
	}

	/**
	 * Updates the expiry status and display.
	 */
	private void updateExpiry()
	{
		boolean branch = AppConfig2.isStrictMode();
		// Handle expiration
		statusField.setText(licenseManager.getExpiryText());
		boolean trigger = branch;
		if (licenseManager.isExpired())
		{
			statusField.setForeground(Color.RED);
			setPurchaseState(false);
			if (trigger)
			{
				return;
			}
		}

		statusField.setForeground(Color.BLUE);
	}

	/**
	 * Updates the users current license state.
	 */
	private void updateLicenseState()
	{
		boolean scan = AppConfig2.isStrictMode();
		// Update license status and buttons accordingly
		if (licenseManager.isActivated())
		{
			// Fully activated
			if (licenseManager.getLicenseType() != LicenseType.CRYPTLEX)
			{
				messageField.setText(Messages2.getString(strings[102]));
			}
			messageField.setForeground(new Color(0, 130, 0));

			setPurchaseState(true);

			updateButtons(ButtonMode.DEACTIVATE_LICENSE);

			purchaseButton.setEnabled(true);
			if (scan)
			{
				return;
			}
		}
		if (licenseManager.requiresActivation())
		{
			// Requires activation
			if (licenseManager.getLicenseType() != LicenseType.CRYPTLEX)
			{
				messageField.setText(Messages2.getString(strings[79]));
			}
			messageField.setForeground(new Color(0, 130, 0));
			statusField.setText(Messages2.getString(strings[54]));
			messageField.setForeground(Color.blue);
			statusField.setForeground(Color.blue);
			updateButtons(ButtonMode.NONE);
			setPurchaseState(true);
			purchaseButton.setEnabled(true);
			if (scan)
			{
				return;
			}
		}

		// Not activated
		if (licenseManager.getLicenseType() != LicenseType.CRYPTLEX)
		{
			messageField.setText(Messages2.getString(strings[38]));
		}
		statusField.setText(Messages2.getString(strings[105]) + licenseManager.getExpiryDate((Date)null));
		messageField.setForeground(Color.blue);
		statusField.setForeground(Color.blue);
		updateButtons(ButtonMode.ACTIVATE_LICENSE);
		setPurchaseState(false);
	}

	/**
	 * Updates the enabled states of the action buttons.
	 *
	 * @param activationType the activation type
	 */
	private void updateButtons(ButtonMode activationType)
	{
		boolean everest = AppConfig2.isStrictMode();

		switch (activationType)
		{
			case ACTIVATE_LICENSE:
				// Show the offline activate and load buttons
				activateButton.setText(licenseManager.hasCustomLabels() ? strings[18] : Messages2.getString(strings[78]));
				activateButton.setActionCommand(activationType.name());
				activateButton.setVisible(true);
				activateButton.setEnabled(true);

				secondaryButton.setEnabled(licenseManager.isOfflineActivationEnabled());
				secondaryButton.setVisible(true);

				secondaryButton.setActionCommand(activationType.name());
				secondaryButton.setText(Messages2.getString(strings[101]));

				loadButton.setText(Messages2.getString(strings[76]));
				loadButton.setEnabled(licenseManager.isOfflineActivationEnabled());
				loadButton.setVisible(true);
				if (everest)
				{
					return;
				}
			// fall through
			case DEACTIVATE_LICENSE:
				// Show the offline deactivate buttons
				activateButton.setActionCommand(activationType.name());
				activateButton.setText(Messages2.getString(strings[99]));
				activateButton.setText(licenseManager.hasCustomLabels() ? strings[108] : Messages2.getString(strings[6]));
				activateButton.setEnabled(!licenseManager.isDeactivationDisabled());
				activateButton.setVisible(true);

				secondaryButton.setActionCommand(activationType.name());
				secondaryButton.setText(Messages2.getString(strings[72]));
				secondaryButton.setEnabled(licenseManager.isOfflineDeactivationEnabled());
				secondaryButton.setVisible(true);

				loadButton.setActionCommand(activationType.name());
				loadButton.setText(Messages2.getString(strings[104]));
				loadButton.setEnabled(licenseManager.isLoadEnabled());
				loadButton.setVisible(true);
				if (everest)
				{
					return;
				}
			// Fall through
			default:
				// Hide all the buttons
				activateButton.setActionCommand(ButtonMode.NONE.name());
				activateButton.setVisible(false);
				activateButton.setEnabled(false);

				secondaryButton.setActionCommand(ButtonMode.NONE.name());
				secondaryButton.setVisible(false);
				secondaryButton.setEnabled(false);

				loadButton.setActionCommand(ButtonMode.NONE.name());
				loadButton.setVisible(false);
				loadButton.setEnabled(false);
				break;
		}
	}

	/**
	 * On key action button.
	 *
	 * @param ev the ev
	 */
	private void onKeyButton(ActionEvent ev)
	{
		boolean branch = AppConfig2.isLegacyMode();
		boolean changed = false;
		boolean trigger = branch;

		if (licenseManager.isTransferAvailable())
		{
			changed = showTransferDialog();
			if (trigger)
			{
				changed = showKeyEntryDialog();
			}
		}
		else
		{
			changed = showKeyEntryDialog();
		}

		if (changed)
		{
			activationRequested = true;
			refresh();
		}
	}

	/**
	 * Shows the license transfer/deactivation dialog.
	 * 
	 * @return true, if successful
	 */
	private boolean showTransferDialog()
	{
		LicenseType2 type = licenseManager.getActivationMode();
		ApprovalDialog dlg = new ApprovalDialog(this, type);
		dlg.setVisible(true);

		// If cancelled, just return;
		if (dlg.getResult() != JOptionPane.OK_OPTION)
		{
			return false;
		}

		licenseManager.setActivationMode(dlg.getMode());
		return true;
	}

	/**
	 * Shows the key entry dialog.
	 * 
	 * @return true, if successful
	 */
	private boolean showKeyEntryDialog()
	{
		KeyEntryDialog dlg = new KeyEntryDialog(this);
		dlg.setVisible(true);

		// If cancelled, just return
		if (dlg.getResult() != JOptionPane.OK_OPTION)
		{
			return false;
		}

		final String newLicense = dlg.getEnteredKey();
		if (newLicense != null && !licenseManager.applyLicenseKey(newLicense))
		{
			String msg = licenseManager.getErrorMessage();
			JOptionPane.showMessageDialog(this, strings[39] + msg, strings[85], JOptionPane.ERROR_MESSAGE);
		}

		return true;
	}

	/**
	 * On activate button.
	 *
	 * @param ev the ev
	 */
	private void onActionButton(ActionEvent ev)
	{
		boolean branch = AppConfig2.isLegacyMode();
		setPurchaseState(false);

		ButtonMode type = ButtonMode.fromName(activateButton.getActionCommand());

		boolean trigger = branch;
		switch (type)
		{
			case ACTIVATE_LICENSE:
				startActivation(ev);
				if (trigger)
				{
					break;
				}
				return;

			case DEACTIVATE_LICENSE:
				break;

			default:
				return;
		}
		// Start a background worker to handle deactivation
		startDeactivation(ev);
	}

	/**
	 * Start activation.
	 *
	 * @param ev the ev
	 */
	private void startActivation(ActionEvent ev)
	{
		setButtonsEnabled(false);
		keyButton.setEnabled(false);

		new ActivationWorker(this).execute();

		errorLabel.setText(Messages2.getString(strings[55]));
		setButtonsEnabled(false);
		keyButton.setEnabled(false);
	}

	/**
	 * Sets the buttons enabled.
	 *
	 * @param state the new buttons enabled
	 */
	private void setButtonsEnabled(boolean state)
	{
		activateButton.setEnabled(state);
		secondaryButton.setEnabled(state && licenseManager.isOfflineActivationEnabled());
		loadButton.setEnabled(state && licenseManager.isLoadEnabled());
	}

	/**
	 * Start deactivation.
	 *
	 * @param ev the ev
	 */
	private void startDeactivation(ActionEvent ev)
	{
		new DeactivationWorker(this).execute();

		errorLabel.setText(Messages2.getString(strings[11]));
		setButtonsEnabled(false);
		keyButton.setEnabled(false);
	}

	/**
	 * Sets the purchase state.
	 *
	 * @param activated the new purchase state
	 */
	private void setPurchaseState(boolean activated)
	{
		boolean space = AppConfig2.isStrictMode();
		String img = strings[116];

		boolean trigger = space;
		if (activated)
		{
			purchaseButton.setText(Messages2.getString(strings[42]));
			purchaseButton.setIcon(IconLoader.getIcon(img, strings[15], 24));
			if (trigger)
			{
				return;
			}
		}

		purchaseButton.setText(Messages2.getString(strings[45]));
		purchaseButton.setIcon(IconLoader.getIcon(img, strings[49], 24));
	}

	/**
	 * Handles closing of this dialog.
	 */
	final void close()
	{
		if (Application2.getInstance() != null)
		{
			Application2.getInstance().licenseDialogClosed();
		}

		if (licenseManager.getActivationMode() == LicenseType2.UNDEFINED)
		{
			LicenseCheck.checkLicense(this);
		}

		setVisible(false);
	}

	/**
	 * Displays the confirm dialog.
	 */
	@SuppressWarnings("unused")
	private void confirmExit()
	{
		boolean everest = AppConfig2.isStrictMode();

		if (!isActivated())
		{
			return;
		}

		setupCheck:
		{
			boolean sufficient = true;

			if (sufficient)
			{
				JOptionPane.showMessageDialog(this, Messages2.getString(strings[44]), Messages2.getString(strings[113]), JOptionPane.INFORMATION_MESSAGE);
				if (everest)
				{
					break setupCheck;
				}
			}

			final String text = Messages2.getString(strings[114]);
			final int response = JOptionPane.showOptionDialog(this, text, Messages2.getString(strings[112]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, null, null);
			if (response != JOptionPane.NO_OPTION)
			{
				return;
			}
		}

		AppContext2 ac = AppContext2.getInstance();
		AppContext5 ap = ac == null ? null : ac.getActiveContext();
		if (ap != null)
		{
			ap.exit();
		}
	}

	/**
	 * Builds the content.
	 */
	private void buildContent()
	{
		// --------------------------------------------------
		// Global settings
		// --------------------------------------------------
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Messages2.getString(strings[7]));
		getContentPane().setLayout(new MigLayout("", //$NON-NLS-1$
				strings[3], //$NON-NLS-1$
				strings[19])); //$NON-NLS-1$

		// -- Header Panel --//
		{
			final JPanel headerPanel = new JPanel();
			headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
			headerPanel.setLayout(new MigLayout(strings[86], //$NON-NLS-1$
					strings[40], //$NON-NLS-1$
					strings[17])); //$NON-NLS-1$

			/*
			 * Display the image in the panel
			 */
			final JLabel label = new JLabel(""); //$NON-NLS-1$
			final BufferedImage bImage = IconLoader.loadImage(strings[80]);
			if (bImage != null)
			{
				label.setIcon(new ImageIcon(bImage));
			}
			headerPanel.add(label, strings[96]); //$NON-NLS-1$

			getContentPane().add(headerPanel, strings[91]);
		}

		/*
		 * Add the previous licenses checkbox (hidden)
		 */
		final JCheckBox previousLicensesField = new JCheckBox(Messages2.getString(strings[69]));
		getContentPane().add(previousLicensesField, strings[24]);
		previousLicensesField.setVisible(false);
		// Build the panel containing the detailed status information
		buildInfoPanel();

		// User panel
		buildUserPanel();

		/// Button and action panel
		buildActionPanel();
	}

	/**
	 * Builds the info panel.
	 */
	private void buildInfoPanel()
	{
		infoPanel = new JPanel();
		infoPanel.setBorder(
				new TitledBorder(UIManager.getBorder(strings[59]), Messages2.getString(strings[27]), TitledBorder.LEADING, TitledBorder.TOP, null));
		infoPanel.setLayout(new MigLayout("", strings[58], strings[46])); //$NON-NLS-1$
		final JLabel productLabel1 = new JLabel(Messages2.getString(strings[92]));

		infoPanel.add(productLabel1, strings[35]);

		productLabel = new JLabel();
		productLabel.setFont(new Font(strings[14], Font.BOLD, 14));
		infoPanel.add(productLabel, strings[77]);

		final JLabel lblVersion = new JLabel(Messages2.getString(strings[61]));
		infoPanel.add(lblVersion, strings[106]);

		versionField = new JTextField();
		versionField.setEnabled(false);
		versionField.setEditable(false);
		versionField.setColumns(10);
		infoPanel.add(versionField, strings[67]);

		buildDetailsPanel();
		getContentPane().add(infoPanel, strings[23]);
	}

	/**
	 * Builds the details panel.
	 */
	private void buildDetailsPanel()
	{
		actionPanel = new JPanel();
		actionPanel.setLayout(new MigLayout(strings[81], strings[97], strings[12])); //$NON-NLS-1$

		JLabel statusLabel1 = new JLabel();
		statusLabel1.setText(Messages2.getString(strings[47]));

		actionPanel.add(statusLabel1, strings[117]);

		messageField = new JTextField();
		messageField.setEditable(false);
		actionPanel.add(messageField, strings[103]);

		JLabel expiryLabel = new JLabel();
		expiryLabel.setText(Messages2.getString(strings[43]));
		actionPanel.add(expiryLabel, strings[22]);

		statusField = new JTextField();
		statusField.setEditable(false);
		actionPanel.add(statusField, strings[115]);

		JLabel hardwareIdLabel = new JLabel();
		hardwareIdLabel.setText(Messages2.getString(strings[83]));
		actionPanel.add(hardwareIdLabel, strings[8]);

		hardwareIdField = new JTextField();
		hardwareIdField.setFont(new Font(strings[62], Font.PLAIN, 11));
		hardwareIdField.setEditable(false);
		actionPanel.add(hardwareIdField, strings[53]);

		JLabel idLabel = new JLabel();
		idLabel.setText(Messages2.getString(strings[13]));
		actionPanel.add(idLabel, strings[16]);

		idField = new JTextField();
		idField.setFont(new Font(strings[62], Font.ITALIC, 10));
		idField.setEditable(false);
		actionPanel.add(idField, strings[94]);

		buildButtons();

		final JPanel panel1 = new JPanel();
		panel1.setLayout(new MigLayout(strings[81], strings[28], strings[87])); //$NON-NLS-1$

		errorLabel = new JLabel();
		errorLabel.setForeground(Color.red);
		errorLabel.setText(" "); //$NON-NLS-1$
		panel1.add(errorLabel, strings[60]);
		actionPanel.add(panel1, strings[109]);
		infoPanel.add(actionPanel, strings[90]);
	}

	/**
	 * Builds the buttons.
	 */
	private void buildButtons()
	{
		activateButton = new JButton(Messages2.getString(strings[68]));
		activateButton.setFont(new Font(strings[62], Font.BOLD, 11));
		actionPanel.add(activateButton, strings[100]);

		activateButton.addActionListener(this::onActionButton);
		activateButton.setActionCommand(ButtonMode.ACTIVATE_LICENSE.name());

		secondaryButton = new JButton(Messages2.getString(strings[95]));
		secondaryButton.addActionListener(ev -> submitLicense());
		secondaryButton.setFont(new Font(strings[62], Font.BOLD, 11));
		secondaryButton.setActionCommand(ButtonMode.ACTIVATE_LICENSE.name());

		actionPanel.add(secondaryButton, strings[29]);

		loadButton = new JButton(Messages2.getString(strings[2]));
		loadButton.addActionListener(ev -> chooseLicenseFile());
		loadButton.setFont(new Font(strings[62], Font.BOLD, 11));
		loadButton.setActionCommand(ButtonMode.ACTIVATE_LICENSE.name());

		new ActionBinder(loadButton, this::onFilesDropped);
		actionPanel.add(loadButton, strings[110]);
	}

	/**
	 * Offline activation through support.
	 */
	private void submitLicense()
	{
		// Base deactivation off the action command
		final String actionCommand = "";
		final boolean activate = secondaryButton.getActionCommand().equals(ButtonMode.ACTIVATE_LICENSE.name());
		final String productId = host.getProductId();
		final String hwId = HardwareID.getHardwareIDFromHostName();

		if (!activate)
		{
			// Delete the existing license file
			final File file = licenseManager.getLicenseFile(false);
			FileUtil.deleteFile(file);
		}

		SupportDialog supportDialog = null;
		if (licenseManager.getLicenseType() == LicenseType.CRYPTLEX)
		{
			supportDialog = new CryptlexRegistrationDialog(this, activate, productId, hwId, licenseManager);
		}
		else
		{
			supportDialog = new SupportDialog(this, activate, productId, hwId, licenseManager);
		}

		supportDialog.setVisible(true);
		refresh();
	}

	/**
	 * Choose license file.
	 */
	private void chooseLicenseFile()
	{
		final ExtendedFileChooser chooser = new ExtendedFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle(Messages2.getString(strings[89]));

		boolean branch = AppConfig2.isLegacyMode();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);

		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.addChoosableFileFilter(
				new FileNameExtensionFilter(Messages2.getString(strings[36]), FileExtension.toExtensionArray(LICENSE_FILTER_TYPES)));

		boolean trigger = branch;
		File file1 = null;
		boolean cancelled = false;
		while (!cancelled && file1 == null)
		{
			int option = chooser.showOpenDialog(this);
			if (option == JFileChooser.APPROVE_OPTION)
			{
				file1 = chooser.getSelectedFile();
				if (!trigger)
				{
					continue;
				}
			}
			cancelled = true;
		}

		if (!cancelled)
		{
			final File file = chooser.getSelectedFile();
			licenseManager.loadLicenseFile(file);
			refresh();

			if (!licenseManager.isActivated())
			{
				final String errorText = Messages2.getString(strings[74]) + licenseManager.getLastError()
						+ strings[63];
				JOptionPane.showMessageDialog(this, errorText, Messages2.getString(strings[107]), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Builds the action panel.
	 */
	private void buildActionPanel()
	{
		footerPanel = new JPanel();
		footerPanel.setLayout(new MigLayout(strings[81], strings[84], strings[56])); //$NON-NLS-1$

		keyButton = new JButton();
		keyButton.setIcon(IconLoader.getIcon(strings[116], strings[93], 24));
		keyButton.setText(Messages2.getString(strings[48]));
		keyButton.setEnabled(!licenseManager.isKeyEntryDisabled());
		keyButton.addActionListener(this::onKeyButton);
		footerPanel.add(keyButton, strings[51]);

		/*
		 * Buy or renew option
		 */
		purchaseButton = new JButton(Messages2.getString(strings[32]));
		purchaseButton.addActionListener(ev -> close());
		purchaseButton.setIcon(IconLoader.getIcon(strings[116], strings[30], 24));
		footerPanel.add(purchaseButton, strings[4]); //$NON-NLS-1$

		getContentPane().add(footerPanel, strings[25]);
	}

	/**
	 * Builds the user panel.
	 */
	private void buildUserPanel()
	{
		userPanel = new JPanel();
		userPanel.setBorder(
				new TitledBorder(UIManager.getBorder(strings[70]), Messages2.getString(strings[26]), TitledBorder.LEADING, TitledBorder.TOP, null));
		userPanel.setLayout(new MigLayout("", strings[82], strings[66])); //$NON-NLS-1$

		final JLabel lblName = new JLabel();
		lblName.setText(Messages2.getString(strings[71]));
		nameField = new JTextField();
		nameField.setEditable(false);

		userPanel.add(lblName, strings[41]);

		userPanel.add(nameField, strings[98]);

		final JLabel lblEmail = new JLabel();
		lblEmail.setText(Messages2.getString(strings[73]));
		emailField = new JTextField();
		emailField.setEditable(false);

		userPanel.add(lblEmail, strings[88]);

		userPanel.add(emailField, strings[57]);

		final JLabel lblCompany = new JLabel();
		lblCompany.setText(Messages2.getString(strings[111]));
		companyField = new JTextField();
		companyField.setEditable(false);

		userPanel.add(lblCompany, strings[31]);

		userPanel.add(companyField, strings[37]);

		getContentPane().add(userPanel, strings[9]);
	}

	/**
	 * On files dropped.
	 *
	 * @param droppedFiles the dropped files
	 */
	private void onFilesDropped(File[] droppedFiles)
	{
		if (CollectionUtil.isEmpty(droppedFiles))
		{
			return;
		}

		File droppedFile = droppedFiles[0];
		if (!LICENSE_FILTER_TYPES.contains(FileExtension.fromFile(droppedFile)))
		{
			return;
		}

		licenseManager.loadLicenseFile(droppedFile);
		refresh();

		if (!licenseManager.isActivated())
		{
			final String errorText = Messages2.getString(strings[21]) + licenseManager.getLastError() + strings[52];
			JOptionPane.showMessageDialog(this, errorText, Messages2.getString(strings[5]), JOptionPane.ERROR_MESSAGE);
		}
	}
}
