package app.calib;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

class SectionReaderSet {
    final private FileParser parser;
    private HashMap<String, SectionReader> readers;
    private Pattern timePattern;
    private Pattern ratePattern;
    private float time;
    private float rate;

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] table = new String[9];
        int count = 0;
        count = decodeBlob("", '\u0004', 16, table, count);
        decodeBlob("", '\u0004', 80, table, count);
        STRINGS = table;
    }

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
                    mask = 60;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    SectionReaderSet(FileParser p, String path) throws IOException {
         parser = p;
        timePattern = Pattern.compile(STRINGS[3]);
        ratePattern = Pattern.compile(STRINGS[6]);
        readers = new HashMap<>();
        addReader(path, STRINGS[8]);
        addReader(path, STRINGS[0]);
        addReader(path, STRINGS[4]);
        addReader(path, STRINGS[5]);
        addReader(path, STRINGS[7]);
        addReader(path, STRINGS[2]);
    }

    public void addReader(String name, String path) throws IOException {
        SectionReader r = new SectionReader(parser, path, name + "" + path + STRINGS[1]);
        readers.put(path, r);
    }

    public SectionReader getReader(String name) {
        return readers.get(name);
    }

    public void update(String entry) throws IOException {
        time = FileParser.findFloat(timePattern, entry, 1);
        rate = FileParser.findFloat(ratePattern, entry, 1);
        for (SectionReader inner : readers.values())
            inner.readHeader(time, rate, entry);
    }

    public float getMinCurrentTime() {
        float minTime = 999999;
        for (SectionReader inner : readers.values())
            if (inner.getCurrentTime() < minTime)
                minTime = inner.getCurrentTime();
        return minTime;
    }

    public void resetReaders() throws IOException {
        for (SectionReader inner : readers.values())
            inner.reset();
    }
}
