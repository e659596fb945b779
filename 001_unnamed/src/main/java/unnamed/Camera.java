package unnamed;

import geometry.RotationMatrix;
import geometry.Transform;
import geometry.Vector3;

import java.nio.file.Path;

/**
 * A view onto a project: its name and label, the folder it is stored in, and where it looks
 * from (its orientation and the position the console reports). The concrete views of the
 * application extend it; menus and events hand it on as their context.
 */
public abstract class Camera
{
	public abstract String getName();

	public abstract String getName(boolean full);

	public abstract String getLabel();

	public abstract String getTitle();

	public abstract String getFolderName();

	public abstract Path getDirectory();

	public abstract String getFilePath();

	/** The orientation of the view. */
	public abstract RotationMatrix getMatrix(boolean local);

	public abstract RotationMatrix getRotation(boolean local);

	/** The transform from the world into the view. */
	public abstract Transform getViewTransform(boolean local);

	/** The world vector as seen in the view. */
	public abstract Vector3 project(Vector3 v, boolean direction);

	public abstract String getModelName();

	public abstract String getCustomerName();

	public abstract String getProjectNumber();

	/** The position of the view as the console shows it. */
	public abstract String getPositionText();

	/** Whether the view follows a moving target. */
	public abstract boolean isTracking();

	/** The point the view looks at, as the console shows it. */
	public abstract Vector3 getTarget();

	/** The root of the documents of the camera's project. */
	private final Document2 documents = new Document2();

	/**
	 * Each camera owns one document root, made with the camera and handed out as the same object
	 * on every call.
	 */
	public Document2 getDocuments()
	{
		return documents;
	}

	/** The project the view looks at. */
	public abstract ProjectModel getModel();

	/**
	 * Starts true, so the plan reads as sorted by start until this field is changed.
	 */
	private boolean sortedByStart = true;

	/** How the view's plan is read: whether its rows are sorted by start. */
	public boolean getOptions()
	{
		return sortedByStart;
	}

	/** The kind of view: the name of its class. */
	public String getCameraType()
	{
		return getClass().getSimpleName();
	}

	/**
	 * The view as a report gives it: its name (the full one when asked) and
	 * its position as the console shows it.
	 */
	public String describeCamera(boolean full)
	{
		// Name and position are joined by a single space; the position text is used as the
		// subclass gives it.
		return getName(full) + " " + getPositionText();
	}

	/** The folder a path chooser proposes for the project: the project's own folder. */
	public String getChooserDefault()
	{
		// String.valueOf turns a null directory into the text "null" rather than returning null.
		return String.valueOf(getDirectory());
	}

	/** The image the view looks through (its index numbers the view). */
	public abstract HitFlags getView();

	/** The point placed by the placement (a point with no placement stays). */
	public static geometry.ClipPlane a(geometry.ClipPlane point, geometry.Matrix4 placement)
	{
		// The point is copied first so the caller's point keeps its coordinates after the
		// placement is applied.
		geometry.ClipPlane placed = new geometry.ClipPlane(point);
		if (placement != null)
		{
			placement.transform(placed);
		}
		return placed;
	}

	/** The loader of the special documents of the view's project, made on first use. */
	private EntityLoader loader;

	/** The loader of the special documents (subscriptions, validation...) of the view's project. */
	public EntityLoader getLoader()
	{
		// Built on the first call and kept, so a later change of the camera's name does not reach
		// the loader.
		if (loader == null)
		{
			loader = new EntityLoader(0, getName(), null);
		}
		return loader;
	}

	/**
	 * The direction in the frame of the document's view. A project document has no frame of its own
	 * in the scene (its points are scene points), so the direction is the same (a copy).
	 */
	public static Vector3 toLocal(Vector3 direction, Document3 document)
	{
		return direction == null ? null : new Vector3(direction);
	}

	/** The document's point in the scene: the same point (a copy; see {@link #toLocal}). */
	public static geometry.Vector34 toWorld(geometry.Vector34 point, Document3 document)
	{
		return point == null ? null : new geometry.Vector34(point.x, point.y, point.z);
	}

	/** The view of the library the camera shows now: the item selected where it is one of this camera's; null otherwise. */
	public LibraryItem getCurrentItem()
	{
		Object selected = AppContext3.getActiveNode();
		// The item must belong to this very camera (identity, not equality); any other selection,
		// or none, gives null.
		return selected instanceof LibraryItem item && item.getOwner() == this ? item : null;
	}

	/** The camera's own view as a library item: its name and its place (made when first asked for). */
	private LibraryItem defaultItem;

	public LibraryItem getDefaultItem()
	{
		// Name and matrix are read once, on the first call; later changes of either do not reach
		// the kept item.
		if (defaultItem == null)
		{
			defaultItem = new LibraryItem(getName(), getMatrix(false), this);
		}
		return defaultItem;
	}

	/** The world point (x, y, z) as seen in the view: project(Vector3, boolean). */
	public geometry.Vector34 project(double x, double y, double z, boolean direction) {
		return new geometry.Vector34(project(new Vector3(x, y, z), direction));
	}

	/** The world point (x, y, z) in the view's coordinates: project(Vector3, boolean). */
	public geometry.ClipPlane toLocal(double x, double y, double z, boolean direction) {
		return new geometry.ClipPlane(project(new Vector3(x, y, z), direction));
	}

	/**
	 * The point (x, y, z) of the view's coordinates in the world: the view transform
	 * undone (a direction is only turned back, a point also moved back).
	 */
	public geometry.ClipPlane toWorld(double x, double y, double z, boolean direction) {
		// Copied before inverting, so the transform the view handed out is not turned into its
		// inverse.
		Transform toWorld = new Transform(getViewTransform(false));
		toWorld.invert();
		if (direction) {
			org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(x, y, z);
			toWorld.transform(v);
			return new geometry.ClipPlane(v);
		}
		org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(x, y, z);
		toWorld.transform(p);
		return new geometry.ClipPlane(p);
	}

	/**
	 * Scale factors given in the coordinates of the projection, as scene factors:
	 * divided by the projection's scale (unchanged without a projection or its transform).
	 */
	public static Vector3 convertScale(Vector3 scale, placement.Projection projection, Document3 document) {
		// A projection without a matrix counts as no projection. The copy returned lets callers
		// change the result freely.
		if (projection == null || projection.getMatrix() == null) {
			return new Vector3(scale.x, scale.y, scale.z);
		}
		org.jogamp.vecmath.Vector3d factors = new org.jogamp.vecmath.Vector3d();
		projection.getMatrix().getScale(factors);
		// Each axis is divided on its own: scale (2, 2, 2) with projection factors (4, 1, 0.5)
		// gives (0.5, 2, 4). A zero factor gives an infinite or NaN component, since double
		// division does not throw.
		return new Vector3(scale.x / factors.x, scale.y / factors.y, scale.z / factors.z);
	}

	/**
	 * What takes the nodes rendered into the view's project in its own way: the
	 * importer of the open program document; null where it has none.
	 */
	public NodeImporter getRenderer() {
		// The document is looked up on every call, so the result follows whichever document is
		// current, not one tied to this camera.
		Document3 document = DocumentStore.getCurrent();
		return document != null ? document.getImporter() : null;
	}

	/** The asset tree of the documents the view shows; null when it shows none. */
	public Registry2 ax() {
		Document2 documents = getDocuments();
		return documents == null ? null : documents.getRegistry();
	}

	/** A point of the scene in the document's frame: the same point (a copy; see {@link #toLocal}). */
	public static geometry.ClipPlane toClipPlane(geometry.ClipPlane point, Document3 document)
	{
		return point == null ? null : new geometry.ClipPlane(point);
	}

	/** The project file of the camera's document (the open project's); null while none. */
	public ProjectFile2 getProjectFile() {
		Document3 document = DocumentStore.getCurrent();
		return document == null ? null : document.getProjectFile();
	}

	/**
	 * A direction of the document given in the coordinates of the projection: in the
	 * document's frame ({@link #toLocal(Vector3, Document3)}), turned by the projection's transform (as given
	 * without a projection or its transform; see {@link #convertScale}).
	 */
	public static Vector3 project(Vector3 direction, Document3 document, placement.Projection projection) {
		// A null direction stays null and skips the turn; the copy from toLocal is what gets
		// turned, never the argument.
		Vector3 local = toLocal(direction, document);
		if (local != null && projection != null && projection.getMatrix() != null) {
			projection.getMatrix().transform(local);
		}
		return local;
	}

	/**
	 * The view's transform (its own frame's where {@code local}) after the base
	 * transform where one is given; the base alone (else the identity) without a view.
	 */
	public static Transform getViewTransform(Transform base, Camera view, boolean local)
	{
		// The base is copied so the caller's transform is left untouched by the multiplication
		// that follows.
		Transform result = base != null ? new Transform(base) : AngleMath.createTransform();
		if (view != null)
		{
			result.mul(view.getViewTransform(local));
		}
		return result;
	}

	/**
	 * The point as the user sees its coordinates: in the view's frame where a view is
	 * given (the workspace's where none), turned by the item's matrix where one is given.
	 */
	public static geometry.Vector34 toDisplay(geometry.Vector34 point, Camera view, LibraryItem item)
	{
		// Order matters: the view transform first, then the item's matrix; fromDisplay undoes them
		// in the opposite order, and the two must stay mirrored.
		geometry.Vector34 shown = new geometry.Vector34(point);
		// Without a given view the application's camera is used; if that is null too, only the
		// item's matrix applies.
		Camera camera = view != null ? view : App.getInstance().getCamera();
		if (camera != null)
		{
			camera.getViewTransform(false).transform(shown);
		}
		if (item != null && item.getMatrix() != null)
		{
			item.getMatrix().transform(shown);
		}
		return shown;
	}

	/** The point whose coordinates the user sees ({@link #toDisplay} undone). */
	public static geometry.Vector34 fromDisplay(geometry.Vector34 shown, LibraryItem item, Camera view)
	{
		geometry.Vector34 point = new geometry.Vector34(shown);
		// The item's matrix is undone first, mirroring toDisplay, which applies it last.
		if (item != null && item.getMatrix() != null)
		{
			// Copied into a Transform3D before inverting so the item's own matrix is not changed.
			org.jogamp.java3d.Transform3D back = new org.jogamp.java3d.Transform3D(item.getMatrix());
			back.invert();
			back.transform(point);
		}
		Camera camera = view != null ? view : App.getInstance().getCamera();
		if (camera != null)
		{
			Transform back = new Transform(camera.getViewTransform(false));
			back.invert();
			back.transform(point);
		}
		return point;
	}

	/** The point in the view's frame. */
	public static geometry.ClipPlane project(geometry.ClipPlane point, Camera view)
	{
		geometry.ClipPlane projected = new geometry.ClipPlane(point);
		// Unlike toDisplay, a view is required here: a null view fails with a
		// NullPointerException.
		view.getViewTransform(false).transform(projected);
		return projected;
	}

	/** The entries of the project the view shows (the open project's); none without one. */
	public Filter2 getFilter()
	{
		Document3 project = DocumentStore.getCurrent();
		return project != null ? project.getFilter() : null;
	}

	/** The point tree of the camera's project: its project file's scene; null while none. */
	public NodeTree tree() {
		ProjectFile2 file = getProjectFile();
		return file == null ? null : file.getScene();
	}

	/** The point of the world in the view's coordinates (the inverse of {@link #toWorld}). */
	public static geometry.Vector34 toView(geometry.Vec3 point, Document3 document)
	{
		return point == null ? null : new geometry.Vector34(point.x, point.y, point.z);
	}
}
