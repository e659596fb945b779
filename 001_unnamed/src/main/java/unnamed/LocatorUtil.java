package unnamed;

/**
 * Finds the entries that locators name among the entries of a project, and keeps the count of
 * position sets made so far.
 */
public class LocatorUtil {

	/**
	 * Static, so one count is shared by all instances; only setCounter changes it.
	 */
	private static int counter;

	/** The entry of that name among the entries the filter holds, or null when it holds none. */
	public static Entry findEntry(String name, Filter2 filter) {
		// A null filter throws. The entry is rebuilt from the found item's path.
		EntryCloser item = filter.find(name);
		return item == null ? null : new Entry(item.getPath());
	}

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int value) {
		counter = value;
	}

	// The data browser's import: the entries of import files become tags under
	// an asset, one group a kind; a checked import keeps the findings of its lines for the result window.

	private final AppContext3 factory;
	private browser.DataSource source;
	private ChangeType mode;
	private boolean limit;
	private Scope filter;
	private int count;
	private java.nio.file.Path path;
	/**
	 * An EnumMap, so findings come back grouped in the order the kinds are declared.
	 */
	private final java.util.Map<LineCheckState, java.util.List<Finding>> findings = new java.util.EnumMap<>(LineCheckState.class);

	public LocatorUtil(AppContext2 host, AppContext3 factory) {
		this.factory = factory;
	}

	/** The tag source the last import of files wrote to; null before any. */
	public browser.DataSource getSource() {
		return source;
	}

	/** The change the last import made: a new structure when it made tags, none (null) when it made none. */
	public ChangeType getMode() {
		return mode;
	}

	/** Whether the notice of the last import is forced: a checked import forces it. */
	public boolean getLimit() {
		return limit;
	}

	/** The scope of the last import's change: the whole tag tree. */
	public Scope getFilter() {
		return filter;
	}

	/** The number of entries the last import of files read. */
	public int getCount() {
		return count;
	}

	/** The last file the last import read. */
	public java.nio.file.Path getPath() {
		return path;
	}

	/** The findings of the last checked import, by kind. */
	public FindingSource getFindingSource() {
		// A kind with no findings gives an empty, unchangeable list. The others are the live
		// lists, which the next import clears.
		return kind -> findings.getOrDefault(kind, java.util.List.of());
	}

	/**
	 * Files the entry in the group of its kind; false (the entry stays out) when it has no kind or no name.
	 */
	public boolean importEntry(browser.ImportEntry entry, AppContext3 context, java.util.Map<Kind2, java.util.List<browser.ImportEntry>> groups) {
		// An entry needs a kind and a name; a name of only whitespace counts as none.
		if (entry.getKind() == null || entry.getName() == null || entry.getName().isBlank()) {
			return false;
		}
		// Within a group, entries keep the order of their lines.
		groups.computeIfAbsent(entry.getKind(), k -> new java.util.ArrayList<>()).add(entry);
		return true;
	}

	/**
	 * Puts the group's entries under the asset: a tag named after the kind, and under it a tag for each entry (those
	 * already there are kept). A kind without entries (null) adds nothing. Answers the number of tags made.
	 */
	public int applyGroup(Kind2 kind, AssetDescriptor asset, java.util.List<browser.ImportEntry> group) {
		if (group == null || group.isEmpty() || asset == null) {
			return 0;
		}
		int made = 0;
		for (browser.ImportEntry entry : group) {
			String[] names = {kind.name(), entry.getName()};
			// resolvePath is called twice with only the second argument differing. A tag counts as
			// made only when the call with false gives null and the call with true gives a path,
			// so a tag already there is not counted.
			if (asset.resolvePath(names, false, false, true, false) == null
					&& asset.resolvePath(names, true, false, true, false) != null) {
				made++;
			}
		}
		return made;
	}

	/**
	 * Imports the entries of the files under the asset, file after file, telling the share done (0 to 1). With
	 * {@code check} each line is checked: a line that reads as no entry is a missing finding of the file.
	 */
	public void importFiles(java.util.List<java.io.File> files, AssetDescriptor asset, boolean check, java.util.function.Consumer<Float> progress) {
		// Findings, count and path are reset here, but source, mode, limit and filter only at the
		// end. An exception partway through leaves those four from the previous import.
		findings.clear();
		count = 0;
		path = null;
		int made = 0;
		for (int i = 0; i < files.size(); i++) {
			path = files.get(i).toPath();
			java.util.List<browser.ImportEntry> entries = browser.ImportEntry.readAll(path);
			// Groups are kept per file, so each file's tags are placed before the next file is
			// read.
			java.util.Map<Kind2, java.util.List<browser.ImportEntry>> groups = new java.util.EnumMap<>(Kind2.class);
			for (int line = 0; line < entries.size(); line++) {
				browser.ImportEntry entry = entries.get(line);
				// A null line reads as no entry.
				boolean filed = entry != null && importEntry(entry, factory, groups);
				if (filed) {
					count++;
				} else if (check) {
					// Line numbers in findings start at 1.
					Finding finding = new LineCheckMissing(path.getFileName().toString(), line + 1, null);
					findings.computeIfAbsent(finding.getKind(), k -> new java.util.ArrayList<>()).add(finding);
				}
			}
			// Kinds are applied in the order they are declared, which fixes the order in which
			// tags are made.
			for (Kind2 kind : Kind2.values()) {
				made += applyGroup(kind, asset, groups.get(kind));
			}
			// E.g. after the second of four files the share is 2 / 4 = 0.5. An empty file list
			// reports nothing.
			progress.accept((i + 1) / (float) files.size());
		}
		// The source is opened even when no tags were made.
		Kind kind = Kind.TagElements;
		source = factory.getSession().openSource(kind.getGroup(), kind.getType(), 0L, ConfigConstants.forKind(kind));
		// null rather than a change type when the import made no tag.
		mode = made > 0 ? ChangeType.STRUCTURE_MODIFIED : null;
		limit = check;
		filter = Scope.globally;
	}
}
