package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Describes where a document stands in the asset tree: its document and the descriptors below it. */
public class AssetDescriptor {
	private Document2 document;
	private final List<AssetDescriptor> children = new ArrayList<>();

	public Document2 getDocument() {
		return document;
	}

	/** Links this descriptor and the document both ways. */
	public void setDocument(Document2 document) {
		this.document = document;
		// document must not be null; the back link is set on it too.
		document.setAssetDescriptor(this);
	}

	public void addChild(AssetDescriptor child) {
		children.add(child);
	}

	private Registry2 registry;

	public AssetDescriptor() {
	}

	/** A descriptor in the registry (asset tree) of a document. */
	public AssetDescriptor(Registry2 registry) {
		this.registry = registry;
	}

	/** The registry the descriptor belongs to; null for one outside any. */
	public Registry2 getRegistry() {
		return registry;
	}

	/** The registry that broadcasts the descriptor's changes: the one it belongs to. */
	public Registry2 getBroadcaster() {
		return registry;
	}

	/** The nodes of the descriptor's document and of the documents below it (none without a document). */
	public List<Node4> getNodes() {
		// A new empty list is returned when there is no document.
		return document == null ? new ArrayList<>() : Document2.collectNodes(document);
	}

	/**
	 * The descriptor found by following the names down from this one, each
	 * the name of a child's document; null when one is not found. With {@code create} a missing one is
	 * made in the registry; with {@code ignoreCase} names are matched without case; with
	 * {@code skipEmpty} empty names are passed over. The registry tells no one here: the caller
	 * announces the change ({@code notify} changes nothing).
	 */
	public AssetDescriptor resolvePath(String[] names, boolean create, boolean ignoreCase, boolean skipEmpty,
			boolean notify) {
		AssetDescriptor current = this;
		for (String name : names) {
			// Without skipEmpty, null and empty names are matched like any other name.
			if (skipEmpty && (name == null || name.isEmpty())) {
				continue;
			}
			AssetDescriptor found = null;
			for (AssetDescriptor child : current.children) {
				// The first child whose document name matches wins.
				String childName = child.document == null ? null : child.document.getName();
				if (CollectionUtil.textEquals(childName, name, ignoreCase)) {
					found = child;
					break;
				}
			}
			// Creating needs the current descriptor's registry; without it a missing name ends the
			// walk with null.
			if (found == null && create && current.registry != null) {
				// One level below the current document; a descriptor without a document gives
				// depth 0.
				int depth = current.document == null ? 0 : current.document.getLevel() + 1;
				found = current.registry.create(name, depth, 0, current);
			}
			if (found == null) {
				return null;
			}
			current = found;
		}
		// An empty names array gives this descriptor itself.
		return current;
	}

	/** The descriptors below this one (the blocks of a document). */
	public List<AssetDescriptor> u() {
		// The live list is returned, so changes to it change the tree.
		return children;
	}

	/**
	 * (ResourceLoader) The descriptor of an element of a model: the document given, or else a new one
	 * named after the element, in the colour given, under the parent descriptor's document; it
	 * stands under the parent descriptor.
	 */
	public static AssetDescriptor create(Document2 document, PropertyMap entry, Application2 application, String name,
			PropertyMap2 properties, java.awt.Color color, AssetDescriptor parent, boolean importNodes, boolean recursive) {
		// A given document is used as is: the name, the colour and the parent's document are not
		// applied to it.
		Document2 target = document;
		if (target == null) {
			target = new Document2(application);
			target.setName(name, false);
			target.setColor(color);
			if (parent != null && parent.getDocument() != null) {
				parent.getDocument().addChild(target);
			}
		}
		// The new descriptor belongs to no registry.
		AssetDescriptor descriptor = new AssetDescriptor();
		descriptor.setDocument(target);
		if (parent != null) {
			// The descriptor goes under parent even when parent has no document; only the
			// documents are linked where parent has one.
			parent.addChild(descriptor);
		}
		return descriptor;
	}

	/**
	 * The descriptor of a new document of the name, made on the date, under the parent
	 * descriptor (and its document), as {@link #create} makes one.
	 */
	public static AssetDescriptor a(Application2 application, String name, AssetDescriptor parent, boolean importNodes,
			boolean recursive, java.util.Date created) {
		// document is null here, so create always makes a new document and getDocument is not
		// null.
		AssetDescriptor descriptor = create(null, null, application, name, null, null, parent, importNodes, recursive);
		descriptor.getDocument().setCreated(created);
		return descriptor;
	}

	// What a CAD import reads of the descriptor its model goes under.

	/** The program document the descriptor's model goes into: the open one, where the descriptor can take a model (see {@link App#isCompatible}); else null. */
	public Document3 getKind() {
		Document3 project = DocumentStore.getCurrent();
		// Null when the open project cannot take this descriptor's model.
		return App.isCompatible(this, project) ? project : null;
	}

	/** The type number of the {@link Kind} of model the descriptor holds: an assembly where descriptors stand below it, else none. */
	public int getType() {
		// Any child makes it an assembly; a descriptor with no children gives Kind.NONE's type.
		return (children.isEmpty() ? Kind.NONE : Kind.ASSEMBLY).getType();
	}
}
