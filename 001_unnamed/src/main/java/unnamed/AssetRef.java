package unnamed;

import treetable.DataSource;

/**
 * The reference of a session to its tag tree, as the data browser's table shows it: while active, the root row and a
 * row for each tag below it (a row shows the tag's document); inactive, the root row alone.
 */
public class AssetRef implements DataSource {

	private final Registry2 tags;
	private boolean active;

	public AssetRef(Registry2 tags) {
		this.tags = tags;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** The rows of the tags, built now from the tag tree. */
	public Mesh getRootTag() {
		// Built anew on each call, so the rows follow the tree as it is now; while inactive only
		// the root row is built.
		Mesh root = rowOf(tags.getRoot(), active);
		root.buildProperties();
		return root;
	}

	private static Mesh rowOf(AssetDescriptor asset, boolean withChildren) {
		Mesh row = new Mesh();
		row.setWrapper(new NodeWrapper(asset.getDocument()));
		if (withChildren) {
			for (AssetDescriptor child : asset.u()) {
				// The recursion goes as deep as the tag tree.
				row.addMesh(rowOf(child, true));
			}
		}
		return row;
	}

	/** Selects the tag in the program's views (null: none). */
	public void setSelected(Object tag) {
		AppContext3 context = AppContext3.current();
		// With no current context the selection is dropped.
		if (context != null) {
			context.select(tag);
		}
	}

	@Override
	public Mesh getMesh() {
		// The table reads its rows here; the same as getRootTag.
		return getRootTag();
	}
}
