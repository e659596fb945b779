package unnamed;

import java.nio.file.Path;

/**
 * A project lying in a folder shared with other users (a site): its folder holds the site's
 * description file.
 */
public class ProjectFolder extends ProjectFile {

    public ProjectFolder(Path folder) {
        super(folder);
    }

    /** Whether the folder is a site: it holds the site description file. */
    public static boolean isFolder(Path folder) {
        // Resolved inside the folder; isFile means a directory of that name does not count.
        return folder.resolve(FileKind.SITE_MYP.getFileName()).toFile().isFile();
    }
}
