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

	public Document2 getDocuments()
	{
		return documents;
	}

	/** The project the view looks at. */
	public abstract ProjectModel getModel();

	private boolean sortedByStart = true;

	/** How the view's plan is read: whether its rows are sorted by start. */
	public boolean getOptions()
	{
		return sortedByStart;
	}

	/** (Part 21, ReportArchiver) The kind of view: the name of its class. */
	public String getCameraType()
	{
		return getClass().getSimpleName();
	}

	/**
	 * (Part 21, ReportArchiver) The view as a report gives it: its name (the full one when asked) and
	 * its position as the console shows it.
	 */
	public String describeCamera(boolean full)
	{
		return getName(full) + " " + getPositionText();
	}

	/** The folder a path chooser proposes for the project: the project's own folder. */
	public String getChooserDefault()
	{
		return String.valueOf(getDirectory());
	}

	/** (Part 19, RowExporter) The image the view looks through (its index numbers the view). */
	public abstract HitFlags getView();

	/** (Part 05, ExportHelper) The loader of the special documents of the view's project, made on first use. */
	private EntityLoader loader;

	/** The loader of the special documents (subscriptions, validation...) of the view's project. */
	public EntityLoader getLoader()
	{
		if (loader == null)
		{
			loader = new EntityLoader(0, getName(), null);
		}
		return loader;
	}

	/**
	 * (Part 04, PointDialog) Scale factors given in the coordinates of the projection, as scene factors:
	 * divided by the projection's scale (unchanged without a projection or its transform).
	 */
	public static Vector3 convertScale(Vector3 scale, placement.Projection projection, Document3 document) {
		if (projection == null || projection.getMatrix() == null) {
			return new Vector3(scale.x, scale.y, scale.z);
		}
		org.jogamp.vecmath.Vector3d factors = new org.jogamp.vecmath.Vector3d();
		projection.getMatrix().getScale(factors);
		return new Vector3(scale.x / factors.x, scale.y / factors.y, scale.z / factors.z);
	}
}
