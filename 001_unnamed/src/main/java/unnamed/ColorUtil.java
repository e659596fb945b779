package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Helpers on coordinates: rounding a point down or up to whole units, in place. */
public final class ColorUtil {

	private ColorUtil() {
	}

	public static void roundDown(Tuple3d t) {
		t.set(Math.floor(t.x), Math.floor(t.y), Math.floor(t.z));
	}

	public static void roundUp(Tuple3d t) {
		t.set(Math.ceil(t.x), Math.ceil(t.y), Math.ceil(t.z));
	}

	public static void roundDown(Tuple3f t) {
		t.set((float) Math.floor(t.x), (float) Math.floor(t.y), (float) Math.floor(t.z));
	}

	public static void roundUp(Tuple3f t) {
		t.set((float) Math.ceil(t.x), (float) Math.ceil(t.y), (float) Math.ceil(t.z));
	}

	/** The coordinates as text, "(x, y, z)" with three decimals. */
	public static String format(Tuple3d t) {
		return String.format(java.util.Locale.ROOT, "(%.3f, %.3f, %.3f)", t.x, t.y, t.z);
	}

	/** The point of the three coordinates given. */
	public static geometry.Vector34 create(double x, double y, double z) {
		return new geometry.Vector34(x, y, z);
	}
}
