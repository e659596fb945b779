package unnamed;

/** A node of the scene tree (a shape, a cloud, a group); holds the switches shared by all nodes. */
public class Node4 extends Settings5 implements Actor, Scope, scene.DataSource {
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
		// The Boolean is unboxed, so a null value throws NullPointerException. With invert, true
		// sets false and false sets true.
		this.fill = fill ^ invert;
	}

	/** Sets the stroke flag; with invert the opposite of the value is set. */
	public void setStroke(Boolean stroke, boolean invert) {
		// Unboxed like fill: a null value throws NullPointerException.
		this.stroke = stroke ^ invert;
	}

	/** Sets the outline flag; with invert the opposite of the value is set. */
	public void setOutline(Boolean outline, boolean invert) {
		// Unboxed like fill: a null value throws NullPointerException.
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
		// When scope is asked for, a null context hides the node.
		if (inScope && (context == null || !context.isInScope(this))) {
			return false;
		}
		// A drawn node needs at least one of its three flags. Without drawn, every node in scope
		// counts as visible.
		return !drawn || fill || stroke || outline;
	}

	/** Whether the node is anchored in a document. */
	public boolean isAnchored() {
		return document != null;
	}

	/** The node's name; with {@code qualified}, behind the name of the document it belongs to (when it belongs to one). */
	public String getName(boolean qualified) {
		// Example: document "plan", node "wall" gives "plan/wall". A null name is joined as the
		// text "null".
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

	/** The node's elements (its list), as every scene item gives them. */
	@Override
	public java.util.List<Element4> getElements() {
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
		// Negative rows count as new rows too, so they also give ENABLED.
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

	/* Export: what a node writes into the report files (plain text, one item a line) and the binary stream. */

	/** A node's attributes are its name and its properties (what the report's attribute files hold). */
	@Override
	public Object getAttribute(Action2 attribute) {
		// NAME is matched by identity. Every other attribute is looked up by its text.
		return attribute == Attribute.NAME ? name : properties.get(attribute.toString());
	}

	/** The label a node without one goes by: its place in the list, counted from 1. */
	public static String placeholder(int index) {
		// Example: index 0 gives "#1".
		return "#" + (index + 1);
	}

	/** The node's property lines, {@code key=value}, in the order they were set. */
	public java.util.List<String> getDetails() {
		java.util.List<String> lines = new java.util.ArrayList<>();
		for (Object key : properties.keys()) {
			lines.add(key + "=" + properties.get(key));
		}
		return lines;
	}

	/** Whether the node has properties to write into the data file. */
	public boolean hasSummary() {
		return properties.size() > 0;
	}

	/** Whether the node has element rows to write into the header file. */
	public boolean hasDetail() {
		return !elements.isEmpty();
	}

	/** Writes the node's data: name, id, fill/stroke/outline flags and property lines, one a line. */
	public void writeTo(java.io.BufferedWriter writer) throws java.io.IOException {
		writeLine(writer, name);
		writeLine(writer, getIdentifier());
		// The three flags share one line, tab-separated, e.g. "true\tfalse\ttrue".
		writeLine(writer, fill + "\t" + stroke + "\t" + outline);
		for (String line : getDetails()) {
			writeLine(writer, line);
		}
	}

	/** Writes the node's name and its element rows (name and state), one a line. */
	public void writeDetailTo(java.io.BufferedWriter writer) throws java.io.IOException {
		writeLine(writer, name);
		for (Element4 element : elements) {
			writeLine(writer, element.getName() + "\t" + element.getState());
		}
	}

	private static void writeLine(java.io.BufferedWriter writer, String line) throws java.io.IOException {
		// String.valueOf writes a null line as "null" instead of throwing.
		writer.write(String.valueOf(line));
		// A bare '\n' keeps the files the same on every platform.
		writer.write('\n');
	}

	/**
	 * Writes the same values into the binary stream: name, id, the three flags, the properties
	 * (count, then key and value) and the element rows (count, then name and state). A node that
	 * carries points writes them after these, through the rotation (see {@link #writePoints}).
	 */
	public void writeTo(ReportStream stream, geometry.RotationMatrix rotMat) throws java.io.IOException {
		// A null name is written as the text "null", and readFrom takes that back as a name.
		stream.writeUTF(String.valueOf(name));
		stream.writeLong(id);
		stream.writeBoolean(fill);
		stream.writeBoolean(stroke);
		stream.writeBoolean(outline);
		// The count comes before the pairs because readFrom reads exactly that many. Values go out
		// as text, so points come back as strings.
		stream.writeInt(properties.size());
		for (Object key : properties.keys()) {
			stream.writeUTF(String.valueOf(key));
			stream.writeUTF(String.valueOf(properties.get(key)));
		}
		stream.writeInt(elements.size());
		for (Element4 element : elements) {
			stream.writeUTF(element.getName());
			// readFrom turns this back with Visibility.valueOf, so the text must be the constant's
			// name. A null state writes "null", which fails there with IllegalArgumentException.
			stream.writeUTF(String.valueOf(element.getState()));
		}
	}

	/** Writes the count of the points, then each point (x, y, z) moved by the rotation (when there is one). */
	protected static void writePoints(ReportStream stream, geometry.RotationMatrix rotMat, java.util.List<? extends org.jogamp.vecmath.Tuple3d> points) throws java.io.IOException {
		stream.writeInt(points.size());
		for (org.jogamp.vecmath.Tuple3d p : points) {
			// Transforming a copy leaves the caller's points where they were.
			org.jogamp.vecmath.Point3d point = new org.jogamp.vecmath.Point3d(p);
			if (rotMat != null) {
				rotMat.transform(point);
			}
			stream.writeDouble(point.x);
			stream.writeDouble(point.y);
			stream.writeDouble(point.z);
		}
	}

	/** Adds the node's line to the report's tree: its label and the index of its colour in the colour list (none: the null colour). */
	@Override
	public void appendLines(java.util.List<String> lines, int depth, Actor root, java.util.List<java.awt.Color> colors, geometry.RotationMatrix rotMat) {
		// Example: depth 2 puts two tabs before the label. A negative depth throws
		// IllegalArgumentException.
		lines.add("\t".repeat(depth) + getLabel() + "\t" + Document2.colorIndex(colors, null));
	}

	/** Adds the node's line to the report's tree: its label, the unit and the arrows flag. */
	@Override
	public void appendLines(java.util.List<String> lines, int depth, Actor root, geometry.RotationMatrix rotMat, String unit, boolean arrows) {
		lines.add("\t".repeat(depth) + getLabel() + "\t" + unit + "\t" + arrows);
	}

	/** Marks the node modified by a change of the given kind. */
	public void mark(ChangeType change, boolean notify) {
		setModified(true);
	}

	/** What the node belongs to: its document. */
	public Document2 getOwner() {
		return getDocument();
	}

	/**
	 * Copies the files the node's properties name (a path or a file; a
	 * relative one lies beside the source file) into the target folder, under the base folder, and
	 * records each one with its path in the target folder. A folder named is copied file by file,
	 * keeping its layout, when {@code recursive} is set.
	 */
	public void collect(java.util.Map<java.nio.file.Path, java.nio.file.Path> map, java.io.File sourceFile,
			java.nio.file.Path targetDir, java.nio.file.Path basePath, boolean recursive) {
		// The absolute form gives a bare file name a parent folder to resolve relative paths
		// against.
		java.nio.file.Path sourceDir = sourceFile.getAbsoluteFile().toPath().getParent();
		for (Object key : properties.keys()) {
			Object value = properties.get(key);
			// Only Path and File values name files. Text values, such as properties read back by
			// readFrom, are skipped.
			java.nio.file.Path path = value instanceof java.nio.file.Path p ? p
					: value instanceof java.io.File f ? f.toPath() : null;
			if (path == null) {
				continue;
			}
			if (!path.isAbsolute() && sourceDir != null) {
				path = sourceDir.resolve(path);
			}
			if (java.nio.file.Files.isRegularFile(path)) {
				// A failed copy of a single file throws UncheckedIOException out of collect.
				// Entries already put in the map stay.
				map.put(path, copyInto(path, targetDir, basePath));
			} else if (recursive && java.nio.file.Files.isDirectory(path)) {
				java.nio.file.Path folder = path;
				try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(folder)) {
					files.filter(java.nio.file.Files::isRegularFile).forEach(file -> {
						// Keeps the folder's own name in the layout. Example: folder /a/tex and
						// file /a/tex/sub/x.png give "tex/sub".
						java.nio.file.Path relative = folder.getParent() == null ? folder.getFileName()
								: folder.getParent().relativize(file.getParent());
						map.put(file, copyInto(file, targetDir, basePath == null ? relative : basePath.resolve(relative)));
					});
				} catch (java.io.IOException | java.io.UncheckedIOException e) {
					Log.log.error(Log.stackTrace(e));
				}
			}
		}
	}

	/** Copies the file into the folder below the target folder ({@code relDir}; none: the target folder itself); its path there, relative to the target folder. */
	private static java.nio.file.Path copyInto(java.nio.file.Path file, java.nio.file.Path targetDir, java.nio.file.Path relDir) {
		// Example: relDir "tex/sub" and file x.png give "tex/sub/x.png", and that relative path is
		// what the map records.
		java.nio.file.Path relative = relDir == null ? file.getFileName() : relDir.resolve(file.getFileName());
		java.nio.file.Path target = targetDir.resolve(relative);
		try {
			java.nio.file.Files.createDirectories(target.getParent());
			// A file already at the target, including one from another property with the same
			// layout, is overwritten.
			java.nio.file.Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return relative;
	}

	/** The code of the editor's create mode the node was made under; -1 when none. */
	private int modeId = -1;

	public int getModeId() {
		return modeId;
	}

	public void setModeId(int modeId) {
		this.modeId = modeId;
	}

	// Where it is shown.
	private boolean shown3d = true;
	private boolean shownTop = true;
	private boolean shownPov = true;

	@Override
	public void d(boolean shown, boolean notify) {
		this.shown3d = shown;
	}

	@Override
	public void e(boolean shown, boolean notify) {
		this.shownTop = shown;
	}

	@Override
	public void f(boolean shown, boolean notify) {
		this.shownPov = shown;
	}

	/** Whether it is shown in the view of the kind (in all three for ALL). */
	public boolean isShownIn(ViewType view) {
		return switch (view) {
			case VIEW3D -> shown3d;
			case TOP_VIEW -> shownTop;
			case POV -> shownPov;
			case ALL -> shown3d && shownTop && shownPov;
			// Any other view kind counts as shown. ALL needs all three switches on.
			default -> true;
		};
	}

	/** A node may not be changed while it is read-only (locked). */
	@Override
	public boolean isLocked() {
		return isReadOnly();
	}

	/* (ResourceLoader) Reading a node back from a model file. */

	/** The id of the model file's element the node hangs under. */
	private long parentId;

	public long getParentId() {
		return parentId;
	}

	void setParentId(long parentId) {
		this.parentId = parentId;
	}

	/** Reads what {@link #writeTo(ReportStream, geometry.RotationMatrix)} writes, in its order (the values come back as text). */
	void readFrom(java.io.DataInputStream stream) throws java.io.IOException {
		name = stream.readUTF();
		id = stream.readLong();
		fill = stream.readBoolean();
		stroke = stream.readBoolean();
		outline = stream.readBoolean();
		// Counts down from the count written. A zero or negative count reads nothing.
		for (int i = stream.readInt(); i > 0; i--) {
			String key = stream.readUTF();
			// Values are kept as text. Point properties no longer count for the box, the weight or
			// the rotation until they are set again as points.
			properties.put(key, stream.readUTF());
		}
		for (int i = stream.readInt(); i > 0; i--) {
			Element4 element = new Element4();
			element.setName(stream.readUTF());
			// An unknown state name throws IllegalArgumentException and leaves the node partly
			// read.
			element.setState(Visibility.valueOf(stream.readUTF()));
			elements.add(element);
		}
	}

	/** A node read is taken when it has a name. */
	public boolean isValid() {
		return name != null && !name.isEmpty();
	}

	/** The name of a node type code: the class registered for it, else the code itself. */
	public static String typeName(int code) {
		Class<?> type = EntryFactory.typeOf(code);
		return type != null ? type.getSimpleName() : String.valueOf(code);
	}

	/** Turns the node's point and direction properties by the rotation. */
	public void applyRotation(geometry.RotationMatrix rotation) {
		for (Object key : properties.keys()) {
			Object value = properties.get(key);
			if (value instanceof org.jogamp.vecmath.Point3d point) {
				// Points and directions are turned in place. Copies made by copyTo hold their own
				// tuples and stay put.
				rotation.transform(point);
			} else if (value instanceof org.jogamp.vecmath.Vector3d direction) {
				rotation.transform(direction);
			}
		}
	}

	/** The node is read in full: it stands unchanged. */
	public void finish() {
		setModified(false);
	}

	/**
	 * Whether the node's flags hold every bit of the mask: 1 fill, 2 stroke,
	 * 4 outline (the three flags in the order the node writes them).
	 */
	public boolean hasFlag(byte mask) {
		// Example: fill and outline give 5, so mask 4 holds and mask 6 does not. Mask 0 always
		// holds, and any bit above 4 never does.
		int flags = (fill ? 1 : 0) | (stroke ? 2 : 0) | (outline ? 4 : 0);
		return (flags & mask) == mask;
	}

	/** The node it hangs under: the node of its document with its parent's id; null where none is. */
	public Node4 getParent() {
		Document2 document = getDocument();
		if (document == null) {
			return null;
		}
		// A one-slot array, because the lambda cannot assign a local.
		Node4[] found = new Node4[1];
		document.forEachNode(node -> {
			// The first match wins. The node itself is skipped even when its own id equals
			// parentId.
			if (found[0] == null && node != this && node.getId() == parentId) {
				found[0] = node;
			}
		});
		return found[0];
	}

	/** The program document the node's model is part of; null while the node belongs to none. */
	public Document3 getDescriptor() {
		return document != null ? document.getDescriptor() : null;
	}

	/** The placement of the node (identity until one is set). */
	private geometry.Matrix4 matrix = AngleMath.identity();
	/** The box of the node's point properties, taken by {@link #refresh()}. */
	private BoundingBox boundary;

	public geometry.Matrix4 getTransformMatrix() {
		// Returns a copy, so a change to the placement has to go through setMatrix, which drops
		// the box.
		return new geometry.Matrix4(matrix);
	}

	public void setMatrix(geometry.Matrix4 matrix) {
		// Null resets the placement to identity. The matrix given is copied, so later changes to
		// it don't move the node.
		this.matrix = matrix != null ? new geometry.Matrix4(matrix) : AngleMath.identity();
		// The box is taken through the matrix, so it must be taken again.
		boundary = null;
	}

	/** Takes the box of the node's points again (after it was read or changed). */
	public void refresh() {
		BoundingBox box = new BoundingBox();
		for (Object key : properties.keys()) {
			if (properties.get(key) instanceof org.jogamp.vecmath.Point3d p) {
				org.jogamp.vecmath.Point3d q = new org.jogamp.vecmath.Point3d(p);
				// The box holds points as placed. The stored property keeps its own coordinates.
				matrix.transform(q);
				box.include(q.x, q.y, q.z);
			}
		}
		boundary = box;
	}

	/** The box the node's points (its point properties, placed by its matrix) cover; null when it has none. */
	public BoundingBox getBoundary() {
		if (boundary == null) {
			refresh();
		}
		return boundary.isDefined() ? boundary : null;
	}

	/** Whether the node carries points. */
	public boolean hasPoints() {
		return getBoundary() != null;
	}

	/** The size a segmentation of the node's points works on: the longest side of their box (0 without points). */
	public double getSegmentationSize() {
		BoundingBox box = getBoundary();
		if (box == null) {
			return 0;
		}
		// Example: a box 2 by 5 by 3 gives 5.
		return Math.max(box.getWidth(), Math.max(box.getHeight(), box.getDepth()));
	}

	/** Hangs the node into the document (with {@code notify} it counts as changed). */
	public void attach(Document2 root, boolean notify, boolean select) {
		setDocument(root);
		if (notify) {
			setModified(true);
		}
	}

	/**
	 * Writes the node as {@link EntryFactory#read} reads it: its type code, the id of the node above
	 * it, then name, id, the three flags, the properties and the element rows.
	 */
	public void save(Writer2 writer) {
		try {
			java.io.DataOutputStream out = writer.getStream();
			out.writeInt(getModeId());
			out.writeLong(parentId);
			out.writeUTF(String.valueOf(name));
			out.writeLong(id);
			out.writeBoolean(fill);
			out.writeBoolean(stroke);
			out.writeBoolean(outline);
			out.writeInt(properties.size());
			for (Object key : properties.keys()) {
				out.writeUTF(String.valueOf(key));
				out.writeUTF(String.valueOf(properties.get(key)));
			}
			out.writeInt(elements.size());
			for (Element4 element : elements) {
				out.writeUTF(element.getName());
				out.writeUTF(String.valueOf(element.getState()));
			}
		} catch (java.io.IOException e) {
			Log.log.error(Log.getStackTrace(e));
		}
	}

	/** The weight of the node in a render list's budget: the points it carries, at least 1. */
	public int getWeight() {
		int points = 0;
		for (Object key : properties.keys()) {
			if (properties.get(key) instanceof org.jogamp.vecmath.Point3d) {
				points++;
			}
		}
		return Math.max(1, points);
	}

	/** Whether the node is pinned (its property "pinned"): it is always loaded. */
	public boolean isPinned() {
		// String.valueOf turns a missing property into "null", which parses as false. A Boolean or
		// the text "true" in any case gives true.
		return Boolean.parseBoolean(String.valueOf(properties.get("pinned")));
	}

	/** The item the node comes from: its document (null where it stands in none). */
	public Actor getSource() {
		return getDocument();
	}

	/** Whether the node is shown in the view: it is drawn and its document is drawn there. */
	public boolean isVisibleIn(AudioSource view) {
		// Only the three draw flags are checked here, not scope.
		if (view == null || !isVisibleTo(null, false, true)) {
			return false;
		}
		Document2 document = getDocument();
		return document == null || document.isDrawnIn(view);
	}
	/** The point of the node's bounds at the anchor; the node's place when it has no points. */
	public org.jogamp.vecmath.Point3f getPosition(Anchor anchor) {
		BoundingBox box = getBoundary();
		if (box == null) {
			org.jogamp.vecmath.Point3d origin = new org.jogamp.vecmath.Point3d();
			// Without points, the place is the origin put through the matrix, i.e. the placement's
			// translation.
			matrix.transform(origin);
			return new org.jogamp.vecmath.Point3f(origin);
		}
		// The anchor is not read. Every anchor gives the box's centre.
		return new org.jogamp.vecmath.Point3f(box.getCenter());
	}

	/** The node's cursor: the point a tool on the node is at. */
	private final Cursor cursor = new Cursor();

	/** The node's cursor. */
	public Cursor getCursor() {
		return cursor;
	}

	/** A cursor holding a position. */
	public static class Cursor {
		private final org.jogamp.vecmath.Point3f position = new org.jogamp.vecmath.Point3f();

		/** Moves the cursor to the point; with {@code redraw} the views show it there at once. */
		public void setPosition(org.jogamp.vecmath.Tuple3f point, boolean redraw) {
			position.set(point);
			if (redraw && AppContext3.getInstance() != null) {
				AppContext3.getInstance().refreshViews();
			}
		}
	}

	/* Applying an effect to the node. */

	/** Whether an effect was applied to the node. */
	private boolean done;

	/** Whether an effect was applied to the node (it is not applied twice). */
	public boolean isDone() {
		return done;
	}

	/**
	 * Applies an effect: moves the node's points by the offset times the strength (the other way with
	 * invert) and marks the node changed and done. The job and its share of the progress are the
	 * caller's: it reports the progress once the node is done.
	 */
	public void apply(float strength, double xOff, double yOff, Job job, double weight, boolean invert) {
		// Example: strength 0.5 and xOff 2 move x by 1, or by -1 with invert. z never moves. The
		// job and the weight are not read.
		double factor = invert ? -strength : strength;
		for (Object key : properties.keys()) {
			if (properties.get(key) instanceof org.jogamp.vecmath.Point3d p) {
				// Points are moved in place, through the very objects the properties hold.
				p.x += xOff * factor;
				p.y += yOff * factor;
			}
		}
		done = true;
		setModified(true);
	}

	// A node's session, its showing in every view, its copy and its hanging into a document.

	/** The session the node's program document loads its entities in; null while the node belongs to none. */
	public EntityLoader cQ() {
		Document3 project = getDescriptor();
		return project != null ? project.getSession() : null;
	}

	/** Shows the node in every view (3D, top, point of view), or in none. */
	public void b(boolean shown, boolean notify) {
		d(shown, notify);
		e(shown, notify);
		f(shown, notify);
	}

	/**
	 * Hangs the node into the document: the document takes it among its nodes ({@link #attach} with
	 * {@code notify} and {@code select}). The node to put it before and the last two switches are not read
	 * (no line tells what they do).
	 */
	public void a(Document2 root, Object before, boolean notify, boolean select, boolean s3, boolean s4) {
		root.addNode(this);
		attach(root, notify, select);
	}

	/** Gives the copy the node's placement, flags, properties and element rows. */
	void copyTo(Node4 copy) {
		// setMatrix copies again and drops the copy's box.
		copy.setMatrix(getTransformMatrix());
		copy.fill = fill;
		copy.stroke = stroke;
		copy.outline = outline;
		// The tuples are cloned after putAll so that turning or moving one node's points never
		// moves the other's.
		copy.properties.putAll(properties);
		for (Object key : properties.keys()) {
			if (properties.get(key) instanceof org.jogamp.vecmath.Tuple3d t) {
				copy.properties.put(key, t.clone());
			}
		}
		for (Element4 element : elements) {
			// Element rows are shared, not copied, so a row's change shows in both nodes.
			copy.addEntry(element);
		}
	}

	// A node streamed into the model file.

	/** Writes the node's record into the layout's stream: the record {@link #save(Writer2)} writes, which {@link EntryFactory#readNode} reads. */
	public void write(model.Layout layout) {
		save(new Writer2(layout.getStream(), 0, 0));
	}

	/** Lets go of the element rows once they are written. */
	public void releaseData() {
		// After this, hasDetail is false and writeDetailTo writes only the name.
		elements.clear();
	}

	/** Drops the box taken of the node's points; the next {@link #refresh()} takes it again. */
	public void clearCache() {
		boundary = null;
	}

	/**
	 * The node's placement as a transform: its own matrix, after those of
	 * the nodes it hangs under unless {@code local}.
	 */
	public geometry.Transform getWorldTransform(boolean local) {
		geometry.Transform t = new geometry.Transform();
		t.set(getTransformMatrix());
		// Parent ids must not form a loop, or the recursion never ends (StackOverflowError).
		Node4 parent = local ? null : getParent();
		if (parent != null) {
			geometry.Transform above = parent.getWorldTransform(false);
			// World = parent's world × own matrix, so the node's own placement is applied first.
			above.mul(t);
			return above;
		}
		return t;
	}

	/**
	 * The node's geometry for a 3D view: the twelve edges of the box its points cover, as
	 * lines; null when it covers none.
	 */
	public org.jogamp.java3d.Geometry getMesh() {
		final BoundingBox box = getBoundary();
		if (box == null) {
			return null;
		}
		final geometry.Vector34 lo = box.getMin(), hi = box.getMax();
		// 12 edges × 2 end points = 24 vertices.
		final org.jogamp.java3d.LineArray lines = new org.jogamp.java3d.LineArray(24, org.jogamp.java3d.GeometryArray.COORDINATES);
		int k = 0;
		for (int i = 0; i < 8; i++) {
			for (int axis = 0; axis < 3; axis++) {
				// Bits 1, 2 and 4 of a corner pick the high x, y and z. Each edge is drawn once,
				// from its corner with the bit clear. Example: corner 0 links to 1, 2 and 4, and
				// corner 7 links to none.
				if ((i & (1 << axis)) == 0) {
					final int j = i | (1 << axis);
					lines.setCoordinate(k++, new org.jogamp.vecmath.Point3d((i & 1) == 0 ? lo.x : hi.x,
							(i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z));
					lines.setCoordinate(k++, new org.jogamp.vecmath.Point3d((j & 1) == 0 ? lo.x : hi.x,
							(j & 2) == 0 ? lo.y : hi.y, (j & 4) == 0 ? lo.z : hi.z));
				}
			}
		}
		return lines;
	}

	// What a shape hands on to the node that stands for it in the document (its guide).

	/** When the node was made or last set from its shape. */
	private java.util.Date timestamp;
	/** The application the node is shown by. */
	private Application2 host;
	/** The material the node is drawn with, and its notes and extra properties. */
	private Material2 material;
	private String notes;
	private final PropertyMap extras = new PropertyMap();

	public void setTimestamp(java.util.Date timestamp) {
		this.timestamp = timestamp;
	}

	/** Sets a named flag of the node: kept as a property under its name. */
	public void updateFlag(String key, boolean value) {
		// Kept as a Boolean, which isPinned reads back through its text.
		put(key, Boolean.valueOf(value), false);
	}

	public void setHost(Application2 host) {
		this.host = host;
	}

	/** Sets the material; with notify the node counts as changed. */
	public void setMaterial(Material2 material, boolean notify) {
		this.material = material;
		if (notify) {
			setModified(true);
		}
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/** Takes the extra properties (none: cleared); with notify the node counts as changed. */
	public void setExtras(PropertyMap extras, boolean notify) {
		this.extras.clear();
		if (extras != null) {
			this.extras.putAll(extras);
		}
		if (notify) {
			setModified(true);
		}
	}

	/**
	 * Takes the document's settings as the node's properties, and the level of detail, the shading and the render
	 * mode it is drawn with (kept under "detail", "shading" and "render"); with notify it counts as changed. The
	 * source is not read by this form.
	 */
	public void setParameters(PropertyMap settings, Object source, int detail, int shading, int render, boolean notify) {
		if (settings != null) {
			for (java.util.Map.Entry<String, Object> entry : settings.entries()) {
				// The settings go in first, so detail, shading and render overwrite any settings
				// of those names.
				put(entry.getKey(), entry.getValue(), false);
			}
		}
		put("detail", detail, false);
		put("shading", shading, false);
		put("render", render, false);
		if (notify) {
			setModified(true);
		}
	}

	// A found item's check and the view it stands in.

	/**
	 * The problems of the node as a found item: each constraint that keeps a shape out (a {@link clipping.FilterEntry}
	 * of mode EXCLUDE on a shape tool's item, a {@link Node}, not this node) whose shape holds the node's place ({@link #getCenter}) is
	 * one; with {@code skipErrors} the check ends at the first. Null when there is none. The parameters and the level
	 * are the search's, handed on; no line shows this check read them.
	 */
	public ProblemSet check(PropertyMap parameters, java.util.List<Element3> constraints, boolean skipErrors, int level) {
		ProblemSet problems = new ProblemSet();
		org.jogamp.vecmath.Point3d place = getCenter(false);
		if (place != null && constraints != null) {
			for (Element3 constraint : constraints) {
				if (constraint instanceof clipping.FilterEntry entry && entry.getClipMode() == clipping.ClipMode.EXCLUDE
						&& entry.getSource() instanceof Node shape && shape != this
						&& shape.matches(place.x, place.y, place.z)) {
					// Example: "wall / door". A shape that is not a Node4 shows as its text.
					problems.add(getName() + " / " + (shape instanceof Node4 other ? other.getName() : String.valueOf(shape)));
					if (skipErrors) {
						break;
					}
				}
			}
		}
		// Null, not an empty set, means no problems.
		return problems.isEmpty() ? null : problems;
	}

	/** The node's place: the centre of its bounds, its origin when it has no points (a shape gives its own). */
	public org.jogamp.vecmath.Point3d getCenter(boolean copy) {
		return new org.jogamp.vecmath.Point3d(getPosition(Anchor.CENTER));
	}

	/** The view the node is shown in: the workspace's view where the node's document lies in its tree; else null. */
	public Camera getCamera() {
		return App.findCamera(getDocument());
	}
}
