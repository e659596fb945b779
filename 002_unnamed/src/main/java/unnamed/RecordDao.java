package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordDao
{

    private static final String[] strings;

    private static String[] columnNames;

    private static final String tableName;
    private static final String idColumn;

    static
    {
        // Decodes the string table from two encoded blocks of length-prefixed chunks
        String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 103;
        boolean lastBlock = false;

        while (true)
        {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;

            do
            {
                chars[index] = (char) (chars[index] ^ (key ^ switch (index % 7)
                {
                    case 0 -> 'h';
                    case 1 -> '\u001e';
                    case 2 -> ']';
                    case 3 -> 'R';
                    case 4 -> '"';
                    case 5 -> 'l';
                    default -> 'a';
                }));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (lastBlock)
            {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 117;
            lastBlock = true;
        }

        strings = decoded;
        tableName = strings[34];
        idColumn = strings[15];
        columnNames = new String[]{strings[15], strings[23], strings[16], strings[32], strings[21], strings[17], strings[28], strings[11], strings[33], strings[17], strings[24], strings[35], strings[18], strings[5], strings[31], strings[12], strings[13], strings[17], strings[10], strings[17]};
    }

    public static boolean deleteAll(ConnectionManager pool, String db)
    {
        SqlExecutor.runTableStatements(pool, db, strings[19], strings[34], columnNames, new String[]{strings[15]});
        SqlExecutor.createIndex(pool, db, strings[19], strings[34], columnNames, strings[13]);
        return SqlExecutor.createIndex(pool, db, strings[19], strings[34], columnNames, strings[10]);

    }

    public static void deleteById(ConnectionManager pool, String database)
    {
        SqlExecutor.runTableStatement(pool, database, strings[19], strings[34], columnNames, strings[15]);
    }

    public static int deleteRecord(ConnectionManager cManager, String database, HitFlags record)
    {
        return updateRecords(cManager, database, CollectionUtil.asList(new HitFlags[]{record}));
    }

    @Deprecated
    public static int deleteRecords(ConnectionManager cManager, String database, List<HitFlags> records)
    {
        if (!CollectionUtil.isEmpty(records))
        {
            StringBuilder deleteStatementBuilder = new StringBuilder(strings[2]);
            boolean forLoopEntered2 = true;
            for (Iterator<HitFlags> iterator = records.iterator(); iterator.hasNext(); )
            {
                iterator.next();
                String name = "?";
                if (forLoopEntered2)
                {
                    forLoopEntered2 = false;
                    deleteStatementBuilder.append(name);
                    continue;
                }

                deleteStatementBuilder.append("" + name);
            }

            deleteStatementBuilder.append("");

            int result = 0;
            Connection conn = cManager.connections.get(database);

            try (PreparedStatement stat = conn.prepareStatement(deleteStatementBuilder.toString()))
            {
                int paramIndex = 1;
                for (HitFlags rec : records)
                {
                    stat.setString(paramIndex++, rec.getId());
                }

                result = stat.executeUpdate();
            } catch (Exception e)
            {
                Logger logger = Log2.logger;
                String message = e.getMessage();
                logger.fatal(strings[9] + message);
            }

            return result;
        } else
        {
            return 0;
        }

    }

    public static int updateRecords(ConnectionManager pool, String database, List<HitFlags> records)
    {
        if (!CollectionUtil.isEmpty(records))
        {
            StringBuilder buSb = new StringBuilder(strings[4]);
            List<String> idList = new ArrayList<>(records.size());
            Iterator<HitFlags> iterator = records.iterator();

            while (iterator.hasNext())
            {
                HitFlags rec = iterator.next();
                if (rec != null)
                {
                    String idStr = "";
                    idList.add(idStr);
                }
            }

            String idParam = String.join(strings[0], idList) + "";
            buSb.append(idParam);
            int result = 0;
            String query = buSb.toString();
            Connection conn = pool.connections.get(database);

            try (PreparedStatement stat = conn.prepareStatement(query))
            {
                for (int i = 0; i < records.size(); ++i)
                {
                    if (records.get(i) != null)
                    {
                        stat.setString(i + 1, records.get(i).getId());
                    }
                }

                result = stat.executeUpdate();
            } catch (Exception e)
            {
                Log2.logger.fatal(strings[29] + e.getMessage());
            }

            return result;
        } else
        {
            return 0;
        }

    }

    public static boolean updateColumns(ConnectionManager manager, String database, ArrayList<HitFlags> hits, PropertyMap columns)
    {
        if (!CollectionUtil.isEmpty(hits))
        {
            String[] paramArr = new String[columns.size()];
            String[] valueArr = new String[columns.size()];
            int jx = 0;
            int i = 0;

            while (i < columns.size())
            {
                String item = (String)columns.keyAt(i);
                String val = String.valueOf(columns.get(item));
                paramArr[jx] = item;
                valueArr[jx] = val;
                ++jx;
                ++i;
            }

            String[] idArr = new String[hits.size()];
            int k = 0;

            for (Iterator<HitFlags> iterator = hits.iterator(); iterator.hasNext(); )
            {
                HitFlags hit = iterator.next();
                String idStr = "" + hit.getId() + "";
                idArr[k] = idStr;
                ++k;
            }

            return SqlExecutor.updateRows(manager, database, strings[19], strings[34], columnNames, paramArr, valueArr, strings[15], idArr);
        } else
        {
            return false;
        }
    }

    public static boolean updateRecordColumns(ConnectionManager manager, String database, HitFlags hit, PropertyMap columns)
    {
        ArrayList<HitFlags> hitList = new ArrayList<>();
        hitList.add(hit);
        return updateColumns(manager, database, hitList, columns);
    }

    public static boolean updateByParams(ConnectionManager source, String database, PropertyMap record)
    {
        return SqlExecutor.writeRowByKey(source, database, strings[34], columnNames, strings[15], record);
    }

    public static boolean removeRecord(ConnectionManager manager, String database, HitFlags hit)
    {
        PropertyMap rec = toParams(hit);
        return updateByParams(manager, database, rec);
    }

    public static boolean deleteByParams(ConnectionManager pool, String name, PropertyMap params)
    {
        return SqlExecutor.writeRow(pool, name, strings[34], columnNames, params);
    }

    public static boolean exists(ConnectionManager pool, String database, HitFlags hit)
    {
        PropertyMap keys = toParams(hit);
        return SqlExecutor.writeRow(pool, database, strings[34], columnNames, keys);
    }

    public static ResultSet queryColumn(ConnectionManager pool, String database, String column, Object searchValue, SqlType type, boolean battleOrder)
    {
        return SqlExecutor.queryByField(pool, database, strings[1], strings[27], columnNames, column, searchValue, type, battleOrder, strings[6]);
    }

    public static ResultSet queryValue(ConnectionManager pool, String database, String column, Object searchValue, SqlType type, boolean battleOrder)
    {
        return SqlExecutor.queryByField(pool, database, strings[19], strings[34], columnNames, column, searchValue, type, battleOrder, strings[15]);
    }

    public static boolean hasRecord(ConnectionManager pool, String database, HitFlags record)
    {
        ResultSet result = queryValue(pool, database, strings[15], record.getId(), SqlType.STRING, false);
        int size = 0;
        if (result != null)
        {
            try
            {
                while (result.next())
                {
                    ++size;
                }
            } catch (Exception e)
            {
                Log2.logger.debug(Log2.stackTraceOf(e));
            }
        }

        return size != 0;
    }

    public static PropertyMap readRow(ResultSet resultSet)
    {
        return SqlExecutor.readRow(resultSet, columnNames);
    }

    public static String getFieldValue(HitFlags hit, String fieldName)
    {
        String result = null;
        PageItem2 pg = hit.getTable().getPageItem();
        if (fieldName.equals(strings[15]))
        {
            result = hit.getId();
            if (result == null)
            {
                result = "";
            }
        } else if (fieldName.equals(strings[16]))
        {
            result = hit.getType().toString();
            if (result == null)
            {
                result = "";
            }
        } else if (fieldName.equals(strings[21]))
        {
            result = pg.getAddress();
            if (result == null)
            {
                result = "";
            }
        } else if (fieldName.equals(strings[28]))
        {
            result = hit.getText();
            if (result == null)
            {
                result = "";
            }
        } else if (fieldName.equals(strings[33]))
        {
            result = hit.getLabel();
            if (result == null)
            {
                result = "";
            }
        } else if (fieldName.equals(strings[10]))
        {
            result = hit.getNote();
            if (result == null)
            {
                result = "";
            }
        } else if (fieldName.equals(strings[24]))
        {
            result = String.valueOf(hit.getCount());
        } else if (fieldName.equals(strings[13]))
        {
            result = hit.getStatus().toString();
            if (result == null)
            {
                result = "";
            }
        } else if (fieldName.equals(strings[31]))
        {
            result = hit.getFormat().getName();
            if (result == null)
            {
                result = "";
            }
        } else if (fieldName.equals(strings[18]))
        {
            result = (new Timestamp(hit.getDate().getTime())).toString();
        }

        return result;
    }

    public static PropertyMap toParams(HitFlags record)
    {
        Table set = record.getTable();
        PageItem2 regItem = set.getPageItem();
        PropertyMap params = new PropertyMap();
        params.put(strings[15], record.getId());
        params.put(strings[25], record.getType());
        params.put(strings[7], regItem.getKey().toString());
        params.put(strings[3], record.getText());
        params.put(strings[20], record.getLabel());
        params.put(strings[14], Integer.valueOf(record.getCount()));
        params.put(strings[26], new Timestamp(record.getDate().getTime()));
        params.put(strings[8], Objects.requireNonNullElse(record.getFormat().getName(), ""));
        params.put(strings[30], record.getStatus().toString());
        params.put(strings[22], record.getNote());

        return params;
    }

    public static boolean importWorkbook(ConnectionManager source, String database, XSSFWorkbook workbook)
    {
        return SqlExecutor.importWorkbook(source, database, strings[19], strings[34], columnNames, workbook);
    }
}
