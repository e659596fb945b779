package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import geom.Matrix42;

/**
 * A timed sequence of the scene: a named list of key frames (camera path, events) with its
 * placement transform. Dialogs edit it, the scheduler plays it and observers are told of changes.
 */
public class Callback implements Observer2 {

	private final Object owner;
	private String name;
	private String description;
	/**
	 * Each sequence has its own calendar, set from the time given at construction.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private Matrix42 transform;
	private Matrix42 anchorTransform;
	private CameraMode type = CameraMode.NOP;
	private final List<Keyframe2> keyframes = new ArrayList<>();
	private final List<Object> events = new ArrayList<>();
	private final List<Record4> records = new ArrayList<>();
	private Object selected;
	private boolean checked;

	public Callback(Object owner, String name, String description, long time, Matrix42 anchorTransform) {
		this.owner = owner;
		this.name = name;
		this.description = description;
		this.calendar.setTimeInMillis(time);
		this.anchorTransform = anchorTransform;
		// Both transforms start as the anchor; setTransform changes only the current one, so the
		// anchor stays as it was.
		this.transform = anchorTransform;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public Calendar getCalendar() {
		return calendar;
	}

	public Matrix42 getTransform() {
		return transform;
	}

	public void setTransform(Matrix42 transform) {
		this.transform = transform;
	}

	public Matrix42 getAnchorTransform() {
		return anchorTransform;
	}

	public CameraMode getType() {
		return type;
	}

	public void setType(CameraMode type) {
		this.type = type;
	}

	public List<Keyframe2> getKeyframes() {
		return keyframes;
	}

	/** Every entry of the sequence, as a copy that callers may walk while the sequence changes. */
	public List<Keyframe2> getAllEntries() {
		// A copy, so removing key frames during a walk over it cannot break that walk.
		return new ArrayList<>(keyframes);
	}

	public List<Object> getEvents() {
		return events;
	}

	public boolean isChecked() {
		return checked;
	}

	/** Applies the sequence to the given target (the current selection when null), enabling or disabling it. */
	public void apply(Object target, boolean enabled) {
		// A null target keeps the earlier selection; the checked state is set either way.
		if (target != null) {
			this.selected = target;
		}
		this.checked = enabled;
	}

	/** 0 when a new record is entered, 1 when the selected record is edited. */
	public int getMode() {
		// Decided by the selection's type: no selection, or any other object, counts as entering a
		// new record.
		return selected instanceof Record4 ? 1 : 0;
	}


	public Object getSelected() {
		return selected;
	}


	/** Stores the record: adds it when new, keeps it as the selected one. */
	public void save(Record4 record) {
		// Saving a held record again adds no duplicate; contains compares with Record4's equals.
		if (!records.contains(record)) {
			records.add(record);
		}
		this.selected = record;
	}

	/** The sequence's entry with that id, null when it holds none. */
	public Context2 findByName(String id) {
		for (Keyframe2 keyframe : keyframes) {
			// Only Context2 entries are searched; a null id throws NullPointerException here.
			if (keyframe instanceof Context2 entry && id.equals(entry.getId())) {
				return entry;
			}
		}
		return null;
	}

	// (CameraPathDialog and its table's listener: the camera path editor; the twins of Project.addItems,
	// findTaskBar and removeTaskBar, as SequenceEditDialog uses them)

	/** The key frames the editor made join the sequence, after those it has. */
	public void addKeyframes(List<? extends Keyframe2> added) {
		// Appended in the given order, duplicates included.
		keyframes.addAll(added);
	}

	/** The sequence's entry of that order (the first column of the editor's table), null when it holds none. */
	public Context2 find(String order) {
		for (Keyframe2 keyframe : keyframes) {
			// Unlike findByName, a null order finds nothing instead of throwing.
			if (keyframe instanceof Context2 entry && order != null && order.equals(entry.getOrder())) {
				return entry;
			}
		}
		return null;
	}

	/** The key frame leaves the sequence. */
	public void remove(Keyframe2 keyframe) {
		// Removes the first equal key frame only; nothing happens when it is absent.
		keyframes.remove(keyframe);
	}
}
