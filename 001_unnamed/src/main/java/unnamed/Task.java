package unnamed;

@Deprecated
public interface Task {
	@Deprecated
	ErrorSink create(SettingsRegistry prefs, Object... dependencies);
	
	@Deprecated
	boolean run(Object... arguments);

	/** The name the task is shown and logged under. */
	String getName();

	/** The key of the group of a sequence the task runs in; null for the first group. */
	String getGroup();

	/** The values the task works with and hands on. */
	PropertyMap getProperties();

	/** Starts the task; its observers are told when it is done or has failed. */
	void execute();

	boolean isStarted();

	boolean isDone();

	boolean isCancelled();

	void addObserver(EventVisitor observer);

	void removeObserver(EventVisitor observer);

	/** How far the task got: its progress in percent. */
	int getProgress();

	/** The progress models of the tasks, one a task, made on first use. */
	java.util.Map<Task, javax.swing.BoundedRangeModel> PROGRESS_MODELS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

	/** The stages of the tasks, one tree a task, made on first use. */
	java.util.Map<Task, Zones> TRACKERS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

	/** The progress of the task in percent (0-100) to show, starting where the task is. */
	default javax.swing.BoundedRangeModel getProgressModel() {
		return PROGRESS_MODELS.computeIfAbsent(this, task -> new javax.swing.DefaultBoundedRangeModel(task.getProgress(), 0, 0, 100));
	}

	/** The task's stages, as a Job's progress tree: at first one zone over the whole task. */
	default Zones getTracker() {
		return TRACKERS.computeIfAbsent(this, task -> new Zones(null, new Node3[] {new Node3(0f, 100f)}));
	}
}
