package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32C;

/**
 * Writes a section of a paged scan archive from a physical offset on: the bytes fill each
 * page up to its checksum, and each page is written whole, with the checksum of its content.
 * Closing writes the last page (its rest zero) and ends the file after it.
 */
class AtomicFileStream extends OutputStream {

	/** Bytes of the checksum at the end of each page. */
	static final int CHECKSUM_SIZE = 4;

	private final RandomAccessFile file;
	private final byte[] page;
	private long pageIndex;
	private int position;
	private boolean closed;

	AtomicFileStream(File f, long offset, int pageSize) throws IOException {
		file = new RandomAccessFile(f, "rw");
		page = new byte[pageSize];
		// For example, offset 10000 with page size 4096 starts in page 2 at position 1808.
		pageIndex = offset / pageSize;
		position = (int) (offset % pageSize);
		// the page the section starts in keeps what stands before the section
		file.seek(pageIndex * pageSize);
		// The bytes before the offset in that page are read back, so rewriting the whole page
		// keeps them. That stretch of the page must already be in the file, or readFully throws.
		file.readFully(page, 0, position);
	}

	/** Puts the checksum of a page's content into its last four bytes. */
	static void seal(byte[] page) {
		CRC32C crc = new CRC32C();
		crc.update(page, 0, page.length - CHECKSUM_SIZE);
		// CRC32C over all but the last four bytes, stored big-endian in those four.
		ByteBuffer.wrap(page).putInt(page.length - CHECKSUM_SIZE, (int) crc.getValue());
	}

	@Override
	public void write(int b) throws IOException {
		page[position++] = (byte) b;
		// A page is written as soon as its content part is full, so data never runs into the
		// checksum bytes.
		if (position == page.length - CHECKSUM_SIZE) {
			writePage();
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			int n = Math.min(len, page.length - CHECKSUM_SIZE - position);
			System.arraycopy(b, off, page, position, n);
			position += n;
			off += n;
			len -= n;
			if (position == page.length - CHECKSUM_SIZE) {
				writePage();
			}
		}
	}

	private void writePage() throws IOException {
		seal(page);
		file.seek(pageIndex * page.length);
		file.write(page);
		pageIndex++;
		position = 0;
		// Zeroed so that the unused rest of the last page is written as zeros.
		Arrays.fill(page, (byte) 0);
	}

	@Override
	public void close() throws IOException {
		// A second close does nothing.
		if (closed) {
			return;
		}
		closed = true;
		try {
			if (position > 0) {
				writePage();
			}
			// Cuts the file right after the last page written, dropping whatever followed it.
			file.setLength(pageIndex * page.length);
		} finally {
			file.close();
		}
	}
}
