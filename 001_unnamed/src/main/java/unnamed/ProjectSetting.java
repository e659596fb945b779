package unnamed;

/**
 * Settings a project entry keeps as a symbolic value that is resolved when the project opens.
 */
public enum ProjectSetting
{
	/** The project's own folder. */
	PROJECT_PATH("${project}");

	private final String value;

	ProjectSetting(String value)
	{
		// The text a setting holds, such as "${project}" for PROJECT_PATH.
		this.value = value;
	}

	public String value()
	{
		return value;
	}
}
