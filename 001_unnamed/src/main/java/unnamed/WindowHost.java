package unnamed;

/**
 * The window that the bordered icon labels are placed in.
 */
public interface WindowHost {
}
