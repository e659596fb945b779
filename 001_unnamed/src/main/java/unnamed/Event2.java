package unnamed;

import geometry.Transform;
import schedule.ChangeEvent3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * An event of the folder tree: its kind, the items it added and removed, the transform it
 * carries; events nest (a root holds child events, visited in order).
 */
public class Event2 {

	private final FolderEventKind kind;
	private final List<ChangeEvent3> added;
	private final List<ChangeEvent3> removed;
	private final Transform transform;
	private final List<Event2> children = new ArrayList<>();
	private Event2 parent;

	public Event2(FolderEventKind kind, List<ChangeEvent3> added, List<ChangeEvent3> removed, Transform transform) {
		this.kind = kind;
		this.added = added;
		this.removed = removed;
		this.transform = transform;
	}

	public FolderEventKind getKind() {
		return kind;
	}

	public List<ChangeEvent3> getAdded() {
		return added;
	}

	public List<ChangeEvent3> getRemoved() {
		return removed;
	}

	public boolean hasTransform() {
		return transform != null;
	}

	public Transform getTransform() {
		return transform;
	}

	public Event2 getParent() {
		return parent;
	}

	public void addChild(Event2 child) {
		child.parent = this;
		children.add(child);
	}

	/** Hands this event and then its children, depth first, to the consumer; returns false when the filter stops it. */
	public boolean visit(Consumer<Event2> consumer, Predicate<Event2> filter) {
		// A null filter lets every node through.
		if (filter != null && !filter.test(this)) {
			return false;
		}
		consumer.accept(this);
		for (Event2 child : children) {
			// A child's result is ignored. A refused child skips only its own subtree; its
			// siblings are still visited.
			child.visit(consumer, filter);
		}
		return true;
	}

	/** A node of the rule tree, standing under the parent (it joins the parent's children when added). */
	protected Event2(Event2 parent) {
		// A tree node has no kind, empty lists and no transform, so its phase is always START.
		this(null, List.of(), List.of(), null);
		// Only the parent link is set here. The node joins the parent's children only through
		// addChild.
		this.parent = parent;
	}

	/** Takes the child out; it then stands under no node. */
	public void removeChild(Event2 child) {
		// The parent link is cleared only when the child was actually in this node's list.
		if (children.remove(child)) {
			child.parent = null;
		}
	}

	private Frame3 frame;

	/** The frame the event happened in (the item it moved or removed); may be {@code null}. */
	public Frame3 getFrame() {
		return frame;
	}

	public void setFrame(Frame3 frame) {
		this.frame = frame;
	}

	/** Where the move stands: ended once the event carries the move's resulting transform. */
	public TransformPhase getPhase() {
		// Any event that carries a transform counts as ended, whatever its kind.
		return hasTransform() ? TransformPhase.END : TransformPhase.START;
	}
}
