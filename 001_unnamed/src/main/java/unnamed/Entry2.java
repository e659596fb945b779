package unnamed;

import java.util.Calendar;

/**
 * A dated entry: its description and the time span it covers.
 */
public class Entry2 {

	private String description = "";

	/**
	 * Both start at the time the entry is made and are handed out live, to be changed in place.
	 */
	private final Calendar start = Calendar.getInstance();

	private final Calendar end = Calendar.getInstance();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}
}
