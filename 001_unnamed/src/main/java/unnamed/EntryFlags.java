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
	VISIBLE, EDITABLE,
	PRIMARY, SECONDARY, WEIGHTED, FLAG_PRIMARY, FLAG_SECONDARY,
	FIRST_TAG, SECOND_TAG, SOURCE_COUNT
}
