package unnamed;

import java.awt.Graphics2D;

/**
 * Something drawn over a 3D view after the scene (an editor's marks): the view asks whether it
 * shows in it and has it draw itself; it hears when the program's state changes.
 */
public interface Overlay {

	/** Draws over the view; tells whether it drew. */
	boolean draw(Graphics2D graphics, CameraMode cameraMode, Context2 context);

	/** Whether it shows in this view. */
	boolean isVisible(Context2 context);

	/** The program went from one state to another. */
	void onStateChanged(SceneState before, SceneState current);
}
