package unnamed;

/** The ways a view can render its entry: from the scan, in UHD, or both (each switched on by the application). */
public enum RenderMode {
	/**
	 * SCANUHD stands for both modes together, not for a third source.
	 */
	SCAN, UHD, SCANUHD
}
