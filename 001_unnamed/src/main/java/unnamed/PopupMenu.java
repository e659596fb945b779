package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A context menu shown over a component: either for an object picked there (an item, a part,
 * a group: the menu's context object) or with a fixed list of menu items (a toolbar's drop-down).
 */
public class PopupMenu {
	private final Component invoker;
	private final Object target;
	private final List<JMenuItem> items = new ArrayList<>();
	private final Point location;
	private Component anchor;

	/** A menu for the object picked at (x, y) in the invoker. */
	public PopupMenu(Component invoker, Object target, int x, int y) {
		this.invoker = invoker;
		this.target = target;
		this.location = new Point(x, y);
	}

	/** A menu of the given items, shown at the location in the invoker. */
	public PopupMenu(Component invoker, List<? extends JMenuItem> items, Point location) {
		this.invoker = invoker;
		this.target = null;
		// The given items are copied into the menu's own list.
		this.items.addAll(items);
		this.location = location;
	}

	/** Shows the menu below the given component instead of at its location. */
	public PopupMenu anchor(Component component) {
		this.anchor = component;
		return this;
	}

	/** The object the menu was opened for. */
	public Object getContextObject() {
		return target;
	}

	/** The owner of the menu's entries, when the menu was opened for one. */
	public ListUtil getOwner() {
		// Null when the target is not a ListUtil.
		return target instanceof ListUtil ? (ListUtil) target : null;
	}

	/** The component the menu is shown over. */
	public Component aD() {
		return invoker;
	}

	public void show() {
		JPopupMenu menu = new JPopupMenu();
		for (JMenuItem item : items) {
			menu.add(item);
		}
		// A menu opened for an object of the plan takes MenuBuilder's entries for its kind
		List<MenuEntry> entries = items.isEmpty() ? entriesForTarget() : null;
		// Null when items were given or nothing matches the target; the menu then holds only the
		// items.
		if (entries != null) {
			for (MenuEntry entry : entries) {
				menu.add(entry.createMenu());
			}
		}
		// An anchored menu opens just below the component's bottom edge at its left; otherwise it
		// opens at the stored point.
		if (anchor != null) {
			menu.show(anchor, 0, anchor.getHeight());
		} else {
			menu.show(invoker, location.x, location.y);
		}
	}

	public void display() {
		show();
	}

	/** The point in the invoker the menu is for: the given point, or where the menu is shown where none is given. */
	public Point getScenePoint(Point point) {
		// A copy of the location, so the caller can change it without moving the menu.
		return point != null ? point : new Point(location);
	}

	// --- The entries MenuBuilder builds for the menu's object (a part, a task bar, a
	// project, a row of the plan); none for other objects
	private List<MenuEntry> entriesForTarget() {
		// An owner of list entries (a shape's menu builder) builds its own
		if (target instanceof ListUtil) {
			// Checked first, so a ListUtil that is also a part builds its own entries.
			return ((ListUtil) target).buildMenuItems(this);
		}
		AppContext2 context = AppContext2.getInstance();
		// With no application context, only ListUtil targets get entries.
		if (context == null) {
			return null;
		}
		// The first matching type wins, so an object of several of these types gets the entries of
		// the earliest check.
		if (target instanceof NamedPart) {
			return MenuBuilder.buildObjectItems(this, context);
		}
		if (target instanceof Cell) {
			return MenuBuilder.buildUnitItems(this, context);
		}
		if (target instanceof Project) {
			return MenuBuilder.buildBuildingItems(this, context);
		}
		if (target instanceof LayoutNode) {
			return MenuBuilder.buildVehicleItems(this, context);
		}
		// Any other target gets no entries, and with no items the menu shows empty.
		return null;
	}

	/**
	 * What a menu script is run with: the menu, the object it was opened on
	 * and the one building its entries, by name ("menu", "target", "builder").
	 */
	public PropertyMap createContext(Object builder) {
		PropertyMap context = new PropertyMap();
		// Scripts read these entries by their names; renaming a key changes what the scripts see.
		context.put("menu", this);
		context.put("target", target);
		context.put("builder", builder);
		return context;
	}
}
