package unnamed;

/** Where a 3D view's camera is put to start with (Viewer3D): above the point looked at, looking down. */
public enum ViewPreset {
	BIRDS_EYE
}
