package unnamed;

import javax.swing.JPanel;

/** A view panel of the scene (3D, map or point-of-view), the base of the program's views. */
public class AudioSource extends JPanel implements ItemChangeListener {
	/**
	 * Shared by every view; getMode reports "debug" while it is set.
	 */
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
		// Field initialisers run before this body, so mainCanvas and the viewState read from it
		// are ready here.
		mainCanvas.setViewType(viewType);
		addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentResized(java.awt.event.ComponentEvent e) {
				AudioSource.this.componentResized(e);
			}
		});
		addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				AudioSource.this.mouseReleased(e);
			}
		});
		// A DropTarget cannot be made in a headless environment, so there the view takes no drops.
		if (!java.awt.GraphicsEnvironment.isHeadless()) {
			setDropTarget(new java.awt.dnd.DropTarget(this, new java.awt.dnd.DropTargetAdapter() {
				@Override
				public void drop(java.awt.dnd.DropTargetDropEvent event) {
					// The drop is accepted before the data is read; dropComplete then reports
					// whether it was taken.
					event.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY_OR_MOVE);
					java.awt.datatransfer.Transferable t = event.getTransferable();
					if (t.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor)) {
						try {
							@SuppressWarnings("unchecked")
							java.util.List<java.io.File> files = (java.util.List<java.io.File>) t
									.getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
							// A file list goes only to handleFilesDrop; other data falls through
							// to handleDrop.
							event.dropComplete(handleFilesDrop(event, files, MergeMode.INSTANCE));
						} catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e) {
							// A failed transfer is logged at debug level and reported as not
							// completed.
							Log.log.debug(Log.stackTrace(e));
							event.dropComplete(false);
						}
						return;
					}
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
		// Only going out of date repaints; being marked up to date draws nothing.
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
		// The old value is the negation, so listeners are told even when the value was already
		// set.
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
			// As with any property change, listeners hear nothing when the old and new titles are
			// equal.
			firePropertyChange("title", old, title);
		}
	}

	/** The view's language independent name. */
	public String getViewportName() {
		return String.valueOf(viewType);
	}

	/** Whether this view shows the live view of the given view: another view of its own type. */
	public boolean isSupported(AudioSource other) {
		// Never the view itself or null; the view types must match.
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
		// Any change of projection rebuilds the whole scene.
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
		// An event equal to the last one tells no listener.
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
		// False without an application or its settings; a missing key counts as unset.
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
		// A new branch each time, and setScene replaces the old scene whole; views whose
		// createBranch gives null add nothing.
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
		// A null origin or orientation leaves that part as it is; the scene is rebuilt either way.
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
		// Only an orientation change rebuilds the scene; any other event just repaints.
		if (type == InputEventType.EVT_TYPE_ORIENT_CHANGE) {
			updateView();
		} else {
			repaint();
		}
	}

	// The toolbar's actions on the view (ViewToolbar).

	private boolean stationsShown = true;
	/**
	 * Shown by default, like the stations.
	 */
	private boolean pointCloudShown = true;
	/**
	 * -1 before the first step, so nextStation goes to station 0.
	 */
	private int stationIndex = -1;
	/** The file the view shows, if any. */
	protected EntryCloser entryCloser;

	public EntryCloser getEntryCloser() {
		return entryCloser;
	}

	/** Turns the camera to look at the point it looks at now from the given side. */
	public void setViewDirection(ViewDirection direction) {
		geometry.Vector34 center = mainCanvas.getCenter();
		// About 0.7071, which keeps the 45° sides unit length: (0.7071, 0, 0.7071).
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
		// Looking straight up or down, +y is parallel to the line of sight and cannot be the up
		// direction, so up becomes -z or +z.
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
		// The eye stays at the current viewing distance from the centre, on the chosen side.
		geometry.Vector34 eye = MathUtil.offset(center, side, mainCanvas.getViewDistance());
		mainCanvas.lookAt(eye, up, center, null, false, false);
		fireCameraEvent(CameraEvent.CHANGE_CAMERA_POSITION);
	}

	/** Puts the camera back where a new view has it. */
	public void resetView() {
		// The camera sits at (0, 0, 10), looks along -z, and has +y up.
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
		// With no stations the camera stays and no event is fired.
		if (stations.isEmpty()) {
			return;
		}
		// Wraps both ways: with 5 stations, index 4 stepping +1 gives 0 and index 0 stepping -1
		// gives 4. The index is kept across changes of the list and wrapped to its size on the
		// next step.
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
			// Only DEFAULT resets the cursor; other modes leave it as it was.
			mainCanvas.setCursor(java.awt.Cursor.getDefaultCursor());
		}
	}

	/** Shows the view alone in its container (its siblings hidden), or with the others again. */
	public void setFullView(boolean full) {
		fullView = full;
		java.awt.Container parent = getParent();
		if (parent == null) {
			return;
		}
		// Every sibling is switched, so leaving full view also shows siblings that were hidden for
		// other reasons.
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
		// The comparison is by identity: the same flags object is skipped unless ignoreChange
		// forces the assignment.
		if (!ignoreChange && flags == viewFlags) {
			return;
		}
		viewFlags = flags;
		// lockOnSetBounds only skips the repaint; the flags are still stored.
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
		// listenerList is JComponent's listener list; only its PropertyListener entries are told.
		for (PropertyListener listener : listenerList.getListeners(PropertyListener.class)) {
			listener.propertyChanged(event);
		}
	}

	/** The name of the entry the view shows; empty where it shows none. */
	public String getCurrentName() {
		EntryCloser shown = getLocator();
		return shown != null ? shown.getName() : "";
	}

	// The view's base as the point-of-view panel (PovPanel) overrides and uses it.

	/** What the view's renderer does now (PovPanel's renderer loads an entry, refreshes and tells the view). */
	public static class RendererState {
		/** Whether the renderer draws (kept across a change of renderer). */
		public boolean rendererActive = Range2.defaultActive;
		/** Whether the renderer is loading its entry. */
		public boolean loading;
		/** Whether the view was refreshed since the renderer started. */
		public boolean refreshed;
		/** Whether the renderer's changes are not told (it only animates). */
		public boolean suppressed;
		/** Whether the renderer's changes are told to the view. */
		public boolean notifyEnabled = true;

		/** A new renderer starts loading; whether the old one drew is kept. */
		public void reset(Range2 previous) {
			// Without a previous renderer, the current rendererActive is kept.
			if (previous != null)
				rendererActive = previous.isActive();
			loading = true;
			refreshed = false;
		}
	}

	/** What the view is set to do: draw again, finished drawing, take the user's input. */
	public static class ViewOptions {
		public boolean dirty;
		public boolean finished;
		public boolean interactive = true;
	}

	/** The context the view works in: its options. */
	public static class ViewContext {
		public final ViewOptions options;

		ViewContext(ViewOptions options) {
			this.options = options;
		}
	}

	/**
	 * The point the pointer is on in the scene, where the pointer is over the view (no line of the
	 * build moves it yet: it stays inactive).
	 */
	public static class Pointer {
		private final geometry.Vector34 position = new geometry.Vector34();
		private boolean active;

		public geometry.Vector34 getPosition() {
			return position;
		}

		public boolean isActive() {
			return active;
		}
	}

	/** What the view's keys and pointer work on: the pointer and the source of the entry shown. */
	public static class KeyBinder {
		public final Pointer pointer = new Pointer();
		public LocatorSource source;
	}

	/** The view's own scene: its root branch, frozen while it is rebuilt. */
	public static class ViewScene {
		private final org.jogamp.java3d.BranchGroup root = new org.jogamp.java3d.BranchGroup();
		private boolean frozen;

		ViewScene() {
			// Java 3D allows capabilities only before a branch goes live, so they are set here;
			// they let children be added and replaced later.
			root.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_EXTEND);
			root.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_WRITE);
		}

		public org.jogamp.java3d.BranchGroup getRoot() {
			return root;
		}

		public boolean isFrozen() {
			return frozen;
		}

		public void setFrozen(boolean frozen) {
			this.frozen = frozen;
		}

		/** Adds a piece of scene (a branch an item built) to the view's scene. */
		public void addObject(SceneBuilder piece) {
			// A piece that already has a parent is skipped, since Java 3D refuses a node with two
			// parents.
			if (piece != null && piece.getParent() == null)
				root.addChild(piece);
		}
	}

	protected final RendererState renderState = new RendererState();
	private final ViewOptions options = new ViewOptions();
	private final ViewContext viewContext = new ViewContext(options);
	protected final KeyBinder keyBinder = new KeyBinder();
	protected final ViewScene scene = new ViewScene();
	/** Whether things can be picked in the view. */
	protected boolean supportsPick = true;
	/** Whether the view is shown highlighted (for the cameras of {@link #setHighlightedList}). */
	protected boolean highlighted;
	/** Where the view's control panel is placed in it. */
	protected java.awt.Point panelOrigin = new java.awt.Point(0, 0);
	/** The version of the view's saved state. */
	protected int panelVersion;
	/** The quality the view renders at. */
	protected ViewQuality renderQuality = ViewQuality.DEFAULT;
	/** The control panel shown over the view; no first-commit line gives a view one. */
	protected ControlPanel controlPanel;

	private final java.util.Set<RenderMode> enabledModes = java.util.EnumSet.noneOf(RenderMode.class);
	private final java.util.List<Camera> highlightedCameras = new java.util.ArrayList<>();
	private NavigationState stationState;
	private Alignment alignment;
	private CameraEvent viewAction = CameraEvent.CHANGE_CAMERA_POSITION;
	private boolean animating;
	private boolean autoUpdate = true;
	private boolean compact;
	private boolean centered;
	private boolean displayed = true;
	private boolean refreshing;
	private boolean attached;
	private boolean fullView;
	private java.awt.Color markerColor = java.awt.Color.yellow;
	private java.util.concurrent.ExecutorService executor;

	public ViewOptions getOptions() {
		return options;
	}

	public ViewContext getViewContext() {
		return viewContext;
	}

	/** The name of the view's kind: its view type. */
	public String getKindName() {
		return viewType.name();
	}

	/** The colour the view's markers are drawn in (in its own and the other views). */
	public java.awt.Color getColor() {
		return markerColor;
	}

	/** Whether the view is shown alone (see {@link #setFullView}): its marker is then drawn in no other view. */
	public boolean isFieldFlag() {
		return fullView;
	}

	public ControlPanel getControlPanel() {
		return controlPanel;
	}

	/** The context things dropped on the view are placed in: the view's state. */
	public ViewState getCaptureContext() {
		return viewState;
	}

	/** The view's own worker thread (refreshes off the event thread). */
	public synchronized java.util.concurrent.ExecutorService getExecutor() {
		if (executor == null)
			executor = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
				// Named after the view type, e.g. "view POV"; as a daemon thread it does not keep
				// the JVM running.
				Thread t = new Thread(r, "view " + getViewportName());
				t.setDaemon(true);
				return t;
			});
		return executor;
	}

	public void setSource(LocatorSource source) {
		keyBinder.source = source;
	}

	/** Sets the version of the view's saved state (as read back). */
	public void setVersion(int version) {
		panelVersion = version;
	}

	/** The quality named in the settings; the default where the name is none of them. */
	protected ViewQuality parseQuality(String name) {
		// Surrounding blanks are trimmed; null or an unknown name gives DEFAULT.
		return name == null ? ViewQuality.DEFAULT : CollectionUtil.parseEnum(ViewQuality.class, name.trim(), ViewQuality.DEFAULT);
	}

	/** Switches a way of rendering on or off; {@code notify} tells the view's listeners. */
	public void setModeEnabled(RenderMode mode, boolean enabled, boolean notify) {
		// Listeners hear nothing when the mode's state did not change.
		boolean old = enabledModes.contains(mode);
		if (enabled)
			enabledModes.add(mode);
		else
			enabledModes.remove(mode);
		if (notify)
			firePropertyChange(mode.name(), old, enabled);
	}

	public void setStationState(NavigationState state) {
		stationState = state;
	}

	/** Where the view's image is placed in it. */
	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
		repaint();
	}

	/** What the mouse wheel changes of the camera in this view. */
	public void setViewAction(CameraEvent action) {
		viewAction = action;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
		// Continuous rendering stays on while either animating or live capture is set.
		mainCanvas.setContinuousRendering(animating || isLiveCapture());
	}

	public boolean isAnimating() {
		return animating;
	}

	/** Whether the view redraws by itself when the scene changes. */
	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	/** Whether the view is drawn without its border. */
	public void setCompact(boolean compact) {
		this.compact = compact;
		// Compact drops the border; otherwise the view gets an etched border.
		setBorder(compact ? null : javax.swing.BorderFactory.createEtchedBorder());
	}

	public void setTransparent(boolean transparent) {
		setOpaque(!transparent);
		repaint();
	}

	/** Whether the view keeps the point it looks at in its middle. */
	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	/** Shows the view's image, or hides it (while a new one loads). */
	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
		mainCanvas.setVisible(displayed);
	}

	/** Marks the given cameras as highlighted in the view (or no longer). */
	public synchronized void setHighlightedList(java.util.List<Camera> cameras, boolean value) {
		// A null list changes nothing; each camera is held once.
		if (cameras == null)
			return;
		if (value) {
			for (Camera c : cameras)
				if (!highlightedCameras.contains(c))
					highlightedCameras.add(c);
		} else {
			highlightedCameras.removeAll(cameras);
		}
		repaint();
	}

	/** Shows the entry from the given point, at the given distance (each may be null: kept). */
	protected void setLocatorFrom(EntryCloser entry, geometry.Vector34 position, Double distance) {
		entryCloser = entry;
		// A null distance or position keeps the current one; the entry is always replaced, even by
		// null.
		if (distance != null)
			mainCanvas.setViewDistance(distance.floatValue());
		if (position != null)
			mainCanvas.setPosition(position.x, position.y, position.z, null);
	}

	/** Keeps the document in the view (null: the project's own), or lets it go. */
	public void attachDocument(Document3 document) {
		attached = true;
		updateView();
	}

	public void detachDocument(Document3 document) {
		attached = false;
		updateView();
	}

	/** Builds the view's scene again from the document where it is kept. */
	public void reloadDocument(Document3 document) {
		if (attached)
			updateView();
	}

	public boolean isAttached() {
		return attached;
	}

	/** Whether the view can draw now: shown, with a size. */
	public boolean isReadyToRender() {
		// A showing view with zero width or height is not ready.
		return isShowing() && getWidth() > 0 && getHeight() > 0;
	}

	/** Applies what the view does after a move into its history. */
	protected void applyOperation(Operation operation) {
		if (operation != null)
			operation.apply(this);
	}

	/** The level the view shows; the plain view shows none. */
	public Command2 getCommand() {
		return null;
	}

	/** Shows the entry loaded for the history step with the given flags and renderer (PovPanel's renderer calls it once loaded). */
	public void changeLocator(HistoryEntry locator, EntryFlags flags, Range2 renderer, FadeTransition introAnimation) {
		entryCloser = locator.getLocator();
		viewFlags = flags;
		if (introAnimation != null)
			introAnimation.start();
		repaint();
	}

	/** Whether the view is shown and can show what it has. */
	public boolean isReady() {
		return isShowing();
	}

	/** Whether the other view shows the same entry as this one. */
	public boolean isSameLocation(AudioSource other) {
		// The same entry means the same object, not an equal one; a view without an entry never
		// matches.
		return other != null && getLocator() != null && other.getLocator() == getLocator();
	}

	/** The branch of this view's marker in the given view (its scene root); by default the live view marker. */
	public org.jogamp.java3d.BranchGroup createBranchGroup(AudioSource view, org.jogamp.java3d.BranchGroup root) {
		return createBranch(view, root);
	}

	/** Handles a phase of a frame of the canvas; whether the view's tickers run then. */
	protected boolean handleRenderEvent(RenderPhase phase) {
		return isEnabledFor(phase);
	}

	/** Steps through the view's history; the plain view keeps none. */
	public void moveHistory(int offset) {
		fireViewEvent(InputEventType.EVT_TYPE_HISTORY_CHANGE);
	}

	/** Labels of the history steps before the current one; the plain view keeps none. */
	public String[] getBackHistory() {
		return new String[0];
	}

	/** Labels of the history steps after the current one; the plain view keeps none. */
	public String[] getForwardHistory() {
		return new String[0];
	}

	/** Whether the view is of the kind the user's settings show; other views than point-of-view ones always are. */
	public boolean isSameType() {
		// Only point-of-view views depend on UserSettings.flatViewEnabled.
		return viewType != ViewType.POV || UserSettings.flatViewEnabled;
	}

	/** Shows the view's state icon, animated while it loads; the plain view shows its state by redrawing. */
	public void updateIcon(boolean animated) {
		setAnimating(animated);
	}

	/** Closes the view: it stops its worker and is taken out of its container. */
	public void dispose() {
		setOpened(false);
		// Shut down under the view's lock, so getExecutor cannot hand out the stopped executor;
		// shutdownNow interrupts running work.
		synchronized (this) {
			if (executor != null)
				executor.shutdownNow();
			executor = null;
		}
		java.awt.Container parent = getParent();
		if (parent != null) {
			parent.remove(this);
			parent.revalidate();
		}
	}

	/** Redraws the view soon (on the event thread). */
	public void scheduleUpdate() {
		// Safe to call from any thread; refresh runs on the event thread.
		javax.swing.SwingUtilities.invokeLater(this::refresh);
	}

	/** Opens or closes the view's window. */
	public void setOpen(boolean open) {
		setOpened(open);
	}

	/** The view is destroyed: it is closed. */
	public void onDestroy() {
		dispose();
	}

	/** Whether the view allows the given mode: an enabled view allows every mode. */
	public boolean isAllowed(String mode) {
		return isEnabled();
	}

	/** Refreshes the view (closing it first where asked); whether it still shows. */
	protected boolean doRefresh(boolean close) {
		if (close)
			setOpened(false);
		updateView();
		// After a refresh with close, isOpen is false, so this returns false.
		return isOpen();
	}

	/** The view was resized: the canvas takes its size and the scene is drawn again. */
	public void componentResized(java.awt.event.ComponentEvent e) {
		revalidate();
		repaint();
	}

	/** A mouse button was let go over the view: the view takes the focus. */
	public void mouseReleased(java.awt.event.MouseEvent e) {
		requestFocusInWindow();
		fireViewEvent(InputEventType.EVT_TYPE_MOUSE_RELEASED);
	}

	/** The view's renderer is refreshing (loading) or done. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		// The renderer's loading flag follows refreshing.
		renderState.loading = refreshing;
		repaint();
	}

	/** The view's renderer changed what it draws: the view is drawn again. */
	public void onRendererChanged(Range2 source) {
		repaint();
	}

	/** The menu entries for what lies at the point of the query; the plain view offers none. */
	public java.util.List<HitItem> getHitsAt(HitQuery query) {
		return new java.util.ArrayList<>();
	}

	/** The document whose options the view's panorama follows: the open project. */
	protected Document3 getPanoramaOptions() {
		return DocumentStore.getCurrent();
	}

	/** What lies under the given point of the view: the scene's point hit by the ray through it, or null. */
	public MapMarker pick(int x, int y, CacheSizer maxDist, boolean useGhosts, boolean pointFilter, int precision,
			boolean worldFrame) {
		DragHelper ray = new DragHelper(mainCanvas.canvas3D(), null, new geometry.Point2(x, y), null);
		return mainCanvas.pick(ray, precision, !useGhosts, 0, pointFilter);
	}

	/** The view finished drawing; whether it takes more frames. */
	public boolean onFinished() {
		// finished is set before refreshing ends; the return value keeps frames coming only while
		// animating.
		options.finished = true;
		setRefreshing(false);
		return isAnimating();
	}

	/** Looks at the given point (from where the camera is); the operation applies where the move goes into the history. */
	protected void setPositionFlags(geometry.Vector34 position, Operation operation, boolean registerHistory) {
		if (position != null) {
			geometry.Vector34 eye = new geometry.Vector34();
			// The eye is read from the camera, so only the direction changes and the position and
			// up stay.
			mainCanvas.getCameraFrame(null, eye, null, null);
			mainCanvas.lookAt(eye, mainCanvas.getUp(), position, null, false, false);
			fireCameraEvent(CameraEvent.CHANGE_CAMERA_POSITION);
		}
		if (registerHistory)
			applyOperation(operation);
	}

	/** Takes files dropped on the view; the plain view takes none. */
	protected boolean handleFilesDrop(java.awt.dnd.DropTargetDropEvent event, java.util.List<java.io.File> files,
			ErrorSink errors) {
		return false;
	}

	/** Puts the zoom back where a new view has it. */
	public void updateZoom() {
		mainCanvas.setViewDistance((float) mainCanvas.getDefaultViewDistance());
		fireCameraEvent(CameraEvent.CHANGE_CAMERA_POSITION);
	}

	/** The model changed: the view is built again. */
	public void onEvent(ModelChangeEvent event) {
		updateView();
	}

	/** Whether the view can draw its scene: its 3D canvas can be made (a screen is there). */
	public boolean isSupported() {
		return !java.awt.GraphicsEnvironment.isHeadless();
	}

	/**
	 * The view as a source of snapshots: its entry, its image drawn at a size, its title as the
	 * label, the entry's file as the file it is kept in.
	 */
	public PoiSource getPoiSource() {
		return new PoiSource() {
			@Override
			public String getName() {
				return getCurrentName();
			}

			@Override
			public EntryCloser load(boolean entries, boolean images, boolean labels) {
				return getLocator();
			}

			@Override
			public java.awt.image.BufferedImage createImage(int width, int height) {
				// Sizes below 1 are raised to 1, since a BufferedImage cannot have a zero or
				// negative size.
				java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, width),
						Math.max(1, height), java.awt.image.BufferedImage.TYPE_INT_RGB);
				drawInto(image);
				return image;
			}

			@Override
			public void processImage(java.awt.image.BufferedImage image, java.util.function.DoubleConsumer progress) {
				if (progress != null)
					progress.accept(0.0);
				drawInto(image);
				if (progress != null)
					progress.accept(1.0);
			}

			@Override
			public void setLabel(String label, boolean save) {
				setDisplayTitle(label, save);
			}

			@Override
			public String getFilePath() {
				EntryCloser entry = getLocator();
				// Without an entry, the title stands in as the path.
				return entry != null ? entry.getPath().toString() : getTitle();
			}

			@Override
			public void release(boolean save, boolean notify) {
				if (notify)
					fireViewEvent(InputEventType.EVT_TYPE_FINISHED);
			}
		};
	}

	/** Draws the view, scaled to the image's size, into the image. */
	private void drawInto(java.awt.image.BufferedImage image) {
		java.awt.Graphics2D g = image.createGraphics();
		try {
			// A view of size 0 is scaled as if it were 1 and paints nothing; a 400×300 view into
			// an 800×600 image is drawn at 2×.
			int w = Math.max(1, getWidth());
			int h = Math.max(1, getHeight());
			g.scale(image.getWidth() / (double) w, image.getHeight() / (double) h);
			if (getWidth() > 0 && getHeight() > 0)
				printAll(g);
		} finally {
			g.dispose();
		}
	}

	/** The host whose memory a scheduler keeps for this view; null until one is set. */
	private memory.Capturable host;

	/** The host whose memory a scheduler keeps for this view; null where none works for it. */
	public memory.Capturable getHost() {
		return host;
	}

	/**
	 * A view hears the library's item changes once registered (its dockable
	 * registers the 3D view, the control panel its capture): its scene is built again.
	 */
	@Override
	public void itemChanged(library.ChangeEvent3 event) {
		updateView();
	}
}
