package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The drawing tools of the screenshot editor, each with the options it shows (line size, font
 * size, first and second colour, the menu bar); and the small value types of the scene
 * configuration (points, vectors, matrices, transforms).
 */
public enum Config2 {
	/** No tool: the menu bar shows. */
	NOTHING(false, false, false, false, true),
	/**
	 * Constructor arguments, in order: line size, font size, first colour, second colour, menu
	 * bar.
	 */
	ARROWS(true, false, true, false, false),
	RECTANGLES(true, false, true, true, false),
	CIRCLES(true, false, true, true, false),
	/**
	 * Texts take a font size instead of a line size. Only NOTHING shows the menu bar.
	 */
	TEXTS(false, true, true, true, false);

	/** The flag the control-flow checks of the image dialogs read. */
	private static int flag;

	private final boolean lineSize;
	private final boolean fontSize;
	private final boolean firstColor;
	private final boolean secondColor;
	private final boolean menuBar;

	Config2(boolean lineSize, boolean fontSize, boolean firstColor, boolean secondColor, boolean menuBar) {
		this.lineSize = lineSize;
		this.fontSize = fontSize;
		this.firstColor = firstColor;
		this.secondColor = secondColor;
		this.menuBar = menuBar;
	}

	public static int getFlag() {
		return flag;
	}

	/** Whether the tool draws lines of a chosen size. */
	public boolean a() {
		return lineSize;
	}

	/** Whether the tool uses its first (line) colour. */
	public boolean c() {
		return firstColor;
	}

	/** Whether the tool uses a second (fill or background) colour. */
	public boolean d() {
		return secondColor;
	}

	/** Whether the menu bar shows while the tool is chosen. */
	public boolean e() {
		return menuBar;
	}

	/** Whether the tool writes text of a chosen size. */
	public boolean f() {
		return fontSize;
	}

	/** A 4x4 matrix. */
	public static class Matrix extends Matrix4d {
		/**
		 * Copies the sixteen elements of the given matrix, so later changes to that matrix do not
		 * reach this one.
		 */
		public Matrix(Matrix4d m) {
			super(m);
		}
	}

	/** A rigid transform, as a 4x4 matrix. */
	public static class Transform extends Matrix4d {
		public Transform(Matrix4d m) {
			super(m);
		}
	}

	public static class Point2 extends Point2d {
		public Point2(double x, double y) {
			super(x, y);
		}
	}

	public static class Point3 extends Point3d {
		/** The mode and run count the plugin loader's checks read. */
		private static int mode;
		private static int state;

		/**
		 * Starts at the origin, as Point3d's no-argument constructor does.
		 */
		public Point3() {
		}

		public Point3(double x, double y, double z) {
			super(x, y, z);
		}

		public static int getMode() {
			return mode;
		}

		public static int getState() {
			return state;
		}

		public static void setState(int value) {
			state = value;
		}
	}

	public static class Vector3 extends Vector3d {
		/**
		 * Starts as the zero vector.
		 */
		public Vector3() {
		}
	}
}
