package unnamed;

import java.awt.Component;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

import edit.ToolListener;

/**
 * The edition tool that moves the edited node ({@link Handle#TRANSLATE}); {@link EditTool} keeps one
 * for that type. Its handles are a Java 3D branch holding the transform group the tool moves; the
 * branch is shown in each view the tool is added to ({@link EditTool#addToScene(AudioDevice)}).
 */
public class TranslateTool extends EditTool {

	/** The handles' branch, made once with the tool's component. */
	private BranchGroup handles;

	/** The transform the tool moves: the handles stand where it puts them. */
	private TransformGroup mover;

	public TranslateTool(EventNode parent) {
		super(Handle.TRANSLATE, parent);
	}

	/**
	 * Builds the tool's handle group: a branch (detachable, so a view can take it out again) holding
	 * the transform group the tool moves. The tool shows it in the views through the part it adds.
	 * The tool has no Swing panel of its own: the handles are drawn in the 3D views.
	 */
	@Override
	protected Component createComponent() {
		// The branch is built only once. Later calls keep the same branch and listener, so the
		// handles are not added twice.
		if (handles == null) {
			mover = new TransformGroup();
			// Java 3D only allows capabilities to be set before a branch goes live. Without these
			// two, the transform could not be read or moved while shown.
			mover.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			mover.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			handles = new BranchGroup();
			// ALLOW_DETACH lets a view take the live branch out of its scene again.
			handles.setCapability(BranchGroup.ALLOW_DETACH);
			handles.addChild(mover);
			// The same branch instance is handed to every view, whatever view is passed in.
			addItem(new ToolListener() {
				@Override
				public BranchGroup getBranchGroup(AudioDevice view) {
					return handles;
				}

				@Override
				public void onEvent(NodeEvent event) {
					// An edition starts or ends at the node: the handles stand on it again.
					if (event.getId() == EventId.EDITION_START || event.getId() == EventId.EDITION_END) {
						// The identity transform puts the handles back on the node, undoing any
						// move.
						mover.setTransform(new Transform3D());
					}
				}
			});
		}
		return null;
	}
}
