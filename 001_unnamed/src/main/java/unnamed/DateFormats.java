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

}
