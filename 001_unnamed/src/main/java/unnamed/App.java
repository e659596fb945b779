package unnamed;

/**
 * The program's projects: the launcher opens the project of the document the user chose,
 * which then stands in the profile's list of projects.
 */
public class App
{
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
}
