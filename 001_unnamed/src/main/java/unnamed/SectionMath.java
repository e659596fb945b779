package unnamed;

/**
 * Offsets in an archive whose physical pages each end with a 4-byte checksum: a section's bytes
 * run on across pages, leaving the checksums out.
 */
class SectionMath {

    /** The checksum bytes at the end of each page. */
    private static final int CHECKSUM_SIZE = 4;

    /**
     * The physical offset just past a section of {@code length} bytes that starts at the
     * physical {@code offset}, in an archive of pages of {@code pageSize} bytes.
     */
    static long computeDataEnd(long offset, long length, int pageSize) {
        // The usable bytes of a page; pageSize must exceed 4, and offset must not point into a
        // checksum.
        long logicalPage = pageSize - CHECKSUM_SIZE;
        // Example: pages of 4096 give 4092 usable; offset 4100 is logical 4096, and with length 10
        // the logical end is 4106.
        long logicalEnd = (offset / pageSize) * logicalPage + offset % pageSize + length;
        // Logical 4106 is 14 into logical page 1, so the result is physical 4110. An end exactly
        // at a page boundary lands past that page's checksum.
        return (logicalEnd / logicalPage) * pageSize + logicalEnd % logicalPage;
    }
}
