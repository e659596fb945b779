package unnamed;

/**
 * Checks made before a project is reported on or worked with.
 */
public class BugReporter {

    /** Whether the project can be worked with: its folder and its description file are there. */
    public static boolean isReady(ProjectFile project) {
        // The checks short-circuit, so the description file is asked for only once the folder
        // exists and one is set.
        return project.fileExists() && project.hasProjectFile() && project.getProjectFileObject().exists();
    }
}
