package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Reads and writes the header of a paged scan archive, and reads its XML section.
 */
class DocumentIo {

	/** Reads the header at the start of the file. */
	static ArchiveEntry readEntry(File f) throws IOException {
		byte[] header = new byte[ArchiveEntry.SIZE];
		try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
			file.readFully(header);
		}
		// The fields are read in the order writeEntry puts them: signature, file size, section
		// offset, section length, page size. The page size is stored as a long but narrowed to an
		// int here.
		ByteBuffer buffer = ByteBuffer.wrap(header).order(ArchiveFile.byteOrder);
		ArchiveEntry ae = new ArchiveEntry();
		buffer.get(ae.signature);
		ae.fileSize = buffer.getLong();
		ae.writeMode = buffer.getLong();
		ae.uncompressedSize = buffer.getLong();
		ae.writeFlags = (int) buffer.getLong();
		return ae;
	}

	/** The bytes of the XML section the header names, without the page checksums. */
	static InputStream openEntry(File f, ArchiveEntry ae) throws IOException {
		// writeFlags holds the page size and writeMode the file offset of the XML section. The
		// last CHECKSUM_SIZE bytes of every page are its checksum, so only the bytes before them
		// carry data.
		int pageSize = ae.writeFlags;
		int content = pageSize - AtomicFileStream.CHECKSUM_SIZE;
		byte[] data = new byte[(int) ae.uncompressedSize];
		try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
			long physical = ae.writeMode;
			int done = 0;
			while (done < data.length) {
				// Read no further than the current page's checksum. For example, with 4096-byte
				// pages and a 16-byte checksum, a read starting at 5000 sits 904 bytes into its
				// page and takes at most 4080 - 904 = 3176 bytes.
				int n = (int) Math.min(data.length - done, content - physical % pageSize);
				file.seek(physical);
				file.readFully(data, done, n);
				done += n;
				// go on after the checksum, at the start of the next page
				physical = (physical / pageSize + 1) * pageSize;
			}
		}
		return new ByteArrayInputStream(data);
	}

	/** Writes the header into the first page of the file, with the page's new checksum. */
	static void writeEntry(File f, ArchiveEntry ae) throws IOException {
		// The whole first page is read first so the bytes after the header keep their content; the
		// file must be at least one page long. Sealing recomputes the checksum after the header
		// changes.
		byte[] page = new byte[ae.writeFlags];
		try (RandomAccessFile file = new RandomAccessFile(f, "rw")) {
			file.readFully(page);
			ByteBuffer buffer = ByteBuffer.wrap(page).order(ArchiveFile.byteOrder);
			buffer.put(ae.signature);
			buffer.putLong(ae.fileSize);
			buffer.putLong(ae.writeMode);
			buffer.putLong(ae.uncompressedSize);
			buffer.putLong(ae.writeFlags);
			AtomicFileStream.seal(page);
			file.seek(0);
			file.write(page);
		}
	}
}
