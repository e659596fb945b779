package unnamed;

/**
 * The kind of an item of the scene: shapes are made for a kind, imported entries are grouped by it and
 * the frames of imported models carry one.
 */
public enum Kind2 {
	POINT,
	LINE,
	ARC,
	SHAPE,
	MODEL
}
