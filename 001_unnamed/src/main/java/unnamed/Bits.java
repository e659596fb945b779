package unnamed;

import java.util.function.Consumer;

/**
 * A piece of content of a project or of a shape being built (a project file's loaded content, the
 * ingredients handed to the geometry builders). Content is loaded on demand, telling its progress.
 */
public interface Bits {

	/** Loads the content, giving the progress (0 to 1) to {@code progress}. */
	void load(Consumer<Float> progress);
}
