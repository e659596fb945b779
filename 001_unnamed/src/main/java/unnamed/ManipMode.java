package unnamed;

/** What the manipulator handles do to the picked object: nothing yet, move it, or turn it. */
public enum ManipMode {
	DEFAULT,
	TRANSLATE,
	ROTATE
}
