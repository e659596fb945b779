package unnamed;

import schedule.ChangeEvent3;

/**
 * Applies a placement that a schedule cell computed to its target: a simple target takes the
 * point the placement moves its origin to, a chain takes the whole matrix.
 */
public class Effects {

	private Effects() {
	}

	/** Places a simple target at the point {@code matrix} moves the origin to. */
	public static void applySimple(ChangeEvent3 target, e.r matrix, boolean notify) {
		e.x point = new e.x();
		matrix.transform(point);
		PropertyMap properties = target.createProperties(target.getProperties(), point);
		target.transformTo(matrix, properties, false, notify, true);
	}

	/**
	 * Stands a chain at {@code matrix} (already composed with its base transform); {@code commit}
	 * makes that its stored state.
	 */
	public static void applyChain(ChainTarget chain, e.r matrix, boolean commit) {
		chain.getMatrixData().set(matrix);
		if (commit) {
			chain.commit();
		}
	}
}
