package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geom.Matrix42;

/**
 * A named motion of the schedule: the keyframes (booked transactions) it moves its object
 * through, in time order. It lasts from the start of the first keyframe to the end of the last.
 */
public class Animation {

	private final int id;
	private final String name;
	private final List<Transaction> keyframes;

	public Animation(int id, String name, List<Transaction> keyframes) {
		this.id = id;
		this.name = name;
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
					out.writeDouble(delta != null ? delta.getElement(row, column) : (row == column ? 1.0 : 0.0));
				}
			}
		}
	}
}
