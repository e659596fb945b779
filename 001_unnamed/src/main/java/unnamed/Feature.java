package unnamed;

/**
 * The features of the program that the licence or a start option switches on. A feature is off
 * until it is switched on.
 */
public enum Feature {
	AutoDetection,
	CLASHES,
	CloudSegmentation,
	DEMOL_EDIT,
	DEMOL_VIEW,
	DebugMode,
	EVAL,
	ExportFormat_STEP,
	ImportAutoload,
	MSCREATOR,
	MSCREATOR_SCAN,
	MY4D_EXTENDED,
	ObjectConstruction,
	PLATINE_DETECTION,
	POCFeatures,
	ProtectedProjectReading,
	RFTAG,
	SMART_ONLY,
	SafeMode,
	Sharing2All,
	TOUCH_SCREEN,
	UHDMode,
	VolumeObjectCreation,
	view3D;

	/**
	 * volatile, so a switch made on one thread is seen by readers on other threads without a lock.
	 */
	private volatile boolean enabled;

	/**
	 * Every state query below reads this one flag, so a constant stays off until it is set here.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isAvailable() {
		return enabled;
	}

	public boolean isAllowed() {
		return enabled;
	}

	public boolean isOn() {
		return enabled;
	}

	public boolean isSupported() {
		return enabled;
	}

	public boolean isIncluded() {
		return enabled;
	}

	public boolean d() {
		return enabled;
	}

	/** The state a report shows for the feature. */
	public boolean getValue() {
		return enabled;
	}

	public String getId() {
		return name();
	}

	public String getName() {
		return name();
	}

	public String getLabel() {
		return name();
	}

	/** Whether at least one of the features is on. */
	public static boolean anyEnabled(Feature... features) {
		// With no features given the loop never runs and the answer is false.
		for (Feature feature : features) {
			if (feature.isEnabled())
				return true;
		}
		return false;
	}

	/** The description of the feature among the messages ({@code Feature.<name>.description}). */
	public String getDescription() {
		// Example: for EVAL the key looked up is "Feature.EVAL.description".
		return Messages.get(Feature.class.getSimpleName() + "." + name() + ".description");
	}
}
