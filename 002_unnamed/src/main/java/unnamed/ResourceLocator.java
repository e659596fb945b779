/*
 * Finds resource URLs by trying a file-system path first and then the class loader under a
 * changeable root prefix, and builds image icons from those URLs. All lookup strings come from a
 * static table that is filled once at class load, with selected entries copied into named fields.
 * The deprecated lookups add checks on the canonical name and, if nothing is found, fall back to
 * the base resource (root followed by suffix). A static Diagnostics array is shared between
 * setPool, locateUrlChecked and resolveFileUrl.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator {
    /**
     * Shared array that locateUrlChecked may replace and resolveFileUrl reads to decide whether to
     * call Diagnostics.initialize.
     */
    private static Diagnostics[] pool = new Diagnostics[2];

    private static final String[] strings;
    /**
     * Not final, unlike the other fields: it starts as table entry 0 and setRoot can change it,
     * and every later lookup reads the current value.
     */
    private static String root;
    private static final String entry1;
    private static final String entry32;
    private static final String suffix;
    private static final String entry2;
    private static final String entry12;
    private static final String entry8;
    private static final String entry27;
    private static final String entry21;
    private static final String entry19;

    static {
        String[] table = new String[37];
        int count = 0;
        // Two encoded blocks; every entry but the first of a block is preceded by its length
        String data = "";
        int length = data.length();
        char entryLength = '\u0016';
        // Starting at -1 lets the pre-increment land on 0 for the first entry and skip the length
        // char before each later one. For example, a first entry of 22 chars covers indexes 0 to
        // 21, its successor's length sits at 22, and that entry's text starts at 23.
        int pos = -1;
        while (true) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + entryLength), 121);
            if ((pos += entryLength) >= length)
                break;
            entryLength = data.charAt(pos);
        }
        // The second block continues filling the same table after the first block's entries, using
        // key 33.
        data = "";
        length = data.length();
        entryLength = '\f';
        pos = -1;
        while (true) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + entryLength), 33);
            if ((pos += entryLength) >= length)
                break;
            entryLength = data.charAt(pos);
        }
        strings = table;
        entry12 = strings[12];
        entry2 = strings[2];
        entry1 = strings[1];
        entry32 = strings[32];
        entry21 = strings[21];
        suffix = strings[35];
        entry27 = strings[27];
        entry8 = strings[8];
        entry19 = strings[19];
        root = strings[0];
    }

    // Each character is XOR-ed with the block key and a mask cycling over seven values
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static String getRoot() {
        return root;
    }

    public static void setRoot(String root) {
        ResourceLocator.root = root;
    }

    /**
     * Picks entry 3 when there is no EventBus instance, and otherwise entry 14 or 20 depending on
     * isSpecial.
     */
    public static URL getImageUrl() {
        EventBus eventBus = EventBus.getInstance();
        if (eventBus == null)
            return toUrl(strings[3]);
        return eventBus.isSpecial() ? toUrl(strings[14]) : toUrl(strings[20]);
    }

    public static Icon getImageIcon() {
        return new ImageIcon(getImageUrl());
    }

    /**
     * Picks one of four entries: 28 or 11 when an EventBus instance exists and is special, and 16
     * or 29 otherwise, chosen by the flag.
     */
    public static URL getVariantImageUrl(boolean alternate) {
        EventBus eventBus = EventBus.getInstance();
        if (eventBus != null && eventBus.isSpecial())
            return alternate ? toUrl(strings[28]) : toUrl(strings[11]);
        return alternate ? toUrl(strings[16]) : toUrl(strings[29]);
    }

    public static Icon getVariantImageIcon(boolean alternate) {
        return new ImageIcon(getVariantImageUrl(alternate));
    }

    public static URL getExtraImageUrl() {
        return toUrl(strings[33]);
    }

    public static Icon getExtraImageIcon() {
        return new ImageIcon(getExtraImageUrl());
    }

    /**
     * Returns the same table entry that the suffix field holds.
     */
    public static final String getSuffix() {
        return strings[35];
    }

    public static Class<ResourceLocator> getOwnClass() {
        return ResourceLocator.class;
    }

    public static URL resolveUrl(String dir, String resName) {
        return toUrl(dir + resName);
    }

    /**
     * Finds the specified resource with the class loader.
     * @param name The resource name to locate.
     * @return the resource or null if not present.
     */
    @Nullable
    public static URL findResource(String name) {
        // A null name gives null without touching the class loader.
        if (name == null) return null;
        if (Debug.isEnabled()) {
            if (name.contains(strings[15]))
                Log2.logger.error(strings[24] + name);
        }
        if (name.startsWith(""))
            name = name.substring(1);
        // Lookup goes through this class's own class loader, so only resources visible to it are
        // found.
        return getOwnClass().getClassLoader().getResource(name);
    }

    @Nullable
    public static URL toUrl(String name) {
        if (name == null) return null;
        // A path that exists relative to the working directory wins over the class path. A
        // MalformedURLException is logged, and the lookup then falls through to the class-loader
        // path below.
        Path path = Paths.get(name);
        if (path.toFile().exists()) {
            try {
                return path.toUri().toURL();
            } catch (MalformedURLException e) { Log2.logError(e, strings[18]); }
        }
        // The current root is prefixed only for the class-loader lookup, not for the file check
        // above.
        return findResource(root + name);
    }

    @Nullable
    public static URL toUrl(Path path) {
        return toUrl(FileUtils2.toPathString(path));
    }

    @Nullable
    public static URL findResource(Path path) {
        return findResource(FileUtils2.toPathString(path));
    }

    /**
     * Locate the resource, logging failures.
     * @param name the filepath to find.
     * @return the URL describing the location of the resource, or the base URL if not present.
     */
    @Deprecated
    public static URL locateUrl(String name) {
        return locateUrlChecked(name, true);
    }

    /**
     * Locate the resource
     * @param name the filepath to find.
     * @return the URL describing the location of the resource, or the base URL if not present.
     */
    @Deprecated
    public static URL locateUrlChecked(String name, boolean log) {
        // If toUrl finds nothing, a plain file URL is built from the name. Only when that fails,
        // or the name is null, does the base URL stand in.
        URL url = toUrl(name);
        if (url == null) {
            try {
                if (name != null)
                    url = new File(name).toURI().toURL();
            } catch (MalformedURLException e) {
                Log2.logger.debug(Log2.describe(e));
            }
            if (url != null) {
                // The case check is applied only when the URL's protocol matches table entry 17.
                if (strings[17].equals(url.getProtocol()))
                    url = checkFileCase(root, name, url, true);
            } else {
                url = getBaseUrl();
                if (log) {
                    if (name != null)
                        Log2.logger.error(strings[10] + root + name);
                    else
                        Log2.logger.error(strings[7] + root);
                }
                // Log the current call stack
                StackTraceElement stack[] = Thread.currentThread().getStackTrace();
                for (int i = 0; i < stack.length; i++) {
                    String caller = stack[i].toString();
                    if (caller.indexOf("") > -1) {
                        caller = caller.substring(caller.indexOf(""), caller.length());
                    }
                    if (Log2.logger != null) {
                        Log2.logger.log(Log2.level, strings[9] + caller);
                    } else
                        System.err.println(strings[30] + caller);
                }
            }
        } else
            url = checkFileCase(root, name, url, log);
        // When a current Diagnostics exists, the shared pool is replaced by a new three-element
        // array, which changes what resolveFileUrl later sees.
        if (Diagnostics.getCurrent() != null) {
            setPool(new Diagnostics[3]);
        }
        return url;
    }

    @Deprecated
    private static URL checkFileCase(String root, String name, URL url, boolean log) {
        try {
            // The two names differ when the path on disk has a different spelling from the one
            // requested, such as different letter case on a case-insensitive file system. In that
            // case the URL is swapped for the class-loader resource root plus entry 13.
            File file = new File(url.getFile());
            File canonical = new File(url.getFile()).getCanonicalFile();
            if (!file.getName().equals(canonical.getName())) {
                if (log)
                    Log2.logger.error(strings[6] + root + name + strings[23] + canonical.getName());
                url = getOwnClass().getClassLoader().getResource(root + strings[13]);
            }
        } catch (IOException e) {
            if (log)
                Log2.logger.error(strings[34] + root + name + strings[22] + e.getMessage());
            // An IOException from canonicalisation falls back to the base resource.
            url = getOwnClass().getClassLoader().getResource(root + suffix);
        }
        return url;
    }

    /**
     * Looks up the root followed by the suffix with the class loader.
     * @return the url of the application base path.
     */
    public static URL getBaseUrl() {
        // May return null if the class loader has no resource at root plus suffix.
        return getOwnClass().getClassLoader().getResource(root + suffix);
    }

    @Deprecated
    public static URL resolveFileUrl(String fileName) {
        // The pool is read before any work, so a setPool from another thread after this point does
        // not affect this call.
        Diagnostics[] pool = getPool();
        URL url = null;
        try {
            if (fileName != null)
                url = new File(fileName).toURI().toURL();
        } catch (MalformedURLException e) {
            Log2.logger.debug(Log2.describe(e));
        }
        if (url != null) {
            // URLs whose protocol differs from entry 26 skip the canonical-name check and are
            // returned unchanged.
            if (!strings[26].equals(url.getProtocol()))
                return url;
            try {
                File file = new File(url.getFile());
                File canonical = new File(url.getFile()).getCanonicalFile();
                if (!file.getName().equals(canonical.getName())) {
                    Log2.logger.error(strings[31] + fileName + strings[25] + canonical.getName());
                    url = toUrl(root + suffix);
                }
                return url;
            } catch (IOException e) {
                Log2.logger.error(strings[36] + fileName + strings[4] + e.getMessage());
                url = toUrl(root + suffix);
                // With a non-null pool the fallback is returned at once. Otherwise Diagnostics is
                // initialised and control falls through to the code below, which computes the
                // fallback again and logs the name.
                if (pool != null) {
                    return url;
                }
                Diagnostics.initialize(new int[4]);
            }
        }
        // A null fileName also ends here, returning the fallback without logging.
        url = toUrl(root + suffix);
        if (fileName != null)
            Log2.logger.error(strings[5] + root + fileName);
        return url;
    }

    public static void setPool(Diagnostics[] pool) {
        ResourceLocator.pool = pool;
    }

    public static Diagnostics[] getPool() {
        return pool;
    }
}
