package unnamed;

/** A node of the scene tree (a shape, a cloud, a group); holds the switches shared by all nodes. */
public class Node4 implements Actor {
	public static boolean nodeEnabled = true;
	public static boolean showDebug;

	private long id;
	private String name;
	private Document2 document;
	private boolean fill;
	private boolean stroke;
	private boolean outline;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** The document the node was added to, null while it belongs to none. */
	public Document2 getDocument() {
		return document;
	}

	void setDocument(Document2 document) {
		this.document = document;
	}

	/** A node is labelled with its name. */
	public String getLabel() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName(String name, boolean notify) {
		setName(name);
	}

	/** Sets the fill flag; with invert the opposite of the value is set. */
	public void setFill(Boolean fill, boolean invert) {
		this.fill = fill ^ invert;
	}

	/** Sets the stroke flag; with invert the opposite of the value is set. */
	public void setStroke(Boolean stroke, boolean invert) {
		this.stroke = stroke ^ invert;
	}

	/** Sets the outline flag; with invert the opposite of the value is set. */
	public void setOutline(Boolean outline, boolean invert) {
		this.outline = outline ^ invert;
	}

	private final PropertyMap properties = new PropertyMap();

	/** Sets a property of the node (its path name, its id); names are kept as they are given. */
	public void put(String key, Object value, boolean notify) {
		properties.put(key, value);
	}

	/** The name the node is shown under in the plan's lists. */
	public String getDisplayName() {
		return name;
	}

	/** Whether this is the node with that id. */
	public boolean matches(long id) {
		return this.id == id;
	}

	/** The node's id as text. */
	public String getIdentifier() {
		return String.valueOf(getId());
	}

	/** Nodes can be picked while nodes are switched on. */
	@Override
	public boolean isSelectable() {
		return nodeEnabled;
	}

	@Override
	public boolean isSolid() {
		return fill;
	}

	@Override
	public boolean isVisibleTo(Context2 context, boolean inScope, boolean drawn) {
		if (inScope && (context == null || !context.isInScope(this))) {
			return false;
		}
		return !drawn || fill || stroke || outline;
	}

	/** Whether the node is anchored in a document. */
	public boolean isAnchored() {
		return document != null;
	}

	/** The node's name; with {@code qualified}, behind the name of the document it belongs to (when it belongs to one). */
	public String getName(boolean qualified) {
		return qualified && document != null ? document.getName() + "/" + name : name;
	}

	/** The node's value in the column: the property set under the column's name. */
	@Override
	public Object getValue(Action2 column) {
		return properties.get(column.toString());
	}

	private final java.util.List<Element4> elements = new java.util.ArrayList<>();
	private String columnState;
	private int userDefinedCount;
	private boolean dirty;

	/** The elements of the node's list, in order. */
	public java.util.List<Element4> elements() {
		return elements;
	}

	public int getElementCount() {
		return elements.size();
	}

	public Element4 getElement(int index) {
		return elements.get(index);
	}

	public void setElement(int index, Element4 element) {
		elements.set(index, element);
	}

	public void addEntry(Element4 entry) {
		elements.add(entry);
	}

	/** The state of a row of the list; a row past the node's elements is a new one of the user's. */
	public Visibility getRowState(int row) {
		return row >= 0 && row < elements.size() ? elements.get(row).getState() : Visibility.ENABLED;
	}

	/** The list can be edited unless the document the node belongs to is switched off. */
	public boolean isEditable() {
		return document == null || document.isEnabled();
	}

	/** The column widths the list table was last left with (null before it was shown). */
	public String getColumnState() {
		return columnState;
	}

	public void saveColumnState(String state, boolean notify) {
		this.columnState = state;
	}

	public void setUserDefinedCount(int count) {
		this.userDefinedCount = count;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
