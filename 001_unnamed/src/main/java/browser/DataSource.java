package browser;

import unnamed.AssetDescriptor;
import unnamed.ChangeType;
import unnamed.Registry2;
import unnamed.Scope;

/**
 * A tag source of a session (the data browser's): the asset tree its tags stand in and the id of the document that
 * owns new tags. Not the build's {@code unnamed.DataSource}, a file-import plug-in.
 */
public class DataSource {

	private final Registry2 tags;
	/**
	 * The document new tags go under.
	 */
	private final long owner;

	public DataSource(Registry2 tags, long owner) {
		this.tags = tags;
		this.owner = owner;
	}

	/** The descriptor of the source's root document. */
	public AssetDescriptor getRootAsset() {
		return tags.getRoot();
	}

	/** The asset tree of the tags. */
	public Registry2 getTagRoot() {
		return tags;
	}

	/** The id of the document new tags go under (none such: the root). */
	public long getOwner() {
		return owner;
	}

	/** Tells the tags of a change: {@code mode} is its kind, {@code force} a forced notice, {@code filter} its scope. */
	public void apply(ChangeType mode, boolean force, Scope filter) {
		// A null kind sends no notice. Otherwise the change is fired for the root document of the
		// tree.
		if (mode != null) {
			tags.fireChange(mode, getRootAsset(), force, filter);
		}
	}
}
