package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The manipulators (move/turn handles) the views hold on to; cleared when an editor applies its
 * changes, so that the next pick makes them anew.
 */
public final class ManipulatorPool {

	/**
	 * One pool for the whole program, created when the class loads.
	 */
	private static final ManipulatorPool INSTANCE = new ManipulatorPool();

	private final List<Manipulator> manipulators = new ArrayList<>();

	private ManipulatorPool() {
	}

	public static ManipulatorPool getInstance() {
		return INSTANCE;
	}

	/** Lets go of every pooled manipulator. */
	public synchronized void clear() {
		manipulators.clear();
	}
}
