package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Color3f;

/**
 * How the point shader colours points along a ramp: the colours at its two ends, the transform
 * that takes a point to its place on the ramp, and the kind of ramp (0: none).
 */
public class ShaderSettings {
	/** The colour at the start of the ramp where none is set. */
	public static final Color3f DEFAULT_PRIMARY = new Color3f(0f, 0f, 1f);
	/** The colour at the end of the ramp where none is set. */
	public static final Color3f DEFAULT_SECONDARY = new Color3f(1f, 0f, 0f);

	private final Color3f primary;
	private final Color3f secondary;
	private final Transform3D transform;
	private final int type;

	public ShaderSettings(Color3f primary, Color3f secondary, Transform3D transform, int type) {
		// Null arguments take the defaults: blue at the start of the ramp, red at its end, and an
		// identity transform.
		this.primary = primary != null ? primary : DEFAULT_PRIMARY;
		this.secondary = secondary != null ? secondary : DEFAULT_SECONDARY;
		// A fresh transform for each instance, so no two settings share a default transform.
		this.transform = transform != null ? transform : new Transform3D();
		this.type = type;
	}

	public Color3f getPrimary() {
		// Instances given no colour hand out the shared DEFAULT_PRIMARY object itself. Changing
		// the returned colour changes it for all of them.
		return primary;
	}

	public Color3f getSecondary() {
		return secondary;
	}

	public Transform3D getTransform() {
		return transform;
	}

	public int getType() {
		return type;
	}
}
