package unnamed;

/**
 * The project view whose "run selected" action stops the running view dockables.
 */
public interface ProjectView {
}
