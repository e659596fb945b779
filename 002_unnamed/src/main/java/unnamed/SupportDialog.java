/*
 * Shows a modal support dialog with two radio options. The first option copies context text to the
 * system clipboard and opens a help URL in the browser. The second builds a report and opens a URI
 * formatted from an address, a licence-dependent subject and a body made of build and version
 * details. Every label, layout constraint, format string and log prefix comes from the STRINGS
 * table, which is filled once at class load. The constructor calls buildLayout, which runs
 * buildContent (link options, then report options) and then addCloseButton.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog for obtaining support.
 *
 */
public class SupportDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds every option widget in a MigLayout and sits in the content pane.
	 */
	protected final JPanel contentPanel = new JPanel();
	/**
	 * Set by the constructor and read only when a report body is built, so a later assignment
	 * changes the next report.
	 */
	public String details = "";
	/**
	 * Keeps the two radio buttons mutually exclusive; nothing in this class reads the selection,
	 * since each action button works on its own.
	 */
	protected final ButtonGroup radioGroup = new ButtonGroup();
	/**
	 * Refers to this dialog so the listeners and copyAndBrowse can dispose or hide it.
	 */
	private JDialog dialog;
	/**
	 * Every text lookup indexes this table, so the order of its entries must match the indexes
	 * used below.
	 */
	private static final String[] STRINGS;

	static {
		// Decodes the encrypted string table, stored as two length-prefixed blocks
		String[] decoded = new String[61];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first chunk; the length of each later chunk is read from the character
		// that follows the previous chunk.
		char chunkLength = '%';
		int offset = -1;
		int key = 84;
		boolean lastPart = false;
		// Each pass decodes one chunk. When the first block runs out, the loop switches to the
		// second block with a new key and first length, and it stops when the second block runs
		// out.
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by character position, and each character
				// is XORed with key ^ mask; for example, with key 84 at index 0 the factor is 84 ^
				// 18 = 70.
				switch (index % 7) {
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 73;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 100;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// If data remains, the character at offset is the next length, and the offset++ at the
			// top of the loop skips it.
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\f';
			offset = -1;
			key = 116;
		}
		STRINGS = decoded;
	}
	
	/**
	 * Fills STRINGS[40] with the address and the encoded subject and body, in that order, and
	 * hands the result to the desktop browser; a malformed result raises URISyntaxException to the
	 * caller.
	 */
	public static void openBrowserUrl(String address, String subject, String bodyStr) throws IOException, URISyntaxException {
		
		String uriStr = String.format(STRINGS[40], address,
				encodeParam(subject), encodeParam(bodyStr));
		Desktop desktop = Desktop.getDesktop();
		desktop.browse(new URI(uriStr));
	}


	/**
	 * Encodes with the charset named by STRINGS[19] and rethrows an unsupported charset as an
	 * unchecked exception.
	 */
	private static final String encodeParam(String param) {
		try {
			return URLEncoder.encode(param, STRINGS[19]).replace("",
					STRINGS[50]);
		}
		catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}

	
	/**
	 * Create the dialog.
	 */
	public SupportDialog(JDialog parent, boolean isEvaluation, String version, String details, AppContext4 context) {
		// Stores details before building the layout. pack() runs after the widgets exist, so the
		// size comes from the content, and centring on the parent happens last, once that size is
		// known.
		super(parent);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Localizer.localize(STRINGS[47]));
		dialog = this;
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.details = details;
		buildLayout(isEvaluation, version, context);
		pack();
		setLocationRelativeTo(parent);
	}
	/**
	 * The size set by setBounds is replaced by the later pack(). The heading text depends on
	 * whether this is an evaluation.
	 */
	protected void buildLayout(boolean isEvaluation, String version, AppContext4 context) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[7]);
		contentPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[44]));
		
		String meStr = "";
		meStr = Localizer.localize(STRINGS[21]);
		if (!isEvaluation) {
			meStr = Localizer.localize(STRINGS[2]);
		}
		JLabel lblWhichHelp = new JLabel(meStr);
		contentPanel.add(lblWhichHelp, STRINGS[22]);
		buildContent(isEvaluation, version, context);
		addCloseButton();
	}
	/**
	 * The button disposes the dialog and is also the root pane's default button, so pressing Enter
	 * closes the dialog too.
	 */
	protected void addCloseButton() {
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, STRINGS[25]);
		JButton okButton = new JButton(Localizer.localize(STRINGS[30]));
		okButton.setActionCommand(STRINGS[43]);
		okButton.addActionListener(e -> dialog.dispose());
		buttonPane.setLayout(new MigLayout("", STRINGS[3], STRINGS[9]));
		okButton.setIcon(IconLoader.load(STRINGS[39], STRINGS[28], 16));
		buttonPane.add(okButton, STRINGS[31]);
		getRootPane().setDefaultButton(okButton);
	}	


	/**
	 * Adds the link options before the report options, which sets the order in which MigLayout
	 * places them.
	 */
	private void buildContent(boolean isEvaluation, String version, AppContext4 context) {
		// Add  Radio Button and Button options
		JLabel lblHelpWithThis = new JLabel(Localizer.localize(STRINGS[52]));
		contentPanel.add(lblHelpWithThis, STRINGS[51]);
		addLinkOptions(isEvaluation, context);
		addReportOptions(isEvaluation, version, context);
	}


	/**
	 * The URL is fetched once at build time, but the clipboard text is fetched on each click.
	 */
	protected void addLinkOptions(boolean isEvaluation, AppContext4 context) {
		JRadioButton rdbtnSupport = new JRadioButton(Localizer.localize(STRINGS[49]));
		rdbtnSupport.setSelected(true);
		radioGroup.add(rdbtnSupport);
		contentPanel.add(rdbtnSupport, STRINGS[10]);
		final URL url = context.getUrl(isEvaluation);
		String urlHelpStr = Localizer.localize(STRINGS[37]);
		String host = url.getHost();
		String urlLabel = STRINGS[60] + urlHelpStr + STRINGS[6] + host + STRINGS[41];
		JButton btnReferenceHelp = new JButton(urlLabel);
		btnReferenceHelp.setVerticalAlignment(SwingConstants.TOP);
		btnReferenceHelp.addActionListener(e -> {
			final String encoded = context.getText(isEvaluation);
			copyAndBrowse(url, encoded);
		});
		contentPanel.add(btnReferenceHelp, STRINGS[11]);
		JLabel lblOpenA = new JLabel(Localizer.localize(STRINGS[35]));
		contentPanel.add(lblOpenA, STRINGS[8]);
		JLabel lblWillCopy = new JLabel(Localizer.localize(STRINGS[36]));
		contentPanel.add(lblWillCopy, STRINGS[55]);
		String suffix1 = Localizer.localize(STRINGS[34]);
		if (!isEvaluation) {
			suffix1 = Localizer.localize(STRINGS[24]);			
		}
		JLabel lblAfterPasting = new JLabel(suffix1);
		contentPanel.add(lblAfterPasting, STRINGS[4]);
		JLabel lblThisWorksBest = new JLabel(Localizer.localize(STRINGS[15]));
		contentPanel.add(lblThisWorksBest, STRINGS[18]);
		String suffix2 = Localizer.localize(STRINGS[0]);
		if (!isEvaluation) {
			suffix2 = Localizer.localize(STRINGS[32]);			
		}
		JLabel lblIfAnEmail = new JLabel(suffix2);
		contentPanel.add(lblIfAnEmail, STRINGS[23]);
	}
	/**
	 * Copies to the clipboard first, so the text is placed there even when browsing is
	 * unavailable. Without desktop BROWSE support it returns quietly, and it hides the dialog only
	 * after browse succeeds.
	 */
	protected void copyAndBrowse(URL url, String selectedText) {
		final StringSelection strSel = new StringSelection(selectedText);
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

		cb.setContents(strSel,  null);
		
        try {
            URI uri = url.toURI();
            Desktop desktop;
			try {
				desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
			} catch (Exception e) {
				// unwrapError returns the exception as it is, so the outer catch logs it with the
				// STRINGS[20] prefix.
				throw unwrapError(e);
			}
            try {
				if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
				    return;
				}
			} catch (Exception e) {
				throw unwrapError(e);
			}
            desktop.browse(uri);
            dialog.setVisible(false);
        } catch (Exception e) {
        	Log2.logger.error(STRINGS[20] + e.getMessage());
        }

	}
	/**
	 * The button text depends on the evaluation flag; clicking it calls sendReport with the values
	 * captured here.
	 */
	protected void addReportOptions(boolean isEvaluation, String version, AppContext4 context) {
		JRadioButton rdbtnEmailSupport = new JRadioButton(Localizer.localize(STRINGS[38]));
		radioGroup.add(rdbtnEmailSupport);
		contentPanel.add(rdbtnEmailSupport, STRINGS[59]);
		JLabel lblActionNeeded = new JLabel(Localizer.localize(STRINGS[29]));
		contentPanel.add(lblActionNeeded, STRINGS[53]);
		String btnText = Localizer.localize(STRINGS[42]);
		
		if (!isEvaluation) {
			btnText = Localizer.localize(STRINGS[54]);
		}
		JButton btnEmailReport = new JButton(btnText);
		btnEmailReport.addActionListener(e -> {
			sendReport(isEvaluation, version, context);
	
		});
		final JPanel panel = contentPanel;
		panel.add(btnEmailReport, STRINGS[33]);
		JLabel lblWhereInTime = new JLabel(Localizer.localize(STRINGS[58]));
		contentPanel.add(lblWhereInTime, STRINGS[16]);
	}
	/**
	 * Licensing is read at click time. An evaluation copy that is licensed gets the STRINGS[17]
	 * title, and every other case gets STRINGS[14], each formatted with the licensee. Only I/O and
	 * URI syntax failures are logged here.
	 */
	protected void sendReport(boolean isEvaluation, String version, AppContext4 context) {
		boolean wasLicensed = AppContext4.isLicensed();
		try
		{
			String address = STRINGS[26];
			String title = "";
			if (isEvaluation) {
				title = String.format(Localizer.localize(STRINGS[17]
						), context.getLicensee());
			
				if (!wasLicensed) {
					title = String.format(Localizer.localize(STRINGS[14]), context.getLicensee());
				}
			} else {
				title = String.format(Localizer.localize(STRINGS[14]), context.getLicensee());
			}
			String b = buildReportBody(isEvaluation, version, context);
			
			openBrowserUrl(address, title, b);

		} catch (IOException e) {
			Log2.logger.error(STRINGS[27] + e.getMessage());
		} catch (URISyntaxException e) {
			Log2.logger.error(STRINGS[13] + e.getMessage());
		}
	}
	/**
	 * Reads licensing again on its own, then appends the intro, build version and date, context
	 * version and date, the caller's version and details, with STRINGS[57] after each value.
	 */
	protected String buildReportBody(boolean isEvaluation, String version, AppContext4 context) {
		boolean wasLicensed = AppContext4.isLicensed();
		StringBuilder b = new StringBuilder();
		fillBody(isEvaluation, context, wasLicensed, b);
		b.append(STRINGS[56]);
		b.append(STRINGS[12]);
		b.append(BuildInfo.getVersionString());
		b.append("");
		b.append(BuildInfo.getBuildDate());
		b.append(STRINGS[57]);
		b.append(context.getVersion());
		b.append(STRINGS[57]);
		b.append(context.getDate());
		b.append(STRINGS[57]);
		
		b.append(STRINGS[46]);
		b.append(version);
		b.append(STRINGS[57]);
		b.append(STRINGS[5]);
		b.append(details);
		b.append(STRINGS[57]);
		String string = b.toString();
		return string;
	}
	/**
	 * Appends the licence-dependent introduction of the report body.
	 */
	private void fillBody(boolean isEvaluation, AppContext4 context, boolean wasLicensed, StringBuilder b) {
		if (isEvaluation) {
			b.append(String.format(Localizer.localize(STRINGS[48]), context.getLicensee()));
		}
		if (!isEvaluation || !wasLicensed) {
			b.append(String.format(Localizer.localize(STRINGS[45]), context.getLicensee()));
		}
	}	

	/**
	 * Returns its argument unchanged.
	 */
	private static Exception unwrapError(Exception e) {
		return e;
	}
}
