package app.calib;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the values of a sectioned calibration file: each value is the given group of the first
 * match of a pattern in a piece of the file's text.
 */
class FileParser {

    static String findString(Pattern pattern, String text, int group) throws IOException {
        Matcher matcher = pattern.matcher(text);
        // A missing match is reported as an IOException naming the pattern, so callers handle it
        // like a read failure.
        if (!matcher.find())
            throw new IOException(pattern.pattern());
        return matcher.group(group);
    }

    static long findLong(Pattern pattern, String text, int group) throws IOException {
        // Trimmed so that spaces captured around the number do not fail the parse.
        return Long.parseLong(findString(pattern, text, group).trim());
    }

    static int findInt(Pattern pattern, String text, int group) throws IOException {
        return Integer.parseInt(findString(pattern, text, group).trim());
    }

    static float findFloat(Pattern pattern, String text, int group) throws IOException {
        return Float.parseFloat(findString(pattern, text, group).trim());
    }
}
