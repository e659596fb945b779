package unnamed;

import java.util.Calendar;

public interface DateRange {
    /**
     * Gets the start date as a Calendar
     * @return start date Calendar.
     */
    Calendar getStartDate();

    /**
     * Gets the end date as a Calendar
     * @return end date Calendar.
     */
    Calendar getEndDate();

    /**
     * @return duration
     */
    long getDuration();

    /**
     * Label based on the start date.
     * @return start date label.
     */
    String getStartLabel();

    /**
     * Label based on the end date.
     * @return end date label.
     */
    String getEndLabel();


}
