package unnamed;

import geom.Matrix42;
import geom.Transform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;

import schedule.Entry;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * The context a view or editor works in: a 3D view (its application context, camera mode and
 * default tool); a keyframe of a camera sequence (order, interpolation, easing, parameter); an
 * entry linked to others (id, group, value, comment, start and end, links and backlinks); a scene
 * object entry (object, group, quantity, transforms, properties, children, items); a timesheet
 * (calendar, absences, transactions, records).
 * (Its time, transition, state, toggles, offset, camera, selection, range, property node and
 * config are classes not in the build yet; which properties computeMatrix, wrap and
 * updateTransform read is not known.)
 */
public class Context2 extends JPanel implements Keyframe2, PlaylistListener, ItemChangeListener, Listenable {

	private final AppContext3 appContext;
	private final CameraMode cameraMode;
	private final Callback container;
	/** The canvas of a 3D view (its camera; none for an entry). */
	protected final Capturable canvas;

	// keyframe
	private String order = "";
	private String interpolation = "";
	private String easing = "";
	/**
	 * Unlike the other keyframe texts, this starts as null.
	 */
	private String parameter;

	// entry link
	private String id = "";
	private Object value;
	private String comment = "";
	private Calendar startDate;
	private Calendar endDate;
	private final List<Keyframe2> links = new ArrayList<>();
	private final List<Context2> backlinks = new ArrayList<>();

	// scene object entry
	private long quantity;
	private Page3 group;
	private SceneObject object;
	private SceneObject target;
	private String itemName;
	private PropertyMap properties = new PropertyMap();
	private Matrix42 transform;
	private Matrix42 offsetTransform;
	private ContentItem entity;
	private final ArrayList<Context2> children = new ArrayList<>();
	private final List<Context2> entryLinks = new ArrayList<>();
	private final List<Entry> items = new ArrayList<>();
	private boolean prepared;

	// timesheet
	private final Calendar calendar = Calendar.getInstance();
	private final List<Absence> absences = new ArrayList<>();
	private final List<Transaction> transactions = new ArrayList<>();
	private final List<Object> records = new ArrayList<>();

	/** A 3D view of the application, in the given camera mode. */
	public Context2(AppContext3 appContext, boolean floating, boolean withToolBar, CameraMode cameraMode) {
		this.appContext = appContext;
		this.cameraMode = cameraMode;
		// A view has no container, so updateTransform places it at the identity.
		this.container = null;
		this.canvas = new Capturable();
	}

	/** An entry (a keyframe) of the sequence or container. */
	public Context2(Callback container) {
		this.appContext = null;
		this.cameraMode = null;
		this.container = container;
		// An entry has no canvas. setRotateEnabled, setPanEnabled, setZoomEnabled, setZoomMode and
		// setViewPreset then throw NullPointerException. getStatusBar, setActive, applyView and
		// pickMarker check for null.
		this.canvas = null;
	}

	/** The camera of a 3D view (none for an entry). */
	public Capturable getCamera() {
		return canvas;
	}

	/** The tool the view uses when no other is chosen. */
	public Tool getDefaultTool() {
		return Tool.TRANSLATE;
	}

	/** Releases what the view holds; subclasses release theirs first. */
	protected void onDispose() {
		removeAll();
	}

	public Callback getContainer() {
		return container;
	}

	public Callback getCallback() {
		return container;
	}

	// keyframe

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getInterpolation() {
		return interpolation;
	}

	public String getEasing() {
		return easing;
	}

	public String getParameter() {
		return parameter;
	}

	/** Shows the entry again. */
	public void refresh() {
		revalidate();
		repaint();
	}

	// entry link

	public String getId() {
		return id;
	}

	public Object getValue() {
		return value;
	}

	public String getComment() {
		return comment;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	/** The start, formatted with the pattern ("" while unknown). */
	public String getStartText(String pattern) {
		// A formatter is made on each call because SimpleDateFormat instances are not safe to
		// share between threads.
		return startDate == null ? "" : new SimpleDateFormat(pattern).format(startDate.getTime());
	}

	public String getEndText(String pattern) {
		return endDate == null ? "" : new SimpleDateFormat(pattern).format(endDate.getTime());
	}

	public List<Keyframe2> getLinks() {
		return links;
	}

	/** Links this entry to another one. */
	public void addLink(Context2 other) {
		// Duplicates are skipped by equals. The other entry's backlinks are not updated here.
		if (!links.contains(other)) {
			links.add(other);
		}
	}

	/** The entries that link to this one. */
	public List<Context2> getBacklinks() {
		return backlinks;
	}

	// scene object entry

	public long getQuantity() {
		return quantity;
	}

	public Page3 getGroup() {
		return group;
	}

	public SceneObject getObject() {
		return object;
	}

	public SceneObject getSceneObject() {
		return object;
	}

	public SceneObject getTarget() {
		return target;
	}

	public void setTarget(SceneObject target) {
		this.target = target;
	}

	public boolean hasItemName() {
		return itemName != null && !itemName.isEmpty();
	}

	public String getItemName() {
		return itemName;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperties(PropertyMap properties) {
		this.properties = properties;
	}

	public Matrix42 getTransform() {
		return transform;
	}

	public Matrix42 getOffsetTransform() {
		return offsetTransform;
	}

	public ContentItem getEntity() {
		return entity;
	}

	public ArrayList<Context2> getChildren() {
		return children;
	}

	public List<Context2> getEntryLinks() {
		return entryLinks;
	}

	public void addItem(Entry item) {
		items.add(item);
	}

	/** Whether the actor is this entry's object or one of its children's. */
	public boolean isInScope(Actor actor) {
		if (actor == null) {
			return false;
		}
		// Recurses through children. The children must form a tree: an entry reachable from itself
		// would recurse without end.
		if (actor == object) {
			return true;
		}
		for (Context2 child : children) {
			if (child.isInScope(actor)) {
				return true;
			}
		}
		return false;
	}

	/** Sets the entry from the editor: quantity, name, group, object, properties, transform, linked entries. */
	public void update(long quantity, String name, Page3 group, SceneObject object, PropertyMap properties,
			Transform transform, ArrayList<?> linked) {
		this.quantity = quantity;
		setName(name);
		this.group = group;
		this.object = object;
		// The item name follows the object's name. A null object clears both.
		this.itemName = object != null ? object.getName() : null;
		// Null properties keep the current map, while the other arguments overwrite even when
		// null.
		if (properties != null) {
			this.properties = properties;
		}
		// A null transform clears the entry's transform.
		this.transform = transform != null ? new Matrix42(transform) : null;
		// The linked entries are replaced as a whole. Items that are not Context2 are dropped
		// without notice.
		entryLinks.clear();
		if (linked != null) {
			for (Object o : linked) {
				if (o instanceof Context2 c) {
					entryLinks.add(c);
				}
			}
		}
	}

	/** Gets the entry ready to run: its children first. */
	public void prepare() {
		// Children are prepared before the flag is set on this entry.
		for (Context2 child : children) {
			child.prepare();
		}
		prepared = true;
	}

	/** Ends the run the entry was prepared for. */
	public void finish() {
		for (Context2 child : children) {
			child.finish();
		}
		prepared = false;
	}

	// timesheet

	public Calendar getCalendar() {
		return calendar;
	}

	public List<Absence> getAbsences() {
		return absences;
	}

	public List<Transaction> getTransactions() {
		return transactions;
	}

	public List<Object> getRecords() {
		return records;
	}

	/** The property node of the entry; null while it has none. */
	private PropertyNode propertyNode;

	public PropertyNode getPropertyNode() {
		return propertyNode;
	}

	/* The options of a scene object entry (ObjectPropertiesPanel edits them, SimulationControlFrame slides them) */

	private final ToggleSet toggles = new ToggleSet();

	/** The six options of the entry, kept with it. */
	public ToggleSet getToggles() {
		return toggles;
	}

	/** (EntryLinkFrame) Where the linked entry stands against today, by its start and end dates. */
	public LinkState getState() {
		return LinkState.of(startDate, endDate, Calendar.getInstance());
	}

	/* The entry's offset placement and the page picked for it */

	/** Where the entry's object is offset to (the offset placement), null while it has none. */
	public Matrix4f getOffset() {
		// Null in, null out; the same holds for setOffset.
		return offsetTransform == null ? null : new Matrix4f(offsetTransform);
	}

	public void setOffset(Matrix4f offset) {
		this.offsetTransform = offset == null ? null : new Matrix42(new Matrix4d(offset));
	}

	/** The entry plays the page (a recorded session) picked for it: its group, as {@link #getGroup()} gives it. */
	public void addPage(Page3 page) {
		this.group = page;
	}

	/**
	 * The base placement the properties hold
	 * for the object (its pose, see {@link SceneObject#POSE}); the object's own pose where they hold none.
	 */
	public static Matrix4d wrap(PropertyMap properties, SceneObject object) {
		// A Matrix4f or Matrix4d pose in the properties wins. A missing pose, another type, or
		// null properties fall back to the object's own pose, and the object must then not be
		// null.
		Object pose = properties != null ? properties.get(SceneObject.POSE) : null;
		if (pose instanceof org.jogamp.vecmath.Matrix4f m) {
			return new Matrix4d(m);
		}
		if (pose instanceof org.jogamp.vecmath.Matrix4d m) {
			return new Matrix4d(m);
		}
		return new Matrix4d(object.getPoseMatrix());
	}

	/* The camera path editor: ObjectPropertiesPanel2 and CameraPathDialog */

	/** {@link #wrap}'s base placement as a pose of the second part (the editor keeps its turn for a new placement). */
	public static Matrix42 computeMatrix(PropertyMap properties, SceneObject object) {
		return new Matrix42(wrap(properties, object));
	}

	/**
	 * The entry's placement follows its sequence's (the twin of Cell.updateMatrix): the sequence's placement, moved
	 * by the entry's offset placement where it has one.
	 */
	public void updateTransform() {
		// With no container, or a container without a transform, the base is the identity.
		Matrix42 world = container != null && container.getTransform() != null ? new Matrix42(container.getTransform())
				: AngleUtil.identity();
		if (offsetTransform != null) {
			world.mul(offsetTransform);
		}
		transform = world;
	}

	// The 3D view's own switches: what the window holding it may do with it (client
	// properties the window reads), its id and title, the camera's moves, picking, zooming, the camera's start.

	/** Whether the view's key listener only takes the keys its tools use. */
	protected boolean filterKeyListener = true;

	/** How the view is laid out in its window. */
	protected Layout2 layoutMode;

	private boolean pickingEnabled;
	private javax.swing.JLabel statusBar;

	public void setCloseAllowed(boolean allowed) {
		// These client property keys are read by the window holding the view, so their names must
		// match there.
		putClientProperty("closeAllowed", allowed);
	}

	public void setMaximizeAllowed(boolean allowed) {
		putClientProperty("maximizeAllowed", allowed);
	}

	public void setMinimizeAllowed(boolean allowed) {
		putClientProperty("minimizeAllowed", allowed);
	}

	public void setResizeAllowed(boolean allowed) {
		putClientProperty("resizeAllowed", allowed);
	}

	/** The view's id: its component name. */
	public void setViewId(String id) {
		setName(id);
	}

	/** The key of the view's title; the title shown is its message. */
	public void setTitleKey(String key) {
		// The translated message is stored, not the key.
		putClientProperty("title", Messages.get(key));
	}

	/** The program's environment (its preferences). */
	public Environment getEnvironment() {
		return Environment.getInstance();
	}

	/** Whether a click in the view picks what is under it ({@link #pickMarker}). */
	public void setPickingEnabled(boolean enabled) {
		pickingEnabled = enabled;
	}

	public void setRotateEnabled(boolean enabled) {
		canvas.setRotateEnabled(enabled);
	}

	public void setPanEnabled(boolean enabled) {
		canvas.setPanEnabled(enabled);
	}

	public void setZoomEnabled(boolean enabled) {
		canvas.setZoomEnabled(enabled);
	}

	/** How the view zooms: changing the screen scale of its projection. */
	public void setZoomMode(ZoomMode mode) {
		// Only CHANGE_SCREEN_SCALE changes anything. Other modes leave the scale policy as it is.
		if (mode == ZoomMode.CHANGE_SCREEN_SCALE) {
			canvas.getView().setScreenScalePolicy(org.jogamp.java3d.View.SCALE_EXPLICIT);
		}
	}

	/** Puts the camera where the preset says: for the bird's eye, above the point looked at, looking down. */
	public void setViewPreset(ViewPreset preset) {
		if (preset == ViewPreset.BIRDS_EYE) {
			geometry.Vector34 center = canvas.getCenter();
			// The eye sits above the centre along z at the view distance, with y as the up
			// direction.
			geometry.Vector34 eye = new geometry.Vector34(center.x, center.y, center.z + canvas.getViewDistance());
			canvas.lookAt(eye, new geometry.Vector3(0, 1, 0), center, null, false, false);
		}
	}

	/** The view's status line (the camera mode it shows); none for an entry. */
	public javax.swing.JComponent getStatusBar() {
		// Made once, on first call. The label keeps the camera mode's name from then on.
		if (statusBar == null && canvas != null) {
			statusBar = new javax.swing.JLabel(cameraMode != null ? cameraMode.name() : "");
		}
		return statusBar;
	}

	/** The tool for what is under the pointer (its extent); the view's default tool. */
	protected Tool getToolFor(Limits limits) {
		return getDefaultTool();
	}

	/**
	 * What is under the pixel (x, y) of the view: the nearest point of the shown scene the ray from the eye
	 * through it meets, within the pick tolerance for the size; null while picking is off or nothing is met.
	 */
	public MapMarker pickMarker(int x, int y, CacheSizer size, boolean addPolygon, boolean hybrid, int perSquareMeter,
			boolean test) {
		// The size, polygon, hybrid, density and test arguments are not used in picking.
		if (canvas == null || !pickingEnabled) {
			return null;
		}
		geometry.Vector34 eye = new geometry.Vector34();
		canvas.getCameraFrame(null, eye, null, null);
		return canvas.pick(new DragHelper(eye, canvas.getDirectionAt(x, y, null)), 0, true, 0, false);
	}

	// The shape window's scene view among the program's views: told of item changes and
	// refreshed data (it draws anew), started and stopped with its window, centred on the items it shows.

	@Override
	public void itemsChanged(ChangeEvent3 event) {
		repaint();
	}

	@Override
	public void refresh(TableEvent event) {
		repaint();
	}

	/** Starts (true) or stops the canvas drawing frame after frame while the window is shown. */
	public void setActive(boolean active) {
		if (canvas != null) {
			canvas.setContinuousRendering(active);
		}
	}

	/** Turns the view about the centre of the items' extent (in the document's scene) and draws it anew. */
	public void applyView(java.util.Set<Node4> items, Document3 document, boolean refreshTree) {
		BoundingBox extent = new BoundingBox();
		for (Node4 item : items) {
			BoundingBox box = item.E();
			// Invalid boxes are skipped. If none is valid the centre stays where it was, but the
			// view is still refreshed.
			if (BoundingBox.isValid(box)) {
				extent.include(box);
			}
		}
		if (canvas != null && BoundingBox.isValid(extent)) {
			canvas.setCenter(extent.getCenter(), document);
		}
		refresh();
	}
}
