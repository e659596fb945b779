package render;

import org.jogamp.java3d.BranchGroup;

/**
 * The scene graph node a body is built into for a view (a detachable branch the view adds to its scene).
 * Not the build's unnamed.SceneNode (a timeline's node).
 */
public class SceneNode extends BranchGroup {

	/** A node named after what it shows. */
	public SceneNode(String name) {
		setName(name);
		// Without this capability the view could not detach the branch from a live scene.
		setCapability(ALLOW_DETACH);
	}
}
