package unnamed;

/** The names of the values a row of the outline keeps in its properties: the file it is shared to, its author. */
public enum PropertyKey {
    /**
     * Order here is the order values() and ordinal() give for the keys.
     */
    FILE_PATH,
    AUTHOR
}
