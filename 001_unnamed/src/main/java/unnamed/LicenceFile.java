/*
 * Reads a licence data file into a list of field maps, one per accepted line, and renders them
 * back as delimiter-separated text. The constructor validates the path and then calls
 * parseRecords. parseRecords takes the first two characters of the file name as two codes and the
 * rest, minus its extension, as an identifier, then feeds each non-empty content line to
 * parseLine. toString joins each record's fields with the file-level codes, identifier and
 * absolute path. Log messages and the name and segment patterns come from a string table filled
 * once at class initialisation.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LicenceFile {
    private String firstCode;
    private String secondCode;
    private String identifier;
    private File file;
    /**
     * Each map holds only the fields its line supplied, so keys can be absent.
     */
    private ArrayList<Map<RecordField, String>> records;
    private char delimiter;

    /**
     * All parsing happens inside the constructor, so a constructed instance already holds every
     * record. A path that is not a regular file, or whose lower-cased name lacks the expected
     * ending, is rejected with IllegalArgumentException before anything is read.
     */
    public LicenceFile(File file, char delimiter) {
        int[] flags = RecordField.getFlags();
        // This default is replaced by the delimiter parameter once validation passes.
        this.delimiter = ';';
        if (!file.isFile() || !file.getName().toLowerCase().endsWith(strings[7])) {
            throw new IllegalArgumentException(strings[2] + file);
        }

        Log.log.info(strings[1] + file.getName());
        this.file = file;
        this.records = new ArrayList<>();
        this.firstCode = null;
        this.secondCode = null;
        this.identifier = null;
        this.delimiter = delimiter;
        // file and records must be assigned before this call, because parseRecords reads the file
        // field and adds to the list.
        this.parseRecords();

        if (flags == null) {
            Settings5.setMarker(new String[3]);
            throw new IllegalArgumentException(strings[2] + file);
        }
    }

    private void parseRecords() {
        /* Get information about file */
        String[] chars = this.file.getName().split("");
        int[] flags = RecordField.getFlags();

        // split("") yields one string per character, so for a name such as "ABxyz.dat" the codes
        // are "A" and "B". A one-character name makes chars[1] throw
        // ArrayIndexOutOfBoundsException.
        firstCode = chars[0];
        secondCode = chars[1];

        // The identifier is built only when the third character does not contain strings[0].
        // Otherwise it stays null and only an info message is logged.
        if (chars.length > 2 && !chars[2].trim().contains(strings[0])) {
            StringBuilder identifier = new StringBuilder();

            for (int i = 2; i < chars.length; i++) {
                identifier.append(chars[i] + ((i == chars.length - 1) ? "" : ""));
            }
            this.identifier = identifier.toString();
            // Cutting at the last '.' turns "xyz.dat" into "xyz". A name without a dot gives
            // lastIndexOf -1, and substring then throws.
            this.identifier = this.identifier.substring(0, this.identifier.lastIndexOf('.'));
            if (flags == null) {
                Log.log.info(strings[6]);
            }
        } else {
            Log.log.info(strings[6]);
        }

        try {
            // The bytes are decoded with the platform default charset. Splitting on "\n" alone
            // leaves any carriage return at the end of the line.
            String content = new String(Files.readAllBytes(this.file.toPath()));
            String[] lines = content.split("\n");

            // Without flags the first line is read before the bounds check
            boolean skipCheck = flags == null;
            int i = 0;
            while (skipCheck || i < lines.length) {
                skipCheck = false;
                String line = lines[i];
                if (!line.isEmpty()) {
                    Map<RecordField, String> recordMap = parseLine(line);
                    // Rejected lines come back as empty maps and are dropped here.
                    if (!recordMap.isEmpty()) {
                        this.records.add(recordMap);
                    }
                }
                i++;
            }
        } catch (IOException io) {
            Log.log.error(strings[3] + this.file.getAbsolutePath());
            io.printStackTrace();
        }
    }

    /**
     * Builds one record from a line, choosing fields by column count. A count outside three to
     * five logs the line and returns an empty map. With four or five columns the last one becomes
     * the duration.
     */
    @NonNull
    private Map<RecordField, String> parseLine(String line) {
        int[] flags = RecordField.getFlags();
        Map<RecordField, String> recordMap = new HashMap<>();
        // Because the separator is empty, there is one column per character, so columns.length is
        // the line's length.
        String[] columns = line.split("");
        switch (columns.length) {
            case 3:
                break;
            case 4:
            case 5:
                recordMap.put(RecordField.DURATION, columns[columns.length - 1].trim());
                break;
            default:
                Log.log.error(strings[5] + line);
                return recordMap;
        }

        recordMap.put(RecordField.DATE_STARTED, columns[0].trim());

        // strings[4] is used as a regular expression. The part before its first match is the
        // licence, the part after (if any) is the end date, and further parts are ignored.
        String[] licenceSegments = columns[2].split(strings[4]);
        recordMap.put(RecordField.LICENCE, licenceSegments[0].trim());

        if (licenceSegments.length > 1) {
            recordMap.put(RecordField.DATE_ENDED, licenceSegments[1].trim());
            if (flags == null) {
                Log.log.error(strings[5] + line);
            }
        }
        return recordMap;
    }

    /**
     * Each record becomes one newline-terminated row of eight fields in a fixed order, each
     * followed by the delimiter, the last included. A missing field or a null identifier is
     * appended as the text "null" by string concatenation.
     */
    @Override
    public String toString() {
        int[] flags = RecordField.getFlags();
        StringBuilder output = new StringBuilder();

        Iterator<Map<RecordField, String>> iterator = this.records.iterator();
        // Without flags the first record is taken before checking that one exists
        boolean skipCheck = flags == null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map<RecordField, String> record = iterator.next();

            output.append(this.firstCode + this.delimiter);
            output.append(this.secondCode + this.delimiter);
            output.append(record.get(RecordField.LICENCE) + this.delimiter);
            output.append(record.get(RecordField.DATE_STARTED) + this.delimiter);
            output.append(record.get(RecordField.DATE_ENDED) + this.delimiter);
            output.append(record.get(RecordField.DURATION) + this.delimiter);
            output.append(this.identifier + this.delimiter);
            output.append(this.file.getAbsolutePath() + this.delimiter);
            output.append('\n');
        }

        return output.toString();
    }

    private static final String[] strings;

    // Decodes the string table from length-prefixed, XOR-masked chunks of two blobs
    static {
        // The table has eight slots, so the two blobs together must contain exactly eight chunks
        // or the store overflows the array.
        String[] decoded = new String[8];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = '\t';
        int position = -1;
        // Each character is XORed with key ^ mask, where mask cycles through seven constants by
        // the character's index within its chunk. The second blob uses its own key and first-chunk
        // length.
        int key = 123;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character at the new position gives the next chunk's length. That chunk starts
            // just after it because position is incremented at the top of the loop.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0013';
            position = -1;
            key = 29;
            lastBlob = true;
        }
        strings = decoded;
    }
}
