package unnamed;

import java.awt.Toolkit;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders of the current session (root, data, output, configuration, templates, workspaces,
 * subscriptions, the folders of each view) and the user it runs for.
 * (The user's e-mail, the adjustment settings and the patch parameters have no source in the
 * build yet.)
 */
public class AppPaths {

	/** The folder of the subscribed documents. */
	public static final Directory SUBSCRIPTIONS = new Directory() {
		@Override
		public String getLabel() {
			return "subscriptions";
		}

		@Override
		public String getDescription() {
			return "subscriptions";
		}

		/** Every file of the folder counts. */
		@Override
		public ExtensionFilter spec() {
			return null;
		}
	};

	/**
	 * Made lazily by getInstance on the current session; the package-level constructor can take
	 * another session.
	 */
	private static AppPaths instance;

	private final Session2 session;

	AppPaths(Session2 session) {
		this.session = session;
	}

	/** The colours and adjustments the user chose in this session. */
	private final AdjustmentSettings adjustmentSettings = new AdjustmentSettings();

	public AdjustmentSettings getAdjustmentSettings() {
		return adjustmentSettings;
	}

	public static synchronized AppPaths getInstance() {
		if (instance == null) {
			instance = new AppPaths(Session2.getInstance());
		}
		return instance;
	}

	public static AppPaths current() {
		return getInstance();
	}

	public static String getLanguage() {
		return AppContext.getLanguage();
	}

	public static void setLanguage(String code) {
		AppContext.setLanguage(code);
	}

	/** The size of tool bar icons: 16 pixels at 96 dots per inch, scaled to the screen. */
	public static int getIconSize() {
		// A headless run has no screen to ask, so the base size is used.
		if (GraphicsEnvironment.isHeadless()) {
			return 16;
		}
		// Multiplying before dividing keeps integer precision: at 144 dpi, 16 * 144 / 96 = 24.
		// Below 96 dpi the size stays 16.
		return Math.max(16, 16 * Toolkit.getDefaultToolkit().getScreenResolution() / 96);
	}

	/** Keeps the chosen look for the next runs. */
	public static void storeTheme(String themeName) {
		AppFolders.storeTheme(themeName);
	}

	public static Path normalize(Path path) {
		// Null gives null; otherwise the path is made absolute and its "." and ".." steps are
		// removed.
		return path == null ? null : path.toAbsolutePath().normalize();
	}

	/** The name as it can stand in a file name. */
	public static String sanitizeName(String name) {
		return Session2.normalizeName(name);
	}

	public Path getRootDir() {
		return session.getRootDirectory();
	}

	public Path getRootPath() {
		return getRootDir();
	}

	public Path getDataDir() {
		return session.dataDirectory();
	}

	public String getDataDirectory() {
		return getDataDir().toString();
	}

	/** The folder the run's temporary files go to. */
	public String getTempRoot() {
		return session.outputDirectory().toString();
	}

	/** The session's settings file. */
	public Path getPath() {
		return getDataDir().resolve(Session2.SETTINGS_FILE);
	}

	public Path getConfigDir() {
		return getDataDir().resolve("config");
	}

	public Path getTemplateDir() {
		return getDataDir().resolve("templates");
	}

	public Path getSubscriptionDir() {
		// The folder name is the label of SUBSCRIPTIONS, so changing that label changes the
		// folder.
		return getDataDir().resolve(SUBSCRIPTIONS.getLabel());
	}

	/** The folder of the session's workspace. */
	public Path getWorkspacePath() {
		// The workspace name goes through normalizeName so that it can stand as a folder name.
		return getDataDir().resolve("workspaces").resolve(Session2.normalizeName(session.workspaceName()));
	}

	public String getWorkspaceId() {
		return session.workspaceName();
	}

	/** The folder of a view in the workspace, made when asked. */
	public Path getSolverDir(CameraSolver solver, boolean create) {
		// This is the same folder as directoryFor gives, but only this method can create it.
		Path dir = getWorkspacePath().resolve(Session2.normalizeName(solver.getTag(false)));
		if (create) {
			createDirectories(dir);
		}
		return dir;
	}

	public Path directoryFor(CameraSolver solver) {
		return getWorkspacePath().resolve(Session2.normalizeName(solver.getTag(false)));
	}

	public Path getIconFolder(CameraSolver solver) {
		return directoryFor(solver).resolve("icons");
	}

	/** The path taken within the workspace (as it is when absolute); its folder is made when asked. */
	public String resolveFolder(String path, boolean create) {
		// An empty path gives the workspace folder itself.
		Path folder = getWorkspacePath().resolve(path);
		if (create) {
			createDirectories(folder);
		}
		return folder.toString();
	}

	/** The lines of the named list in the configuration folder (none while it has no such file). */
	public List<String> getList(String name) {
		Path file = getConfigDir().resolve(name);
		List<String> lines = new ArrayList<>();
		if (!Files.isRegularFile(file)) {
			return lines;
		}
		try {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				// Blank lines are skipped and the rest are trimmed, so " a " and "a" give the same
				// entry.
				if (!line.isBlank()) {
					lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			// A read failure is raised unchecked, so callers need not declare IOException.
			throw new UncheckedIOException(e);
		}
		return lines;
	}

	private static void createDirectories(Path dir) {
		try {
			// Missing parent folders are made too, and a folder that already exists is not an
			// error.
			Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getUserName() {
		return session.userId();
	}

	/** The user's login name. */
	public String getLoginName() {
		return session.getClientId();
	}

	/** The name the user goes by in the session. */
	public String getFullName() {
		return session.getName();
	}

	public String getVersion() {
		return session.getVersion();
	}

	/** The patch parameters kept for the publishing mode (the program's patch store). */
	public config.PatchParams getPatchParams(config.ConfirmMode mode) {
		return core.AppSettings.getInstance().getPatchParams(mode);
	}

	/**
	 * What the licence's host field (LICDNS) is checked against: this computer's name,
	 * null when it has none (its twin LicenseChecker checks the same field against AppContext.getMachineName).
	 */
	public String getUserEmail() {
		try {
			// getLocalHost throws when the local host name cannot be resolved, and that case gives
			// null.
			return java.net.InetAddress.getLocalHost().getHostName();
		} catch (java.net.UnknownHostException e) {
			return null;
		}
	}
}
