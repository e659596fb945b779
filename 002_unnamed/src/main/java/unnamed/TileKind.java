package unnamed;

/**
 * The mode a tile of a viewer is in: the plain mode, moving along, or undoing. As a capability of
 * an item, {@link #DEFAULT} allows undoing and {@link #MOVABLE} allows moving.
 */
public enum TileKind {
	DEFAULT, MOVABLE, UNDO;

	public boolean isMoving() {
		return this == MOVABLE;
	}

	public boolean isUndoing() {
		return this == UNDO;
	}

	/** The mode with moving switched on or off. */
	public TileKind withMove(boolean move) {
		// Switching moving off always gives DEFAULT, even when the mode was UNDO.
		return move ? MOVABLE : DEFAULT;
	}

	/** The mode with undoing switched over: on when it is off, off when it is on. */
	public TileKind withUndo() {
		// Switching undo on from MOVABLE gives UNDO, which drops moving.
		return isUndoing() ? DEFAULT : UNDO;
	}
}
