package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The configuration of a project: the folder it lives in and the values of its configuration
 * file there (label, date, title, version, build, description, link, identifiers, paths, state),
 * whether it is protected or restricted, and where its licence is kept.
 * Licensing is always in force for a project; the licence itself is checked by the validator.
 * (Its project information and file formats are classes not in the build yet.)
 */
public class ActivationConfig {

	/** The name of the configuration file in a project folder. */
	static final String FILE_NAME = "project.properties";

	protected final String name;
	protected final Path rootPath;
	private final Path file;
	/**
	 * Filled from the configuration file, emptied on each refresh.
	 */
	private final Properties values = new Properties();

	public ActivationConfig(String name, Path rootPath) {
		// Without a root there is no file, so the project has no values.
		this(name, rootPath, rootPath == null ? null : rootPath.resolve(FILE_NAME));
	}

	private ActivationConfig(String name, Path rootPath, Path file) {
		this.name = name;
		this.rootPath = rootPath;
		this.file = file;
		// Values are read here, so they are there right after construction.
		refresh();
	}

	/**
	 * The project at the path: a project folder, or its configuration file when {@code isFile}.
	 */
	public static ActivationConfig load(Path path, boolean isFile) {
		// Made absolute so a bare file name such as project.properties still has a parent folder.
		Path root = isFile ? path.toAbsolutePath().getParent() : path;
		Path file = isFile ? path : path.resolve(FILE_NAME);
		// A root without a file name, such as a file system root, is named by its whole path.
		String name = root.getFileName() != null ? root.getFileName().toString() : root.toString();
		return new ActivationConfig(name, root, file);
	}

	/**
	 * The project of a folder or configuration file; null when {@code mustExist} and there is no
	 * configuration file.
	 */
	public static ActivationConfig forPath(Path path, boolean mustExist) {
		// A regular file is taken as the configuration file; a folder or a missing path as the
		// project folder.
		boolean isFile = Files.isRegularFile(path);
		ActivationConfig config = load(path, isFile);
		// Without mustExist a project with no configuration file is returned, holding no values.
		if (mustExist && (config.file == null || !Files.isRegularFile(config.file))) {
			return null;
		}
		return config;
	}

	/** Reads the configuration file again (no values while there is none). */
	public void refresh() {
		// Cleared first, so keys removed from the file do not linger; a failed read is only
		// logged, at debug level.
		values.clear();
		if (file == null || !Files.isRegularFile(file)) {
			return;
		}
		// Read through a UTF-8 reader, not a byte stream, which Properties would read as
		// ISO-8859-1.
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			values.load(in);
		} catch (IOException e) {
			Log.log.debug(Log.stackTrace(e));
		}
	}

	/** Takes the task's paths; a project of its own kind adds its entries. */
	public boolean attachPaths(Task task) {
		// Only checks that there is a task.
		return task != null;
	}

	private String value(String key) {
		return values.getProperty(key);
	}

	public String getName() {
		return name;
	}

	/** The name in file names; the full one is prefixed by the folder's parent. */
	public String getTag(boolean full) {
		if (full && rootPath != null && rootPath.getParent() != null && rootPath.getParent().getFileName() != null) {
			// Example: root /work/site/projA gives "site_projA".
			return rootPath.getParent().getFileName() + "_" + name;
		}
		return name;
	}

	public String getLabel() {
		String label = value("label");
		// Falls back to the folder name.
		return label != null ? label : name;
	}

	public String getDate() {
		return value("date");
	}

	public Path getDirectoryName() {
		return rootPath;
	}

	public Path getTarget() {
		return rootPath;
	}

	public Path getDataDirectory() {
		// Needs a root path.
		return rootPath.resolve("data");
	}

	public String getTitle() {
		return value("title");
	}

	public String getVersion() {
		return value("version");
	}

	public String getBuild() {
		return value("build");
	}

	public String getDescription() {
		return value("description");
	}

	public String getLink() {
		return value("link");
	}

	public String getIdentifier() {
		return value("identifier");
	}

	public String getDescriptor() {
		return value("descriptor");
	}

	public String getState() {
		return value("state");
	}

	public String getStatus() {
		return value("status");
	}

	public String getPrimaryPath() {
		return value("primaryPath");
	}

	public String getSecondaryPath() {
		return value("secondaryPath");
	}

	public String getArguments() {
		return value("arguments");
	}

	public String getOptions() {
		return value("options");
	}

	/** How many values the configuration file holds. */
	public int getCount() {
		return values.size();
	}

	public boolean isProtected() {
		// True only for "true" in any case; a missing or other value gives false.
		return Boolean.parseBoolean(value("protected"));
	}

	public boolean isRestricted() {
		return Boolean.parseBoolean(value("restricted"));
	}

	/** Licensing is always in force. */
	public boolean isLicensingEnabled() {
		return true;
	}

	/** The folder the project's licence files are looked for in. */
	public Path getLicenseDirectory() {
		return rootPath.resolve("license");
	}

	/** The id a licence must be bound to (null when the project names none: no licence fits). */
	public String getProjectId() {
		return value("projectId");
	}

	/** The folder the program is installed in. */
	public String getInstallPath() {
		return Session2.getInstance().installDirectory();
	}

	public Path getInstallDirectory() {
		return Paths.get(getInstallPath());
	}
}
