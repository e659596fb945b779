package unnamed;

/** Something in the scene that the user can act on: a node or a document of the scene tree. */
public interface Actor extends SceneItem {

	/** Whether it can be picked at all. */
	boolean isSelectable();

	/** Whether it is drawn as a solid (filled) body. */
	boolean isSolid();

	/**
	 * Whether it is shown in the entry's scope.
	 *
	 * @param inScope whether it must lie in the entry's scope
	 * @param drawn   whether it must be drawn (filled, stroked or outlined)
	 */
	boolean isVisibleTo(Context2 context, boolean inScope, boolean drawn);

	/** The kind of item this is (shown in the type column of item tables). */
	default ActorType getType() {
		// A new ActorType on each call, named after the runtime class.
		return new ActorType(getClass());
	}

	/** The item's value in the column, null when it has none. */
	Object getValue(Action2 column);

	/** The name it is shown under. */
	String getLabel();

	/**
	 * Adds its line to a report's tree (and those of what it holds, one level deeper): the label
	 * and the index of its colour in the colour list, where a colour not yet listed is added.
	 */
	void appendLines(java.util.List<String> lines, int depth, Actor root, java.util.List<java.awt.Color> colors, geometry.RotationMatrix rotMat);

	/** Adds its line to a report's tree (and those of what it holds, one level deeper): the label, the unit and the arrows flag. */
	void appendLines(java.util.List<String> lines, int depth, Actor root, geometry.RotationMatrix rotMat, String unit, boolean arrows);

	/** The system it was made on: the one the program runs on. */
	default String getOsName() {
		// A property of the running Java runtime, read at each call.
		return System.getProperty("os.name");
	}

	/** The version of the system it was made on. */
	default String getOsVersion() {
		return System.getProperty("os.version");
	}

	/** When work on it started; null where that is not known. */
	default java.util.Date getStartDate() {
		return null;
	}

	/** When work on it ended; null where that is not known. */
	default java.util.Date getEndDate() {
		return null;
	}

	// Where it is shown (each flag set with whether the change is announced)
	// and its extent, for the context menu's show/hide/isolate/locate entries.
	/** Shows or hides it in the 3D view. */
	void d(boolean shown, boolean notify);

	/** Shows or hides it in the top view. */
	void e(boolean shown, boolean notify);

	/** Shows or hides it in the point-of-view views. */
	void f(boolean shown, boolean notify);

	/** Shows or hides it in every view. */
	default void g(boolean shown, boolean notify) {
		// Order: 3D view, top view, then point-of-view views; with notify each announces its own
		// change.
		d(shown, notify);
		e(shown, notify);
		f(shown, notify);
	}

	/** Its extent; an empty box where it has none. */
	default BoundingBox E() {
		// A fresh empty box on each call.
		return new BoundingBox();
	}

	/** Makes it the program's current item (the one the tools act on). */
	default void dN() {
		AppContext3 context = AppContext3.getInstance();
		// Without a current context nothing is selected.
		if (context != null) {
			context.select(this);
		}
	}

	// What the group browser's menu asks of its elements.
	/** Whether it may not be changed. */
	boolean isLocked();

	/** Whether it is shown folded: a plain item holds nothing to unfold. */
	default boolean isCollapsed() {
		return false;
	}

	/** How many documents of the kind it holds (itself included): a plain item holds none. */
	default int countKind(ElementKind kind) {
		return 0;
	}

	// Where it is held: a selection made from an item held in a document is that document.

	/** The document that holds it; null where it stands on its own. */
	default Actor getContainer() {
		return null;
	}

	/** Whether it is held in a document (see {@link #getContainer()}). */
	default boolean isNested() {
		// Follows getContainer, so an implementation that overrides only getContainer gets this
		// right.
		return getContainer() != null;
	}

	/** The view it is edited in; null where it has no view of its own (a selection is then made from it at any time). */
	default AudioSource getDialog() {
		return null;
	}

	/** Whether the handles may step it in the mode: a locked item is not moved. */
	default boolean accepts(ManipMode mode, Object device) {
		// The DEFAULT mode never accepts; the device is not looked at.
		return mode != ManipMode.DEFAULT && !isLocked();
	}

	/** Shows the actor in every view (its menu item's action). */
	default void show() {
		// The change is announced in every view.
		g(true, true);
	}
}
