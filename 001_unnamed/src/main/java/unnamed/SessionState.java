/*
 * Public session fields shared by reference. reset() restores the initializer defaults of capacity
 * 503, mode 1 and offset 0, so a reset instance matches a new one.
 */
package unnamed;

import java.util.ArrayList;

public class SessionState implements Resettable {

	public ArrayList<Event4> items = null;

	public DayMarker  model = null;

	public Upgrade settings = null;

	public LayoutNode options = null;

	public int capacity = 503;

	public int mode=1;

	public int offset=0;

	/**
	 * Resets all fields except options.
	 */
	@Override
	public void reset() {
		this.items = null;
		this.model = null;
		this.settings = null;
		capacity = 503; mode=1;offset=0;
	}

}
