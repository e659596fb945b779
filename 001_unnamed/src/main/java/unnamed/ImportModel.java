package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * The program's import of files (the import dialog's table): the files of the import folder, each with
 * the state of its local copy in the program's folder of imported files: NEW (no copy yet), OUTDATED
 * (the file changed after it was copied), UP_TO_DATE, or DELETED (a copy whose file is gone from the
 * folder). The import copies the picked new and changed files and removes the copies of deleted ones.
 */
public class ImportModel {

	/** What the import dialog set last: the folder read, whether it was read, whether up-to-date files are listed. */
	public static final class State {
		public Path path;
		public boolean loaded;
		public boolean includeOld;
	}

	/**
	 * Shared by every model. The dialog sets it, and filter compares it with what was read.
	 */
	public static final State state = new State();

	private static int mode;

	/** The model's mode (0 unless set). */
	public static int mode() {
		return mode;
	}

	/** The dialog's view mode: the model's mode. */
	public static int viewMode() {
		return mode;
	}

	private static final class Row {
		final Path file;
		final Path copy;
		EntryState state;
		boolean selected;
		boolean filtered;
		boolean ignored;

		Row(Path file, Path copy, EntryState state) {
			this.file = file;
			this.copy = copy;
			this.state = state;
		}
	}

	private final List<Row> rows = new ArrayList<>();

	/** Whether the rows were read, and for which folder and listing of up-to-date files. */
	private boolean read;
	private Path readPath;
	private boolean readIncludeOld;

	/** The folder the local copies are kept in. */
	private final Path importedFolder;

	private final Model model = new Model();

	public final JTable table = new JTable(model);

	public ImportModel(Path importedFolder) {
		this.importedFolder = importedFolder;
		// Gives filter a sorter from the start.
		table.setRowSorter(new TableRowSorter<>(model));
	}

	/** The table's sorter (the dialog may have the table make its own): the filters are set on it. */
	@SuppressWarnings("unchecked")
	private TableRowSorter<Model> sorter() {
		// A sorter set by someone else that is not a TableRowSorter is replaced, so filters can
		// always be set.
		if (!(table.getRowSorter() instanceof TableRowSorter)) {
			table.setRowSorter(new TableRowSorter<>(model));
		}
		return (TableRowSorter<Model>) table.getRowSorter();
	}

	/** Takes the column out of the table's view (the model keeps it). */
	public void hideColumn(int index) {
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			// Matches by model index, as view positions shift once columns are removed. Hiding a
			// column twice does nothing.
			if (column.getModelIndex() == index) {
				table.getColumnModel().removeColumn(column);
				return;
			}
		}
	}

	/**
	 * Shows the rows that pass (the folder is read first when it was not read yet as the dialog set it last): the ones not in the folder {@code ignorePath}
	 * (none when empty) and whose name matches {@code name} (as a regular expression when {@code raw},
	 * else as plain text it contains; an empty text lets all pass), and with {@code useFilters} one of the
	 * filter dialog's patterns too. Rows left out of the list never show.
	 */
	public void filter(String ignorePath, String name, boolean raw, boolean useFilters) {
		// The folder is read again when it was never read, or when the folder or the listing of
		// up-to-date files changed since.
		if (!read || !java.util.Objects.equals(readPath, state.path) || readIncludeOld != state.includeOld) {
			reload();
		}
		List<RowFilter<Model, Integer>> filters = new ArrayList<>();
		filters.add(new RowFilter<Model, Integer>() {
			@Override
			public boolean include(Entry<? extends Model, ? extends Integer> entry) {
				// The identifier is the model row index.
				return !rows.get(entry.getIdentifier()).ignored;
			}
		});
		if (ignorePath != null && !ignorePath.isEmpty()) {
			Path ignored = java.nio.file.Paths.get(ignorePath);
			filters.add(new RowFilter<Model, Integer>() {
				@Override
				public boolean include(Entry<? extends Model, ? extends Integer> entry) {
					// Path.startsWith compares whole name elements, so /a/b does not cover /a/bc.
					return !rows.get(entry.getIdentifier()).file.startsWith(ignored);
				}
			});
		}
		if (name != null && !name.isEmpty()) {
			// regexFilter matches anywhere in the name. Quoting makes plain text literal. An
			// invalid raw expression throws PatternSyntaxException.
			filters.add(RowFilter.regexFilter(raw ? name : Pattern.quote(name), ImportColumn.nameColumn.index()));
		}
		if (useFilters && !FilterDialog.getPatterns().isEmpty()) {
			List<RowFilter<Model, Integer>> any = new ArrayList<>();
			for (String pattern : FilterDialog.getPatterns()) {
				any.add(RowFilter.regexFilter(pattern, ImportColumn.fileNameColumn.index()));
			}
			// A row needs only one of the dialog's patterns, and must also pass every other
			// filter.
			filters.add(RowFilter.orFilter(any));
		}
		TableRowSorter<Model> sorter = sorter();
		sorter.setRowFilter(RowFilter.andFilter(filters));
		// setRowFilter re-filters at once. A hidden row has view index -1.
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).filtered = sorter.convertRowIndexToView(i) < 0;
		}
	}

	/** The table shows the rows anew. */
	public void fireUpdate() {
		model.fireTableDataChanged();
	}

	/**
	 * The number of listed rows in each state (indexed by EntryState.getIndex()); with {@code select}
	 * the new and outdated ones are picked for the import and the others not.
	 */
	public int[] countStates(boolean select) {
		int[] counts = new int[EntryState.values().length];
		for (Row row : rows) {
			if (row.ignored || row.filtered) {
				continue;
			}
			counts[row.state.getIndex()]++;
			if (select) {
				// Overwrites whatever the user picked by hand.
				row.selected = row.state == EntryState.NEW || row.state == EntryState.OUTDATED;
			}
		}
		return counts;
	}

	/** Reads the folder again (each file's state anew); with {@code importAll} the import runs too. */
	public void updateAll(boolean importAll) {
		refresh();
		if (importAll) {
			runImport();
		}
	}

	/** Empties the table (the dialog closes). */
	public void cleanup() {
		rows.clear();
		model.fireTableDataChanged();
	}

	/** Reads the folder again and shows it (through the filters set last). */
	public void refresh() {
		reload();
		model.fireTableDataChanged();
		TableRowSorter<Model> sorter = sorter();
		// fireTableDataChanged makes the sorter re-apply its filter first, so these view indices
		// are current.
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).filtered = sorter.convertRowIndexToView(i) < 0;
		}
	}

	/**
	 * Imports the picked rows that are shown: a new or outdated file is copied over its local copy, the
	 * copy of a deleted one is removed. Completes with true when each of them worked; the table is read
	 * again after.
	 */
	public CompletableFuture<Boolean> runImport() {
		// The rows are picked on the calling thread, before the task starts, so a later refresh
		// clearing the rows does not change this list.
		List<Row> picked = new ArrayList<>();
		for (Row row : rows) {
			if (row.selected && !row.filtered && !row.ignored) {
				picked.add(row);
			}
		}
		// Runs on the common fork-join pool. One failing file does not stop the others.
		return CompletableFuture.supplyAsync(() -> {
			boolean done = true;
			for (Row row : picked) {
				try {
					switch (row.state) {
						case NEW:
						case OUTDATED:
							Files.createDirectories(row.copy.getParent());
							// COPY_ATTRIBUTES keeps the modified time, so the file is no longer
							// newer than its copy and the next read shows it UP_TO_DATE.
							Files.copy(row.file, row.copy, StandardCopyOption.REPLACE_EXISTING,
									StandardCopyOption.COPY_ATTRIBUTES);
							break;
						case DELETED:
							Files.deleteIfExists(row.copy);
							break;
						default:
							break;
					}
				} catch (IOException e) {
					Log.log.error("Import of " + row.file + " failed: " + e.getMessage());
					done = false;
				}
			}
			// refresh touches the table, so it runs on the event thread.
			SwingUtilities.invokeLater(this::refresh);
			return done;
		});
	}

	/** The files of the import folder and the local copies, each with its state. */
	private void reload() {
		rows.clear();
		Path folder = state.path;
		// Records what was asked even when the folder is missing, so filter does not read it again
		// until the dialog state changes.
		read = state.loaded;
		readPath = folder;
		readIncludeOld = state.includeOld;
		if (!state.loaded || folder == null || !Files.isDirectory(folder)) {
			return;
		}
		for (Path file : list(folder)) {
			// Mirrors subfolders: /in/a/b.step in folder /in maps to importedFolder/a/b.step.
			Path copy = importedFolder.resolve(folder.relativize(file).toString());
			EntryState entryState;
			if (!Files.exists(copy)) {
				entryState = EntryState.NEW;
			} else if (modified(file) > modified(copy)) {
				entryState = EntryState.OUTDATED;
			} else {
				entryState = EntryState.UP_TO_DATE;
			}
			Row row = new Row(file, copy, entryState);
			// Only up-to-date rows are ever left out, and only when those are not listed.
			row.ignored = entryState == EntryState.UP_TO_DATE && !state.includeOld;
			rows.add(row);
		}
		if (Files.isDirectory(importedFolder)) {
			for (Path copy : list(importedFolder)) {
				Path file = folder.resolve(importedFolder.relativize(copy).toString());
				if (!Files.exists(file)) {
					// Copies without a file are never left out of the list.
					rows.add(new Row(file, copy, EntryState.DELETED));
				}
			}
		}
		// Every read picks new and outdated rows afresh, dropping the user's picks. The new rows
		// are not yet marked filtered, so every listed row counts.
		countStates(true);
	}

	private static List<Path> list(Path folder) {
		try (Stream<Path> files = Files.walk(folder)) {
			// Sorted so the rows come in a stable order.
			return files.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			Log.log.warn("Cannot read " + folder + ": " + e.getMessage());
			return new ArrayList<>();
		}
	}

	private static long modified(Path file) {
		try {
			return Files.getLastModifiedTime(file).toMillis();
		} catch (IOException e) {
			return 0L;
		}
	}

	/** The rows as the table shows them: one file a row, one ImportColumn a column. */
	private final class Model extends ImportColumnTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// The id column is a number (row index + 1), so it sorts numerically rather than as
			// text.
			return column == ImportColumn.idColumn.index() ? Integer.class : super.getColumnClass(column);
		}

		@Override
		protected void setSelected(int row, boolean selected) {
			rows.get(row).selected = selected;
		}

		@Override
		public Object getValueAt(int rowIndex, int column) {
			Row row = rows.get(rowIndex);
			// A deleted file's row shows the date, size and owner of its copy.
			Path shown = Files.exists(row.file) ? row.file : row.copy;
			String fileName = row.file.getFileName().toString();
			switch (ImportColumn.values()[column]) {
				case selectionColumn:
					return row.selected;
				case stateColumn:
					return row.state;
				case fileNameColumn:
					return fileName;
				case nameColumn:
					int dot = fileName.lastIndexOf('.');
					// A name that starts with its only dot, like ".cfg", stays whole.
					return dot > 0 ? fileName.substring(0, dot) : fileName;
				case originColumn:
					return String.valueOf(row.file.getParent());
				case dateColumn:
					return new Date(modified(shown));
				case idColumn:
					// Counts model rows from 1, not the sorted view.
					return rowIndex + 1;
				case chargeColumn:
					try {
						return Files.size(shown);
					} catch (IOException e) {
						return 0L;
					}
				case projectNameColumn:
					return state.path != null && state.path.getFileName() != null ? state.path.getFileName().toString() : "";
				case projectIdColumn:
					return String.valueOf(state.path);
				case originUserColumn:
					try {
						return Files.getOwner(shown).getName();
					} catch (IOException | UnsupportedOperationException e) {
						return "";
					}
				case importedIdColumn:
					return row.copy.toString();
				case filteredColumn:
					return row.filtered;
				case ignoredColumn:
					return row.ignored;
				default:
					return null;
			}
		}
	}
}
