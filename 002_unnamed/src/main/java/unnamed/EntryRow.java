package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * One row of an {@link EntryListDialog}: the text of an entry as the context resolved it.
 */
public class EntryRow extends JPanel {

    private static final long serialVersionUID = 1L;

    public EntryRow(String text) {
        // A 2-pixel inset and one column that grows to fill the row's width.
        setLayout(new MigLayout("insets 2", "[grow,fill]", "[]"));
        add(new JLabel(text), "growx");
    }
}
