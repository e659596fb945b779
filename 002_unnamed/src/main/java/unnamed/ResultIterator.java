/*
 * Adapts a RecordReader to an Iterator of DataRecord: hasNext asks the reader whether data
 * remains, and next reads one record through the stored query record. A read failure is printed to
 * standard error with the reader's offset and turned into a null result instead of an exception,
 * so iteration can continue.
 */
package unnamed;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.Iterator;

class ResultIterator
    implements Iterator<DataRecord> {

  final RecordReader source;

  private final DataRecord q;

  private static final String[] STRINGS;

  static {
    // decodes the message fragments; each chunk after the first is prefixed by its length
    final String[] strings = new String[2];
    int count = 0;
    final String encoded = "";
    final int encodedLength = ""
        .length();
    char chunkLength = '\u0017';
    int pos = -1;
    while (true) {
      pos++;
      final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        final int mask;
        switch (k % 7) {
          case 0:
            mask = 51;
            break;
          case 1:
            mask = 105;
            break;
          case 2:
            mask = 108;
            break;
          case 3:
            mask = 85;
            break;
          case 4:
            mask = 63;
            break;
          case 5:
            mask = 98;
            break;
          default:
            mask = 22;
            break;
        }
        // There is a single encoded part with a fixed key, combined with a mask picked by the
        // index modulo 7.
        chars[k] = (char) (chars[k] ^ (79 ^ mask));
        k++;
      } while (k < chars.length);
      strings[count++] = new String(chars).intern();
      if ((pos += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      break;
    }
    STRINGS = strings;
  }

  ResultIterator(final RecordReader iter, final DataRecord query) {
    this.source = iter;
    this.q = query;
  }

  /**
   * Callers must expect null after a BufferUnderflowException or an IOException; the stack trace
   * follows the offset message on standard error.
   */
  @Override
  public DataRecord next() {
    try {
      return source.read(q);
    } catch (BufferUnderflowException | IOException e) {
      System.err.println(STRINGS[0] + source.offset + STRINGS[1]);
      e.printStackTrace(System.err);
      return null;
    }
  }

  @Override
  public boolean hasNext() {
    return source.hasRemaining();
  }

  /**
   * Every call throws, since records are read one by one from the reader and there is no backing
   * collection to remove from.
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
