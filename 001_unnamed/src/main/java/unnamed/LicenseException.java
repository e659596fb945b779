package unnamed;

/**
 * Thrown when a project is opened in a session whose licence does not allow it; the message
 * names the project.
 */
public class LicenseException extends Exception {

    /**
     * A null project gives an exception with no message.
     */
    public LicenseException(Document3 project) {
        super(project == null ? null : project.getName(true));
    }
}
