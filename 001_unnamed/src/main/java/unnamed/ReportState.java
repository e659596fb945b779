/*
 * Mutable public report settings. reset() restores the same defaults the field initializers set
 * (503, 1 and 0), so a reset instance matches a new one.
 */
package unnamed;

import java.util.ArrayList;

public class ReportState implements Resettable {

	public ArrayList<Region2> entries = null;

	public Project filter = null;

	public TaskBar sorter = null;

	public Element5 tracker = null;

	public int capacity = 503;

	public int mode=   1;

	public int offset = 0;

	/**
	 * Resets all fields except entries and tracker.
	 */
	@Override
	public   void reset() {
		this.filter      =
				null;
		this.sorter
				= null;
		capacity = 503; mode =
				1;
		offset   = 0;
			}
	}
