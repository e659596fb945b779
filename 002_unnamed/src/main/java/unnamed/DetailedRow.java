package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import javafx.util.Pair;

/**
 * A row of the document outline: a named, coloured group of graphics with its import options,
 * dates and state. Rows nest: a row holds child rows (its groups) and its graphics.
 * A row is also the store of the values its settings menu shows ({@link ColumnFactory}).
 */
public class DetailedRow extends ColumnFactory implements MapView, SceneObject {
	/**
	 * The counter is shared by all rows and starts at 1, so 0 is free to stand for "no parent" in
	 * toPropertyMap.
	 */
	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	/**
	 * The id is taken at construction; fromPropertyMap overwrites it with the id it reads.
	 */
	private long id = NEXT_ID.getAndIncrement();
	private String name = "";
	private DetailedRow parent;
	private final List<DetailedRow> children = new ArrayList<>();
	private final List<Graphic> graphics = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	private final PropertyMap attributes = new PropertyMap();
	private ImportOptions options;
	private Document2 document;
	private LightSettings style;
	private Color color;
	private int level;
	private int kind;
	private int rank;
	private double weight;
	private String description;
	private String comment;
	private Date created;
	private Date modified;
	private Date lastChange;
	private DocumentState state = DocumentState.NONE;
	private boolean enabled = true;
	private boolean locked;
	private boolean fixed;
	private boolean manual;
	private boolean updated;
	private boolean visible = true;
	private boolean selected;
	private boolean editing;
	private boolean drawn = true;
	private boolean drawnIn3D = true;
	private boolean drawnInMap = true;
	private boolean drawRoute;
	private boolean drawTrack;
	private final List<Pair> pairs = new ArrayList<>();
	private Pair selectedPair;
	private ItemType item;
	private Category2 category;

	public DetailedRow() {
	}

	public DetailedRow(ImportOptions options) {
		// A row made without options has none, and getOptions then returns null.
		this.options = options;
		if (options != null) {
			// The options get a link back to this row.
			options.row = this;
		}
	}

	/** The row kind's name, used for the row's element in written files. */
	public String getTypeName() {
		// The simple class name lets a subclass write under an element name of its own.
		return getClass().getSimpleName();
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return name;
	}

	public void setLabel(String label, boolean changed) {
		// A null label is stored as empty, so in the shown code name is never null; labelPrefix
		// relies on this.
		this.name = label == null ? "" : label;
		if (changed) {
			// A changed label sets the modification date and marks the row updated.
			setTimestamp(new Date(), true);
		}
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public PropertyMap getProperties() {
		return properties;
	}

	public PropertyMap getAttributes() {
		return attributes;
	}

	@Override
	public boolean isSelectable() {
		// A row is selectable exactly while it is visible.
		return visible;
	}

	@Override
	public boolean isEditable() {
		return !locked;
	}

	@Override
	public boolean isEditing() {
		return editing;
	}

	@Override
	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public DetailedRow getParent() {
		return parent;
	}

	public void addChild(DetailedRow child) {
		// The child is not taken out of a former parent's list; a caller that moves a row must
		// clear that list, as importRow does.
		child.parent = this;
		children.add(child);
	}

	/** The position of this row among its parent's rows. */
	public long position() {
		// A top row and a parent's first row both give 0; a row its parent no longer lists gives
		// -1.
		return parent == null ? 0 : parent.children.indexOf(this);
	}

	/** Runs the action on this row and on every row below it. */
	public void forEachRow(Consumer<DetailedRow> action) {
		// The walk goes row before children, depth first.
		action.accept(this);
		// The walk goes over copies, so the action may add or remove rows; rows added during the
		// walk are not visited.
		for (DetailedRow child : new ArrayList<>(children)) {
			child.forEachRow(action);
		}
	}

	/** Runs the action on each group (child row) of this row. */
	public void forEachGroup(Consumer<DetailedRow> action) {
		for (DetailedRow child : new ArrayList<>(children)) {
			action.accept(child);
		}
	}

	/** Runs the action on every graphic and row below this row, depth first. */
	public void forEachNode(Consumer<MapView> action) {
		// A row's own graphics come before its child rows, and each child comes before its own
		// content. This row itself is not passed.
		for (Graphic graphic : new ArrayList<>(graphics)) {
			action.accept(graphic);
		}
		for (DetailedRow child : new ArrayList<>(children)) {
			action.accept(child);
			child.forEachNode(action);
		}
	}

	/** Runs the action on every graphic of this row and of the rows below it. */
	public void forEachGraphic(Consumer<Graphic> action) {
		forEachRow(row -> new ArrayList<>(row.graphics).forEach(action));
	}

	public void setGraphic(Graphic graphic) {
		graphics.add(graphic);
		// The graphic is added without a duplicate check, so setting it twice lists it twice.
		graphic.setParent(this);
	}

	/** The graphics of this row. */
	public List<Graphic> getContent() {
		// This is the list itself, not a copy.
		return graphics;
	}

	/** The number of graphics of this row and of the rows below it. */
	public int elementCount() {
		// The counter is an array because a lambda cannot change a local variable.
		int[] count = { 0 };
		forEachGraphic(g -> count[0]++);
		return count[0];
	}

	/** The graphics shown for a view: a graphic itself, or every graphic below a row. */
	public static List<Graphic> collectGraphics(MapView view) {
		List<Graphic> result = new ArrayList<>();
		// Any other kind of view gives an empty list.
		if (view instanceof Graphic) {
			result.add((Graphic) view);
		} else if (view instanceof DetailedRow) {
			((DetailedRow) view).forEachGraphic(result::add);
		}
		return result;
	}

	/** Adds this row and the rows below it that were given a colour to the list. */
	public void collectRecolored(List<DetailedRow> rows) {
		forEachRow(row -> {
			// This row is included if it has a colour; rows come in walk order.
			if (row.color != null) {
				rows.add(row);
			}
		});
	}

	/** The names of the rows above a node, each followed by a dot, when it is written out. */
	public String labelPrefix(MapView node, boolean export) {
		StringBuilder prefix = new StringBuilder();
		// For a row node, the prefix starts at its parent; for any other node, at this row. Either
		// way the node's own name is left out. With rows "a" above "b" above row node "c", the
		// prefix is "a.b.". Without export the prefix is always empty, and unnamed rows add
		// nothing.
		for (DetailedRow row = (node instanceof DetailedRow ? ((DetailedRow) node).parent : this); row != null; row = row.parent) {
			if (export && !row.name.isEmpty()) {
				prefix.insert(0, row.name + ".");
			}
		}
		return prefix.toString();
	}

	public ImportOptions getOptions() {
		return options;
	}

	public ImportOptions getImportOptions() {
		return options;
	}

	public Document2 getDocument() {
		return document;
	}

	/** A row is stored once it belongs to a document. */
	public boolean isStored() {
		return document != null;
	}

	public LightSettings getStyle() {
		return style;
	}

	/**
	 * The direction the row is looked at from when a view is turned to it: the one its
	 * properties name ({@code viewDirection}), the front where they name none.
	 */
	public ViewDirection getViewDirection() {
		// A missing name (null) matches no direction and gives FRONT; names match without regard
		// to case.
		String name = properties.getString("viewDirection", null);
		for (ViewDirection direction : ViewDirection.values()) {
			if (direction.name().equalsIgnoreCase(name)) {
				return direction;
			}
		}
		return ViewDirection.FRONT;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getRank() {
		return rank;
	}

	public double getWeight() {
		return weight;
	}

	public String getDescription() {
		return description;
	}

	public String getComment() {
		return comment;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Date getCreatedDate() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	/** The date of the last modification, null while the row is unmodified. */
	public Date getModifiedDate() {
		return modified;
	}

	/** Sets the modification date; a change also marks the row updated. */
	public void setTimestamp(Date date, boolean changed) {
		// Passing changed as false leaves the updated mark as it was; it is never cleared here.
		this.modified = date;
		if (changed) {
			this.updated = true;
		}
	}

	public Date getLastChange() {
		return lastChange;
	}

	public void setLastChange(Date date, boolean changed) {
		this.lastChange = date;
		if (changed) {
			// A changed last change also sets the modification date to the same date.
			setTimestamp(date, true);
		}
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	/** Sets the exchange state of the row; a change also marks the row updated. */
	public void setState(DocumentState state, boolean changed) {
		this.state = state;
		if (changed) {
			this.updated = true;
		}
	}

	/** The exchange state as text (the state's name). */
	public String getStatus() {
		// The state starts as NONE.
		return state.name();
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setManual(boolean manual) {
		this.manual = manual;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** A row is active while it is shown somewhere (map or 3D). */
	public boolean isActive() {
		// The drawn flag plays no part in this test.
		return visible && (drawnInMap || drawnIn3D);
	}

	public void setSelected(boolean selected, boolean changed) {
		this.selected = selected;
		if (changed) {
			this.updated = true;
		}
	}

	public boolean isDrawnIn3D() {
		return drawnIn3D;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	/**
	 * The boxed getters give the same values as the is-methods.
	 */
	public Boolean getDrawn() {
		return drawn;
	}

	public Boolean getDrawnIn3D() {
		return drawnIn3D;
	}

	public Boolean getDrawnInMap() {
		return drawnInMap;
	}

	public Boolean getDrawRoute() {
		return drawRoute;
	}

	public Boolean getDrawTrack() {
		return drawTrack;
	}

	/** Sets where the row is drawn; a null value leaves that setting as it is. */
	public void setVisibility(Boolean inMap, Boolean drawn, Boolean in3D, Boolean route, Boolean track, boolean changed) {
		if (inMap != null) this.drawnInMap = inMap;
		if (drawn != null) this.drawn = drawn;
		if (in3D != null) this.drawnIn3D = in3D;
		if (route != null) this.drawRoute = route;
		if (track != null) this.drawTrack = track;
		// The updated mark depends on changed, not on whether any value actually differed.
		if (changed) {
			this.updated = true;
		}
	}

	public List<Pair> getPairs() {
		return pairs;
	}

	public Pair getSelectedPair() {
		return selectedPair;
	}

	public void setSelectedPair(Pair pair) {
		this.selectedPair = pair;
	}

	/** The row's fields by column name, as written to a table. */
	public PropertyMap toPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.put("id", id);
		map.put("name", name);
		map.put("description", description);
		map.put("comment", comment);
		map.put("rank", rank);
		map.put("weight", weight);
		map.put("enabled", enabled);
		map.put("color", color);
		map.put("created", created);
		map.put("modified", modified);
		// The parent is written as its id, and a top row as 0.
		map.put("parent", parent != null ? parent.id : 0L);
		// The category is written by its label, and read back as a new Category2 from that label.
		map.put("category", category != null ? category.getLabel() : null);
		return map;
	}

	/** A row read back from the fields written by {@link #toPropertyMap()}. */
	public static DetailedRow fromPropertyMap(PropertyMap map) {
		DetailedRow row = new DetailedRow();
		// Only a numeric id is taken. The counter is then raised past it so new rows never reuse
		// it: after reading id 41, the next new row gets at least 42. The constructor has already
		// used up one id from the counter before this.
		if (map.get("id") instanceof Number) {
			row.id = ((Number) map.get("id")).longValue();
			NEXT_ID.accumulateAndGet(row.id + 1, Math::max);
		}
		if (map.get("name") != null) row.name = String.valueOf(map.get("name"));
		// These values are cast directly, so a value of another type throws a ClassCastException.
		// The parent id is not read, so the row comes back without a parent.
		row.description = (String) map.get("description");
		row.comment = (String) map.get("comment");
		if (map.get("rank") instanceof Number) row.rank = ((Number) map.get("rank")).intValue();
		if (map.get("weight") instanceof Number) row.weight = ((Number) map.get("weight")).doubleValue();
		if (map.get("enabled") instanceof Boolean) row.enabled = (Boolean) map.get("enabled");
		row.color = (Color) map.get("color");
		row.created = (Date) map.get("created");
		row.modified = (Date) map.get("modified");
		if (map.get("category") != null) row.category = new Category2(String.valueOf(map.get("category")));
		return row;
	}

	/** Attaches the model item the row was read from (with its bytes). */
	public void applyOptions(ItemType item) {
		this.item = item;
	}

	/** The model item the row was read from, or null. */
	public ItemType getItem() {
		return item;
	}

	/** The category the row is filed under, null when none. */
	public Category2 getCategory() {
		return category;
	}

	/** The buttons of the row's switches, made on first use. */
	private final Map<Toggle, ButtonFactory> buttons = new EnumMap<>(Toggle.class);

	/** The button of the switch (the share button of a row of a shared document...). */
	public Object getButton(Toggle toggle) {
		// One button is made per toggle on its first request and kept; all are made with the same
		// arguments.
		return buttons.computeIfAbsent(toggle,
				t -> new ButtonFactory(null, Messages.DEFAULT, null, 16, ButtonState.ENABLED, false, null));
	}

	/** A change of the row in the scope: a notified one dates the row's last change now. */
	public void fireChange(ChangeType change, boolean notify, Scope scope) {
		// Only notify has an effect here: it sets the last change and the modification date to now
		// and marks the row updated.
		if (notify) {
			setLastChange(new Date(), true);
		}
	}

	/** The value the row keeps under the key; null when none. */
	public Object getProperty(PropertyKey key) {
		// Values are looked up by the key's name.
		return getProperties().get(key.name());
	}

	/** The value the row keeps under the key, as text; null when none. */
	public String getPropertyString(PropertyKey key) {
		Object value = getProperty(key);
		return value == null ? null : value.toString();
	}

	/** The views show the row again (after it was selected for editing). */
	public void updateView() {
		EventBus.getInstance().refresh();
	}

	/** The row's placement: the one its properties hold. */
	public geom.Matrix42 getTransform() {
		return getMatrix(getProperties());
	}

	/** The records put in this row, in the order they came. */
	private final List<Record2> records = new ArrayList<>();

	/** Puts the record in this row (once). */
	public void addRecord(Record2 record) {
		// A record is kept once, as judged by its equals.
		if (!records.contains(record)) {
			records.add(record);
		}
	}

	// What an import to the assembly stage reads of the row

	/** The code of the row's origin ({@link ItemKind#getCode()}), as {@link #setKind(int)} set it. */
	public int getKind() {
		return kind;
	}

	/** The row's changes were taken (written into the converted archive): it is no longer marked updated. */
	public void reset() {
		// Only the updated mark is cleared; the dates stay.
		this.updated = false;
	}

	/**
	 * The extent of the row's content: the place of each graphic of it and of the rows below it (an empty box
	 * without graphics). SceneObject's getBounds answers where the row itself stands, in the simulation's box.
	 */
	public BoundingBox E() {
		// The box grows by each graphic's position only, not by its extent.
		BoundingBox box = new BoundingBox();
		forEachGraphic(graphic -> {
			geometry.Vector34 at = graphic.getBounds().getPosition();
			box.include(at.x, at.y, at.z);
		});
		return box;
	}

	/** A row's settings are shown under its name. */
	@Override
	public String title() {
		return name;
	}

	/** The diagnostics entry of the row (named for it, made on first use). */
	private model.Diagnostics diagnostics;

	/** Hands the diagnostics entry of this row and of each row below it to the action. */
	public void forEachDiagnostics(Consumer<? super model.Diagnostics> action) {
		forEachRow(row -> {
			// The entry is made on the first walk and kept, named by the row's name at that time;
			// a later rename does not change it.
			if (row.diagnostics == null) {
				row.diagnostics = new model.Diagnostics(row.getName());
			}
			action.accept(row.diagnostics);
		});
	}

	// --- EntryTable: the subscriptions of shared files

	/** The row that holds this one (its owner, which takes rows in); null for a top row. */
	public DetailedRow getOwner() {
		return parent;
	}

	/**
	 * Takes the groups and graphics of the source options' row into the target options' row; with
	 * {@code replace} the target's own go first. The target is then changed (and dated).
	 */
	public void importRow(ImportOptions source, ImportOptions target, boolean replace) {
		DetailedRow from = source == null ? null : source.getRow();
		DetailedRow into = target == null ? null : target.getRow();
		// A missing row, or a source and target that are the same row, leaves everything as it is.
		if (from == null || into == null || from == into) {
			return;
		}
		if (replace) {
			// The target's former children are dropped from its lists, but their parent links are
			// left as they were.
			into.children.clear();
			into.graphics.clear();
		}
		for (DetailedRow child : new ArrayList<>(from.children)) {
			into.addChild(child);
		}
		for (Graphic graphic : new ArrayList<>(from.graphics)) {
			into.setGraphic(graphic);
		}
		// Clearing the source after the move leaves no group or graphic listed in two rows.
		from.children.clear();
		from.graphics.clear();
		// The target is dated once, after everything has moved.
		into.fireChange(ChangeType.GROUP_MODIFIED, true, Scope.globally);
	}

	/** Applies the row's change in the scope: a notified one dates the row's last change. */
	public void apply(Scope scope, boolean notify) {
		fireChange(ChangeType.GROUP_MODIFIED, notify, scope);
	}

	/** Keeps the value under the column's name among the row's properties; null takes it away. */
	public void setValue(Column column, Object value) {
		if (value == null) {
			getProperties().remove(column.name());
		} else {
			getProperties().put(column.name(), value);
		}
	}

	/**
	 * Reads a shared file into a new row of the category: the model file an export writes
	 * ({@link ConfigReader}: XML, gzip-compressed or not), the row named as the model, its items rows below it
	 * by their depth (each with its label and colour). A file that cannot be read gives a row with nothing in it (the failure is logged).
	 */
	public static DetailedRow load(Category2 category, java.nio.file.Path path) {
		DetailedRow row = new DetailedRow(new ImportOptions());
		row.category = category;
		try (java.io.InputStream in = new java.io.BufferedInputStream(java.nio.file.Files.newInputStream(path))) {
			// The first two bytes are peeked for the gzip signature 1F 8B, then the stream is
			// rewound so the parser sees the whole file.
			in.mark(2);
			int b1 = in.read();
			int b2 = in.read();
			in.reset();
			java.io.InputStream source = (b1 == 0x1f && b2 == 0x8b) ? new java.util.zip.GZIPInputStream(in) : in;
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			// With external entities, external DTDs and XInclude off, parsing reads nothing but
			// this file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			org.w3c.dom.Element root = factory.newDocumentBuilder()
					.parse(source).getDocumentElement();
			row.setLabel(root.getAttribute("name"), false);
			Map<String, Color> colors = new java.util.HashMap<>();
			org.w3c.dom.NodeList colorList = root.getElementsByTagName("color");
			for (int i = 0; i < colorList.getLength(); i++) {
				org.w3c.dom.Element color = (org.w3c.dom.Element) colorList.item(i);
				// Colours without an rgb value are skipped. An rgb value that Color.decode cannot
				// read throws, which ends the whole read.
				if (!color.getAttribute("rgb").isEmpty()) {
					colors.put(color.getAttribute("index"), Color.decode(color.getAttribute("rgb")));
				}
			}
			// levels[d] is the last row placed at depth d; items at depth 0 go under the top row.
			List<DetailedRow> levels = new ArrayList<>();
			levels.add(row);
			org.w3c.dom.NodeList items = root.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				org.w3c.dom.Element item = (org.w3c.dom.Element) items.item(i);
				// The depth is held to 0 through the deepest open level, so a jump from 0 to 5
				// nests only one level down. A missing depth fails to parse and ends the read.
				int depth = Math.max(0, Math.min(Integer.parseInt(item.getAttribute("depth")), levels.size() - 1));
				DetailedRow child = new DetailedRow(new ImportOptions());
				// The label comes before the first tab and an optional colour index after it; the
				// limit of 2 keeps any further tabs in the index.
				String[] fields = item.getTextContent().split("\t", 2);
				child.setLabel(fields[0], false);
				if (fields.length > 1 && colors.containsKey(fields[1])) {
					child.setColor(colors.get(fields[1]));
				}
				levels.get(depth).addChild(child);
				// Deeper levels are dropped so that a later item cannot land under a row from
				// another branch.
				while (levels.size() > depth + 1) {
					levels.remove(levels.size() - 1);
				}
				levels.add(child);
			}
		} catch (Exception e) {
			// Any failure stops the read; the row keeps whatever was read before it.
			Log2.logger.error("cannot read " + path + ": " + e);
		}
		return row;
	}

	// The autoload button's reads and sets: the 001 twin is Document2's
	// find(ElementKind), isDrawnIn(view) and setProperty(Property, value, notify).

	/** The first row of the given origin in this row's tree (this one included), or null. */
	public DetailedRow find(ItemKind kind) {
		// The search goes row before children and returns the first match.
		if (ItemKind.of(this) == kind) {
			return this;
		}
		for (DetailedRow child : children) {
			DetailedRow found = child.find(kind);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the row is drawn in the given view: a 3D view ({@link ObjectRef}) or a map view. */
	public boolean isDrawnIn(AudioDevice view) {
		// Any view that is not an ObjectRef, null included, counts as a map view.
		return view instanceof ObjectRef ? drawnIn3D : drawnInMap;
	}

	/** Sets where the row is drawn; a notified change marks it modified now. */
	public void setFlag(Property flag, boolean value, boolean notify) {
		// Any flag other than DRAWN_IN_3D sets drawing in the map.
		if (flag == Property.DRAWN_IN_3D) {
			// Changed is passed as false here, so the row is marked updated only through notify.
			setVisibility(null, null, value, null, null, false);
		} else {
			setVisibility(value, null, null, null, null, false);
		}
		if (notify) {
			setTimestamp(new Date(), true);
		}
	}
}
