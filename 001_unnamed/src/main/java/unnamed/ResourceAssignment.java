package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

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
		return enabled && time >= start && time <= end;
	}

	/** Writes the assignment in the format of old files: its name (with the prefix) and its span. */
	public void writeLegacyData(DataOutputStream out, String nameprefix, boolean subassy, Path originPath) {
		try {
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
}
