package unnamed;

import java.io.File;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The entries of a project seen through a filter: the items kept, looked up by name, and
 * whether they were changed since the last save.
 */
public class Filter2 {
	private final Set<EntryCloser> items = new LinkedHashSet<>();
	private boolean modified;

	public Set<EntryCloser> getItems() {
		return items;
	}

	/** The entry of that name (or key), or null when there is none. */
	public EntryCloser find(String name) {
		for (EntryCloser item : items) {
			// The name is checked before the key; the first entry in the order added that matches
			// either wins.
			if (item.getName().equals(name) || item.getKey().equals(name)) {
				return item;
			}
		}
		return null;
	}

	public boolean contains(String name) {
		return find(name) != null;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setChanged(boolean changed) {
		setModified(changed);
	}

	/** The file a project's content is installed in (encrypted): {@code <name>.dat} in its folder. */
	public static File getDataFile(Document3 project) {
		return new File(project.getDirectory().toFile(), project.getName(false) + ".dat");
	}

	/** The file a project's content is exported to in plain form: {@code <name>.xml} in its folder (the shared folder if asked for). */
	public static File getExportFile(Document3 project, boolean shared) {
		java.nio.file.Path folder = shared ? project.getSharedPath() : project.getDirectory();
		return new File(folder.toFile(), project.getName(false) + ".xml");
	}

	/** A point as stored in a project: its three values to three decimals, separated by blanks. */
	public static String format(geometry.Vec3 point) {
		// Locale.ROOT keeps '.' as the decimal sign whatever the user's locale, so 1.5 is written
		// as 1.500.
		return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}

	/** A point as stored in a project: its three values to three decimals, separated by blanks. */
	public static String format(geom.Point32 point) {
		return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}

	/* The groups the entries are filed under, one an image. */
	private final java.util.Map<String, Command3> commands = new java.util.LinkedHashMap<>();

	/** The group of that name, made (empty) when there is none yet. */
	public Command3 getOrCreate(String name) {
		// The group is made only once; later calls with the same name get the same group.
		return commands.computeIfAbsent(name, key -> new Command3(this, key));
	}

	/**
	 * Files the entry under the group; an entry already held (by key) is left out and reported.
	 * {@code changed} marks the filter changed at once.
	 */
	public void add(EntryCloser item, Command3 command, boolean changed, ErrorReport report) {
		// Held entries are found through find, so a key equal to another entry's name also counts
		// as held.
		if (contains(item.getKey())) {
			report.warning("already in the project: " + item.getKey());
			return;
		}
		items.add(item);
		command.add(item);
		if (changed) {
			// With changed false, the modified flag stays as it was even though an entry went in.
			setModified(true);
		}
	}

	/** Sets the image of a group of this filter; the filter is changed. */
	public void attachImage(java.nio.file.Path image, Command3 command) {
		command.setImage(image);
		setModified(true);
	}

	public Commands getCommands() {
		return new Commands();
	}

	/** The groups of the filter, in the order they were made. */
	public class Commands {
		/** Hands each group to the visitor in order until it answers false; answers whether all were visited. */
		public boolean visit(java.util.function.Predicate<Command3> visitor) {
			// Unlike the entries, the groups are visited live: making a new group during the visit
			// throws ConcurrentModificationException.
			for (Command3 command : commands.values()) {
				if (!visitor.test(command)) {
					return false;
				}
			}
			return true;
		}
	}

	/** The entry (a scan station) whose id the point carries as its index; null when none has it. */
	public EntryCloser a(int id) {
		for (EntryCloser item : items) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	/** The level filed under the key: the group the entry of that key is filed in; else none. */
	public Command2 apply(String key) {
		EntryCloser entry = find(key);
		for (Command3 command : commands.values()) {
			// With no entry for the key, every group is passed over and null comes back.
			if (entry != null && command.getItems().contains(entry)) {
				return command;
			}
		}
		return null;
	}

	/* The entries visited one by one, and the project the filter is of */

	/** The filter's entries, for a visit. */
	public Entries entries() {
		return new Entries();
	}

	/** The project whose filter this is: the open project where it holds this filter; none else. */
	public Document3 document() {
		Document3 project = DocumentStore.getCurrent();
		// Only the open project is looked at; a filter of any other project answers null.
		return project != null && project.getFilter() == this ? project : null;
	}

	/** An entry as a visitor is handed it. */
	public record Entry(EntryCloser entry) {
	}

	/** The entries of the filter, in the order they were added. */
	public class Entries {
		/** Hands each entry to the visitor until it refuses one; whether all were handed on. */
		public boolean visit(java.util.function.Predicate<Entry> visitor) {
			// A copy is visited, so the visitor may add or remove entries without a
			// ConcurrentModificationException.
			for (EntryCloser item : new java.util.ArrayList<>(items)) {
				if (!visitor.test(new Entry(item))) {
					return false;
				}
			}
			return true;
		}
	}
}
