package unnamed;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the binary values of a model or document stream (big-endian, as written by a
 * {@link java.io.DataOutputStream}) and keeps count of the bytes read, for progress reports.
 */
public class BinaryReader extends DataInputStream {

	public BinaryReader(InputStream in) {
		super(new CountingStream(in));
	}

	/** @return the number of bytes read (or skipped) so far */
	public long getPosition() {
		// The cast holds because the constructor always wraps the stream in a CountingStream.
		return ((CountingStream) in).count;
	}

	private static final class CountingStream extends FilterInputStream {

		long count;
		private long mark;

		CountingStream(InputStream in) {
			super(in);
		}

		@Override
		public int read() throws IOException {
			int b = super.read();
			// The end of the stream (-1) is not counted.
			if (b >= 0) count++;
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			if (n > 0) count += n;
			return n;
		}

		@Override
		public long skip(long n) throws IOException {
			long skipped = super.skip(n);
			// Counts the bytes actually skipped, which may be fewer than asked.
			count += skipped;
			return skipped;
		}

		@Override
		public synchronized void mark(int readlimit) {
			super.mark(readlimit);
			mark = count;
		}

		@Override
		public synchronized void reset() throws IOException {
			super.reset();
			// Restores the count taken at mark so that re-read bytes are not counted twice. For
			// example, marking at 100, reading 20 and resetting gives 100.
			count = mark;
		}
	}
}
