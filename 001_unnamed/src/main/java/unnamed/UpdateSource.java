package unnamed;

/**
 * Where a change of a settings value came from: a spinner or slider, a preset combo box,
 * or the program itself; the settings panels update the other controls from it.
 */
public enum UpdateSource {
	SpinnerUpdate,
	ComboUpdate,
	GUIUpdate
}
