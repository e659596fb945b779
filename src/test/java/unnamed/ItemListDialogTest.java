/*
 * Tests the session state behind the item list dialog. Page2.activate stores the active item, the
 * current scene and the import options in the ActiveSession singleton, whose item list includes
 * scenes only when asked and does not grow when the same item is activated again.
 * DetailPanelFactory titles a panel with an item's name or builds label rows from an ItemDetail's
 * keys, and ItemRenderer2 bolds the session's selection. ActiveSession is a singleton, so state
 * set in one test stays for the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

/** The rules the item list dialog (002 ItemListDialog and HelpDialog, whose string table is empty) rests on. */
class ItemListDialogTest {

    /** An editable item holding a scene. */
    static class Item implements EditableItem {
        /**
         * The name can change through setName, but the scene is fixed at construction.
         */
        String name;
        final Scene2 content;

        Item(String name, Scene2 content) {
            this.name = name;
            this.content = content;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }

        @Override
        public Scene2 getContent() {
            return content;
        }

        @Override
        public boolean isInTrash() {
            return false;
        }
    }

    @Test
    void activatingAnItemMakesItActiveAndItsSceneCurrentAndBothJoinTheList() {
        Scene2 scene = new Scene2();
        scene.setName("hall");
        Item item = new Item("survey", scene);
        ImportOptions options = new ImportOptions();
        // Activates the item with its own scene as the current one.
        Page2.activate(item, options, item.getContent());
        ActiveSession session = ActiveSession.getInstance();
        assertSame(item, session.getActiveItem());
        assertSame(scene, session.getCurrentScene());
        assertSame(options, session.getImportOptions());
        List<ListItem> all = Arrays.asList(ActiveSession.getItems(true));
        assertTrue(all.containsAll(List.of(item, scene)));
        List<ListItem> noScenes = Arrays.asList(ActiveSession.getItems(false));
        assertTrue(noScenes.contains(item));
        assertFalse(noScenes.contains(scene));
        int size = all.size();
        // Activating the same pair again leaves the item count unchanged, so the list holds no
        // duplicates.
        Page2.activate(item, options, scene);
        assertEquals(size, ActiveSession.getItems(true).length);
    }

    @Test
    void theDetailPanelIsTitledByTheItemAndTheRendererBoldsTheSessionsSelection() {
        Scene2 scene = new Scene2();
        scene.setName("yard");
        JComponent panel = DetailPanelFactory.createPanel(scene);
        assertEquals("yard", ((TitledBorder) panel.getBorder()).getTitle());
        // A scene's NAME attribute reads the name set through setName.
        assertEquals("yard", scene.getValue(Attribute.NAME));
        ItemDetail detail = new ItemDetail() {
            @Override
            public String getTitle() {
                return "view";
            }

            @Override
            public java.util.stream.Stream<Attribute> streamKeys() {
                return java.util.stream.Stream.of(Attribute.NAME, Attribute.COMMENT);
            }
        };
        JComponent rows = DetailPanelFactory.createPanel(detail);
        // The panel has two labels per key; NAME's value shows the title "view", and COMMENT,
        // which has no value, shows an empty string.
        assertEquals(4, rows.getComponentCount());
        assertEquals("view", ((JLabel) rows.getComponent(1)).getText());
        assertEquals("", ((JLabel) rows.getComponent(3)).getText());

        ItemRenderer2 renderer = new ItemRenderer2();
        JList<ListItem> list = new JList<>();
        ActiveSession.getInstance().select(scene);
        // The bold font follows the session's selection, not the selected flag, which is false
        // here.
        JLabel shown = (JLabel) renderer.getListCellRendererComponent(list, scene, 0, false, false);
        assertEquals("yard", shown.getText());
        assertTrue(shown.getFont().isBold());
        Item other = new Item("other", scene);
        // Another item holding the same scene is drawn plain, so bolding compares the rendered
        // item itself with the selection.
        assertEquals(Font.PLAIN, ((JLabel) renderer.getListCellRendererComponent(list, other, 1, false, false)).getFont().getStyle());
    }
}
