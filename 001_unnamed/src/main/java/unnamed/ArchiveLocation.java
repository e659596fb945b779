package unnamed;

/**
 * Where a sectioned data block of an archive is read from: the archive file, the size of the
 * archive's pages, and the layout of the records the block holds.
 */
class ArchiveLocation {

    /** The layout of a block's records. */
    interface Layout {
        /** How many fields (one byte stream each) a record has */
        int getCount();
    }

    final String path;
    final int bufferSize;
    final Layout info;

    /**
     * The three values are kept as given, unchecked; the fields are final, so a location never
     * changes after construction.
     */
    ArchiveLocation(String path, int bufferSize, Layout info) {
        this.path = path;
        this.bufferSize = bufferSize;
        this.info = info;
    }
}
