package unnamed;

/**
 * A job handed to the scheduler and to the handlers' {@code handle(Job3)}.
 * (Its constructor takes a StatusDescriptor, which is not in the build yet.)
 */
public class Job3 {
}
