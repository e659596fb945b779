package unnamed;

import java.util.Calendar;

/**
 * A dated note: its text and the time span it covers.
 */
public class Record4 {

	private String text = "";

	/**
	 * Both start at the time of construction; the getters hand out these same objects, so changing
	 * them changes the note.
	 */
	private final Calendar start = Calendar.getInstance();

	private final Calendar end = Calendar.getInstance();

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}
}
