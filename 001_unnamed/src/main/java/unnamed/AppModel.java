package unnamed;

/**
 * How the handles of a selected object act: not at all (the default), moving it, or
 * turning it.
 */
public enum AppModel {
	/**
	 * This is the default: the handles neither move nor turn the selected object.
	 */
	DEFAULT,
	TRANSLATE,
	ROTATE
}
