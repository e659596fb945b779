package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

/**
 * A cell's assignment to another cell over a span of time: while the assignment is active the
 * cell hangs under its owner; the target is the cell picked for the assignment in the record
 * view. Its name, span and enabled state are written with the cell and read back.
 */
public class ResourceAssignment {

	/** The cell the assigned cell hangs under while the assignment is active. */
	public Cell owner;

	/** The cell picked for the assignment. */
	public Cell target;

	/**
	 * The name starts empty, not null, so the writers work before anything is read.
	 */
	private String name = "";
	private long start;
	private long end;
	private boolean enabled = true;

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Whether the assignment holds at the given time: enabled, and the time within its span (ends included). */
	public boolean isActiveAt(long time) {
		// Both ends are included: a span of 100..200 holds at 100 and at 200; a disabled
		// assignment never holds.
		return enabled && time >= start && time <= end;
	}

	/** Writes the assignment in the format of old files: its name (with the prefix) and its span. */
	public void writeLegacyData(DataOutputStream out, String nameprefix, boolean subassy, Path originPath) {
		try {
			// The old format has no enabled flag, so readData cannot read it; a null prefix writes
			// the name alone.
			out.writeUTF((nameprefix != null ? nameprefix : "") + name);
			out.writeLong(start);
			out.writeLong(end);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** Writes the assignment: its name, its span and whether it is enabled. */
	public void writeData(DataOutputStream out, String section, boolean suppress2DGraphics, Path originPath) {
		try {
			out.writeUTF(name);
			out.writeLong(start);
			out.writeLong(end);
			// The field order must match readData: name, start, end, enabled.
			out.writeBoolean(enabled);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** Reads what {@link #writeData} wrote. */
	public void readData(DataInputStream in, String section) {
		try {
			name = in.readUTF();
			start = in.readLong();
			end = in.readLong();
			enabled = in.readBoolean();
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** Moves the assigned cell makes besides its own motion: before it (pre) and undone after it (post). */
	private Matrix4f preMatrix;
	private Matrix4f postMatrix;
	/**
	 * The getter returns this vector itself, so changes made through it change the assignment.
	 */
	private final Vector3f alignOffset = new Vector3f();
	private boolean fixed;

	/** Whether the assigned cell is turned towards the picked target: it is, when a target is picked. */
	public boolean isAligned() {
		return target != null;
	}

	/** Where the alignment starts: where the owner stands in the world. */
	public Point3f getAlignSource() {
		return positionOf(owner);
	}

	/** Where the alignment points to: where the picked target stands in the world. */
	public Point3f getAlignTarget() {
		return positionOf(target);
	}

	private static Point3f positionOf(Cell cell) {
		Point3f position = new Point3f();
		// No cell, or a cell without a world matrix, gives the origin (0, 0, 0).
		if (cell != null && cell.worldMatrix != null) {
			org.jogamp.vecmath.Vector3f translation = new org.jogamp.vecmath.Vector3f();
			// get(Vector3f) takes the translation part of the matrix.
			cell.worldMatrix.get(translation);
			position.set(translation);
		}
		return position;
	}

	/** How far the aligned cell stands off the alignment's start. */
	public Vector3f getAlignOffset() {
		return alignOffset;
	}

	/** A fixed assignment keeps the cell at the alignment's start instead of where its motion ended. */
	public boolean isFixed() {
		return fixed;
	}

	public boolean hasLocalMatrices() {
		return preMatrix != null || postMatrix != null;
	}

	public Matrix4f getPreMatrix() {
		return preMatrix;
	}

	public Matrix4f getPostMatrix() {
		return postMatrix;
	}

	/** Where the assignment's span starts (millis). */
	public long getStart() {
		return start;
	}

	/** Where the assignment's span ends (millis). */
	public long getFinish() {
		return end;
	}

	/** How long the assignment's span lasts (millis). */
	public long getDuration() {
		// Example: 1000 to 4000 gives 3000; an end before the start gives a negative value, with
		// no check.
		return end - start;
	}

	/** The name of the cell the assigned cell hangs under (its owner; empty when it has none). */
	public String b() {
		// An assignment without an owner gives an empty name, not null.
		return owner != null ? owner.getTargetName() : "";
	}

	/** Turns the assignment on or off (written with it; an assignment off holds at no time). */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private final Extension extension = new Extension();

	/** The assignment's own options (the six of the options dialog the record view opens on it). */
	public Extension getExtensionValue() {
		return extension;
	}

	/** Moves where the assignment's span starts (millis). */
	public void setStart(long start) {
		// Neither setter checks that start stays at or before the end.
		this.start = start;
	}

	/** Moves where the assignment's span ends (millis). */
	public void setFinish(long finish) {
		this.end = finish;
	}
}
