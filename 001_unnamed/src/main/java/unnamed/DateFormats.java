package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormats {

    public static String formatTimestamp(String format) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis()));
    }

    /** The date written in the given {@link SimpleDateFormat} pattern. */
    public static String format(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }


    /** Today's date, in the medium date format of the user's locale. */
    public static String currentDate() {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(new Date());
    }


    /** The time passed since {@code startMillis}, as {@link DateUtils#formatMillisDuration} writes it. */
    public static String formatElapsed(long startMillis) {
        return DateUtils.formatMillisDuration(System.currentTimeMillis() - startMillis);
    }

    /** The time passed since {@code startMillis} (PointCloudLoader's status line), as {@link #formatElapsed}. */
    public static String format(long startMillis) {
        return formatElapsed(startMillis);
    }
}
