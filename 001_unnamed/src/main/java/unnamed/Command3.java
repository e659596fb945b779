package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A group of a project's filter: the entries filed under one image, known by the image's name. */
public class Command3 implements Command2 {
	private final Filter2 owner;
	private final String name;
	/**
	 * Entries are kept in the order added. getItems hands out this list itself, so a caller's
	 * changes show here.
	 */
	private final List<EntryCloser> items = new ArrayList<>();
	private Path image;

	Command3(Filter2 owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The filter the group belongs to. */
	public Filter2 getOwner() {
		return owner;
	}

	void add(EntryCloser item) {
		items.add(item);
	}

	void setImage(Path image) {
		this.image = image;
	}

	// A group as a plan of the project: a key plan is a plan image the entries are filed
	// under; its height is where its scan stations stand.

	/** The kind of plan the group is: a key plan when it has its image, else a point of view. */
	public PlanKind af() {
		// The image alone decides the kind. Setting it to null turns a key plan into a point of
		// view, which also changes supportsCalibration and isPrivate.
		return image != null ? PlanKind.KEYPLAN : PlanKind.POV;
	}

	/** The height of the plan: the mean height of its entries' centres (0 without entries). */
	public double G() {
		double sum = 0;
		for (EntryCloser item : items) {
			// The height averages the centres' y coordinates: entries at (0, 2, 0) and (5, 4, 1)
			// give 3.
			sum += item.getCenter().y;
		}
		// With no entries the height is 0, rather than a division by zero.
		return items.isEmpty() ? 0 : sum / items.size();
	}

	// A group is a level of the project: the first commit hands its plans around as Command2
	// (StringTableCodec's key plans, the scan import dialog's scans, the location rows' levels). Its document is the
	// project whose filter holds it; its files lie in that project's folder (the plan image's without one).

	/** Follows the level's link: its plan image opened in the program the system gives it (nothing without one). */
	@Override
	public void execute() {
		if (image != null) {
			FileOperations.openFile(image, false, getName(), null);
		}
	}

	/** A file of the level: a stored relative path lies in the level's folder, whatever its state. */
	@Override
	public Path resolvePath(Path path, ImageState state) {
		// Null and absolute paths come back unchanged. Only relative ones are joined to the
		// level's folder.
		return path == null || path.isAbsolute() ? path : getBaseDirectory().resolve(path);
	}

	/** The folder of the project that holds the level; else the plan image's; else the working folder. */
	@Override
	public Path getBaseDirectory() {
		Document3 document = getDocument();
		// The fallbacks run in this order: project folder, then the image's parent, then the
		// working folder. The result is therefore never null.
		Path folder = document != null ? document.getDirectory() : image != null ? image.toAbsolutePath().getParent() : null;
		return folder != null ? folder : java.nio.file.Paths.get("").toAbsolutePath();
	}

	/** A key plan (a plan image) can be calibrated: its pixel coordinates against the motor's, and its altitude. */
	@Override
	public boolean supportsCalibration() {
		return af() == PlanKind.KEYPLAN;
	}

	/** The level has an orientation to set where it belongs to a project document. */
	@Override
	public boolean supportsOrientation() {
		return getDocument() != null;
	}

	/** The open project, where its filter is the one that holds the level; none else. */
	@Override
	public Document3 getDocument() {
		Document3 project = DocumentStore.getCurrent();
		// The filters are compared by identity, so the level belongs only to the open project
		// holding this very filter. With no project open the result is null.
		return project != null && project.getFilter() == owner ? project : null;
	}

	/** A point of view (no plan image) is its entry's own level; a key plan is shared by the entries filed under it. */
	@Override
	public boolean isPrivate() {
		return af() != PlanKind.KEYPLAN;
	}

	/** Writes the level's plan image to the file; a level without one has nothing to write (told to the sink). */
	@Override
	public boolean exportTo(ExportFormat format, Path file, ErrorSink errors) {
		if (image == null) {
			errors.error(getName() + ": no plan image to export");
			return false;
		}
		try {
			// The image is copied as it is, overwriting any file already at the target. A failed
			// copy is recorded and gives false.
			java.nio.file.Files.copy(image, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (java.io.IOException e) {
			errors.record(e);
			return false;
		}
	}

	/** The entries filed under the level. */
	public List<EntryCloser> getItems() {
		return items;
	}
}
