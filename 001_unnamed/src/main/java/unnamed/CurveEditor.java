package unnamed;

import geom.Matrix42;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/**
 * Moves the objects of the views by their handles: along an axis (the translate handle) or about it
 * (the rotate handle), by a given amount. The object's placement is the matrix its properties hold; an
 * object without one is not placed and does not move. The editor's frame follows the object.
 */
public class CurveEditor
{
	private final CurveData curveData = new CurveData();
	private Handle handle = Handle.DEFAULT;

	/** The frame of the edit: where the object stands, and the axes it moves along. */
	public CurveData getCurveData()
	{
		return curveData;
	}

	/** Starts an edit of the object with the handle: the frame is put where the object stands. */
	public void prepare(MapView map, Handle handle, Object selection)
	{
		this.handle = handle;
		// Only the origin follows the object; the frame's axes stay as they were.
		curveData.setOrigin(map.captureSnapshot(map.getProperties()));
	}

	/**
	 * Moves the object by {@code amount} along the axis (metres), or with the rotate handle turns it by
	 * {@code amount} (radians) about the axis through its own origin.
	 */
	public void move(MapView map, geom.Vector3 axis, double amount, EditContext context)
	{
		PropertyMap properties = map.getProperties();
		String key = MapView.placementKey(properties);
		// An object with no placement key is not placed and is left as it is.
		if (key == null)
		{
			return;
		}
		Matrix42 placement = map.getMatrix(properties);
		Matrix4d change = new Matrix4d();
		change.setIdentity();
		if (handle == Handle.ROTATE)
		{
			change.set(new AxisAngle4d(axis.x, axis.y, axis.z, amount));
			// Right-multiplied, so the turn is about the axis in the object's own frame, through
			// its own origin.
			placement.mul(change);
		}
		else
		{
			Vector3d delta = new Vector3d(axis);
			// The axis is made unit length, so amount is the distance moved.
			delta.normalize();
			delta.scale(amount);
			change.setTranslation(delta);
			// Left-multiplied, so the move is along the world axis. The frame's origin moves by
			// the same delta to stay with the object.
			placement.mul(change, placement);
			curveData.translate(delta);
		}
		// The changed matrix is written back under the same key.
		properties.put(key, placement);
		map.setEditing(true);
	}

	/** The edit of the object ends; with {@code notify} the views are redrawn. */
	public static void apply(MapView map, Object target, boolean notify)
	{
		map.setEditing(false);
		if (notify)
		{
			EventBus.getInstance().refresh();
		}
	}
}
