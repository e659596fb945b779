package unnamed;

/**
 * How the camera is driven while rendering a view or a sequence.
 */
public enum CameraMode {
    NOP,
    /**
     * Only in this mode does focusOn, asked for a pivot, make the target the turning point.
     */
    LOOKAT,
    VIEW3D,
    Sequenceur_Camera
}
