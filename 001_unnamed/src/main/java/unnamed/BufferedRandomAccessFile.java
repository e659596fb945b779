package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Buffered RandomAccessFile adds buffered I/O capability, which helps speeding up I/O performance.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    byte[] buffer;
    int validLength = 0;
    int bufferPos = 0;
    long bufferStart = 0;
    int bufferSize;
    private static final String[] strings;
    // decode the string table
    static {
        String[] s=new String[2];
        int j=0;
        String q="";
        int r=q.length();
        char t=10;
        int i=-1;
        while(true) {
            i++;
            char[] xx=q.substring(i, i+t).toCharArray();
            int len2=xx.length;
            int k=0;
            int key=126;
            do {
                xx[k]=(char)(xx[k]^(key^ ((k%7)==0? 95 : ((k%7)==1? 96 : ((k%7)==2? 3 : ((k%7)==3? 99 : ((k%7)==4? 90 : ((k%7)==5? 49 : 52))))))));
                k++;
            } while(k<len2);
            s[j++]=new String(xx).intern();
            if((i+=t)<r) {
                t=q.charAt(i);
                continue;
            }
            break;
        }
        strings=s;
    }
    public BufferedRandomAccessFile(String name, String mode, int size) throws IOException {
        super(name, mode);
        resetBuffer();
        this.bufferSize = size;
        this.buffer = new byte[size];
    }

    @Override
    public final int read() throws IOException {
        if (bufferPos >= validLength)
            if (fillBuffer() < 0)
                return -1;
        if (validLength == 0) {
            return -1;
        } else {
            return buffer[bufferPos++] & 0xFF;
        }
    }
    private int fillBuffer() throws IOException {
        Logging.log.debug(strings[1]);
        int n = super.read(buffer, 0, bufferSize);
        if (n >= 0) {
            bufferStart += n;
            validLength = n;
            bufferPos = 0;
        }
        return n;
    }
    private void resetBuffer() throws IOException {
        Logging.log.debug(strings[0]);
        this.validLength = 0;
        this.bufferPos = 0;
        this.bufferStart = super.getFilePointer();
    }
    @Override
    public int read(byte b[], int off, int len) throws IOException {
        if (len <= validLength - bufferPos) {
            System.arraycopy(buffer, bufferPos, b, off, len);
            bufferPos += len;
            return len;
        } else {
            int i = 0;
            do {
                //TODO: Can further improve the performance by reading more than 1 byte at a time
                // and refill the buffer when depleted.
                int v = read();
                if (v == -1)
                    return i == 0 ? -1 : i;
                b[off + i] = (byte) v;
                i++;
            } while (i < len);
            return i;
        }
    }
    /* This method behave exactly the same as the corresponding method in RandomAccessFile */
    @Override
    public long getFilePointer() throws IOException {
        return bufferStart - validLength + bufferPos;
    }
    /* This method behave exactly the same as the corresponding method in RandomAccessFile */
    @Override
    public void seek(long pos) throws IOException {
        int n = (int) (bufferStart - pos);
        if (n >= 0 && n <= validLength) {
            bufferPos = validLength - n;
            // skip buffer, because the seekposition is within the buffer
        } else {
            super.seek(pos);
            resetBuffer();
        }
    }
}
