package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formats of the licence files.
 */
public class DateUtil {

    /** The format of the dates written in licence files (day/month/year). */
    public static DateFormat getDateFormat() {
        // A new instance is made per call, since SimpleDateFormat is not safe to share between
        // threads.
        return new SimpleDateFormat("dd/MM/yyyy");
    }
}
