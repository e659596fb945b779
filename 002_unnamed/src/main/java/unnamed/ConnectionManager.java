package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

public class ConnectionManager {
	public static final int TIMEOUT_MILLIS = 10000;
	private static boolean initialized;
	public static boolean forceCommit;
	protected String baseUrl;

	/**
	 * @return true if and only if this class is initialized.
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	public static void setInitialized(boolean initialized) {
		ConnectionManager.initialized = initialized;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getUserName() {
		return userName;
	}

	protected String userName;
	protected PropertyMap urlByName = new PropertyMap();
	protected Map<String, Map<QueryConfig, StatementHolder<Statement>>> statementCache = new HashMap<String, Map<QueryConfig, StatementHolder<Statement>>>();
	@NonNull
	protected Map<String, Connection> connections = new HashMap<String, Connection>();
	protected PropertyMap propertiesByName = new PropertyMap();
	protected Document2 dataSource;
	public static final String FIRST_TEXT;
	public static final String SECOND_TEXT;


	private static final String[] messages;
	static {
		// Decodes the string table.
		String[] strings = new String[37];
		int[] flags = new int[1];
		int n = 0;
		String s = "";
		int length = ""
				.length();
		setGuard(flags);
		char dx = '\u000e';
		int it = -1;
		int key = 19;
		boolean lastPart = false;
		while (true) {
			it++;
			char[] charArray = s.substring(it, it + dx).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 109;
						break;
					case 3:
						mask = 97;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 8;
						break;
					default:
						mask = 87;
						break;
				}
				charArray[j] = (char) (charArray[j] ^ (key ^ mask));
				j++;
			} while (j < charArray.length);
			strings[n++] = new String(charArray).intern();
			it += dx;
			if (it < length) {
				dx = s.charAt(it);
				continue;
			}
			if (lastPart) {
				break;
			}
			s = "";
			length = ""
					.length();
			dx = '(';
			it = -1;
			key = 54;
			lastPart = true;
		}
		messages = strings;
		SECOND_TEXT = messages[15];
		FIRST_TEXT = messages[19];
		initialized = true;
		forceCommit = true;
	}

	/**
	 * @return the dataSource
	 */
	public Document2 getDataSource() {

		return dataSource;
	}

	/**
	 * @param baseUrl  DB base URL
	 * @param userName login name to the DB
	 * @param dataSource  the data source
	 */
	public ConnectionManager(Document2 dataSource, String baseUrl, String userName) {
		super();
		this.baseUrl = baseUrl;
		this.userName = userName;
		this.dataSource = dataSource;
	}

	/**
	 * @param url
	 *          not used
	 * @param tableName
	 *          to check
	 * @return true if the count query yields 0 or no row, false if it yields
	 *         another count. Exceptions are only fatal log and give false.
	 */
	public boolean isTableEmpty(String url, String tableName) {
		final int[] flags = getGuard();
		boolean result = false;
		try {
			Statement stmt = getStatement(getBaseUrl(), ExecMode.SIMPLE);
			stmt.execute(messages[11] + tableName);
			ResultSet rset = stmt.getResultSet();
			if (rset.next()) {
				if (rset.getInt(1) == 0) {
					result = true;
					if (flags != null) {
						return result;
					}
				}
				result = false;
				if (flags != null) {
					return result;
				}
			}
			result = true;
		} catch (Exception e) {
			Log2.logger.fatal(messages[5] + e.getMessage());
		}
		return result;
	}

	public List<String> getColumnNames(String tableName) {
		final int[] flags = getGuard();
		Connection c = getConnection(getBaseUrl());
		List<String> colNames = new ArrayList<String>();
		getStatement(getBaseUrl(), ExecMode.SIMPLE);
		String statement = messages[29] + tableName;
		try {
			PreparedStatement st = c.prepareStatement(statement);
			ResultSetMetaData metaData = st.getMetaData();
			int columnCount = metaData.getColumnCount();
			int column = 1;
			boolean skipCheck = flags == null;
			while (skipCheck || column <= columnCount) {
				skipCheck = false;
				colNames.add(metaData.getColumnName(column));
				column++;
			}
		} catch (Exception e) {
			Log2.logger.fatal(messages[13] + e.getMessage());
			Log2.logger.fatal(messages[22] + statement);
		}
		return colNames;
	}

	/**
	 * Registers a plain statement for the given mode and warns when one is
	 * replaced.
	 *
	 * @param statementName  key of the connection and statements
	 * @param eMode  for statement
	 */
	@Nullable
	public boolean registerStatement(String statementName, ExecMode eMode) {
		boolean success = registerStatement(statementName, eMode, true);
		return success;
	}

	/**
	 * Registers a plain statement for the given mode {@link ExecMode}. The
	 * statements of a replaced holder are closed.
	 *
	 * @param name
	 *          key of the connection and statements
	 * @param eMode
	 *          for statement
	 * @param warn
	 *          whether a replaced holder is logged as warning
	 * @return false if there is no open connection or registering failed
	 */
	@Nullable
	public boolean registerStatement(String name, ExecMode eMode, boolean warn) {
		final int[] flags = getGuard();
		Connection c = getConnection(name);
		if (c == null) {
			return false;
		}
		try {
			if (c.isClosed()) {
				return false;
			}
			Supplier<Statement> supplier = () -> {
				try {
					return c.createStatement();
				} catch (Exception e) {
					Log2.logger.fatal(messages[34], e.getMessage());
				}
				return null;
			};
			Map<QueryConfig, StatementHolder<Statement>> statements = statementCache
					.computeIfAbsent(name, k -> new HashMap<>());
			StatementHolder<Statement> holder = statements.put(eMode,
					new StatementHolder<Statement>(supplier));
			if (holder != null) {
				Iterator<?> it = holder.getAll().iterator();
				boolean skipCheck = flags == null;
				while (skipCheck || it.hasNext()) {
					skipCheck = false;
					((Statement) it.next()).close();
				}
				if (warn) {
					Log2.logger.warn(messages[31], name, eMode);
				}
			}
			return true;
		} catch (Exception e) {
			Log2.logger.fatal(messages[20], e.getMessage());
		}
		return false;
	}

	/**
	 *
	 * @param dbUrl
	 *          the Database URL
	 * @return the connection or null if no connection existing
	 */
	@Nullable
	public Connection getConnection(String dbUrl) {
		Connection con = connections.get(dbUrl);
		return con;
	}

	/**
	 * Gets the statement for the given mode {@link ExecMode}.
	 *
	 * @param dbUrl
	 *          key of the statements
	 * @param config
	 *          of the statement
	 * @return {@link Statement} or null if none is registered
	 * @see ExecMode
	 */
	@Nullable
	public Statement getStatement(String dbUrl, QueryConfig config) {
		Map<QueryConfig, StatementHolder<Statement>> statements = statementCache.get(dbUrl);
		if (statements == null) {
			return null;
		}
		StatementHolder<Statement> statement = statements.get(config);
		if (statement == null) {
			return null;
		}
		Statement stmt = statement.get();
		return stmt;
	}

	/**
	 * Registers/saves the prepared statement. The statements of a replaced
	 * holder are closed.
	 *
	 * @return false if there is no connection for dbUrl
	 */
	public boolean registerPreparedStatement(String dbUrl, QueryConfig config, String statement) {
		final int[] flags = getGuard();
		Connection c = getConnection(dbUrl);
		if (c == null) {
			return false;
		}

		Map<QueryConfig, StatementHolder<Statement>> statementMap = statementCache.computeIfAbsent(dbUrl,
				k -> new HashMap<QueryConfig, StatementHolder<Statement>>());
		Supplier<Statement> supplier = () -> {
			try {
				return c.prepareStatement(statement);
			} catch (Exception e) {
				Log2.logger.fatal(messages[35], e.getMessage());
			}
			return null;
		};

		StatementHolder<Statement> sHolder = statementMap.put(config, new StatementHolder<>(supplier));
		if (sHolder != null) {
			Log2.logger.warn(messages[9], dbUrl, config);
			try {
				Iterator<?> it = sHolder.getAll().iterator();
				boolean skipCheck = flags == null;
				while (skipCheck || it.hasNext()) {
					skipCheck = false;
					((Statement) it.next()).close();
				}
				return true;
			} catch (SQLException sqlE) {
				Log2.logger.error(messages[2], sqlE.getMessage());
				sqlE.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Commits or releases all open connections.
	 */
	public void closeAllConnections() {
		final int[] flags = getGuard();
		Iterator<Connection> it = connections.values().iterator();
		boolean skipCheck = flags == null;
		while (skipCheck || it.hasNext()) {
			skipCheck = false;
			closeConnection(it.next());
		}
	}

	/**
	 * @param c
	 *          the connection to commit or release
	 * @return true if the connection is committed or released.
	 */
	public static boolean closeConnection(Connection c) {
		return commitAndClose(c, false);
	}

	/**
	 * Commits the connection if asked to or if {@link #forceCommit} is set,
	 * otherwise hands it to the current {@link EventBus}.
	 *
	 * @return true if the connection is committed or released.
	 */
	public static boolean commitAndClose(Connection connection, boolean doNextTime) {
		final int[] flags = getGuard();
		if (connection == null) {
			return false;
		}
		boolean closed;
		try {
			closed = connection.isClosed();
		} catch (Exception e) {
			Log2.logger.error(messages[24] + Log2.stackTraceOf(e));
			return false;
		}
		if (closed) {
			Log2.logger.error(messages[10]);
			return false;
		}
		if (doNextTime || forceCommit) {
			try {
				connection.commit();
				return true;
			} catch (Exception e) {
				Log2.logger.error(messages[27], Log2.stackTraceOf(e));
				if (flags != null) {
					return false;
				}
			}
		}
		EventBus eb = EventBus.current();
		if (eb != null) {
			eb.release(connection);
			return true;
		}
		return false;
	}

	/**
	 * Closes the statements and the connection of dbUrl, or of all entries
	 * when dbUrl is null or has no registered URL.
	 *
	 * @return false if closing failed with an unexpected SQL error
	 */
	public boolean releaseResources(String dbUrl) {
		final int[] flags = getGuard();
		boolean success = true;
		if (messages[8].equals(messages[19])) {
			try {
				if (dbUrl == null || CollectionUtil.isEmpty((String) urlByName.get(dbUrl))) {
					Iterator<Map<QueryConfig, StatementHolder<Statement>>> mapIt = statementCache.values().iterator();
					boolean skipMapCheck = flags == null;
					while (skipMapCheck || mapIt.hasNext()) {
						skipMapCheck = false;
						Iterator<StatementHolder<Statement>> holderIt = mapIt.next().values().iterator();
						boolean skipHolderCheck = flags == null;
						while (skipHolderCheck || holderIt.hasNext()) {
							skipHolderCheck = false;
							StatementHolder<Statement> holder = holderIt.next();
							try {
								if (holder != null) {
									Iterator<?> stmtIt = holder.getAll().iterator();
									boolean skipStmtCheck = flags == null;
									while (skipStmtCheck || stmtIt.hasNext()) {
										skipStmtCheck = false;
										Statement s = (Statement) stmtIt.next();
										if (s != null) {
											s.close();
										}
									}
								}
							} catch (SQLException sqlE) {
								Log2.logger.debug(Log2.stackTraceOf(sqlE));
							}
						}
					}
					Iterator<Connection> connIt = connections.values().iterator();
					boolean skipConnCheck = flags == null;
					while (skipConnCheck || connIt.hasNext()) {
						skipConnCheck = false;
						disconnect(connIt.next());
					}
					connections.clear();
					if (flags != null) {
						return success;
					}
				}
				Iterator<StatementHolder<Statement>> holderIt = statementCache.get(dbUrl).values().iterator();
				boolean skipHolderCheck = flags == null;
				while (skipHolderCheck || holderIt.hasNext()) {
					skipHolderCheck = false;
					Iterator<?> stmtIt = holderIt.next().getAll().iterator();
					boolean skipStmtCheck = flags == null;
					while (skipStmtCheck || stmtIt.hasNext()) {
						skipStmtCheck = false;
						Statement s = (Statement) stmtIt.next();
						if (s != null) {
							s.close();
						}
					}
				}
				Connection c = getConnection(dbUrl);
				if (c != null) {
					disconnect(c);
					connections.remove(dbUrl);
				}
				return success;
			} catch (SQLException sqlE) {
				String user = userName != null ? userName : "";
				String url = baseUrl != null ? baseUrl : "";
				String msg = user + messages[4] + url;
				if (sqlE.getErrorCode() == 50000 && messages[16].equals(sqlE.getSQLState())) {
					Log2.logger.debug(messages[14] + msg);
					Log2.logger.debug(messages[28]);
					if (flags != null) {
						return success;
					}
				}
				Log2.logger.fatal(messages[26] + msg);
				Log2.logger.fatal(messages[32] + Log2.stackTraceOf(sqlE));
				success = false;
			} catch (Exception e) {
				Log2.logger.error(Log2.stackTraceOf(e));
			}
		}
		return success;
	}

	public static boolean disconnect(@NonNull Connection c) {
		try {
			c.close();
		} catch (Exception e) {
			Log2.logger.fatal(messages[17], e.getMessage());
		}
		{
			boolean closed = false;
			try {
				closed = c.isClosed();
			} catch (Exception e) {
				Log2.logger.debug(Log2.stackTraceOf(e));
				return false;
			}
			return closed;

		}
	}

	/**
	 * @param url key of the registered URL and properties
	 * @return an opened connection to the DataSource
	 */
	public Connection openConnection(String url, boolean commit) {
		Connection c = null;
		String connectionUrl = (String) urlByName.get(url);
		Properties info = (Properties) propertiesByName.get(url);
		String urlPrefix = messages[12];
		c = createConnection(urlPrefix, connectionUrl, info, commit);
		return c;
	}

	/**
	 * Opens a connection to urlPrefix + connectionUrl; a suffix is appended
	 * when the test connection fails.
	 *
	 * @param commit
	 *          the auto-commit mode of the connection
	 * @return the connection or null if it could not be opened
	 */
	public static Connection createConnection(String urlPrefix, String connectionUrl, Properties info, boolean commit) {
		Connection connection = null;
		final int[] flags = getGuard();
		boolean testPassed = testConnection(urlPrefix, connectionUrl, info);
		String dbUrl = urlPrefix + connectionUrl;
		dbUrl = testPassed ? dbUrl : dbUrl + messages[18];
		try {
			connection = connect(dbUrl, info);
			connection.setAutoCommit(commit);
		} catch (SQLException sqlE) {
			SQLException sqlE2 = sqlE;
			boolean skipCheck = flags == null;
			while (skipCheck || sqlE2 != null) {
				skipCheck = false;
				Log2.logger.fatal(messages[6] + sqlE2.getMessage());
				sqlE2 = sqlE2.getNextException();
			}
			logSqlException(sqlE2);
		} catch (Exception e) {
			Log2.logger.error(Log2.stackTraceOf(e));
		}
		return connection;
	}

	/**
	 * Opens a connection to the DB.
	 *
	 * @throws SQLException
	 */
	private static Connection connect(String url, Properties info) throws SQLException {
		Connection el = DriverManager.getConnection(url, info);
		return el;
	}

	/**
	 * Tries to open and close a connection to urlPrefix + connectionUrl with
	 * an extra suffix.
	 *
	 * @return true if the connection could be opened
	 */
	private static boolean testConnection(String urlPrefix, String connectionUrl, Properties info) {
		Connection c = null;
		boolean success = true;
		try {
			c = connect(urlPrefix + connectionUrl + messages[0], info);
		} catch (Exception e) {
			success = false;
		}
		try {
			if (c != null) {
				c.close();

				c = null;
			}
		} catch (Exception e) {
			Log2.logger.fatal(messages[3] + e.getMessage());
		}
		return success;

	}

	/**
	 * @param connMgr
	 *          the connection-manager to use for obtaining the statement.
	 * @param statementName
	 *          key of the registered statement
	 * @param tableName
	 *          to which the change will be executed.
	 * @param ids
	 *          to actually delete
	 * @return the number of affected rows or 0 if the list is empty or the
	 *         update fails.
	 **/
	public static int deleteByIds(ConnectionManager connMgr, String statementName, @NonNull String tableName,
			List<Integer> ids) {
		final int[] flags = getGuard();
		if (CollectionUtil.isEmpty(ids)) {
			return 0;
		}
		List<String> stringIds = new ArrayList<String>();
		Iterator<Integer> it = ids.iterator();
		boolean skipCheck = flags == null;
		while (skipCheck || it.hasNext()) {
			skipCheck = false;
			stringIds.add(String.valueOf(it.next().intValue()));
		}

		return deleteByKeys(connMgr, statementName, tableName, stringIds);
	}

	/**
	 * @param connMgr
	 *          the connection-manager to use for obtaining the statement
	 * @param statementName
	 *          key of the registered statement
	 * @param tableName
	 *          to which the statement will be executed.
	 * @param stringIds
	 *          to actually delete
	 * @return 0 as default or the actual value as number of records deleted.
	 */
	public static int deleteByKeys(ConnectionManager connMgr, String statementName, @NonNull String tableName,
			List<String> stringIds) {
		if (CollectionUtil.isEmpty(stringIds)) {
			return 0;
		}
		int result = 0;
		String sql = null;
		if (stringIds.size() == 1) {
			String pkValue = stringIds.get(0);
			sql = tableName + messages[30] + pkValue;
		} else {
			String pkValue = String.join("", stringIds);
			sql = tableName + messages[36] + pkValue + "";
		}
		try {
			Statement st = connMgr.getStatement(statementName, ExecMode.SIMPLE);
			int executeUpdate = st.executeUpdate(sql);
			result = executeUpdate;
		} catch (Exception e) {
			Log2.logger.fatal(messages[33] + e.getMessage() + messages[21] + sql);
		}
		return result;
	}

	/**
	 * Logs the SQLException and its chained exceptions.
	 */
	public static void logSqlException(SQLException sqlE) {
		boolean skipCheck = getGuard() == null;
		while (skipCheck || sqlE != null) {
			skipCheck = false;
			Log2.logger.error(messages[23]);
			Log2.logger.error(messages[7] + sqlE.getSQLState());
			Log2.logger.error(messages[1] + sqlE.getErrorCode());
			Log2.logger.error(messages[25] + sqlE.getMessage());
			sqlE = sqlE.getNextException();
		}
	}

	/**
	 * Shared flag array; the loops only test it for null.
	 */
	private static int[] guard;

	public static void setGuard(int[] gvec) {
		guard = gvec;
	}

	public static int[] getGuard() {
		return guard;
	}
}
