/*
 * Command-line entry point that turns one licence file, or every regular file directly inside a
 * directory, into delimiter-separated rows and appends them to an output file. main prepares the
 * log and takes the input from the first argument and the output location from the second, or from
 * the input's parent. It gathers text through LicenceFile.toString or readDirectory and hands any
 * non-blank result to appendToFile. The delimiter and all message texts are set once at class
 * initialisation, so every LicenceFile created here shares the same delimiter.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenceTool {
    private static char delimiter;

    public static void main(String[] args) {
        int[] flags = RecordField.getFlags();

        // The log path is a system property value with a fixed suffix appended.
        Log.prepare(Paths.get(System.getProperty(strings[1]) + strings[9]));

        if (args.length >= 1) {
            File input = new File(args[0]);
            // Without a second argument the output goes beside the input. For a bare relative file
            // name getParent returns null, and the File constructor then throws
            // NullPointerException.
            File outFile = new File(args.length > 1 ? args[1] : input.getParent());

            String output;

            if (input.isDirectory()) {
                output = readDirectory(input);
                if (flags == null) {
                    output = new LicenceFile(input, delimiter).toString();
                }
            } else {
                // In single-file mode an IllegalArgumentException from LicenceFile is not caught
                // and ends the run, unlike in directory mode.
                output = new LicenceFile(input, delimiter).toString();
            }

            // Blank output, such as from a directory with no usable files, writes nothing, so no
            // output file is created.
            if (!output.trim().equals("")) {
                appendToFile(outFile, output);
                if (flags == null) {
                    Log.log.error(strings[14]);
                }
            }
        } else {
            // With no arguments only an error is logged and nothing is read or written.
            Log.log.error(strings[14]);
        }

        if (Settings5.getMarker() != null) {
            RecordField.setFlags(new int[3]);
        }
    }

    /**
     * Only direct children that are regular files are processed, with no descent into
     * subdirectories. A rejected file is logged and skipped so the rest still run. Rows are
     * concatenated in the order listFiles returns, which is not guaranteed to be sorted.
     */
    private static String readDirectory(File directory) {
        File[] files = directory.listFiles();
        int[] flags = RecordField.getFlags();
        StringBuilder output = new StringBuilder();

        // Without flags the first entry is read before the bounds check
        boolean skipCheck = flags == null;
        int i = 0;
        while (skipCheck || i < files.length) {
            skipCheck = false;
            File file = files[i];
            if (file.isFile()) {
                try {
                    LicenceFile licenceFile = new LicenceFile(file, delimiter);
                    output.append(licenceFile.toString());
                } catch (IllegalArgumentException e) {
                    Log.log.error(e.getMessage());
                }
            }
            i++;
        }
        return output.toString();
    }

    private static void appendToFile(File outFile, String input) {
        File file = null;
        // An outFile whose name has the strings[4] ending is the target itself. Any other path is
        // treated as a directory that receives a new file named from strings[15] plus a timestamp
        // formatted with the strings[3] pattern.
        if (outFile.getName().toLowerCase().endsWith(strings[4])) {
            file = outFile;
        } else {
            String timeStamp = new SimpleDateFormat(strings[3]).format(new Date());
            String outputName = strings[15] + timeStamp;
            file = Paths.get(outFile.getAbsolutePath(), outputName).toFile();
        }

        try {
            String header = "";
            // The header is built only when createNewFile reports a newly made file, so appending
            // to an existing file adds no second header. In that case println still writes a bare
            // line break before the rows.
            if (file.createNewFile()) {
                // The eight header fields follow the column order that LicenceFile.toString
                // writes.
                header = strings[2] + delimiter +
                        strings[5] + delimiter +
                        strings[11] + delimiter +
                        strings[0] + delimiter +
                        strings[13] + delimiter +
                        strings[12] + delimiter +
                        strings[8] + delimiter +
                        strings[10];
            }
            // The true argument opens the FileWriter in append mode, keeping earlier content.
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            writer.println(header);
            writer.print(input);
            writer.flush();
            Log.log.info(strings[6]);
        } catch (IOException io) {
            // A write failure is logged with the target path and not rethrown.
            Log.log.error(strings[7] + file.getAbsolutePath());
        }
    }

    private static final String[] strings;

    // Decodes the string table from length-prefixed, XOR-masked chunks of two blobs
    static {
        // Sixteen slots, so the two blobs together must hold exactly sixteen chunks.
        String[] decoded = new String[16];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = '\n';
        int position = -1;
        int key = 102;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '6';
            position = -1;
            key = 38;
            lastBlob = true;
        }
        strings = decoded;
        // Assigned during class initialisation, so the value is in place before main runs and is
        // passed to every LicenceFile.
        delimiter = ';';
    }
}
