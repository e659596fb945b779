package unnamed;

/**
 * The 3D view of the detail window (MainFrame2): a {@link Viewport3D} beside the window's table
 * that shows the window's selected items; when the program's items change it shows them again.
 */
public class DetailWindow extends Viewport3D implements ItemChangeListener {

	private final MainFrame2 owner;

	public DetailWindow(MainFrame2 owner, Application2 app, ViewMode mode, boolean useCameraID, String id) {
		super(app, mode, useCameraID, id);
		this.owner = owner;
	}

	/** Items changed: the window's selection is shown again and the view redrawn. */
	@Override
	public void itemsChanged(ChangeEvent3 event) {
		// Without an owner only the view is redrawn.
		if (owner != null) {
			owner.updateSelection(false);
		}
		refresh();
	}
}
