package unnamed;

/**
 * The columns of the table of scanned files, in the order the table shows them.
 */
public enum ResultColumn {
    ID,
    FILENAME,
    FILEPATH,
    FILEEXT,
    FILETYPE,
    STATUS,
    STATE,
    POSITION,
    COMMENT,
    OUTPUTNAME;

    /** The position of the column in the table's model. */
    public int getIndex() {
        // The index is the ordinal, so reordering or inserting constants shifts the index of every
        // later column.
        return ordinal();
    }

    /** The same as {@link #getIndex()}. */
    public int index() {
        return getIndex();
    }
}
