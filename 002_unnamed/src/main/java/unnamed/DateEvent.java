package unnamed;

import java.util.EventObject;

/** A change of the dated rows of a calendar table's source (see {@link DateListener}); its source is that source. */
public class DateEvent extends EventObject {

	/**
	 * The id is fixed because EventObject is serializable.
	 */
	private static final long serialVersionUID = 1L;

	public DateEvent(Object source) {
		super(source);
	}
}
