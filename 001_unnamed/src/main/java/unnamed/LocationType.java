package unnamed;

/**
 * The places a project can be saved to: the user's own survey folder.
 */
public enum LocationType {
    MY_SURVEY("MySurvey");

    private final String folderName;

    LocationType(String folderName) {
        this.folderName = folderName;
    }

    /** The folder of this place in the user's home folder. */
    public java.nio.file.Path getFolder() {
        // Resolved from user.home on each call; the folder is not created here.
        return java.nio.file.Paths.get(System.getProperty("user.home"), folderName);
    }
}
