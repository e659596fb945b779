package unnamed;

/**
 * What a file dialog lets the user pick.
 */
public enum FileDialogMode {
    OPEN_ONE,
    /**
     * Only this value turns on multiple selection in showDialog.
     */
    OPEN_MULTIPLE
}
