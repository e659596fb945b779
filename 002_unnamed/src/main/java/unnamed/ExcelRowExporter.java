/*
 * Maps DetailedRow and PropertyMap records onto one database table through SqlExecutor and
 * ConnectionManager, and renders single column values as text. It creates the table and its
 * indexes, inserts and updates rows, deletes rows by id in batches, reads rows back as wrapped
 * entries, and copies the table into an XSSF workbook. Every method reads the static strings table
 * and the columns array. The static initializer builds both, and Java runs it before any static
 * method of the class, so callers need no setup call.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelRowExporter
{
    /**
     * Shared column list handed to every SqlExecutor call, in this order. It is built at the end
     * of the static initializer from entries of strings.
     */
    private static String[] columns;
    
    /**
     * Runs the table statements, then creates eight indexes, each named by a different strings
     * entry. Only the last createIndex result is returned, so earlier index failures do not show
     * in the boolean.
     */
    public static boolean writeHeader(final ConnectionManager conn, final String table) {
        SqlExecutor.runTableStatements(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, new String[] { ExcelRowExporter.strings[47] });
        final int[] guard = ConnectionManager.getGuard();
        SqlExecutor.createIndex(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[28]);
        SqlExecutor.createIndex(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[4]);
        SqlExecutor.createIndex(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[30]);
        SqlExecutor.createIndex(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[14]);
        SqlExecutor.createIndex(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[46]);
        SqlExecutor.createIndex(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[49]);
        SqlExecutor.createIndex(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[37]);
        final boolean b = SqlExecutor.createIndex(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[40]);
        // When Diagnostics reports an active instance, the connection guard is replaced with a
        // fresh three-element array after the indexes are created.
        if (Diagnostics.getActive() != null) {
            ConnectionManager.setGuard(new int[3]);
        }
        return b;
    }
    
    /**
     * Unlike writeHeader, issues a single statement with its own strings entries and creates no
     * indexes.
     */
    public static void writeTitle(final ConnectionManager conn, final String table) {
        SqlExecutor.runTableStatement(conn, table, ExcelRowExporter.strings[29], ExcelRowExporter.strings[1], ExcelRowExporter.columns, ExcelRowExporter.strings[2]);
    }
    
    public static boolean writeRecord(final ConnectionManager conn, final String table, final PropertyMap ie) {
        return SqlExecutor.writeRow(conn, table, ExcelRowExporter.strings[8], ExcelRowExporter.columns, ie);
    }
    
    /**
     * A null entry returns false without touching the database; otherwise the row is converted to
     * a PropertyMap and written like writeRecord.
     */
    public static boolean writeEntry(final ConnectionManager conn, final String table, final DetailedRow oh) {
        if (oh == null) {
            return false;
        }
        return SqlExecutor.writeRow(conn, table, ExcelRowExporter.strings[8], ExcelRowExporter.columns, oh.toPropertyMap());
    }
    
    /**
     * Wraps one id in a list so single deletions share the batching and current-entry handling of
     * writeIdList.
     */
    public static int writeIds(final ConnectionManager conn, final String table, final int n, final Page2 e) {
        return writeIdList(conn, table, CollectionUtil.listOf(new Integer[] { n }), e);
    }
    
    public static int writeIdList(final ConnectionManager conn, final String table, final List<Integer> list, final Page2 e) {
        final int[] guard = ConnectionManager.getGuard();
        // An empty list returns 0 before the page is read, so nothing is deleted or logged.
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        // Stays -1 when the page has no current entry, and the page id is narrowed to int so it
        // can be compared with the Integer ids.
        int currentId = -1;
        if (e.getCurrent(false) != null) {
            currentId = (int)e.getCurrent(false).getId();
        }
        // ids are processed in batches of at most 10001 entries
        final List<List<String>> batches = new ArrayList<>();
        List<String> batch = new ArrayList<>();
        batches.add(batch);
        for (final Integer n : list) {
            // If the current entry of the page is among the ids being deleted, the page is told to
            // drop it, so it does not keep pointing at a removed row.
            if (n.intValue() == currentId) {
                e.setCurrent(null, true);
            }
            // The size check runs before each add, so a batch is replaced only once it already
            // holds 10001 ids; for example 25000 ids give batches of 10001, 10001 and 4998.
            if (batch.size() > 10000) {
                batch = new ArrayList<>();
                batches.add(batch);
            }
            batch.add(String.valueOf(n));
        }
        int deleted = 0;
        for (final List<String> keys : batches) {
            // Each batch is a separate deleteWhereIn call on the strings[24] column, and the
            // returned counts are summed.
            deleted += ConnectionManager.deleteWhereIn(conn, table, ExcelRowExporter.strings[24], keys);
        }
        // Logs the number of ids requested, which can differ from the summed delete count that is
        // returned.
        Log2.LOGGER.debug(ExcelRowExporter.strings[38] + list.size() + ExcelRowExporter.strings[18]);
        return deleted;
    }
    
    /**
     * Writes the map through writeRowByKey, matching on the strings[47] column, which is also the
     * first entry of columns.
     */
    private static boolean writeRecordRaw(final ConnectionManager conn, final String table, final PropertyMap ie) {
        return SqlExecutor.writeRowByKey(conn, table, ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[47], ie);
    }
    
    public static boolean writeEntryChecked(final ConnectionManager conn, final String table, final DetailedRow ref) {
        if (ref == null) {
            return false;
        }
        // With assertions enabled, an entry whose id is 1 stops here; the write below runs only
        // when assertions are off or the id differs.
        assert ref.getId() != 1L;
        if (ref.getId() == 1L) {}
        if (ref.getId() == 1L) {
            assert Boolean.TRUE;
        }
        return writeRecordRaw(conn, table, ref.toPropertyMap());
    }
    
    /**
     * Passes n as an INT value for the strings[16] column, the same column cellValue fills with
     * the solver's project number. The boolean is forwarded unchanged.
     */
    public static ResultSet queryPage(final ConnectionManager conn, final String table, final int n, final boolean b) {
        return SqlExecutor.queryByField(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, ExcelRowExporter.strings[16], n, SqlType.INT, b, ExcelRowExporter.strings[47]);
    }
    
    /**
     * Returns null when the query yields no ResultSet. Otherwise each row becomes a map holding
     * the rebuilt DetailedRow under one key and an int from the strings[15] column under another.
     */
    public static List<PropertyMap> readRows(final ConnectionManager conn, final String s, final int n) {
        final int[] guard = ConnectionManager.getGuard();
        List<PropertyMap> list = null;
        final ResultSet queryPage = queryPage(conn, s, n, true);
        if (queryPage != null) {
            list = new ArrayList<>();
            try {
                while (queryPage.next()) {
                    final PropertyMap row = readRow(queryPage);
                    final DetailedRow entry = DetailedRow.fromPropertyMap(row);
                    final PropertyMap ie = new PropertyMap();
                    ie.put(ExcelRowExporter.strings[27], entry);
                    ie.put(ExcelRowExporter.strings[36], ((Integer)row.get(ExcelRowExporter.strings[15])).intValue());
                    list.add(ie);
                }
            }
            catch (Exception ex) {
                Log2.LOGGER.fatal(ExcelRowExporter.strings[11] + ex.getMessage());
            }
            // Closing sits in its own try, so the ResultSet is closed even after a read failure,
            // and a failed close does not discard the list.
            try {
                queryPage.close();
            }
            catch (Exception ex2) {
                Log2.LOGGER.fatal(ExcelRowExporter.strings[20] + ex2.getMessage());
            }
        }
        return list;
    }
    
    public static PropertyMap readRow(final ResultSet set) {
        return SqlExecutor.readRow(set, ExcelRowExporter.columns);
    }
    
    /**
     * Returns the text for one named column of the entry. The solver must exist even though only
     * the project-number case uses it, and a missing solver logs an error and returns null.
     */
    public static String cellValue(final DetailedRow oh, final String s) {
        String value = null;
        final int[] guard = ConnectionManager.getGuard();
        final CameraSolver solver = AppContext3.solverFor(oh);
        if (solver == null) {
            Log2.LOGGER.error(ExcelRowExporter.strings[13] + oh.getName() + ExcelRowExporter.strings[9]);
            return null;
        }
        // switch on the column name
        switch (s.hashCode()) {
            case -1528310836:
                if (!s.equals(ExcelRowExporter.strings[25])) {
                    break;
                }
                // Timestamp.toString yields the JDBC escape form, year-month-day then hours,
                // minutes, seconds and fraction.
                value = new Timestamp(oh.getCreatedDate().getTime()).toString();
                break;
            case -909688281:
                if (!s.equals(ExcelRowExporter.strings[21])) {
                    break;
                }
                value = String.valueOf(oh.getRank());
                break;
            case -757077946:
                if (!s.equals(ExcelRowExporter.strings[23])) {
                    break;
                }
                // Null description, name and comment become empty strings, so these three columns
                // never return null once their name matches.
                value = oh.getDescription();
                if (value == null) {
                    value = "";
                }
                break;
            case 2331:
                if (!s.equals(ExcelRowExporter.strings[47])) {
                    break;
                }
                value = String.valueOf(oh.getId());
                break;
            case 2242268:
                if (!s.equals(ExcelRowExporter.strings[16])) {
                    break;
                }
                value = String.valueOf(solver.getProjectNumber());
                break;
            case 2388619:
                if (!s.equals(ExcelRowExporter.strings[6])) {
                    break;
                }
                value = oh.getName();
                if (value == null) {
                    value = "";
                }
                break;
            case 64304963:
                if (!s.equals(ExcelRowExporter.strings[44])) {
                    break;
                }
                // Color becomes the three channel values separated by single spaces, for example
                // red 255, green 0, blue 128 gives "255 0 128".
                value = oh.getColor().getRed() + " " + oh.getColor().getGreen() + " " + oh.getColor().getBlue();
                break;
            case 180211188:
                if (!s.equals(ExcelRowExporter.strings[32])) {
                    break;
                }
                value = oh.getComment();
                if (value == null) {
                    value = "";
                }
                break;
            case 332622639:
                if (!s.equals(ExcelRowExporter.strings[45])) {
                    break;
                }
                value = oh.getCategory().getLabel();
                break;
            case 663487031:
                if (!s.equals(ExcelRowExporter.strings[28])) {
                    break;
                }
                // An entry without a parent reports 0 as its parent id.
                value = String.valueOf(oh.getParent() != null ? oh.getParent().getId() : 0L);
                break;
            case 1223038284: {
                if (!s.equals(ExcelRowExporter.strings[26])) {
                    break;
                }
                final Timestamp timestamp;
                // A missing modified date falls back to the created date, so this column always
                // carries a time.
                if (oh.getModifiedDate() == null) {
                    timestamp = new Timestamp(oh.getCreatedDate().getTime());
                }
                else {
                    timestamp = new Timestamp(oh.getModifiedDate().getTime());
                }
                value = timestamp.toString();
                break;
            }
            case 1485465561:
                if (!s.equals(ExcelRowExporter.strings[7])) {
                    break;
                }
                value = String.valueOf(oh.getWeight());
                break;
            case 2086966711:
                if (!s.equals(ExcelRowExporter.strings[10])) {
                    break;
                }
                // The enabled flag is written as "1" or "0".
                value = String.valueOf(oh.isEnabled() ? 1 : 0);
                break;
            default:
                break;
        }
        return value;
    }
    
    /**
     * Updates the same columns on every entry of the list: the map supplies the column names and
     * new values, and the entry ids select the rows. A null or empty list returns false without a
     * database call.
     */
    public static boolean writeEntries(final ConnectionManager conn, final String table, final List<DetailedRow> list, final PropertyMap ie) {
        final int[] guard = ConnectionManager.getGuard();
        if (list == null || list.size() == 0) {
            return false;
        }
        final String[] array = new String[ie.size()];
        final String[] array2 = new String[ie.size()];
        int n = 0;
        // Names and values fill two parallel arrays at the same index, in the map's iteration
        // order. String.valueOf turns a null value into the text "null".
        for (final Map.Entry<String, Object> entry : ie.entrySet()) {
            final String key = entry.getKey();
            final String value = String.valueOf(entry.getValue());
            array[n] = key;
            array2[n] = value;
            ++n;
        }
        final String[] array3 = new String[list.size()];
        int n3 = 0;
        for (final DetailedRow ref : list) {
            array3[n3] = String.valueOf(ref.getId());
            ++n3;
        }
        // Rows are matched on the strings[47] column against the collected ids.
        return SqlExecutor.updateRows(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, array, array2, ExcelRowExporter.strings[47], array3);
    }
    
    /**
     * Puts one entry in a list so it goes through the same update path as writeEntries.
     */
    public static boolean writeSingleEntry(final ConnectionManager conn, final String table, final DetailedRow oh, final PropertyMap ie) {
        final ArrayList<DetailedRow> list = new ArrayList<>();
        list.add(oh);
        return writeEntries(conn, table, list, ie);
    }
    
    /**
     * Uses the same pair of strings entries as writeHeader to locate the table, with the shared
     * column list, and fills the given workbook.
     */
    public static boolean writeWorkbook(final ConnectionManager conn, final String table, final XSSFWorkbook xssfWorkbook) {
        return SqlExecutor.exportToWorkbook(conn, table, ExcelRowExporter.strings[34], ExcelRowExporter.strings[8], ExcelRowExporter.columns, xssfWorkbook);
    }
    
    static {
        // Decodes two blobs of length-prefixed segments, each XOR-ed with its own key
        final String[] decoded = new String[50];
        // Segments are read one after another: the first length comes from segmentLength, and
        // after each segment the next character gives the following segment's length.
        int count = 0;
        String blob = "";
        int len = blob.length();
        char segmentLength = '\t';
        int key = 20;
        boolean lastBlob = false;
        int i = -1;
        while (true) {
            // Skips the length character; for the first segment i goes from -1 to 0, and after a
            // 9-character segment the length sits at index 9 and the next segment starts at 10.
            ++i;
            final char[] charArray = blob.substring(i, i + segmentLength).toCharArray();
            int j = 0;
            do {
                // Each character is XOR-ed with the blob key and one of seven values chosen by
                // position modulo 7, so positions 0 and 7 share a value.
                charArray[j] ^= (char)(key ^ ((j % 7 == 0) ? 18 : ((j % 7 == 1) ? 8 : ((j % 7 == 2) ? 103 : ((j % 7 == 3) ? 122 : ((j % 7 == 4) ? 101 : ((j % 7 == 5) ? 122 : 13)))))));
                ++j;
            } while (j < charArray.length);
            // Decoded strings are interned and stored in order, which gives each its fixed index
            // in strings.
            decoded[count++] = new String(charArray).intern();
            if ((i += segmentLength) < len) {
                segmentLength = blob.charAt(i);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // After the first blob is used up, the loop restarts at -1 on the second blob with its
            // own first length and key. Finishing the second blob ends the loop.
            blob = "";
            len = blob.length();
            segmentLength = '\f';
            key = 88;
            lastBlob = true;
            i = -1;
        }
        strings = decoded;
        // Must run after strings is assigned, because every column name is read from it.
        ExcelRowExporter.columns = new String[] { ExcelRowExporter.strings[47], ExcelRowExporter.strings[19], ExcelRowExporter.strings[22], ExcelRowExporter.strings[48], ExcelRowExporter.strings[0], ExcelRowExporter.strings[48], ExcelRowExporter.strings[17], ExcelRowExporter.strings[35], ExcelRowExporter.strings[33], ExcelRowExporter.strings[39], ExcelRowExporter.strings[28], ExcelRowExporter.strings[42], ExcelRowExporter.strings[32], ExcelRowExporter.strings[31], ExcelRowExporter.strings[23], ExcelRowExporter.strings[41], ExcelRowExporter.strings[21], ExcelRowExporter.strings[43], ExcelRowExporter.strings[25], ExcelRowExporter.strings[3], ExcelRowExporter.strings[45], ExcelRowExporter.strings[5], ExcelRowExporter.strings[26], ExcelRowExporter.strings[12], ExcelRowExporter.strings[7], ExcelRowExporter.strings[43] };
    }
    
    /**
     * Holds the decoded text the whole class indexes into. It is assigned once, at the end of the
     * static initializer.
     */
    private static final String[] strings;
}
