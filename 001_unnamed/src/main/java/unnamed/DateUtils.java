/*
 * Formats and parses dates and durations with SimpleDateFormat, java.time formatters and
 * DurationFormatUtils from commons-lang. The pattern strings come from lookup and the PATTERN_
 * constants, which the static initializer decodes. Every formatting call builds a fresh formatter,
 * so no formatter state is shared between calls. The mutable defaultPattern backs
 * createDefaultFormat, formatDate and currentTimeText. Duration text runs from a count of seconds
 * through splitDuration into day, hour, minute and second parts, which joinDuration turns into
 * text. Parse failures are logged through Log.logger and yield null or a fallback string.
 */
package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class DateUtils {

    /**
     * Reads the mutable defaultPattern on each call, so a change to it affects
     * createDefaultFormat, formatDate and currentTimeText at once.
     */
    public static String getDefaultPattern() {
        return defaultPattern;
    }

    public static String formatNow(String pattern) {
        Date now = new Date();
        DateFormat dateFormat = DateUtils.createFormat(pattern);
        return dateFormat.format(now);
    }

    /**
     * Accepts a String, a Date or a Long holding epoch milliseconds; null and any other type yield
     * null, and a Date comes back as the same instance.
     */
    public static @Nullable
    Date parseDate(@Nullable Object value) {
        if (value instanceof String) {
            String errorMsg = "";
            // An empty string yields null at once, with nothing logged.
            if (((String) value).isEmpty()) {
                return null;
            }

            // Patterns are tried in PATTERNS order and the first that parses wins; since
            // SimpleDateFormat.parse may stop before the end of the text, an earlier pattern can
            // match a prefix of text meant for a later one.
            for (String pattern : PATTERNS) {
                SimpleDateFormat dateFormat = DateUtils.createFormat(pattern);
                try {
                    return dateFormat.parse((String) value);
                } catch (ParseException e) {
                    // Each failure overwrites the message, so only the last pattern's error
                    // reaches the log.
                    errorMsg = e.getMessage();
                }

            }
            Log.logger.error(errorMsg);
            return null;
        } else if (value instanceof Date) {
            return (Date) value;
        } else if (value instanceof Long) {
            return new Date((Long) value);
        } else {
            return null;
        }
    }

    /**
     * Returns a new instance per call because SimpleDateFormat is not thread-safe, so a returned
     * format must not be shared across threads without locking.
     */
    public static SimpleDateFormat createFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    /**
     * Uses PATTERN_DATE_SHORT, the same string that defaultPattern starts with.
     */
    public static SimpleDateFormat createTimeFormat() {
        return new SimpleDateFormat(PATTERN_DATE_SHORT);
    }

    public static SimpleDateFormat createDateTimeFormat() {
        return new SimpleDateFormat(PATTERN_DATETIME);
    }

    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat(PATTERN_DATE);
    }


    public static SimpleDateFormat createStampFormat() {
        SimpleDateFormat format = new SimpleDateFormat(lookup[23]);

        return format;
    }

    public static String formatCurrentDate() {
        return formatDate(new Date());
    }

    public static String formatDatePattern() {
        return formatNow(PATTERN_DATE);
    }

    public static String formatMonthPattern() {
        return formatNow(lookup[12]);
    }

    public static String formatYearPattern() {
        return formatNow(PATTERN_ZONE);
    }

    public static String formatTimePattern() {
        return formatNow(lookup[11]);
    }

    public static SimpleDateFormat createDefaultFormat() {
        return new SimpleDateFormat(DateUtils.getDefaultPattern());
    }

    public static String formatDate(Date date) {
        var sdf = createDefaultFormat();
        return sdf.format(date);
    }

    public static String currentTimeText() {
        return DateUtils.formatCurrentWith(DateUtils.getDefaultPattern());
    }

    private DateUtils() {
    }

    public static String formatCurrentWith(String pattern) {
        return formatWith(now(), pattern);
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * A null date gives an empty string rather than an exception.
     */
    public static String formatWith(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The first argument is the text to parse and the second is its pattern, read with the default
     * locale; on failure both are logged and null is returned.
     */
    public static Date parseDate(String dateFormat, String datePattern) {
        SimpleDateFormat df = new SimpleDateFormat(datePattern, Locale.getDefault());
        Date date = null;

        try {
            date = df.parse(dateFormat);
        } catch (ParseException pe) {
            Log.logger.error(lookup[20] + dateFormat + lookup[7] + datePattern + "");
        }

        return date;
    }

    /**
     * Divides the millisecond difference by 86,400,000 without rounding, with every day counted as
     * exactly 24 hours; 36 hours gives 1.5, and a to before from gives a negative result.
     */
    public static double daysBetween(Date from, Date to) {
        long l = to.getTime() - from.getTime();

        final int lw = 86400000;

        return (double) l / lw;
    }

    /**
     * Negative input is clamped to 0, then one of three patterns is chosen by size: below 86,400
     * s, below 172,800 s, or above; 90,000 s takes the second. DurationFormatUtils takes
     * milliseconds, hence the multiplication by 1000.
     */
    public static String formatDuration(long seconds) {
        final String overTwoDays = lookup[4];
        final String overThanHours = lookup[10];
        final String overThanDays = lookup[8];

        if (seconds < 0) {
            seconds = 0;
        }

        long v = seconds * 1000;

        String d = "";

        if (seconds < 24 * 60 * 60) { /*3600раз24*/
            d = DurationFormatUtils.formatDuration(v, overTwoDays, true);
        } else if (seconds < 48 * 60 * 60) {
            d = DurationFormatUtils.formatDuration(v, overThanHours, true);
        } else {
            d = DurationFormatUtils.formatDuration(v, overThanDays, true);
        }

        return d;
    }

    /**
     * Takes milliseconds, rounds them to whole seconds through roundMillis, then formats the
     * result with formatDuration.
     */
    public static String formatRoundedDuration(long d) {
        long seconds = roundMillis(d);

        return formatDuration(seconds);
    }

    /**
     * Splits seconds into days, hours, minutes and seconds by repeated division. For example,
     * 90,061 leaves 1 second, 1,501 minutes reduce to 1, and 25 hours reduce to 1, giving 1 day.
     * Days are never reduced.
     */
    public static long[] splitDuration(long seconds) {
/* 0 - день, 1 - час, 2 - минута, 3 - секунда  */
        long[] answer = new long[4];

        answer[3] = seconds;

        if (answer[3] >= 60) {
            answer[3] = answer[3] % 60;            // остаток сек
        }

        seconds = (seconds / 60);

        answer[2] = seconds;

        if (answer[2] >= 60) {
            answer[2] = answer[2] % 60;    // остаток минут
        }

        seconds = seconds / 60;

        answer[1] = seconds;

        if (answer[1] >= 24) {
            answer[1] = answer[1] % 24;   // остаток часов
        }

        seconds = seconds / 24;

        answer[0] = seconds;

        return answer;
    }

    /**
     * Expects four parts in day, hour, minute, second order. Zero parts are skipped and each
     * printed part starts with a space; when every part is zero, the fallback lookup[19] is
     * returned.
     */
    public static String joinDuration(long[] parts) {
// 0 - день, 1 - час, 2 - минута, 3 - секунда

        String[] units = new String[]{lookup[9], lookup[13], lookup[16], lookup[18]};
        StringBuilder builder = new StringBuilder(100);
        for (int i = 0; i < units.length; i++) {
            if (parts[i] > 0) {
                builder.append(" " + parts[i] + units[i] + pluralSuffix(parts[i]));
            }
        }

        if (builder.length() == 0) {
            builder.append(lookup[19]);
        }

        return builder.toString();
    }

    public static String pluralSuffix(long number) {
        return number == 1 ? "" : "";
    }

    public static String formatMillisDuration(long millisecond) {
        long[] parts = splitMillis(millisecond);
        String seconds = joinDuration(parts);
        return seconds;
    }

    /**
     * formatMillisDuration rounds through roundMillis, while this cast drops the fraction, so
     * 1,999 ms counts as 1 second here.
     */
    public static String formatSeconds(long millisecond) {
        long[] parts = splitDuration((long) (millisecond / 1000f));
        String seconds = joinDuration(parts);
        return seconds;
    }

    /**
     * Rounds the value that Log.toSeconds returns to the nearest whole number.
     */
    public static long roundMillis(long millis) {
        return Math.round(Log.toSeconds(millis));
    }

    public static long[] splitMillis(long millis) {
        long seconds = roundMillis(millis);

        return splitDuration(seconds + 0);
    }

    /**
     * Treats the difference as nanoseconds: whole milliseconds come first, then the remaining
     * nanoseconds as a double; 2,500,000 gives 2 and 500000.0 joined as text.
     */
    public static String elapsedTime(long startTime, long endTime) {
        long elapsedTime = (endTime - startTime);
        int ms = (int) (1e-6 * elapsedTime);
        double tt = elapsedTime - 1e6 * ms;
        return "" + ms + "" + tt;
    }

    public static String timeAgo(long time) {
        Date singOutDate = new Date(currentMillis() - time - 3_600_000L);

        var dateTimeFormat = DateFormat.getTimeInstance();

        return dateTimeFormat.format(singOutDate);
    }

    /**
     * A parse failure is logged with the pattern and the input and yields an empty string; an
     * invalid pattern makes ofPattern throw IllegalArgumentException out of this method.
     */
    public static String convertPattern(String date, String fromPattern, String toPattern) {
        DateTimeFormatter fromFormatter = DateTimeFormatter.ofPattern(fromPattern);
        DateTimeFormatter toFormatter = DateTimeFormatter.ofPattern(toPattern);

        try {
            return toFormatter.format(fromFormatter.parse(date));
        } catch (DateTimeParseException e) {
            Log.logger.error(DateUtils.lookup[0], fromPattern, date);
        }
        return "";
    }

    public static final String PATTERN_DATE;

    public static final String PATTERN_TIME;

    public static final String PATTERN_DATETIME;

    public static final String PATTERN_DATE_SHORT;

    public static final String PATTERN_ZONE;

    public static final String PATTERN_STAMP;

    public static final String PATTERN_MONTH;

    public static final String PATTERN_YEAR;

    public static final String[] PATTERNS;

    /**
     * Not final, so it can change at run time; it starts as lookup[22].
     */
    protected static String defaultPattern;

    private static final String[] lookup;

    static {
        // The strings are stored encrypted in two blocks; after the first chunk of a block each chunk is prefixed by its length.
        String[] strings = new String[25];
        // The first block fills from index 0 and returns the next free index, so the second block
        // continues right after it; each block uses its own mask, 30 and then 17.
        int count = decryptStrings("", 'E', 30, strings, 0);
        decryptStrings("", '\u0010', 17, strings, count);
        lookup = strings;
        PATTERN_MONTH = lookup[17];
        PATTERN_TIME = lookup[6];
        PATTERN_DATE_SHORT = lookup[22];
        PATTERN_DATE = lookup[14];
        PATTERN_ZONE = lookup[2];
        PATTERN_STAMP = lookup[24];
        PATTERN_YEAR = lookup[3];
        PATTERN_DATETIME = lookup[21];
        // Sets the parse order for parseDate(Object), with PATTERN_DATETIME and PATTERN_DATE_SHORT
        // tried first.
        PATTERNS = new String[]{lookup[21], lookup[22], lookup[5], lookup[15], lookup[1]};
        defaultPattern = lookup[22];
    }

    /**
     * XORs each chunk's chars with mask ^ keyAt(pos), and pos restarts at 0 for every chunk. After
     * a chunk, the char at the new offset gives the next chunk's length and is skipped by the
     * offset++ at the top of the loop. Returns the index after the last interned string written.
     */
    private static int decryptStrings(String blob, int firstLength, int mask, String[] out, int index) {
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ (mask ^ keyAt(pos)));
            }
            out[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= blob.length()) {
                return index;
            }
            chunkLength = blob.charAt(offset);
        }
    }

    /**
     * Depends only on pos % 7, so the key cycles every seven chars within a chunk.
     */
    private static int keyAt(int pos) {
        switch (pos % 7) {
            case 0:
                return 14;
            case 1:
                return 53;
            case 2:
                return 15;
            case 3:
                return 96;
            case 4:
                return 72;
            case 5:
                return 72;
            default:
                return 74;
        }
    }

    /** The date written in one pattern, written in the other; the text as it is when it does not parse. */
    public static String reformat(String value, String fromPattern, String toPattern) {
        // Also catches IllegalArgumentException, so an invalid pattern returns the input unchanged
        // as well.
        try {
            return createFormat(toPattern).format(createFormat(fromPattern).parse(value));
        } catch (java.text.ParseException | IllegalArgumentException e) {
            return value;
        }
    }
}
