package unnamed;

import java.util.Objects;

import annotations.NonNull;

import app.resource.ResourceNode;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;

import textnode.SceneGroup;

/**
 * A textured shape of the scene, drawn by the shader program of its name: it hangs in a group of
 * its own under the scene group, and its shader values and textures are set through the program's
 * factory. A texture fades in from the moment it is shown ({@link #activate()}).
 */
public abstract class BaseTextNode {
	/**
	 * The texture unit that setTexture puts the colour texture on.
	 */
	static final int COLOR_UNIT = 0;

	@NonNull protected final String name;
	@NonNull protected final AppearanceFactory factory;
	@NonNull protected final ShaderAppearance appearance;
	@NonNull protected final TransformGroup group;
	@NonNull protected final FloatProperty fade;
	protected VisibilityState visibility = VisibilityState.HIDDEN;
	protected boolean disposed;
	protected boolean hasTexture;
	/** When the texture shown was activated (ms), 0 while none is shown. */
	protected long timestamp;

	protected BaseTextNode(@NonNull String name, @NonNull SceneGroup sceneGroup) {
		this.name = Objects.requireNonNull(name);
		this.factory = AppearanceFactory.load(name);
		this.appearance = factory.createAppearance((Canvas3D) null);
		// Java 3D allows capabilities to be set only before a node is live, so they are set before
		// the holder joins the scene.
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
		this.fade = factory.createProperty(appearance, "fade", Float.class);
		this.group = new TransformGroup();
		// Lets the shape's transform be changed after it is live.
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		BranchGroup holder = new BranchGroup();
		// Lets the holder be detached from the scene group once it is live.
		holder.setCapability(BranchGroup.ALLOW_DETACH);
		holder.addChild(group);
		// Added last: from here on the nodes are live and their capabilities are fixed.
		sceneGroup.addChild(holder);
	}

	/**
	 * Hands the text's values to the shaders, each under its own name; a value not given (null) leaves
	 * the shader's value as it is.
	 */
	public void setPropertyValues(Float textColor, Float textDepth, Float height, Float ringWidth, Tuple2i offset,
								  Float ringRadius, Float textRadius) {
		setValue("textColor", textColor);
		setValue("textDepth", textDepth);
		setValue("height", height);
		setValue("ringWidth", ringWidth);
		// A copy, so later changes to the caller's tuple do not reach the shader value.
		setValue("offset", offset == null ? null : new Point2i(offset));
		setValue("ringRadius", ringRadius);
		setValue("textRadius", textRadius);
	}

	private void setValue(String uniform, Object value) {
		if (value != null) {
			factory.setUniform(appearance, uniform, value, true);
		}
	}

	/** Sets the colours of the shape's edges and centre. */
	public abstract void setColors(float top, float bottom, float right, float center, float left);

	/** Shows the shape with its texture, hides it, or shows the debug texture. */
	public abstract void setVisibility(@NonNull VisibilityState visibility);

	/** @return whether the item is the texture the shape shows now */
	public abstract boolean isShowing(ResourceNode<? extends Texture> item);

	/** Lets go of the shape's appearance and texture; it is not drawn again. */
	public abstract void dispose();

	/** Draws the texture as the shape's colour (none: no colour texture). */
	public void setTexture(Texture texture) {
		factory.setTexture(appearance, COLOR_UNIT, texture);
	}

	/** Starts the fade-in of the texture shown now. */
	public void activate() {
		// Milliseconds since the epoch; a nonzero value means a texture is shown.
		this.timestamp = System.currentTimeMillis();
		this.fade.set(1.0f);
	}
}
