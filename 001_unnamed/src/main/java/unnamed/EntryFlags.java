package unnamed;

/**
 * Flags of an entry: its image layers (the base image and its sizes, overlays, tiles), its
 * view modes and states, and the tags the entry lists sort by.
 */
public enum EntryFlags {
	NAME,
	IMAGE, THUMBNAIL, MASK, PREVIEW, SCALED, TILE,
	SOURCE, BASE, VERTEX, MULTI, MEDIUM, SMALL, LOOK,
	SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH,
	STANDARD, EXTENDED, ALTERNATE, SPHERICAL_VIEW,
	VISIBLE, EDITABLE, HIDDEN, LOCKED, HIDDEN_LOCKED,
	PRIMARY, SECONDARY, WEIGHTED, FLAG_PRIMARY, FLAG_SECONDARY,
	FIRST_TAG, SECOND_TAG, SOURCE_COUNT;

	/** The size an image layer is stored in. */
	public ImageSize getSize() {
		// Only THUMBNAIL is stored small. Every other flag, PREVIEW and SCALED too, gives the
		// original size.
		return this == THUMBNAIL ? ImageSize.THUMBNAIL : ImageSize.ORIG;
	}

	/**
	 * Whether a view with these flags is shown: VISIBLE and LOCKED are, HIDDEN and HIDDEN_LOCKED
	 * are not; other flags are no view state.
	 */
	public boolean isActive() {
		return this == VISIBLE || this == LOCKED;
	}

	private boolean isViewState() {
		return this == VISIBLE || this == LOCKED || this == HIDDEN || this == HIDDEN_LOCKED;
	}

	/** Whether the view state holds the view locked. */
	public boolean isLocked() {
		return this == LOCKED || this == HIDDEN_LOCKED;
	}

	private static EntryFlags viewState(boolean shown, boolean locked) {
		// The four view states form a grid of shown by locked. For example,
		// HIDDEN_LOCKED.toggled() is viewState(true, true), which is LOCKED.
		return shown ? (locked ? LOCKED : VISIBLE) : (locked ? HIDDEN_LOCKED : HIDDEN);
	}

	/** The view state shown/hidden the other way, keeping the lock. */
	public EntryFlags toggled() {
		// Flags that are not a view state come back unchanged, as they do from withLocked.
		return isViewState() ? viewState(!isActive(), isLocked()) : this;
	}

	/** The view state with the lock set as given, keeping whether it is shown. */
	public EntryFlags withLocked(boolean locked) {
		return isViewState() ? viewState(isActive(), locked) : this;
	}

	/** What the values of a layer are: depths for the vertex layer, grey levels for the mask, else colours. */
	public resource.ColorMode getMode() {
		switch (this) {
			case VERTEX:
				return resource.ColorMode.DEPTH;
			case MASK:
				return resource.ColorMode.GRAY;
			default:
				return resource.ColorMode.COLOR;
		}
	}

	/** The name of the tile of this layer at a column and row: {@code <layer>_<column>_<row>}. */
	public String tileAt(double column, double row) {
		// The casts truncate toward zero: TILE.tileAt(2.9, -0.5) gives "tile_2_0".
		return name().toLowerCase() + "_" + (int) column + "_" + (int) row;
	}

	/** The flags as shown in a spherical view (true) or a flat one (false: the spherical view shows as the standard one). */
	public EntryFlags withFlag(boolean spherical) {
		if (spherical)
			return SPHERICAL_VIEW;
		// Turning flat maps only SPHERICAL_VIEW to STANDARD. Every other flag stays as it is.
		return this == SPHERICAL_VIEW ? STANDARD : this;
	}

	/** Whether the flags show the entry as a panorama (the spherical view). */
	public boolean isPanorama() {
		return this == SPHERICAL_VIEW;
	}

	/** @return the name of the tile of this layer at the stack and slice */
	public String index(int stack, int slice) {
		// Lower-casing in Locale.ROOT gives the same name whatever the default locale. For
		// example, TILE.index(1, 3) is "tile_1_3".
		return name().toLowerCase(java.util.Locale.ROOT) + "_" + stack + "_" + slice;
	}
}
