/*
 * Binds a FileNode and its shape to a Java 3D BranchGroup, a PointCloud and an optional
 * EventDispatcher, and holds a mutable Containment state and short flags. fireAdded and
 * fireRemoved forward the point cloud, the group and a ChangeRecord to the dispatcher, and do
 * nothing when it is null. isChangedFrom returns true only when the flags differ from the given
 * value and FileNode.sameContainment matches the current state against the given one.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

public class SceneBinding
{
	
	public final EventDispatcher highlight;
	
	public final PointCloud pointCloud;
	
	public final BranchGroup group;
	Attachment attachment;
	public final FileNode owner;
	public final Capturable shape;
	public final Document3 layer;
	
	public Containment getState()
	{
		return state;
	}
	
	public void setState(Containment s)
	{
		state = s;
	}
	
	private Containment state;
	
	public short getFlags()
	{
		return flags;
	}
	
	short flags;
	
	/**
	 * @param owner
	 * @param shape
	 * @param dispatch
	 * @param attachment
	 * @param fx
	 * @param group
	 * @param state
	 * @param flags
	 */
	public SceneBinding(FileNode owner, Capturable shape, EventDispatcher dispatch, Attachment attachment, PointCloud fx,
						BranchGroup group, Containment state, short flags)
	{
		this.owner = owner;
		this.shape = shape;
		this.highlight = dispatch;
		this.group = group;
		this.pointCloud = fx;
		
		// The layer is taken once at construction, and a null owner gives a null layer.
		this.layer = owner != null ? owner.getLayer() : null;
		
		this.attachment = attachment;
		this.state = state;
		this.flags = flags;
	}
	
	public void fireAdded(ChangeRecord snapshot)
	{
		if(highlight != null)
		{
			highlight.dispatchAdded(pointCloud, group, snapshot);
		}
	}
	
	public void fireRemoved(ChangeRecord snapshot)
	{
		if(highlight != null)
		{
			highlight.dispatchRemoved(pointCloud, group, snapshot);
		}
	}
	
	public boolean isChangedFrom(Containment clip, short flag)
	{
		if(this.flags != flag && FileNode.sameContainment(this.getState(), clip))
		{
			return true;
		}
		return false;
	}
	
}
