package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * A stored entity (an id, a name and the entity that owns it) that loads its
 * document roots, one per element kind, on first use.
 */
public class EntityLoader {

    private final int id;
    private final String name;
    private final EntityLoader owner;
    /**
     * One root per kind; loading another document of the same kind replaces the earlier root.
     */
    private final Map<ElementKind, Document2> roots = new EnumMap<>(ElementKind.class);
    private Document2 sceneRoot;

    public EntityLoader(int id, String name, EntityLoader owner) {
        this.id = id;
        this.name = name;
        this.owner = owner;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The owning entity, null for a top entity. */
    public EntityLoader getOwner(boolean load) {
        // The flag is not used: the owner is fixed when the entity is made.
        return owner;
    }

    /** The root of the kind if it has been loaded, else null. */
    public Document2 getRoot(ElementKind kind) {
        return roots.get(kind);
    }

    /** Loads the root of the kind: the loaded root, or a new empty one. */
    public Document2 load(ElementKind kind) {
        // Repeated calls return the same root; a kind never loaded gets a new empty one, kept from
        // then on.
        return roots.computeIfAbsent(kind, k -> new Document2());
    }

    /** The root of the scene, made on first use. */
    public Document2 getSceneRoot() {
        if (sceneRoot == null) {
            sceneRoot = new Document2();
        }
        return sceneRoot;
    }

    /** A document counts as loaded when it holds something. */
    public static boolean isLoaded(Document2 document) {
        return document != null && document.hasContent();
    }

    /**
     * Loads the document into the entity: it becomes the loaded root of its kind (the scene root when
     * it has no kind). The entity tells no one of it, so {@code notify} changes nothing here.
     */
    public Document2 load(Document2 document, boolean notify) {
        // A document without a kind replaces the scene root and is never put in roots, so getRoot
        // cannot return it.
        if (document.getKind() == null) {
            sceneRoot = document;
        } else {
            roots.put(document.getKind(), document);
        }
        return document;
    }

    /** The document picked in the entity, null when none is. */
    private Document2 current;

    /** The document picked in the entity, null when none is (as a Page2 keeps its row). */
    public Document2 getCurrent(boolean load) {
        return current;
    }

    /** Picks the document in the entity; null picks none. */
    public void setCurrent(Document2 document, boolean notify) {
        current = document;
    }

    // The entity's tag sources, one a group and type, and the reference the browser shows.

    private final Map<String, browser.DataSource> sources = new java.util.HashMap<>();
    private AssetRef assetRef;

    /**
     * The tag source of the group and type, made on first use: an asset tree whose root document is named after the
     * {@code name} setting of {@code config} (the group when not set); new tags go under the document of id
     * {@code owner}.
     */
    public browser.DataSource openSource(String group, int type, long owner, PropertyMap config) {
        // The first call for a group and type decides the source: a later call gets it back
        // unchanged, whatever owner or config it passes.
        return sources.computeIfAbsent(group + "/" + type, key -> {
            Document2 root = new Document2();
            root.setName(config != null ? config.getString("name", group) : group, false);
            return new browser.DataSource(new Registry2(false, root), owner);
        });
    }

    /** The reference to the entity's tags (the tag elements' source), made on first use. */
    public AssetRef getAssetRef() {
        if (assetRef == null) {
            Kind kind = Kind.TagElements;
            // Owner 0; if the tag elements' source was opened earlier with other arguments, that
            // source is reused.
            assetRef = new AssetRef(openSource(kind.getGroup(), kind.getType(), 0L, ConfigConstants.forKind(kind)).getTagRoot());
        }
        return assetRef;
    }


    // for StringTableCodec

    /** The root document of the entity's source of the group and type (see {@link #openSource}). */
    public Document2 a(String group, int type, long owner, PropertyMap config) {
        return openSource(group, type, owner, config).getRootAsset().getDocument();
    }

    /** A copy of the node under the name: its placement, flags, properties and element rows; its own id. */
    public static Node4 a(Node4 node, String name) {
        Node4 copy = new Node4();
        node.copyTo(copy);
        // Set after copyTo so the new name wins over the copied one.
        copy.setName(name);
        return copy;
    }
}
