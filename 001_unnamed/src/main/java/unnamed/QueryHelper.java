package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class QueryHelper
{
    private static final String tableName;
    private static String[] columns;
    private static final String[] strings;

    // Decodes the string table: two blobs of length-prefixed parts, each part XORed with a key and a rotating mask
    static {
        String[] table = new String[20];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char partLength = '\u0004';
        int pos = -1;
        int key = 18;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            table[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < blobLength) {
                partLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            partLength = '\r';
            pos = -1;
            key = 17;
        }
        strings = table;
        tableName = strings[19];
        columns = new String[]{strings[16], strings[10], strings[0], strings[13], strings[15], strings[11]};
    }

    public static void refreshTable(final ConnectionManager ida, final String mode) {
        SqlExecutor.runTableStatement(ida, mode, strings[5], tableName,
                columns, strings[16]);
    }

    public static boolean existsInTable(final ConnectionManager ida, final String mode)
    {
        SqlExecutor.runTableStatements(ida, mode, strings[8], tableName,
                columns, new String[]{strings[16]});
        return SqlExecutor.createIndex(ida, mode, strings[5], tableName,
                columns, strings[15]);


    }

    public static boolean deleteRecord(ConnectionManager ida, String mode, PropertyMap record) {
        return SqlExecutor.writeRow( ida, mode, strings[14], columns, record);
    }

    public static List<PropertyMap> loadAll(final ConnectionManager ida, String mode, boolean includeFields) {
        List<PropertyMap> items = null;

        final ResultSet rs = SqlExecutor
                .query(ida,mode,strings[5],
                        tableName, columns,
                        includeFields,
                        strings[16]);
        if ( rs != null ) {
            items = new ArrayList<>();
            try {
                while ( rs.next() ) {
                    items.add( readRecord(rs));
                }
            } catch(Exception e) {
                Log.log.fatal(strings[6] + e.getMessage());
            }

            try {
                rs.close();
            } catch(Exception e) {
                Log.log.fatal(strings[7] + e.getMessage());
            }
        }
        return items;
    }

    /**
     * Store the item in the data store.
     *
     * @param ida
     *        Database connection
     * @param mode
     *        Current mode
     * @param item
     *        Entity to store
     * @return true if the data has been updated successfully
     */
    public static boolean saveRecord(final ConnectionManager ida, final String mode, final EntityLoader item)
    {
        var success = true;

        // - step 1 - retrieve related statement object
        var stat = (PreparedStatement)ida.getStatement(mode, (TextRepresentable)StatementKind.UPDATE_DE );
        if (stat == null)
        {
            return false;
        }

        // - step 2 - set values
        var coll = 1;
        try {
            stat.setInt(coll++, item.getId());
            stat.setString(coll++, item.getName());

            var col = 0;
            var owningCollection = item.getOwner(false);
            if ( owningCollection != null ) {
                col = (int)owningCollection.getId();
            }

            stat.setInt(coll++, col );
            stat.setInt(coll++, item.getId());
            stat.executeUpdate();

        } catch(Exception e) {
            Log.log.fatal(strings[1] + e.getMessage());
            success = false;
        }

        return success;
    }

    public static PropertyMap readRecord(final ResultSet rs)
    {
        if ( rs == null )
            return null;

        PropertyMap prop = null;
        try {
            prop = new PropertyMap();
            prop.put(strings[2], rs.getInt(1));
            prop.putObject((Object)strings[12], (Object) rs.getString(2) );
            prop.put(strings[18], rs.getInt(3) );
        } catch(Exception e) {
            Log.log.debug(Log.stackTrace(e));
        }

        return prop;
    }

    public static PropertyMap findById(final ConnectionManager ida, final String mode, int id)
    {
        ResultSet rs = null;
        Statement stat = ida.getStatement(mode,(TextRepresentable) StatementKind.SIMPLE);
        var st = strings[9];

        // every second entry of the column list goes into the statement
        for (var coll = 0; coll < QueryHelper.columns.length / 2; coll++) {
            if (coll == 0) {
                st += QueryHelper.columns[(coll * 2)];
            } else {
                st += strings[17] + QueryHelper.columns[(coll * 2)];
            }
        }

        st += strings[3] + id;
        try {
            rs = stat.executeQuery(st);
        } catch(Exception e2) {
            Log.log.fatal(strings[4] + e2.getMessage());
        }

        if ( rs == null )
            return null;

        PropertyMap mr = null;
        try {
            mr = new PropertyMap();
            while ( rs.next() ) {
                mr = readRecord( rs );
            }
        }
        catch(Exception e) {
            Log.log.debug(Log.stackTrace(e));
        }

        return mr;
    }

    public static boolean exportWorkbook(final ConnectionManager dbc, final String table, XSSFWorkbook book) {
        return SqlExecutor.exportToWorkbook( dbc, table, strings[5], tableName,
                columns, book );
    }

}
