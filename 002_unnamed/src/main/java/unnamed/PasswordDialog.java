/*
 * Collects a password in a modal utility dialog and hands the typed text back to the caller once
 * the dialog closes. showAndGetPassword centres the dialog on its owner and blocks in setVisible,
 * then reads the field after the dialog is disposed. OK, Enter in the field and Escape all end the
 * dialog through hideAndDispose. Cancel and Escape first clear the field, so the caller gets an
 * empty result. A change callback registered through DocumentBinder trims input to maxLength
 * characters.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog that asks for a password and returns the entered text once it is closed.
 *
 * @see JDialog
 */
public class PasswordDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the icon, title, icon button and the inner panel that contains the password field.
     */
    private final JPanel panel = new JPanel();

    JPasswordField passwordField;

    /**
     * Kept only so showAndGetPassword can position the dialog relative to the owner.
     */
    private Component owner;

    /**
     * Entry is trimmed to this many characters by limitLength.
     */
    private int maxLength = 8;

    private final char echoChar = '•';

    /**
     * Clears the field before closing, so the caller can tell a cancel from a confirm.
     */
    ActionListener escapeAction = event -> {
        passwordField.setText("");
        hideAndDispose();
    };


    private static final String[] strings;
    // Decodes the string table used by this class.
    static {
        // Same decoding scheme as the table loop in EntryListDialog: per-char XOR with key ^ mask
        // and a mask cycling over seven values, here starting with key 23 and then 88, into 34
        // slots.
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = 18;
        int pos = -1;
        int key = 23;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                strings = decoded;
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 16;
            pos = -1;
            key = 88;
            lastPart = true;
        }
    }

    /**
     * @return the text currently entered in the password field
     */
    public String getPassword() {
        // Builds a new String from the field's char array; it still works after dispose because
        // the field object remains.
        return String.valueOf(passwordField.getPassword());
    }


    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            // Demo entry point: with no owner, the dialog is centred on the screen, and the result
            // is shown in a message box.
            PasswordDialog dialog = new unnamed.PasswordDialog(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            String result = dialog.showAndGetPassword();
            JOptionPane.showMessageDialog(null, strings[8]+result, 
                    strings[17], 
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            Log2.logger.debug(Log2.stackTrace(e));
        }
    }

    /**
     * Create the dialog.
     */
    public PasswordDialog(Window owner) {
        // Modal so that showAndGetPassword's setVisible call blocks until the dialog is hidden.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        setTitle(strings[15]);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.owner = owner;
        boolean flag = AppContext4.isReady();
        setType(Window.Type.UTILITY);
        setResizable(false);
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape trigger the cancel logic whichever child has focus.
        rootPane.registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new WindowCloseListener(this));
        getContentPane().setLayout(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(panel, strings[18]);
        
        panel.setLayout(new MigLayout("", 
                strings[14], 
                strings[3]));
        
        JLabel iconLabel = new JLabel("");
        iconLabel.setIcon(IconLoader.load(strings[4], strings[26], 24));
        panel.add(iconLabel, strings[25]);
        
        JLabel titleLabel = new JLabel(strings[0]);
        titleLabel.setFont(new Font(strings[1], Font.BOLD, 16));
        panel.add(titleLabel, strings[7]);
        
        JButton iconButton = new JButton("");
        iconButton.addMouseListener(new MouseHandler(this));
        panel.add(iconButton, strings[29]);
        iconButton.setContentAreaFilled(false);
        iconButton.setBorder(null);
        iconButton.setIcon(IconLoader.load(strings[32], strings[5], 24));
        iconButton.setPressedIcon(IconLoader.load(strings[32], strings[24], 24));
        
        JPanel panel_1 = new JPanel();
        panel.add(panel_1, strings[9]);
        panel_1.setLayout(new MigLayout(strings[12], 
                strings[16], 
                strings[13]));
        
        passwordField = new JPasswordField();
        passwordField.setEchoChar(echoChar);
        passwordField.setText("");
        passwordField.addActionListener(arg0 -> hideAndDispose());
        passwordField.setHorizontalAlignment(SwingConstants.CENTER);
        passwordField.setFont(new Font(strings[19], Font.BOLD, 40));
        passwordField.setText("");
        // Every change routed through this binding calls limitLength, which keeps the stored text
        // within maxLength.
        DocumentBinder.bind(passwordField, this::limitLength);
        
        panel_1.add(passwordField, strings[22]);
        passwordField.setColumns(10);
        
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[23]);
        buttonPane.setLayout(new MigLayout("", 
                strings[21], 
                strings[20]));
        
        JButton cancelButton = new JButton(strings[11]);
        // Same steps as escapeAction: clear first, then close.
        cancelButton.addActionListener(arg0 -> {
        	passwordField.setText("");
        	hideAndDispose();
        });
        cancelButton.setActionCommand(strings[28]);
        cancelButton.setIcon(IconLoader.load(strings[32], strings[10], 16));
        buttonPane.add(cancelButton, strings[30]);
        
        JButton okButton = new JButton(strings[27]);
        // OK closes without clearing, so the typed text is returned.
        okButton.addActionListener(arg0 -> hideAndDispose());
        
        okButton.setFont(new Font(strings[33], Font.BOLD, 14));
        okButton.setActionCommand(strings[2]);
        okButton.setIcon(IconLoader.load(strings[32], strings[31], 16));
        buttonPane.add(okButton, strings[6]);
        // Enter activates OK from components that do not handle Enter themselves; the password
        // field has its own listener doing the same close.
        getRootPane().setDefaultButton(okButton);
        passwordField.setText("");
        pack();
        if (Diagnostics.getInstance() != null) {
            AppContext4.setReady(!flag);
        }
    }

    private void limitLength(ChangeEvent arg0) {
        // The cast assumes the event source is the bound text field.
        JTextField txt = (JTextField)arg0.getSource();
        if(txt != null) {
            String password_value = txt.getText();
            // With maxLength 8, typing "abcdefghij" leaves "abcdefgh".
            if (password_value.length() > maxLength) {
                txt.setText(password_value.substring(0, maxLength));
            }
        }
    }

    public String showAndGetPassword() {
        // With a null owner, setLocationRelativeTo centres the dialog on the screen.
        setLocationRelativeTo(owner);
        // Blocks here until hideAndDispose runs, because the dialog is modal.
        setVisible(true);
        return getPassword();
    }

    final void hideAndDispose() {
        // Hiding first releases the modal wait in showAndGetPassword; dispose then frees the
        // native window resources.
        setVisible(false);
        dispose();
    }
}
