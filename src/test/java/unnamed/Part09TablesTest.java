package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class Part09TablesTest {

    private static PropertyMap map(Object... keysAndValues) {
        PropertyMap map = new PropertyMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    void aMainWindowTableFindsItsProgressColumnByTheColumnTypes() {
        String[] columns = {"name", "progress", "state"};
        ItemSource1 source = new ItemSource1();
        TreeTableModel model = new TreeTableModel(source.getData(), columns);
        CatalogTable table = new CatalogTable(source, model, columns, AppSettings.rootStore, false, 0,
                map("name", "text", "state", "Progress "), null, new ArrayList<>(), null);
        assertEquals(2, table.getRendererColumn());
        assertSame(model, table.getTree());

        LogTable untyped = new LogTable(new ItemSource7(), model, columns, AppSettings.rootStore, false, 0,
                null, null, null, null);
        assertEquals(-1, untyped.getRendererColumn());
    }

    @Test
    void columnWidthsAndTheRowLimitComeFromTheTableSettings() {
        String[] columns = {"name", "secret", "state"};
        ItemSource4 source = new ItemSource4();
        TreeTableModel model = new TreeTableModel(source.getAltData(), columns);
        SummaryTable table = new SummaryTable(source, model, columns, AppSettings.rootStore, true, 7,
                null, map("secret", 0, "state", 120), null, null);
        assertEquals(2, table.getColumnCount());
        assertEquals(3, table.getColumnCount(true));
        assertEquals(120, table.getColumnExt("state").getPreferredWidth());
        assertEquals(7, table.getVisibleRowCount());
        source.register(table);
    }

    @Test
    void progressRendererShowsARowWithoutAJobAsAnEmptyCell() {
        String[] columns = {"name"};
        ItemSource8 source = new ItemSource8();
        Mesh row = new Mesh();
        row.setWrapper(new NodeWrapper("not a job"));
        source.getData().addMesh(row);
        TreeTableModel model = new TreeTableModel(source.getData(), columns);
        DeviceTable table = new DeviceTable(source, model, columns, AppSettings.rootStore, false, 0, null, null, null, null);
        assertNull(row.getWrapper().getJob());
        TreeProgressRenderer renderer = new TreeProgressRenderer(table);
        Component shown = renderer.getTableCellRendererComponent(table, "x", false, false, 0, 0);
        assertSame(renderer, shown);
        assertEquals("", ((JLabel) shown).getText());
    }
}
