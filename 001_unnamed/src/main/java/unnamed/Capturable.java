package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Pose;
import geometry.Vector3;
import geometry.Vector34;

/**
 * The 3D view's canvas as the events it sends out name it (the view a pointer event happened in):
 * the same thing as the view {@link CaptureArea} (its id, title, projection; active while it holds
 * the keyboard focus). It keeps the view's camera (eye, direction, up, field of view, the distance
 * to the point looked at), the point the camera turns around, the scene it shows, and the 3D
 * canvas it draws on once initialised.
 */
public class Capturable extends CaptureArea
{
	public Capturable() {
		super(null, null);
	}

	/** The appearance of a shape drawn in the view (the shared appearance factory's, cached by its key). */
	public static Appearance createAppearance(ColorRole role, String fallback, String materialName, boolean dashed,
			String texture, Color color, Capturable view, boolean antialias) {
		return appearances().getAppearance(role, fallback, materialName, dashed, texture, color, view, antialias);
	}

	private static AppearanceFactory2 appearanceFactory;

	/**
	 * Synchronized so canvases made on different threads share a single factory, made on first
	 * use.
	 */
	private static synchronized AppearanceFactory2 appearances() {
		if (appearanceFactory == null) {
			appearanceFactory = new AppearanceFactory2();
		}
		return appearanceFactory;
	}

	/** The state of the view as its shapes see it; its pivot is the point the camera turns around. */
	final ViewState viewState = new ViewState(this);

	/**
	 * The defaults agree: the eye at (0, 0, 10) looking down -z at distance 10 puts the centre at
	 * the origin, and π/4 is the 45 degrees getDefaultViewAngle reports.
	 */
	private final Vector34 eye = new Vector34(0, 0, 10);
	private final Vector3 direction = new Vector3(0, 0, -1);
	private final Vector3 up = new Vector3(0, 1, 0);
	private double fieldOfView = Math.PI / 4;
	private double viewDistance = 10;
	private double defaultViewDistance = 10;
	private double viewRange = 500;
	private double eyeHeight = 1.6;
	private double walkHeight = 1.6;
	private boolean interactive;
	private boolean autoRotate;
	private boolean gridVisible;
	private boolean overlayEnabled = true;
	private boolean continuousRendering;
	private boolean walking;
	private final Set<String> shownFeatures = new HashSet<>();
	private BranchGroup scene = new BranchGroup();
	private Canvas3D canvas3D;
	private Vector34 livePosition;
	private Vector3 liveDirection;

	/** Makes the 3D canvas the view draws on (once). */
	public void initialize() {
		// A second call returns at once, keeping the canvas already added to the panel.
		if (canvas3D != null) {
			return;
		}
		GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();
		canvas3D = new Canvas3D(config) {
			private static final long serialVersionUID = 1L;

			@Override
			public void preRender() {
				// Java 3D calls these before and after each frame it renders; every ticker sees
				// each phase in turn.
				tick(RenderPhase.PRE_RENDER);
			}

			@Override
			public void postRender() {
				tick(RenderPhase.POST_RENDER);
			}
		};
		// The 3D canvas fills the panel; the layout is replaced for this.
		setLayout(new BorderLayout());
		add(canvas3D, BorderLayout.CENTER);
	}

	/** The immediate mode context of the 3D canvas; null before {@link #initialize()}. */
	public GraphicsContext3D getGraphicsContext3D() {
		return canvas3D != null ? canvas3D.getGraphicsContext3D() : null;
	}

	/** Whether the canvas draws frame after frame (live view) rather than on change only. */
	public void setContinuousRendering(boolean continuous) {
		continuousRendering = continuous;
		repaint();
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/** How far the view sees. */
	public void setViewRange(double range) {
		viewRange = range;
	}

	public void setEyeHeight(double height) {
		eyeHeight = height;
	}

	/** The camera's height over the floor while walking. */
	public void setWalkHeight(double height) {
		walkHeight = height;
	}

	void setWalking(boolean walking) {
		this.walking = walking;
	}

	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
	}

	public void setGridVisible(boolean visible) {
		gridVisible = visible;
		repaint();
	}

	public void setOverlayEnabled(boolean enabled) {
		overlayEnabled = enabled;
		repaint();
	}

	/** Whether the feature of the given id is shown in the view. */
	public boolean isFeatureShown(String featureId) {
		return shownFeatures.contains(featureId);
	}

	/** The scene the view shows (its markers); rays are cast into it. */
	void setScene(BranchGroup scene) {
		this.scene = scene;
	}

	/**
	 * The camera's frame, into the given vectors (each may be null): the direction looked in, the
	 * eye, the up direction and the direction to the right.
	 */
	public void getCameraFrame(Vector3 dir, Vector34 eyeOut, Vector3 upOut, Vector3 right) {
		if (dir != null) {
			dir.set(direction);
		}
		if (eyeOut != null) {
			eyeOut.set(eye);
		}
		if (upOut != null) {
			upOut.set(up);
		}
		if (right != null) {
			// right = direction × up, made unit length: direction (0, 0, -1) and up (0, 1, 0) give
			// (1, 0, 0). Parallel direction and up give a zero cross product.
			right.cross(direction, up);
			right.normalize();
		}
	}

	/** The camera's up direction. */
	public Vector3 getUp() {
		return new Vector3(up);
	}

	/** The vertical opening angle of the camera, in radians. */
	public double getFieldOfView() {
		return fieldOfView;
	}

	/** The camera's place and turn as a transform from view to scene coordinates (into out where given). */
	public Transform3D getViewTransform(Transform3D out) {
		// z points backwards, opposite the line of sight, because the view looks down -z.
		Vector3d z = new Vector3d(direction);
		z.negate();
		z.normalize();
		Vector3d x = new Vector3d();
		// x = up × z and y = z × x rebuild an orthonormal frame, so up need not be exactly
		// perpendicular to the direction. With the defaults x = (1, 0, 0), y = (0, 1, 0), z = (0,
		// 0, 1): no turn, translation (0, 0, 10).
		x.cross(up, z);
		x.normalize();
		Vector3d y = new Vector3d();
		y.cross(z, x);
		Matrix3d rotation = new Matrix3d();
		rotation.setColumn(0, x);
		rotation.setColumn(1, y);
		rotation.setColumn(2, z);
		Transform3D t = out != null ? out : new Transform3D();
		// Rotation in the columns, the eye as translation, scale 1: this maps view coordinates
		// into the scene.
		t.set(rotation, new Vector3d(eye), 1.0);
		return t;
	}

	/** Where the user is and looks now (the live view marker follows it). */
	public void updateLivePose(Vector34 position, Vector3 dir) {
		livePosition = position;
		liveDirection = dir;
		repaint();
	}

	/**
	 * Puts the camera at the eye looking at the target.
	 *
	 * @param newUp       the up direction, null to keep the current one
	 * @param right       unused direction hint, may be null
	 * @param setPivot    whether the camera turns around the target from now on
	 * @param setDistance whether the distance to the point looked at becomes the target's
	 */
	public void lookAt(Vector34 newEye, Vector3 newUp, Vector34 target, Vector3 right, boolean setPivot,
			boolean setDistance) {
		Vector3 dir = MathUtil.direction(newEye, target);
		// An eye on the target gives no direction; the call then changes nothing, pivot and
		// distance included.
		if (dir.lengthSquared() == 0) {
			return;
		}
		eye.set(newEye);
		direction.set(dir);
		if (newUp != null) {
			up.set(newUp);
		}
		if (setPivot) {
			setRotationCenter(target, null);
		}
		// Without setDistance the old distance stays, so the centre may lie before or beyond the
		// target.
		if (setDistance) {
			viewDistance = newEye.distance(target);
		}
		repaint();
	}

	/**
	 * Moves the point looked at (the centre, at the view distance in front of the eye) to the given
	 * place, the camera keeping its distance; dir, where given, becomes the direction looked in.
	 */
	public void setPosition(double x, double y, double z, Vector3 dir) {
		if (dir != null) {
			// Normalised because the eye is placed at the direction times the distance; a longer
			// vector would put the eye too far back.
			direction.set(dir);
			direction.normalize();
		}
		// Eye = centre − direction × distance: centre (0, 0, 0), direction (0, 0, -1) and distance
		// 10 give eye (0, 0, 10).
		eye.set(x - direction.x * viewDistance, y - direction.y * viewDistance, z - direction.z * viewDistance);
		repaint();
	}

	/** The point looked at: the view distance in front of the eye. */
	public Vector34 getCenter() {
		// Computed fresh from eye, direction and distance on each call; no field holds the centre.
		return MathUtil.offset(eye, direction, viewDistance);
	}

	public void setViewDistance(float distance) {
		viewDistance = distance;
	}

	public double getViewDistance() {
		return viewDistance;
	}

	public double getDefaultViewDistance() {
		return defaultViewDistance;
	}

	/** The point the camera turns around, where one is set and the filter (if any) takes it; else null. */
	public Vector34 getTarget(TargetFilter filter) {
		// With no pivot set the answer is null before the filter is asked.
		if (!viewState.pivot.isSet()) {
			return null;
		}
		Vector34 target = viewState.pivot.getPosition();
		return filter == null || filter.accept(target) ? target : null;
	}

	/** The camera turns around the given point from now on. */
	public void setRotationCenter(Vector34 center, Vector3 axis) {
		viewState.pivot.set(center);
	}

	/** The view's camera settings: field of view, distances, eye and walk heights. */
	public PropertyMap getViewSettings() {
		PropertyMap settings = new PropertyMap();
		// These keys must match the ones applyViewSettings reads.
		settings.put("fieldOfView", fieldOfView);
		settings.put("viewDistance", viewDistance);
		settings.put("viewRange", viewRange);
		settings.put("eyeHeight", eyeHeight);
		settings.put("walkHeight", walkHeight);
		return settings;
	}

	/** Takes the camera settings of {@link #getViewSettings()}. */
	public void applyViewSettings(PropertyMap settings) {
		// A missing key keeps the current value. The field of view reaches the Java 3D view only
		// once it is made; getView passes it on when it makes one.
		fieldOfView = settings.getDouble("fieldOfView", fieldOfView);
		if (view3D != null) {
			view3D.setFieldOfView(fieldOfView);
		}
		viewDistance = settings.getDouble("viewDistance", viewDistance);
		viewRange = settings.getDouble("viewRange", viewRange);
		eyeHeight = settings.getDouble("eyeHeight", eyeHeight);
		walkHeight = settings.getDouble("walkHeight", walkHeight);
		repaint();
	}

	/** The camera's pose now. */
	public Pose getPose() {
		return new Pose(eye, direction, up);
	}

	/**
	 * Puts the camera in the given pose.
	 *
	 * @param pivot   the point to turn around from now on, null to keep the current one
	 * @param redraw  whether the view is drawn again at once
	 */
	public void applyPose(Pose pose, Vector34 pivot, boolean redraw) {
		// The view distance is not changed, so the centre follows the new eye and direction.
		eye.set(pose.getPosition());
		direction.set(pose.getDirection());
		up.set(pose.getUp());
		if (pivot != null) {
			setRotationCenter(pivot, null);
		}
		if (redraw) {
			repaint();
		}
	}

	/** Moves the eye to the position looking along dir (the current direction where dir is null). */
	public void moveTo(Vector34 position, Vector3 dir, boolean keepDistance) {
		// The centre is read before the eye moves; with keepDistance the new distance runs from
		// the new position to that old centre: old centre (0, 0, 0) and position (0, 0, 3) give 3.
		Vector34 center = getCenter();
		eye.set(position);
		// A null or zero-length direction keeps the current one.
		if (dir != null && dir.lengthSquared() > 0) {
			direction.set(dir);
			direction.normalize();
		}
		if (keepDistance) {
			viewDistance = position.distance(center);
		}
		repaint();
	}

	/** The faces of the shown scene, for casting rays. */
	public SpatialIndex getSpatial() {
		// Built anew from the scene on every call.
		return new SpatialIndex(scene);
	}

	/**
	 * The nearest point of the shown scene the ray meets, within the given distance of its start
	 * where one is given (> 0).
	 *
	 * @return the hit, or null
	 */
	public MapMarker pick(DragHelper ray, int maxDistance, boolean frontOnly, int layer, boolean exact) {
		// One index serves both the cast and getHitBounds, so the bounds belong to this hit.
		SpatialIndex spatial = getSpatial();
		MapMarker hit = spatial.castRay(ray.origin, ray.direction);
		if (hit == null || hit.getHit() == null) {
			// picked is set on every outcome, so getPicked always tells of the last pick, with
			// null bounds after a miss.
			picked = new scene.RuntimeFlags(null);
			return null;
		}
		// A maxDistance of 0 or less means no limit.
		if (maxDistance > 0 && hit.getHit().toVector3d().distance(ray.origin) > maxDistance) {
			picked = new scene.RuntimeFlags(null);
			return null;
		}
		picked = new scene.RuntimeFlags(spatial.getHitBounds());
		return hit;
	}

	/** The type of the view the canvas belongs to. */
	private ViewType viewType;

	public ViewType getViewType() {
		return viewType;
	}

	void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	/** What the last pick met (the shape's box), null before the first pick. */
	private scene.RuntimeFlags picked;

	public scene.RuntimeFlags getPicked() {
		return picked;
	}

	/** How many device pixels the screen the canvas is on has per pixel (1 where there is no screen). */
	public float getScale() {
		java.awt.GraphicsConfiguration config = getGraphicsConfiguration();
		// A canvas not yet on a screen has no configuration: headless gives 1; otherwise the
		// default screen's scale is used.
		if (config == null) {
			if (java.awt.GraphicsEnvironment.isHeadless()) {
				return 1f;
			}
			config = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getDefaultConfiguration();
		}
		// The X scale of the screen's default transform: 2.0 on a screen scaled to 200 %.
		return (float) config.getDefaultTransform().getScaleX();
	}

	/** The camera's opening angle in degrees (the field of view a panorama view zooms with). */
	public double getViewAngle() {
		return Math.toDegrees(fieldOfView);
	}

	/** Sets the camera's opening angle, in degrees, on the 3D canvas too where it is made, and redraws. */
	public void setViewAngle(double degrees) {
		// Stored in radians; getViewAngle converts back to degrees.
		fieldOfView = Math.toRadians(degrees);
		if (view3D != null) {
			view3D.setFieldOfView(fieldOfView);
		}
		repaint();
	}

	/** The opening angle a new camera has, in degrees. */
	public double getDefaultViewAngle() {
		return 45.0;
	}

	/** The Java 3D view the canvas is drawn through (made when first asked for; it takes the canvas once made). */
	public View getView() {
		// Made on the first call with the field of view current then.
		if (view3D == null) {
			view3D = new View();
			view3D.setFieldOfView(fieldOfView);
		}
		// A canvas made after the view is attached on the next call; the index check keeps it from
		// being added twice.
		if (canvas3D != null && view3D.indexOfCanvas3D(canvas3D) < 0) {
			view3D.addCanvas3D(canvas3D);
		}
		return view3D;
	}

	private View view3D;

	/** How far from the eye the scene is cut off (the far plane). */
	public void setBackClipDistance(double distance) {
		// getView makes the Java 3D view where needed, so this can come before any other use of
		// the view.
		getView().setBackClipDistance(distance);
	}

	/** How near the eye the scene is cut off (the near plane). */
	public void setFrontClipDistance(double distance) {
		getView().setFrontClipDistance(distance);
	}

	// The point-of-view panel's canvas (PovPanel).

	/** Which renderer the canvas shows the image of. */
	public static class RendererSlot {
		private Range2 renderer;

		/** Puts the renderer in place: the canvas shows its image from now on. */
		public void setPosition(Range2 renderer) {
			this.renderer = renderer;
		}
	}

	private final RendererSlot rendererSlot = new RendererSlot();
	/**
	 * Copy-on-write, so a ticker added while frames are drawn does not disturb a tick in progress.
	 */
	private final java.util.List<Ticker> tickers = new java.util.concurrent.CopyOnWriteArrayList<>();
	private render.RuntimeFlags viewRenderer;
	private geometry.Transform frame;
	private Color background = Color.black;
	private Color foregroundColor = Color.black;
	private boolean panEnabled = true;
	private boolean rotateEnabled = true;
	private boolean zoomEnabled = true;
	private boolean fixedCenter;

	Canvas3D canvas3D() {
		return canvas3D;
	}

	public RendererSlot getFlags() {
		return rendererSlot;
	}

	public render.RuntimeFlags getViewRenderer() {
		return viewRenderer;
	}

	public void setViewRenderer(render.RuntimeFlags renderer) {
		viewRenderer = renderer;
		repaint();
	}

	/** Runs the ticker at each phase of each frame of the 3D canvas. */
	public void addTicker(Ticker ticker) {
		tickers.add(ticker);
	}

	private void tick(RenderPhase phase) {
		for (Ticker t : tickers)
			t.shouldProcess(phase);
	}

	/** Draws the image again (the given one where one is given, else the one shown). */
	public void refreshImage(java.awt.image.BufferedImage image) {
		repaint();
	}

	/** Gives up the keyboard focus (to the window's next component). */
	public void releaseFocus() {
		// Focus is given up only when this panel or its 3D canvas holds it.
		if (isFocusOwner() || (canvas3D != null && canvas3D.isFocusOwner()))
			transferFocus();
	}

	/** The colours the canvas clears to and draws its lines in. */
	public void setColors(Color background, Color foreground) {
		this.background = background;
		this.foregroundColor = foreground;
		setBackground(background);
		repaint();
	}

	/** Whether the camera keeps its place (it only turns and zooms). */
	public void setFixedCenter(boolean fixed) {
		fixedCenter = fixed;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setRotateEnabled(boolean enabled) {
		rotateEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	/**
	 * The camera's direction, eye and up direction, into the given vectors (each may be null): of the
	 * given camera's view where one is given, else of this canvas.
	 */
	public void getViewVectors(Vector3 dir, Vector34 eyeOut, Vector3 upOut, Camera camera) {
		if (camera == null) {
			getCameraFrame(dir, eyeOut, upOut, null);
			return;
		}
		// a view transform: columns x, y, z (looking down -z) and the eye
		geometry.Transform t = camera.getViewTransform(false);
		// Reads the columns getViewTransform(Transform3D) writes: column 2 negated is the
		// direction, column 3 the eye, column 1 the up direction; no right vector is given back
		// here.
		if (dir != null)
			dir.set(-t.m02, -t.m12, -t.m22);
		if (eyeOut != null)
			eyeOut.set(t.m03, t.m13, t.m23);
		if (upOut != null)
			upOut.set(t.m01, t.m11, t.m21);
	}

	/** Places the canvas in the entry's frame (its pose), redrawing where asked. */
	public void setTransform(geometry.Transform transform, Document3 document, boolean redraw) {
		frame = transform;
		// Only the eye is taken from the transform; direction and up stay as they were.
		if (transform != null)
			eye.set(transform.m03, transform.m13, transform.m23);
		if (redraw)
			repaint();
	}

	/** Puts the point looked at at the given place (in the document's frame). */
	public void setCenter(Vector34 center, Document3 document) {
		// A null centre gives null from toWorld and fails at c.x.
		Vector34 c = Camera.toWorld(center, document);
		setPosition(c.x, c.y, c.z, null);
	}

	/** How many pixels from the pointer a pick reaches, for the mode. */
	public int getPickTolerance(CacheSizer mode) {
		// 3 pixels scaled to the screen, at least 1: scale 1 gives 3, scale 1.5 gives 5 (4.5
		// rounded up), scale 0.2 gives 1.
		return Math.max(1, Math.round(3 * getScale()));
	}

	/** The direction from the eye through the given pixel of the canvas (in the document's frame). */
	public Vector3 getDirectionAt(int x, int y, Document3 document) {
		int w = Math.max(1, getWidth());
		int h = Math.max(1, getHeight());
		double half = Math.tan(fieldOfView / 2);
		// Pixel to a point on an image plane one unit ahead: x scaled by the aspect ratio, y
		// flipped since screen y grows downwards. The centre pixel gives (0, 0); with a 90 degree
		// field of view and a square canvas the top-left corner gives (-1, 1).
		double sx = (2.0 * x / w - 1) * half * w / h;
		double sy = (1 - 2.0 * y / h) * half;
		Vector3 right = new Vector3();
		right.cross(direction, up);
		right.normalize();
		Vector3 trueUp = new Vector3();
		// Recomputed so the up used here is perpendicular to both right and the direction.
		trueUp.cross(right, direction);
		Vector3 d = new Vector3(direction.x + right.x * sx + trueUp.x * sy, direction.y + right.y * sx + trueUp.y * sy,
				direction.z + right.z * sx + trueUp.z * sy);
		d.normalize();
		return Camera.toLocal(d, document);
	}

	/**
	 * How this view sees the document's nodes while they are ranked: named
	 * after the view, from its eye, with the pixels a unit covers at unit distance (the canvas's
	 * height over its vertical opening), nodes near the eye counting as filling the screen.
	 */
	public RenderContext createContext(Document3 document) {
		double height = getHeight() > 0 ? getHeight() : 1;
		// Height over twice the tangent of half the opening: 600 pixels at 90 degrees gives 600 /
		// 2 = 300 pixels per unit.
		double pixelsPerUnit = height / (2 * Math.tan(getFieldOfView() / 2));
		return new RenderContext(getTitle(), new Vector34(eye), pixelsPerUnit, true);
	}

	// The shape viewer's canvas: what it shows over the scene (navigation, scale bar,
	// status), its projection, head light and highlight colours, the group its shapes hang under, and the
	// camera placed to look from one point at another.

	private boolean navigationVisible = true;
	private boolean scaleBarVisible = true;
	private boolean statusVisible = true;
	private boolean dragEnabled = true;
	private boolean headLightEnabled = true;
	private ExpandMode expandMode;
	private Color highlightColor;
	private Color highlightEdgeColor;
	private org.jogamp.java3d.TransformGroup sceneRoot;

	public void setNavigationVisible(boolean visible) {
		navigationVisible = visible;
		repaint();
	}

	public void setScaleBarVisible(boolean visible) {
		scaleBarVisible = visible;
		repaint();
	}

	public void setStatusVisible(boolean visible) {
		statusVisible = visible;
		repaint();
	}

	/** Whether dragging in the canvas moves the camera. */
	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	/** How the tree of nodes the canvas shows is opened. */
	public void setExpandMode(ExpandMode mode) {
		expandMode = mode;
	}

	public void setHeadLightEnabled(boolean enabled) {
		headLightEnabled = enabled;
		repaint();
	}

	/** The colours a highlighted shape is filled and outlined in. */
	public void setHighlightColors(Color fill, Color edge) {
		highlightColor = fill;
		highlightEdgeColor = edge;
		repaint();
	}

	/** Lays the canvas out again and redraws it (after its overlays were switched). */
	public void rebuildView() {
		revalidate();
		repaint();
	}

	/** The group the shown shapes hang under: made on first ask, in the scene the canvas shows. */
	public org.jogamp.java3d.TransformGroup getSceneRoot() {
		if (sceneRoot == null) {
			sceneRoot = new org.jogamp.java3d.TransformGroup();
			// Capabilities are set before the group joins the scene, since Java 3D refuses them on
			// live nodes; they let shapes be added and replaced later.
			sceneRoot.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_EXTEND);
			sceneRoot.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_WRITE);
			scene.addChild(sceneRoot);
		}
		return sceneRoot;
	}

	/** Parallel (orthographic) or perspective projection of the Java 3D view. */
	public void setProjection(Projection2 projection) {
		// Anything other than ORTHOGRAPHIC, null included, gives perspective.
		getView().setProjectionPolicy(projection == Projection2.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION
				: View.PERSPECTIVE_PROJECTION);
		repaint();
	}

	/**
	 * The camera's frame (its placement in the scene) for an eye at the first point looking at the second,
	 * the given direction up; the points are in the scene's frame already (the shape's kind names the frame
	 * they came from). Null where the two points are one.
	 */
	public geometry.Transform computeLookAt(Vector34 eye, Vector3 eyeUp, Vector34 target, Vector3 right, Vector3 up,
			String kind) {
		// Equal points give no line of sight, hence null.
		if (eye.distance(target) == 0) {
			return null;
		}
		Transform3D t = new Transform3D();
		// Transform3D.lookAt gives the scene-to-eye transform; inverted it becomes the camera's
		// placement in the scene.
		t.lookAt(new org.jogamp.vecmath.Point3d(eye), new org.jogamp.vecmath.Point3d(target),
				new Vector3d(up.x, up.y, up.z));
		t.invert();
		return new geometry.Transform(t);
	}

	/** The point-cloud viewer of the canvas, made on first use. */
	private Viewer3D2 pointViewer;

	/** The point-cloud viewer of the canvas (its budget and walk settings). */
	public synchronized Viewer3D2 getViewer() {
		// Synchronized so two threads asking first cannot make two viewers.
		if (pointViewer == null) {
			pointViewer = new Viewer3D2(this);
		}
		return pointViewer;
	}

	/** The view this canvas is (see the class comment). */
	public CaptureArea captureArea() {
		return this;
	}

	// The shape window's scene view: what the program tells of refreshed data, looking at a shape

	private final Listenable listener = new Listenable() {
		@Override
		public void refresh(TableEvent event) {
			repaint();
		}
	};

	/** What the program tells when its data are refreshed: the canvas draws anew. */
	public Listenable getListener() {
		return listener;
	}

	/**
	 * Looks at the shape: at the point given (null: the centre of its bounds; nothing is done for a shape
	 * without bounds); with pivot, in the look-at mode, the camera turns about that point from then on.
	 */
	public void focusOn(AbstractShape shape, Vector34 point, boolean pivot, CameraMode mode) {
		Vector34 target = point;
		if (target == null) {
			BoundingBox box = shape.getBounds();
			// A given point skips the bounds; without one, invalid bounds leave the camera
			// untouched.
			if (!BoundingBox.isValid(box)) {
				return;
			}
			target = box.getCenter();
		}
		// Direction and distance stay; only the centre moves onto the target.
		setPosition(target.x, target.y, target.z, null);
		// The pivot changes only in the look-at mode, even when pivot is true.
		if (pivot && mode == CameraMode.LOOKAT) {
			setRotationCenter(target, null);
		}
	}

	/**
	 * Any change in the layers repaints this canvas.
	 */
	private final shapeview.Layers layers = new shapeview.Layers(this::repaint);

	/** The highlight layers of the canvas, one a kind of item. */
	public shapeview.Layers getLayers() {
		return layers;
	}
}
