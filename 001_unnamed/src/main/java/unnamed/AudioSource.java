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

	/** Takes something dropped on the view; the plain view takes nothing. */
	protected boolean handleDrop(java.awt.dnd.DropTargetDropEvent event) {
		event.rejectDrop();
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
}

