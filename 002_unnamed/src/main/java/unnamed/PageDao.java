/*
 * Static data-access helpers for one table of page records: table-level statements with index
 * creation, row insert, listing, lookup by id, update and spreadsheet import. The table name, the
 * column list and every SQL fragment, map key and log prefix come from a string table filled by
 * the static initializer at class load. Most methods pass the shared tableName and columnNames to
 * SqlExecutor. findById and updatePage use statements from the ConnectionManager, and mapRow turns
 * each result row into a PropertyMap.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PageDao {

	private static final String[] strings;
	private static final String tableName;
	/**
	 * Six entries set at class load; findById reads only the entries at even indices.
	 */
	private static String[] columnNames;

	public static void remove(ConnectionManager connectionManager,String configName) {
		SqlExecutor.runTableStatement(connectionManager, configName,strings[7],tableName,columnNames,strings[19]);
	}


	/**
	 * The result of runTableStatements is not checked; only the createIndex outcome is returned.
	 */
	public static boolean save(ConnectionManager connectionManager,String configName) {
		SqlExecutor.runTableStatements(connectionManager, configName, strings[4], strings[2],columnNames,
				new String[] {strings[19]});
		
		return SqlExecutor.createIndex(connectionManager, configName,
				strings[7], tableName, columnNames, strings[10]);
	}

	public static boolean insert(ConnectionManager connectionManager, String configName, PropertyMap pm) {

		return SqlExecutor.writeRow(connectionManager, configName, tableName,
				columnNames, pm);
	}


	/**
	 * Returns null when the query yields no result set; if iteration fails midway, the rows read
	 * so far are kept, and the result set is closed in both cases.
	 */
	public static List<PropertyMap> queryList(ConnectionManager connectionManager,
			String configName, boolean forDraft) {
		List<PropertyMap> list = null;
		PropertyMap pageVpm;
		ResultSet rs = null;

		rs = SqlExecutor.query(connectionManager, configName,
				strings[7], tableName, columnNames,
				forDraft, strings[19]);

		if (rs != null) {
			list = new ArrayList<PropertyMap>();
			try {
				while (rs.next()) {
					pageVpm = mapRow(rs);
					list.add(pageVpm);
				}
			} catch (Exception e) {
				Log2.logger.fatal(strings[9] + e.getMessage());
			}

			try {
				rs.close();
			} catch (Exception rsex) {
				Log2.logger.fatal(strings[16] + rsex.getMessage());
			}
		}

		return list;
	}

	/**
	 * Binds parameters in the order id, name, layout id, then id again for the where clause, so
	 * the UPDATE_DE statement must use that placeholder order. Returns false when no statement is
	 * available or any step throws.
	 */
	public static boolean updatePage(ConnectionManager connectionManager,
			String configName, Page2 page) {

		boolean successful = true;
		PreparedStatement st = null;

		st = (PreparedStatement) connectionManager.getStatement(configName,
				StatementKind.UPDATE_DE);

		if (st == null) {
			return false;
		}
		try {
			int i = 1;

			st.setInt(i++, page.getId());

			st.setString(i++, page.getName());

			DraftLayout dl = page.getLayout(false);
			// Stays 0 when getLayout(false) returns null.
			int layoutId = 0;
			if (dl != null) {
				layoutId = (int) dl.getId();
			}

			st.setInt(i++, layoutId);

			// where
			st.setInt(i++, page.getId());

			st.executeUpdate();

		} catch (Exception ex) {
			successful = false;
			Log2.logger.fatal(strings[6] + ex.getMessage());
		}
		return successful;
	}

	/**
	 * Reads columns 1 to 3 by position as int, string and int. On an exception it returns the map
	 * with whatever was put so far; it returns null only when rs is null.
	 */
	public static PropertyMap mapRow(ResultSet rs) {
		PropertyMap pageVpm = null;
		try {
			if (rs == null) {
				return pageVpm;
			}
			pageVpm = new PropertyMap();

			pageVpm.put(strings[19], rs.getInt(1));
			pageVpm.put(strings[11], rs.getString(2));
			pageVpm.put(strings[10], rs.getInt(3));

		} catch (Exception e) {
			Log2.logger.debug(Log2.getStackTrace(e));

		}

		return pageVpm;
	}

	public static PropertyMap findById(ConnectionManager connectionManager,
			String configName, int id) {

		Statement st = (Statement) connectionManager.getStatement(configName,
				StatementKind.SIMPLE);
		PropertyMap pageVpm = null;
		ResultSet rs = null;

		String query = strings[18];

		// With six column entries this runs three times, joining indices 0, 2 and 4, with
		// strings[17] placed before every entry after the first.
		for (int i = 0; i < columnNames.length / 2; i++) {
			query += i == 0 ? columnNames[2 * i] : (strings[17]
					+ columnNames[2 * i]);
		}

		query += strings[14] + id;

		try {
			rs = st.executeQuery(query);
		} catch (Exception ex) {
			Log2.logger.fatal(strings[12] + ex.getMessage());
		}

		// Returns null if executeQuery failed, an empty map if no row matched, and the last row's
		// map if several did.
		if (rs != null) {
			try {
				pageVpm = new PropertyMap();
				while (rs.next()) {
					pageVpm = mapRow(rs);
				}
			} catch (Exception e) {
				Log2.logger.debug(Log2.getStackTrace(e));

			}
		}
		return pageVpm;
	}

	public static boolean importWorkbook(ConnectionManager connectionManager,
			String configName, XSSFWorkbook wb) {
		boolean success = false;

		success = SqlExecutor.importWorkbook(connectionManager,
				configName,strings[7],tableName,columnNames, wb);
		return success;

	}


	// Decodes the string table; the second block uses its own key.
	static {
		// Holds up to 20 interned strings in decode order, which fixes every index the methods
		// use.
		String[] decoded = new String[20];
		int count = 0;

		String encoded = "";
		int encodedLength = encoded.length();
		int partLength = 12;
		int position = -1;
		int key = 122;
		boolean lastBlock = false;

		while (true) {
			position++;
			// Position starts at -1 and is incremented first, so each segment begins one character
			// past its length marker.
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 64;
					break;

				case 1:
					mask = 22;
					break;

				case 2:
					mask = 101;
					break;

				case 3:
					mask = 69;
					break;

				case 4:
					mask = 22;
					break;

				case 5:
					mask = 29;
					break;

				default:
					mask = 1;
					break;
				}
				// Each character is XORed with the key combined with a mask that repeats every
				// seven characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = (new String(chars)).intern();

			position += partLength;
			if (position < encodedLength) {
				// The character right after a segment gives the next segment's length; once the
				// source is used up, the second source is read with length 7 and key 123, then the
				// loop ends.
				partLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			partLength = 7;
			position = -1;
			key = 123;
			lastBlock = true;
		}
		strings = decoded;
		tableName = strings[15];
		columnNames = new String[] {strings[3],strings[13],strings[5],strings[0],strings[8],strings[1]};
	}
}
