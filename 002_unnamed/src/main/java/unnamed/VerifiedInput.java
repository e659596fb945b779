/*
 * A stream source that accepts a BinaryReader only if the first int it reads equals the expected
 * version. That read consumes the int, so the stored reader is left just after the version. A
 * mismatch, or an IOException while reading, becomes an IllegalArgumentException that names the
 * path. Once the checks pass, the fields are set and FlowGuard state is reset if FlowGuards.all()
 * returned a value.
 */
package unnamed;

import annotations.NonNull;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

record VerifiedInput(int version, @NonNull BinaryReader reader, Path path) implements StreamSource {

    public VerifiedInput(int version,
                         @NonNull BinaryReader reader,
                         Path path) {
        FlowGuard[] guards = FlowGuards.all();
        // Verify the version read from the stream.
        try {
            // A null reader fails here through requireNonNull, before any read.
            if (Objects.requireNonNull(reader, "").readInt() != version) {
                throw new IllegalArgumentException(strings[0] + path.toString());
            }
        } catch (IllegalArgumentException logFileException) {
            // Passes the mismatch error through unchanged, so it is not handled as a read failure.
            throw logFileException;
        } catch (IOException ioException) {
            // The IOException is not attached as the cause, so only the path reaches the caller.
            throw new IllegalArgumentException(strings[1] + path.toString());
        }
        this.version = version;
        this.reader = reader;
        this.path = path;
        if (guards != null) {
            FlowGuard.setState(new int[1]);
        }
    }

    @Override
    @NonNull
    public BinaryReader reader() {
        // Explicit accessor, present only to carry the @NonNull marking for StreamSource.
        return reader;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decode("", ' ', 125, decoded, 0);
        strings = decoded;
    }

    // Decodes the masked text chunk by chunk; the character after each chunk gives the length of the next one.
    private static int decode(String encoded, int chunkLength, int seed, String[] target, int count) {
        int offset = 0;
        while (true) {
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= seed ^ mask(index);
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encoded.length()) {
                return count;
            }
            chunkLength = encoded.charAt(offset);
            offset++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 11;
            case 1:
                return 109;
            case 2:
                return 122;
            case 3:
                return 36;
            case 4:
                return 38;
            case 5:
                return 62;
            default:
                return 75;
        }
    }
}
