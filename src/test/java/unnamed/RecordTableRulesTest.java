/*
 * Checks four table helpers: Evaluation follows a dotted property path through getters, DataTable
 * builds a model from its column names and applies widths, RecordTableModel shows rows read-only,
 * and the hour and second spinner models wrap around at their ends.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class RecordTableRulesTest {

    /**
     * A bean whose getters Evaluation reads: title, done through isDone, and next, which returns
     * null.
     */
    public static class Row {
        public String getTitle() { return "job 1"; }
        public boolean isDone() { return true; }
        public Row next() { return null; }
    }

    @Test
    void evaluationReadsAPropertyPathThroughGetters() throws Exception {
        assertEquals("job 1", new Evaluation("title", new Row()).evaluate());
        // The leading space is ignored, and done is found through the boolean getter isDone.
        assertEquals(true, new Evaluation(" done", new Row()).evaluate());
        // title.length calls length on the String job 1, giving 5.
        assertEquals(5, new Evaluation("title.length", new Row()).evaluate());
        // next returns null, so the path stops there and gives null instead of failing.
        assertNull(new Evaluation("next.title", new Row()).evaluate());
        // A name with no getter throws NoSuchMethodException.
        assertThrows(NoSuchMethodException.class, () -> new Evaluation("owner", new Row()).evaluate());
    }

    @Test
    void dataTableMakesItsModelForTheNamedColumnsAndSetsTheirWidths() {
        DataTable table = new DataTable();
        table.setColumnNames(new String[] { "job", "state" });
        DefaultTableModel model = table.createModel();
        assertEquals(2, model.getColumnCount());
        assertEquals("state", model.getColumnName(1));
        table.setModel(model);
        // Only one width is given, so column 0 is set to 0 and column 1 keeps the default
        // preferred width of 75.
        table.setColumnWidths(new int[] { 0 });
        assertEquals(0, table.getColumnModel().getColumn(0).getWidth());
        assertEquals(75, table.getColumnModel().getColumn(1).getPreferredWidth());
    }

    @Test
    void recordRowsAreShownNotEdited() {
        RecordTableModel model = new RecordTableModel(null, new Object[][] { { "1", "note" } }, new Object[] { "id", "note" });
        assertFalse(model.isCellEditable(0, 1));
        assertEquals("note", model.getValueAt(0, 1));
    }

    @Test
    void timeSpinnersComeRoundAtTheEndsLikeAClock() {
        HourSpinnerModel hours = new HourSpinnerModel(null, 23);
        // Hour 23 goes forward to 0 and back to 22, and second 0 goes back to 59.
        assertEquals(0, hours.getNextValue());
        assertEquals(22, hours.getPreviousValue());
        SecondSpinnerModel seconds = new SecondSpinnerModel(null, 0);
        assertEquals(59, seconds.getPreviousValue());
        assertEquals(1, seconds.getNextValue());
    }
}
