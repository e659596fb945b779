package unnamed;

import geometry.Matrix4;

/**
 * One reminder of a period: its number, its name, the transform it is anchored to, how long it
 * lasts, whether it is shown, and when it starts and ends (milliseconds).
 */
public class ReminderRecord {

	private final String id;

	private final String name;

	/**
	 * The matrix is kept as given, not copied, so later changes to it show through.
	 */
	private final Matrix4 model;

	private final long duration;

	private final boolean shown;

	private final long start;

	private final long end;

	/**
	 * Nothing checks that start comes before end, or that duration matches end - start.
	 */
	public ReminderRecord(String id, String name, Matrix4 model, long duration, boolean shown, long start, long end) {
		this.id = id;
		this.name = name;
		this.model = model;
		this.duration = duration;
		this.shown = shown;
		this.start = start;
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Matrix4 getModel() {
		return model;
	}

	public long getDuration() {
		return duration;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
}
