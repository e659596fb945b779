package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Binds a listener to the text of a field: it hears of every change, after the change (so it
 * may change the text itself).
 */
public class DocumentBinder {

    /** The listener hears a change event whose source is the field, once the field's text changed. */
    public static void bind(JTextComponent field, ChangeListener listener) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }

            private void changed() {
                SwingUtilities.invokeLater(() -> listener.stateChanged(new ChangeEvent(field)));
            }
        });
    }
}
