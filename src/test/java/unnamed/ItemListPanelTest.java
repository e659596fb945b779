/*
 * Checks that ItemListPanel starts with an empty list when there is no camera, and that its
 * renderer shows a document's name in a text field. The text field is framed with a matte border
 * in the document's colour, with sides of 10 when selected and 2 all round otherwise.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;

class ItemListPanelTest {

    @Test
    void aDocumentIsDrawnWithItsLabelFramedInItsColourWiderWhenSelected() {
        // With no camera set, the panel's list starts with no documents.
        App.getInstance().setCamera(null);
        ItemListPanel panel = new ItemListPanel(null);
        @SuppressWarnings("unchecked") JList<Document2> list = (JList<Document2>) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
        assertEquals(0, list.getModel().getSize());

        Document2 doc = new Document2();
        doc.setName("walls", false);
        doc.setColor(Color.RED);

        Container cell = (Container) list.getCellRenderer().getListCellRendererComponent(list, doc, 0, true, false);
        JTextField text = (JTextField) cell.getComponent(0);
        assertEquals("walls", text.getText());
        MatteBorder border = (MatteBorder) text.getBorder();
        assertEquals(Color.RED, border.getMatteColor());
        // When selected, the left and right sides widen to 10 while the top and bottom stay at 2.
        assertEquals(new Insets(2, 10, 2, 10), border.getBorderInsets());

        list.getCellRenderer().getListCellRendererComponent(list, doc, 0, false, false);
        // The renderer reuses the same text field, so the earlier reference shows the border of
        // the unselected call.
        assertEquals(new Insets(2, 2, 2, 2), ((MatteBorder) text.getBorder()).getBorderInsets());
    }
}
