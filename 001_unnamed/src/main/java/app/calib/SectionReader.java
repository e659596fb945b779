/*
 * Reads the rows of one named section from a text file. The constructor builds search patterns
 * from a string table plus the section name. readHeader must run before any row read: it pulls the
 * section's total length, row count and value count out of an entry string. It also loads one line
 * from the file into a Scanner, which all later rows are tokenized from. Each row read advances a
 * time cursor by duration / rowCount, starting from the given start time.
 */
package app.calib;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

class SectionReader {
    final private FileParser parser;
    private Pattern rootPattern;
    private String sectionName;
    private String filePath;
    private BufferedReader reader;

    private int rowCount;
    private int valueCount;
    private long totalLength;
    private float step;

    private float currentTime;
    private int rowIndex;

    private Pattern startPattern;
    private Pattern rowCountPattern;
    private Pattern valueCountPattern;
    private String sectionText;
    private Scanner scanner;

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] table = new String[8];
        int count = 0;
        // decodeBlob returns the next free table index, so the second call appends its strings
        // after those of the first.
        count = decodeBlob("", '\u0011', 42, table, count);
        decodeBlob("", '\t', 119, table, count);
        STRINGS = table;
    }

    /**
     * The first chunk starts at index 0 with the given length. Each later chunk is preceded by one
     * char holding its length: pos is pre-incremented past that char before each substring. The
     * loop ends once pos reaches the blob's end.
     */
    private static int decodeBlob(String blob, char firstLength, int key, String[] table, int count) {
        int length = blob.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            String chunk = blob.substring(pos, pos + chunkLength);
            table[count++] = decode(chunk, key);
            pos += chunkLength;
            if (pos >= length)
                return count;
            chunkLength = blob.charAt(pos);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 70;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask cycles through seven values by
            // position.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    SectionReader(FileParser p, String name, String path) throws IOException {
        parser = p;
        rootPattern = Pattern.compile(STRINGS[0]);

        sectionName = name;
        filePath = path;
        reader = new BufferedReader(new FileReader(path));
        startPattern = Pattern.compile(STRINGS[2] + name + STRINGS[6]);
        rowCountPattern = Pattern.compile(STRINGS[5] + name + STRINGS[4]);
        valueCountPattern = Pattern.compile(STRINGS[7] + name + STRINGS[3]);

    }

    public void readHeader(float startTime, float duration, String entry) throws IOException {
        sectionText = FileParser.findString(startPattern, entry, 1);
        totalLength = FileParser.findLong(rootPattern, sectionText, 1);
        rowCount = FileParser.findInt(rowCountPattern, sectionText, 1);
        // The count found in the header is halved to give values per row, e.g. 8 gives 4.
        valueCount = FileParser.findInt(valueCountPattern, sectionText, 1) / 2;
        // Only one line is read here, so every row of the section is taken from that single line's
        // tokens.
        scanner = new Scanner(reader.readLine());
        scanner.skip(STRINGS[1]);
        // For example, duration 2.0 over 100 rows gives a step of 0.02. With rowCount 0 the float
        // division yields Infinity or NaN rather than throwing.
        step = duration / rowCount;
        currentTime = startTime;
        rowIndex = 0;
    }

    /**
     * Only the file is reopened; rowIndex, currentTime and scanner stay as they were until
     * readHeader is called again.
     */
    public void reset() throws IOException {
        reader.close();
        reader = new BufferedReader(new FileReader(filePath));
    }

    /**
     * Every read*Row calls this first, so after row n currentTime is startTime + n * step, e.g.
     * start 10 and step 0.5 give 10.5 after the first row.
     */
    public void advance() {
        currentTime += step;
        rowIndex++;
    }

    public boolean hasMoreRows() {
        return rowIndex < rowCount;
    }

    public int getRowCount() { return rowCount; }

    public float getCurrentTime() { return currentTime; }
    public float getStep() { return step; }

    private int readInt() { return scanner.nextInt(); }
    private long readLong() { return scanner.nextLong(); }
    private float readFloat() { return scanner.nextFloat(); }
    private double readDouble() { return scanner.nextDouble(); }

    /**
     * Reads valueCount tokens from the shared Scanner; a token of the wrong type makes Scanner
     * throw InputMismatchException.
     */
    public int[] readIntRow() {
        advance();
        int[] row = new int[valueCount];
        for (int i = 0; i < valueCount; ++i)
            row[i] = readInt();
        return row;
    }
    public long[] readLongRow() {
        advance();
        long[] row = new long[valueCount];
        for (int i = 0; i < valueCount; ++i)
            row[i] = readLong();
        return row;
    }
    public float[] readFloatRow() {
        advance();
        float[] row = new float[valueCount];
        for (int i = 0; i < valueCount; ++i)
            row[i] = readFloat();
        return row;
    }
    public double[] readDoubleRow() {
        advance();
        double[] row = new double[valueCount];
        for (int i = 0; i < valueCount; ++i)
            row[i] = readDouble();
        return row;
    }
}
