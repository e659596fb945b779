package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The project entries open in the session: the models of the projects' files.
 */
public class ProjectEntries {

    private final List<ProjectEntry> entries = new ArrayList<>();

    public void add(ProjectEntry entry) {
        entries.add(entry);
    }

    /**
     * The entries of the project: all of them, or only the visible ones; only the ones whose
     * model is open when asked for.
     */
    public List<ProjectEntry> query(Document3 project, boolean visibleOnly, boolean openOnly) {
        List<ProjectEntry> found = new ArrayList<>();
        for (ProjectEntry entry : entries) {
            // Owners match by identity, not equals. Closed means the entry's model was never made.
            if (entry.getOwner() == project && (!visibleOnly || entry.isVisible()) && (!openOnly || !entry.isClosed())) {
                found.add(entry);
            }
        }
        return found;
    }

    public void forEachEntry(Consumer<ProjectEntry> action) {
        // Runs over a copy, so the action may add entries; entries added during the pass are not
        // visited.
        new ArrayList<>(entries).forEach(action);
    }
}
