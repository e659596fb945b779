package unnamed;

/** What part of a shape a pick found. */
public enum PickType
{
	/**
	 * The part of the shape that was hit: a vertex, an edge or a face.
	 */
	VERTEX,
	EDGE,
	FACE
}
