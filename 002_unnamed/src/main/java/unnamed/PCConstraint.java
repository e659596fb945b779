package unnamed;

import java.util.function.Consumer;

/**
 * The page a point-cloud worker ({@link PageWorker}) has opened: its content is loaded on demand,
 * telling the progress, and then gives the page file the points are read from.
 */
public interface PCConstraint {

	/** Loads the page's content, giving the progress (0 to 1) to {@code progress} when it is not null. */
	void loadContent(Consumer<Float> progress);

	/** The page file of the loaded content; null while none is loaded. */
	PageFile getPageFile();

	/** Whether the page has content to show. */
	boolean isVisible();

	/** Reads the loaded content again, so that a page file changed on disk shows as it now is. */
	void refresh();
}
