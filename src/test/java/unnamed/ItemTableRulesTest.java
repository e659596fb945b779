/*
 * Checks the rules behind an item table and its settings: number display, bit flags, list
 * building, message keys, node names and per-column values, mouse presets read from a properties
 * file, and preset value parsing. Two Swing tables are also driven directly: one maps a picked row
 * back to its pair under sorting, and one tracks the row under the mouse. The last test builds an
 * item table panel over a graphic and checks which rows may be edited. Columns are local stubs
 * made by column().
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemTableRulesTest {

    @Test
    void aDeltaIsShownWithAtMostThreeDecimalsAndNoTrailingZeros() {
        // The separator comes from the default locale, so the expected strings hold where the
        // decimal separator is not a dot.
        char sep = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // 1.23456 rounds to 1.235 at three decimals, and 2.0 loses its zero fraction entirely,
        // giving "2".
        assertEquals("1" + sep + "235", NumberFormatting.forDisplay(1.23456));
        assertEquals("2", NumberFormatting.forDisplay(2.0));
        assertEquals("-0" + sep + "5", NumberFormatting.forDisplay(-0.5));
    }

    @Test
    void aModifierFlagIsSetAndClearedWithoutTouchingTheOtherBits() {
        // Setting 0x80 on 0x40 gives 0x40 | 0x80 = 0xC0. Clearing 0x40 from 0xC0 then leaves 0x80,
        // so the other bit survives both ways.
        int bits = CollectionUtil.setFlag(0x40, 0x80, true);
        assertEquals(0xC0, bits);
        assertEquals(0x80, CollectionUtil.setFlag(bits, 0x40, false));
    }

    @Test
    void theBindingPartsListGrowsAndIsEmptyWithoutParts() {
        List<String> parts = CollectionUtil.toList("a", "b");
        // Adding to the result checks that the list can grow and is not a fixed-size view of the
        // arguments.
        parts.add("c");
        assertEquals(List.of("a", "b", "c"), parts);
        // The cast passes null as the whole varargs array rather than as one null element, and an
        // empty list is expected.
        assertTrue(CollectionUtil.toList((String[]) null).isEmpty());
    }

    @Test
    void aTextsDescriptionIsTheDescriptionEntryOfItsKey() {
        assertEquals("move.description", new Messages("move").getDescription().toString());
    }

    @Test
    void anItemTableShowsANodeUnderItsDocumentAndItsPropertyPerColumn() {
        Document2 document = new Document2();
        document.setName("Site", false);
        Node4 node = new Node4();
        node.setName("Wall");
        // Before the node joins a document its qualified name is its own name. After addNode it is
        // prefixed with the document name and a slash, while getName(false) stays bare.
        assertEquals("Wall", node.getName(true));
        document.addNode(node);
        assertEquals("Site/Wall", node.getName(true));
        assertEquals("Wall", node.getName(false));
        node.put("Height", 3.5, false);
        Action2 height = column("Height");
        assertEquals(3.5, node.getValue(height));
        // The document has no Height entry, so its value for that column is null.
        assertNull(document.getValue(height));
        document.setField(FieldKind.TAG, "north", false);
        // The TAG field is found through a column whose toString is "TAG", so the lookup is
        // expected to go by the column's text.
        assertEquals("north", document.getValue(column("TAG")));
        assertEquals("Node4", node.getType().getLabel());
    }

    @Test
    void mousePresetsAreReadFromThePreferencesByNameAndUnknownSettingsAreSkipped(@TempDir Path root) throws Exception {
        // Modes are read from root/app.properties. The list is empty before the file exists, and
        // the file written afterwards is picked up by the next getModes call.
        AppContext app = new AppContext("app", "1.0", root, root);
        assertTrue(app.getModes().isEmpty());
        Files.writeString(root.resolve("app.properties"), String.join("\n",
                "locale=en",
                "mouse.mode.Touchpad.MOUSE_ZOOM_SPEED=3",
                "mouse.mode.Classic.MOUSE_ROTATION_IN_PANEL_MODE=MANUAL",
                "mouse.mode.Classic.MOUSE_ROTATE=Button1",
                "mouse.mode.Classic.NO_SUCH_SETTING=1"));
        List<MouseMode> modes = app.getModes();
        // Classic comes first even though the file lists Touchpad first.
        assertEquals(List.of("Classic", "Touchpad"), modes.stream().map(MouseMode::toString).toList());
        // NO_SUCH_SETTING matches no key and is dropped from Classic's values without failing the
        // read. The locale line has no mouse.mode prefix and yields no mode.
        assertEquals(Map.of(SettingKey2.MOUSE_ROTATION_IN_PANEL_MODE, "MANUAL", SettingKey2.MOUSE_ROTATE, "Button1"),
                modes.get(0).getValues());
        assertEquals(BindingType.MOUSE_BUTTON, SettingKey2.MOUSE_ROTATE.getType());
    }

    @Test
    void aPresetValueIsTakenOnlyWhenItIsANumberOrATruthValue() {
        // A leading space is accepted, so " 2.5" counts as a number, while null and words do not.
        assertTrue(NumberParser.isNumber(" 2.5"));
        assertFalse(NumberParser.isNumber("fast"));
        assertFalse(NumberParser.isNumber(null));
        // "7.9" gives 7, so the fraction is cut off rather than rounded up.
        assertEquals(7, NumberParser.parseInteger("7.9"));
        assertEquals(Boolean.TRUE, NumberParser.parseBoolean("TRUE"));
        assertEquals(Boolean.FALSE, NumberParser.parseBoolean(false));
        // Upper-case "TRUE" and a Boolean argument give a Boolean, but "yes" gives null.
        assertNull(NumberParser.parseBoolean("yes"));
    }

    /**
     * Makes a column stub whose only behaviour is a toString that returns the name. The lookups
     * above rely on that text.
     */
    private static Action2 column(String name) {
        return new Action2() {
            @Override
            public String toString() {
                return name;
            }
        };
    }

    @Test
    void aPickedRowGivesBackItsPairEvenWhenTheTableIsSorted() {
        PairTable table = new PairTable();
        // With an auto-created row sorter, view order can differ from model order once a sort is
        // toggled.
        table.getTable().setAutoCreateRowSorter(true);
        javafx.util.Pair<String, String> b = new javafx.util.Pair<>("b", "second");
        javafx.util.Pair<String, String> a = new javafx.util.Pair<>("a", "first");
        table.addPair(b);
        table.addPair(a);
        table.getTable().getRowSorter().toggleSortOrder(PairColumn.itemNameColumn.getIndex());
        table.selectRow(0);
        assertSame(b, table.getSelectedPair());
        // The model keeps insertion order: row 0 is still pair b, shown as active and with
        // "second" in the name column.
        assertEquals(Boolean.TRUE, table.getTable().getModel().getValueAt(0, PairColumn.activeColumn.getIndex()));
        assertEquals("second", table.getTable().getModel().getValueAt(0, PairColumn.nameColumn.getIndex()));
        // Row -1 means nothing is picked, and no pair is returned.
        table.selectRow(-1);
        assertNull(table.getSelectedPair());
    }

    @Test
    void aHoverTableFollowsTheRowUnderTheMouseAndHandsOnTheSelectedRow() {
        List<table.SelectionEvent> events = new java.util.ArrayList<>();
        HoverTable table = new HoverTable(new javax.swing.table.DefaultTableModel(3, 2), events::add);
        // The table is exactly three rows tall, so a point at y = rowHeight + 2 lies in row 1.
        table.setSize(200, 3 * table.getRowHeight());
        java.awt.event.MouseEvent move = new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_MOVED,
                0L, 0, 10, table.getRowHeight() + 2, 0, false);
        // The move event goes straight to the registered motion listeners, so no window or event
        // queue is needed.
        for (java.awt.event.MouseMotionListener listener : table.getMouseMotionListeners()) {
            listener.mouseMoved(move);
        }
        assertEquals(1, table.hoveredRow.get());
        table.setRowSelectionInterval(2, 2);
        // Hovering added no event. Selecting row 2 adds exactly one SELECT_INDEX event carrying
        // index 2.
        assertEquals(1, events.size());
        assertEquals(Events.SELECT_INDEX, events.get(0).getType());
        assertEquals(2, events.get(0).getIndex());
    }

    @Test
    void theItemTableEditsCopiesAndOnlyTheUsersItemsAreEditable() {
        Graphic graphic = new Body(EventBus.getInstance(), null);
        itemlist.Item given = new itemlist.Item();
        given.setName("P1");
        given.setState(Visibility.READ_ONLY);
        graphic.addEntry(given);
        ItemTablePanel panel = new ItemTablePanel(graphic);
        // The graphic's own entry is added first and a blank item after it. The first row is
        // expected to be predefined and the second user defined.
        for (itemlist.Item item : graphic.elements()) {
            panel.addItem(item);
        }
        panel.addItem(new itemlist.Item());
        assertEquals(itemlist.ItemSource.PREDEFINED, panel.getItemLookup().getItemAt(0).getSource());
        assertEquals(itemlist.ItemSource.USER_DEFINED, panel.getItemLookup().getItemAt(1).getSource());
        // The predefined row's name cell is locked, while setValueAt on the user row renames it to
        // P2.
        assertFalse(panel.getTableModel().isCellEditable(0, Environment5.nameColumn.index()));
        panel.getTableModel().setValueAt("P2", 1, Environment5.nameColumn.index());
        assertEquals("P2", panel.getItems().get(1).getName());
        // The panel holds a copy of the given item, not the same object.
        assertNotSame(given, panel.getItems().get(0));
        assertEquals(Visibility.ENABLED, graphic.getAvailability(1));
        // An index of -1 gives null rather than throwing.
        assertNull(panel.getItemLookup().getItemAt(-1));
    }
}
