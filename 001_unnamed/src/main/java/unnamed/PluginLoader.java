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

    public static final PluginLoader INSTANCE;

    @Nullable
    private Application2 host;

    /* Plugin name -> Plugin */
    private final Map<String, Plugin> plugins;
    private final WatchKey[] watchKeys;

    private static final String[] STRINGS;

    private FilenameFilter extensionFilter() {
        if (AppFlags.DebugMode.isEnabled()) {
            return (dir, name) -> {
                if (STRINGS[4].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }
                if (STRINGS[44].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }
                return false;
            };
        } else {
            return (dir, name) -> STRINGS[54].equals(FilenameUtils.getExtension(name));
        }
    }

    private PluginLoader() {
        throw new IllegalAccessError(STRINGS[39]);
    }

    public PluginLoader(@Nullable Application2 host, File[] scanDirs, File[] watchDirs) {
        plugins = new HashMap<>();
        this.host = host;

        int i;
        for (File scanDir : scanDirs) {
            Log.LOGGER.debug(STRINGS[11] + scanDir);
            scan(scanDir);
        }

        WatchService watchService;
        WatchKey[] keys = new WatchKey[watchDirs.length];

        try {
            if (watchDirs.length > 0) {
                watchService = FileSystems.getDefault().newWatchService();
                for (i = 0; i < watchDirs.length; i++) {
                    Log.LOGGER.debug(STRINGS[8] + watchDirs[i]);
                    scan(watchDirs[i]);

                    /* register pluginDir */
                    keys[i] = watchDirs[i].toPath().register(watchService,
                            StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_MODIFY);

                    Scheduler.schedule(this::processWatchEvents, 500L);
                }
            }
        } catch (NoSuchFileException e) {
            Log.LOGGER.warn(STRINGS[31]);
        } catch (Exception e) {
            Log.LOGGER.error(Log.traceOf(e));
            keys = new WatchKey[0];
        }
        this.watchKeys = keys;

        if (Debug.isEnabled()) {
            for (String plugin : new String[0]) {
                String[] pair = plugin.split(STRINGS[52]);
                String pluginName = pair[0];
                String mainClass = pair[1];
                Path pluginPath = Paths.get(STRINGS[1] +  pluginName);
                String dependencies = null;
                if (pair.length == 3)
                    dependencies = pair[2];
                loadPluginDir(pluginPath, mainClass, dependencies);
            }
        }

    }

    private void processWatchEvents() {
        if (watchKeys == null) return;
        for (WatchKey watchKey : watchKeys) {
            for (WatchEvent<?> event : watchKey.pollEvents()) {
                Path toAbs = ((Path) watchKey.watchable()).resolve((Path) event.context());
                if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    loadAndRegister(toAbs.toAbsolutePath().toFile());
                }

                if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                    unregister(loadPluginName(toAbs.toAbsolutePath().toFile()));
                }
            }
        }
    }

    public boolean tryLoad(String className) {
        if (isRegistered(className))
            return true;

        ClassLoader loader = getClass().getClassLoader();
        Class<?> clazz;

        try {
            clazz = loader.loadClass(NameMapper.remapDescriptor(className));

            if (clazz != null) {
                Plugin plugin = instantiatePlugin(clazz, loader);
               return className.equals(register2(plugin, loader)) ? (plugin.isActive()) : false;
           }
        } catch (ClassNotFoundException e) {
            Log.LOGGER.debug(STRINGS[41] + className);
        } catch (InstantiationException e) {
            Log.LOGGER.debug(STRINGS[32] + className);
        } catch (IllegalAccessException e) {
            Log.LOGGER.debug(STRINGS[55] + className);
        } catch (SecurityException e) {
            Log.LOGGER.debug(STRINGS[12] + className);
        } catch (IllegalArgumentException | InvocationTargetException e) {
            Log.LOGGER.debug(STRINGS[15] + className);
        }

        return false;
    }

    private Plugin loadPluginJar(File jarFile) {
        try (JarFile jar = new JarFile(jarFile)) {
            final String mainClassName = jar.getManifest()
                    .getMainAttributes()
                    .getValue(STRINGS[51]);

            if (mainClassName == null) {
                return null;
            }

            URL[] urls = { new URL(STRINGS[49] + jarFile.getAbsolutePath() + STRINGS[42]) };
            final ClassLoader loader = URLClassLoader.newInstance(urls,
                    Thread.currentThread().getContextClassLoader());

            if (mainClassName != null) {

                Class<?> mainClass = loader.loadClass(NameMapper.remapDescriptor(mainClassName));
                Log.LOGGER.debug(STRINGS[37] + describeClass(mainClass));
                return instantiatePlugin(mainClass, loader);

            } else {
                Log.LOGGER.error(String.format(STRINGS[29]));
            }
        } catch (ClassNotFoundException e) {
            Log.LOGGER.error(String.format(STRINGS[33]));
        } catch (IOException e) {
            Log.LOGGER.error(String.format(STRINGS[2]));
        } catch (InstantiationException e) {
            Log.LOGGER.error(String.format(STRINGS[23]));
            Log.LOGGER.error(Log.traceOf(e));
        } catch (IllegalAccessException e) {
            Log.LOGGER.error(String.format(STRINGS[28]));
            Log.LOGGER.error(Log.traceOf(e));
        } catch (Exception e) {
            Log.LOGGER.error(String.format(STRINGS[26]));
            Log.LOGGER.error(Log.traceOf(e));
        }

        Log.LOGGER.error(String.format(STRINGS[10]));
        return null;
    }

    private Plugin loadPluginDir(Path pluginDir, String mainClass, String hints) {

        try {
            List<URL> urls = new ArrayList<>();

            urls.add(pluginDir.resolve(STRINGS[27]).toUri().toURL());

            /* collect the jars of the hinted dependency directories */
            if (hints != null) {
                String[] deps = hints.split("");
                for (String dep : deps) {
                    urls.addAll(collectJarUrls(pluginDir
                            .resolve(dep)
                            .toFile(), pluginDir.resolve(STRINGS[34])
                            .toFile()));
                }
            }

            /* resolve urls */
            URL[] resolvedUrls = new URL[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                resolvedUrls[i] = urls.get(i);
            }

            final ClassLoader loader = URLClassLoader.newInstance(resolvedUrls,
                    Thread.currentThread().getContextClassLoader());

            Class<?> mainClazz = loader.loadClass(NameMapper.remapDescriptor(mainClass));
            Plugin plugin = instantiatePlugin(mainClazz, loader);
            register2(plugin, loader);

            return plugin;

        } catch (MalformedURLException e) {
            e.printStackTrace(System.err);
        } catch (ClassNotFoundException e) {
            e.printStackTrace(System.err);
        } catch (InstantiationException e) {
            e.printStackTrace(System.err);
        } catch (IllegalAccessException e) {
            e.printStackTrace(System.err);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        } catch (SecurityException e) {
            e.printStackTrace(System.err);
        } catch (IllegalArgumentException e) {
            e.printStackTrace(System.err);
        } catch (InvocationTargetException e) {
            e.printStackTrace(System.err);
        }
        return null;
    }

    public Collection<? extends URL> collectJarUrls(File mainDir, File sharedDir) throws IOException {
        List<URL> urls = new ArrayList<>();
        if (mainDir.isDirectory()) {

            String[] mainDirJars = mainDir.list((dir, name) -> name.toLowerCase()
                    .endsWith(STRINGS[0]));

            /* Ensure the plugin dir exists */
            Path pluginDir = getPluginDir();
            if (!pluginDir.toFile().exists())
                pluginDir.toFile().mkdirs();

            /* Copy plugin files to plugins folder */
            Path mainDirPath = mainDir.toPath();
            for (String plugin : mainDirJars) {
                File pf = mainDirPath.resolve(plugin).toFile();
                File target = pluginDir.resolve(plugin).toFile();
                if (!target.exists()) {
                    FileUtils.copyFile(pf, target);
                }
            }

            /* Load plugin and plugin shared jars */
            String[] sharedDirJars = mainDir.list((dir, name) -> name.toLowerCase()
                    .endsWith(STRINGS[5]));

            sharedDir.toPath();
            for (String jar : sharedDirJars) {
                urls.add(mainDirPath.resolve(jar).toUri().toURL());
            }

        }

        return urls;
    }

    private Plugin instantiatePlugin(Class<?> pluginClass, ClassLoader loader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
        Plugin instance = null;

        /* Remember the context ClassLoader to restore it afterwards */
        ClassLoader original = Thread.currentThread().getContextClassLoader();

        try {

            /* Collect dependencies declared with @PluginDependencies */
            if (Debug.isEnabled() && pluginClass.isAnnotationPresent(
                    PluginDependencies.class)) {
                File baseDir = getPluginDir().toFile();
                PluginDependencies deps =
                        pluginClass.getAnnotation(PluginDependencies.class);

                for (String dep : deps.value()) {
                    File depFile = Paths.get(STRINGS[16] + dep).toFile();
                    try {
                        collectJarUrls(depFile, baseDir);
                    } catch (IOException e) {
                        Log.LOGGER.debug(String.format(STRINGS[53], depFile, baseDir));
                    }
                }

            }

            if (!Plugin.class.isAssignableFrom(pluginClass)) {
                Log.LOGGER.error(String.format(STRINGS[45], describeClass(pluginClass)));
            }

            Thread.currentThread().setContextClassLoader(loader);

            Object obj = pluginClass.newInstance();

            if (Plugin.class.isInstance(obj)) {
                instance = Plugin.class.cast(obj);
            } else {
                Log.LOGGER.warn(String.format(STRINGS[46], describeClass(pluginClass)));
            }

        } catch (Throwable e) {
            Thread.currentThread().setContextClassLoader(original);

            if (instance != null) {
                Log.LOGGER.debug(STRINGS[21]);
            } else {
                Log.LOGGER.debug(STRINGS[47]);
                for (Method method : pluginClass.getDeclaredMethods()) {
                    Log.LOGGER.debug(STRINGS[13] + describeMethod(method));
                }
                Log.LOGGER.debug(STRINGS[40]);
                for (Class<?> interface_ : pluginClass.getInterfaces()) {
                    Log.LOGGER.debug(STRINGS[9] + describeClass(interface_));
                }
                while (pluginClass != null && !pluginClass.equals(Object.class)) {
                    pluginClass = pluginClass.getSuperclass();
                    Log.LOGGER.debug(STRINGS[14] + describeClass(pluginClass));
                }
            }
            throw e;
        }

        Thread.currentThread().setContextClassLoader(original);

        if (instance != null) {
            Log.LOGGER.debug(STRINGS[6]);
        } else {
            Log.LOGGER.debug(STRINGS[35]);
            for (Method method : pluginClass.getDeclaredMethods()) {
                Log.LOGGER.debug(STRINGS[9] + describeMethod(method));
            }
            Log.LOGGER.debug(STRINGS[3]);
            for (Class<?> interface_ : pluginClass.getInterfaces()) {
                Log.LOGGER.debug(STRINGS[9] + describeClass(interface_));
            }
            while (pluginClass != null && !pluginClass.equals(Object.class)) {
                pluginClass = pluginClass.getSuperclass();
                Log.LOGGER.debug(STRINGS[36] + describeClass(pluginClass));
            }
        }

        return instance;
    }

    private static String describeMethod(Method method) {
        return MessageFormat.format(STRINGS[22], method.toGenericString());
    }

    private static String describeClass(Class<?> clazz) {
        return MessageFormat.format(STRINGS[25], clazz.getSimpleName(), clazz.getCanonicalName(), clazz);
    }

    /**
     * Loads the plugin from the given jar and returns its name.
     * @param file - plugin jar
     * @return the plugin name, or null if no plugin could be loaded
     */
    private String loadPluginName(File file) {
        Plugin plugin = loadPluginJar(file);
        if (plugin != null)
            return plugin.getName();
        return null;
    }

    private Path getPluginDir() {
        if (Debug.isEnabled())
            return new File(STRINGS[18]).toPath();

        return Paths.get(AppContext.get().getDataDir())
                .resolve(STRINGS[48]);
    }

    /**
     * Currently does nothing; registered plugins stay registered.
     *
     * @param applySource name of the plugin
     */
    public void unregister(String applySource) {
    }

    private String register2(Plugin plugin, ClassLoader loader) {
        if (plugin == null)
            return null;

        plugins.put(plugin.getName(), plugin);
        plugin.setClassLoader(loader);
        plugin.init(host, this);
        Log.LOGGER.debug(STRINGS[20] + plugin.getClass().getSimpleName());
        return plugin.getName();
    }

    public String loadAndRegister(File file) {
        Log.LOGGER.debug(STRINGS[7] + file);
        Plugin plugin = loadPluginJar(file);

        if (!isValid(plugin)) {
            Log.LOGGER.error(String.format(STRINGS[17], file.toString()));
            return null;
        } else if (isRegistered(plugin.getName())) {
            Log.LOGGER.error(String.format(STRINGS[24], plugin.getName()));
            return plugin.getName();
        }

        if (!extractResources(file)) {
            Log.LOGGER.error(String.format(STRINGS[43], plugin.getName()));
            return null;
        }

        return register2(plugin, plugin.getClass().getClassLoader());
    }

    /**
     * @param pluginName to look for
     * @return <code>true</code> if a plugin by the provided
     * name is already registered in the plugin map, otherwise <code>false</code>
     */
    private boolean isRegistered(String pluginName) {
        return plugins.getOrDefault(pluginName, null) != null;
    }

    private boolean extractResources(File plugin) {
        try (JarFile jar = new JarFile(plugin)) {
            Enumeration<JarEntry> entries = jar.entries();

            /* Ensure the resources directory is present */
            Path resDir = getPluginDir();
            File rDir = resDir.toFile();
            if (!rDir.exists())
                rDir.mkdir();

            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                /* copy matching resources into the resources directory */
                String name = entry.getName();
                if (name.endsWith(STRINGS[56])) {
                    File resourceFile = resDir.resolve(FilenameUtils.getName(name)).toFile();
                    if (!resourceFile.exists()) {
                        try (InputStream in = jar.getInputStream(entry)) {

                            resourceFile.createNewFile();
                            OutputStream out = new BufferedOutputStream(
                                    new FileOutputStream(resourceFile), 4096);
                            IOUtils.copy(in, out);
                            out.close();

                        } catch (Exception e) {
                            Log.LOGGER.debug(Log.traceOf(e));
                        }
                    }
                }
            }

            System.out.println(STRINGS[19] + System.getProperty(STRINGS[50]));

        } catch (IOException e) {
            Log.LOGGER.debug(Log.traceOf(e));
            return false;
        }

        return true;
    }

    private boolean isValid(Plugin plugin) {
        return plugin != null && plugin.isReady();
    }

    public void scan(File dir) {

        if (!dir.exists())
            return;

        if (dir.isDirectory()) {
            for (File file : dir.listFiles(extensionFilter())) {
                loadAndRegister(file);
            }
        } else {
            loadAndRegister(dir);
        }

    }

    static PluginLoader create(Application2 host) {
        int flag = ClipPlane.getFlag();
        PluginLoader loader = new PluginLoader(host, new File[0], new File[0]);

        if (flag != 0) {
            Settings5.setArguments(new String[2]);
        }

        return loader;
    }


    /**
     * Loads a single plugin jar for testing.
     * @param args Arguments
     */
    public static void main(String[] args) {
        int count = ClipPlane.getCount();
        System.out.println(STRINGS[38]);
        PluginLoader loader = PluginLoader.create((Application2) null);

        loader.loadAndRegister(new File(STRINGS[30]));

        if (Settings5.getCurrent() != null) {
            ++count;
            ClipPlane.setCount(count);
        }
    }

    public List<MenuEntry> collect(Object o) {
        List<MenuEntry> list = new ArrayList<>();
        collectInto(o, list);
        return list;
    }


    /**
     * Lets every registered plugin add its handlers for the given target
     * @param league - target
     * @param list - receives the handlers
     */
    public void collectInto(Object league, List<MenuEntry> list) {
        for (Map.Entry<String, Plugin> pluginEntry : plugins.entrySet()) {
            pluginEntry.getValue().contribute(league, list);
        }
    }

    public void load(String jar) throws IOException {
        collectJarUrls(new File(jar), new File(""));
    }


    /* Decodes the string table, then creates the shared instance */
    static {
        String[] decoded = new String[57];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        chunks:
        while (true) {
            int key = 60;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int end = chars.length;
                int index = 0;
                int chunkKey = key;
                boolean checkEnd = end > 1;
                while (true) {
                    if (checkEnd) {
                        if (end <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue chunks;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '-';
                                    pos = -1;
                                    break;
                            }
                            key = 2;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int factor = chunkKey;
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 88;
                                break;
                            case 1:
                                mask = 83;
                                break;
                            case 2:
                                mask = 121;
                                break;
                            case 3:
                                mask = 95;
                                break;
                            case 4:
                                mask = 42;
                                break;
                            case 5:
                                mask = 32;
                                break;
                            default:
                                mask = 50;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (factor ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        factor = chunkKey;
                        position = chunkKey;
                    }
                }
            }
        }
        STRINGS = decoded;
        INSTANCE = new PluginLoader(null, new File[0], new File[0]);
    }
}
