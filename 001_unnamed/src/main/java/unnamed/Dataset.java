package unnamed;

import geometry.RotationMatrix;
import geometry.Vector3;

import java.util.Date;

import org.jogamp.vecmath.Matrix3d;

/**
 * A scan data set of the project: its placement (a rotation whose columns are the set's axes),
 * how its images were tiled, and its descriptive values and free properties.
 */
public class Dataset implements Accessor {
	private final RotationMatrix rotation = new RotationMatrix();
	private final PropertyMap properties = new PropertyMap();
	private boolean tiled;
	private int mode;
	private int scale;
	private int maxValue;
	private String description;
	private String baseName;
	private Date modifiedDate;
	private boolean changed;

	public void setRotation(RotationMatrix rotation) {
		this.rotation.set(rotation);
		this.changed = true;
	}

	private Vector3 axis(int column) {
		Matrix3d m = new Matrix3d();
		rotation.get(m);
		return new Vector3(m.getElement(0, column), m.getElement(1, column), m.getElement(2, column));
	}

	public Vector3 getAxisX() {
		return axis(0);
	}

	public Vector3 getAxisY() {
		return axis(1);
	}

	public Vector3 getAxisZ() {
		return axis(2);
	}

	public void setTiled(boolean tiled) {
		this.tiled = tiled;
		this.changed = true;
	}

	public void setMode(int mode) {
		this.mode = mode;
		this.changed = true;
	}

	public void setScale(int scale) {
		this.scale = scale;
		this.changed = true;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		this.changed = true;
	}

	public void setDescription(String description) {
		this.description = description;
		this.changed = true;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
		this.changed = true;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
		this.changed = true;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** The location this data set belongs to; null when it stands on its own. */
	private Dataset parent;
	private FeatureType type = FeatureType.UNDEFINED;
	private ImageState state;
	/** The image the data set was made from; null when it has none. */
	private EntryCloser entry;

	@Override
	public String getName() {
		return baseName;
	}

	public Dataset getParent() {
		return parent;
	}

	public FeatureType getType() {
		return type;
	}

	public boolean hasState(ImageState state) {
		return this.state == state;
	}

	public boolean hasImageSource() {
		return entry != null;
	}

	public EntryCloser getEntry() {
		return entry;
	}

	/** Lets go of what a page entry holds loaded before the next one is read. */
	public static void release(ImageEntry entry) {
		entry.unload();
	}
}
