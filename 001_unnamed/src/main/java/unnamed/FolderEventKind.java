package unnamed;

/**
 * What happened to the items of a folder.
 */
public enum FolderEventKind {
	/**
	 * Removing one group and removing several are separate kinds.
	 */
	ITEM_DELETED,
	MATRIX_MODIFIED,
	GROUP_REMOVED,
	GROUPS_REMOVED
}
