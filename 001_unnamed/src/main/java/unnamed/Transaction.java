package unnamed;

import java.util.Date;

import geom.Matrix42;
import geometry.Point3;
import org.jogamp.vecmath.Vector3d;

/**
 * One booked entry of a timesheet: an id, a tag, the change it applies, when it was booked and the
 * time span it covers.
 */
public class Transaction {

	private final String id;
	private final String tag;
	private final Matrix42 delta;
	private final long bookedAt;
	private final boolean flagged;
	private final long startTime;
	private final long endTime;

	public Transaction(String id, String tag, Matrix42 delta, long bookedAt, boolean flagged, long startTime, long endTime) {
		this.id = id;
		this.tag = tag;
		this.delta = delta;
		this.bookedAt = bookedAt;
		this.flagged = flagged;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public Matrix42 getDelta() {
		return delta;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/** @return the covered span in milliseconds */
	public long getDuration() {
		// End minus start; for example, a start of 1000 and an end of 4000 give 3000.
		return endTime - startTime;
	}

	/** Where its change moves the object to (the origin when it has no change). */
	public Point3 getPosition() {
		Vector3d move = new Vector3d();
		if (delta != null) {
			// Without a change, move stays at the origin.
			delta.get(move);
		}
		return new Point3(move.x, move.y, move.z);
	}

	/** The turn of its change about the vertical axis, in radians (0 when it has no change). */
	public double getRotation() {
		if (delta == null) {
			return 0.0;
		}
		// The angle of the X axis's image in the X/Y plane. For a pure turn about Z, elements
		// (1,0) and (0,0) are its sine and cosine; a quarter turn gives atan2(1, 0) = pi/2.
		return Math.atan2(delta.getElement(1, 0), delta.getElement(0, 0));
	}

	/** The cube (tag) it is booked under. */
	public String getCube() {
		return tag;
	}

	/** @return the covered span in milliseconds, as the tables list it */
	public long getTimeframe() {
		return getDuration();
	}

	/** When it was booked, as text. */
	public String getDescription() {
		// Date.toString uses the default time zone, so the same booking reads differently on other
		// machines.
		return new Date(bookedAt).toString();
	}
}
