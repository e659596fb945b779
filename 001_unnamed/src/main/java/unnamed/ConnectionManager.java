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
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

public class ConnectionManager {

    public static final int TIMEOUT_MS = 10000;
    private static boolean initialized;
    public static boolean autoCommit;
    protected String databaseName;
    protected String serverAddress;
    public static final String DRIVER_CLASS;
    public static final String DRIVER_URL_PREFIX;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '(';
        int pos = -1;
        setScope(null);
        outer:
        while (true) {
            int key = 24;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 85;
                            break;
                        case 1:
                            mask = 72;
                            break;
                        case 2:
                            mask = 26;
                            break;
                        case 3:
                            mask = 112;
                            break;
                        case 4:
                            mask = 63;
                            break;
                        case 5:
                            mask = 113;
                            break;
                        default:
                            mask = 28;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        DRIVER_URL_PREFIX = decoded[30];
                        DRIVER_CLASS = decoded[26];
                        initialized = true;
                        autoCommit = true;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        partLength = '\u000e';
                        pos = -1;
                        break;
                }
                key = 2;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        ConnectionManager.initialized = initialized;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    protected PropertyMap userNames = new PropertyMap();
    protected Map<String, Map<TextRepresentable, InstancePool<Statement>>> statementSuppliers = new HashMap<>();
    @NonNull
    protected Map<String, Connection> connections = new HashMap<>();
    protected PropertyMap connectionProperties = new PropertyMap();
    protected Document3 handler;
    private static String scope;

    public Document3 getHandler() {
        return handler;
    }

    public ConnectionManager(Document3 handler, String databaseName, String serverAddress) {
        this.databaseName = databaseName;
        this.serverAddress = serverAddress;
        this.handler = handler;
    }

    public boolean hasNoRows(String dbName, String tableName) {
        try {
            Statement statement = getStatement(getDatabaseName(), StatementKind.SIMPLE);
            statement.execute(STRINGS[21] + tableName);
            ResultSet resultSet = statement.getResultSet();
            return resultSet.next() ? resultSet.getInt(1) == 0 : true;
        } catch (Exception e) {
            Log.log.fatal(STRINGS[32] + e.getMessage());
            return false;
        }
    }

    /**
     * Return a list of column names for the given table name.
     */
    public List<String> getColumnNames(String tableName) {
        Connection conn = getConnection(getDatabaseName());
        List<String> result = new ArrayList<>();
        Statement stat = getStatement(getDatabaseName(), StatementKind.SIMPLE);
        String sql = STRINGS[34] + tableName;

        try {
            PreparedStatement statement = conn.prepareStatement(sql);
            ResultSetMetaData metaData = statement.getMetaData();
            int columnCount = metaData.getColumnCount();
            // Column indexes start counting at 1
            for (int i = 1; i <= columnCount; i++) {
                result.add(metaData.getColumnName(i));
            }
        } catch (Exception e) {
            Log.log.fatal(STRINGS[8] + e.getMessage());
            Log.log.fatal(STRINGS[19] + sql);
        }

        return result;
    }

    /**
     * Register a statement with no parameters.
     *
     * @param dbUrl
     * @param statKind
     * @return
     */
    @Nullable
    public boolean registerStatement(String dbUrl, StatementKind statKind) {
        return registerStatementLogged(dbUrl, statKind, true);
    }

    @Nullable
    public boolean registerStatementLogged(String dbUrl, StatementKind statKind, boolean log) {
        Connection conn = getConnection(dbUrl);
        if (conn == null) {
            return false;
        }

        try {
            if (conn.isClosed()) {
                return false;
            }
            // The supplier defers creating the statement until it is needed.
            InstancePool<Statement> pool = statementSuppliers.computeIfAbsent(dbUrl, url -> new HashMap<>())
                    .put(statKind, new InstancePool<Statement>(() -> {
                        try {
                            return conn.createStatement();
                        } catch (Exception e) {
                            Log.log.fatal(STRINGS[3], e.getMessage());
                        }

                        return null;
                    }));
            if (pool != null) {
                for (Statement prevStat : pool.getInstances()) {
                    prevStat.close();
                }
                if (log) {
                    Log.log.warn(STRINGS[17], dbUrl, statKind);
                }
            }
            return true;
        } catch (Exception e) {
            Log.log.fatal(STRINGS[20], e.getMessage());
            return false;
        }
    }

    @Nullable
    public Connection getConnection(String dbURL) {
        return connections.get(dbURL);
    }

    @Nullable
    public Statement getStatement(String dbURL, TextRepresentable statKind) {
        Map<TextRepresentable, InstancePool<Statement>> ofDatabase = statementSuppliers.get(dbURL);
        if (ofDatabase == null) {
            return null;
        }
        InstancePool<Statement> pool = ofDatabase.get(statKind);
        if (pool == null) {
            return null;
        }
        return pool.get();
    }

    /**
     * Registers a prepared statement.
     *
     * @param dbURL
     * @param statKind
     * @param query
     * @return
     */
    public boolean registerPreparedStatement(String dbURL, TextRepresentable statKind, String query) {
        Connection conn = getConnection(dbURL);
        if (conn == null) return false;

        Map<TextRepresentable, InstancePool<Statement>> pools = statementSuppliers.computeIfAbsent(dbURL, url -> new HashMap<>());
        // Again using a supplier here allows this to happen lazily.
        Supplier<Statement> createStatement = () -> {
            try {
                return conn.prepareStatement(query);
            } catch (Exception e) {
                Log.log.fatal(STRINGS[0], e.getMessage());
            }
            return null;
        };
        InstancePool<Statement> prev = pools.put(statKind, new InstancePool<>(createStatement));
        if (prev != null) {
            Log.log.warn(STRINGS[11], dbURL, statKind);
            try {
                for (Statement prevStat : prev.getInstances()) {
                    prevStat.close();
                }
            } catch (SQLException ex) {
                Log.log.error(STRINGS[18], ex.getMessage());
                ex.printStackTrace();
            }
        }

        return true;
    }

    public void closeAllConnections() {
        for (Connection conn : connections.values()) {
            ConnectionManager.closeConnection(conn);
        }
    }

    public static boolean closeConnection(Connection conn) {
        return commitOrClose(conn, false);
    }

    public static boolean commitOrClose(Connection conn, boolean commitOnly) {
        if (conn == null) {
            return false;
        }

        // Connection is already closed
        try {
            if (conn.isClosed()) {
                Log.log.error(STRINGS[36]);
                return false;
            }
        } catch (Exception e) {
            Log.log.error(STRINGS[27] + Log.describe(e));
            return false;
        }

        if (commitOnly || ConnectionManager.autoCommit) {
            try {
                conn.commit();
                return true;
            } catch (Exception e) {
                Log.log.error(STRINGS[1], Log.describe(e));
                return false;
            }
        }

        ThreadWithDatabaseCommunication communicator = ThreadWithDatabaseCommunication.getInstance();
        if (communicator != null) {
            communicator.release(conn);
            return true;
        }

        return false;
    }

    public boolean disconnect(String databaseName) {
        boolean success = true;
        if (STRINGS[25].equals(STRINGS[26])) {
            try {
                // Close all
                if (databaseName == null || CollectionUtil.isNullOrEmpty((String) userNames.get(databaseName))) {
                    for (Map<TextRepresentable, InstancePool<Statement>> statements : statementSuppliers.values()) {
                        for (InstancePool<Statement> stat : statements.values()) {
                            try {
                                if (stat != null) {
                                    for (Statement st : stat.getInstances()) {
                                        if (st != null) {
                                            st.close();
                                        }
                                    }
                                }
                            } catch (SQLException e) {
                                // Silently ignore
                                Log.log.debug(Log.describe(e));
                            }
                        }
                    }
                    for (Connection conn : connections.values()) {
                        closeQuietly(conn);
                    }

                    connections.clear();

                    // Close only given
                } else {
                    for (InstancePool<Statement> pool : statementSuppliers.get(databaseName).values()) {
                        for (Statement stat : pool.getInstances()) {
                            if (stat != null) {
                                stat.close();
                            }
                        }
                    }

                    Connection conn = getConnection(databaseName);
                    if (conn != null) {
                        closeQuietly(conn);
                        connections.remove(databaseName);
                    }
                }
            } catch (SQLException e) {
                String dbName = (serverAddress != null ? serverAddress : "") + STRINGS[9]
                        + (this.databaseName != null ? this.databaseName : "");
                if (e.getErrorCode() == 50000 && STRINGS[28].equals(e.getSQLState())) {
                    Log.log.debug(STRINGS[29] + dbName);
                    Log.log.debug(STRINGS[13]);
                } else {
                    Log.log.fatal(STRINGS[15] + dbName);
                    Log.log.fatal(STRINGS[5] + Log.describe(e));
                    success = false;
                }
            } catch (Exception e) {
                Log.log.error(Log.describe(e));
            }
        }

        return success;
    }

    public static boolean closeQuietly(@NonNull Connection conn) {
        try {
            conn.close();
        } catch (Exception e) {
            Log.log.fatal(STRINGS[31], e.getMessage());
        }

        try {
            return conn.isClosed();
        } catch (Exception e) {
            Log.log.debug(Log.describe(e));
        }

        return false;
    }

    public Connection openConnection(String dbUrl, boolean createNew) {
        String dbUser = (String) userNames.get(dbUrl);
        Properties properties = (Properties) connectionProperties.get(dbUrl);
        // Create url link to the database
        return ConnectionManager.connect(STRINGS[24], dbUrl, properties, createNew);
    }

    /**
     * Opens a connection, extending the URL when a first test connection fails.
     *
     * @param URL_PREFIX   the URL prefix.
     * @param dbURL        the database address appended to the prefix.
     * @param properties   the connection properties.
     * @param tryLocalhost the auto-commit mode set on the new connection.
     * @return the connection, or null when it could not be opened.
     */
    public static Connection connect(String URL_PREFIX, String dbURL, Properties properties, boolean tryLocalhost) {
        boolean reachable = canConnect(URL_PREFIX, dbURL, properties);

        String databaseURL = URL_PREFIX + dbURL;

        if (!reachable) {
            databaseURL += STRINGS[16];
        }

        Connection conn = null;

        try {
            conn = getRawConnection(databaseURL, properties);
            conn.setAutoCommit(tryLocalhost);
        } catch (SQLException se) {
            while (se != null) {
                Log.log.fatal(STRINGS[12] + se.getMessage());
                se = se.getNextException();
            }
            logSqlException(se);
        } catch (Exception e) {
            Log.log.error(Log.describe(e));
        }

        return conn;
    }

    private static Connection getRawConnection(String URL, Properties properties) throws SQLException {
        return DriverManager.getConnection(URL, properties);
    }

    /**
     * Checks the connectivity of a database address.
     *
     * @param dbURL the database address.
     * @return true when a connection can be established with the given URL.
     */
    private static boolean canConnect(String URL_PREFIX, String dbURL, Properties properties) {
        Connection connection = null;
        try {
            connection = getRawConnection(URL_PREFIX + dbURL + STRINGS[10], properties);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                Log.log.fatal(STRINGS[2] + e.getMessage());
            }
        }

        return true;
    }

    public static int deleteByIds(ConnectionManager connMan, String dbName, @NonNull String tableName, List<Integer> ids) {
        if (CollectionUtil.isEmpty(ids)) {
            return 0;
        }

        List<String> strIds = new ArrayList<>();
        for (int id : ids) {
            strIds.add(String.valueOf(id));
        }

        return deleteWhereIn(connMan, dbName, tableName, strIds);
    }

    public static int deleteWhereIn(ConnectionManager connMan, String dbName, @NonNull String tableName, List<String> whereInValues) {
        int deletedAmount = 0;
        if (CollectionUtil.isEmpty(whereInValues)) {
            return deletedAmount;
        }

        String sql = null;
        if (whereInValues.size() == 1) {
            String id = whereInValues.get(0);
            sql = tableName + STRINGS[14] + id;
        } else {
            String separation = String.join("", whereInValues);
            sql = tableName + STRINGS[22] + separation + "";
        }

        try {
            Statement statement = connMan.getStatement(dbName, StatementKind.SIMPLE);
            deletedAmount = statement.executeUpdate(sql);
        } catch (Exception e) {
            Log.log.fatal(STRINGS[23] + e.getMessage() + STRINGS[6] + sql);
        }

        return deletedAmount;
    }

    /**
     * @param exception possible SQL Error.
     */
    public static void logSqlException(SQLException exception) {
        while (exception != null) {
            Log.log.error(STRINGS[7]);
            Log.log.error(STRINGS[35] + exception.getSQLState());
            Log.log.error(STRINGS[33] + exception.getErrorCode());
            Log.log.error(STRINGS[4] + exception.getMessage());
            exception = exception.getNextException();
        }
    }

    public static void setScope(String scope) {
        ConnectionManager.scope = scope;
    }

    public static String getScope() {
        return scope;
    }

    /**
     * Shared flag
     * array; the callers only test it for null.
     */
    private static int[] guard;

    public static void setGuard(int[] gvec) {
        guard = gvec;
    }

    public static int[] getGuard() {
        return guard;
    }
}
