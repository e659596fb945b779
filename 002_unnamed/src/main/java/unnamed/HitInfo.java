package unnamed;

/**
 * The element of a shape under the cursor: its kind (vertex, edge, face), its index among the
 * shape's elements of that kind (-1 when none) and where it was picked.
 */
public class HitInfo {

	public final ElementKind kind;
	/**
	 * -1 when no element of the kind is hit, so check it before indexing.
	 */
	public final int index;
	public final HitSource source;

	public HitInfo(ElementKind kind, int index, HitSource source) {
		this.kind = kind;
		this.index = index;
		this.source = source;
	}
}
