/*
 * Adds or removes a given panel in the dialog's option panel each time a checkbox fires. When the
 * box is checked, the panel is removed, and it is put back at once if the dialog reports a first
 * run. When the box is cleared, the panel is added. Every add uses the one layout constraint that
 * the static block builds by XOR with a mask repeating every 7 positions. The dialog is then
 * revalidated and repainted.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class PanelToggleListener2 implements ActionListener {
    final EntryFrame dialog;
    private final JPanel panel;
    private static final String constraint;

    // decodes the layout constraint
    static {
        final char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
            case 0: mask = 33; break;
            case 1: mask = 108; break;
            case 2: mask = 12; break;
            case 3: mask = 20; break;
            case 4: mask = 32; break;
            case 5: mask = 100; break;
            default: mask = 34; break;
            }
            chars[pos] = (char) (chars[pos] ^ (54 ^ mask));
            pos++;
        } while (pos < chars.length);
        constraint = new String( chars ).intern();
    }

    PanelToggleListener2( final EntryFrame dialog, final JPanel panel ) {
        this.dialog = dialog;
        this .panel =panel ;
    }

    @Override
    public void actionPerformed( final ActionEvent e ) {
        final JCheckBox             checkButton;
        final boolean               firstTime;
        // The event source must be a JCheckBox, or the cast throws.
        checkButton =(JCheckBox) e.getSource();
        firstTime = dialog.isFirstRun();
        if (checkButton.isSelected()) {
            dialog.optionPanel.remove( panel );
            if (firstTime) {
                dialog.optionPanel.add( panel, constraint );
            }
        }
        else {
            dialog.optionPanel.add( panel, constraint );
        }
        // Revalidating applies the changed children to the layout, and the repaint is asked for
        // within 50 milliseconds.
        dialog.validate();
        dialog.repaint( 50L );
    }
}
