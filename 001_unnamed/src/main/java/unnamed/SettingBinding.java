package unnamed;

/**
 * Ties controls of a settings panel to the settings they show: {@link #refresh()} puts the
 * settings into the controls, {@link #store()} takes the controls' values back into the settings.
 */
public class SettingBinding {

	private final Runnable refresh;
	private final Runnable store;

	/**
	 * Both actions are kept as given and run on every call. A null action throws only when it is
	 * called.
	 */
	public SettingBinding(Runnable refresh, Runnable store) {
		this.refresh = refresh;
		this.store = store;
	}

	public void refresh() {
		refresh.run();
	}

	public void store() {
		store.run();
	}
}
