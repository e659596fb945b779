package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geom.Matrix42;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;

/**
 * A named motion of the schedule: the keyframes (booked transactions) it moves its object
 * through, in time order. It lasts from the start of the first keyframe to the end of the last.
 */
public class Animation {

	private final int id;
	protected String name; // a part (NamedPart) is renamed in its editor
	private final List<Transaction> keyframes;

	public Animation(int id, String name, List<Transaction> keyframes) {
		this.id = id;
		this.name = name;
		// Copied, so later changes to the caller's list do not change the motion. getKeyframes
		// hands out this inner list itself.
		this.keyframes = new ArrayList<>(keyframes);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Transaction> getKeyframes() {
		return keyframes;
	}

	/** The keyframes as the transaction table lists them. */
	public List<Transaction> getTransactions() {
		return keyframes;
	}

	/** Milliseconds from the start of the first keyframe to the end of the last (0 without keyframes). */
	public long getDuration() {
		if (keyframes.isEmpty()) {
			return 0L;
		}
		// Relies on the keyframes being in time order; for example, a first start of 1000 and a
		// last end of 4000 give 3000.
		return keyframes.get(keyframes.size() - 1).getEndTime() - keyframes.get(0).getStartTime();
	}

	/**
	 * Writes the motion: its id, its name behind {@code namePrefix}, then per keyframe its id,
	 * tag, start and end time and the sixteen values of its change (identity when it has none).
	 * {@code subassembly} and {@code origin} place parts written for a sub-assembly; a motion
	 * is written the same for both.
	 */
	public void writeData(DataOutputStream out, String namePrefix, boolean subassembly, Path origin) throws IOException {
		out.writeInt(id);
		out.writeUTF(namePrefix + name);
		out.writeInt(keyframes.size());
		for (Transaction keyframe : keyframes) {
			out.writeUTF(keyframe.getId());
			out.writeUTF(keyframe.getTag());
			out.writeLong(keyframe.getStartTime());
			out.writeLong(keyframe.getEndTime());
			Matrix42 delta = keyframe.getDelta();
			for (int row = 0; row < 4; row++) {
				for (int column = 0; column < 4; column++) {
					// A keyframe without a change is written as the identity, so every keyframe
					// takes sixteen doubles.
					out.writeDouble(delta != null ? delta.getElement(row, column) : (row == column ? 1.0 : 0.0));
				}
			}
		}
	}

	/** The keyframe the motion was last interpolated in (-1: none since the last reset). */
	private int lastFrame = -1;

	/** Forgets where the motion was last interpolated, so the next step is computed afresh. */
	public void reset() {
		lastFrame = -1;
	}

	/**
	 * The transform after the keyframes before {@code index} and the part {@code fraction} (0 to 1)
	 * of keyframe {@code index}: the changes of the done keyframes composed in order, the current
	 * one's change blended in by the fraction.
	 */
	public Matrix4d frameTransform(int index, float fraction) {
		Matrix4d result = Matrices.identity4d();
		// An index past the end is held at the last keyframe. An empty list gives -1, the loop
		// never runs, and the identity is returned.
		int last = Math.min(index, keyframes.size() - 1);
		for (int i = 0; i <= last; i++) {
			Matrix42 delta = keyframes.get(i).getDelta();
			if (delta == null) {
				continue;
			}
			// Keyframes already done are composed in full, and a fraction of 1 or more completes
			// the current one; a fraction of 0 or less adds nothing for it.
			if (i < last || fraction >= 1f) {
				result.mul(delta);
			} else if (fraction > 0f) {
				Matrix4d part = Matrices.identity4d();
				for (int row = 0; row < 4; row++) {
					for (int column = 0; column < 4; column++) {
						// Blended entry by entry from the identity; for example, a translation of
						// 10 at fraction 0.5 gives 5.
						double from = part.getElement(row, column);
						part.setElement(row, column, from + (delta.getElement(row, column) - from) * fraction);
					}
				}
				result.mul(part);
			}
		}
		return result;
	}

	/**
	 * The transform at {@code time} of the motion started at {@code start} (both in milliseconds):
	 * the keyframes are laid out from the start as their own times lie from the first keyframe.
	 * {@code changed[0]} is set when the motion has reached another keyframe since it was last
	 * asked (or since a reset).
	 */
	public Matrix4d interpolate(long start, long time, boolean[] changed) {
		if (keyframes.isEmpty()) {
			return Matrices.identity4d();
		}
		// Keyframe times are taken from the first keyframe's start, so the schedule's clock and
		// the caller's start need not agree.
		long origin = keyframes.get(0).getStartTime();
		long elapsed = time - start;
		// Past the end of every keyframe, the motion stays at the last keyframe, fully done.
		int index = keyframes.size() - 1;
		float fraction = 1f;
		for (int i = 0; i < keyframes.size(); i++) {
			Transaction keyframe = keyframes.get(i);
			long from = keyframe.getStartTime() - origin;
			long to = keyframe.getEndTime() - origin;
			// The first keyframe not yet ended is the current one. In a gap before its start, the
			// fraction is 0.
			if (elapsed < to) {
				index = i;
				// A keyframe of zero length gets 0, so nothing is divided by zero.
				fraction = elapsed <= from || to <= from ? 0f : (float) (elapsed - from) / (to - from);
				break;
			}
		}
		if (changed != null && changed.length > 0) {
			changed[0] = index != lastFrame;
		}
		// This state makes interpolate depend on the calls before it; reset clears it.
		lastFrame = index;
		return frameTransform(index, fraction);
	}

	/** The transform at the end of the motion. */
	public Matrix4d getFinalTransform() {
		return frameTransform(keyframes.size() - 1, 1f);
	}

	/** Where the motion moves the origin to by its end. */
	public Point3f getLastPosition() {
		org.jogamp.vecmath.Vector3d translation = new org.jogamp.vecmath.Vector3d();
		getFinalTransform().get(translation);
		return new Point3f((float) translation.x, (float) translation.y, (float) translation.z);
	}
}
