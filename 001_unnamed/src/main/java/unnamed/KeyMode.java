package unnamed;

/**
 * How the key dialog gets a licence key: typed in by the user, or asked of a licence server.
 */
enum KeyMode {
    ENTER_KEY,
    QUERY_SERVER
}
