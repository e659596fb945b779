/*
 * Command-line converter for image files. Each argument is either walked recursively as a
 * directory or handled as a single file, and every file goes to processFile. processFile picks a
 * target ImageFormat from the file name and writes a converted file through ImageUtil. Console
 * output comes from a decoded message table. After all arguments are done, the program waits for
 * input and then exits. An IOException raised by a directory walk ends main.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class FileRenamer {
    private static final String[] messages;

    static {
        // Two decode runs fill the eight-slot message table back to back, the second starting at
        // the count the first returned.
        String[] decoded = new String[8];
        int count = decode("", 18, 11, decoded, 0);
        decode("", 6, 83, decoded, count);
        messages = decoded;
    }

    public static void main(String... filename) throws IOException {
        Log.init(Paths.get(""));
        FileRenamer fda = new FileRenamer();
        System.out.printf(messages[5], filename.length);

        for (String file : filename) {
            System.out.printf(messages[4], file);
            File inputFile = Paths.get(file).toFile();
            // Anything that is not a directory goes to processFile, including a path that does not
            // exist; processFile reports such a path with messages[2].
            if (inputFile.isDirectory())
                fda.processDirectory(Paths.get(file));
            else
                fda.processFile(Paths.get(file));
        }
        System.out.println(messages[7]);
        // Blocks on standard input before System.exit(0) ends the JVM.
        InputWaiter.await(System.in, messages[0]);
        System.exit(0);
    }

    /**
     * Files.walk yields the start directory and every path beneath it, each passed to processFile.
     * try-with-resources closes the stream.
     */
    void processDirectory(Path path) throws IOException {
        try (Stream<Path> paths = Files.walk(path)) {
            // CollectionUtil.unchecked lets a throwing consumer run inside forEach. The catch
            // below unwraps the UncheckedIOException, so callers get the IOException itself.
            paths.forEach(CollectionUtil.unchecked((IOConsumer<Path>) this::processFile));
        } catch (UncheckedIOException e) {
            // hand back the I/O error raised while processing a file
            throw e.getCause();
        }
    }

    void processFile(Path p) throws IOException {
        String filename = p.toString();
        ImageFormat rgif = ImageFormat.forFileName(filename);
        File v = p.toFile();
        // Files whose format is UNKNOWN, and files that no longer exist, are only reported and
        // never converted.
        if (rgif != ImageFormat.UNKNOWN && v.exists()) {
            ImageFormat target;
            // Convertible formats take convertedFormat and all others take defaultFormat. In both
            // cases a new output file is created and written.
            if (rgif.isConvertible()) {
                System.out.printf(messages[1], filename);
                target = rgif.convertedFormat();
            }
            else {
                System.out.printf(messages[3], filename);
                target = rgif.defaultFormat();
            }
            File output = target.createFile(p.toFile(), true);
            ImageUtil.convert(v, output);
            System.out.println(messages[6]);
        }
        else
            System.out.printf(messages[2], filename);
    }

    // Decrypts a packed run of strings; every chunk after the first is preceded by its length
    private static int decode(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
                chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos)));
            out[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length)
                return count;
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    /**
     * The values repeat every 7 positions; for example, positions 2 and 9 both give 84.
     */
    private static int mask(int pos) {
        switch (pos % 7) {
            case 0:
                return 24;
            case 1:
                return 92;
            case 2:
                return 84;
            case 3:
                return 68;
            case 4:
                return 36;
            case 5:
                return 103;
            default:
                return 9;
        }
    }
}
