package unnamed;

/**
 * A row of the performance settings that shows a view of the panel (its histogram label) under its label.
 */
public class ViewSetting extends PropertyItem {

	private final PerfSettingsPanel owner;

	public ViewSetting(PerfSettingsPanel owner, Messages label, Action2 key, Object target) {
		super(label, key, target);
		this.owner = owner;
	}
}
