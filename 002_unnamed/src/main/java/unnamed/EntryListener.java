package unnamed;

/**
 * A notification about an entry of the entry table: the table keeps it by its record
 * ({@link EntryTable#addRef}) and has the program's notifications update it when the record changes.
 */
public interface EntryListener extends notification.ErrorSink {
}
