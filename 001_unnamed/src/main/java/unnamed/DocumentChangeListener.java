/*
 * Keeps the key dialog's OK button in step with the key field: every insert, remove or attribute
 * change on the field's document calls refreshState, which re-reads the field text and enables OK
 * only for text that LicenseType2.fromHeader recognises.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
    final KeyEntryDialog owner;


    DocumentChangeListener(KeyEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        refreshState();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        refreshState();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        refreshState();
    }


    /**
     * Reads the current text on every call, so it gives the same result when called directly. OK
     * stays disabled for empty text or text equal to defaultText; otherwise it is enabled exactly
     * when fromHeader returns anything but UNDEFINED. With no OK button yet, nothing changes.
     */
    public void refreshState() {
        String keyText = owner.keyField.getText();
        if (owner.okButton != null) {
            if (keyText.equals("") || keyText.equals(defaultText)) {
                owner.okButton.setEnabled(false);
            } else {
                owner.okButton.setEnabled(LicenseType2.fromHeader(keyText) != LicenseType2.UNDEFINED);
            }
        }
    }
    /**
     * Text treated the same as an empty field; set once by the static initializer below.
     */
    private static final String defaultText;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int h;
            switch (i % 7) {
                case 0:
                    h = 46;
                    break;
                case 1:
                    h = 57;
                    break;
                case 2:
                    h = 113;
                    break;
                case 3:
                    h = 78;
                    break;
                case 4:
                    h = 63;
                    break;
                case 5:
                    h = 44;
                    break;
                default:
                    h = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (98 ^ h));
            i++;
        } while (i < chars.length);
        defaultText = new String(chars).intern();
    }

}
