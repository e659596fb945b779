package unnamed;

/**
 * The features of the program that can be switched on. A licensed feature (an edition or an
 * option of the licence) is available only when the licence grants it; nothing here grants
 * one, so it stays unavailable and cannot be switched on. A run switch (safe mode, debug
 * mode, touch screen...) is always available and is switched on from the command line or
 * by the user.
 */
public enum AppFlags {
	/**
	 * True marks a licensed feature, which nothing here grants, so it can never be switched on.
	 */
	EVAL(true),
	SMART_ONLY(true),
	MSCREATOR(true),
	MY4D_EXTENDED(true),
	PLATINE_DETECTION(true),
	RFTAG(true),
	CloudSegmentation(true),
	VolumeObjectCreation(true),
	ObjectConstruction(true),
	AutoDetection(true),
	DEMOL_EDIT(true),
	DEMOL_VIEW(true),
	ExportFormat_STEP(true),
	ProtectedProjectReading(true),
	POCFeatures(true),
	SafeMode(false),
	DebugMode(false),
	TOUCH_SCREEN(false),
	ImportAutoload(false),
	view3D(false);

	private final boolean licensed;
	/**
	 * Kept on the shared constant, so switching a flag changes it for the whole run.
	 */
	private boolean enabled;

	AppFlags(boolean licensed) {
		this.licensed = licensed;
	}

	/** A run switch is always available; a licensed feature is not, as no licence grants it. */
	public boolean isAvailable() {
		return !licensed;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSet() {
		return isEnabled();
	}

	public boolean isActive() {
		return isEnabled();
	}

	/** Switches the feature on or off; a feature that is not available stays off. */
	public void setEnabled(boolean enabled) {
		// Asking to switch on a feature that is not available leaves it off, so isEnabled never
		// reports a licensed feature.
		this.enabled = enabled && isAvailable();
	}

	public String getLabel() {
		return name();
	}

	public String getDisplayName() {
		// The message key is the class name and the constant, as in "AppFlags.SafeMode"; the
		// description adds ".description" to that key.
		return Messages.get(AppFlags.class.getSimpleName() + "." + name());
	}

	public String getDescription() {
		return Messages.get(AppFlags.class.getSimpleName() + "." + name() + ".description");
	}

	/**
	 * With no flags given, the answer is false.
	 */
	public static boolean anySet(AppFlags... flags) {
		for (AppFlags flag : flags) {
			if (flag.isSet()) {
				return true;
			}
		}
		return false;
	}

	public static boolean anyEnabled(AppFlags... flags) {
		for (AppFlags flag : flags) {
			if (flag.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsAny(AppFlags... flags) {
		return anyEnabled(flags);
	}
}
