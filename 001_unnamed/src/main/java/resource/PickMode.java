package resource;

/** How exactly a view picks what lies under the pointer: precisely (a tolerance of a few pixels). */
public enum PickMode {
	PICK_PRECISE
}
