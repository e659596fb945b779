package project;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import app.resource.ScanQuality;
import geometry.Transform;
import unnamed.Command2;
import unnamed.Document2;
import unnamed.Document3;
import unnamed.DocumentStore;
import unnamed.ErrorReport;
import unnamed.FeatureType;
import unnamed.ImageFormat;
import unnamed.ImageRenderer;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.ProcessResult;
import unnamed.StatusCode;

/**
 * The import of one scan image into the project, as the scan import dialog runs
 * it: the scene it goes into, its placement, kind, quality and name, notes and output path; the image is
 * rendered from the scene (a virtual scan) or taken from a file, and saved into the scene's folder with a
 * record of the scan's values beside it ({@code <name>.properties}).
 */
public class ProjectSession {

	/** The format of the scans' images: the image renderer's (PNG; read here without loading the renderer). */
	private static final ImageFormat IMAGE_FORMAT = ImageFormat.PNG;

	private final Document2 scene;
	private Transform transform;
	private FeatureType type;
	private ScanQuality quality;
	private String name;
	private boolean existing;
	private final boolean shared;
	private boolean optionEnabled;
	private String notes = "";
	private String outputPath = "";
	private Command2 scan;
	private ImageRenderer renderer;
	/**
	 * volatile: the background tasks write it and the dialog reads it.
	 */
	private volatile StatusCode status = StatusCode.UNKNOWN;
	/**
	 * Raised before each task starts and lowered in its finally, whatever the outcome.
	 */
	private final AtomicInteger references = new AtomicInteger();

	private ProjectSession(Document2 scene, Transform transform, FeatureType type, ScanQuality quality, String name,
			boolean existing, boolean shared) {
		this.scene = scene;
		this.transform = transform;
		this.type = type;
		this.quality = quality;
		// A null name is kept as empty, so the image path and the record never see null.
		this.name = name != null ? name : "";
		this.existing = existing;
		this.shared = shared;
	}

	/**
	 * The import of a scan of the kind into the scene, placed by the transform, at the quality, under the name;
	 * {@code existing}: the scan is in the project already (its image is made again); {@code shared}: it is
	 * saved as a shared scan.
	 */
	public static ProjectSession create(Document2 scene, Transform transform, FeatureType type, ScanQuality quality,
			String name, boolean existing, boolean shared) {
		return new ProjectSession(scene, transform, type, quality, name, existing, shared);
	}

	/** A panorama image: twice as wide as high. */
	public static boolean isValidImage(BufferedImage image) {
		// Width must be twice the height: 4096 by 2048 passes, 4096 by 2000 does not. A zero
		// height fails instead of matching a zero width.
		return image != null && image.getHeight() > 0 && image.getWidth() == 2 * image.getHeight();
	}

	public boolean isExisting() {
		return existing;
	}

	/** The folder the scan's image and record go into: the scene's folder (the working folder without one). */
	public Path getDirectory() {
		Path file = scene != null ? scene.getPath() : null;
		Path folder = file != null ? file.toAbsolutePath().getParent() : null;
		// Without a scene or a scene path, the working folder.
		return folder != null ? folder : Paths.get("").toAbsolutePath();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name != null ? name : "";
	}

	/**
	 * Takes the name (with {@code sanitize}, the characters a file name cannot hold become '_'); false (the name
	 * kept) for an empty name, or for a new scan whose image would replace another one in the folder.
	 */
	public boolean rename(boolean sanitize, String newName) {
		// With sanitize, \ / : * ? " < > | become '_', so "a/b:c" gives "a_b_c"; without it the
		// name is taken as given.
		String candidate = newName == null ? "" : sanitize ? newName.replaceAll("[\\\\/:*?\"<>|]", "_") : newName;
		// A name of spaces only counts as empty.
		if (candidate.isBlank()) {
			return false;
		}
		// A scan already in the project may overwrite its own image; a new one may not take the
		// name of an image already there.
		if (!existing && Files.exists(imagePath(candidate))) {
			return false;
		}
		this.name = candidate;
		return true;
	}

	/** The scan's image in the folder, in the format the image renderer writes (its {@code imageFormat}: PNG). */
	private Path imagePath(String imageName) {
		return getDirectory().resolve(imageName + IMAGE_FORMAT.getExtension());
	}

	public FeatureType getType() {
		return type;
	}

	public void setType(FeatureType type) {
		this.type = type;
	}

	public ScanQuality getQuality() {
		return quality;
	}

	public void setQuality(ScanQuality quality) {
		this.quality = quality;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	/** Whether the scan takes the view options (saved with its record). */
	public void setOptionEnabled(boolean optionEnabled) {
		this.optionEnabled = optionEnabled;
	}

	public ProjectSession setNotes(String notes) {
		this.notes = notes != null ? notes : "";
		return this;
	}

	public ProjectSession setOutputPath(String outputPath) {
		this.outputPath = outputPath != null ? outputPath : "";
		return this;
	}

	/** The scan the image was saved for (none before it was saved). */
	public Command2 getScan() {
		return scan;
	}

	/**
	 * The scans the image may be saved for: the levels of the open project (the groups of its filter, in the
	 * order they were made), and the session's scan once it has one.
	 */
	public List<Command2> getScans() {
		List<Command2> scans = new ArrayList<>();
		Document3 project = DocumentStore.getCurrent();
		if (project != null) {
			// The project's commands, in the order visit gives them.
			project.getFilter().getCommands().visit(scans::add);
		}
		// The session's scan is added at the end, once, when the project does not list it.
		if (scan != null && !scans.contains(scan)) {
			scans.add(scan);
		}
		return scans;
	}

	/** The paths of the scans offered. */
	public List<Path> getScanPaths() {
		List<Path> paths = new ArrayList<>();
		for (Command2 s : getScans()) {
			paths.add(s.getPath(false));
		}
		return paths;
	}

	/** The renderer of the last image made from the scene (none before one was made). */
	public ImageRenderer getRenderer() {
		return renderer;
	}

	/** The status of the last render or save (UNKNOWN before either). */
	public StatusCode getStatus() {
		return status;
	}

	/** The number of renders and saves of the session still running. */
	public int getReferenceCount() {
		return references.get();
	}

	/**
	 * Renders the scan's image from the project document at the scan's placement and quality, in the
	 * background; a renderer that cannot be made or fails gives a failed result.
	 */
	public CompletableFuture<ProcessResult> process() {
		// Raised before the task is handed over, so the count is above zero by the time process
		// returns.
		references.incrementAndGet();
		return CompletableFuture.supplyAsync(() -> {
			try {
				// A new renderer on every call; getRenderer gives the last one made, even when its
				// render failed.
				renderer = new ImageRenderer(transform, DocumentStore.getCurrent());
				ProcessResult result = renderer.render(transform, quality,
						core.AppSettings.getInstance().createReporter(name));
				status = result.getStatus();
				return result;
			} catch (RuntimeException | LinkageError e) {
				Log.log.error("Scan image not rendered: " + e);
				status = StatusCode.EXCEPTION;
				return ProcessResult.of(StatusCode.EXCEPTION);
			} finally {
				references.decrementAndGet();
			}
		});
	}

	/**
	 * Saves the scan in the background (nothing without {@code save}): its image (the one rendered, else the
	 * file chosen) into the folder under its name, and the record of its values beside it; the scan chosen
	 * becomes the session's scan. Failures go to the report; the status tells how it went.
	 */
	public CompletableFuture<Void> save(ProcessResult result, File imageFile, Command2 target, boolean save,
			ErrorReport report) {
		if (!save) {
			// Without save the result is null, not a completed future, and callers must check for
			// it.
			return null;
		}
		references.incrementAndGet();
		return CompletableFuture.runAsync(() -> {
			try {
				Path image = imagePath(name);
				// The scene's folder may not exist yet.
				Files.createDirectories(image.getParent());
				BufferedImage picture = result != null ? result.getImage() : null;
				// A rendered image is used over the chosen file when both are given.
				if (picture != null) {
					if (!ImageUtil.write(picture, image, IMAGE_FORMAT)) {
						throw new IOException("cannot write " + image);
					}
				} else if (imageFile != null) {
					// The chosen file replaces an image of the same name.
					Files.copy(imageFile.toPath(), image, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				} else {
					throw new IOException("no image for " + name);
				}
				// The record is written only after the image, so a failed image leaves no new
				// record.
				writeRecord(getDirectory().resolve(name + ".properties"));
				// These change only on success; a failed save keeps the previous scan and existing
				// flag.
				scan = target;
				existing = true;
				status = StatusCode.SUCCESS;
			} catch (IOException | RuntimeException e) {
				status = StatusCode.EXCEPTION;
				if (report != null) {
					// valueOf turns a null message into "null" instead of failing.
					report.error(String.valueOf(e.getMessage()));
				}
			} finally {
				references.decrementAndGet();
			}
		});
	}

	private void writeRecord(Path file) throws IOException {
		Properties record = new Properties();
		record.setProperty("name", name);
		record.setProperty("type", String.valueOf(type));
		record.setProperty("quality", quality != null ? quality.getLabel() : "");
		record.setProperty("notes", notes);
		record.setProperty("output", outputPath);
		record.setProperty("options", Boolean.toString(optionEnabled));
		record.setProperty("shared", Boolean.toString(shared));
		if (transform != null) {
			StringBuilder values = new StringBuilder();
			// Row by row: 16 numbers, the first row's four first, separated by single spaces.
			for (int row = 0; row < 4; row++) {
				for (int column = 0; column < 4; column++) {
					values.append(values.length() == 0 ? "" : " ").append(transform.getElement(row, column));
				}
			}
			record.setProperty("transform", values.toString());
		}
		try (OutputStream out = Files.newOutputStream(file)) {
			// Properties.store still writes a time comment line; the null adds no other comment.
			record.store(out, null);
		}
	}
}
