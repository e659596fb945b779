package unnamed;

/**
 * How a panel turns its view with the mouse: smoothly while the mouse moves, or by hand steps.
 */
public enum RotationMode {
	SMOOTH,
	MANUAL
}
