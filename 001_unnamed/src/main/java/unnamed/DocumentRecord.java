package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FilenameUtils;

/**
 * One document of the shared folder, as the entry table lists it and the validation watches it.
 */
public class DocumentRecord {

	/** The shared file the record stands for. */
	private final Path path;
	/** The kind of folder the record's document goes to (subscriptions, validation...). */
	private final ElementKind kind;
	/** The project the record's document comes from; null when not known. */
	private final Document3 parent;
	/** Where the record stands in its validation; null while no validation applies. */
	private DocumentStatus status;
	/** The result of the last export of the record's document. */
	private final ExportResult result = new ExportResult();

	private DocumentRecord(Path path, ElementKind kind, Document3 parent) {
		this.path = path;
		this.kind = kind;
		this.parent = parent;
		// Ids start at 1 and come from an atomic counter, so records made on different threads
		// never share one.
		this.id = nextId.incrementAndGet();
		// Path and extension are dropped: "/share/plan.xml" gives "plan".
		this.name = FilenameUtils.getBaseName(path.toString());
		this.owner = AppPaths.getInstance().getUserName();
	}

	/** A record of the shared file, for a document of the project going to the folder of the kind. */
	public static DocumentRecord create(Path path, ElementKind kind, Document3 parent) {
		return new DocumentRecord(path, kind, parent);
	}

	public Path getPath() {
		return path;
	}

	/** The folder the shared file stands in. */
	public Path getRoot() {
		return path.getParent();
	}

	/**
	 * The view that shows the record's document (part two's records), else the current view while the record
	 * has a project; null when none does.
	 */
	public Camera getSource() {
		// The record's own document picks the view first; a record with only a project falls back
		// to the current view.
		if (document != null) {
			return App.findCamera(document);
		}
		return parent == null ? null : App.getInstance().getCamera();
	}

	/**
	 * The validation the record is under: {@code VALIDATION} once it has a validation status or goes to the
	 * validation folder, else null.
	 */
	public ValidationMode getValidator() {
		// Either a status or a validation folder kind is enough for VALIDATION.
		return status == null && kind != ElementKind.ValidationProcess ? null : ValidationMode.VALIDATION;
	}

	/** Whether the record waits for validation. */
	public boolean getFlag() {
		return status == DocumentStatus.PENDING;
	}

	public DocumentStatus getStatus() {
		return status;
	}

	public void setStatus(DocumentStatus status, boolean notify) {
		this.status = status;
	}

	/** The result of the last export of the record's document. */
	public ExportResult getResult() {
		return result;
	}

	/** The numbers given to the records, one after the other. */
	private static final AtomicLong nextId = new AtomicLong();
	private final long id;
	private String name;
	/** The user who made the record. */
	private String owner;
	/** The description (comment) sent with the document; none at first. */
	private String description = "";
	/** Where the local copy stands against the shared file; not known at first. */
	private EntryState entryState = EntryState.UNDEFINED;
	/** The import options of the row the record's document is in; null while none is known. */
	private ImportOptions importOptions;

	public long getId() {
		return id;
	}

	/** The record's name: the base name of its file. */
	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	/** The comment sent with the document: its description (none at first). */
	public String getComment() {
		return description;
	}

	public String getFilePath() {
		return path.toString();
	}

	public EntryState getEntryState() {
		return entryState;
	}

	public void setState(EntryState state) {
		this.entryState = state;
	}

	/** The import options of the row the record's document is in; null while none is known. */
	public ImportOptions getImportOptions(boolean load) {
		return importOptions;
	}

	/** The document the record was made for (part two); null when not known. */
	private Document2 document;
	private Date lastChange;
	/** The user who last edited the record. */
	private String editor;
	private String workspaceId;
	/** The version of the program that made the record. */
	private String version;
	/** The name of the folder the shared file stands in. */
	private String folderName;

	/**
	 * (Part two) A record of the shared file for the document, going to the folder of the origin given (no
	 * folder kind for an origin that names none).
	 */
	public static DocumentRecord create(Path path, ItemKind origin, Document2 document) {
		// Folder kinds are matched to origins by constant name. With no match, kind stays null,
		// and isValid then says false.
		ElementKind kind = null;
		for (ElementKind k : ElementKind.values()) {
			if (k.name().equals(origin.name())) {
				kind = k;
			}
		}
		DocumentRecord record = new DocumentRecord(path, kind, null);
		record.document = document;
		return record;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The user who made the record (its owner). */
	public String getAuthor() {
		return owner;
	}

	public void setCreator(String creator) {
		this.owner = creator;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public void setLastChange(Date date) {
		this.lastChange = date;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * The row of the record's document, with the record's import options; with {@code load}, one is made
	 * (for the record's document) when the record has none yet.
	 */
	public DetailedRow toRow(boolean load) {
		if (importOptions == null && load) {
			importOptions = new ImportOptions();
			DetailedRow row = new DetailedRow(importOptions);
			row.setLabel(name, false);
		}
		// Without import options there is no row, even after load.
		return importOptions == null ? null : importOptions.getRow();
	}

	/** Deletes the shared file: true when it was there and is gone; the record is then {@code DELETED}. */
	public boolean delete() {
		try {
			// False when the file was not there; the state is then left as it was.
			boolean deleted = Files.deleteIfExists(path);
			if (deleted) {
				entryState = EntryState.DELETED;
			}
			return deleted;
		} catch (IOException e) {
			// On failure the error is logged and the state is kept.
			Log.log.error(Log.stackTraceOf(e));
			return false;
		}
	}

	/** Looks at the file again: a record whose file is gone is {@code DELETED}. */
	public void refresh() {
		// This only ever marks DELETED; a file that comes back does not reset the state.
		if (!Files.exists(path)) {
			entryState = EntryState.DELETED;
		}
	}

	// --- for FileActions/FileValidationWatcher

	/**
	 * Where the local copy stands against the shared file; with {@code refresh} the file is looked at again
	 * first (a record whose file is gone is {@code DELETED}).
	 */
	public EntryState a(boolean refresh) {
		if (refresh) {
			refresh();
		}
		return entryState;
	}

	/** When the record last changed: its last change, else when its file was last modified (0 when not known). */
	public long getTimestamp() {
		if (lastChange != null) {
			return lastChange.getTime();
		}
		try {
			// Without a last change the file's time is used; 0 (the epoch) when it cannot be read.
			return Files.getLastModifiedTime(path).toMillis();
		} catch (IOException e) {
			return 0L;
		}
	}

	/**
	 * The descriptor of the record's document in its asset tree; null when the record has no document. With
	 * {@code shown}, the document the record's view shows stands in when the record has none of its own.
	 */
	public AssetDescriptor getAsset(boolean shown) {
		Document2 doc = document;
		if (doc == null && shown) {
			Camera view = getSource();
			doc = view == null ? null : view.getDocuments();
		}
		return doc == null ? null : doc.getAssetDescriptor();
	}

	// --- for DocumentSaveDialog

	/**
	 * The document the record was made for; with {@code load}, when it has none, a document named after the
	 * record and shared to its file is made for it.
	 */
	public Document2 toDocument(boolean load) {
		// Made once, only with load; later calls return the same document.
		if (document == null && load) {
			document = new Document2();
			document.setName(name, false);
			document.setProperty(PropertyKeys.FILE, getFilePath(), false);
		}
		return document;
	}

	/** Whether the record's shared file is there. */
	public boolean isSaved() {
		return Files.isRegularFile(path);
	}

	// --- EntryTable: the table of shared files

	/** The separator of the fields of a record's line that {@link #parse} reads. */
	public static final String FIELD_SEPARATOR = "\t";
	/** Whether the record is picked for the next import. */
	private boolean selected;
	/** Whether the table's filters hide the record. */
	private boolean hidden;
	/** Whether the user chose to leave the record's file out. */
	private boolean ignored;
	/** The view (solver) the record's file is taken into; null when none. */
	private CameraSolver solver;

	/** A record of the shared file coming from the origin given (no document yet). */
	public static DocumentRecord create(Path path, ItemKind origin) {
		return create(path, origin, null);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHidden() {
		return hidden;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getWorkspaceId() {
		return workspaceId;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	/** Whether the record is left out of the counts: hidden by the table's filters or ignored. */
	public boolean isExcluded() {
		return hidden || ignored;
	}

	public CameraSolver getSolver() {
		return solver;
	}

	public void setSolver(CameraSolver solver) {
		this.solver = solver;
	}

	/**
	 * When the record last changed ({@link #getTimestamp()}: its last change, else its file's time; the epoch
	 * when not known); with {@code refresh} the file is looked at again first.
	 */
	public Date getDate(boolean refresh) {
		if (refresh) {
			refresh();
		}
		// A timestamp of 0 gives a date at the epoch.
		return new Date(getTimestamp());
	}

	/** Takes what the other record of the same file says of it (a newer reading of the file). */
	public void copyFrom(DocumentRecord other) {
		this.status = other.status;
		this.name = other.name;
		this.owner = other.owner;
		this.description = other.description;
		this.editor = other.editor;
		// A record without a last change passes on its file's time, which is then fixed here as
		// this record's last change.
		this.lastChange = new Date(other.getTimestamp());
		this.version = other.version;
		this.workspaceId = other.workspaceId;
		this.folderName = other.folderName;
		// A null document in the other record never clears this one's.
		if (other.document != null) {
			this.document = other.document;
		}
	}

	/**
	 * The record as one line: file, origin (folder kind), validation status, owner, time of the last change,
	 * description, separated by {@code separator} ({@link #parse} reads it with {@link #FIELD_SEPARATOR}).
	 */
	public String toLine(String separator) {
		// The field order must match the indices parse reads (0 to 5). Only the description has
		// the separator replaced by a space; the other fields are written as they are. A null
		// status or owner is written as an empty field.
		return String.join(separator, getFilePath(), getOrigin().getKind().name(),
				status == null ? "" : status.name(), owner == null ? "" : owner, String.valueOf(getTimestamp()),
				description == null ? "" : description.replace(separator, " "));
	}

	/**
	 * The record a line of {@link #toLine} (with {@link #FIELD_SEPARATOR}) stands for, taken into the solver
	 * given; null when the line is not one.
	 */
	public static DocumentRecord parse(String line, CameraSolver solver) {
		// A limit of -1 keeps trailing empty fields, so a line with an empty description still
		// splits into six.
		String[] fields = line.split(FIELD_SEPARATOR, -1);
		if (fields.length < 6 || fields[0].isEmpty()) {
			return null;
		}
		try {
			// Unknown enum names, a bad number (NumberFormatException) and a bad path
			// (InvalidPathException) are all IllegalArgumentExceptions, so each gives null.
			DocumentRecord record = create(Path.of(fields[0]), ItemKind.valueOf(fields[1]));
			record.status = fields[2].isEmpty() ? null : DocumentStatus.valueOf(fields[2]);
			// An empty owner field stays "" rather than null.
			record.owner = fields[3];
			// The time read from the line then wins over the file's time in getTimestamp.
			record.lastChange = new Date(Long.parseLong(fields[4]));
			record.description = fields[5];
			record.solver = solver;
			return record;
		} catch (IllegalArgumentException e) {
			Log.log.warn("not a record line: " + line);
			return null;
		}
	}

	/** Where the record comes from: the kind of origin named as its folder kind ({@code NULL} when none is). */
	public OriginInfo getOrigin() {
		// NULL when the record has no folder kind or no origin has the same name.
		ItemKind origin = ItemKind.NULL;
		for (ItemKind k : ItemKind.values()) {
			if (kind != null && k.name().equals(kind.name())) {
				origin = k;
			}
		}
		return new OriginInfo(origin);
	}

	/** Whether the record's file is gone ({@code DELETED}). */
	public boolean isRemoved() {
		return entryState == EntryState.DELETED;
	}

	/**
	 * Whether the record's file is taken in: its row is shared to the file; with
	 * {@code refresh} the file is looked at again first.
	 */
	public boolean isRegistered(boolean refresh) {
		if (refresh) {
			refresh();
		}
		// A null from find never equals the path, so it counts as not registered.
		return importOptions != null && getFilePath().equals(ItemUtils.find(importOptions));
	}

	/** Whether the record can be listed: it comes from a folder of a known kind. */
	public boolean isValid() {
		return kind != null;
	}

	/** Whether the record's row is shown (in the map or in 3D). */
	public boolean isActive() {
		// False when there are no import options or no row.
		DetailedRow row = importOptions == null ? null : importOptions.getRow();
		return row != null && row.isActive();
	}

	/** Whether the state of the record's file against its copy is known. */
	public boolean isTracked() {
		return entryState != EntryState.UNDEFINED;
	}
}
