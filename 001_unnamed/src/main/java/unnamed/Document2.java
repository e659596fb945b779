package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** A document of the project tree: a named folder of items that can hold child documents. */
public class Document2 implements Actor, scene.DataSource {
	private long id;
	private String name;
	private Color color;
	private Date created;
	private Date modified;
	private long size;
	private int depth;
	/**
	 * Enabled by default, so a new document is selectable and visible.
	 */
	private boolean enabled = true;
	private ElementKind kind;
	private Path path;
	private Document2 parent;
	private final List<Document2> children = new ArrayList<>();
	private final List<Node4> nodes = new ArrayList<>();
	private AssetDescriptor assetDescriptor;
	private Application2 application;
	private final IndexMetadata indexMetadata = new IndexMetadata();
	private final Map<FieldKind, Object> fields = new EnumMap<>(FieldKind.class);

	public Document2() {
	}

	/** A document of the running program. */
	public Document2(Application2 application) {
		this.application = application;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	/** A document is labelled with its name. */
	public String getLabel() {
		return name;
	}

	/**
	 * notify is not read: setting the name never marks the document modified.
	 */
	public void setName(String name, boolean notify) {
		this.name = name;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	/**
	 * notify is not read here; only the date is stored.
	 */
	public void setModified(Date modified, boolean notify) {
		this.modified = modified;
	}

	public Date getModificationDate() {
		return modified;
	}

	public void setModificationDate(Date date, boolean notify) {
		setModified(date, notify);
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getLevel() {
		return depth;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ElementKind getKind() {
		return kind;
	}

	public Path getPath() {
		return path;
	}

	public Document2 getParent() {
		return parent;
	}

	/** Adds the document as a child; it leaves its former parent. */
	public void addChild(Document2 child) {
		// Leaving the former parent first keeps a document in only one child list. Adding a
		// document again to the same parent moves it to the end.
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		// Only the child's own depth is set. The documents below it keep their depths until
		// process renumbers the tree.
		child.depth = depth + 1;
		children.add(child);
	}

	public Document2 getChild(int index) {
		return children.get(index);
	}

	public int getChildCount() {
		return children.size();
	}

	/** A document has content when it holds a child document or has a size. */
	public boolean hasContent() {
		// Nodes do not count: a document that holds only nodes and has size 0 has no content and
		// is shown folded.
		return !children.isEmpty() || size > 0;
	}

	/** Visits this document and then all documents below it, depth first. */
	public void visit(Consumer<Document2> visitor) {
		visitor.accept(this);
		// A copy is walked, so the visitor may add or move children without a
		// ConcurrentModificationException.
		for (Document2 child : new ArrayList<>(children)) {
			child.visit(visitor);
		}
	}

	/** The document itself, now stored at the path (a null document stays null). */
	public static Document2 withPath(Document2 document, Path path) {
		if (document != null) {
			document.path = path;
		}
		return document;
	}

	public AssetDescriptor getAssetDescriptor() {
		return assetDescriptor;
	}

	void setAssetDescriptor(AssetDescriptor assetDescriptor) {
		this.assetDescriptor = assetDescriptor;
	}

	/** Adds the node to this document; the node then belongs to it. */
	public void addNode(Node4 node) {
		node.setDocument(this);
		nodes.add(node);
	}

	/** Hands every node of this document and of the documents below it to the action. */
	public void forEachNode(Consumer<Node4> action) {
		visit(document -> document.nodes.forEach(action));
	}

	/** Hands a region test of every shape node (a traced path, a measured run) of this document and those below it to the action. */
	public void forEachCondition(Consumer<Condition> action) {
		forEachNode(node -> {
			if (node instanceof Node shape) {
				action.accept(new Condition(shape));
			}
		});
	}

	/**
	 * Sets the style flags that are given (not null) on every node of the document; with
	 * invert the opposite of each flag is set. Null colours leave the node colours as they are.
	 */
	public void applyStyle(Boolean stroke, Boolean outline, Boolean fill, Color strokeColor, Color fillColor, boolean invert) {
		forEachNode(node -> {
			if (stroke != null) {
				node.setStroke(stroke, invert);
			}
			if (outline != null) {
				node.setOutline(outline, invert);
			}
			if (fill != null) {
				node.setFill(fill, invert);
			}
		});
	}

	/** The named values kept with the document (the entry it was read for, its progress dialog...). */
	public IndexMetadata getIndexMetadata() {
		return indexMetadata;
	}

	/** The date the document is shown with: its creation date. */
	public void setPrimaryDate(Date date) {
		setCreated(date);
	}

	/** Sets a dated field of the document; a notified change of it marks the document modified now. */
	public void setField(FieldKind kind, Object value, boolean notify) {
		fields.put(kind, value);
		if (notify) {
			setModified(new Date(), true);
		}
	}

	/** A change of the document in the scope: a notified one marks it modified now. */
	public void setChange(ChangeType change, boolean notify, Scope scope) {
		// The change and the scope are not read; only a notified call has an effect.
		if (notify) {
			setModified(new Date(), true);
		}
	}

	/** When the document was last modified: its last-modified field, else its modification date (0 when none). */
	public long getTimestamp() {
		Object lastModified = fields.get(FieldKind.LAST_MODIFIED);
		// A number in the last-modified field wins over the modification date: a value of 1000L
		// gives 1000 whatever the date is. Values of other types are passed over.
		if (lastModified instanceof Number number) {
			return number.longValue();
		}
		return getModified() == null ? 0L : getModified().getTime();
	}

	/** Whether the item stands under its parent as a link: the parent is one that can link to it. */
	public static boolean isLinked(TreeItem item) {
		TreeItem parent = item.getParent();
		// A root item has no parent and is never linked.
		return parent != null && parent.canLinkTo(item);
	}

	/** Answers script calls on the document: a call reads the property path it names from the document. */
	public Evaluator getScriptContext() {
		return (function, args) -> Evaluation.evaluate(function, this);
	}

	/** The registry the document is described in, null while no registry describes it. */
	public Registry2 getRegistry() {
		return assetDescriptor != null ? assetDescriptor.getRegistry() : null;
	}

	/**
	 * Drawn in both views by default.
	 */
	private boolean drawnIn3D = true;
	private boolean drawnInMap = true;

	/** The first document of the given kind in this document's tree (this one included), or null. */
	public Document2 find(ElementKind kind) {
		// A pre-order search: this document first, then each child's tree in turn, so the first
		// match in child order wins.
		if (this.kind == kind) {
			return this;
		}
		for (Document2 child : children) {
			Document2 found = child.find(kind);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public boolean isDrawnIn3D() {
		return drawnIn3D;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	/** Whether the document is drawn in the given view: a 3D view or a map view. */
	public boolean isDrawnIn(AudioSource view) {
		// Every view type other than VIEW3D is treated as a map view.
		return view.getViewType() == ViewType.VIEW3D ? drawnIn3D : drawnInMap;
	}

	/** Sets where the document is drawn; a notified change marks it modified now. */
	public void setProperty(Property property, boolean value, boolean notify) {
		// Any property other than DRAWN_IN_3D sets the map flag.
		if (property == Property.DRAWN_IN_3D) {
			drawnIn3D = value;
		} else {
			drawnInMap = value;
		}
		if (notify) {
			setModified(new Date(), true);
		}
	}

	/** A document can be picked while it is enabled. */
	@Override
	public boolean isSelectable() {
		return enabled;
	}

	/** A document is a folder, never a solid body. */
	@Override
	public boolean isSolid() {
		return false;
	}

	@Override
	public boolean isVisibleTo(Context2 context, boolean inScope, boolean drawn) {
		// With inScope set, a null context hides the document.
		if (inScope && (context == null || !context.isInScope(this))) {
			return false;
		}
		// With drawn set, the document must be drawn in at least one of the 3D view and the map.
		return enabled && (!drawn || drawnIn3D || drawnInMap);
	}

	/** The title the document is shown under in item tables: its name. */
	public String getTitle() {
		return name;
	}

	/** The document's value in the column: its dated field of the column's name, null when it has none. */
	@Override
	public Object getValue(Action2 column) {
		// A value is found only when the column's text matches a FieldKind name.
		return fields.get(CollectionUtil.parseEnum(FieldKind.class, column.toString()));
	}

	private ModelInfo modelInfo;

	/** Attaches the model archive the document was read from (its bytes and texts), as the loader kept it. */
	public void setModelInfo(ModelInfo modelInfo) {
		this.modelInfo = modelInfo;
	}

	/* Export (the report writer) */

	private final Units units = Units.getDefault();

	/** The unit the document's coordinates are in. */
	public Units getUnits() {
		return units;
	}

	/** The nodes a report writes for the item: a document's nodes (those below it too), a node itself. */
	public static List<Node4> collectNodes(Actor actor) {
		List<Node4> nodes = new ArrayList<>();
		if (actor instanceof Document2 document) {
			document.forEachNode(nodes::add);
		} else if (actor instanceof Node4 node) {
			nodes.add(node);
		}
		return nodes;
	}

	/** The names of the documents above the item, each followed by a dot, when it is written out. */
	public String titlePrefix(Actor item, boolean export) {
		StringBuilder prefix = new StringBuilder();
		// The names start above the item: a document's parent, a node's document, or otherwise
		// this document.
		Document2 above = item instanceof Document2 document ? document.parent : item instanceof Node4 node ? node.getDocument() : this;
		for (; export && above != null; above = above.parent) {
			if (above.name != null && !above.name.isEmpty()) {
				// Inserting at the front puts the topmost name first, as in "site.cave.". Empty
				// names are skipped, and without export the prefix is "".
				prefix.insert(0, above.name + ".");
			}
		}
		return prefix.toString();
	}

	/** The index of the colour in the list; a colour not yet in it is added at its end. */
	static int colorIndex(List<Color> colors, Color color) {
		// Colours are matched by equals, so equal colours share one index. A null colour gets an
		// index too.
		if (!colors.contains(color)) {
			colors.add(color);
		}
		return colors.indexOf(color);
	}

	@Override
	public void appendLines(List<String> lines, int depth, Actor root, List<Color> colors, geometry.RotationMatrix rotMat) {
		// One tab per level comes before the label and the colour index: depth 2 with colour index
		// 0 gives "\t\tname\t0". Child documents are written before this document's nodes.
		lines.add("\t".repeat(depth) + getLabel() + "\t" + colorIndex(colors, color));
		for (Document2 child : children) {
			child.appendLines(lines, depth + 1, root, colors, rotMat);
		}
		for (Node4 node : nodes) {
			node.appendLines(lines, depth + 1, root, colors, rotMat);
		}
	}

	@Override
	public void appendLines(List<String> lines, int depth, Actor root, geometry.RotationMatrix rotMat, String unit, boolean arrows) {
		lines.add("\t".repeat(depth) + getLabel() + "\t" + unit + "\t" + arrows);
		for (Document2 child : children) {
			child.appendLines(lines, depth + 1, root, rotMat, unit, arrows);
		}
		for (Node4 node : nodes) {
			node.appendLines(lines, depth + 1, root, rotMat, unit, arrows);
		}
	}

	/** The attribute's value as text: the document's field of its name, null when it has none. */
	public String getString(Attribute attribute) {
		return java.util.Objects.toString(getValue(attribute), null);
	}

	/**
	 * Makes the tree ready to be written: numbers this document, its nodes
	 * and the documents below it, depth first, with the ids the counter hands out next, and sets
	 * each document's depth (this one at the depth given).
	 */
	public void process(java.util.concurrent.atomic.AtomicLong ids, int depth) {
		// Numbering is pre-order: with the counter at 0, a document with two nodes and one child
		// takes 1, its nodes take 2 and 3, and the child takes 4.
		setId(ids.incrementAndGet());
		setDepth(depth);
		for (Node4 node : nodes) {
			node.setId(ids.incrementAndGet());
		}
		// A copy is walked, as in visit.
		for (Document2 child : new ArrayList<>(children)) {
			child.process(ids, depth + 1);
		}
	}

	/** A document's work starts when it is created. */
	@Override
	public Date getStartDate() {
		return getCreated();
	}

	/** A document's work ends with its last change. */
	@Override
	public Date getEndDate() {
		return getModified();
	}

	/** The stored record fields of the document: its description, code and format. */
	private String description;
	private String code;
	private ValueHolder format;

	public String getDescription() {
		return description;
	}

	public String getCode() {
		return code;
	}

	/** The document's format values, null when it has none. */
	public ValueHolder getFormat() {
		return format;
	}

	/** The document's fields as a record row (as a DetailedRow gives its row), the parent by its id. */
	public PropertyMap toProperties() {
		PropertyMap map = new PropertyMap();
		map.put("id", id);
		map.put("name", name);
		map.put("description", description);
		map.put("code", code);
		map.put("level", depth);
		map.put("kind", kind);
		map.put("enabled", enabled);
		map.put("color", color);
		map.put("created", created);
		map.put("modified", modified);
		map.put("format", format != null ? format.getValue() : null);
		// A root is written with parent 0.
		map.put("parent", parent != null ? parent.id : 0L);
		return map;
	}

	/** A document read back from the fields written by {@link #toProperties()}. */
	public static Document2 fromProperties(PropertyMap map) {
		// The parent id is not used here, so a document read back starts without a parent.
		Document2 document = new Document2();
		if (map.get("id") instanceof Number) document.id = ((Number) map.get("id")).longValue();
		if (map.get("name") != null) document.name = String.valueOf(map.get("name"));
		document.description = (String) map.get("description");
		document.code = (String) map.get("code");
		if (map.get("level") instanceof Number) document.depth = ((Number) map.get("level")).intValue();
		if (map.get("kind") instanceof ElementKind) document.kind = (ElementKind) map.get("kind");
		if (map.get("enabled") instanceof Boolean) document.enabled = (Boolean) map.get("enabled");
		document.color = (Color) map.get("color");
		document.created = (Date) map.get("created");
		document.modified = (Date) map.get("modified");
		// A format is read back only from a nested property map.
		if (map.get("format") instanceof PropertyMap) document.format = new ValueHolder((PropertyMap) map.get("format"));
		return document;
	}

	/* (ResourceLoader) The model file reader's pieces. */

	/** The loader the document was read by; null for one made in the program. */
	private AbstractSceneLoader loader;

	public void setLoader(AbstractSceneLoader loader) {
		this.loader = loader;
	}

	/** The program document the model is part of: the one open. */
	public Document3 getDescriptor() {
		return DocumentStore.getCurrent();
	}

	/**
	 * Reads a block of properties from a model file: their count (int), then each one's name (UTF),
	 * a type letter and the value ({@code I} int, {@code J} long, {@code D} double, {@code Z} boolean,
	 * {@code S} UTF text).
	 *
	 * @return the properties; null for an empty block
	 */
	public static PropertyMap readEntryProperties(java.io.DataInputStream stream, String header, String footer)
			throws java.io.IOException {
		int count = stream.readInt();
		// An empty block gives null, not an empty map. A negative count is treated as empty too.
		if (count <= 0) {
			return null;
		}
		PropertyMap properties = new PropertyMap();
		for (int i = 0; i < count; i++) {
			String key = stream.readUTF();
			// The type is one byte. An unknown letter ends the read with an IOException that names
			// the key.
			char type = (char) stream.readByte();
			Object value = switch (type) {
				case 'I' -> stream.readInt();
				case 'J' -> stream.readLong();
				case 'D' -> stream.readDouble();
				case 'Z' -> stream.readBoolean();
				case 'S' -> stream.readUTF();
				default -> throw new java.io.IOException("unknown property type " + type + " of " + key);
			};
			properties.put(key, value);
		}
		return properties;
	}

	/**
	 * Reads a model file of the older layout (after its two tags): node records up to the end of
	 * the stream, all in one document, which stands under the parent given (if any) and is named
	 * after the target (else after the file's header).
	 *
	 * @return the document read
	 */
	public static Document2 readLegacy(BinaryReader stream, String header, String footer, Document2 parent,
			String target, PropertyMap rootProperties, Color color, AssetDescriptor asset, boolean importNodes,
			boolean recursive, boolean multiRoot, Path cachePath, geometry.RotationMatrix rotation, LoadFlags flags,
			java.io.File archive, Map<String, List<ZipEntryRef>> zipIndex, ErrorReport listener,
			java.util.function.BiConsumer<Long, Long> progress, long[] timing, PropertyMap typeCounts,
			java.util.concurrent.atomic.AtomicInteger loaded, java.util.concurrent.atomic.AtomicInteger found,
			Counter counter) throws java.io.IOException {
		Document2 document = new Document2();
		// Named after the target when one is given, otherwise after the file's header.
		document.setName(target != null ? target : header, false);
		document.setColor(color);
		if (parent != null) {
			parent.addChild(document);
		}
		AssetDescriptor descriptor = new AssetDescriptor();
		descriptor.setDocument(document);
		if (asset != null) {
			asset.addChild(descriptor);
		}
		// The loop ends when nothing more is available or when an entry reads as null.
		while (stream.available() > 0) {
			AbstractSceneLoader.reportStreamProgress(stream, counter, progress, listener);
			Node4 node = ResourceLoader.loadEntry(stream, header, footer, cachePath, rotation, flags, archive, zipIndex,
					importNodes, recursive, descriptor, null, new java.util.HashMap<>(), null, null, listener, timing,
					typeCounts, loaded, found);
			if (node == null) {
				break;
			}
		}
		return document;
	}

	/** The values the document keeps by name. */
	private final Map<String, Object> properties = new java.util.HashMap<>();
	/** How the document's items are laid out, as named values. */
	private final IndexMetadata layout = new IndexMetadata();

	/** The view onto the project the document belongs to; null when no view shows it. */
	public Camera getModel() {
		return App.findCamera(this);
	}

	/** The value kept under the name, as text; null when there is none. */
	public String getProperty(String key) {
		Object value = properties.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/** Keeps the value under the name; a notified change marks the document modified now. */
	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		if (notify) {
			setModified(new Date(), true);
		}
	}

	/**
	 * Records that the document was shared: its state in the sharing and the file, folder, suffix and
	 * prefix it was written with (the file is then its {@link PropertyKeys#FILE}).
	 */
	public void store(DocumentState state, String file, String folder, String suffix, String prefix) {
		properties.put("state", state);
		properties.put(PropertyKeys.FILE, file);
		properties.put(PropertyKeys.FOLDER, folder);
		properties.put("suffix", suffix);
		properties.put("prefix", prefix);
		setModified(new Date(), true);
	}

	/** The named values kept with the document, with the code of its kind as its type. */
	public IndexMetadata getMetadata() {
		// The type is written again on each call; -1 stands for no kind.
		indexMetadata.put(IndexMetadata.TYPE, kind == null ? -1 : kind.getCode());
		return indexMetadata;
	}

	public IndexMetadata getLayout() {
		return layout;
	}

	// The group a document stands in.

	/**
	 * The group the document stands in: its root document (the top of its parents) as a part, named
	 * and numbered like it; a document has no motion of its own, so the part holds no keyframes.
	 */
	public NamedPart aJ() {
		Document2 root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		// The id is narrowed to int.
		return new NamedPart((int) root.id, root.name, new ArrayList<>());
	}

	// Where it is shown: the 3D view and the top view (the map) are the
	// views it is drawn in; the point-of-view views are kept apart.
	private boolean shownPov = true;

	@Override
	public void d(boolean shown, boolean notify) {
		setProperty(Property.DRAWN_IN_3D, shown, notify);
	}

	@Override
	public void e(boolean shown, boolean notify) {
		setProperty(Property.DRAWN_IN_MAP, shown, notify);
	}

	@Override
	public void f(boolean shown, boolean notify) {
		this.shownPov = shown;
	}

	/** Whether it is shown in the view of the kind (in all three for ALL). */
	public boolean isShownIn(ViewType view) {
		return switch (view) {
			case VIEW3D -> drawnIn3D;
			case TOP_VIEW -> drawnInMap;
			case POV -> shownPov;
			// ALL holds only when the document is shown in all three views.
			case ALL -> drawnIn3D && drawnInMap && shownPov;
			// Any other view type counts as shown.
			default -> true;
		};
	}

	/** The extent of its nodes and of those of the documents below it. */
	@Override
	public BoundingBox E() {
		BoundingBox all = new BoundingBox();
		forEachNode(node -> {
			BoundingBox bounds = node.E();
			// Invalid bounds are skipped; with no valid node the box stays as it was made.
			if (BoundingBox.isValid(bounds)) {
				all.include(bounds);
			}
		});
		return all;
	}

	// What the group browser's menu asks of a document.
	/** A document may not be changed while the asset tree describing it is locked. */
	@Override
	public boolean isLocked() {
		Registry2 registry = getRegistry();
		return registry != null && registry.isLocked();
	}

	/** A document is shown folded while nothing of it is loaded. */
	@Override
	public boolean isCollapsed() {
		return !hasContent();
	}

	@Override
	public int countKind(ElementKind kind) {
		int[] count = {0};
		visit(document -> {
			if (document.getKind() == kind) {
				count[0]++;
			}
		});
		return count[0];
	}

	/** Whether it was changed after it was made. */
	public boolean isModified() {
		// Without a creation date, any modification date counts as a change. Equal dates do not.
		return modified != null && (created == null || modified.after(created));
	}

	// The pairs the document offers to pick from, and the one picked.
	private final List<javafx.util.Pair> pairs = new ArrayList<>();
	private javafx.util.Pair selectedPair;

	public List<javafx.util.Pair> getPairs() {
		return pairs;
	}

	/** The pair picked last, null while none is. */
	public javafx.util.Pair getSelectedPair() {
		return selectedPair;
	}

	public void setSelectedPair(javafx.util.Pair pair) {
		this.selectedPair = pair;
	}

	/** Hands the visitor every item of the document: it and the documents below it, each followed by its nodes. */
	public void visitAll(Consumer<Object> visitor) {
		visit(document -> {
			visitor.accept(document);
			document.nodes.forEach(visitor);
		});
	}

	/** The session the document is worked in: its current row takes what is imported. */
	public ActiveSession getOutline() {
		return ActiveSession.getInstance();
	}

	/**
	 * A geographic position as a local point in metres, as {@link Document3#toPoint}
	 * gives it (earth radius 6371 km): east and north of where the equator meets the prime meridian on a spherical earth (plate
	 * carree), and the altitude as it is. {@code degrees} says the angles are given in degrees, else in radians.
	 */
	public Config2.Point3 toPoint(double longitude, double latitude, double altitude, boolean degrees) {
		double lambda = degrees ? Math.toRadians(longitude) : longitude;
		double phi = degrees ? Math.toRadians(latitude) : latitude;
		// Both axes use the same scale, with no correction for latitude: 1 degree gives 6371000 ×
		// 0.017453 ≈ 111195 m east or north.
		return new Config2.Point3(6371000.0 * lambda, 6371000.0 * phi, altitude);
	}

	/** A document is held by its parent document. */
	@Override
	public Actor getContainer() {
		return getParent();
	}

	/** The document's own nodes (not those of the documents below it). */
	public List<Node4> getNodes() {
		return nodes;
	}

	// --- The document's sharing

	/** The buttons of the document's switches (its share button...), made on first use. */
	private final Map<Toggle, ButtonFactory> buttons = new EnumMap<>(Toggle.class);

	public Object getButton(Toggle toggle) {
		// One button per switch, made on the first call and returned again on later calls.
		return buttons.computeIfAbsent(toggle,
				t -> new ButtonFactory(null, Messages.DEFAULT, null, 16, ButtonState.ENABLED, false, null));
	}

	/** The file the document was last shared to ({@link PropertyKeys#FILE}); null when it was not. */
	public String getLocation() {
		return getProperty(PropertyKeys.FILE);
	}

	/** Marks the document as shared (its share switch on) or not. */
	public void setShareChecked(boolean shared) {
		properties.put("shared", shared);
	}

	/** The document's state in the sharing; a notified change marks it modified now. */
	public void setShareStatus(DocumentState state, boolean notify) {
		properties.put("state", state);
		if (notify) {
			setModified(new Date(), true);
		}
	}

	/** The document's state in the sharing, and the kind of folder (subscriptions, validation) it stands in. */
	public void a(DocumentState state, ElementKind folder) {
		properties.put("state", state);
		properties.put("folder.kind", folder);
	}

	/** The document's shared file is gone: it is no longer shared (its sharing values are dropped). */
	public void a5() {
		// The folder, suffix and prefix stay. With the file gone, isStored becomes false.
		properties.remove("shared");
		properties.remove("state");
		properties.remove(PropertyKeys.FILE);
		setModified(new Date(), true);
	}

	/** Whether the document was shared: a shared file is recorded for it. */
	public boolean isStored() {
		// Only the file counts: setShareChecked alone does not make the document stored.
		return getLocation() != null;
	}

	/** The name of the document's state in the sharing (INPENDING, OUTVALIDATED...); null while it has none. */
	public String getExchangeStatus() {
		Object state = properties.get("state");
		return state == null ? null : state.toString();
	}

	/**
	 * The scene point (x, y, z) as the dialog shows it: in the coordinates of the
	 * scene (its placement applied); without a scene the point as it is. (Document3.convertPoint's twin.)
	 */
	public geom.Point4 toDisplayPoint(double x, double y, double z, Scene2 scene) {
		geom.Point4 p = new geom.Point4(x, y, z);
		if (scene != null) {
			scene.getTransformMatrix().transform(p);
		}
		return p;
	}

	/** An import into the document is finished: the document is marked modified now. */
	public void complete() {
		setModified(new Date(), true);
	}

	/**
	 * Moves the point, in place, from the document's scene into the world (inverse: back):
	 * the current scene's placement; as it is without a scene.
	 */
	public void transformPoint(geom.Point4 point, boolean inverse) {
		Scene2 scene = ActiveSession.getScene();
		if (scene == null) {
			return;
		}
		geometry.Matrix4 m = scene.getTransformMatrix();
		if (inverse) {
			m.invert();
		}
		// All three rows read the old coordinates, and set comes last, so no row sees a new value.
		// The fourth column adds the translation, treating the point as a position.
		double x = m.m00 * point.x + m.m01 * point.y + m.m02 * point.z + m.m03;
		double y = m.m10 * point.x + m.m11 * point.y + m.m12 * point.z + m.m13;
		double z = m.m20 * point.x + m.m21 * point.y + m.m22 * point.z + m.m23;
		point.set(x, y, z);
	}

	// The model file's entry record, and the export result a loaded model hands on.

	/**
	 * Writes the document's entry record as {@link #readEntryProperties} reads it: its id, name and the
	 * id of its parent (none for a root); in detail also its level, whether it is enabled and its colour
	 * (RGB); the layout's tag and folder when set, and the layout's own properties.
	 */
	public void write(model.Layout layout) {
		java.util.Map<String, Object> record = new java.util.LinkedHashMap<>();
		// The ids are narrowed to int and so written as 'I'. A null name is written as "null".
		record.put("id", (int) id);
		record.put("name", String.valueOf(name));
		// A root gets no parent entry.
		if (parent != null) {
			record.put("parent", (int) parent.id);
		}
		if (layout.isDetailed()) {
			record.put("level", depth);
			record.put("enabled", enabled);
			if (color != null) {
				record.put("color", color.getRGB());
			}
		}
		if (layout.getTag() != null && !layout.getTag().isEmpty()) {
			record.put("tag", layout.getTag());
		}
		if (layout.getPath() != null) {
			record.put("path", layout.getPath().toString());
		}
		if (layout.getProperties() != null) {
			// These are put last, so a layout property with the same key replaces the document's
			// value.
			record.putAll(layout.getProperties());
		}
		try {
			writeEntryProperties(layout.getStream(), record);
		} catch (java.io.IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/**
	 * Writes a property block as {@link #readEntryProperties} reads it: the count, then per property its
	 * name, its type letter and value ({@code I} int, {@code J} long, {@code D} double, {@code Z} boolean,
	 * {@code S} text; any other value as its text).
	 */
	public static void writeEntryProperties(java.io.DataOutputStream stream, java.util.Map<String, Object> properties)
			throws java.io.IOException {
		// The count comes from the map and is written before the entries. A LinkedHashMap keeps
		// the entries in order.
		stream.writeInt(properties.size());
		for (java.util.Map.Entry<String, Object> property : properties.entrySet()) {
			stream.writeUTF(property.getKey());
			Object value = property.getValue();
			if (value instanceof Integer) {
				stream.writeByte('I');
				stream.writeInt((Integer) value);
			} else if (value instanceof Long) {
				stream.writeByte('J');
				stream.writeLong((Long) value);
			} else if (value instanceof Double) {
				stream.writeByte('D');
				stream.writeDouble((Double) value);
			} else if (value instanceof Boolean) {
				stream.writeByte('Z');
				stream.writeBoolean((Boolean) value);
			} else {
				// Any other value, null included, is written as its text and reads back as a
				// String: a Float 1.5 comes back as "1.5".
				stream.writeByte('S');
				stream.writeUTF(String.valueOf(value));
			}
		}
	}

	private ExportResult exportResult;

	/** What the loaded model's file gave (its data, format and settings); null for a document made in the program. */
	public ExportResult getExportResult() {
		return exportResult;
	}

	public void setExportResult(ExportResult exportResult) {
		this.exportResult = exportResult;
	}

	/** The sessions the document was put together from. */
	public SessionInfo getSessionInfo() {
		return new SessionInfo(this);
	}

	/**
	 * The placement of the document's scene in the world as a transform (inverse:
	 * from the world back into the scene); the identity without a scene.
	 */
	public geom.Transform viewTransform(boolean inverse) {
		geom.Transform t = new geom.Transform();
		t.setIdentity();
		Scene2 scene = ActiveSession.getScene();
		if (scene != null) {
			t.set(scene.getTransformMatrix());
			if (inverse) {
				t.invert();
			}
		}
		return t;
	}

	// The top of the document's tree, and the page file of points it stands for

	/** The top document of the tree this document is in (itself when it has no parent). */
	public Document2 getRoot() {
		Document2 root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		return root;
	}

	private PageFile pageFile;

	/** The page file at the document's path, read once; null when no page file lies there. */
	public synchronized PageFile getPageFile() {
		// Synchronized so the file is read only once. A failed read leaves null, and the next call
		// tries again. An invalid path is not read at all.
		if (pageFile == null && PageFile.isValid(path)) {
			try {
				pageFile = PageFile.read(path);
			} catch (java.io.IOException e) {
				Log.logger.debug(Log.describe(e));
			}
		}
		return pageFile;
	}

	/** The document's fields as settings, each under its name; only the set ones unless all. */
	public PropertyMap toSettings(boolean all) {
		final PropertyMap settings = new PropertyMap();
		for (FieldKind kind : FieldKind.values()) {
			final Object value = fields.get(kind);
			// With all set, unset fields appear with a null value.
			if (value != null || all) {
				settings.put(kind.name(), value);
			}
		}
		return settings;
	}

	/** The topmost document above this one (itself at the top). */
	public Document2 getRootDocument() {
		Document2 root = this;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}

	/**
	 * Where a search adds the shapes it builds to the document: the document itself
	 * (see {@link #addItem}).
	 */
	public Document2 getStation() {
		return this;
	}

	/** Where the document's changes are announced: the document itself (see {@link #fire}). */
	public Document2 getEvents() {
		return this;
	}

	/**
	 * Adds a built shape to the document (as {@link #addNode}); a measured run keeps the
	 * load flags it is added with (snap, selection, smoothing).
	 */
	public void addItem(Node4 node, AssetDescriptor asset, LoadFlags flags, boolean useActive, int index, Object archive) {
		// Only a measured run keeps the flags; other nodes are added as they are.
		if (node instanceof Measure measure && flags != null) {
			measure.setLoadFlags(flags);
		}
		addNode(node);
	}

	/** Announces a change of the document's items: the document is modified now (see {@link #setChange}). */
	public void fire(ChangeType change, AssetDescriptor asset, boolean later, Node4... items) {
		// Only the change is passed on; the asset, later and the items are not read.
		setChange(change, true, null);
	}

	/**
	 * Adds a built body to the document: it goes into the outline row of the import
	 * options it is added with (a row holds its graphics; none without a row) and keeps the load flags (its shape,
	 * gap and plate flags). Whether it becomes the active item, the index and the archive are not read by this form.
	 */
	public void addItem(Graphic item, ImportOptions options, LoadFlags flags, boolean useActive, int index,
			Object archive) {
		// Only a body keeps the flags.
		if (item instanceof Body body && flags != null) {
			body.setFlags(flags);
		}
		DetailedRow row = options != null ? options.getRow() : null;
		if (row != null) {
			row.setGraphic(item);
		}
	}

	/** Announces a change of the document's bodies: the document is modified now. */
	public void fire(ChangeType change, ImportOptions options, boolean later, Graphic... items) {
		setChange(change, true, null);
	}
}
