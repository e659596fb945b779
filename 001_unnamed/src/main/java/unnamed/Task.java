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
}
