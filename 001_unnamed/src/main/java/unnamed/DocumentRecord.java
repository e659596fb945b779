package unnamed;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FilenameUtils;

/**
 * One document of the shared folder, as the entry table lists it and the validation watches it.
 */
public class DocumentRecord {

	/** (Part 05) The shared file the record stands for. */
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
		this.id = nextId.incrementAndGet();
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

	/** The view that shows the project the record's document comes from; null when none does. */
	public Camera getSource() {
		return parent == null ? null : App.getInstance().getCamera();
	}

	/**
	 * The validation the record is under: {@code VALIDATION} once it has a validation status or goes to the
	 * validation folder, else null.
	 */
	public ValidationMode getValidator() {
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

	/** (Part 05, DocumentWorkflow) The numbers given to the records, one after the other. */
	private static final AtomicLong nextId = new AtomicLong();
	private final long id;
	private final String name;
	/** The user who made the record. */
	private final String owner;
	private final String comment = "";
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

	/** The comment sent with the document (none at first). */
	public String getComment() {
		return comment;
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
}
