package unnamed;

/**
 * The settings of the point cloud display offered in the performance settings panel.
 */
public enum SettingId implements Attribute
{
	METHOD,
	WALK_METHOD,
	OLD_SORT,
	RANGE_START,
	RANGE_END,
	OVERLAP,
	INFLATE,
	GO_BEHIND,
	BY_TAN,
	MAX_POINTS,
	HISTO_POINTS,
	HISTO_SPIKES,
	HISTO,
	FREEZE_UPDATE,
	SHOW_FRUSTUM,
	SHOW_BB,
	COLORIZE_NODES,
	PERF;

	/** The setting the key stands for, or null when it is none of these. */
	public static SettingId from(Action2 key)
	{
		// A type pattern: any key that is not a SettingId, null included, gives null.
		return key instanceof SettingId id ? id : null;
	}
}
