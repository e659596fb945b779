package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormats {

    public static String formatTimestamp(String format) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis()));
    }

}
