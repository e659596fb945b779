package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The session of the user that the launcher starts: the folders the program reads and writes
 * (data, install, output, backups), the settings kept in the data folder (profile, workspace,
 * theme, backup, the administrator's policy), the licence in force, the model it works on, and
 * the lock that tells a second copy the project is already open.
 */
public class Session2 extends AppContext implements SettingsModel
{
	static final String SETTINGS_FILE = "session.properties";
	static final String LOCK_SUFFIX = ".lock";
	private static final String DEFAULT_NAME = "default";

	/**
	 * Every constructor call sets this, so the most recently made session is the one getInstance
	 * returns.
	 */
	private static Session2 instance;

	private final Properties settings = new Properties();
	private final Map<String, Path> paths = new LinkedHashMap<>();
	private final Map<String, Object> attributes = new HashMap<>();

	private String name;
	private String baseDirectory;
	private Class<?> mainClass;
	private AppConfig2 licence;
	private Formula3 model;
	private Formula3 defaultModel;
	private Path reportPath;
	private Catalog profiles;
	private final ProjectEntries entries = new ProjectEntries();
	private final SettingsRegistry registry = new SettingsRegistry();

	/** Makes the session that keeps its settings in the data folder; it becomes the current one. */
	Session2(Path dataDirectory, Path workingDirectory)
	{
		super(DEFAULT_NAME, "", dataDirectory, workingDirectory);
		// Taking the place of the current session here means a session the launcher makes with its
		// own folders is the one getInstance returns from then on.
		instance = this;
	}

	/** The current session; the first call makes it on the user's home folder. */
	public static Session2 getInstance()
	{
		if (instance == null)
		{
			Path home = Paths.get(System.getProperty("user.home"));
			// The result need not be kept: the constructor has already stored itself in instance.
			new Session2(home, Paths.get(System.getProperty("user.dir")));
		}
		return instance;
	}

	public static Session2 current()
	{
		return getInstance();
	}

	/** The language code of the session (the user's preference). */
	public static String languageCode()
	{
		return getLanguage();
	}

	/** A name as it can stand in a file name: accents dropped, other characters than letters and digits replaced. */
	public static String normalizeName(String name)
	{
		if (name == null)
		{
			return "";
		}
		// NFD splits an accented letter into its base letter and combining marks, and removing
		// \p{M} drops the marks, so " Café " becomes "Cafe".
		String plain = Normalizer.normalize(name.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		// Only letters, digits, dots, underscores and hyphens are kept, so a separator cannot
		// reach a resolved path: "a b/c" gives "a_b_c", and null gives "".
		return plain.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** Whether another running copy holds the lock (the file holds the id of a living process). */
	public static boolean isLocked(Path lock)
	{
		if (lock == null || !Files.isRegularFile(lock))
		{
			return false;
		}
		try
		{
			// The file holds the process id that start wrote.
			String owner = Files.readString(lock).trim();
			// A lock carrying this process's own id never counts, so a copy does not lock itself
			// out; a lock left by a process that is no longer alive is ignored as stale.
			return !owner.equals(ProcessUtils.currentId()) && ProcessUtils.isAlive(owner);
		}
		catch (IOException e)
		{
			Log.log.debug(Log.stackTrace(e));
			// A lock that cannot be read counts as free.
			return false;
		}
	}

	@Override
	public String getName()
	{
		// Until setName is called, the name follows the profile setting.
		return name != null ? name : profileName();
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/** The folder the session's own files (settings, licence) are kept in. */
	public Path dataDirectory()
	{
		return getRootDirectory();
	}

	public Path getDirectory()
	{
		return dataDirectory();
	}

	/** The folder exports and the run's temporary files go to. */
	public Path outputDirectory()
	{
		return getOutputDirectory();
	}

	public Path getWorkingDirectory()
	{
		return getWorkingDir();
	}

	/** Remembers a folder of the session under a name. */
	public void registerPath(Path path, String key)
	{
		paths.put(key, path);
	}

	public void setMainClass(Class<?> mainClass)
	{
		this.mainClass = mainClass;
	}

	public void setBaseDirectory(String baseDirectory)
	{
		this.baseDirectory = baseDirectory;
	}

	/**
	 * The folder the program is installed in, ending in a separator: the base folder when one was
	 * set, else the folder of the main class's code.
	 */
	public String installDirectory()
	{
		String directory = baseDirectory;
		if (directory == null && mainClass != null)
		{
			try
			{
				Path code = Paths.get(mainClass.getProtectionDomain().getCodeSource().getLocation().toURI());
				// The code source is either a classes folder or a jar file; for a jar, the folder
				// that holds it is taken.
				directory = (Files.isDirectory(code) ? code : code.getParent()).toString();
			}
			catch (URISyntaxException | SecurityException e)
			{
				// On failure the directory stays null and user.dir is used below.
				Log.log.debug(Log.stackTrace(e));
			}
		}
		if (directory == null)
		{
			directory = System.getProperty("user.dir");
		}
		// The result always ends in exactly one separator, so callers can append a file name
		// directly.
		return directory.endsWith(File.separator) ? directory : directory + File.separator;
	}

	/** Reads the settings kept in the data folder. */
	public void loadSettings()
	{
		Path file = dataDirectory().resolve(SETTINGS_FILE);
		if (!Files.isRegularFile(file))
		{
			// A missing file leaves the settings as they are, so every getter falls back to its
			// default.
			return;
		}
		try (Reader reader = Files.newBufferedReader(file))
		{
			// Properties.load adds to what is already held, so keys the file lacks keep their
			// current values.
			settings.load(reader);
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** Writes the settings into the data folder. */
	@Override
	public void save()
	{
		// The base state is saved first; a failure writing the settings file is only logged, never
		// thrown.
		super.save();
		try (Writer writer = Files.newBufferedWriter(dataDirectory().resolve(SETTINGS_FILE)))
		{
			settings.store(writer, null);
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** Reads back the state the last session left (its settings and preferences). */
	public void restoreState()
	{
		load();
		loadSettings();
	}

	/** Whether the session runs with restricted rights: it can't write its data folder. */
	public boolean isRestricted()
	{
		// Files.isWritable is false for a missing folder too, so a data folder that does not exist
		// counts as restricted.
		return !Files.isWritable(dataDirectory());
	}

	/** Whether the user can be asked things in windows. */
	public boolean isInteractive()
	{
		return !GraphicsEnvironment.isHeadless();
	}

	public String profileName()
	{
		return settings.getProperty("profile", DEFAULT_NAME);
	}

	public String workspaceName()
	{
		// With no workspace set, the profile name is used, which is "default" when that is unset
		// too.
		return settings.getProperty("workspace", profileName());
	}

	/** The theme the user chose; null while none is chosen. */
	public String themeName()
	{
		return settings.getProperty("theme");
	}

	public void setTheme(String theme)
	{
		settings.setProperty("theme", theme);
	}

	public String platformName()
	{
		return System.getProperty("os.name") + " " + System.getProperty("os.arch");
	}

	public String userId()
	{
		return getClientId();
	}

	public void setAttribute(String key, Object value)
	{
		attributes.put(key, value);
	}

	public void setLicence(AppConfig2 licence)
	{
		this.licence = licence;
	}

	public AppConfig2 getLicense()
	{
		return licence;
	}

	public boolean hasModel()
	{
		return model != null;
	}

	public void setDefaultModel(Formula3 model)
	{
		this.defaultModel = model;
	}

	/** The model the session works on. */
	public void setModel(Formula3 model)
	{
		this.model = model;
	}

	public void setReportPath(Path reportPath)
	{
		this.reportPath = reportPath;
		// The report path is also listed among the session's folders under "report"; setting it
		// again replaces that entry.
		registerPath(reportPath, "report");
	}

	/** Loads the plugins kept in the plugins folder of the data folder: registers each one's path. */
	public void loadPlugins()
	{
		// listFiles gives null when the plugins folder is missing or not a folder. The extension
		// is compared in the root locale, so "X.JAR" counts whatever the user's locale is.
		File[] jars = dataDirectory().resolve("plugins").toFile().listFiles((dir, file) -> file.toLowerCase(Locale.ROOT).endsWith(".jar"));
		if (jars == null)
		{
			return;
		}
		for (File jar : jars)
		{
			// The key carries the file name, so each jar gets its own entry.
			registerPath(jar.toPath(), "plugin:" + jar.getName());
			Log.log.info("plugin " + jar);
		}
	}

	/** Starts the session: takes the lock of the run (the id of this process). */
	public void start()
	{
		Path lock = lockPath(false);
		try
		{
			Files.createDirectories(lock.getParent());
			// This overwrites any lock already there with this process's id, which isLocked
			// compares against.
			Files.writeString(lock, ProcessUtils.currentId());
			// The file goes away on a normal exit; after a crash it stays, and isLocked treats it
			// as free once its process is gone.
			lock.toFile().deleteOnExit();
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** The lock file of the workspace: in the output folder, or the data folder when shared. */
	public Path lockPath(boolean shared)
	{
		Path folder = shared ? dataDirectory() : outputDirectory();
		// For example, workspace "Mon Projet" gives "Mon_Projet.lock".
		return folder.resolve(normalizeName(workspaceName()) + LOCK_SUFFIX);
	}

	/** The folder of the project: where it lies, or its folder in the data folder when shared. */
	public Path projectPath(Document3 project, boolean shared)
	{
		Path location = project.getLocation();
		if (shared || location == null)
		{
			return dataDirectory().resolve(normalizeName(project.getName()));
		}
		// A location that is a file stands for the folder that holds it.
		return Files.isDirectory(location) ? location : location.toAbsolutePath().getParent();
	}

	/** The name of the project file the program opens when none is given. */
	public String projectFileName()
	{
		return settings.getProperty("projectFile", getName());
	}

	public boolean isBackupEnabled()
	{
		return Boolean.parseBoolean(settings.getProperty("backup", "true"));
	}

	/** The folder the project's backups go to. */
	public String backupDirectory(Document3 project)
	{
		String folder = settings.getProperty("backupDirectory");
		if (folder == null)
		{
			folder = dataDirectory().resolve("backup").toString();
		}
		// With no backupDirectory set, project "Site A" goes to <data>/backup/Site_A.
		return Paths.get(folder, normalizeName(project.getName())).toString();
	}

	/** The file the administrator's policy asks to be there before the program runs; null without a policy. */
	public Path policyPath()
	{
		String policy = settings.getProperty("policy");
		return policy == null ? null : Paths.get(policy);
	}

	public String policyTitle()
	{
		return settings.getProperty("policyTitle", "");
	}

	public String policyMessage()
	{
		return settings.getProperty("policyMessage", "");
	}

	/** When the project was last changed (or now, for a new one). */
	public Date getDate(Document3 project, boolean modified)
	{
		Path location = project.getLocation();
		// When modified is false, or the file does not exist yet, the current time is returned.
		if (modified && location != null && Files.exists(location))
		{
			return new Date(location.toFile().lastModified());
		}
		return new Date();
	}

	/** The suffix the project's entry is listed with: the extension of its file. */
	public String getSuffix(Document3 project)
	{
		Path location = project.getLocation();
		String file = location == null || location.getFileName() == null ? "" : location.getFileName().toString();
		int dot = file.lastIndexOf('.');
		// The dot is kept: "plan.v2.xml" gives ".xml", a name without a dot gives "", and
		// ".hidden" gives ".hidden".
		return dot < 0 ? "" : file.substring(dot);
	}

	/** The group the project's entry is listed under: the workspace. */
	public String getGroup(Document3 project)
	{
		return workspaceName();
	}

	/** The name of the file that keeps the session of a site. */
	public static String getSessionName()
	{
		return SETTINGS_FILE;
	}

	/** Forgets the current session; the next {@link #getInstance} makes a new one. */
	public static void clearSession()
	{
		instance = null;
	}

	/** The project entries open in the session. */
	public ProjectEntries getEntries()
	{
		return entries;
	}

	public SettingsRegistry getRegistry()
	{
		return registry;
	}

	/** Whether another program holds the session's lock. */
	public boolean isLocked()
	{
		// Only the unshared lock in the output folder is checked.
		return isLocked(lockPath(false));
	}

	/** The current session. */
	public static Session2 getDefault()
	{
		return getInstance();
	}

	/** The type the session's entries are written with: the application's name. */
	public String getTypeName()
	{
		return getAppName();
	}

	/** The access policy of the session: the policy file the administrator may put in place. */
	public Path getAccessInfo()
	{
		return policyPath();
	}

	/** Whether the session's settings ask for the licence dialog at start ({@code licenseDialog=true}). */
	public boolean isLicenseDialogRequested()
	{
		// Only "true", in any case, turns this on; a missing key reads as false.
		return Boolean.parseBoolean(settings.getProperty("licenseDialog"));
	}

	/** The session's settings. */
	public Session2 getSettings()
	{
		return this;
	}

	/** Whether the settings let a licence be used ({@code licenseEnabled}, on unless set to false). */
	public boolean isLicenseEnabled()
	{
		// Only the exact text "false" turns this off; "FALSE", "no" or a missing key leave it on.
		return !"false".equals(settings.getProperty("licenseEnabled"));
	}

	/** The folder the licence files are kept in. */
	public Path getLicenseFolder()
	{
		return dataDirectory().resolve("licence");
	}

	/** The name of the licence files of the program (without extension). */
	public String getLicenseFileName()
	{
		return normalizeName(getAppName());
	}

	/** The folder the program is installed in. */
	public String getInstallPath()
	{
		return installDirectory();
	}

	/** The session's licence; a licence without key (to activate online) when none was read yet. */
	public AppConfig2 getLicenseConfig()
	{
		if (licence == null)
		{
			// The licence is made once, when first asked for, and then kept.
			licence = new AppConfig2(this, Products.MYSURVEYAPPLICATION);
		}
		return licence;
	}

	/** The product id the session's licences are asked for: the application's name. */
	public String getProductId()
	{
		return getAppName();
	}

	/** A setting of the session; null when not set. */
	public String getSetting(String key)
	{
		return settings.getProperty(key);
	}

	/** The catalog of the projects the session's profile knows. */
	public void setProfiles(Catalog profiles)
	{
		this.profiles = profiles;
	}

	/** Where the files of the view are looked for first: the view's own folder. */
	public Path getPrimaryPath(Camera camera)
	{
		return camera.getDirectory();
	}

	/** Where they are looked for when that folder is missing: the view's folder in the output folder, or in the data folder when shared. */
	public Path getFallbackPath(Camera camera, boolean shared)
	{
		Path folder = shared ? dataDirectory() : outputDirectory();
		return folder.resolve(normalizeName(camera.getFolderName()));
	}

	/** What the version's tool tip tells of the session: profile, workspace and platform. */
	public String getDetails()
	{
		return profileName() + " / " + workspaceName() + " / " + platformName();
	}

	/** The name a new project gets when the user gives none: the workspace's. */
	public String getDefaultProjectName()
	{
		return settings.getProperty("projectName", workspaceName());
	}

	public void setProjectName(String name)
	{
		settings.setProperty("projectName", name);
	}

	/** Whether the settings forbid changing the project's name ({@code nameLocked=true}). */
	public boolean isNameLocked()
	{
		return Boolean.parseBoolean(settings.getProperty("nameLocked"));
	}

	/** Whether the project dialog shows only the chosen way of placing the project ({@code simpleMode=true}). */
	public boolean isSimpleMode()
	{
		return Boolean.parseBoolean(settings.getProperty("simpleMode"));
	}

	/** Whether to ask before using a folder that already holds files (unless {@code confirmNonEmpty=false}). */
	public boolean shouldConfirmNonEmpty()
	{
		return !"false".equals(settings.getProperty("confirmNonEmpty"));
	}

	/** The path the project's files last went to; {@link ProjectSetting#PROJECT_PATH} (its own folder) until one is chosen. */
	public String getDefaultPath()
	{
		return settings.getProperty("lastPath", ProjectSetting.PROJECT_PATH.value());
	}

	public void setLastPath(String path)
	{
		settings.setProperty("lastPath", path);
	}

	/** Whether the project's files go to its own folder (the last path chosen is the project's folder). */
	public boolean usesProjectFolder(ProjectFile project)
	{
		// The project itself is only checked for null; the answer depends solely on the saved
		// path.
		return project != null && ProjectSetting.PROJECT_PATH.value().equals(getDefaultPath());
	}

	/**
	 * The path, with {@link ProjectSetting#PROJECT_PATH} standing for the project's folder (see
	 * {@link #projectPath}); without a project it stands for the data folder.
	 */
	public Path resolvePath(ProjectFile project, boolean shared, String path)
	{
		Path folder = project == null ? dataDirectory() : projectPath(project, shared);
		// Every occurrence of the marker in the path is replaced, not just a leading one.
		return Paths.get(path.replace(ProjectSetting.PROJECT_PATH.value(), folder.toString()));
	}

	/** The adaptations made for this installation, as the settings name them ({@code adaptations}); empty when none. */
	public String getAdaptations()
	{
		return settings.getProperty("adaptations", "");
	}

	/** The folder the profile's own files are saved in: under the data folder, named after the profile. */
	public Path getSaveDir()
	{
		return dataDirectory().resolve(profileName());
	}

	/** The profile of the session: the catalog of its projects ({@link #setProfiles}), when it is a profile store. */
	public ProfileStore getProfile()
	{
		// A catalog of any other type gives null.
		return profiles instanceof ProfileStore store ? store : null;
	}

	/**
	 * The id is random for each session object, so a new session made after clearSession gets a
	 * new id.
	 */
	private final String sessionId = UUID.randomUUID().toString();

	/** The id of this run of the session: it names the session's log files and marks their lines. */
	public String getSessionId()
	{
		return sessionId;
	}

	// --- the settings dialog's folders and options (each kept under its key; a folder the
	// administrator fixed is marked "<key>.locked" = true and stays as it is)

	private boolean isLockedKey(String key)
	{
		// A missing "<key>.locked" reads as false, so a folder is editable unless the
		// administrator marked it.
		return Boolean.parseBoolean(settings.getProperty(key + ".locked"));
	}

	/** The folder the mods are kept in (by default "mods" in the data folder). */
	public Path getModsPath()
	{
		String path = settings.getProperty("modsPath");
		// A folder set in the settings always wins over the default under the data folder.
		return path != null ? Paths.get(path) : dataDirectory().resolve("mods");
	}

	public void setModsPath(String path)
	{
		settings.setProperty("modsPath", path);
	}

	public boolean isModsPathLocked()
	{
		return isLockedKey("modsPath");
	}

	/** The project's folder among the mods (made when {@code create}). */
	public Path getModsFolder(Camera project, boolean create)
	{
		Path folder = getModsPath().resolve(project.getFolderName());
		if (create)
		{
			try
			{
				Files.createDirectories(folder);
			}
			catch (IOException e)
			{
				// The folder is returned even when it could not be made.
				Log.log.error(Log.stackTrace(e));
			}
		}
		return folder;
	}

	/** The folder the projects' assets are kept in (by default the project's own folder). */
	public Path getAssetDir(Camera project)
	{
		String path = settings.getProperty("assetDir");
		return path != null ? Paths.get(path) : project.getDirectory();
	}

	public void setAssetDir(String path)
	{
		settings.setProperty("assetDir", path);
	}

	public boolean isAssetDirLocked()
	{
		return isLockedKey("assetDir");
	}

	/** The name of the project's own folder (by default the project's folder name). */
	public String getCustomFolder(Camera project)
	{
		return settings.getProperty("customFolder", project.getFolderName());
	}

	public void setCustomFolder(String folder)
	{
		settings.setProperty("customFolder", folder);
	}

	public boolean isCustomFolderEnabled()
	{
		return Boolean.parseBoolean(settings.getProperty("customFolder.enabled"));
	}

	public void setCustomFolderEnabled(String enabled)
	{
		settings.setProperty("customFolder.enabled", enabled);
	}

	/** The folder shared with others (by default "shared" in the data folder). */
	public Path getSharingPath()
	{
		String path = settings.getProperty("sharingPath");
		return path != null ? Paths.get(path) : dataDirectory().resolve("shared");
	}

	public void setSharingPath(String path)
	{
		settings.setProperty("sharingPath", path);
	}

	public boolean isSharingPathLocked()
	{
		return isLockedKey("sharingPath");
	}

	/** Whether the projects are shared. */
	public boolean getSharingFlag()
	{
		return Boolean.parseBoolean(settings.getProperty("sharing"));
	}

	public void setSharingFlag(String flag)
	{
		settings.setProperty("sharing", flag);
	}

	/** The text shared projects carry (empty: none chosen). */
	public String getSharingText()
	{
		return settings.getProperty("sharingText", "");
	}

	public void setSharingText(String text)
	{
		settings.setProperty("sharingText", text);
	}

	public boolean isSharingTextLocked()
	{
		return isLockedKey("sharingText");
	}

	/** The name of the session's root folder (the data folder). */
	public String getRootName()
	{
		Path name = dataDirectory().getFileName();
		// A root path such as "/" has no file name, so the whole path is given instead.
		return name != null ? name.toString() : dataDirectory().toString();
	}

	/** The folder the path chooser starts in: the program's installation folder. */
	public String getChooserRoot()
	{
		return installDirectory();
	}

	/** Whether the tool tips are shown. */
	public boolean getTooltipOption()
	{
		return Boolean.parseBoolean(settings.getProperty("tooltips", "true"));
	}

	public void setTooltipOption(boolean shown)
	{
		settings.setProperty("tooltips", String.valueOf(shown));
	}

	/** Keeps the view mode for the next runs. */
	public static void storeMode(int mode)
	{
		// This is kept in memory only until save writes the settings file.
		getInstance().settings.setProperty("mode", String.valueOf(mode));
	}

	/** The folders the settings name take effect for the project: its mods, assets and shared folders. */
	public void applyTo(Camera project)
	{
		// create is false, so applying the settings never makes the mods folder.
		registerPath(getModsFolder(project, false), "mods");
		registerPath(getAssetDir(project), "assets");
		registerPath(getSharingPath(), "sharing");
	}

	// The folder files are imported from

	/** The name the import folder is kept under among the session's folders. */
	static final String IMPORT_PATH = "import";

	/**
	 * The folder the imported files' local copies are kept in (ImportModel); the import dialog leaves its
	 * files out of the list when the import folder holds it.
	 */
	public String getIgnorePath()
	{
		return dataDirectory().resolve("imported").toString();
	}

	/** The folder files are imported from: the one picked last (FolderChooser), else the working folder. */
	public Path getImportPath()
	{
		Path path = paths.get(IMPORT_PATH);
		return path != null ? path : getWorkingDirectory();
	}

	/**
	 * Selects the item in the program: it becomes the current context's selected item (AppContext3.select, the
	 * selection the item menus' select entry sets). Nothing is selected before the program has made its context.
	 */
	public void select(Selectable item)
	{
		AppContext3 context = AppContext3.getInstance();
		// getInstance gives null until the program has made its context, and then the call does
		// nothing.
		if (context != null) {
			context.select(item);
		}
	}

	/** The session's chooser of the import folder (the workspace's, as the import dialog's browse button takes it). */
	public FolderChooser getDialogs()
	{
		return App.getWorkspace().getFolderChooser();
	}

	// The row size the path picker lists its entries at

	/** The row size mode the picker was last left at (empty where none was kept). */
	public String getRowMode()
	{
		return settings.getProperty("rowMode", "");
	}

	public void setRowMode(String mode)
	{
		settings.setProperty("rowMode", mode);
	}

	// The shape menu's entries: showing a shape, running a task of the session

	/** Shows the shape: it becomes the program's selected item, and the views that show the selection are told. */
	public void show(AbstractShape shape)
	{
		AppContext3.getInstance().select(shape);
	}

	/** The session's worker: its tasks run one after another, away from the event thread. */
	private java.util.concurrent.ExecutorService worker;

	/**
	 * Runs the task on the session's worker; {@code done} (may be null) runs on the event thread after it.
	 * @return the task's future
	 */
	public synchronized java.util.concurrent.Future<?> submit(Runnable task, Runnable done)
	{
		// The method is synchronized, so concurrent first calls make only one worker.
		if (worker == null)
		{
			worker = java.util.concurrent.Executors.newSingleThreadExecutor(runnable -> {
				Thread thread = new Thread(runnable, "session-worker");
				// As a daemon, the worker does not keep the JVM alive; tasks still pending at exit
				// are dropped.
				thread.setDaemon(true);
				return thread;
			});
		}
		return worker.submit(() -> {
			// If the task throws, done is skipped and the exception is kept in the returned
			// future.
			task.run();
			if (done != null)
			{
				javax.swing.SwingUtilities.invokeLater(done);
			}
		});
	}
}
