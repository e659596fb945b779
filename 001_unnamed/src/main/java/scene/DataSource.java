package scene;

/**
 * An item of the scene that the render lists rank and load: a node ({@code unnamed.Node4}). The
 * queues (BucketQueue) and the memory scheduler (TaskScheduler) filter these items; it is not the
 * build's {@code unnamed.DataSource}, the source of an import.
 */
public interface DataSource {
}
