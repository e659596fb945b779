package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

/**
 * Rewrites the path chosen in a path panel before the panel keeps it.
 */
public interface PathTransformer extends EventListener {

    Path transform(Path path);
}
