package unnamed;

import geometry.ClipPlane;
import geometry.Matrix4;
import geometry.RotationMatrix;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Helpers on coordinates: rounding a point down or up to whole units, in place. */
public final class ColorUtil {

	private ColorUtil() {
	}

	/**
	 * Floor moves each coordinate toward negative infinity: (-1.5, 2.7, 0) becomes (-2, 2, 0).
	 */
	public static void roundDown(Tuple3d t) {
		t.set(Math.floor(t.x), Math.floor(t.y), Math.floor(t.z));
	}

	/**
	 * Ceiling moves each coordinate toward positive infinity: (-1.5, 2.2, 0) becomes (-1, 3, 0).
	 */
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
		// Locale.ROOT keeps the decimal separator a dot whatever the user's locale is.
		return String.format(java.util.Locale.ROOT, "(%.3f, %.3f, %.3f)", t.x, t.y, t.z);
	}

	/** Moves the point by the transform, in place (no transform: it stays); the point itself is returned. */
	public static ClipPlane rotate(ClipPlane point, RotationMatrix transform) {
		if (transform != null) {
			transform.transform(point);
		}
		return point;
	}

	/**
	 * The matrix as text: with {@code rotation} its three rotation rows, with {@code translation}
	 * its translation column, numbers separated by spaces.
	 */
	public static String describe(Matrix4 m, boolean rotation, boolean translation) {
		java.util.StringJoiner text = new java.util.StringJoiner(" ");
		// The flag is part of the loop condition, so a false flag skips those rows. Rotation adds
		// 9 numbers, translation 3, and both together 12.
		for (int row = 0; rotation && row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				text.add(String.format(java.util.Locale.ROOT, "%.6f", m.getElement(row, col)));
			}
		}
		for (int row = 0; translation && row < 3; row++) {
			text.add(String.format(java.util.Locale.ROOT, "%.6f", m.getElement(row, 3)));
		}
		return text.toString();
	}

	/** The point of the three coordinates given. */
	public static geometry.Vector34 create(double x, double y, double z) {
		return new geometry.Vector34(x, y, z);
	}

	/** The vector as a point of the scene's coordinates. */
	public static ClipPlane convert(org.jogamp.vecmath.Vector3d v) {
		return new ClipPlane(v);
	}

	/** The point as a scene vector. */
	public static geometry.Vector3 convert(org.jogamp.vecmath.Point3d p) {
		return new geometry.Vector3(p);
	}

	/** The three coordinates as a scene vector, to be shown. */
	public static geometry.Vector3 c(float x, float y, float z) {
		return new geometry.Vector3(x, y, z);
	}

	/**
	 * The placement of an imported file: the given transforms applied one
	 * after the other (those that are null left out), scaled by {@code scale}.
	 */
	public static RotationMatrix combine(double scale, RotationMatrix... transforms) {
		// This starts from a new matrix, and each non-null transform is multiplied in, in the
		// order given.
		RotationMatrix result = new RotationMatrix();
		for (RotationMatrix transform : transforms) {
			if (transform != null) {
				result.mul(transform);
			}
		}
		RotationMatrix scaling = new RotationMatrix();
		scaling.setScale(scale);
		// The scaling is multiplied in after all the transforms, so it is the last factor.
		result.mul(scaling);
		return result;
	}

	/**
	 * The axis correction of a model file of another program: its Y axis up
	 * turned into the scene's Z axis up (a quarter turn about X).
	 */
	public static final geometry.Transform CORRECTION = correction();

	private static geometry.Transform correction() {
		geometry.Transform t = new geometry.Transform();
		t.rotX(Math.PI / 2);
		return t;
	}

	/**
	 * The transform the point dialog's values give: moved by {@code offset}
	 * (relative) or to {@code absolute} from {@code position}, scaled by {@code ratio}, the positions
	 * read in the import placement's coordinates and given in the export placement's (each applied
	 * when given).
	 */
	public static geometry.Transform createTransform(boolean relative, geometry.Vector34 position, geometry.Vector3 offset,
			geometry.Vector3 absolute, geometry.Vector3 ratio, Document3 document, LibraryItem export, LibraryItem imported) {
		geometry.Transform move = new geometry.Transform();
		move.setIdentity();
		if (relative) {
			move.setTranslation(new org.jogamp.vecmath.Vector3d(offset.x, offset.y, offset.z));
		} else {
			// Absolute mode moves by the difference. Position (1, 2, 3) and target (4, 2, 0) give
			// a move of (3, 0, -3).
			move.setTranslation(new org.jogamp.vecmath.Vector3d(absolute.x - position.x, absolute.y - position.y,
					absolute.z - position.z));
		}
		geometry.Transform scale = new geometry.Transform();
		scale.setIdentity();
		// Only the diagonal is set, so each axis is scaled on its own. A ratio of 0 on an axis
		// flattens it.
		scale.m00 = ratio.x;
		scale.m11 = ratio.y;
		scale.m22 = ratio.z;
		geometry.Transform result = new geometry.Transform();
		result.setIdentity();
		// The export placement enters inverted as the leftmost factor. Because matrix products
		// don't commute, the order of these mul calls matters.
		if (export != null && export.getMatrix() != null) {
			geometry.Transform out = new geometry.Transform(export.getMatrix());
			out.invert();
			result.mul(out);
		}
		result.mul(move);
		result.mul(scale);
		if (imported != null && imported.getMatrix() != null) {
			result.mul(new geometry.Transform(imported.getMatrix()));
		}
		return result;
	}

	/** The placement of a point: a translation to it (none without a point). */
	public static geometry.Transform toTransform(geometry.Coordinate2 point) {
		org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
		m.setIdentity();
		if (point != null) {
			m.setTranslation(new org.jogamp.vecmath.Vector3d(point.getX(), point.getY(), point.getZ()));
		}
		return new geometry.Transform(m);
	}

	/** The transform after the axis correction ({@link #CORRECTION}). */
	public static geometry.Transform apply(geometry.Transform transform) {
		// The result starts from the correction, and the given transform is multiplied on its
		// right.
		geometry.Transform result = new geometry.Transform(CORRECTION);
		result.mul(transform);
		return result;
	}

	/**
	 * The grey a face is shaded with by its normal (lit from the viewer along z):
	 * from half to full brightness as the normal turns to z, in the number of steps given; as an RGB value.
	 */
	public static int fromNormal(float nx, float ny, float nz, int steps) {
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		// A zero-length normal gives light 0, and so half brightness, rather than a division by
		// zero.
		double light = length == 0 ? 0 : Math.abs(nz) / length;
		// With steps the light is snapped to a level. Light 0.6 with 4 steps rounds to level 2,
		// which gives shade 0.75 and grey 191 (0xBFBFBF). With steps of 0 or less the light is not
		// snapped.
		int level = steps > 0 ? (int) Math.round(light * steps) : 0;
		double shade = steps > 0 ? 0.5 + 0.5 * level / steps : 0.5 + 0.5 * light;
		int grey = (int) Math.round(255 * shade);
		// The same grey goes into the red, green and blue bytes, and the alpha bits stay zero.
		return (grey << 16) | (grey << 8) | grey;
	}

	/** The inverse placement (the given one stays as it is). */
	public static RotationMatrix inverse(RotationMatrix transform) {
		RotationMatrix result = new RotationMatrix(transform);
		result.invert();
		return result;
	}
}
