package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * What the user points at and has picked while a time chart paints: the last mouse event
 * (its id and click count), the cell under the mouse, the selected cell and regions, and the
 * selected items. The selection made last is the current one.
 */
public class Selection {
	/**
	 * Null until the first Selection is constructed.
	 */
	private static Selection current;

	public int eventId;
	public int clickCount;
	public Object hovered;
	public Object selected;
	public Set<?> regions;
	private final List<Object> items = new ArrayList<>();

	public Selection() {
		// Constructing any Selection makes it the current one.
		current = this;
	}

	public static Selection current() {
		return current;
	}

	public List<Object> getItems() {
		// The live list; callers add and remove items in it directly.
		return items;
	}
}
