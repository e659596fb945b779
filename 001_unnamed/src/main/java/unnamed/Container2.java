package unnamed;

import cadex.ModelData_Assembly;
import cadex.ModelData_Instance;
import cadex.ModelData_Model;
import cadex.ModelData_Part;
import cadex.ModelData_Transformation;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

/**
 * Takes a CAD model's scene graph into documents and nodes, as the import's context asks: each
 * assembly becomes a document under the current one (coloured as the model colours it, where the
 * context keeps colours) and the current entry while its elements are visited; each part becomes a
 * node of the current document, kept as the SDK's part type; each instance places what it holds (its
 * placement is pushed while it is visited). What becomes of the entries and nodes, a subclass says.
 */
public abstract class Container2 extends ModelData_Model.ElementVisitor {

	protected final ImportContext context;
	protected final Application2 application;
	/** The placements of the instances being visited, the innermost on top. */
	protected final Deque<ModelData_Transformation> transforms = new ArrayDeque<>();
	/** The entries (document and descriptor) from the root down to the current one. */
	protected final List<ColorKeyPair> entries = new ArrayList<>();
	/**
	 * Private, and handed out only through getLock, so code outside cannot synchronize on it by
	 * accident.
	 */
	private final Object lock = new Object();
	/** The document made last. */
	private Document2 created;

	protected Container2(ImportContext context, Application2 application) {
		this.context = context;
		this.application = application;
	}

	/** What the entries and nodes are made under. */
	protected Object getLock() {
		return lock;
	}

	/** The import's tag (the format the model was read from). */
	protected String getTag() {
		return context.getTag();
	}

	/** Whether the entries are written in detail. */
	protected boolean isDetailed() {
		return context.isDetailed();
	}

	protected abstract boolean isCompressed();

	/** Takes the entry as the current one. */
	protected abstract void addNode(ColorKeyPair entry);

	/** Makes a document of the name and colour under the current entry. */
	protected abstract void addColoredNode(String name, Color color);

	/** The entry the model's elements now go into. */
	protected ColorKeyPair getCurrentEntry() {
		// Fails on an empty list, so a part visited before any entry is taken has no document to
		// go under.
		return entries.get(entries.size() - 1);
	}

	/** A new document of the name and colour; its colour is kept with the context's group colours. */
	protected Document2 createDocument(String name, Color color) {
		// One Date serves both fields, so created and modified match exactly.
		Date date = new Date();
		Document2 document = new Document2(application);
		document.setName(name, false);
		document.setColor(color);
		document.setCreated(date);
		document.setModified(date, false);
		if (color != null) {
			// Kept under the document's name. A null colour adds no entry.
			context.getPrimarySetting().put(name, color);
		}
		// VisitEnter takes this document as the next entry, so addColoredNode must create its
		// document through createDocument.
		created = document;
		return document;
	}

	/** Takes a node made of the model: it is kept as the type given, under the current entry's document. */
	public void addItem(Node4 node, int type) {
		node.setModeId(type);
		node.setParentId(getCurrentEntry().getKey().getId());
	}

	@Override
	public boolean VisitEnter(ModelData_Assembly assembly) {
		String name = assembly.Name().toString();
		addColoredNode(name, context.isKeepColors() ? ColorMapper.colorOf(assembly) : null);
		// Relies on addColoredNode having just called createDocument. Otherwise created is the
		// previous document, or null.
		addNode(new ColorKeyPair(created));
		// True, so the assembly's elements are visited under the new entry.
		return true;
	}

	@Override
	public void VisitLeave(ModelData_Assembly assembly) {
		// Removes the last entry. The list stays balanced only if each addNode in VisitEnter adds
		// exactly one.
		entries.remove(entries.size() - 1);
	}

	@Override
	public void Visit(ModelData_Part part) {
		String name = part.Name().toString();
		Node4 node = new Node4();
		node.setName(name);
		Color color = context.isKeepColors() ? ColorMapper.colorOf(part) : null;
		// Part colours are kept under the part's name, apart from the group colours. No colour, no
		// entry.
		if (color != null) {
			context.getSecondarySetting().put(name, color);
		}
		// The node is typed with the SDK's part type id. Its parent is the document of the current
		// entry.
		addItem(node, ModelData_Part.GetTypeId());
	}

	@Override
	public boolean VisitEnter(ModelData_Instance instance) {
		// Pushed on enter and popped on leave, so the top is the innermost instance's placement;
		// outer placements are not combined with it here.
		transforms.push(instance.Transformation());
		return true;
	}

	@Override
	public void VisitLeave(ModelData_Instance instance) {
		transforms.pop();
	}
}
