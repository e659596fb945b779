package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A helper class with some logic for database records translation.
 */
public class RowExporter {
    /**
     * Column names array.
     */
    private static String[] columnNames;
    /**
     * Decoded string table.
     */
    private static final String[] strings;

    static {
        // Decodes the packed string table, then builds the column names from it.
        String[] decoded = new String[50];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\f';
        int position = -1;
        int key = 4;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                segmentLength = '\u0003';
                position = -1;
                key = 40;
                lastPart = true;
            }
        }
        strings = decoded;

        String[] columns = new String[26];
        columns[0] = strings[49];
        columns[1] = strings[19];
        columns[2] = strings[41];
        columns[3] = strings[23];
        columns[4] = strings[43];
        columns[5] = strings[23];
        columns[6] = strings[42];
        columns[7] = strings[15];
        columns[8] = strings[26];
        columns[9] = strings[16];
        columns[10] = strings[29];
        columns[11] = strings[4];
        columns[12] = strings[14];
        columns[13] = strings[18];
        columns[14] = strings[8];
        columns[15] = strings[3];
        columns[16] = strings[21];
        columns[17] = strings[48];
        columns[18] = strings[32];
        columns[19] = strings[11];
        columns[20] = strings[5];
        columns[21] = strings[46];
        columns[22] = strings[33];
        columns[23] = strings[38];
        columns[24] = strings[1];
        columns[25] = strings[48];
        columnNames = columns;
    }

    /**
     * Runs the table setup and then the setup of each column.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     * @return the result of the last column setup
     */
    public static boolean validate(ConnectionManager connection, String tableName) {
        SqlExecutor.runTableStatements(connection, tableName, strings[0], strings[35], columnNames, new String[]{strings[9]});
        SqlExecutor.createIndex(connection, tableName, strings[0], strings[35], columnNames, strings[10]);
        SqlExecutor.createIndex(connection, tableName, strings[0], strings[35], columnNames, strings[2]);
        SqlExecutor.createIndex(connection, tableName, strings[0], strings[35], columnNames, strings[36]);
        SqlExecutor.createIndex(connection, tableName, strings[0], strings[35], columnNames, strings[6]);
        SqlExecutor.createIndex(connection, tableName, strings[0], strings[35], columnNames, strings[25]);
        SqlExecutor.createIndex(connection, tableName, strings[0], strings[35], columnNames, strings[34]);
        SqlExecutor.createIndex(connection, tableName, strings[0], strings[35], columnNames, strings[45]);
        return SqlExecutor.createIndex(connection, tableName, strings[0], strings[35], columnNames, strings[47]);
    }

    /**
     * Delete rows.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     */
    public static void deleteRecord(ConnectionManager connection, String tableName) {
        SqlExecutor.runTableStatement(connection, tableName, strings[0], strings[35], columnNames, strings[49]);
    }

    /**
     * Writes a row from the given properties.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     * @param props      the row properties
     * @return the result of the write
     */
    public static boolean checkRow(ConnectionManager connection, String tableName, PropertyMap props) {
        return SqlExecutor.writeRow(connection, tableName, strings[22], columnNames, props);
    }

    /**
     * Writes a row from the properties of the given object.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     * @param object     an object
     * @return false for a null object, else the result of the write
     */
    public static boolean checkEntity(ConnectionManager connection, String tableName, Document2 object) {
        return object == null ? false : SqlExecutor.writeRow(connection, tableName, strings[35], columnNames, object.toProperties());
    }

    /**
     * Delete the row with the given ID.
     *
     * @param connection  the DB connection
     * @param tableName   the table name
     * @param entityId    the ID
     * @param filteringBy holder of the current object
     * @return number of affected rows
     */
    public static int countItems(ConnectionManager connection, String tableName, int entityId, EntityLoader filteringBy) {
        return countItemsByList(connection, tableName, CollectionUtil.listOf(new Integer[]{entityId}), filteringBy);
    }

    /**
     * Delete the rows with the given IDs in batches.
     *
     * @param connection  the DB connection
     * @param tableName   the table name
     * @param ids         the IDs
     * @param filteringBy holder of the current object, cleared if its ID is among the IDs
     * @return number of affected rows
     */
    public static int countItemsByList(ConnectionManager connection, String tableName, List<Integer> ids, EntityLoader filteringBy) {

        if (CollectionUtil.isEmpty(ids)) {
            return 0;
        }
        int ignore = -1;
        if (filteringBy.getCurrent(false) != null) {
            ignore = (int) filteringBy.getCurrent(false).getId();
        }

        List<List<String>> stringLists = new ArrayList<>();
        List<String> strings2 = new ArrayList<>();
        stringLists.add(strings2);

        for (Integer id : ids) {
            if (id == ignore) {
                filteringBy.setCurrent(null, true);
            }

            // If batch size is greater than 10 000 a new batch is started.
            if (strings2.size() > 10000) {
                strings2 = new ArrayList<>();
                stringLists.add(strings2);
            }

            strings2.add(String.valueOf(id));

        }

        int sum = 0;
        for (List<String> strings4 : stringLists) {
            sum += ConnectionManager.deleteWhereIn(connection, tableName, strings[44], strings4);
        }

        Log.log.debug(strings[24] + ids.size() + strings[30]);

        return sum;
    }

    /**
     * Writes a row keyed by its ID column.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     * @param props      the row properties
     * @return the result of the write
     */
    private static boolean deleteRow(ConnectionManager connection, String tableName, PropertyMap props) {
        return SqlExecutor.writeRowByKey(connection, tableName, strings[35], columnNames, strings[49], props);
    }

    /**
     * Writes a row from the properties of the given object, keyed by its ID column.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     * @param object     an object
     * @return false for a null object, else the result of the write
     */
    public static boolean deleteEntity(ConnectionManager connection, String tableName, Document2 object) {
        if (object == null) {
            return false;
        }
        assert object.getId() != 1L;
        if (object.getId() == 1L) {
        }
        if (object.getId() == 1L) {
            assert Boolean.TRUE;
        }
        return RowExporter.deleteRow(connection, tableName, object.toProperties());
    }

    /**
     * Get rows by ID.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     * @param id         an id
     * @param idNeedle   flag passed on to the query
     * @return database rows
     */
    public static ResultSet queryRows(ConnectionManager connection, String tableName, int id, boolean idNeedle) {
        return SqlExecutor.queryByField(connection, tableName, strings[0], strings[35], columnNames, strings[12], Integer.valueOf(id), SqlType.INT, idNeedle, strings[49]);
    }

    /**
     * Fetch a table rows.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     * @param entityId   an entityId
     * @return rows list, or null if the query gave no result
     */
    public static List<PropertyMap> fetchRows(ConnectionManager connection, String tableName, int entityId) {
        List<PropertyMap> dataList = null;
        ResultSet resultSet = queryRows(connection, tableName, entityId, true);
        if (resultSet != null) {
            dataList = new ArrayList<>();
            try {
                while (resultSet.next()) {
                    // Reading and parsing row data...
                    PropertyMap properties = readRow(resultSet);
                    // Creating new document from the row data...
                    Document2 document = Document2.fromProperties(properties);
                    // ...and creating new data object.
                    PropertyMap dataObj = new PropertyMap();
                    dataObj.put(strings[27], document);
                    dataObj.put(strings[17], Integer.valueOf(((Integer) properties.get(strings[29])).intValue()));
                    dataList.add(dataObj);
                }
            } catch (Exception ex) {
                Log.log.fatal(strings[20] + ex.getMessage());
            }

            // Closing the result set.
            try {
                resultSet.close();
            } catch (Exception ex) {
                Log.log.fatal(strings[39] + ex.getMessage());
            }
        }

        return dataList;
    }

    /**
     * Read a single row
     *
     * @param resultSet an result set to read from
     * @return property hash map
     */
    public static PropertyMap readRow(ResultSet resultSet) {
        return SqlExecutor.readRow(resultSet, columnNames);
    }

    /**
     * Format document data field for storage.
     *
     * @param document an document
     * @param field    the field identifier
     * @return null or string field data
     */
    public static String formatField(Document2 document, String field) {
        String res = null;

        Camera camera = App.findCamera(document);
        if (camera == null) {
            Log.log.error(strings[31] + document.getName() + strings[28]);
            return null;
        }

        if (field.equals(strings[32])) {
            res = new Timestamp(document.getCreated().getTime()).toString();
        } else if (field.equals(strings[21])) {
            res = String.valueOf(document.getLevel());
        } else if (field.equals(strings[8])) {
            res = document.getDescription();
            if (res == null) {
                res = "";
            }
        } else if (field.equals(strings[49])) {
            res = String.valueOf(document.getId());
        } else if (field.equals(strings[41])) {
            res = String.valueOf(camera.getView().getIndex());
        } else if (field.equals(strings[40])) {
            res = document.getName();
            if (res == null) {
                res = "";
            }
        } else if (field.equals(strings[37])) {
            res = document.getColor().getRed() + " " + document.getColor().getGreen() + " " + document.getColor().getBlue();
        } else if (field.equals(strings[14])) {
            res = document.getCode();
            if (res == null) {
                res = "";
            }
        } else if (field.equals(strings[5])) {
            res = document.getFormat().asText();
        } else if (field.equals(strings[29])) {
            res = String.valueOf(document.getParent() != null ? document.getParent().getId() : 0L);
        } else if (field.equals(strings[33])) {
            Timestamp timestamp = document.getModified() == null ? new Timestamp(document.getCreated().getTime()) : new Timestamp(document.getModified().getTime());
            res = timestamp.toString();
        } else if (field.equals(strings[1])) {
            res = String.valueOf(document.getKind());
        } else if (field.equals(strings[13])) {
            res = String.valueOf((document.isEnabled()) ? 1 : 0);
        }
        return res;
    }

    /**
     * Update rows.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     * @param rows       the rows to update
     * @param props      a field replace values set
     * @return false for no rows, else the result of the update
     */
    public static boolean updateRows(ConnectionManager connection, String tableName, List<Document2> rows, PropertyMap props) {
        if (rows == null || rows.size() == 0) {
            return false;
        }

        String[] variablesKeys = new String[props.size()];
        String[] variablesValues = new String[props.size()];
        int index = 0;
        for (Map.Entry<String, Object> property : props.entries()) {
            String key = property.getKey();
            String value = String.valueOf(property.getValue());
            variablesKeys[index] = key;
            variablesValues[index] = value;
            index++;
        }

        String[] docIDs = new String[rows.size()];
        index = 0;
        for (Document2 row : rows) {
            docIDs[index] = String.valueOf(row.getId());
            index++;
        }

        return SqlExecutor.updateRows(connection, tableName, strings[0], strings[35], columnNames, variablesKeys, variablesValues, strings[49], docIDs);
    }

    /**
     * Update a row.
     *
     * @param connection the DB connection
     * @param tableName  the table name
     * @param row        the row to update
     * @param props      a field replace values set
     * @return the result of the update
     */
    public static boolean updateRow(ConnectionManager connection, String tableName, Document2 row, PropertyMap props) {
        List<Document2> dataRows = new ArrayList<>();
        dataRows.add(row);
        return updateRows(connection, tableName, dataRows, props);
    }

    /**
     * Writes the table with the workbook.
     *
     * @param connection a connection to use
     * @param tableName  the table name
     * @param workbook   the workbook
     * @return true if succeeded
     */
    public static boolean writeWorkbook(ConnectionManager connection, String tableName, XSSFWorkbook workbook) {
        return SqlExecutor.exportToWorkbook(connection, tableName, strings[7], strings[35], columnNames, workbook);
    }
}
