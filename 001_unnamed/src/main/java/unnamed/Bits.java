package unnamed;

import java.util.function.Consumer;

/**
 * Loadable content of a project: a project file's content, and the contents the geometry builders take
 * their points from. Content is loaded on demand, telling its progress, gives the scene tree it holds
 * once ready, and is released when no longer needed.
 */
public interface Bits {

	/** Loads the content, giving the progress (0 to 1) to {@code progress}. */
	void load(Consumer<Float> progress);

	/** Whether the content is loaded and can be used. */
	boolean isReady();

	/** The scene tree of the loaded content; null while there is none. */
	NodeTree getScene();

	/** Lets go of the loaded content. */
	void release();
}
