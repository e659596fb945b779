package edit;

import org.jogamp.java3d.BranchGroup;

import unnamed.AudioDevice;

/**
 * A part of an edit tool (EditTool): it hears the events of the node the tool edits (it is added to
 * that node's listeners, edition start and end among them) and has, for each view, the branch of
 * handles the tool shows there. Not the point-picking tool panel's listener (002 ToolPanel).
 */
public interface ToolListener extends NodeListener {
	/** The handles' branch shown in the view (null where it shows none). */
	BranchGroup getBranchGroup(AudioDevice view);
}
