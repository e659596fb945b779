/*
 * Output stream that writes bytes into a caller-supplied ByteBuffer, advancing that buffer's
 * position; the buffer is shared, not copied.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Simple OutputStream that writes into a ByteBuffer
 */
public class ByteBufferOutputStream extends OutputStream {

    private final ByteBuffer buffer;

    public ByteBufferOutputStream(ByteBuffer buffer) { this.buffer = buffer; }

    @Override
    public synchronized void write(int b) throws IOException { buffer.put((byte)b); }

    @Override
    public synchronized void write(byte[] bytes, int off, int len) throws IOException { buffer.put(bytes, off, len); }
}
