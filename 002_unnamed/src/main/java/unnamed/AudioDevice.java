package unnamed;

import javax.swing.JPanel;

import org.jogamp.java3d.BranchGroup;

/**
 * A view panel of the scene as the windows of this part hold it (the capture, navigation and
 * record views); its panels are added to split panes and docks like any component.
 */
public class AudioDevice extends JPanel {

	/** Whether the views wait for the display's refresh (the quality settings start from it for vsync). */
	public static boolean enabled = true;

	/** The name the view is offered by for a recording: its component name. */
	public String getDeviceName() {
		return getName();
	}

	/** The pick under the pointer in this view (the twin of a scene entry's property node); null while nothing is picked. */
	private PickInfo pickInfo;

	public PickInfo getPickInfo() {
		return pickInfo;
	}

	/** The object the pick in this view fell on; null while none. */
	private MapView picked;

	/** Whether the pick in this view fell on that object (the twin of a scene entry's isInScope). */
	public boolean hasPicked(MapView view) {
		// Compared by identity. A null view never matches, even while nothing is picked.
		return view != null && view == picked;
	}

	/** The 3D scene the view shows; made once. */
	private SceneView view;

	public SceneView getView() {
		if (view == null) {
			view = new SceneView();
		}
		return view;
	}

	/** The 3D scene of a view: its root group, which the edit tools add their handles to and take them out of. */
	public static class SceneView {
		private final BranchGroup root = new BranchGroup();

		SceneView() {
			// Capabilities have to be set before the root goes live. Without them, the
			// removeAllChildren and addChild calls in setBranches would throw once the scene is
			// shown.
			root.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
			root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
			root.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		}

		public BranchGroup getRoot() {
			return root;
		}

		/**
		 * The plane the view looks at, from the camera's view transform (looking down
		 * -z): its viewing direction into {@code normal}, its eye into {@code point}, its up axis into {@code up}
		 * (each may be null), as the twin's Capturable.getViewVectors.
		 */
		public void getPlane(geom.Vector3 normal, geom.Point3 point, geom.Vector3 up, CameraSolver solver) {
			// The camera looks down -z, so the viewing direction is the negated third column, the
			// eye is the translation column and up is the second column. The eye is narrowed to
			// float.
			geometry.Transform t = solver.getViewTransform(false);
			if (normal != null) {
				normal.set(-t.m02, -t.m12, -t.m22);
			}
			if (point != null) {
				point.set((float) t.m03, (float) t.m13, (float) t.m23);
			}
			if (up != null) {
				up.set(t.m01, t.m11, t.m21);
			}
		}

		/**
		 * Shows the branches (and nothing else) in the scene, placed by the transform
		 * (none: as they are). A branch still hanging in another scene is taken out of it first.
		 */
		public void setBranches(java.util.Collection<BranchGroup> branches, geom.Transform transform) {
			// Every branch shown before is dropped; only the branches handed in remain.
			root.removeAllChildren();
			org.jogamp.java3d.Transform3D placement = new org.jogamp.java3d.Transform3D();
			if (transform != null) {
				// Without a transform the placement stays the identity.
				placement.set(transform);
			}
			org.jogamp.java3d.TransformGroup group = new org.jogamp.java3d.TransformGroup(placement);
			for (BranchGroup branch : branches) {
				// A node that already has a parent cannot be added again, so each branch is taken
				// out of its old scene first.
				if (branch.getParent() != null) {
					branch.detach();
				}
				group.addChild(branch);
			}
			// Only a BranchGroup can be added to a live group, so the transform group is wrapped
			// in one. ALLOW_DETACH lets the next call take the holder out of a live root.
			BranchGroup holder = new BranchGroup();
			holder.setCapability(BranchGroup.ALLOW_DETACH);
			holder.addChild(group);
			root.addChild(holder);
		}
	}

	// The view as the scan dialog's viewer

	/** The viewer of the view: the view itself (as {@link #getCanvas()}). */
	public AudioDevice getViewer() {
		return this;
	}

	/** Whether the view draws (its dialog is shown); drawn again when it starts. */
	private boolean viewerActive = true;

	public void setViewerActive(boolean active) {
		viewerActive = active;
		if (active) {
			repaint();
		}
	}

	/** The mode the view is opened in (automatic, manual or ESON). */
	private ViewMode viewMode = ViewMode.AUTOMATIC;

	public void setViewMode(ViewMode mode) {
		viewMode = mode;
		repaint();
	}

	/**
	 * Turns the view to the box: centred on the box's centre, looking from the direction. {@code smooth} is not
	 * used: the views of this build move at once.
	 */
	public void focusOn(BoundingBox box, ViewDirection direction, boolean smooth) {
		// For an invalid box the view is left as it was.
		if (!BoundingBox.isValid(box)) {
			return;
		}
		geometry.Vector34 c = box.getCenter();
		getSettings().setCenter(new geom.Point4(c.x, c.y, c.z));
		setViewDirection(direction != null ? direction : ViewDirection.FRONT);
	}

	/** The display mode named by the text; DEFAULT where it names none. */
	public static DisplayMode parseDisplayMode(String text) {
		for (DisplayMode mode : DisplayMode.values()) {
			// Case is ignored. A null text matches no mode and gives DEFAULT.
			if (mode.name().equalsIgnoreCase(text)) {
				return mode;
			}
		}
		return DisplayMode.DEFAULT;
	}

	/** False when what the view shows is out of date: it is drawn again. */
	private boolean valid = true;

	public void setValid(boolean valid) {
		this.valid = valid;
		// Only marking the view invalid draws it again; marking it valid does not.
		if (!valid) {
			repaint();
		}
	}

	/** The bus the view's editor events go to: the program's. */
	public EventBus getDispatcher() {
		return EventBus.getInstance();
	}

	// The view as a page its navigation panel shows
	// (the 001 twin is AudioSource as ControlPanel's container).

	/** The owner (user) of the page: the program's setting "user", empty where none is set. */
	public String getOwnerName() {
		AppContext2 context = AppContext2.getInstance();
		// Without a context the result is empty, the same as when "user" is unset.
		return context == null ? "" : context.getProperties().getString("user", "");
	}

	/** The canvas the view draws on: the view itself. */
	public AudioDevice getCanvas() {
		return this;
	}

	/** The canvas's view state (the point it is centred on). */
	private final nav.Settings3 canvasSettings = new nav.Settings3();

	public nav.Settings3 getSettings() {
		return canvasSettings;
	}

	/** What a click in the view does; the pointer goes back to the normal one in DEFAULT. */
	private Helper pointerMode = Helper.DEFAULT;

	public void setMode(Helper mode) {
		pointerMode = mode;
		// Other modes leave the cursor as it is.
		if (mode == Helper.DEFAULT) {
			setCursor(java.awt.Cursor.getDefaultCursor());
		}
	}

	/** Gives the view the size (its preferred size, then laid out again). */
	public void setDimensions(int width, int height) {
		setPreferredSize(new java.awt.Dimension(width, height));
		revalidate();
	}

	/** Marks the view as changed (true): it is drawn again. */
	public void setChanged(boolean changed) {
		setValid(!changed);
	}

	/** The navigation panel the view is shown in; null where it is in none. */
	public NavigationPanel getNavigationPanel() {
		// The nearest enclosing NavigationPanel.
		return (NavigationPanel) javax.swing.SwingUtilities.getAncestorOfClass(NavigationPanel.class, this);
	}

	/**
	 * Where the view's pointer rays start: the session's view (its camera), whose
	 * {@link CameraSolver#getPoint(Document2)} is the viewpoint; null while the session has none.
	 */
	public CameraSolver getSource() {
		return ActiveSession.getSolver();
	}

	/**
	 * What lies under the given point of the view: the view has no canvas of its own
	 * to cast a ray through, so it is the pick the view holds (the pick under the pointer), as a feature at the
	 * point it hit; null while nothing is picked.
	 */
	public scene.Feature pick(int x, int y, CacheSizer maxDist, boolean useGhosts, boolean pointFilter, int precision,
			boolean worldFrame) {
		Hit hit = pickInfo != null ? pickInfo.getHit() : null;
		// A hit without a point counts as nothing picked.
		if (hit == null || hit.getPoint() == null) {
			return null;
		}
		return new scene.Feature(hit.getPoint(), (scene.Feature.Marker) null);
	}

	// What the view's toolbar reads and sets: the 001 twin is AudioSource's
	// (setViewDirection, resetView, previous/nextStation, getEntryCloser, get/setProjection, stations and point cloud shown).

	/** The side the view looks at its centre from. */
	private ViewDirection viewDirection = ViewDirection.FRONT;

	/** Turns the view to look at its centre from the given side; its listeners are told ("viewDirection"). */
	public void setViewDirection(ViewDirection direction) {
		ViewDirection old = viewDirection;
		viewDirection = direction;
		// Listeners hear nothing when the side stays the same, but the view is still drawn again.
		firePropertyChange("viewDirection", old, direction);
		repaint();
	}

	/** Puts the view back as a new view has it: seen from the front, with perspective. */
	public void resetView() {
		getSettings().setCenter(null);
		setViewDirection(ViewDirection.FRONT);
		setProjection(Projection2.PERSPECTIVE);
	}

	/** The index of the station the view was last moved to (-1: none yet). */
	private int stationIndex = -1;

	/** Moves the view to the next station of the project (the first after the last). */
	public void selectNextStation() {
		goToStation(1);
	}

	/** Moves the view to the previous station of the project (the last after the first). */
	public void selectPreviousStation() {
		goToStation(-1);
	}

	private void goToStation(int step) {
		// Foreign stations count only while the bus shows them. The list is read anew on each
		// step, so the index wraps within its current size.
		java.util.List<view.Actor> stations = App.getInstance().getStations(EventBus.getInstance().isForeignStationsVisible());
		if (stations.isEmpty()) {
			return;
		}
		// floorMod wraps both ways. For example, with 5 stations index 4 plus 1 gives 0, and index
		// 0 minus 1 gives 4.
		stationIndex = Math.floorMod(stationIndex + step, stations.size());
		geometry.Vector34 p = stations.get(stationIndex).getPosition();
		getSettings().setCenter(new geom.Point4(p.x, p.y, p.z));
		repaint();
	}

	/** The entry the view shows: the one its camera (the session's) looks at; null while there is none. */
	public HitFlags getHitFlags() {
		CameraSolver solver = getSource();
		// Null when the session has no solver.
		return solver != null ? solver.getView() : null;
	}

	/** How the view projects the scene on screen. */
	private Projection2 projection = Projection2.PERSPECTIVE;

	public Projection2 getProjection() {
		return projection;
	}

	public void setProjection(Projection2 projection) {
		this.projection = projection;
		repaint();
	}

	private boolean stationsVisible = true;

	public boolean isStationsVisible() {
		return stationsVisible;
	}

	/** Shows or hides the stations in the view; {@code notify} tells the view's listeners ("stationsVisible"). */
	public void setStationsVisible(boolean visible, boolean notify) {
		boolean old = stationsVisible;
		stationsVisible = visible;
		// The view is drawn again whether or not the listeners are told.
		if (notify) {
			firePropertyChange("stationsVisible", old, visible);
		}
		repaint();
	}

	private boolean pointCloudVisible = true;

	public boolean isPointCloudVisible() {
		return pointCloudVisible;
	}

	/** Shows or hides the point cloud in the view (the program sets it for the views of a type: EventBus). */
	public void setPointCloudVisible(boolean visible) {
		pointCloudVisible = visible;
		repaint();
	}
}
