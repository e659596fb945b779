package scan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import unnamed.Action2;
import unnamed.Actor;
import unnamed.Context2;
import unnamed.EntryCloser;
import unnamed.Filter2;
import unnamed.NodeMode;

/**
 * A scan station as the station browser's table (SearchableTreeTable) shows it: a scanner position
 * with its entries (the scans and images taken there), its labels and filter, opened in the views as
 * a whole scan (SCAN) or one image (UHD). Not the route browser's {@code unnamed.Station} of the same
 * simple name; an {@link Actor} of the scene, so a selection can be made from it (SelectionState).
 */
public class Station implements Actor {

	/** How the station opens the entry the table's menu picks (SCAN: the whole scan, UHD: one image). */
	public NodeMode mode;

	private final String name;
	private boolean favorite;
	private String targetName = "";
	private final List<EntryCloser> entries = new ArrayList<>();
	private final List<String> filterNames = new ArrayList<>();
	private Filter2 filter;
	private String searchText = "";
	private String selectedName = "";
	private int selectedIndex;
	private boolean shown3D = true;
	private boolean shownMap = true;
	private boolean shownPov = true;

	public Station(String name) {
		// A null name is kept as "", so getName and getLabel never return null.
		this.name = name != null ? name : "";
	}

	/** Whether the station is one of the user's favourites. */
	public boolean isFavorite() {
		return favorite;
	}

	/** The name of the entry the station is aimed at; "" where none. */
	public String getTargetName() {
		return targetName;
	}

	/** The station's entries (images, scans), in order. */
	public List<EntryCloser> getEntries() {
		return entries;
	}

	/** The labels of the station's filters. */
	public List<String> getFilterNames() {
		return filterNames;
	}

	/** The filter the station's entries are found through; null where it has none. */
	public Filter2 getFilter() {
		return filter;
	}

	/** The text the table searches the station for: the last one it filtered by. */
	public String getSearchText() {
		return searchText;
	}

	/** Takes the text the table searches for (the flags as the table gives them). */
	public void filter(String text, boolean first, boolean second) {
		// Only the text is kept, and null becomes "".
		this.searchText = text != null ? text : "";
	}

	/** The label selected on the station (the table's label menu); "" while none is. */
	public String getSelectedName() {
		return selectedName;
	}

	public void select(String label) {
		// A null label is kept as "", which getIcon reads as nothing selected.
		this.selectedName = label != null ? label : "";
	}

	/** The index of the entry shown; the table sets it back to the first. */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	/**
	 * The station's marker for a menu line: a round mark {@code level} times 6 pixels wide, filled
	 * while a label is selected on the station.
	 */
	public Icon getIcon(byte level) {
		// A level below 1 counts as 1, so the mark is at least 6 pixels wide. For example, level 3
		// gives 18 pixels.
		final int size = Math.max(1, level) * 6;
		// Read once, when the icon is made. Selecting a label later does not change an icon
		// already handed out.
		final boolean filled = !selectedName.isEmpty();
		return new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(Color.DARK_GRAY);
				if (filled) {
					// Both size and fill use size - 1 because drawOval covers width + 1 pixels.
					// The mark then stays inside the size-by-size square.
					g.fillOval(x, y, size - 1, size - 1);
				} else {
					g.drawOval(x, y, size - 1, size - 1);
				}
			}

			@Override
			public int getIconWidth() {
				return size;
			}

			@Override
			public int getIconHeight() {
				return size;
			}
		};
	}

	// Actor: a station is picked and shown as a marker in the views.

	@Override
	public String getName() {
		return name;
	}

	/** A station is labelled with its name. */
	@Override
	public String getLabel() {
		return name;
	}

	/** It can be picked while it is shown in a view. */
	@Override
	public boolean isSelectable() {
		// A station hidden in all three views cannot be picked.
		return shown3D || shownMap || shownPov;
	}

	/** A station is a marker, never a solid body. */
	@Override
	public boolean isSolid() {
		return false;
	}

	@Override
	public boolean isVisibleTo(Context2 context, boolean inScope, boolean drawn) {
		// When the scope is asked for, a null context hides the station.
		if (inScope && (context == null || !context.isInScope(this))) {
			return false;
		}
		// Only the 3D and map flags count for drawing. The third flag counts only for
		// isSelectable.
		return !drawn || shown3D || shownMap;
	}

	/** Its value in the name column (its name); it has none in the others. */
	@Override
	public Object getValue(Action2 column) {
		// The column is matched by its text, ignoring case.
		return column != null && "name".equalsIgnoreCase(column.toString()) ? name : null;
	}

	@Override
	public void appendLines(List<String> lines, int depth, Actor root, List<Color> colors,
			geometry.RotationMatrix rotMat) {
		// There is one tab a level of depth, so depth 2 gives two tabs before the label.
		lines.add("\t".repeat(depth) + getLabel());
	}

	@Override
	public void appendLines(List<String> lines, int depth, Actor root, geometry.RotationMatrix rotMat, String unit,
			boolean arrows) {
		// The label, unit and arrow flag are written tab-separated on one line.
		lines.add("\t".repeat(depth) + getLabel() + "\t" + unit + "\t" + arrows);
	}

	@Override
	public void d(boolean shown, boolean notify) {
		// This sets the flag that isSelectable and isVisibleTo read.
		shown3D = shown;
	}

	@Override
	public void e(boolean shown, boolean notify) {
		// This sets the flag that isSelectable and isVisibleTo read.
		shownMap = shown;
	}

	@Override
	public void f(boolean shown, boolean notify) {
		// This sets the flag that only isSelectable reads.
		shownPov = shown;
	}

	/** A station is locked while the program runs locked (no stations are localised then). */
	@Override
	public boolean isLocked() {
		// Read on every call, so it follows the program's current state.
		return unnamed.App.isRestricted();
	}
}
