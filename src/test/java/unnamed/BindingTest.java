package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;

/** A node's binding to the scene: the document it belongs to, a binding without a cloud, and when its clip changed. */
class BindingTest {

	@Test
	void aBindingWithoutACloudHangsNothingAndItsNodeBelongsToTheTreesDocument() {
		// (PointCloud has an empty string table: no cloud can be made here)
		BranchGroup group = new BranchGroup();
		FileNode node = new FileNode();
		Document3 document = new Document3("scan", null, false);
		// Registering the node in a tree over the document is what makes the binding's layer that
		// document.
		new NodeTree(node, document, new BoundingBox(), null);
		SceneBinding binding = new SceneBinding(node, null, new EventDispatcher("set", null, true, "set"), null, null,
				group, Containment.PARTIALLY, (short) 1);

		// With no cloud, firing an add attaches nothing to the group, so it stays without a
		// parent.
		binding.fireAdded(new ChangeRecord());
		assertNull(group.getParent());
		assertSame(document, binding.layer);
	}

	@Test
	void aBindingCountsAsChangedWhenItsFlagsDifferUnderTheSameClip() {
		SceneBinding binding = new SceneBinding(null, null, null, null, null, null, Containment.INCLUDED, (short) 1);
		// Changed only when the containment matches and the flags differ. A different containment
		// counts as unchanged.
		assertTrue(binding.isChangedFrom(Containment.INCLUDED, (short) 2));
		assertFalse(binding.isChangedFrom(Containment.INCLUDED, (short) 1));
		assertFalse(binding.isChangedFrom(Containment.EXCLUDED, (short) 2));
	}
}
