package unnamed;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;


import geometry.Coordinate;
import geometry.Coordinate2;
import geometry.Direction;
import geometry.Matrix4;
import geometry.Pose;
import view.Actor;
import scene.ShapeBuilder;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector33;
import geometry.Vector34;

import annotations.NonNull;
import annotations.Nullable;
import annotations.ApiMarker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interactive 3D viewport.
 */
public class Viewport3D extends AudioSource implements ActionListener, SceneItem
{
	private static final List<ToolAction2> toolbarItems;
	static
	{
		toolbarItems = new ArrayList<>();
		toolbarItems.add(ToolAction2.MOVE_AROUND);
		toolbarItems.add(ToolAction2.MOVE_LEGACY);
		toolbarItems.add(ToolAction2.FLY_WALK);
		toolbarItems.add(ToolAction2.HUMAN_HEIGHT);
		toolbarItems.add(ToolAction2.PROJECTION_CAMERA);
		toolbarItems.add(ToolAction2.RESET_VIEW);
		toolbarItems.add(ToolAction2.SEPARATOR);
		toolbarItems.add(ToolAction2.DISPLAY_POINT_CLOUD);
		toolbarItems.add(ToolAction2.DISPLAY_STATIONS);
		toolbarItems.add(ToolAction2.DISPLAY_AUTOLOAD);
	}

	protected static final List<ToolAction2> reducedToolbarItems;
	static
	{
		reducedToolbarItems = new ArrayList<>();
		reducedToolbarItems.add(ToolAction2.MOVE_AROUND);
		reducedToolbarItems.add(ToolAction2.MOVE_LEGACY);
		reducedToolbarItems.add(ToolAction2.PROJECTION_CAMERA);
	}

	// properties
	private String title = "";
	private Vector33 backgroundColor = new Vector33(1f, 1f, 1f);
	private int[] windowBounds = new int[2];
	private int windowWidth, windowHeight;
	private double[] viewOrigin;
	List<Vec3> shapes;
	private PropertyMap preferences;
	private boolean paused;

	/**
	 * Current navigation mode
	 */
	private NavigationMode navigationMode;

	/**
	 * Listener for pose changes, registered in initUi and removed in removeListener.
	 */
	private final Consumer<TrackedPose> poseListener;

	public void setPaused(boolean visibility)
	{
		paused = visibility;

		if (isLiveCapture())
		{
			mainCanvas.setContinuousRendering(false);
		}
	}

	@Override
	public boolean isPaused()
	{
		return paused;
	}

	public void setFlag(String key)
	{
		preferences.put(key, Boolean.valueOf(true));
	}

	/**
	 * Get the supplied displayed title.
	 *
	 * @return title of this viewport
	 */
	@Override
	public String getTitle()
	{
		return title;
	}

	/**
	 * Get language independent viewport name
	 *
	 * @return Name string of this class
	 */
	@Override
	@ApiMarker
	public String getViewportName()
	{
		return db[1];
	}

	/**
	 * Whether the live view of the given viewport is shown here.
	 */
	@Override
	public boolean isSupported(AudioSource t)
	{
		if (!UserSettings.autoReload || !isLiveCapture())
			return false;

		if (super.isSupported(t))
			return true;

		if (t.getViewType() != ViewType.TOP_VIEW)
			return false;

		return true;
	}

	@Override
	public BranchGroup createBranch(AudioSource source, BranchGroup bg)
	{
		if (source instanceof ProjectCapture)
		{
			return buildGeometry((ProjectCapture) source, bg);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Builds the live view marker of the given viewport.
	 *
	 * @return the marker branch, or null if it is not shown
	 */
	public BranchGroup buildGeometry(ProjectCapture source, BranchGroup bg)
	{

		ViewInfo info = source.getViewInfo();
		if (info == null)
			return null;
		if (!isSupported(source))
			return null;
		final boolean liveVideo = UserSettings.autoReload
				&& (getProjection() == Projection2.ORTHOGRAPHIC || isVisible() || !isRendering());

		if (!liveVideo)
			return null;

		double boxSize = application.getSettings().getDouble(db[39], 25.0);
		if (info.getBoxSize() != -1)
			boxSize = info.getBoxSize();
		Vector32 axis = MathUtil.defaultAxis();

		final int w_screen = getCanvas().getWidth();
		final int h_screen = getCanvas().getHeight();

		if (w_screen == 0 || h_screen == 0)
			return null;

		BranchGroup bgTemp = new BranchGroup();
		bgTemp.setCapability(17);

		Vector3 origin = new Vector3();
		Vector34 at = new Vector34();
		Vector3 up = new Vector3();

		getCanvas().getCameraFrame(origin, at, up, null);

		// FOV
		double minAngle = getCanvas().getFieldOfView();

		// Box
		Vector3 dir = new Vector3(0, 0, boxSize);
		dir.normalize();

		// Rotation
		Vector3 invUp = MathUtil.perpendicular(axis, dir);

		// Geometry info
		Color color = java.awt.Color.yellow;
		Color boxColor = new Color(255, 255, 0);

		// Appearance
		Appearance apFaxes = Capturable.createAppearance(ColorRole.UNSELECTED,
				db[32], "", false, null, color,
				source.getCanvas(), true);
		Appearance apBox = Capturable.createAppearance(ColorRole.UNSELECTED,
				db[4], "", false, null, boxColor, source.getCanvas(), true);
		Appearance apTriangles = Capturable.createAppearance(ColorRole.UNSELECTED,
				"", "", false, null, color, source.getCanvas(), false);

		// Compute triangles
		Vec3 tmpOrigin = new Vec3();
		Vec3[] vertices = GeometryBuilder.buildSector(tmpOrigin, true,
				new Vector32(dir), new Vector32(invUp), (float) (0.5 * minAngle),
				(float) (boxSize), 180);

		if (vertices == null)
			return null;

		Shape3D shBox = ShapeBuilder.createShape(ShapeBuilder.loadGeometry(db[38]),
				apBox);
		TransformGroup tgBox = new TransformGroup();
		tgBox.addChild(shBox);
		Transform3D scaleBox = new Transform3D();
		scaleBox.setScale(0.25);
		tgBox.setTransform(scaleBox);

		// Triangles
		Shape3D shTriangles = new Shape3D();
		GeometryInfo gi = new GeometryInfo(5);
		gi.setCoordinates(vertices);
		int[] stripCountArray = new int[1];
		stripCountArray[0] = vertices.length;
		gi.setStripCounts(stripCountArray);
		Triangulator t = new Triangulator();
		t.triangulate(gi);
		NormalGenerator ng = new NormalGenerator();
		ng.generateNormals(gi);
		Stripifier st = new Stripifier();
		st.stripify(gi);
		shTriangles.addGeometry(gi.getGeometryArray());
		shTriangles.setAppearance(apFaxes);

		Shape3D shL = new Shape3D(GeometryBuilder.buildOutline(vertices, true, new Vector33(color), 0f));
		shL.setAppearance(apTriangles);

		Vector3 delta = MathUtil.subtract(up, origin);

		// Transformation matrix
		Transform AT = new Transform();
		AT.setOrigin((Tuple3d) new Vector34(at.x, at.y + 100, at.z));
		AT.setAxes(delta, up, false, false);
		Matrix4 T = AT.toMatrix();

		TransformGroup tg = new TransformGroup();

		Transform3D transT = new Transform3D(T);
		tg.setTransform(transT);

		tg.addChild(shTriangles);
		tg.addChild(shL);
		tg.addChild(tgBox);
		tg.setUserData(this);

		bgTemp.setPickable(true);
		bgTemp.addChild(tg);

		if (debugEnabled)
		{
			Renderer dr = application.getRenderer();
			Vector34 origin2 = viewState.pivot.getPosition();
			if (viewState.pivot.isSet())
				bgTemp.addChild(dr.createMarker(color, getCanvas().getViewTransform(null), origin2));
		}
		return bgTemp;
	}

	/**
	 * Aware of changes to user location and direction.
	 *
	 * @param pose
	 */
	private void onPoseChanged(TrackedPose pose)
	{
		mainCanvas.updateLivePose(pose.getPosition(), pose.getDirection());
	}

	public Viewport3D(Application2 app, ViewMode mode, boolean useCameraID, String id)
	{
		super(app, false, useCameraID, ViewType.VIEW3D);
		windowWidth = 500;
		windowHeight = 500;
		viewOrigin = new double[] { 2.0, 2.0, 2.0 };
		shapes = new ArrayList<Vec3>();
		preferences = new PropertyMap();
		paused = false;
		poseListener = this::onPoseChanged;

		getCanvas().setInteractive(true);
		setStandalone(false);
		viewMode = mode;
		title = id;

		PropertyMap prefs = app != null ? getApplication().getSettings() : new PropertyMap();

		if (prefs.contains(db[29]))
			backgroundColor = prefs.getAs(db[5],
					Vector33.class);

		if (prefs.contains(db[33]))
			windowBounds = prefs.getAs(db[6], int[].class);

		if (prefs.contains(db[34]))
			viewOrigin = prefs.getAs(db[2],
					double[].class);

		if (prefs.contains(db[31]))
			this.setAxesVisible(((Boolean) prefs.get(db[19])).booleanValue());

		this.windowHeight = prefs.getInt(db[8], 500);
		this.windowWidth = prefs.getInt(db[10], 500);
		double zoom = prefs.getDouble(db[15], 500.);
		getCanvas().setViewRange(zoom);

		double res = prefs.getValue(db[18], double.class, 1.6).doubleValue();
		getCanvas().setEyeHeight(res);

		// Applied to both
		getCanvas().setWalkHeight(res);

		getCanvas().setAutoRotate(false);
		setNavigationEnabled(true);
		setZoomEnabled(true);
		setRotationEnabled(true);
		setSelectionEnabled(false);

		fireCameraEvent(CameraEvent.CHANGE_CAMERA_POSITION);

		getCanvas().setGridVisible(false);
		getCanvas().setGridVisible(false);

		initUi();
		setBounds(this.windowBounds[0], this.windowBounds[1], this.windowWidth, this.windowHeight);
		setMode(NavigationMode.FLY);

		if (Settings5.current() != null)
		{
			RenderPhase.setSettings(new Settings5[5]);
		}

	}

	@Override
	protected List<ToolAction2> getToolbarItems()
	{
		return toolbarItems;
	}

	/**
	 * Sets up the canvas, the layout and the pose listener.
	 */
	private void initUi()
	{
		getCanvas().setOverlayEnabled(false);
		getCanvas().initialize();

		BorderLayout layout = new BorderLayout();
		this.setLayout(layout);
		this.add(db[21], getCanvas());
		if (getOverlayPanel() != null)
		{
			getOverlayPanel().setVisible(false);
		}
		// Create event listener for live view
		TrackedPose pose = AppContext.getInstance().getTrackedPose();
		pose.addListener(poseListener);
		this.onPoseChanged(pose);
		GL gl = null;
		try
		{
			gl = GLContext.getCurrentGL();
		}
		catch (GLException ex)
		{
			gl = null;
		}

		GraphicsContext3D gc = getCanvas().getGraphicsContext3D();
		Log.logGraphics(db[13], gc, gl);
	}

	/**
	 * Remove event listener. Stop live capture.
	 */
	public void removeListener()
	{
		AppContext.getInstance().getTrackedPose().removeListener(poseListener);

		setLiveCapture(false);
	}

	/**
	 * Get vector that is pointing "upwards".
	 *
	 * @return The up vector.
	 */
	@Override
	public Vector3 getUpVector()
	{
		return new Vector3(0, 1, 0);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	/**
	 * Also enabled while clashes are shown.
	 *
	 * @param phase
	 */
	@Override
	protected boolean isEnabledFor(RenderPhase phase)
	{
		boolean general = super.isEnabledFor(phase) || Registry.getInstance().isActive();
		boolean fourd = !App.isRestricted() && mainCanvas.isFeatureShown(Feature.CLASHES.getId());

		return general | fourd;
	}

	/**
	 * Restore internal state and settings of this class.
	 */
	public void loadXml(Element element, @Nullable Job job)
	{
		if (element == null)
			return;

		try
		{
			String follow = XmlUtils.getChildText(element, db[25]);
			if (follow != null)
				setLiveCapture(follow.equals(db[3]));

			String titletext = XmlUtils.getChildText(element, db[24]);
			if (titletext != null)
				setDisplayTitle(titletext, true);

			String dirString = XmlUtils.getChildText(element, db[7]);
			Vector3 dir = null;
			if (dirString != null)
			{
				String[] dParts = dirString.split(" ");
				double dx = -Double.parseDouble(dParts[0].trim());
				double dz = Double.parseDouble(dParts[2].trim());
				double dy = Double.parseDouble(dParts[1].trim());
				if (Math.abs(dz) > .99)
				{
					dz = .9f;
					dy = Math.sqrt(1 - (dz * dz));
				}
				dir = new Vector3(dx, dz, dy);
				dir.normalize();
			}

			String originString = XmlUtils.getChildText(element, db[27]);
			Vector34 origin = null;
			if (originString != null)
			{
				String[] oParts = originString.split(" ");
				double ox = -Double.parseDouble(oParts[0].trim());
				double oz = Double.parseDouble(oParts[2].trim());
				double oy = Double.parseDouble(oParts[1].trim());
				origin = new Vector34(ox, oz, oy);
			}

			if (origin != null && dir != null)
			{
				Vector34 upString = new Vector34(origin.x + dir.x,
						origin.y + dir.y,
						origin.z + dir.z);
				getCanvas().lookAt(origin, null, upString, null, true, true);
			}

			String upString = XmlUtils.getChildText(element, db[9]);
			if (upString != null)
			{
				String[] uParts = upString.split(" ");
				double a = -Double.parseDouble(uParts[0].trim());
				double c = Double.parseDouble(uParts[2].trim());
				double b = Double.parseDouble(uParts[1].trim());
				getCanvas().setPosition(a, c, b, null);
			}
			String zoomString = XmlUtils.getChildText(element, db[17]);
			if (zoomString != null)
			{
				try
				{
					double zoomValue = Double.parseDouble(zoomString.trim());
					getCanvas().setViewDistance((float) zoomValue);
				}
				catch (NumberFormatException e)
				{
					Log.log.error(db[35]);
					Log.log.error(Log.stackTrace(e));
				}
			}
		}
		catch (NumberFormatException ex)
		{
			throw ex;
		}
	}

	/**
	 * Store XML document representation of this class state.
	 *
	 * @param document
	 * @param element
	 */
	public void saveXml(Document document, Element element)
	{
		Element renderer = document.createElement(db[20]);
		element.appendChild(renderer);

		Element showQualityElement = document.createElement(db[22]);
		showQualityElement.appendChild(document.createTextNode(String.valueOf(this.showQuality)));
		Settings5[] settings = RenderPhase.getSettings();

		renderer.appendChild(showQualityElement);
		if (getTitle() != null && !getTitle().equals(""))
		{
			Element title = document.createElement(db[30]);
			title.appendChild(document.createTextNode(String.valueOf(getTitle())));
			renderer.appendChild(title);
		}
		String modeString = db[37];
		if (isLiveCapture())
		{
			if (settings == null)
			{
				Settings5.setNames(new String[1]);
			}
			else
			{
				modeString = db[11];
			}
		}

		Element modeElement = document.createElement(db[26]);
		modeElement.appendChild(document.createTextNode(modeString));
		renderer.appendChild(modeElement);

		Vector3 _at = new Vector3();
		Vector3 _dir = new Vector3();
		Vector34 _eye = new Vector34();
		getCanvas().getCameraFrame(_at, _eye, _dir, null);

		float dir_x = Math.round(_at.x * 1000) / (float) 1000;
		float dir_y = Math.round(_at.y * 1000) / (float) 1000;
		float dir_z = Math.round(_at.z * 1000) / (float) 1000;

		if (Math.abs(dir_z) > .99)
		{
			dir_z = .9f;
			dir_y = (float) Math.sqrt(1 - (dir_z * dir_z));
		}

		String modeAsC = -dir_x + " " + dir_z + " " + dir_y;
		Element dirNode = document.createElement(db[23]);
		dirNode.appendChild(document.createTextNode(modeAsC));

		renderer.appendChild(dirNode);

		float up_x = Math.round(_eye.x * 1000) / (float) 1000;
		float up_y = Math.round(_eye.y * 1000) / (float) 1000;
		float up_z = Math.round(_eye.z * 1000) / (float) 1000;

		String upString = -up_x + " " + up_z + " " + up_y;
		Element up = document.createElement(db[0]);
		up.appendChild(document.createTextNode(upString));

		renderer.appendChild(up);

		Vector34 target = getCanvas().getTarget((TargetFilter) null);
		final boolean writeOriginInAnyCase = target != null;

		if (writeOriginInAnyCase)
		{
			float a = Math.round(target.x * 1000) / (float) 1000;
			float b = Math.round(target.y * 1000) / (float) 1000;
			float c = Math.round(target.z * 1000) / (float) 1000;

			String origin = -a + " " + c + " " + b;
			Element originNode = document.createElement(db[12]);
			originNode.appendChild(document.createTextNode(origin));

			renderer.appendChild(originNode);
		}

		String zoom = String.valueOf(Math.round(getCanvas().getViewDistance() * 1000) / (float) 1000);
		Element zoomElement = document.createElement(db[36]);
		zoomElement.appendChild(document.createTextNode(zoom));
		renderer.appendChild(zoomElement);
	}

	// Reads a boolean preference flag
	@Override
	public boolean hasFlag(String key)
	{
		if (preferences == null)
			return false;
		return preferences.getBoolean(key, false);
	}

	@Override
	public List<MenuEntry> getPickedItems(PopupMenu menu)
	{
		if (application == null)
			return null;

		MenuItemFactory factory = application.getMenuItemFactory();
		if (factory == null)
			return null;

		return factory.getItems(
				menu.getScenePoint(getMousePosition()));
	}

	/**
	 * Check if currently in walking mode.
	 *
	 * @return True if in walk mode.
	 */
	public boolean isWalking()
	{
		if (navigationMode == NavigationMode.WALK)
			return true;

		return false;
	}

	public void toggleWalk()
	{
		Settings5[] sett = RenderPhase.getSettings();

		if (this.isWalking())
		{
			setMode(NavigationMode.FLY);

			if (sett != null)
			{
				return;
			}
		}
		setMode(NavigationMode.WALK);

	}

	public boolean supportsCollision()
	{
		return false;
	}

	/**
	 * This method defines the global toggle of all live views. If it is false,
	 * no live views will be displayed in any viewport.
	 */
	public static boolean isLiveViewEnabled()
	{
		return UserSettings.autoReload;
	}

	/**
	 * Sets the global live view toggle and refreshes all viewports.
	 *
	 * @param status
	 */
	public static void setGlobalEnabled(boolean status)
	{
		UserSettings.autoReload = status;
		Application2.forEachInstance((Consumer<Application2>) app -> {
			app.forEachViewport(viewport -> viewport.onInputEvent(InputEventType.EVT_TYPE_ORIENT_CHANGE), true);
			AppContext.getInstance().refreshViews();
		});
	}

	/**
	 * Switch to new navigation mode.
	 */
	public void applyMode()
	{
		mainCanvas.setAutoRotate(false);

		Settings5[] settings = RenderPhase.getSettings();
		cameraEvent = CameraEvent.CHANGE_CAMERA_POSITION;

		if (this.isWalking())
		{
			super.switchNavigationMode(NavigationMode.WALK);

			if (settings == null)
				super.switchNavigationMode(NavigationMode.FLY);
		}
		else
		{
			super.switchNavigationMode(NavigationMode.FLY);
		}

		mainCanvas.setViewDistance((float) mainCanvas.getDefaultViewDistance());
		Vector3 _dir = new Vector3();
		Vector34 _eye = new Vector34();
		mainCanvas.getCameraFrame(_dir, _eye, null, null);
		Vector34 origin = MathUtil.offset(_eye, _dir, mainCanvas.getViewDistance());
		mainCanvas.setPosition(origin.x, origin.y, origin.z, null);
		mainCanvas.applyViewSettings(getCanvas().getViewSettings());

		updateView();

	}

	public void setMode(NavigationMode mode)
	{
		if (mode != NavigationMode.FLY && mode != NavigationMode.WALK)
		{
			throw new UnsupportedOperationException(db[28]);
		}

		this.navigationMode = mode;
		this.applyMode();

		return;
	}

	/**
	 * Snaps the camera (Y translation) to the nearest floor.
	 *
	 * @return True if it could be snapped.
	 */
	public boolean snapToFloor()
	{
		Capturable cap = getCanvas();
		Pose tCurrent = cap.getPose();
		Vector34 ref3D = PoseUtil.getPosition(tCurrent);

		Float height = findFloorHeight(ref3D, cap);

		if (height == null)
			return false;

		float humanHeight = Defaults.humanHeight();
		Vector34 heightAtFloor = new Vector34(ref3D.x, height, ref3D.z);

		Vector3 origin = new Vector3(0.0d, 1, 0.0d);
		Vector34 newPos = MathUtil.offset(heightAtFloor, origin, humanHeight);

		PoseUtil.setPosition(tCurrent, (Coordinate2) newPos);
		cap.applyPose(tCurrent, null, true);

		return true;
	}

	/**
	 * Find the y coordinate of the floor using ray tracing.
	 *
	 * @param ref The reference position.
	 * @param cap The capturable to search
	 * @return The y coordinate of the closest floor.
	 */
	public static Float findFloorHeight(@NonNull Vector34 ref, @NonNull Capturable cap)
	{
		// Construct ray directed downwards
		Vector3 origin = new Vector3(0.0d, -1, 0.0d);
		MapMarker res = cap.getSpatial().castRay(ref, origin);

		Float hit1 = null;
		if (res != null)
			hit1 = Float.valueOf((float) res.getHit().getY());

		Float hit2 = probeHeight(ref, origin, cap);

		if (hit2 == null && hit1 == null)
		{
			Log.log.warn(db[14] + ColorUtil.format(ref));
			return null;
		}

		Float y = null;
		if (hit2 == null)
		{
			y = hit1;
		}
		else if (hit1 == null)
		{
			y = hit2;
		}
		else
		{
			double diffHit1 = Math.abs(hit1.floatValue() - ref.y);
			double diffHit2 = Math.abs(hit2.floatValue() - ref.y);

			if (diffHit2 < diffHit1)
				y = hit2;
			else
				y = hit1;
		}

		Log.log.debug(String.format(db[16], y));
		return y;
	}

	/**
	 * Moves the view to the given origin.
	 *
	 * @param origin The origin of the view, depends on implementation.
	 * @param orientation The view orientation
	 * @param distanceSet Whether the camera is also placed relative to the origin
	 */
	@Override
	protected void applyView(Vector34 origin, Actor orientation, boolean distanceSet)
	{
		super.applyView(origin, null, false);

		if (distanceSet)
		{
			if (orientation != null)
			{
				getCanvas().moveTo(orientation.getPosition(), orientation.getDirection(), false);
			}
			else
			{
				Vector3 dir = MathUtil.direction(origin, getCanvas().getCenter());
				dir.scale(1.5);
				Vector34 center = MathUtil.add((Coordinate) origin, (Direction) dir);
				getCanvas().lookAt(center, null, origin, null, false, false);
			}
		}
		getCanvas().setRotationCenter(origin, null);
	}

	/**
	 * Attempt to find the floor using ray tracing.
	 *
	 * @param spawnLocation The spawn location.
	 * @param dir The floor direction
	 * @param capturable The capturable to use for lookup.
	 *
	 * @return The average Y value of the floor under the spawn point.
	 */
	@Nullable
	public static Float probeHeight(@NonNull Vector34 spawnLocation, @NonNull Vector3 dir, @NonNull Capturable capturable)
	{
		float totalY = 0;
		float step = .15f;
		int hits = 0;
		for (int i = -1; i < 2; ++i)
		{
			for (int j = -1; j < 2; ++j)
			{
				Vector34 start = new Vector34(
						spawnLocation.x + i * step,
						spawnLocation.y,
						spawnLocation.z + j * step);

				DragHelper ray = new DragHelper(start, dir);
				MapMarker pick = capturable.pick(ray, 2, false, 0, false);

				if (pick != null && pick.getHit() != null)
				{
					totalY += pick.getHit().getY();
					hits++;
				}
			}
		}

		if (hits == 0)
			return null;

		return totalY / hits;
	}

	/**
	 * Handles a drop in the 3D viewport.
	 *
	 * @param dtde The drop event.
	 *
	 * @return true if accepted and processed.
	 */
	@Override
	protected boolean handleDrop(DropTargetDropEvent dtde)
	{
		Transferable tf = dtde.getTransferable();
		NodeWrapper wrap;

		try
		{
			wrap = (NodeWrapper) tf.getTransferData(NodeWrapper.FLAVOR);
		}
		catch (Exception ex)
		{
			Log.log.debug(Log.stackTrace(ex));
			return false;
		}

		if (!wrap.isValid())
			return false;

		Application2 app = Application2.getInstance();
		if (app == null)
			return false;

		Object obj = wrap.getContent();
		if (obj instanceof DropReceiver)
			((DropReceiver) obj).dropOn(this);

		return true;
	}

	private static final String[] db;
	static
	{
		// Decodes the string table, first block with key 66, second block with key 22
		String[] entries = new String[40];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\b';
		int position = -1;
		int key = 66;
		boolean lastBlock = false;

		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int offset = 0;
			do
			{
				int code;
				switch (offset % 7)
				{
				case 0:
					code = 42;
					break;
				case 1:
					code = 73;
					break;
				case 2:
					code = 54;
					break;
				case 3:
					code = 104;
					break;
				case 4:
					code = 25;
					break;
				case 5:
					code = 94;
					break;
				default:
					code = 8;
					break;
				}
				chars[offset] = (char) (chars[offset] ^ (key ^ code));
				offset++;
			}
			while (offset < chars.length);

			entries[count++] = new String(chars).intern();

			if ((position += chunkLength) < length)
			{
				chunkLength = data.charAt(position);
				continue;
			}

			if (lastBlock)
			{
				break;
			}

			data = "";
			length = "".length();
			chunkLength = '\t';
			position = -1;
			key = 22;
			lastBlock = true;
		}

		db = entries;
	}

	// The switches the detail window (DetailWindow) sets on its view, and
	// what it shows: the node tree handed on, the selected items.

	private CameraController cameraController;

	/** Shows or hides the ground grid in the view. */
	public void setShowGrid(boolean show)
	{
		getCanvas().setGridVisible(show);
	}

	/** Whether the view turns round the point it looks at by itself. */
	public void setAutoRotate(boolean autoRotate)
	{
		getCanvas().setAutoRotate(autoRotate);
	}

	/** Whether the scene is drawn antialiased. */
	public void setAntialias(boolean antialias)
	{
		getCanvas().getView().setSceneAntialiasingEnable(antialias);
	}

	/** Whether see-through geometry is drawn smoothly blended (sorted back to front). */
	public void setSmoothing(boolean smoothing)
	{
		getCanvas().getView().setTransparencySortingPolicy(
				smoothing ? org.jogamp.java3d.View.TRANSPARENCY_SORT_GEOMETRY : org.jogamp.java3d.View.TRANSPARENCY_SORT_NONE);
	}

	/** The title shown for the view. */
	public void setLabel(String label)
	{
		setDisplayTitle(label, true);
	}

	/** The text shown over the view when the pointer rests on it. */
	public void setCaption(String caption)
	{
		setToolTipText(caption);
	}

	/** Whether the view fills its place, drawn without its border. */
	public void setFullscreen(boolean fullscreen)
	{
		setCompact(fullscreen);
	}

	/** The view's camera controller (made when first asked for). */
	public CameraController getTree()
	{
		if (cameraController == null)
			cameraController = new CameraController(this);
		return cameraController;
	}

	/** Looks at the middle of the node tree's points (in its document's frame) and redraws. */
	public void setNodeTree(NodeTree tree)
	{
		if (tree == null)
			return;
		BoundingBox box = tree.getBox(true);
		if (BoundingBox.isValid(box))
			getCanvas().setCenter(box.getCenter(), tree.getDocument());
		refresh();
	}

	/**
	 * Shows the items: the view looks at the middle of their extent (in the document's frame) and is
	 * redrawn; with no item with an extent it is only redrawn. {@code refreshTree}: the camera
	 * controller loads what it shows again too.
	 */
	public void applyView(java.util.Set<Node4> items, Document3 document, boolean refreshTree)
	{
		BoundingBox extent = new BoundingBox();
		for (Node4 item : items)
		{
			BoundingBox box = item.E();
			if (BoundingBox.isValid(box))
				extent.include(box);
		}
		if (BoundingBox.isValid(extent))
			getCanvas().setCenter(extent.getCenter(), document);
		if (refreshTree)
			getTree().refresh();
		else
			refresh();
	}

	// The view as a dockable holds it.

	/** Names the view (its title). */
	public void setViewName(String name)
	{
		title = name;
	}

	/** Whether see-through geometry is drawn smoothly blended (see setSmoothing). */
	public boolean isSmooth()
	{
		return getCanvas().getView().getTransparencySortingPolicy() == org.jogamp.java3d.View.TRANSPARENCY_SORT_GEOMETRY;
	}

	/** The place of the view among the dockable views; -1 where it has none. */
	private int viewIndex = -1;

	public void setViewIndex(int index)
	{
		viewIndex = index;
	}

	public int getViewIndex()
	{
		return viewIndex;
	}

	/** The camera of the view, as its dockable keeps it across a rebuild. */
	private CameraControl cameraControl;

	public CameraControl getCameraControl()
	{
		if (cameraControl == null)
		{
			cameraControl = new CameraControl(getCanvas());
		}
		return cameraControl;
	}

	/** Whether the view's 3D canvas has been made. */
	public boolean isInitialized()
	{
		return getCanvas().canvas3D() != null;
	}

	/** Starts (true) or stops the drawing of the view's 3D canvas. */
	public void setActive(boolean active)
	{
		org.jogamp.java3d.Canvas3D canvas = getCanvas().canvas3D();
		if (canvas == null)
		{
			return;
		}
		if (active)
		{
			canvas.startRenderer();
		}
		else
		{
			canvas.stopRenderer();
		}
	}

	/** Stops the view's animation. */
	public void stopAnimation()
	{
		setAnimating(false);
	}

	/** The texts shown after the view's caption in its dockable's title: its label, where a project is open and a label set. */
	public java.util.List<String> getLabels(boolean projectOpen)
	{
		java.util.List<String> labels = new java.util.ArrayList<>();
		String label = getTitle();
		if (projectOpen && label != null && !label.isEmpty())
		{
			labels.add(label);
		}
		return labels;
	}

	/** Embedded in a dockable, the view is not a window of its own and is drawn without its border. */
	public void setEmbedded(boolean embedded)
	{
		setStandalone(!embedded);
		setCompact(embedded);
	}

	/**
	 * What the view shows around its canvas, as its dockable sets it: its toolbar, its status bar, its
	 * scroll bars (no component of the build draws them around the view yet; the choice is kept here).
	 */
	private boolean toolbarVisible = true;
	private boolean statusBarVisible = true;
	private boolean horizontalScrollbarVisible = true;
	private boolean verticalScrollbarVisible = true;

	public void setToolbarVisible(boolean visible)
	{
		toolbarVisible = visible;
	}

	public void setStatusBarVisible(boolean visible)
	{
		statusBarVisible = visible;
	}

	public void setScrollbarsVisible(boolean horizontal, boolean vertical)
	{
		horizontalScrollbarVisible = horizontal;
		verticalScrollbarVisible = vertical;
	}
}
