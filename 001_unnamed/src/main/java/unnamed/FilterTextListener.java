/*
 * Responds to every edit of a watched document, whether an insert, a removal or an attribute
 * change, by running applyFilter. applyFilter passes the output path text, the owner's
 * outputSpace, a zero amount and two labels to owner.checkDiskSpace, along with a key string that
 * the static block builds once when the class loads. It stores the result in owner.outputValid and
 * then sets the start button from owner.isReady(), so the button is updated only after outputValid
 * has been refreshed.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * {@link DocumentListener} which re-checks the output path and updates the start button.
 */
class FilterTextListener implements DocumentListener {
    final MainFrame5 owner;
    /**
     * Built once in the static block and interned, so every applyFilter call passes the same
     * string instance.
     */
    private static final String filterKey;

    static {
        // Decodes the XOR-masked key string.
        char[] chars = "".toCharArray();
        int key = 44;
        int index = 0;
        do {
            // The mask repeats every seven characters and is combined with the fixed key before it
            // is XORed into the character.
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        filterKey = new String(chars).intern();
    }

    FilterTextListener(MainFrame5 owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        applyFilter();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        applyFilter();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        applyFilter();
    }

    public void applyFilter() {
        // The zero passed here is the fourth argument of checkDiskSpace, right after
        // owner.outputSpace.
        owner.outputValid = owner.checkDiskSpace(
                filterKey,
                owner.outputPathField.getText(),
                owner.outputSpace,
                0L, owner.outputSpaceLabelA, owner.outputSpaceLabelB);

        // This must follow the assignment above, so that isReady runs after outputValid has been
        // updated.
        owner.startButton.setEnabled(owner.isReady());
    }
}
