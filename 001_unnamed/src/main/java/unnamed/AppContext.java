package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The environment the program runs in: its name and version, the folders it works in, the
 * user and machine it runs for, and its preferences (the language), which it saves in its
 * root folder.
 */
public class AppContext {

    /** Opens the markup tags the text helpers write around a text. */
    public static final String prefix = "<";

    private static AppContext instance;
    /** The environments made, in order. */
    private static final List<AppContext> made = new CopyOnWriteArrayList<>();
    /**
     * This starts as the JVM locale's language, such as "en", until load() reads the saved
     * preference.
     */
    private static String localeCode = Locale.getDefault().getLanguage();

    private final String appName;
    private final String version;
    private final Path rootDirectory;
    private final Path workingDir;
    private final ColorPrefs colorPrefs = new ColorPrefs();

    /** Makes the environment of the program; it becomes the current one. */
    public AppContext(String appName, String version, Path rootDirectory, Path workingDir) {
        this.appName = appName;
        this.version = version;
        this.rootDirectory = rootDirectory;
        this.workingDir = workingDir;
        // Each new environment replaces the current one, and made keeps all of them, as none is
        // ever removed.
        instance = this;
        made.add(this);
    }

    /** Hands each environment made to the action (the theme redraws their views). */
    public static void forEachComponent(Consumer<? super AppContext> action) {
        made.forEach(action);
    }

    /** Set up and shown once its view (the main frame) is there; made before. */
    public ComponentState getState() {
        // The frame is looked up anew on each call, so the state turns INITIALIZED as soon as the
        // application has a frame.
        return getView().getComponent() != null ? ComponentState.INITIALIZED : ComponentState.CREATED;
    }

    /** What shows the environment: the main frame of the running program. */
    public View getView() {
        return () -> {
            Application2 app = Application2.getInstance();
            return app == null ? null : app.getFrame();
        };
    }

    /** What shows an environment on screen. */
    public interface View {
        Component getComponent();
    }

    /** @return the current environment, null before the program has made one */
    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext current() {
        return instance;
    }

    /** @return the colours and shadow settings the user chose */
    public ColorPrefs getColorPrefs() {
        return colorPrefs;
    }

    public String getAppName() {
        return appName;
    }

    public String getName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public Path getRootDirectory() {
        return rootDirectory;
    }

    public Path getWorkingDir() {
        return workingDir;
    }

    /** The folder, under the working folder, that exports go to. */
    public String getFolderName() {
        return appName;
    }

    public Path getOutputDirectory() {
        // For working folder /w and name App, this is /w/App.
        return workingDir.resolve(getFolderName());
    }

    /** The user the program runs for. */
    public String getClientId() {
        return System.getProperty("user.name");
    }

    /** The name of this machine on the network, null when it has none. */
    public String getMachineName() {
        try {
            // A host name that can't be resolved gives null, and getInfo then shows the user
            // alone.
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static void setLocaleCode(String code) {
        localeCode = code;
    }

    /** The language code the user chose (the preference saved in the root folder). */
    public static String getLanguage() {
        return localeCode;
    }

    public static void setLanguage(String code) {
        localeCode = code;
    }

    private Path preferencesFile() {
        // For name App this is App.properties in the root folder, the same file getModes reads.
        return rootDirectory.resolve(appName + ".properties");
    }

    /** Writes the preferences into the root folder. */
    public void save() {
        Properties preferences = new Properties();
        // The file is rewritten with this one key, so other entries in it, such as mouse presets,
        // do not survive a save.
        preferences.setProperty("locale", localeCode);
        try (Writer writer = Files.newBufferedWriter(preferencesFile())) {
            preferences.store(writer, appName);
        } catch (IOException e) {
            // Write errors are logged, not thrown.
            Log.log.error(Log.describe(e));
        }
    }

    /** Reads the preferences saved in the root folder, if there are any. */
    public void load() {
        Path file = preferencesFile();
        if (!Files.exists(file)) {
            return;
        }
        Properties preferences = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            preferences.load(reader);
            // Without a saved locale, the current language stays.
            localeCode = preferences.getProperty("locale", localeCode);
        } catch (IOException e) {
            Log.log.error(Log.describe(e));
        }
    }

    /** The folder of the program's own configuration, under its root folder. */
    public Path getConfigDir() {
        return rootDirectory.resolve("config");
    }

    /** The folder the user's own files (settings) are kept in: the working folder. */
    public Path getUserDir() {
        return workingDir;
    }

    /** The session whose settings the program runs with. */
    public Session2 getConfig() {
        // An environment that is itself a session is its own configuration.
        return this instanceof Session2 ? (Session2) this : Session2.getInstance();
    }

    /** Who and where the program runs for: the user, and this machine's name when it has one. */
    public String getInfo() {
        String machine = getMachineName();
        // For user u on machine pc, this gives "u@pc".
        return machine != null ? getClientId() + "@" + machine : getClientId();
    }

    /**
     * The configuration file of the project: in the project's own folder, or, when shared, in the
     * program's configuration folder under the project's name.
     */
    public Path resolveConfigPath(ActivationConfig config, boolean shared) {
        // A shared project "P" gives config/P/ plus the file name under the root folder.
        Path folder = shared ? getConfigDir().resolve(config.getName()) : config.getTarget();
        return folder.resolve(ActivationConfig.FILE_NAME);
    }

    /** Where the user is and looks, as tracked live. */
    private final TrackedPose trackedPose = new TrackedPose();

    public TrackedPose getTrackedPose() {
        return trackedPose;
    }

    /** Lays out and draws again every view of the program. */
    public void refreshViews() {
        Application2.forEachInstance(app -> app.forEachViewport(AudioSource::refresh, true));
    }

    /**
     * The external stitching tool the program runs: {@code stitcher} in the
     * {@code tools} folder under its root folder.
     */
    public String getToolPath() {
        return rootDirectory.resolve("tools").resolve("stitcher").toString();
    }

    /** The program's name where no environment is made: its build's title. */
    public static String defaultName() {
        return BuildInfo.getTitle();
    }

    /**
     * The presets of the mouse settings saved in the preferences of the root folder, in the order
     * of their names: each line {@code mouse.mode.<name>.<SETTING>=<value>} gives one setting of
     * the preset {@code <name>}.
     */
    public List<MouseMode> getModes() {
        // A TreeMap keeps the presets ordered by name.
        Map<String, MouseMode> modes = new TreeMap<>();
        Path file = preferencesFile();
        if (!Files.exists(file)) {
            return new ArrayList<>();
        }
        Properties preferences = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            preferences.load(reader);
        } catch (IOException e) {
            Log.log.error(Log.describe(e));
        }
        // This local prefix hides the static markup prefix.
        String prefix = "mouse.mode.";
        for (String key : preferences.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            // The name must be non-empty: "mouse.mode.SPEED" and "mouse.mode..SPEED" are skipped,
            // while "mouse.mode.a.b.SPEED" gives preset "a.b".
            if (!key.startsWith(prefix) || dot <= prefix.length()) {
                continue;
            }
            String name = key.substring(prefix.length(), dot);
            try {
                // The setting's name must match a constant exactly, case included. Unknown names
                // are logged and skipped.
                SettingKey2 setting = SettingKey2.valueOf(key.substring(dot + 1));
                modes.computeIfAbsent(name, MouseMode::new).put(setting, preferences.getProperty(key));
            } catch (IllegalArgumentException e) {
                Log.warn("Unknown mouse setting {}", key);
            }
        }
        return new ArrayList<>(modes.values());
    }

    /** The folder where the files of a camera go: the camera's own, else (no camera) the export folder. */
    public Path getDirectory(Camera camera) {
        // A null camera, or one without a folder, falls back to the export folder.
        if (camera != null && camera.getDirectory() != null) {
            return camera.getDirectory();
        }
        return getOutputDirectory();
    }

    /** The folder of the view's files: the camera's own folder. */
    public Path getPath(Camera camera) {
        // The camera must not be null here.
        return camera.getDirectory();
    }

	/** The patch settings kept for the demo mode (the program's patch store). */
	public model.PatchSettings getSettings(model.DemoMode mode) {
		return core.AppSettings.getInstance().getSettings(mode);
	}

    /** The sequence panels start with: one shared, empty sequence, made when first asked for. */
    private static Callback defaultCallback;

    /**
     * The method is synchronized so that concurrent first calls share one sequence, stamped with
     * the time of the first call.
     */
    public static synchronized Callback getDefaultCallback() {
        if (defaultCallback == null) {
            defaultCallback = new Callback(null, "", "", System.currentTimeMillis(), null);
        }
        return defaultCallback;
    }

    // --- The program's stored settings

    /** The program's settings (those of its context), null while no context is made. */
    private static PropertyMap storedSettings() {
        AppContext2 context = AppContext2.getInstance();
        return context == null ? null : context.getSettings();
    }

    /** The value stored in the program's settings under the key; null when none is. */
    public validation.Setting a(Object key) {
        PropertyMap settings = storedSettings();
        // The key is looked up as text, so a null key looks up "null".
        Object value = settings == null ? null : settings.get(String.valueOf(key));
        return value == null ? null : new validation.Setting(value);
    }

    /** The texts stored under the key, a list given as one text with the path separator between items. */
    public List<String> getList(String key) {
        List<String> list = new ArrayList<>();
        PropertyMap settings = storedSettings();
        Object value = settings == null ? null : settings.get(key);
        // Items of an iterable value are taken as they are, neither trimmed nor filtered.
        if (value instanceof Iterable<?> items) {
            items.forEach(item -> list.add(String.valueOf(item)));
        } else if (value != null) {
            // Split takes a regex, and ":" and ";" have no special meaning in one. On Windows "a;
            // b;;c" gives a, b, c.
            for (String item : value.toString().split(java.io.File.pathSeparator)) {
                if (!item.isBlank()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    /**
     * The folder the files of the shared folder {@code path} are copied to: the folder of that name under the
     * output folder; with {@code create} it is made when missing.
     */
    public String getTargetDirectory(String path, boolean create) {
        // Only the last name of the path is used: "/share/photos" gives photos in the output
        // folder.
        Path target = getOutputDirectory().resolve(Path.of(path).getFileName().toString());
        if (create) {
            try {
                // A failure is logged and the path still returned.
                Files.createDirectories(target);
            } catch (IOException e) {
                Log.log.error(Log.describe(e));
            }
        }
        return target.toString();
    }

    /** The file of the activation's entry: its configuration file in its own folder. */
    public Path getEntryFile(ActivationConfig config) {
        return resolveConfigPath(config, false);
    }

    /** The prefix an activation's entry names are shown with: its label and a colon. */
    public String getEntryPrefix(ActivationConfig config) {
        return config != null ? config.getLabel() + ": " : "";
    }

    /** The user the program runs for (the system's user name). */
    public String getCurrentUser() {
        return System.getProperty("user.name", "");
    }

    /** Whether the environment calls for a warning: the root folder cannot be written. */
    public boolean hasWarning() {
        // Without a root folder there is no warning.
        return rootDirectory != null && !Files.isWritable(rootDirectory);
    }

    // ---- Launcher and LicenseActivationDialog of the second part ----

    /** The licence contexts the program was given, the last one in force. */
    private final List<AppContext4> licenseContexts = new CopyOnWriteArrayList<>();

    /** The name of the program's context class (logged at start). */
    public String getClassName() {
        return getClass().getName();
    }

    /** The program's version in the form (null: as it is). */
    public String getVersion(VersionFormat format) {
        return format == null ? getVersion() : format.format(getVersion());
    }

    /** The program's data folder (its user folder), or the folder of that name in it; made when {@code create}. */
    public Path getDataPath(String name, boolean create) {
        // A null name gives the user folder itself.
        Path path = name == null ? getUserDir() : getUserDir().resolve(name);
        if (create) {
            try {
                Files.createDirectories(path);
            } catch (IOException e) {
                Log.log.error(Log.describe(e));
            }
        }
        return path;
    }

    /** Gives the program a licence context; the last one given is the one in force. */
    public void addLicenseContext(AppContext4 context) {
        licenseContexts.add(context);
    }

    /** The licence context in force: the one given last (null before one is given). */
    public AppContext4 getLicenseManager() {
        // The list never shrinks, so once given, a context is always in force until a later one is
        // given.
        return licenseContexts.isEmpty() ? null : licenseContexts.get(licenseContexts.size() - 1);
    }

    /** What the licence registration names this computer by: the product id of its session (the licence dialog's {@code getProductId}). */
    /**
     * Gives every view of the program the camera settings (field of view, distances,
     * eye and walk heights, as {@link Capturable#getViewSettings()} holds them), then draws them again.
     */
    public void setViewSettings(PropertyMap settings) {
        // Null settings change nothing and redraw nothing.
        if (settings == null) {
            return;
        }
        Application2.forEachInstance(app -> app.forEachViewport(view -> {
            // Views without a canvas are passed over.
            if (view.getCanvas() != null) {
                view.getCanvas().applyViewSettings(settings);
            }
        }, true));
        // All views are redrawn once, after every one has taken the settings.
        refreshViews();
    }

    /**
     * This is the session's product id, or null when no session is at hand.
     */
    public String getMachineLink() {
        Session2 session = getConfig();
        return session == null ? null : session.getProductId();
    }
}
