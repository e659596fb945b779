package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

import scene.Feature;
import scene.Node3;

/**
 * An interactive tool: started with a parameter, it collects items one after the other (each
 * one validated), then computes its result from them. Tools are offered from a menu, a tool bar
 * or a row of buttons.
 * (The tool events and the shape type of the drawing tools are classes not
 * in the build yet.)
 */
public class Tool {

	/** The tool a 3D view moves objects with when no other is chosen. */
	public static final Tool TRANSLATE = new Tool();

	/** The items collected so far. */
	protected final List<Object> items = new ArrayList<>();
	/** The nodes selected so far. */
	protected final List<Node3> selected = new ArrayList<>();
	/** The index of the item being collected. */
	protected int currentIndex;
	/** How many items are collected. */
	protected int size;

	private int key;
	private List<ButtonFactory> buttonFactories;
	private List<MenuEntry> menuEntries;
	private JToolBar toolBar;
	/**
	 * Tools repeat by default: compute starts a new collection unless setRepeating(false) was
	 * called.
	 */
	private boolean repeating = true;
	private int stage;
	private Object param;
	private Function<Object, Callback> callbackFactory;

	public Tool() {
	}

	public Tool(int key, List<ButtonFactory> buttonFactories) {
		this.key = key;
		this.buttonFactories = buttonFactories;
	}

	public Tool(List<MenuEntry> menuEntries, int key) {
		this.key = key;
		this.menuEntries = menuEntries;
	}

	public Tool(JToolBar toolBar, int key) {
		this.key = key;
		this.toolBar = toolBar;
	}

	public Messages getKey() {
		return new Messages(getClass().getSimpleName());
	}

	public String getDescription() {
		return getKey().toString();
	}

	public String getTitle() {
		return getDescription();
	}

	/** The entries a menu offers for this tool (none by default). */
	public List<ClassGroup> buildEntries() {
		return Collections.emptyList();
	}

	protected boolean isPersistent() {
		return false;
	}

	protected boolean isActive() {
		return stage == 1;
	}

	/** Whether the tool starts again after it has computed its result. */
	public void setRepeating(boolean repeating) {
		this.repeating = repeating;
	}

	/** Clears what was collected, ready for a new run. */
	public void prepare() {
		items.clear();
		selected.clear();
		currentIndex = 0;
		size = 0;
	}

	/** Starts a run with the given parameter; the factory gives the callback of the result. */
	public void start(Object param, Function<Object, Callback> callbackFactory) {
		prepare();
		this.param = param;
		this.callbackFactory = callbackFactory;
		// prepare runs first, so items from an earlier run never carry over into this one.
		stage = 1;
	}

	protected void stop() {
		stage = 0;
	}

	/** 0 while idle, 1 while collecting, 2 once the result is computed. */
	public int getStage() {
		return stage;
	}

	public boolean isDone() {
		return stage == 2;
	}

	/** The plugin the tool was started on (null when its parameter was none). */
	public Plugin getModel() {
		return param instanceof Plugin plugin ? plugin : null;
	}

	public Plugin getPlugin() {
		return getModel();
	}

	public boolean accepts(Plugin plugin) {
		return plugin != null;
	}

	public boolean accepts(Node4 node) {
		return node != null;
	}

	protected boolean acceptsNode(Node3 node) {
		return node != null;
	}

	/** The items the tool collects, in order (none by default). */
	public List<ParamSpec> getParameterSpecs() {
		return Collections.emptyList();
	}

	/** Whether the item may be taken as the next one: it is of the type the tool asks for there. */
	public boolean validate(Object item) {
		List<ParamSpec> specs = getParameterSpecs();
		// Beyond the listed specs, any non-null item is taken; with no specs at all, every
		// non-null item is valid.
		return item != null && (currentIndex >= specs.size() || specs.get(currentIndex).accepts(item));
	}

	/** Takes a feature; by default it is collected as the next item. */
	protected boolean applyItem(Feature item) {
		processNode(item);
		return true;
	}

	/** Collects a feature in the background (tools that gather samples override it). */
	protected boolean collect(Feature item) {
		return false;
	}

	/** Adds the feature to the collected items when it is valid. */
	protected void processNode(Feature item) {
		if (validate(item)) {
			items.add(item);
			// Size and index follow the list, so the next validate checks the item against the
			// following spec.
			size = items.size();
			currentIndex = size;
		}
	}

	public int count() {
		return size;
	}

	public Feature getItem(int index) {
		return (Feature) items.get(index);
	}

	/** The result of the collected items; by default the items themselves. */
	public Object createResult() {
		// This is a copy, so the prepare of a repeating tool does not empty the returned result.
		return new ArrayList<>(items);
	}

	/** Computes the result and ends the run (or starts over when the tool repeats). */
	public Object compute() {
		// The result is made before prepare clears the items; in the other order a repeating tool
		// would return an empty list.
		Object result = createResult();
		// A repeating tool goes back to collecting, so only a non-repeating one reaches stage 2
		// and isDone.
		stage = repeating ? 1 : 2;
		if (repeating) {
			prepare();
		}
		return result;
	}

	protected Result getErrorMode(Object cmd) {
		return Result.FAILED;
	}

	/** Paints the tool's shape (drawing tools override it). */
	public void a(Graphics g, AffineTransform transform, boolean selected) {
	}

	/** Whether the tool's shape is finished. */
	public boolean d() {
		return isDone();
	}

	/** The cursor the tool shows. */
	public int f() {
		return Cursor.DEFAULT_CURSOR;
	}

	/** (002 ToolPanel) Takes an event of the pointer: a picked feature is taken as the next item; whether it was. */
	public boolean add(ToolEvent event) {
		// An event that is not a feature is refused without touching the items.
		return event instanceof Feature feature && applyItem(feature);
	}
}
