/*
 * A modal utility dialog that offers two ways to get support: copying ticket text to the clipboard
 * and opening a help page in the browser, or composing an email report through a mailto URI. The
 * constructor sets the shared `dialog` reference and then builds the layout in a fixed order.
 * `initLayout` fills `contentPanel` through `initContent`, which adds the radio options and the
 * email options, and then `initButtons` adds the OK button. All layout constraints, message keys
 * and fixed texts come from the `strings` table, which is decoded once when the class is loaded.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class SupportDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    protected final JPanel contentPanel = new JPanel();
    /**
     * Appended to every report body by `buildReportBody` when that method runs, so an assignment
     * made after construction still shows up in later reports.
     */
    public String              info        = "";

    /**
     * Groups the browser and email radio buttons so that at most one of them is selected at a
     * time.
     */
    protected final ButtonGroup radioGroup = new ButtonGroup();
    /**
     * Points at this dialog; it is assigned before `initLayout` runs because `initButtons` reads
     * it immediately and the listeners read it later.
     */
    private JDialog dialog;

    private static final String[] strings;

    // Decodes the string table: each chunk is prefixed by its length and xor-masked with a per-part key
    static {
        // The table holds 61 entries; `count` fills them in decode order, and the layout code
        // reads them by these fixed indices.
        String[] decoded = new String[61];
        int count = 0;
        String encoded = "";
        // `position` starts at -1 so that the `position++` at the top of the loop lands on the
        // first character of the first chunk; the first chunk's length is taken from `chunkLength`
        // rather than from the data.
        int encodedLength = "".length();
        char chunkLength = '\u0017';
        int position = -1;
        int key = 79;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position , position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over each chunk's characters and is combined with
                // the part key before the xor. For example, index 9 gives 9 % 7 = 2, so mask 105,
                // and with key 79 each such character is xored with 79 ^ 105 = 38.
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, `position` points at the character that holds the next chunk's
            // length; the loop's `position++` then steps past it to the chunk data.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second part reuses the same loop, with its own data, a first-chunk length of '7'
            // (55) and key 77. After that part runs out, the `lastPart` flag ends the loop.
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '7';
            position = -1;
            key = 77;
        }
        strings = decoded;
    }

    public static void openMailto (String to, String subject, String body) throws IOException, URISyntaxException {
        // The pattern `strings[7]` receives three arguments; only the second and third are
        // URL-encoded, and the first is inserted as given. The `new URI` call can throw
        // `URISyntaxException` if the formatted text is not a valid URI.
        String url = String.format(strings[7] , to , encodeParam(subject) , encodeParam(body));
        Desktop.getDesktop().browse(new URI(url));
    }

    private final static String encodeParam(String param)
    {
        try {
            // Uses the charset named by `strings[27]`; the checked `UnsupportedEncodingException`
            // is rethrown unchecked, so callers only declare the `openMailto` exceptions.
            return URLEncoder.encode(param , strings[27]).replace("" , strings[6]);
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            throw new RuntimeException(unsupportedEncodingException);
        }
    }

    public SupportDialog(JDialog owner , boolean connected , String details , String info, AppConfig2 config)
    {
        super(owner);
        setResizable(false);
        setType(Window.Type.UTILITY);
        setTitle(Messages2.get(strings[46]));

        dialog = this;
        // Application modality blocks input to the application's other windows until this dialog
        // closes, and `DISPOSE_ON_CLOSE` frees it when the user closes it.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.info = info;

        initLayout(connected , details, config);

        // `pack` runs after the layout is complete and resizes the window to fit its components,
        // which overrides the size from `setBounds` in `initLayout`; the window is centered on the
        // owner only after that final size is known.
        pack();

        setLocationRelativeTo(owner);
    }

    protected void initLayout(boolean connected , String details, AppConfig2 config)
    {
        setBounds(100 , 100 , 672 , 425);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5 , 5 , 5 , 5));
        getContentPane().add(contentPanel , strings[1]);
        contentPanel.setLayout(new MigLayout("" , strings[0] , strings[53]));
        {
            String text = Messages2.get(strings[2]);
            // A disconnected state swaps in a different heading key.
            if (!connected) {
                text = Messages2.get(strings[28]);
            }
            JLabel web_help_instruction_line = new JLabel(text);
            contentPanel.add(web_help_instruction_line , strings[8]);
        }
        {
            initContent(connected , details, config);
        }
        initButtons();
    }

    protected void initButtons()
    {
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane , strings[13]);
        final JButton okBtn = new JButton(Messages2.get(strings[3]));
        okBtn.setActionCommand(strings[40]);
        // Disposing releases the dialog entirely, unlike `copyAndBrowse`, which only hides it.
        okBtn.addActionListener(event -> {
            dialog.dispose();
        });
        buttonPane.setLayout(new MigLayout("" , strings[47] , strings[33]));
        okBtn.setIcon(IconLoader.getIcon(strings[34] , strings[20] , 16));
        buttonPane.add(okBtn , strings[39]);
        // Makes the OK button the default button, so Enter activates it from anywhere in the
        // dialog.
        dialog.getRootPane().setDefaultButton(okBtn);
    }

    private void initContent(final boolean connected , final String details, AppConfig2 config)
    {
        {
            JLabel web_help_instruction_line = new JLabel(Messages2.get(strings[51]));
            contentPanel.add(web_help_instruction_line , strings[49]);
        }
        {
            initRadioOptions(connected, config);
        }
        {
            initEmailOptions(connected , details, config);
        }
    }

    protected void initRadioOptions(final boolean connected, AppConfig2 config)
    {
        // ----------------------------------------------------------------------
        // Open in Browser / Copy to Clipboard
        {
            JRadioButton radio_option_1 = new JRadioButton(Messages2.get(strings[31]));
            // The browser option starts selected, and the shared group deselects it when the email
            // option is chosen.
            radio_option_1.setSelected(true);
            radioGroup.add(radio_option_1);
            contentPanel.add(radio_option_1 , strings[44]);

            // The help URL is resolved once, at layout time, and captured by the listener; the
            // ticket text, by contrast, is fetched fresh on each click.
            final URL url = config.getHelpUrl(connected);
            // Get the domain of the URL for the button text
            String site = Messages2.get(strings[17]);
            String siteURL = url.getHost();

            // The label is built from fixed table pieces around the localized site word and the
            // host of the URL.
            String buttonText = strings[41];
            buttonText += site + strings[23] + siteURL + strings[38];

            JButton open_in_browser_button = new JButton(buttonText);
            open_in_browser_button.setVerticalAlignment(AbstractButton.TOP);
            open_in_browser_button.addActionListener(event -> {
                String ticket = config.getTicketText(connected);
                copyAndBrowse(url , ticket);
            });
            contentPanel.add(open_in_browser_button , strings[32]);
        }
        {
            JLabel web_help_instruction_line = new JLabel(Messages2.get(strings[57]));
            contentPanel.add(web_help_instruction_line , strings[52]);
        }
        {
            JLabel web_help_instruction_line = new JLabel(Messages2.get(strings[18]));
            contentPanel.add(web_help_instruction_line , strings[36]);
        }
        {
            String web_help_instruction_line_text1 = Messages2.get(strings[9]);
            // Each of these two lines has a separate text for the disconnected state; the
            // remaining labels are the same in both states.
            if (!connected) {
                web_help_instruction_line_text1 = Messages2.get(strings[21]);
            }
            JLabel web_help_instruction_line = new JLabel(web_help_instruction_line_text1);
            contentPanel.add(web_help_instruction_line , strings[60]);
        }
        {
            JLabel web_help_instruction_line = new JLabel(Messages2.get(strings[16]));
            contentPanel.add(web_help_instruction_line , strings[11]);
        }
        {
            String web_help_instruction_line_text2 = Messages2.get(strings[19]);
            if (!connected) {
                web_help_instruction_line_text2 = Messages2.get(strings[58]);
            }
            JLabel web_help_instruction_line = new JLabel(web_help_instruction_line_text2);
            contentPanel.add(web_help_instruction_line , strings[29]);
        }
    }

    protected void copyAndBrowse(URL url , String ticket)
    {
        // Copy the text to the system clipboard
        StringSelection stringSelection = new StringSelection(ticket);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection , null);

        try {
            URI uri = url.toURI();

            Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
            // Without desktop or browse support the method returns early and the dialog stays
            // visible; it is hidden only after `browse` returns normally.
            if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) { return; }
            desktop.browse(uri);

            dialog.setVisible(false);
        }
        catch (Exception e) {
            // Catches both the `URISyntaxException` from `toURI` and the `IOException` from
            // `browse`, logging the message instead of showing an error to the user.
            Log.logger.error(strings[24] + e.getMessage());
        }
    }

    protected void initEmailOptions(final boolean connected , final String details, AppConfig2 config)
    {
        // ----------------------------------------------------------------------
        // Email report
        // ----------------------------------------------------------------
        {
            JRadioButton radio_option_2 = new JRadioButton(Messages2.get(strings[54]));
            radioGroup.add(radio_option_2);
            contentPanel.add(radio_option_2 , strings[56]);
        }
        {
            JLabel text1 = new JLabel(Messages2.get(strings[15]));
            contentPanel.add(text1 , strings[37]);
        }
        String buttonText3 = Messages2.get(strings[5]);
        // When disconnected, the email button gets an alternative label; in both states it calls
        // `sendReport` with the captured flags.
        if (!connected) {
            buttonText3 = Messages2.get(strings[26]);
        }
        JButton email_help_button = new JButton(buttonText3);
        email_help_button.addActionListener(event -> {
            sendReport(connected , details, config);
        });
        contentPanel.add(email_help_button , strings[43]);

        {
            JLabel text1 = new JLabel(Messages2.get(strings[35]));
            contentPanel.add(text1 , strings[45]);
        }
    }

    protected void sendReport(boolean connected , String details, AppConfig2 config)
    {
        // The address uses the `strings[42]` pattern only when connected and this flag is set.
        // Every other case falls back to `strings[10]`, and each pattern is formatted with the app
        // name.
        boolean useEmailGuardian = AppConfig2.useEmailGuardian();
        try {
            String subject = strings[22];
            String supportAddress = "";

            if (connected) {
                supportAddress = String.format(Messages2.get(strings[42]) , config.getAppName());
                if (!useEmailGuardian) {
                    supportAddress = String.format(Messages2.get(strings[10]) , config.getAppName());
                }
            }
            else {
                supportAddress = String.format(Messages2.get(strings[10]) , config.getAppName());
            }

            String body = buildReportBody(connected , details, config);

            // I/O failures and URI syntax failures are logged with different prefixes; the
            // unchecked wrapper from `encodeParam` is not caught here.
            openMailto(subject , supportAddress , body);
        }
        catch (IOException e) {
            Log.logger.error(strings[59] + e.getMessage());
        }
        catch (URISyntaxException e) {
            Log.logger.error(strings[12] + e.getMessage());
        }
    }

    protected String buildReportBody(final boolean connected , final String details, AppConfig2 config)
    {
        // This flag comes from a separate config call from the one `sendReport` uses, so the
        // address and the body text can vary independently.
        boolean useEmailGuardian = AppConfig2.useEmailGuardianBody();
        StringBuilder result = new StringBuilder();
        // When connected, the `strings[50]` message always appears, and the `strings[25]` message
        // is added only if the flag is set. When disconnected, only `strings[25]` appears.
        if (connected) {
            String message = String.format(Messages2.get(strings[50]) , config.getAppName());
            result.append(message);
            if (useEmailGuardian) {
                message = String.format(Messages2.get(strings[25]) , config.getAppName());
                result.append(message);
            }
        }
        else {
            String message = String.format(Messages2.get(strings[25]) , config.getAppName());
            result.append(message);
        }
        result.append(strings[14]);
        result.append(strings[48]);
        result.append(BuildInfo.getSummary());
        result.append("");
        result.append(BuildInfo.getBuildDate());
        // Each section after the build data is followed by the `strings[30]` separator. The
        // sections are, in order: system details, session details, the `details` argument, and the
        // `info` field. A null `details` or `info` appears as the text "null".
        result.append(strings[30]);
        result.append(config.getSystemDetails());
        result.append(strings[30]);
        result.append(config.getSessionDetails());
        result.append(strings[30]);
        result.append(strings[55]);
        result.append(details);
        result.append(strings[30]);
        result.append(strings[4]);
        result.append(info);
        result.append(strings[30]);
        String body = result.toString();
        return body;
    }
}
