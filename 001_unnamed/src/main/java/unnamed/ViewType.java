package unnamed;

/**
 * The kind of view a painter, menu entry or handle is shown in.
 */
public enum ViewType {
    UNKNOWN,
    ALL,
    VIEW3D,
    TOP_VIEW,
    POV,
    EXPLORE,
    GROUP_BROWSER
}
