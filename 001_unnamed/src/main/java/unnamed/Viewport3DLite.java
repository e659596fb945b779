package unnamed;

/**
 * The 3D view of the shape editor window (MainFrame6): a {@link Viewport3D} in the window's view tabs,
 * made as the detail window makes its {@link DetailWindow}; when the program's items change it is
 * redrawn.
 */
public class Viewport3DLite extends Viewport3D implements ItemChangeListener {

	private final MainFrame6 owner;

	public Viewport3DLite(MainFrame6 owner, Application2 app, ViewMode mode, boolean useCameraID, String id) {
		super(app, mode, useCameraID, id);
		this.owner = owner;
	}

	/** Items changed: the view is redrawn, and the shape outline of its window shown again. */
	@Override
	public void itemsChanged(ChangeEvent3 event) {
		// Either may be missing, with no owner or a window without an outline; the view is redrawn
		// anyway.
		if (owner != null && owner.outline != null) {
			owner.outline.reload();
		}
		refresh();
	}
}
