package textnode;

import java.awt.image.BufferedImage;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

/**
 * The group the text shapes of a scene hang under (they may be added while it is shown).
 * {@link #DEBUG_TEXTURE} is drawn on shapes shown in debug mode: a checker board, so that the
 * layout of the texture coordinates shows. Not unnamed.SceneGroup (the scene's offset and scale settings).
 */
public class SceneGroup extends BranchGroup {
	private static final int DEBUG_SIZE = 64;
	private static final int DEBUG_CELLS = 8;

	/**
	 * Built once when the class loads, so every debug shape shares one texture.
	 */
	public static final Texture DEBUG_TEXTURE = debugTexture();

	public SceneGroup() {
		// Without these capabilities, adding or changing children of a live group throws
		// CapabilityNotSetException.
		setCapability(Group.ALLOW_CHILDREN_EXTEND);
		setCapability(Group.ALLOW_CHILDREN_WRITE);
		// Lets the group be taken out of a live scene.
		setCapability(BranchGroup.ALLOW_DETACH);
	}

	static BufferedImage debugImage() {
		BufferedImage image = new BufferedImage(DEBUG_SIZE, DEBUG_SIZE, BufferedImage.TYPE_INT_RGB);
		// 64 / 8 gives cells of 8 pixels. The parity of the summed cell indices alternates the
		// colours, and cell (0, 0) is dark.
		int cell = DEBUG_SIZE / DEBUG_CELLS;
		for (int y = 0; y < DEBUG_SIZE; y++) {
			for (int x = 0; x < DEBUG_SIZE; x++) {
				boolean dark = ((x / cell) + (y / cell)) % 2 == 0;
				image.setRGB(x, y, dark ? 0xFF00FF : 0xFFFFFF);
			}
		}
		return image;
	}

	private static Texture debugTexture() {
		return new TextureLoader(debugImage()).getTexture();
	}
}
