package unnamed;

import javax.swing.JPanel;

/** A view panel of the scene (3D, map or point-of-view), the base of the program's views. */
public class AudioSource extends JPanel {
	public static boolean debug;
	public static boolean debugEnabled;

	protected final Application2 application;
	private final boolean grayscale;
	private final boolean useCameraId;
	private final ViewType viewType;

	/**
	 * @param grayscale   whether the view shows its images in gray
	 * @param useCameraId whether the view names its camera by the camera's id
	 */
	public AudioSource(Application2 application, boolean grayscale, boolean useCameraId, ViewType viewType) {
		this.application = application;
		this.grayscale = grayscale;
		this.useCameraId = useCameraId;
		this.viewType = viewType;
		mainCanvas.setViewType(viewType);
		if (!java.awt.GraphicsEnvironment.isHeadless()) {
			setDropTarget(new java.awt.dnd.DropTarget(this, new java.awt.dnd.DropTargetAdapter() {
				@Override
				public void drop(java.awt.dnd.DropTargetDropEvent event) {
					event.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY_OR_MOVE);
					event.dropComplete(handleDrop(event));
				}
			}));
		}
	}

	public Application2 getApplication() {
		return application;
	}

	public boolean isGrayscale() {
		return grayscale;
	}

	public ViewType getViewType() {
		return viewType;
	}

	/** Lays the view out again and redraws it. */
	public void refresh() {
		revalidate();
		repaint();
	}

	private int sampleCount = 1;
	private boolean upToDate = true;

	/** Sets the number of samples the view renders each pixel with. */
	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	/** Whether what the view shows was made with its current settings; a view no longer up to date is drawn again. */
	public void setUpToDate(boolean upToDate) {
		this.upToDate = upToDate;
		if (!upToDate) {
			repaint();
		}
	}

	/** Marks what the view shows as made with old settings (so it is drawn again), or as current. */
	public void markDirty(boolean dirty) {
		setUpToDate(!dirty);
	}

	// The view's 3D canvas, its camera and the state the views keep (Viewport3D and the other views).

	/** The canvas the view draws its scene on. */
	protected final Capturable mainCanvas = new Capturable();
	/** The state of the view as its shapes see it (with the point its camera turns around). */
	protected final ViewState viewState = mainCanvas.viewState;
	/** The mode the view was opened in. */
	protected ViewMode viewMode;
	/** What changed about the camera last. */
	protected CameraEvent cameraEvent;
	/** Whether the view shows its rendering quality. */
	protected boolean showQuality;
	/** The panel drawn over the canvas, if the view has one. */
	protected javax.swing.JComponent overlayPanel;

	private boolean liveCapture;
	private boolean standalone;
	private boolean axesVisible;
	private boolean navigationEnabled;
	private boolean zoomEnabled;
	private boolean rotationEnabled;
	private boolean selectionEnabled;
	private String displayTitle;
	private Projection2 projection = Projection2.PERSPECTIVE;
	private NavigationMode navigationMode = NavigationMode.FLY;

	public Capturable getCanvas() {
		return mainCanvas;
	}

	/** Whether the view follows the live view (renders continuously). */
	public boolean isLiveCapture() {
		return liveCapture;
	}

	public void setLiveCapture(boolean liveCapture) {
		this.liveCapture = liveCapture;
		mainCanvas.setContinuousRendering(liveCapture);
		firePropertyChange("liveCapture", !liveCapture, liveCapture);
	}

	/** Whether the view does not draw now (it is not shown). */
	public boolean isPaused() {
		return !isShowing();
	}

	/** Whether the view is drawing now: shown and not paused. */
	public boolean isRendering() {
		return isShowing() && !isPaused();
	}

	/** The title shown for the view; by default its view type. */
	public String getTitle() {
		return displayTitle != null ? displayTitle : String.valueOf(viewType);
	}

	/** Sets the shown title, telling listeners of the change where asked. */
	public void setDisplayTitle(String title, boolean notify) {
		String old = displayTitle;
		displayTitle = title;
		if (notify) {
			firePropertyChange("title", old, title);
		}
	}

	/** The view's language independent name. */
	public String getViewportName() {
		return String.valueOf(viewType);
	}

	/** Whether this view shows the live view of the given view: another view of its own type. */
	public boolean isSupported(AudioSource other) {
		return other != null && other != this && other.getViewType() == getViewType();
	}

	/**
	 * The branch that shows the given view in this view (its live view marker); null where this
	 * view shows nothing of it.
	 */
	public org.jogamp.java3d.BranchGroup createBranch(AudioSource source, org.jogamp.java3d.BranchGroup bg) {
		return null;
	}

	public Projection2 getProjection() {
		return projection;
	}

	public void setProjection(Projection2 projection) {
		this.projection = projection;
		updateView();
	}

	/** Whether the view stands alone (in its own window) rather than in the main window. */
	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	public void setAxesVisible(boolean visible) {
		axesVisible = visible;
		repaint();
	}

	public void setNavigationEnabled(boolean enabled) {
		navigationEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
	}

	/** Records what changed about the camera and tells the view's listeners. */
	protected void fireCameraEvent(CameraEvent event) {
		CameraEvent old = cameraEvent;
		cameraEvent = event;
		firePropertyChange("camera", old, event);
	}

	/** The actions of the view's toolbar; the plain view has none. */
	protected java.util.List<ToolAction2> getToolbarItems() {
		return java.util.Collections.emptyList();
	}

	public javax.swing.JComponent getOverlayPanel() {
		return overlayPanel;
	}

	/** The direction that is up on screen: the camera's up direction. */
	public geometry.Vector3 getUpVector() {
		return mainCanvas.getUp();
	}

	/** Whether the view's tickers run in the given phase of a frame: while it draws. */
	protected boolean isEnabledFor(RenderPhase phase) {
		return isRendering();
	}

	/** Whether the given flag is set in the application's settings. */
	public boolean hasFlag(String key) {
		return application != null && application.getSettings() != null
				&& application.getSettings().getBoolean(key, false);
	}

	/** The menu entries for what is under the pointer; the plain view offers none. */
	public java.util.List<MenuEntry> getPickedItems(PopupMenu menu) {
		return new java.util.ArrayList<>();
	}

	/** Moves the camera the given way from now on. */
	protected void switchNavigationMode(NavigationMode mode) {
		navigationMode = mode;
		if (mode == NavigationMode.WALK) {
			mainCanvas.setWalking(true);
		} else {
			mainCanvas.setWalking(false);
		}
	}

	/** Builds the canvas's scene again from the markers this view shows of the application's views. */
	public void updateView() {
		org.jogamp.java3d.BranchGroup scene = new org.jogamp.java3d.BranchGroup();
		if (application != null) {
			application.forEachViewport(view -> {
				org.jogamp.java3d.BranchGroup branch = createBranch(view, null);
				if (branch != null) {
					scene.addChild(branch);
				}
			}, false);
		}
		mainCanvas.setScene(scene);
		repaint();
	}

	/**
	 * Moves the view to the given origin: the camera turns around it from now on, and goes to the
	 * given viewpoint where there is one.
	 */
	protected void applyView(geometry.Vector34 origin, view.Actor orientation, boolean distanceSet) {
		if (origin != null) {
			mainCanvas.setRotationCenter(origin, null);
		}
		if (orientation != null) {
			mainCanvas.moveTo(orientation.getPosition(), orientation.getDirection(), distanceSet);
		}
		updateView();
	}

	/** Takes something dropped on the view (the view's drop target hands it on); the plain view takes nothing. */
	protected boolean handleDrop(java.awt.dnd.DropTargetDropEvent event) {
		return false;
	}

	/** Reacts to an input event of the application: a turned device shows the views again. */
	public void onInputEvent(InputEventType type) {
		if (type == InputEventType.EVT_TYPE_ORIENT_CHANGE) {
			updateView();
		} else {
			repaint();
		}
	}

	// The toolbar's actions on the view (ViewToolbar).

	private boolean stationsShown = true;
	private boolean pointCloudShown = true;
	private int stationIndex = -1;
	/** The file the view shows, if any. */
	protected EntryCloser entryCloser;

	public EntryCloser getEntryCloser() {
		return entryCloser;
	}

	/** Turns the camera to look at the point it looks at now from the given side. */
	public void setViewDirection(ViewDirection direction) {
		geometry.Vector34 center = mainCanvas.getCenter();
		double s = Math.sqrt(0.5);
		geometry.Vector3 side;
		geometry.Vector3 up = new geometry.Vector3(0, 1, 0);
		switch (direction) {
		case BACK:
			side = new geometry.Vector3(0, 0, -1);
			break;
		case RIGHT:
			side = new geometry.Vector3(1, 0, 0);
			break;
		case LEFT:
			side = new geometry.Vector3(-1, 0, 0);
			break;
		case UP:
			side = new geometry.Vector3(0, 1, 0);
			up = new geometry.Vector3(0, 0, -1);
			break;
		case DOWN:
			side = new geometry.Vector3(0, -1, 0);
			up = new geometry.Vector3(0, 0, 1);
			break;
		case LEFT_45:
			side = new geometry.Vector3(-s, 0, s);
			break;
		case RIGHT_45:
			side = new geometry.Vector3(s, 0, s);
			break;
		default: // FRONT
			side = new geometry.Vector3(0, 0, 1);
			break;
		}
		geometry.Vector34 eye = MathUtil.offset(center, side, mainCanvas.getViewDistance());
		mainCanvas.lookAt(eye, up, center, null, false, false);
		fireCameraEvent(CameraEvent.CHANGE_CAMERA_POSITION);
	}

	/** Puts the camera back where a new view has it. */
	public void resetView() {
		mainCanvas.applyPose(new geometry.Pose(new geometry.Vector34(0, 0, 10), new geometry.Vector3(0, 0, -1),
				new geometry.Vector3(0, 1, 0)), null, true);
		mainCanvas.setViewDistance((float) mainCanvas.getDefaultViewDistance());
		fireCameraEvent(CameraEvent.CHANGE_CAMERA_POSITION);
	}

	/** Moves the camera to the previous station of the project (the last after the first). */
	public void previousStation() {
		goToStation(-1);
	}

	/** Moves the camera to the next station of the project (the first after the last). */
	public void nextStation() {
		goToStation(1);
	}

	private void goToStation(int step) {
		boolean foreign = application != null && application.isForeignStationsShown();
		java.util.List<view.Actor> stations = App.getInstance().getStations(foreign);
		if (stations.isEmpty()) {
			return;
		}
		stationIndex = Math.floorMod(stationIndex + step, stations.size());
		view.Actor station = stations.get(stationIndex);
		mainCanvas.moveTo(station.getPosition(), station.getDirection(), false);
		fireCameraEvent(CameraEvent.CHANGE_CAMERA_POSITION);
	}

	public boolean isStationsShown() {
		return stationsShown;
	}

	/** Shows or hides the stations in the view; {@code notify} tells the view's listeners. */
	public void setStationsShown(boolean shown, boolean notify) {
		boolean old = stationsShown;
		stationsShown = shown;
		if (notify) {
			firePropertyChange("stationsShown", old, shown);
		}
		repaint();
	}

	public boolean isPointCloudShown() {
		return pointCloudShown;
	}

	public void setPointCloudShown(boolean shown) {
		pointCloudShown = shown;
		repaint();
	}

	/** The name of the mode the views run in: "debug" while debugging, else "normal". */
	public static String getMode() {
		return debug ? "debug" : "normal";
	}

	/** The view's camera: its canvas (which knows the view's type). */
	public Capturable getCamera() {
		return mainCanvas;
	}

	/** The display the view draws on: its canvas (with the screen's scale). */
	public Capturable getDisplay() {
		return mainCanvas;
	}

	/** The bus the views post the editor's commands to. */
	public EventBus getEventBus() {
		return EventBus.getInstance();
	}

	/** The city the program's site lies in (its setting "city"), empty where none is set. */
	public String getCityName() {
		return application == null ? "" : application.getSettings().getString("city", "");
	}

	/** The domain (the site's area) of the program (its setting "domain"), empty where none is set. */
	public String getDomainName() {
		return application == null ? "" : application.getSettings().getString("domain", "");
	}

	/** What a click in the view's canvas does; the pointer goes back to the normal one in DEFAULT. */
	private Helper pointerMode = Helper.DEFAULT;

	public void setMode(Helper mode) {
		pointerMode = mode;
		if (mode == Helper.DEFAULT) {
			mainCanvas.setCursor(java.awt.Cursor.getDefaultCursor());
		}
	}

	/** Shows the view alone in its container (its siblings hidden), or with the others again. */
	public void setFullView(boolean full) {
		java.awt.Container parent = getParent();
		if (parent == null) {
			return;
		}
		for (java.awt.Component sibling : parent.getComponents()) {
			if (sibling != this) {
				sibling.setVisible(!full);
			}
		}
		parent.revalidate();
		parent.repaint();
	}

	// The view's state as the point-of-view panel (PovPanel) uses it.

	/** The flags the view shows its entry with (layer, colour mode...). */
	protected EntryFlags viewFlags;

	public EntryFlags getCurrentFlags() {
		return viewFlags;
	}

	/** Shows the entry with other flags: recorded (not where unchanged, unless asked) and redrawn unless held. */
	protected void setFlags(EntryFlags flags, boolean ignoreChange, boolean lockOnSetBounds) {
		if (!ignoreChange && flags == viewFlags) {
			return;
		}
		viewFlags = flags;
		if (!lockOnSetBounds) {
			repaint();
		}
	}

	private boolean opened;

	/** Whether the view's window is open. */
	public boolean isOpen() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	/** The entry the view shows, if any. */
	public EntryCloser getLocator() {
		return entryCloser;
	}

	/** Tells the view's property listeners (the dockable holding it) what happened in the view. */
	protected void fireViewEvent(InputEventType type) {
		PropertyEvent event = new PropertyEvent(this, type);
		for (PropertyListener listener : listenerList.getListeners(PropertyListener.class)) {
			listener.propertyChanged(event);
		}
	}

	/** The name of the entry the view shows; empty where it shows none. */
	public String getCurrentName() {
		EntryCloser shown = getLocator();
		return shown != null ? shown.getName() : "";
	}
}
