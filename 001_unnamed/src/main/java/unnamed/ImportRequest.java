package unnamed;

import geometry.Transform;

/**
 * What an import of model files is asked to do: keep or replace what exists, merge, mirror and
 * centre the imported parts, group them, and the placement to apply.
 */
public class ImportRequest {
	private boolean keepExisting;
	private boolean merge;
	private boolean mirrorX;
	private boolean mirrorY;
	private boolean mirrorZ;
	private boolean center;
	private boolean createGroup;
	private boolean selectAfter;
	private boolean replace;
	private boolean notify;
	private boolean debug;
	private boolean async;
	private boolean recursive;
	/**
	 * Boxed so that it can be null when never set, apart from true and false.
	 */
	private Boolean grouped;
	private boolean caseSensitive;
	private Transform transform;

	public void setKeepExisting(boolean keepExisting) {
		this.keepExisting = keepExisting;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public void setMirror(boolean x, boolean y, boolean z) {
		this.mirrorX = x;
		this.mirrorY = y;
		this.mirrorZ = z;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}

	public void setCreateGroup(boolean createGroup) {
		this.createGroup = createGroup;
	}

	public void setSelectAfter(boolean selectAfter) {
		this.selectAfter = selectAfter;
	}

	public void setReplace(boolean replace) {
		this.replace = replace;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public void setGrouped(Boolean grouped) {
		this.grouped = grouped;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	// The file a request imports, where its parts go and what it gave.

	private AppContext2 session;
	private java.io.File file;
	private AssetDescriptor target;
	private final ImportLog log = new ImportLog();
	private int createdCount;
	private int updatedCount;

	public ImportRequest() {
	}

	/** A request to import the file into the session's project. */
	public ImportRequest(AppContext2 session, java.io.File file) {
		this.session = session;
		this.file = file;
	}

	public java.io.File getFile() {
		return file;
	}

	/** Where the imported parts go. */
	public void setTarget(AssetDescriptor target) {
		this.target = target;
	}

	public AssetDescriptor getTarget() {
		return target;
	}

	/** The format of the file, as the import dialog's file group knows it by its extension; null when none. */
	public Object getSettings() {
		// Looked up on every call and not kept.
		return FilterUtil.GROUP.find(new FileExtension(file));
	}

	/** The messages the import gave. */
	public ImportLog getLog() {
		return log;
	}

	/** Counts the parts the import made and those it updated. */
	public void addCounts(int created, int updated) {
		// Counts add up over calls and are never reset.
		createdCount += created;
		updatedCount += updated;
	}

	public int getCreatedCount() {
		return createdCount;
	}

	public int getUpdatedCount() {
		return updatedCount;
	}

	/** Whether an import of the file can replace what an earlier import of it made: a file the program can import. */
	public static boolean isReplaceable(java.io.File file) {
		return FilterUtil.GROUP.find(new FileExtension(file)) != null;
	}

	// The import job's context: the program the request runs in, the document it
	// goes into, the sink its lines go to and the background job that runs it.

	/** The program the request runs in: the session it was made in. */
	public Application2 getAppContext() {
		// Null for a request made with the no-argument constructor.
		return session;
	}

	/** The program document the import goes into: the open one. */
	public Document3 getDocument() {
		// The document open at the time of the call, not when the request was made, so an import
		// that runs later can go into another document.
		return DocumentStore.getCurrent();
	}

	private ParseContext parseContext;

	/** Where the import's lines go; a recording console sink made on first use unless one is set. */
	public synchronized ParseContext getParseContext() {
		if (parseContext == null) {
			parseContext = new ProgressReporter(true);
		}
		return parseContext;
	}

	/** The lines the import's sink recorded (its status); null where the sink records none. */
	public Config getConfig() {
		// Goes through getParseContext, so asking for the config creates the sink when none
		// exists.
		return getParseContext().getRecorder();
	}

	private task.Job job;

	/** The background job that runs the request, which its progress goes to; null where none does. */
	public task.Job getJob() {
		return job;
	}

	// What the CAD import reads of its request. Nothing in the first commit sets
	// these: a request keeps its defaults (not enabled, not filtered, no parameters or extras).

	private boolean enabled;
	private boolean filtered;
	private final PropertyMap parameters = new PropertyMap();
	private final PropertyMap extras = new PropertyMap();

	/** Whether the model is taken as enabled (the loader's {@code enabled} option; its antialiasing then off). */
	public boolean isEnabled() {
		return enabled;
	}

	/** The request's options: the request holds them itself. */
	public ImportRequest getOptions() {
		// The same object, so options changed through it change the request.
		return this;
	}

	/** Whether the groups of the model that hold nothing are switched off. */
	public boolean isFiltered() {
		return filtered;
	}

	/** The parameters handed to the model's export job. */
	public PropertyMap getParameters() {
		return parameters;
	}

	/** The extra values handed to the model's export job. */
	public PropertyMap getExtras() {
		return extras;
	}

	// What the tree import reads of its request. Only the input file is set (by the
	// task, while it reads the merge file); nothing in the first commit sets the others: defaults (no
	// envelope, no draft, invisibles kept, no colour, no load flags, exact, no depth limit, not cancelled).

	private java.io.File inputFile;
	private boolean envelope;
	private boolean draft;
	private boolean hideInvisibles;
	private java.awt.Color color;
	private LoadFlags listener;
	/**
	 * 0 by default: only equal points are one.
	 */
	private double tolerance;
	/**
	 * Integer.MAX_VALUE stands for no depth limit.
	 */
	private int maxDepth = Integer.MAX_VALUE;
	/**
	 * One flag for the request's life; setting it through the returned object is seen by every
	 * reader.
	 */
	private final java.util.concurrent.atomic.AtomicBoolean cancellation = new java.util.concurrent.atomic.AtomicBoolean();

	/** The file the import reads now: the request's file unless another is set. */
	public java.io.File getInputFile() {
		// Setting null brings back the request's own file.
		return inputFile != null ? inputFile : file;
	}

	public void setInputFile(java.io.File inputFile) {
		this.inputFile = inputFile;
	}

	/** Whether only the envelope of the model is imported. */
	public boolean isEnvelope() {
		return envelope;
	}

	/** Whether the model is imported as a draft. */
	public boolean isDraft() {
		return draft;
	}

	/** Whether the invisible elements are left out. */
	public boolean isHideInvisibles() {
		return hideInvisibles;
	}

	/** The colour the imported documents are given; null: their own. */
	public java.awt.Color getColor() {
		return color;
	}

	/** How the imported nodes are loaded into the project; null: as the project loads them. */
	public LoadFlags getListener() {
		return listener;
	}

	/** The distance under which points are one. */
	public double getTolerance() {
		return tolerance;
	}

	/** How deep the tree is exported. */
	public int getMaxDepth() {
		return maxDepth;
	}

	/** Set while the import is to stop. */
	public java.util.concurrent.atomic.AtomicBoolean getCancellation() {
		return cancellation;
	}
}
