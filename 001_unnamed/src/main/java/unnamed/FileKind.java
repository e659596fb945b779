package unnamed;

/**
 * The kinds of project description file a project folder holds: the project's own file, or the
 * file of a project lying in a folder shared with other users (a site).
 */
public enum FileKind {
    /**
     * Each constant carries the file name looked for inside a project folder.
     */
    MYP("project.myp"),
    SITE_MYP("site.myp");

    private final String fileName;

    FileKind(String fileName) {
        this.fileName = fileName;
    }

    /** The name of the file of this kind inside a project folder. */
    public String getFileName() {
        return fileName;
    }
}
