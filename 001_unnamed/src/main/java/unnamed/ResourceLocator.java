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

/**
 * Utility class for locating resources in classpath and as files on the
 * filesystem.
 * 
 */
public class ResourceLocator {

    private final static String[] strings;
    static {
        // decodes the string table used by this class
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001a';
        int index = -1;
        setQuiet(false);
        outer: while (true) {
            int key = 81;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 62;
                        break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                case 0:
                    decoded[count++] = value;
                    if ((index += chunkLength) < dataLength) {
                        chunkLength = data.charAt(index);
                        break;
                    }
                    strings = decoded;
                    fallbackName = strings[18];
                    alternateIconName = strings[29];
                    iconSuffix = strings[31];
                    fileName = strings[35];
                    classpathName = strings[32];
                    lookupRoot = strings[16];
                    defaultIconName = strings[12];
                    configName = strings[34];
                    separator = strings[4];
                    baseDir = strings[13];
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((index += chunkLength) < dataLength) {
                        chunkLength = data.charAt(index);
                        continue outer;
                    }
                    data = "";
                    dataLength = ""
                            .length();
                    chunkLength = '%';
                    index = -1;
                    break;
                }
                key = 97;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static final String lookupRoot;
    private static String baseDir;

    /**
     * Returns the value for the base directory for resource lookup.
     * 
     * @see #setBaseDir(String)
     * @return the base directory for resource lookup
     */
    public static String getBaseDir() {
        return baseDir;
    }

    /**
     * Sets the base directory for resource lookup.
     * 
     * @see #getBaseDir()
     * @param baseDir
     *            the base directory for resource lookup
     */
    public static void setBaseDir(String baseDir) {
        ResourceLocator.baseDir = baseDir;
    }

    /** The name of the program's own folder below the installation folder. */
    public static String platformId() {
        return lookupRoot;
    }

    private final static String iconSuffix;
    private final static String defaultIconName;
    private static final String alternateIconName;

    private final static String fallbackName;
    private final static String configName;

    private final static String classpathName;
    private final static String fileName;

    private final static String separator;

    /**
     * Returns the URL for the application icon.
     *
     * @return the URL for the application icon
     */
    public static java.net.URL getIconUrl() {
        Application2 ap = Application2.getInstance();
        if (ap == null) {
            return toUrl(ResourceLocator.strings[7]);
        }
        if (ap.hasAlternateIcons()) {
            return toUrl(ResourceLocator.strings[3]);
        }
        return toUrl(ResourceLocator.strings[19]);
    }

    /**
     * Returns the ImageIcon for the application icon.
     *
     * @return the Icon for the application
     */
    public static Icon getIcon() {
        return new ImageIcon(getIconUrl());
    }

    /**
     * Returns the URL for the variant or old icon.
     *
     * @param old
     *            use (old) variant
     * @return the URL for the application icon
     */
    public static java.net.URL getVariantIconUrl(boolean old) {
        Application2 ap = Application2.getInstance();
        if (ap != null && ap.hasAlternateIcons()) {
            return old ? toUrl(ResourceLocator.strings[28]) : toUrl(ResourceLocator.strings[21]);
        }
        return old ? toUrl(ResourceLocator.strings[9])
                : toUrl(ResourceLocator.strings[26]);

    }

    /**
     * Returns the ImageIcon for the variant or old application icon.
     *
     * @param old
     *            use (old) variant
     * @return the Icon for the application
     */
    public static Icon getVariantIcon(boolean old) {
        return new ImageIcon(getVariantIconUrl(old));
    }

    /**
     * Returns the URL for the default icon.
     *
     * @return the URL for the default icon
     */
    public static java.net.URL getDefaultUrl() {
        return toUrl(ResourceLocator.strings[10]);
    }

    /**
     * Returns the ImageIcon for the default icon.
     *
     * @return the default Icon
     */
    public static Icon getDefaultIcon() {
        return new ImageIcon(getDefaultUrl());
    }

    public static final String getResourceSuffix() {
        return separator;
    }

    /**
     * Returns this class, whose class loader is used for resource lookup.
     *
     * @return this class
     */
    public static Class<ResourceLocator> getOwnClass() {
        return ResourceLocator.class;
    }

    /**
     * Concatenates the path string to the package string and returns the
     * resulting URL.
     *
     * @param packageString
     * @param pathString
     * @return the result of packageURL+pathURL as a URL
     */
    public static URL concatUrl(String packageString, String pathString) {
        return toUrl(packageString + pathString);
    }

    @Nullable
    public static URL getResourceUrl(String pathName) {
        if (pathName == null) {
            return null;
        }
        if (Debug.isEnabled() == true) {
            if (pathName.contains(ResourceLocator.strings[30])) {
                Log.logger.error(ResourceLocator.strings[1] + pathName);
            }
        }
        if (pathName.startsWith("")) {
            pathName = pathName.substring(1);
        }
        java.net.URL myURL = getOwnClass().getClassLoader().getResource(pathName);
        return myURL;

    }

    /**
     * Returns the URL for the given path name, preferring an existing file
     * over a classpath resource below the base directory.
     *
     * @param pathName
     * @return the URL, or null if pathName is null
     */
    @Nullable
    public static URL toUrl(String pathName) {
        if (pathName == null) {
            return null;
        }

        Path filePath = Paths.get(pathName);
        if (filePath.toFile().exists()) {
            try {
                return filePath.toUri().toURL();
            } catch (MalformedURLException e) {
                Log.report(e,
                        ResourceLocator.strings[25]);
            }
        }

        java.net.URL myURL = getResourceUrl(baseDir + pathName);
        return myURL;
    }

    /**
     * Returns the URL of the supplied resource for this class.
     *
     * @see #toUrl(String)
     * @param pathName
     * @return the URL (if any)
     */
    @Nullable
    public static URL pathToUrl(Path pathName) {
        return toUrl(FileUtil.toPathString(pathName));
    }

    @Nullable
    public static URL resolvePathUrl(Path pathName) {
        return getResourceUrl(FileUtil.toPathString(pathName));
    }

    /**
     * Returns the URL of the supplied resource, reporting failures.
     *
     * @see #findUrlChecked(String, boolean)
     * @param resourceName
     * @return the URL of the supplied resource
     */
    @Deprecated
    public static URL findUrl(String resourceName) {
        return findUrlChecked(resourceName, true);
    }

    /**
     * Returns the URL of the supplied resource, checking that the case of the
     * found file name matches the requested one.
     *
     * @param resourceName
     * @param reportFailure
     * @return the URL of the supplied resource
     */
    @Deprecated
    public static URL findUrlChecked(String resourceName,
            boolean reportFailure) {
        boolean old = ResourceLocator.isNotQuiet();

        java.net.URL myUrl = ResourceLocator.toUrl(resourceName);
        lookup: {
            if (myUrl != null) {
                myUrl = checkCanonicalUrl(baseDir, resourceName, myUrl,
                        reportFailure);
                if (old) {
                    break lookup;
                }
            }

            try {
                if (resourceName != null) {
                    myUrl = new File(resourceName).toURI().toURL();
                }
            } catch (MalformedURLException
                    e) {
                Log.logger.debug(Log.describe(e));
            }

            if (myUrl != null) {
                if (!ResourceLocator.strings[24].equals(myUrl.getProtocol())) {
                    break lookup;
                }
                myUrl = checkCanonicalUrl(baseDir, resourceName, myUrl,
                        true);
                if (old) {
                    break lookup;
                }
            }

            // nothing usable found: fall back to the base resource and report
            myUrl = ResourceLocator.getBaseUrl();
            if (reportFailure) {
                if (resourceName != null) {
                    Log.logger.error(ResourceLocator.strings[27] + baseDir
                            + resourceName);
                }
                if (resourceName == null || !old) {
                    Log.logger.error(ResourceLocator.strings[36] + baseDir);
                }
            }

            java.lang.StackTraceElement[] myStack = Thread.currentThread()
                    .getStackTrace();
            for (int i = 0; i < myStack.length; i++) {
                String next = myStack[i].toString();
                if (next.indexOf("") > -1) {
                    next = next.substring(next.indexOf(""),
                            next.length());
                }
                if (Log.logger != null) {
                    Log.logger.log(Log.stackTraceLevel, ResourceLocator.strings[0] + next);
                    if (old) {
                        continue;
                    }
                }
                System.err.println(ResourceLocator.strings[15] + next);
            }
        }

        if (Settings5.getInstance() == null) {
            return myUrl;
        }
        ResourceLocator.setQuiet(!old);
        return myUrl;

    }

    /*
     * Returns the url if the file name case matches its canonical form,
     * otherwise the separator resource below the given base directory.
     */
    @Deprecated
    private static URL checkCanonicalUrl(String baseDir, String resourceName, URL url,
            boolean bla) {
        URL myUrl;
        try {

            File ourFile = new File(url.getFile());
            File fileForFile = new File(url.getFile()).getCanonicalFile();
            if (!ourFile.getName().equals(fileForFile.getName())) {
                if (bla) {
                    Log.logger
                            .error(ResourceLocator.strings[8] + baseDir
                                    + resourceName + ResourceLocator.strings[17]
                                    + fileForFile.getName());
                }
                myUrl = getOwnClass().getClassLoader().getResource(
                        baseDir + ResourceLocator.strings[4]);
            } else {
                myUrl = url;
            }
        } catch (IOException e) {
            if (bla) {
                Log.logger.error(ResourceLocator.strings[5] + baseDir
                        + resourceName + ResourceLocator.strings[14] + e.getMessage());
            }
            myUrl = getOwnClass().getClassLoader().getResource(
                    baseDir + ResourceLocator.strings[4]);
        }

        return myUrl;
    }

    public static URL getBaseUrl() {
        return getOwnClass().getClassLoader().getResource(
                baseDir + ResourceLocator.strings[20]);

    }

    /*
     * Returns a file URL for the given file name; non-file URLs are returned
     * as they are, anything else falls back to the separator resource below
     * the base directory.
     */
    @Deprecated
    public static URL findFileUrl(String fileName) {
        boolean quiet = isQuiet();
        java.net.URL myUrl = null;
        try {
            if (fileName != null) {
                myUrl = new File(fileName).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            Log.logger.debug(Log.describe(e));
        }
        if (myUrl != null) {
            if (ResourceLocator.strings[33].equals(
                    myUrl.getProtocol()) == false) {
                return myUrl;

            }

            try {
                File ourFile = new File(myUrl.getFile());
                File fileForFile = new File(myUrl.getFile()).getCanonicalFile();
                if (!ourFile.getName().equals(fileForFile.getName())) {
                    Log.logger.error(ResourceLocator.strings[6] + fileName
                            + ResourceLocator.strings[22]
                            + fileForFile.getName());
                    myUrl = ResourceLocator.toUrl(ResourceLocator.getBaseDir()
                            + ResourceLocator.strings[4]);
                }
                return myUrl;
            } catch (IOException e) {
                Log.logger.error(ResourceLocator.strings[11] + fileName
                        + ResourceLocator.strings[23] + e.getMessage());
                myUrl = ResourceLocator.toUrl(ResourceLocator.getBaseDir()
                        + ResourceLocator.strings[4]);
                if (quiet == false) {
                    return myUrl;
                }
                Settings5.start(new String[3]);

            }
        }

        myUrl = ResourceLocator.toUrl(ResourceLocator.getBaseDir()
                + ResourceLocator.strings[4]);

        if (fileName != null) {
            Log.logger.error(ResourceLocator.strings[2]
                    + ResourceLocator.getBaseDir() + fileName);
        }

        return myUrl;

    }

    private static boolean quiet;

    /**
     * @param state2
     *            the quiet flag to set
     */
    public static void setQuiet(boolean state2) {
        quiet = state2;
    }

    public static boolean isQuiet() {
        return quiet;
    }

    public static boolean isNotQuiet() {
        return !isQuiet();
    }
}
