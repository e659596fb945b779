package unnamed;

/**
 * One page listed in the page registry of a docking window: the page entry and the path
 * of the file it shows.
 */
public class DockItem {

    private final ImageEntry entry;
    private final String path;

    public DockItem(ImageEntry entry, String path) {
        this.entry = entry;
        this.path = path;
    }

    public ImageEntry getEntry() {
        return entry;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // Lists and tables that show the item show its file path.
        return path;
    }
}
