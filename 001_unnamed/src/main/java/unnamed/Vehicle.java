package unnamed;

/**
 * A task that carries others (the root of the task tree, the parent a cell repeats under). It
 * is drawn indented when it follows other tasks.
 */
public class Vehicle extends BaseTask {

	public boolean isIndented() {
		return !inbound.isEmpty();
	}
}
