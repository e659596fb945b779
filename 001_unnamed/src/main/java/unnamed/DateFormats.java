package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormats {

    public static String formatTimestamp(String format) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis()));
    }


    /** Today's date, in the medium date format of the user's locale. */
    public static String currentDate() {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(new Date());
    }

}
