package unnamed;

/**
 * What the settings dialog's colour panel remembers while it is hidden: whether the default colour
 * scheme (rather than grey) was chosen there last; null until a choice was made, the panel then
 * taking the scheme of the viewer shown.
 */
class OverlayState {
	final SettingsDialog2 dialog;
	/**
	 * Boxed so that null can mean no choice made yet. Unboxing it while it is null would throw.
	 */
	Boolean defaultScheme;

	OverlayState(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}
}
