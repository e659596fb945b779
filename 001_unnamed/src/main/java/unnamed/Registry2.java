package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The asset tree of a document: descriptors of documents under a root, the links between them (a
 * control document linked to the document it controls), and the change notices given to their
 * documents. The static values are the registry's display settings, saved with the user settings.
 */
public class Registry2 {

	/** Scale the registry's entries are shown with. */
	public static float registryScale = 1.0f;
	/** Fewest entries shown. */
	public static int registryMin = 1;
	/** Most entries shown. */
	public static int registryMax = 1000;

	/**
	 * Only create checks this flag, and createNode and a(name, true) both go through create, so a
	 * locked tree answers null there as well.
	 */
	private final boolean locked;
	private final AssetDescriptor root;
	/**
	 * Each list holds a target at most once, because addLink checks before adding; keys are
	 * compared by the descriptors' equals and hashCode.
	 */
	private final Map<AssetDescriptor, List<AssetDescriptor>> links = new HashMap<>();

	/**
	 * A tree whose root describes {@code rootDocument} (a new, empty document when null). A locked tree
	 * takes no new descriptors.
	 */
	public Registry2(boolean locked, Document2 rootDocument) {
		this.locked = locked;
		// The root descriptor exists before its document is set, so nothing may read the root's
		// document in between.
		this.root = new AssetDescriptor(this);
		this.root.setDocument(rootDocument != null ? rootDocument : new Document2());
	}

	public AssetDescriptor getRoot() {
		return root;
	}

	/**
	 * Makes a descriptor of a new document with the name, depth and size, under {@code parent} (the root
	 * when null). A locked tree makes none and answers null.
	 */
	public AssetDescriptor create(String name, int depth, long size, AssetDescriptor parent) {
		if (locked) {
			return null;
		}
		// A null parent puts the new document straight under the root.
		AssetDescriptor owner = parent != null ? parent : root;
		Document2 document = new Document2();
		document.setName(name, false);
		document.setDepth(depth);
		document.setSize(size);
		AssetDescriptor descriptor = new AssetDescriptor(this);
		descriptor.setDocument(document);
		// The document and its descriptor are added to their owners together, so the document tree
		// and the descriptor tree stay in step; forEachNode and the lookups walk the document tree
		// only.
		owner.getDocument().addChild(document);
		owner.addChild(descriptor);
		return descriptor;
	}

	/** Links {@code from} to {@code to}; both ways when {@code mutual}. A link is kept once. */
	public void link(AssetDescriptor from, AssetDescriptor to, boolean mutual) {
		if (from == null || to == null) {
			return;
		}
		addLink(from, to);
		if (mutual) {
			addLink(to, from);
		}
	}

	private void addLink(AssetDescriptor from, AssetDescriptor to) {
		List<AssetDescriptor> targets = links.computeIfAbsent(from, d -> new ArrayList<>());
		// Linking the same pair twice keeps one entry; the check is a scan of the list.
		if (!targets.contains(to)) {
			targets.add(to);
		}
	}


	/** Visits the root's document and every document below it. */
	public void forEachNode(Consumer<Document2> action) {
		root.getDocument().visit(action);
	}

	/** Gives the change to the asset's document: a notified change marks it modified. */
	public void fireChange(ChangeType type, AssetDescriptor asset, boolean force, Scope scope) {
		if (asset != null && asset.getDocument() != null) {
			// The document is always marked modified, whatever the type or force.
			asset.getDocument().setChange(type, true, scope);
		}
	}

	/**
	 * Makes a descriptor of a new, empty document with the name and depth under {@code parent}; when
	 * that is null, under the document of id {@code parentId} (the root when no document has it).
	 */
	public AssetDescriptor createNode(String name, int depth, long parentId, AssetDescriptor parent) {
		// A one-element array lets the visiting lambda hand the owner it finds back out.
		AssetDescriptor[] owner = {parent};
		if (owner[0] == null) {
			forEachNode(document -> {
				// The first document with the id wins, although the walk still visits the whole
				// tree.
				if (owner[0] == null && document.getId() == parentId) {
					owner[0] = document.getAssetDescriptor();
				}
			});
		}
		// When no document has the id, the owner stays null and create puts the new one under the
		// root; its size is always 0.
		return create(name, depth, 0, owner[0]);
	}

	/** Gives the change to the asset's document, for no scope in particular. */
	public void fireChange(ChangeType type, AssetDescriptor asset, boolean force) {
		fireChange(type, asset, force, null);
	}

	/** The document new items go in: the one the root describes. */
	public Document2 getActiveDocument() {
		return root.getDocument();
	}

	/** Whether the tree takes no new descriptors. */
	public boolean isLocked() {
		return locked;
	}

	/** The descriptor of the document of the id; null when none has it. */
	public AssetDescriptor b(long id) {
		AssetDescriptor[] found = {null};
		forEachNode(document -> {
			if (found[0] == null && document.getId() == id) {
				found[0] = document.getAssetDescriptor();
			}
		});
		return found[0];
	}

	private ListFilter filter;

	/** What decides which of the tree's nodes make it into the render lists: made when first asked, for the current document. */
	public synchronized ListFilter getFilter() {
		// Synchronized so that threads asking at the same time for the first time all get one
		// filter.
		if (filter == null) {
			filter = new ListFilter(new Game(), DocumentStore.getCurrent());
		}
		return filter;
	}

	/**
	 * The descriptor of the tree's document of that name; none such: with {@code create} a new
	 * one under the root, else null.
	 */
	public AssetDescriptor a(String name, boolean create) {
		AssetDescriptor[] found = {null};
		forEachNode(document -> {
			// The name must not be null, since it is the receiver of equals; the first match wins.
			if (found[0] == null && name.equals(document.getName())) {
				found[0] = document.getAssetDescriptor();
			}
		});
		if (found[0] == null && create) {
			// A descriptor made here has depth 0 and size 0.
			found[0] = create(name, 0, 0, root);
		}
		return found[0];
	}
}
