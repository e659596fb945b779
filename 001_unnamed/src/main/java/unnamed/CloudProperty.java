package unnamed;

/** The attributes of a point cloud layer ({@link PointCloudLayer}) its property table shows. */
public enum CloudProperty implements Action2 {
    /**
     * Renaming or reordering constants changes the name() and ordinal() values they give.
     */
    NUM_POINTS,
    IMPORTED_FILE,
    PREFER_IMPORTED,
    HIDE_SOURCE_POINTS,
    IMPORT,
    CLEAR,
    EXTRACT
}
