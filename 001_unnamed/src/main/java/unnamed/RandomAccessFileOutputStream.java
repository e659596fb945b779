package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * class implementing an OutputStream to a RandomAccessFile
 *
 * This class provides a helper class that ties together the RandomAccessFile and the OutputStream classes.  It allows a convenient and simple implementation of an OutputStream into a RandomAccessFile.  The file must be open for write operations to use this class.
 */
public class RandomAccessFileOutputStream extends OutputStream {

    private final RandomAccessFile file;

    public RandomAccessFileOutputStream(RandomAccessFile file) { this.file = file; }

    public RandomAccessFile getFile() { return file; }

    @Override
    public void close() throws IOException { file.close(); }

    @Override
    public synchronized void write(int b) throws IOException { file.write((byte)b); }

    @Override
    public synchronized void write(byte[] bytes, int off, int len) throws IOException { file.write(bytes, off, len); }
}
