/*
 * Builds tables for the main and calendar windows from item sources and tree models. It checks how
 * maps of column types and widths shape them: which column gets the progress renderer or the sort,
 * which columns a width of zero hides, and the visible row limit. It also checks filters, the
 * controller's sources, and the edition checks tied to the licence type.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class MainWindowTablesTest {

    /**
     * Reads the arguments in pairs, a key at each even position followed by its value, so callers
     * pass an even count.
     */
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
        // The type for "state" is written as "Progress " with a capital and a trailing space. The
        // table is still expected to pick index 2, which is the position of that column.
        CatalogTable table = new CatalogTable(source, model, columns, AppSettings.rootStore, false, 0,
                map("name", "text", "state", "Progress "), null, new ArrayList<>(), null);
        assertEquals(2, table.getRendererColumn());
        assertSame(model, table.getTree());

        LogTable untyped = new LogTable(new ItemSource7(), model, columns, AppSettings.rootStore, false, 0,
                null, null, null, null);
        // Without a type map no column qualifies, and -1 marks that the table has no progress
        // column.
        assertEquals(-1, untyped.getRendererColumn());
    }

    @Test
    void columnWidthsAndTheRowLimitComeFromTheTableSettings() {
        String[] columns = {"name", "secret", "state"};
        ItemSource4 source = new ItemSource4();
        TreeTableModel model = new TreeTableModel(source.getAltData(), columns);
        // A width of 0 for "secret" hides that column, and 120 becomes the preferred width of
        // "state". The row limit of 7 comes through as the visible row count.
        SummaryTable table = new SummaryTable(source, model, columns, AppSettings.rootStore, true, 7,
                null, map("secret", 0, "state", 120), null, null);
        // The plain count skips the hidden column and gives 2, while the count called with true
        // includes it and gives 3.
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
        // The wrapper holds a plain string rather than a job, so getJob returns null for this row.
        row.setWrapper(new NodeWrapper("not a job"));
        source.getData().addMesh(row);
        TreeTableModel model = new TreeTableModel(source.getData(), columns);
        DeviceTable table = new DeviceTable(source, model, columns, AppSettings.rootStore, false, 0, null, null, null, null);
        assertNull(row.getWrapper().getJob());
        TreeProgressRenderer renderer = new TreeProgressRenderer(table);
        Component shown = renderer.getTableCellRendererComponent(table, "x", false, false, 0, 0);
        assertSame(renderer, shown);
        // For a row without a job, the renderer returns itself with empty text instead of showing
        // any progress.
        assertEquals("", ((JLabel) shown).getText());
    }

    @Test
    void aFilterWithoutARuleAndAClearedFilterShowAllRows() {
        // (a rule itself cannot be made here: RuleNode's string table is empty, so its class init fails)
        String[] columns = {"name"};
        ItemSource5 source = new ItemSource5();
        source.getData().addMesh(new Mesh());
        TreeTableModel model = new TreeTableModel(source.getData(), columns);
        AuditTable table = new AuditTable(source, model, columns, AppSettings.rootStore, false, 0, null, null, null, null);
        // The filter entry names no rule. Adding it and then removing it with null both leave the
        // same model in place.
        table.onAdded(new ValueHolder(map("filter", "no rule")));
        assertSame(model, table.getTree());
        table.onRemoved(new ValueHolder(null));
        assertSame(model, table.getTree());
    }

    @Test
    void theEditionsFollowTheLicenceType() {
        try {
            // A null licence type counts only as trial. STANDARD is standard but not premium,
            // EXPERT is both premium and standard, and DISCOVERPLUS is not standard.
            Environment4.setLicenseType(null);
            assertTrue(Environment4.isTrial());
            assertFalse(Environment4.isStandard());
            assertFalse(Environment4.isPremium());
            Environment4.setLicenseType(LicenseType2.STANDARD);
            assertTrue(Environment4.isStandard());
            assertFalse(Environment4.isPremium());
            assertFalse(Environment4.isTrial());
            Environment4.setLicenseType(LicenseType2.EXPERT);
            assertTrue(Environment4.isPremium());
            assertTrue(Environment4.isStandard());
            Environment4.setLicenseType(LicenseType2.DISCOVERPLUS);
            assertFalse(Environment4.isStandard());
        } finally {
            // The licence type is static, so it is reset to null to leave later tests in the trial
            // state.
            Environment4.setLicenseType(null);
        }
    }

    @Test
    void theControllerHandsEachTableItsOwnSourceAndKnowsItsProjectsByPath() {
        Controller controller = new Controller(null);
        // The same item source comes back on each call, while the fourth and fifth sources hold
        // separate data.
        assertSame(controller.getItemSource(), controller.getItemSource());
        assertNotSame(controller.getFourthSource().getAltData(), controller.getFifthSource().getData());
        assertNotNull(controller.getSecondSource().getData());
        controller.getProjects().add(new Project());
        // A project has been added, yet no project answers to this path, and a null path is
        // answered false as well.
        assertFalse(controller.hasKey("plan.xml"));
        assertFalse(controller.hasKey(null));
        // clamp caps 120 at the upper bound of 60 and raises 0 to the lower bound of 0.1.
        assertEquals(60.0f, MathUtil.clamp(120f, 0.1f, 60f));
        assertEquals(0.1f, MathUtil.clamp(0f, 0.1f, 60f));
    }

    @Test
    void theCalendarWindowsTablesShowTheirSourcesPagesAndTheirProgressColumn() {
        // (Itinerary and SpanSet themselves cannot load here: their string tables are empty)
        String[] columns = {"name", "progress"};
        TreeState model = new TreeState(new PageView(), columns);
        ItineraryTable table = new ItineraryTable(null, model, columns, AppSettings.rootStore, false, 0,
                map("progress", "progress"), null, null, null);
        // "progress" sits at index 1 and is typed as progress, so the sort column is 1. The span
        // table below has no type map and reports -1.
        assertEquals(1, table.getSortColumn());
        table.onAdded(new ValueHolder(null));
        assertSame(model, table.getTreeTableModel());

        PageView root = new PageView();
        PageView row = new PageView();
        root.add(row);
        SpanTable spans = new SpanTable(null, new TreeState(root, columns), columns, AppSettings.rootStore,
                false, 0, null, null, null, null);
        assertEquals(-1, spans.getSortColumn());
        spans.expandAll();
        ColumnRenderer renderer = new ColumnRenderer(spans);
        // The renderer is expected to hand back itself as the component for the cell at row 0,
        // column 1.
        assertSame(renderer, renderer.getTableCellRendererComponent(spans, "x", false, false, 0, 1));

        LogSource log = new LogSource();
        QueueTable queue = new QueueTable(log, new TreeState(log.buildTree(), columns), columns, AppSettings.rootStore,
                true, 5, map("progress", "progress"), map("name", 0), null, null);
        // The queue table is registered as a view of its log source after it is built. A width of
        // 0 for "name" leaves one visible column, while "progress" still sorts at index 1.
        log.addView(queue);
        assertEquals(1, queue.getSortColumn());
        assertEquals(1, queue.getColumnCount());
    }
}
