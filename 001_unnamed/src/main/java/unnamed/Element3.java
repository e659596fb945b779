package unnamed;

/**
 * An element of a view's settings (a layer or a filter) that applies within a region of the
 * scene, as seen through a camera. The kinds of element say what they are, how they read as
 * text and whether they are on; a copy is made for another region.
 */
public abstract class Element3 {

	/**
	 * The region never changes. An element for another region is made with createCopy.
	 */
	protected final Scope scope;
	/**
	 * Not final, because copyFrom replaces it.
	 */
	protected Camera camera;

	protected Element3(Scope scope, Camera camera) {
		this.scope = scope;
		this.camera = camera;
	}

	/** The region (a scene node, or the whole scene) the element applies to. */
	public Scope getTarget() {
		return scope;
	}

	/** What the element shows: the node of its region. */
	public Object getContent() {
		// The same object as getTarget.
		return scope;
	}

	public abstract Element3 createCopy(Scope scope);

	/** The element's settings as text; {@code clear} gives them reset. */
	protected abstract String render(boolean clear);

	public abstract String getKind();

	public abstract String getLabel(String language);

	public abstract boolean isEnabled();

	/** Takes over the other element's camera; a subclass takes over its own settings too. */
	protected boolean copyFrom(Element3 element) {
		// Returns false on null, so a subclass can skip its own settings when nothing was copied.
		if (element == null) {
			return false;
		}
		this.camera = element.camera;
		return true;
	}
}
