package unnamed;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream over a file that can be moved to an absolute position before reading.
 * Forward moves skip; a move back repositions the underlying file.
 */
class SeekableInputStream extends FilterInputStream {
    /**
     * The raw source is kept so a backward seek can move its file position.
     */
    private final InputStream source;
    private final int bufferSize;
    /** Position of the next byte read, from the start of the source **/
    private long position = 0;

    SeekableInputStream(InputStream source, int bufferSize) {
        super(new BufferedInputStream(source, bufferSize));
        this.source = source;
        this.bufferSize = bufferSize;
    }

    /**
     * Moves to an absolute position of the source.
     * @throws IOException if the source ends before it, or cannot move back
     */
    public void seek(long target) throws IOException {
        // A forward seek reads through the buffer and throws EOFException if the source ends
        // first. A backward seek moves the file channel and drops the buffer, whose bytes belong
        // to the old position.
        if (target >= position) {
            in.skipNBytes(target - position);
        } else if (source instanceof FileInputStream) {
            ((FileInputStream) source).getChannel().position(target);
            in = new BufferedInputStream(source, bufferSize);
        } else {
            // Sources other than a file can only move forward.
            throw new IOException("cannot seek back to " + target);
        }
        // Set only after the move succeeded, so a thrown seek leaves the position unchanged.
        position = target;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // End of stream (-1) does not advance the position.
        if (b >= 0)
            position++;
        return b;
    }

    /**
     * read(byte[]) of FilterInputStream calls this method, so its bytes are counted as well.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0)
            position += n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = in.skip(n);
        // skip may skip fewer bytes than asked, so the position adds what was actually skipped.
        position += skipped;
        return skipped;
    }

    @Override
    public boolean markSupported() {
        // mark and reset would move the stream without updating the position, so marks are
        // refused.
        return false;
    }
}
