package unnamed;

import java.awt.Color;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;

import geometry.Vector34;

/**
 * A branch of the scene the application builds the views' markers in; an item can hand one on
 * (in its event's properties) for a view to add to its scene.
 */
public class SceneBuilder extends BranchGroup implements Renderer {

	public SceneBuilder() {
		// These capabilities must be set before the branch goes live. Without them, Java 3D throws
		// when it is detached or its children change in a live scene.
		setCapability(ALLOW_DETACH);
		setCapability(ALLOW_CHILDREN_EXTEND);
		setCapability(ALLOW_CHILDREN_WRITE);
	}

	/** The renderer's marker (three crossing lines) in a branch of its own that can be taken out again. */
	@Override
	public BranchGroup createMarker(Color color, Transform3D viewTransform, Vector34 position) {
		BranchGroup marker = new BranchGroup();
		// Each marker has its own ALLOW_DETACH, so one marker can be removed without touching the
		// others.
		marker.setCapability(ALLOW_DETACH);
		marker.addChild(Renderer.super.createMarker(color, viewTransform, position));
		return marker;
	}
}
