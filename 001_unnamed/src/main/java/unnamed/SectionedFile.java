/*
 * Reads a block of length-prefixed sections from an archive file at a given offset. It reads a
 * 6-byte header, then one unsigned short size per entry, then the concatenated section bytes.
 * Those bytes are cut into ByteBuffer slices in the archive's byte order. A version other than 1,
 * or an entry count differing from source.info, raises an IOException, and takeSection later hands
 * out each slice once.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

class SectionedFile {
    /**
     * Holds the header's first unsigned short plus one; it is used as the block's total byte
     * length when sizing the data area below.
     */
    final int sectionCount;
    final long offset;
    final long length;
    final int[] sectionSizes;
    long dataEnd;
    final ArchiveLocation source;
    /**
     * One slice per entry; a slot stays null if its slice did not fit in the data, and takeSection
     * clears a slot once it is taken.
     */
    final ByteBuffer[] sections;

    public SectionedFile(ArchiveLocation source, long offset) throws IOException {
        this.source = source;
        this.offset = offset;

        boolean skipChecks = ArchiveFile.strictMode();

        try (SeekableInputStream stream = new SeekableInputStream(new FileInputStream(source.path), source.bufferSize)) {
            /*
            * Header: a version byte, one skipped byte, then two shorts (size field and entry count).
            * */
            byte[] header = new byte[6];

            stream.seek(offset);
            stream.read(header);

            ByteBuffer buffer = ByteBuffer.wrap(header).order(ArchiveFile.byteOrder);

            byte version = buffer.get();
            buffer.get();
            ShortBuffer shorts = buffer.asShortBuffer();

            /*
            * Section header
            * */
            sectionCount = Short.toUnsignedInt(shorts.get()) + 1;
            // The data end comes from SectionMath using the start offset, this count and the
            // buffer size, and length is measured from it.
            dataEnd = SectionMath.computeDataEnd(offset, sectionCount, source.bufferSize);

            length = dataEnd - offset;

            short secondValue = shorts.get();

            if (version != 1)
                throw new IOException(errorMessages[0]);

            if (secondValue != source.info.getCount())
                throw new IOException(errorMessages[1]);

            sectionSizes = new int[secondValue];
            sections = new ByteBuffer[secondValue];

            byte[] rawSectionSizes = new byte[secondValue * 2];
            // The section data is what is left after the header and the size table; for example, a
            // first short of 99 gives 100, and with 10 entries (20 size bytes) 100 - 6 - 20 = 74
            // data bytes remain.
            int remainingLength = sectionCount - 6 - rawSectionSizes.length;

            if (remainingLength < 0)
                throw new IOException();

            byte[] rawData = new byte[(int) remainingLength];

            int pos = 0;
            stream.read(rawSectionSizes);
            stream.read(rawData);

            shorts = ByteBuffer.wrap(rawSectionSizes).order(ArchiveFile.byteOrder).asShortBuffer();

            // with skipChecks set, the first entry is read before the bounds check
            for(int i = 0, l = sectionSizes.length, e; skipChecks || i < l; ) {
                // Sizes are unsigned, so each section can hold 0 to 65535 bytes.
                e = Short.toUnsignedInt(shorts.get());
                sectionSizes[i] = e;

                try {
                    // Each slice starts where the previous one ended; if the sizes add up past the
                    // data, wrap throws, the error is only logged and that slot keeps null.
                    sections[i] = ByteBuffer.wrap(rawData, pos, e).slice().order(ArchiveFile.byteOrder);
                } catch (IndexOutOfBoundsException ex) {
                    Log.log.debug(Log.format(ex));
                }

                // The position advances even after a failed slice, so a later slice also starts
                // past the end of the data and fails the same way.
                pos += (int) e;

                if(skipChecks)
                    if(++i < l) continue;
                    else break;
                ++i;
            }
        }
    }

    public ByteBuffer takeSection(int i) throws FileNotFoundException, IOException {
        // The slot is cleared after reading, so a second call for the same index returns null.
        ByteBuffer b = sections[i];
        sections[i] = null;
        return b;
    }

    private static final String[] errorMessages;

    // decodes the string table
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char next = 29;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + next).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 3;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 105;
                        break;
                    case 4:
                        key = 10;
                        break;
                    case 5:
                        key = 54;
                        break;
                    default:
                        key = 102;
                        break;
                }
                // Each character is XORed with 80 combined with one of seven keys chosen by its
                // position modulo 7; the character after each chunk gives the next chunk's length.
                chars[j] = (char) (chars[j] ^ (80 ^ key));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += next) < length) {
                next = encoded.charAt(pos);
            } else {
                break;
            }
        }
        errorMessages = strings;
    }
}
