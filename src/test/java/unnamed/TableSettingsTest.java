package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** What the table editor rests on: a value edited in its table is stored in its settings under the row's name. */
class TableSettingsTest {

    @Test
    void anEditedRowIsStoredUnderItsName() {
        TableSettings settings = new TableSettings();
        settings.set("width", "10");
        settings.set("height", "20");
        // Column 0 holds a row number, column 1 the setting's name and column 2 its value.
        JTable table = new JTable(new DefaultTableModel(new Object[0][], new String[] {"", "name", "value"}));
        new TableSync(table, settings);
        // the rows PanelFactory.populateMapTable lists (PanelFactory itself cannot load: empty string table)
        ((DefaultTableModel) table.getModel()).addRow(new Object[] {"1", "width", "10"});
        ((DefaultTableModel) table.getModel()).addRow(new Object[] {"2", "height", "20"});
        // Rows keep the order in which they were set.
        assertEquals(List.of("width", "height"), new ArrayList<>(settings.getRows().keySet()));

        List<Object> told = new ArrayList<>();
        settings.addObserver((o, arg) -> told.add(arg));
        // An edit in the value column is stored under the name in column 1, and observers are told
        // that name.
        table.getModel().setValueAt("30", 1, 2);
        assertEquals("30", settings.getRows().get("height"));
        assertEquals(List.of("height"), told);
        // Editing the name column never adds a new key.
        table.getModel().setValueAt("x", 1, 1);
        assertFalse(settings.getRows().containsKey("x"));
    }
}
