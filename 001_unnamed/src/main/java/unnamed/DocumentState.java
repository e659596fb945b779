package unnamed;

/**
 * Where a shared document stands for the user who looks at it: waiting, refused or validated,
 * seen from the side that sent it (IN...) or the side that receives it (OUT...), and how a
 * save of it ended (written, cancelled, removed); without a share state, whether the local copy
 * is current (OK), wants an update (NEEDUPDATE) or failed (ERROR).
 */
public enum DocumentState {
	NONE,
	OK,
	NEEDUPDATE,
	ERROR,
	/**
	 * The three ways a save of the document can end: written, cancelled or removed.
	 */
	FILEOK,
	CANCELED,
	REMOVED,
	INPENDING,
	OUTPENDING,
	INREFUSED,
	OUTREFUSED,
	INVALIDATED,
	OUTVALIDATED
}
