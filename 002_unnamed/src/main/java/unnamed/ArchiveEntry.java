package unnamed;

/**
 * The header at the start of a scan archive (see {@link ArchiveFile}): the length of the file,
 * where its XML section lies and how long it is, and the size of the file's pages. Read and
 * written by {@link DocumentIo}.
 */
class ArchiveEntry {

	/** Bytes of the header. */
	static final int SIZE = 48;

	/** The signature and version the header starts with, written back as they were read. */
	final byte[] signature = new byte[16];

	/** Physical length of the file. */
	long fileSize;

	/** Physical offset of the XML section: where it is read, and where it is written again. */
	long writeMode;

	/** Logical length of the XML section (its bytes without the page checksums). */
	long uncompressedSize;

	/** Size of the file's pages; the last four bytes of each page are its checksum. */
	int writeFlags;
}
