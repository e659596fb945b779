package unnamed;

/**
 * A target of the schedule that can be hidden and shown again while the schedule plays (a cell
 * hides it outside the times its events show it).
 */
public interface ToggleTarget {

	/** Hides or shows the target; {@code notify}: tell its listeners. */
	void setHidden(boolean hidden, boolean notify);
}
