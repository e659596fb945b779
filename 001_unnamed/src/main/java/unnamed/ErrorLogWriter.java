/*
 * Appends a tabular report of per-file check results to one log file. The constructor creates the
 * file only when it is absent and then writes a header row: a leading column, one column per
 * CheckResult constant in declaration order, and two trailing columns. writeReport appends one row
 * per map entry with matching columns. Each call opens the file in append mode and closes it
 * itself. Log messages come from a static string table that the class builds when it loads.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ErrorLogWriter {

    private File file;
    private String separator = "";

    public ErrorLogWriter(File file) {
        this.file = file;
        try {
            // createNewFile returns true only when it made the file, so the header is written once
            // and an existing file keeps its earlier rows.
            if (file.createNewFile()) {
                Log.log.info(strings[8] + this.file.getPath());
                PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.file, true)));
                printWriter.print(strings[10] + separator);
                // Rows from writeReport print one mark per array slot, so the header lines up only
                // if each array is sized and indexed like CheckResult.values(), as MapChecker
                // does.
                for (CheckResult checkResult : CheckResult.values()) {
                    printWriter.print(checkResult.toString() + separator);
                }
                printWriter.print(strings[5] + separator);
                printWriter.print(strings[4] + separator);
                printWriter.println();
                printWriter.flush();
                printWriter.close();
            } else {
                Log.log.info(strings[2] + this.file.getPath()
                    + strings[3]);
            }
        } catch (IOException e) {
            // IO failures are logged, not thrown, so construction still returns a usable writer.
            Log.log.error(strings[0] + e.getStackTrace());
        }
    }

    public void writeReport(Map<File, CheckResult[]> map) {
        try {
            // One Date per call, so every row of a single report carries the same timestamp.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strings[1]);
            Date date = new Date();
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.file, true)));
            for (Map.Entry<File, CheckResult[]> pair : map.entrySet()) {
                printWriter.print(pair.getKey().getName() + separator);
                for (int i = 0; i < pair.getValue().length; i++) {
                    // A null slot, meaning that check passed, prints strings[6], and any result
                    // prints strings[7]; for example, {null, X} gives strings[6] then strings[7].
                    printWriter.print((pair.getValue()[i] == null ? strings[6] : strings[7]) + separator);
                }
                printWriter.print(pair.getKey().getAbsolutePath() + separator);
                printWriter.print(simpleDateFormat.format(date) + separator);
                printWriter.println();
            }
            printWriter.flush();
            printWriter.close();
        } catch (IOException e) {
            Log.log.error(strings[9] + e.getStackTrace());
        }
    }

    /**
     * Only the setter and getter touch this, and it is null after class load.
     */
    private static int[] guard;

    static {
        ErrorLogWriter.setGuard(null);
    }

    private static final String[] strings;

    // Builds the string table from two encoded blocks of length-prefixed chunks.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk length is given here, and after that a char in the data holds the next
        // chunk's length; pre-incrementing pos from -1 skips that char, so chunk 0 spans 0 to 28
        // and the next read starts at 29.
        int chunkLength = '\u001c';
        int pos = -1;
        do {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 65);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            }
        } while (pos < dataLength);

        data = "";
        dataLength = data.length();
        chunkLength = '\u001c';
        pos = -1;
        do {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 53);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            }
        } while (pos < dataLength);
        strings = decoded;
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles through seven values by index mod 7;
     * XOR undoes itself, so the same routine also encodes.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void setGuard(int[] guard) {
        ErrorLogWriter.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }

}
