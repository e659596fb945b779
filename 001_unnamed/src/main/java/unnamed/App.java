package unnamed;

/**
 * The program's projects: the launcher opens the project of the document the user chose,
 * which then stands in the profile's list of projects.
 */
public class App
{
	private static App instance;

	/** The view the user works in; null while no project is shown. */
	private Camera camera;

	/** The program's workspace: its views. */
	public static App getInstance()
	{
		if (instance == null)
		{
			instance = new App();
		}
		return instance;
	}

	public static App getWorkspace()
	{
		return getInstance();
	}

	public Camera getCamera()
	{
		return camera;
	}

	/** The view the item is shown in: the workspace has one view, the one the user works in. */
	public static Camera getCamera(Executable item)
	{
		return getInstance().getCamera();
	}

	public void setCamera(Camera camera)
	{
		this.camera = camera;
	}

	/**
	 * Opens the project of the document for the session: its entry in the profile's list is
	 * found or made. Null when the document is no project.
	 */
	public static Document3 openProject(Document3 document, Session2 session, ProfileStore profiles)
	{
		if (!(document instanceof ProjectFile opened))
		{
			return null;
		}
		profiles.ensureEntry(session, opened);
		return opened;
	}

	/** The main project: the one of the program's root folder. */
	public ActivationConfig getMain()
	{
		return ActivationConfig.forPath(AppContext.getInstance().getRootDirectory(), false);
	}

	/** Whether the program runs with restricted rights: its main project's activation says so. */
	public static boolean isRestricted()
	{
		return getInstance().getMain().isRestricted();
	}
}
