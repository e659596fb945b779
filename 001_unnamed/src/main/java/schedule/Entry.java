package schedule;

import org.jogamp.vecmath.Point3f;

import unnamed.EntryType;
import unnamed.Folder;

/**
 * The note of a schedule cell: what it is about, its text, when it was made, and the point it
 * is pinned to (in the coordinates of the cell's target). The build's {@code unnamed.Entry} is a
 * file entry; a cell's note is this one.
 */
public class Entry {
	private final EntryType type;
	private final String text;
	private final long time;
	private final double x;
	private final double y;
	private final double z;
	private final boolean pinned;
	private final String author;
	private final boolean visible;

	public Entry() {
		// The default note: a structure note with empty text, time 0, at the origin, not pinned,
		// no author, and visible.
		this(EntryType.STRUCTURE, "", 0L, 0.0, 0.0, 0.0, false, "", true);
	}

	public Entry(EntryType type, String text, long time, double x, double y, double z, boolean pinned, String author,
			boolean visible) {
		this.type = type;
		this.text = text;
		this.time = time;
		this.x = x;
		this.y = y;
		this.z = z;
		this.pinned = pinned;
		this.author = author;
		this.visible = visible;
	}

	public String getText() {
		return text;
	}

	/** The note's point in the world: its own point placed by the target's placement (as is without a target). */
	public Point3f getPosition(Folder target) {
		// The point is a fresh one, so transforming it in place leaves the stored coordinates
		// unchanged. The coordinates are narrowed to float.
		Point3f point = new Point3f((float) x, (float) y, (float) z);
		// With no target, or a target without a matrix, the point stays in the target's
		// coordinates.
		if (target != null && target.getMatrix() != null) {
			target.getMatrix().transform(point);
		}
		return point;
	}
}
