/*
 * Finds plugin classes in jar files and directories, creates each through its own URLClassLoader,
 * and keeps the resulting CadPlugin objects in a map keyed by their id. A jar goes through a fixed
 * pipeline: its manifest names the plugin class, the class is loaded and instantiated, the
 * instance is checked, matching resources are copied into a plugin data directory, and only then
 * is the plugin stored and told to register against the owning EventBus. The constructor runs this
 * pipeline for every given file or directory and can watch directories so that files created later
 * are installed by a scheduled poll. Callers can also ask whether a named plugin is available,
 * which may load it from the loader's own class path. Once plugins are registered, each is asked
 * to add MenuEntry items for a given context.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader {
    /**
     * Built in the static initializer after STRINGS is filled, with no event bus and no plugin
     * sources, so it starts with an empty map.
     */
    public static final PluginLoader instance;
    @Nullable
    private EventBus owner;

    /**
     * Keyed by CadPlugin.getId; registerPlugin's put replaces any plugin already stored under the
     * same id.
     */
    private final Map<String, CadPlugin> plugins;
    /**
     * Set once in the constructor with one slot per watched directory, and read by
     * processWatchEvents on each poll.
     */
    private final WatchKey[] watchKeys;
    /**
     * Text constants looked up by index everywhere in this class; filled once by the static
     * initializer.
     */
    private static final String[] STRINGS;

    static {
        // Holds 57 entries; count advances once per decoded chunk and carries on from the first
        // block into the second.
        String[] strings = new String[57];
        int count = 0;
        // Two encoded blocks, each a run of length-prefixed chunks
        String block = "";
        int blockLength = block.length();
        // The first chunk's length is fixed here; each later length is read from the single
        // character just before that chunk. For example, with length 3 and a 2 stored at index 3,
        // the chunks are [0,3) and [4,6).
        int chunkLength = '!';
        int position = -1;
        while(true) {
            // Starting at -1 and incrementing here steps past the length character, so each
            // substring begins right after it.
            position++;
            // Chunks in the first block are decoded with key 76.
            strings[count++] = decode(block.substring(position, position + chunkLength), 76);
            position += chunkLength;
            if(position >= blockLength) {
                break;
            }
            // position now points at the length character of the next chunk; the next pass skips
            // it.
            chunkLength = block.charAt(position);
        }
        block = "";
        blockLength = block.length();
        chunkLength = '%';
        position = -1;
        while(true) {
            position++;
            // Chunks in the second block use key 83, and their results go into the slots after the
            // first block's results.
            strings[count++] = decode(block.substring(position, position + chunkLength), 83);
            position += chunkLength;
            if(position >= blockLength) {
                break;
            }
            chunkLength = block.charAt(position);
        }
        // Assigned before instance is created, so any lookup made during construction sees the
        // filled array.
        STRINGS = strings;
        instance = new PluginLoader(null, new File[0], new File[0]);
    }

    /**
     * Applies XOR to every character with the key combined with a mask that cycles every 7
     * positions; since XOR undoes itself, the same key reverses it. The result is interned, so
     * equal constants share one String object.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 12;
                    break;
            }
            // Example: index 8 gives 8 % 7 = 1, so mask 52; with key 76 the character is XORed
            // with 76 ^ 52 = 120.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Returns a filter that compares FilenameUtils.getExtension (the text after the last dot) with
     * constant extensions: two accepted extensions in debug mode and one otherwise. The comparison
     * is case-sensitive.
     */
    private FilenameFilter createJarFilter() {
        return Settings.DebugMode.isEnabled() ?
                (dir, name) -> {
                    if(STRINGS[29].equals(FilenameUtils.getExtension(name))) {
                        return true;
                    }
                    if(STRINGS[36].equals(FilenameUtils.getExtension(name))) {
                        return true;
                    }
                    return false;
                }
                :
                (dir, name) -> STRINGS[48].equals(FilenameUtils.getExtension(name));
    }

    private PluginLoader() {
        // Always throws, so instances can only be built through the public constructor.
        throw new IllegalAccessError(STRINGS[7]);
    }

    public PluginLoader(@Nullable EventBus eventBus, File[] plugins, File[] watchedPluginDirs) {
        // Must exist before loadPlugins runs, because registerPlugin writes into it.
        this.plugins = new HashMap<>();

        // Install all plugins from the given directories
        // If any given file is a single plugin, install from that directly
        this.owner = eventBus;
        // owner is set just above, so every plugin installed in this loop receives it through
        // register.
        for(File plugin: plugins) {
            Log2.logger.debug(STRINGS[32] + plugin);

            loadPlugins(plugin);
        }

        // One slot per watched directory, filled in the same order as watchedPluginDirs.
        WatchKey[] keys = new WatchKey[watchedPluginDirs.length];
        try {

            // A WatchService is opened only when there is something to watch.
            if(watchedPluginDirs.length > 0) {
                /// watch given plugin directories for changes
                /// new plugins installed while viewer is active will be installed automatically
                WatchService watchService = FileSystems.getDefault().newWatchService();
                for(int i = 0; i < watchedPluginDirs.length; i++) {
                    File plugin = watchedPluginDirs[i];
                    Log2.logger.debug(STRINGS[1] + plugin);
                    // Jars already in the directory are installed before watching starts, because
                    // the watch reports only files created or changed afterwards.
                    loadPlugins(plugin);


                    // Watch for new plugins - files will be installed on discovery
                    Path pluginDir = plugin.toPath();
                    // Only creation and modification events are requested for the directory.
                    keys[i] = pluginDir.register(watchService,
                            StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_MODIFY);

                    // Called inside the loop, so processWatchEvents is handed to Scheduler with
                    // 500L once for each watched directory.
                    Scheduler.schedule(this::processWatchEvents, 500L);
                }
            }

        } catch(NoSuchFileException e) {
            // A missing directory ends the loop here; slots filled before it stay in keys.
            Log2.logger.warn(STRINGS[33]);
        } catch(Exception e) {
            Log2.logger.error(Log2.describe(e));
            // Any other failure leaves no keys at all, so nothing will be polled.
            keys = new WatchKey[0];
        }
        // A final field must be assigned exactly once, so the array is chosen in the try and catch
        // blocks and stored here.
        this.watchKeys = keys;

        if(DevEnvironment.isActive()) {
            String[] sources = new String[]{
            };
            for(String pluginSrc: sources) {
                // Each development entry has the form base path, separator STRINGS[14], start
                // class, and an optional third class-path piece. The base path is prefixed with
                // STRINGS[23].
                String[] pieces = pluginSrc.split(STRINGS[14]);
                String basePath = pieces[0];
                String startingClass = pieces[1];
                Path path = Paths.get(STRINGS[23] + basePath);
                String addToCP = null;
                // The extra class path is used only when there are exactly three pieces; otherwise
                // null means there is no extra class path.
                if(pieces.length == 3) {
                    addToCP = pieces[2];
                }
                loadPluginFromDirectory(path, startingClass, addToCP);
            }
        }
    }

    /**
     * pollEvents returns the events pending on each key without blocking. A created file is
     * installed from its full path, which is the event context (relative to the watched directory)
     * resolved against watchable().
     */
    private void processWatchEvents() {
        if(watchKeys == null) {
            return;
        }
        for(WatchKey watchKey: watchKeys) {
            for(WatchEvent<?> watchEvent: watchKey.pollEvents()) {
                // Newly created files are installed as plugins
                Path path = ((Path)watchKey.watchable()).resolve((Path)watchEvent.context());
                // Modification events match neither branch and are ignored.
                if(watchEvent.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    installPlugin(path.toAbsolutePath().toFile());
                } else if(watchEvent.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                    String pluginId = getPluginIdFromFile(path.toAbsolutePath().toFile());
                    onPluginEvent(pluginId);
                }
            }
        }
    }

    /**
     * Returns true at once for an id already in the map. Otherwise loads the translated name
     * through this class's own loader, instantiates and registers it, and returns true only if the
     * registered id equals the requested name and isAvailable is true. Each reflective failure is
     * logged at debug level and gives false.
     */
    public boolean isPluginAvailable(String plugin) {
        if(hasPlugin(plugin)) {
            return true;
        }
        ClassLoader classLoader = getClass().getClassLoader();
        try {
            Class<?> clazz = classLoader.loadClass(NameResolver.translateName(plugin));
            if(clazz != null) {
                CadPlugin result = instantiatePlugin(clazz, classLoader);
                // registerPlugin returns null for a null instance, so a failed instantiation fails
                // this test. A plugin that registers but reports unavailable stays in the map.
                if(plugin.equals(registerPlugin(result, classLoader))) {
                    if(result.isAvailable()) {
                        return true;
                    }
                }
            }
            // If loading and installing wasn't successful
            // the plugin is not available this session.
        } catch(ClassNotFoundException e) {
            Log2.logger.debug(STRINGS[24] + plugin);
        } catch(InstantiationException e) {
            Log2.logger.debug(STRINGS[25] + plugin);
        } catch(IllegalAccessException e) {
            Log2.logger.debug(STRINGS[34] + plugin);
        } catch(SecurityException e) {
            Log2.logger.debug(STRINGS[44] + plugin);
        } catch(IllegalArgumentException | InvocationTargetException e) {
            Log2.logger.debug(STRINGS[30] + plugin);
        }
        return false;
    }


    /**
     * Reads the plugin class name from the manifest attribute STRINGS[56] and returns an
     * unregistered instance; callers register it. A jar without that attribute returns null
     * without logging. Every caught failure logs, then falls through to the final log and returns
     * null.
     */
    private CadPlugin loadPluginFromJar(File jarName) {
        // JarFile.getManifest returns null for a jar without a manifest; the resulting
        // NullPointerException is caught by the general Exception handler.
        try(JarFile jarFile = new JarFile(jarName)) {
            String pluginName = jarFile.getManifest().getMainAttributes().getValue(STRINGS[56]);
            if(pluginName != null) {
                URL[] urls = {new URL(STRINGS[37] + jarName.getAbsolutePath() + STRINGS[53])};
                // Each jar gets a new URLClassLoader whose parent is the thread's context loader.
                // With parent-first delegation, host classes stay shared and the plugin's own
                // classes come from the jar.
                ClassLoader classLoader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
                    if(pluginName != null) {
                        Class<?> pluginClass = classLoader.loadClass(NameResolver.translateName(pluginName));
                        Log2.logger.debug(STRINGS[22] + describeClass(pluginClass));

                        CadPlugin instance = instantiatePlugin(pluginClass, classLoader);
                        return instance;
                   } else {
                        Log2.logger.error(String.format(STRINGS[28]));
                   }
            } else {
                return null;
            }
        } catch(ClassNotFoundException e) {
            Log2.logger.error(String.format(STRINGS[2]));
        } catch(IOException e) {
            Log2.logger.error(String.format(STRINGS[6]));
        } catch(InstantiationException e) {
            Log2.logger.error(String.format(STRINGS[26]));
            Log2.logger.error(Log2.describe(e));
        } catch(IllegalAccessException e) {
            Log2.logger.error(String.format(STRINGS[15]));
            Log2.logger.error(Log2.describe(e));
        } catch(Exception e) {
            Log2.logger.error(String.format(STRINGS[3]));
            Log2.logger.error(Log2.describe(e));
        }
        Log2.logger.error(String.format(STRINGS[16]));
        return null;
    }

    /**
     * Builds a class path from STRINGS[51] under dir plus the URLs from collectClassPathUrls, then
     * loads, instantiates and registers the named class. Unlike the jar path, registration happens
     * here. Failures are printed to standard error and give null.
     */
    private CadPlugin loadPluginFromDirectory(Path dir, String pluginClassName, String classPathStr) {
        try {
            CadPlugin result = null;

            List<URL> classPathUrls = new ArrayList<>();
            // The directory-relative entry always comes first, so it is searched before any
            // collected jars.
            classPathUrls.add(dir.resolve(STRINGS[51]).toUri().toURL());
            if(classPathStr != null) {
                for(String classPath: classPathStr.split("")) {
                    classPathUrls.addAll(collectClassPathUrls(dir.resolve(classPath).toFile(), dir.resolve(STRINGS[42]).toFile()));
                }
            }
            // URLClassLoader.newInstance needs an array, so the list is copied in order.
            URL[] urls = new URL[classPathUrls.size()];
            for(int i = 0; i < classPathUrls.size(); i++) {
                urls[i] = classPathUrls.get(i);
            }
            ClassLoader classLoader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
            Class<?> loadedClass = classLoader.loadClass(NameResolver.translateName(pluginClassName));
            result = instantiatePlugin(loadedClass, classLoader);
            registerPlugin(result, classLoader);
            return result;
        } catch(MalformedURLException e) {
            e.printStackTrace(System.err);
        } catch(ClassNotFoundException e) {
            e.printStackTrace(System.err);
        } catch(InstantiationException e) {
            e.printStackTrace(System.err);
        } catch(IllegalAccessException e) {
            e.printStackTrace(System.err);
        } catch(IOException e) {
            e.printStackTrace(System.err);
        } catch(SecurityException e) {
            e.printStackTrace(System.err);
        } catch(IllegalArgumentException e) {
            e.printStackTrace(System.err);
        } catch(InvocationTargetException e) {
            e.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * Returns an empty list when pluginDir is not a directory. Otherwise it makes two passes over
     * the names, matched on their lowercased form: files with the STRINGS[10] ending are copied
     * into the plugin directory, and files with the STRINGS[8] ending are returned as URLs where
     * they are.
     */
    public Collection<? extends URL> collectClassPathUrls(File pluginDir, File tmpDir) throws IOException {
        List<URL> urls = new ArrayList<>();
        if(pluginDir.isDirectory()) {
            // Copy matching files into the plugin directory unless already present
            String[] jars = pluginDir.list((dir, name) -> name.toLowerCase().endsWith(STRINGS[10]));
            Path tmpPath = getPluginDirectory();
            if(!tmpPath.toFile().exists()) {
                // mkdirs also creates missing parent directories of the plugin directory.
                tmpPath.toFile().mkdirs();
            }
            Path deployPath = pluginDir.toPath();
            for(String jar: jars) {
                File cfg = deployPath.resolve(jar).toFile();
                File tmp = tmpPath.resolve(jar).toFile();
                // A copy already present is kept, so a changed source file is not copied again.
                if(!tmp.exists()) {
                    FileUtils.copyFile(cfg, tmp);
                }
            }

            // Matching files stay in place and are added to the class path
            String[] jars_ = pluginDir.list((dir, name) -> name.toLowerCase().endsWith(STRINGS[8]));
            tmpDir.toPath();
            for(String s: jars_) {
                urls.add(deployPath.resolve(s).toUri().toURL());
            }
        }
        return urls;
    }

    /**
     * Creates the plugin with the thread's context class loader set to the plugin's loader, then
     * restores the previous loader on both the normal and the throwing path. It returns null when
     * the object is not a CadPlugin. In both failure cases it logs the class's methods, interfaces
     * and superclasses at debug level.
     */
    private CadPlugin instantiatePlugin(Class<?> clazz, ClassLoader classLoader)
            throws InstantiationException, IllegalAccessException,
            SecurityException, IllegalArgumentException, InvocationTargetException {
        CadPlugin result = null;
        ClassLoader currentClassLoaderContext = Thread.currentThread().getContextClassLoader();
        try {
            // Only in development mode, running collectClassPathUrls on each dependency directory
            // copies its matching files into the plugin directory; read failures are logged and
            // skipped.
            if(DevEnvironment.isActive() && clazz.isAnnotationPresent(PluginConfig.class)) {
                PluginConfig config = clazz.getAnnotation(PluginConfig.class);
                File dependencies = getPluginDirectory().toFile();
                for(String dirString: config.dependencyDirs()) {
                    File dir = Paths.get(STRINGS[17] + dirString).toFile();
                    try {
                        collectClassPathUrls(dir, dependencies);
                    } catch(IOException e) {
                        Log2.logger.debug(String.format(STRINGS[27], dir, dependencies));
                    }
                }
            }
            Class<CadPlugin> expectedClazz = CadPlugin.class;
            if(!expectedClazz.isAssignableFrom(clazz)) {
                // A class that does not match is only logged; instantiation still goes ahead and
                // the isInstance check below decides.
                Log2.logger.error(String.format(STRINGS[45], describeClass(clazz)));
            }

            // Set only for the constructor call, so code the plugin runs while being built sees
            // its own loader.
            Thread.currentThread().setContextClassLoader(classLoader);

            // Class.newInstance calls the no-argument constructor and can pass on checked
            // exceptions that constructor throws.
            Object instance = clazz.newInstance();
            if(!expectedClazz.isInstance(instance)) {
                Log2.logger.warn(String.format(STRINGS[11], describeClass(clazz)));
            } else {
                result = expectedClazz.cast(instance);
            }

        } catch(Throwable e) {
            Thread.currentThread().setContextClassLoader(currentClassLoaderContext);
            // For debugging: list the class's methods, interfaces and superclasses
            if(result == null) {
                Log2.logger.debug(STRINGS[39]);
                Method[] methodList = clazz.getDeclaredMethods();
                for(Method m: methodList) {
                    Log2.logger.debug(STRINGS[20] + describeMethod(m));
                }
                Log2.logger.debug(STRINGS[55]);
                for(Class<?> iface: clazz.getInterfaces()) {
                    Log2.logger.debug(STRINGS[47] + describeClass(iface));

                }
                // Walks up the superclass chain, logging each step. For C extends B it logs B,
                // then Object, and stops when it reaches Object.
                do {
                    if((clazz == null) || clazz.equals(Object.class)) {
                        break;
                    }

                    clazz = clazz.getSuperclass();
                    Log2.logger.debug(STRINGS[5] + describeClass(clazz));
                } while(true);
            } else {
                Log2.logger.debug(STRINGS[19]);
            }
            // A precise rethrow of the caught Throwable, allowed because the try can only throw
            // the checked exceptions this method declares.
            throw e;
        }

        Thread.currentThread().setContextClassLoader(currentClassLoaderContext);
        if(result == null) {
            Log2.logger.debug(STRINGS[38]);
            Method[] methodList = clazz.getDeclaredMethods();
            for(Method m: methodList) {
                Log2.logger.debug(STRINGS[47] + describeMethod(m));
            }
            Log2.logger.debug(STRINGS[54]);
            for(Class<?> iface: clazz.getInterfaces()) {
                Log2.logger.debug(STRINGS[47] + describeClass(iface));
            }
            do {
                if((clazz == null) || clazz.equals(Object.class)) {
                    break;
                }

                clazz = clazz.getSuperclass();
                Log2.logger.debug(STRINGS[52] + describeClass(clazz));
            } while(true);
        } else {
            Log2.logger.debug(STRINGS[46]);
        }
        return result;
    }

    private static String describeMethod(Method m) {
        Object[] args = {m.toGenericString()};
        // MessageFormat puts the generic signature into placeholder {0} of STRINGS[12].
        return MessageFormat.format(STRINGS[12], args);
    }

    private static String describeClass(Class<?> clazz) {
        Object[] args = {clazz.getSimpleName(), clazz.getCanonicalName(), clazz};
        // Pattern STRINGS[13] can use {0} for the simple name, {1} for the canonical name and {2}
        // for the Class itself.
        return MessageFormat.format(STRINGS[13], args);
    }

    private String getPluginIdFromFile(File file) {
        // Loads and instantiates the jar's plugin only to read its id; the instance is not
        // registered. A failed load gives null.
        CadPlugin plugin = loadPluginFromJar(file);
        String pluginId = null;
        if(plugin != null) {
            pluginId = plugin.getId();
        }
        return pluginId;
    }

    /**
     * Development mode uses the fixed path STRINGS[35]; otherwise STRINGS[31] is resolved under
     * the application data directory. The directory is not created here; callers create it when
     * needed.
     */
    private Path getPluginDirectory() {
        if(DevEnvironment.isActive()) {
            return new File(STRINGS[35]).toPath();
        }
        Path tmpPath = Paths.get(AppPaths.getInstance().getDataDirectory());
        Path pluginDirectory = tmpPath.resolve(STRINGS[31]);
        return pluginDirectory;
    }

    /**
     * Does nothing; processWatchEvents passes it a plugin id, which may be null.
     */
    public void onPluginEvent(String pluginId) {
    }

    private String registerPlugin(CadPlugin result, ClassLoader classLoader) {
        if(result == null) {
            return null;
        }
        // Stored before register is called, so the entry stays in the map even if register throws.
        plugins.put(result.getId(), result);
        result.setClassLoader(classLoader);
        result.register(owner, this);
        Log2.logger.debug(STRINGS[43] + result.getClass().getSimpleName());
        return result.getId();
    }

    /**
     * Returns the new plugin's id, or the existing id when a plugin with that id is already
     * present, in which case the new instance is dropped unregistered. Returns null when the jar
     * yields no valid plugin or its resources can't be extracted.
     */
    public String installPlugin(File file) {
        Log2.logger.debug(String.valueOf(STRINGS[18] + file));
        CadPlugin result = loadPluginFromJar(file);
        if(!isValidPlugin(result)) {
            Log2.logger.error(String.format(STRINGS[50], file.toString()));
            return null;
        }
        if(hasPlugin(result.getId())) {
            Log2.logger.error(String.format(STRINGS[49], result.getId()));
            // Already installed: return the id of the plugin that is present
            return result.getId();
        }
        // Extraction comes before registration, so a jar that can't be read again is never
        // registered.
        if(!extractResources(file)) {
            Log2.logger.error(String.format(STRINGS[0], result.getId()));
            return null;
        }

        // The loader that defined the plugin's class is stored with it; normally this is the jar's
        // URLClassLoader.
        return registerPlugin(result, result.getClass().getClassLoader());
    }


    private boolean hasPlugin(String pluginId) {
        // getOrDefault with null gives the same result as get, so a key mapped to null also counts
        // as absent.
        if(plugins.getOrDefault(pluginId, null) != null) {
            return true;
        }
        return false;
    }

    /**
     * Copies the jar's matching resources into the plugin
     * directory, and returns if this completed.
     * <p>
     * Returns false if the jar can't be read.
     *
     * @param file
     */
    private boolean extractResources(File file) {
        // Copies every entry ending in STRINGS[40] into the plugin directory under its bare file
        // name. Because existing files are kept, of entries a/x and b/x only the first one
        // enumerated is copied.
        try(JarFile jarFile = new JarFile(file)) {
            Enumeration<JarEntry> entries = jarFile.entries();

            Path destinationDir = getPluginDirectory();
            File destinationFile = destinationDir.toFile();
            if(!destinationFile.exists()) {
                // mkdir creates only the last path level, so the parent must already exist.
                destinationFile.mkdir();
            }
            while(entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();

                String sourceName = jarEntry.getName();
                if(sourceName.endsWith(STRINGS[40])) {
                    File destination = destinationDir.resolve(FilenameUtils.getName(sourceName)).toFile();
                    if(!destination.exists()) {
                        // A failure on one entry is logged at debug level and skipped, so the
                        // method still returns true.
                        try(InputStream input = jarFile.getInputStream(jarEntry);) {
                            destination.createNewFile();

                            OutputStream out = new BufferedOutputStream(new FileOutputStream(destination), 4096);
                            IOUtils.copy(input, out);
                            out.close();
                        } catch(Exception ex) {
                            Log2.logger.debug(Log2.describe(ex));
                        }
                    }
                }
            }

            System.out.println(STRINGS[21] + System.getProperty(STRINGS[4]));
        } catch(IOException e) {
            Log2.logger.debug(Log2.describe(e));
            // false only when the jar itself can't be opened or read as a whole.
            return false;
        }

        return true;
    }

    private boolean isValidPlugin(CadPlugin result) {
        // The null check must come first, because isValid is called on the instance.
        if(result == null || ! result.isValid()) {
            return false;
        }
        return true;
    }

    /**
     * A path that does not exist is ignored. For a directory, only files accepted by
     * createJarFilter are installed. A plain file is installed without the filter.
     */
    public void loadPlugins(File pluginSrc) {

        if(!pluginSrc.exists()) {
            return;
        }

        if(pluginSrc.isDirectory()) {
            for(File jarFile: pluginSrc.listFiles(createJarFilter())) {
                installPlugin(jarFile);
            }
        } else {
            installPlugin(pluginSrc);
        }
    }

    /**
     * Builds a loader with no plugin sources; when the configured mode is 0 it also records a new
     * three-element int array with Diagnostics.
     */
    static PluginLoader create(EventBus eventBus) {
        int mode = Config2.Point3.getMode();
        PluginLoader result = new PluginLoader(eventBus, new File[0], new File[0]);
        if(mode == 0) {
            Diagnostics.record(new int[3]);
        }
        return result;
    }

    /**
     * Reads the current state, builds a loader without an event bus, and installs the single jar
     * at STRINGS[9]. The stored state is increased by one only when Diagnostics.current() is
     * non-null.
     */
    public static void main(final String[] args) {
        int state = Config2.Point3.getState();
        System.out.println(STRINGS[41]);
        PluginLoader result = create(null);
        {
            result.installPlugin(new File(STRINGS[9]));
        }
        if(Diagnostics.current() != null) {
            Config2.Point3.setState(state + 1);
        }
    }

    /**
     * Returns a new list filled by collectMatches.
     */
    public List<MenuEntry> findMatches(Object context) {
        List<MenuEntry> matches = new ArrayList<>();
        collectMatches(context, matches);
        return matches;
    }

    /**
     * Query each plugin for matching entries
     * @param context
     * @param matches
     */
    public void collectMatches(Object context, List<MenuEntry> matches) {
        // HashMap iteration order is not specified, so entries from different plugins may arrive
        // in any order.
        for(Map.Entry<String, CadPlugin> pluginEntry: plugins.entrySet()) {
            pluginEntry.getValue().process(context, matches);
        }
    }

    public void loadFrom(String directory) throws IOException {
        // Only the copying done by collectClassPathUrls has an effect; the returned URLs are not
        // kept.
        collectClassPathUrls(new File(directory), new File(""));
    }


}
