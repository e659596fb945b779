package unnamed;

import schedule.ChangeEvent3;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

/**
 * Applies a placement that a schedule cell computed to its target: a simple target takes the
 * point the placement moves its origin to, a chain takes the whole matrix.
 */
public class Effects {

	private Effects() {
	}

	/** Places a simple target at the point {@code matrix} moves the origin to. */
	public static void applySimple(ChangeEvent3 target, Matrix4d matrix, boolean notify) {
		// A new point is the origin, so transforming it gives the translation part of the matrix.
		Point3d point = new Point3d();
		matrix.transform(point);
		PropertyMap properties = target.createProperties(target.getProperties(), point);
		target.transformTo(matrix, properties, false, notify, true);
	}

	/**
	 * Stands a chain at {@code matrix} (already composed with its base transform); {@code commit}
	 * makes that its stored state.
	 */
	public static void applyChain(ChainTarget chain, Matrix4d matrix, boolean commit) {
		chain.getMatrixData().set(matrix);
		// Without commit, the matrix is set but does not become the chain's stored state.
		if (commit) {
			chain.commit();
		}
	}
}
