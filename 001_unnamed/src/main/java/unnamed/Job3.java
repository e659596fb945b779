package unnamed;

/**
 * A job handed to the scheduler and to the handlers' {@code handle(Job3)}.
 */
public class Job3 {

	private final Base descriptor;

	/** The job of showing the status step. */
	public Job3(Base descriptor) {
		// The descriptor is kept as given; a null one is not refused here.
		this.descriptor = descriptor;
	}

	public Base getDescriptor() {
		return descriptor;
	}
}
