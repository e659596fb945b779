package unnamed;

@Deprecated
public interface Task {
	@Deprecated
	ErrorSink create(SettingsRegistry prefs, Object... dependencies);
	
	@Deprecated
	boolean run(Object... arguments);
}
