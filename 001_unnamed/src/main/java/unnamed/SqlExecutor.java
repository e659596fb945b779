package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Runs the table statements of the stores ({@link QueryHelper}, {@link PageDao}) on a database of
 * a {@link ConnectionManager}. A table is described by its column list, which holds pairs of a
 * column name and its SQL type; a table in a schema is named schema.table. Values always go into
 * the statements as parameters.
 */
public class SqlExecutor {

	/**
	 * Only static helpers; no instances.
	 */
	private SqlExecutor() {
	}

	/** The table name, in its schema when one is given. */
	static String qualify(String schema, String table) {
		// A null or empty schema leaves the table name unqualified.
		return schema == null || schema.isEmpty() ? table : schema + "." + table;
	}

	/** The column names of a column list of name/type pairs. */
	static List<String> columnNames(String[] columns) {
		List<String> names = new ArrayList<>();
		// Entries are read two at a time, and a trailing name without a type is left out. Example:
		// {id, INT, name} gives [id].
		for (int i = 0; i + 1 < columns.length; i += 2) {
			names.add(columns[i]);
		}
		return names;
	}

	/** The statement that creates the table with its columns and the primary key. */
	static String createTableSql(String schema, String table, String[] columns, String[] keys) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(qualify(schema, table)).append(" (");
		for (int i = 0; i + 1 < columns.length; i += 2) {
			// A comma comes before every pair but the first. Example: {id, INT, name, TEXT} gives
			// (id INT, name TEXT).
			sql.append(i == 0 ? "" : ", ").append(columns[i]).append(' ').append(columns[i + 1]);
		}
		// Null or empty keys give a table with no PRIMARY KEY clause.
		if (keys != null && keys.length > 0) {
			sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
		}
		return sql.append(')').toString();
	}

	/** The insert of the columns of the list that the record holds, one parameter each. */
	static String insertSql(String table, List<String> names) {
		// One placeholder per name, in the same order the values are bound.
		return "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES ("
				+ String.join(", ", Collections.nCopies(names.size(), "?")) + ")";
	}

	/** Creates the table with a primary key of one column. */
	public static void runTableStatement(ConnectionManager ida, String mode, String schema, String table,
			String[] columns, String key) {
		runTableStatements(ida, mode, schema, table, columns, new String[] { key });
	}

	/** Creates the table with the primary key of the given columns. */
	public static void runTableStatements(ConnectionManager ida, String mode, String schema, String table,
			String[] columns, String[] keys) {
		execute(ida, mode, createTableSql(schema, table, columns, keys));
	}

	/** Creates an index of the table on the column; true when it was made. */
	public static boolean createIndex(ConnectionManager ida, String mode, String schema, String table,
			String[] columns, String column) {
		// The index name joins table and column without the schema. Example: table pages, column
		// url gives pages_url.
		return execute(ida, mode, "CREATE INDEX " + table + "_" + column + " ON " + qualify(schema, table) + " ("
				+ column + ")");
	}

	/** Inserts the record (column name to value) as a row of the table; true when it was stored. */
	public static boolean writeRow(ConnectionManager ida, String mode, String table, String[] columns,
			PropertyMap record) {
		// Only the columns the record holds are inserted.
		List<String> names = new ArrayList<>();
		for (String name : columnNames(columns)) {
			if (record.containsKey(name)) {
				names.add(name);
			}
		}
		Connection conn = ida.getConnection(mode);
		// With no connection or no matching column, nothing is sent.
		if (conn == null || names.isEmpty()) {
			return false;
		}
		try (PreparedStatement stat = conn.prepareStatement(insertSql(table, names))) {
			int index = 1;
			for (String name : names) {
				// Bound in the order of the names, matching the placeholders from insertSql.
				stat.setObject(index++, record.get(name));
			}
			stat.executeUpdate();
			return true;
		} catch (Exception e) {
			Log.log.fatal(e.getMessage());
			return false;
		}
	}

	/**
	 * Updates the row whose key column holds the key value of the record, setting the other columns
	 * of the list that the record holds; true when a row was changed.
	 */
	public static boolean writeRowByKey(ConnectionManager ida, String mode, String table, String[] columns, String key,
			PropertyMap record) {
		List<String> names = new ArrayList<>();
		for (String name : columnNames(columns)) {
			// The key column stays out of SET; its value is bound last for the WHERE clause.
			if (!name.equals(key) && record.containsKey(name)) {
				names.add(name);
			}
		}
		Connection conn = ida.getConnection(mode);
		if (conn == null || names.isEmpty()) {
			return false;
		}
		// Example: names [a, b] and key id give UPDATE t SET a = ?, b = ? WHERE id = ?.
		String sql = "UPDATE " + table + " SET " + String.join(" = ?, ", names) + " = ? WHERE " + key + " = ?";
		try (PreparedStatement stat = conn.prepareStatement(sql)) {
			int index = 1;
			for (String name : names) {
				stat.setObject(index++, record.get(name));
			}
			stat.setObject(index, record.get(key));
			return stat.executeUpdate() > 0;
		} catch (Exception e) {
			Log.log.fatal(e.getMessage());
			return false;
		}
	}

	/**
	 * Sets the columns to the values in the rows whose key column holds one of the key values;
	 * true when the update ran.
	 */
	public static boolean updateRows(ConnectionManager ida, String mode, String schema, String table, String[] columns,
			String[] names, String[] values, String key, String[] keyValues) {
		Connection conn = ida.getConnection(mode);
		// Empty names or key values would make an invalid SET or IN list, so nothing runs.
		if (conn == null || names.length == 0 || keyValues.length == 0) {
			return false;
		}
		String sql = "UPDATE " + qualify(schema, table) + " SET " + String.join(" = ?, ", names) + " = ? WHERE " + key
				+ " IN (" + String.join(", ", Collections.nCopies(keyValues.length, "?")) + ")";
		try (PreparedStatement stat = conn.prepareStatement(sql)) {
			int index = 1;
			// Values must match names one to one and in order; values and key values all go in as
			// strings.
			for (String value : values) {
				stat.setString(index++, value);
			}
			for (String keyValue : keyValues) {
				stat.setString(index++, keyValue);
			}
			stat.executeUpdate();
			// True means the statement ran, even when no row matched.
			return true;
		} catch (Exception e) {
			Log.log.fatal(e.getMessage());
			return false;
		}
	}

	/**
	 * The rows of the table whose field holds the value (bound as the given type), ordered by the
	 * key column, ascending or descending; null when the query failed. Closing the result set
	 * closes its statement.
	 */
	public static ResultSet queryByField(ConnectionManager ida, String mode, String schema, String table,
			String[] columns, String field, Object value, SqlType type, boolean ascending, String key) {
		Connection conn = ida.getConnection(mode);
		if (conn == null) {
			return null;
		}
		String sql = "SELECT " + String.join(", ", columnNames(columns)) + " FROM " + qualify(schema, table)
				+ " WHERE " + field + " = ? ORDER BY " + key + (ascending ? " ASC" : " DESC");
		try {
			// The statement is not closed here; closeOnCompletion closes it once the returned
			// result set is closed.
			PreparedStatement stat = conn.prepareStatement(sql);
			// Only INT binds as a number; any other type binds the value's text.
			if (type == SqlType.INT) {
				stat.setInt(1, ((Number) value).intValue());
			} else {
				stat.setString(1, String.valueOf(value));
			}
			stat.closeOnCompletion();
			return stat.executeQuery();
		} catch (Exception e) {
			Log.log.fatal(e.getMessage());
			return null;
		}
	}

	/** The current row of the result set: each column of the list to its value. */
	public static PropertyMap readRow(ResultSet rs, String[] columns) {
		PropertyMap row = new PropertyMap();
		try {
			for (String name : columnNames(columns)) {
				// Read by column name; on the first failure the remaining columns are left out of
				// the map.
				row.put(name, rs.getObject(name));
			}
		} catch (Exception e) {
			Log.log.debug(Log.describe(e));
		}
		return row;
	}

	/**
	 * All rows of the table with the columns of the list, ordered by the key column, ascending or
	 * descending; null when the query failed.
	 */
	public static ResultSet query(ConnectionManager ida, String mode, String schema, String table, String[] columns,
			boolean ascending, String key) {
		// The statement comes from the connection manager and is not closed here, so the result
		// set stays open for the caller.
		Statement stat = ida.getStatement(mode, StatementKind.SIMPLE);
		if (stat == null) {
			return null;
		}
		try {
			return stat.executeQuery("SELECT " + String.join(", ", columnNames(columns)) + " FROM "
					+ qualify(schema, table) + " ORDER BY " + key + (ascending ? " ASC" : " DESC"));
		} catch (Exception e) {
			Log.log.fatal(e.getMessage());
			return null;
		}
	}

	/**
	 * Writes the rows of the table into a sheet of the workbook named after the table: a header row
	 * with the column names, then one row each; true when all rows were written.
	 */
	public static boolean exportToWorkbook(ConnectionManager ida, String mode, String schema, String table,
			String[] columns, XSSFWorkbook book) {
		List<String> names = columnNames(columns);
		Statement stat = ida.getStatement(mode, StatementKind.SIMPLE);
		if (stat == null) {
			return false;
		}
		try (ResultSet rs = stat.executeQuery("SELECT " + String.join(", ", names) + " FROM " + qualify(schema, table))) {
			XSSFSheet sheet = book.createSheet(table);
			XSSFRow header = sheet.createRow(0);
			for (int i = 0; i < names.size(); i++) {
				header.createCell(i).setCellValue(names.get(i));
			}
			int rowIndex = 1;
			while (rs.next()) {
				XSSFRow row = sheet.createRow(rowIndex++);
				for (int i = 0; i < names.size(); i++) {
					// Read by position, in the order of the column list.
					Object value = rs.getObject(i + 1);
					// Numbers become numeric cells; null leaves the cell absent, and other values
					// are written as text.
					if (value instanceof Number number) {
						row.createCell(i).setCellValue(number.doubleValue());
					} else if (value != null) {
						row.createCell(i).setCellValue(value.toString());
					}
				}
			}
			return true;
		} catch (Exception e) {
			Log.log.fatal(e.getMessage());
			return false;
		}
	}

	/**
	 * Inserts the rows of the sheet of the workbook named after the table, as {@link #exportToWorkbook}
	 * writes them: a header row, then the columns of the list in their order. True when every row was
	 * stored.
	 */
	public static boolean importWorkbook(ConnectionManager ida, String mode, String schema, String table,
			String[] columns, XSSFWorkbook book) {
		XSSFSheet sheet = book.getSheet(table);
		Connection conn = ida.getConnection(mode);
		if (sheet == null || conn == null) {
			return false;
		}
		List<String> names = columnNames(columns);
		DataFormatter formatter = new DataFormatter();
		boolean success = true;
		try (PreparedStatement stat = conn.prepareStatement(insertSql(qualify(schema, table), names))) {
			for (Row row : sheet) {
				// Row 0 is the header that exportToWorkbook writes.
				if (row.getRowNum() == 0) {
					continue;
				}
				for (int i = 0; i < names.size(); i++) {
					Cell cell = row.getCell(i);
					// Every cell goes in as the text it shows; an absent cell binds null.
					stat.setString(i + 1, cell == null ? null : formatter.formatCellValue(cell));
				}
				// A row that inserts nothing makes the result false, but later rows are still
				// tried; an exception stops the import.
				success &= stat.executeUpdate() == 1;
			}
		} catch (Exception e) {
			Log.log.fatal(e.getMessage());
			return false;
		}
		return success;
	}

	/** Runs the statement on the plain statement of the database; true when it ran. */
	private static boolean execute(ConnectionManager ida, String mode, String sql) {
		Statement stat = ida.getStatement(mode, StatementKind.SIMPLE);
		if (stat == null) {
			return false;
		}
		try {
			stat.execute(sql);
			return true;
		} catch (Exception e) {
			// The statement text is logged with the message to show which one failed.
			Log.log.fatal(e.getMessage() + " " + sql);
			return false;
		}
	}
}
