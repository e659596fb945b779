package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The description file of a project: the project's descriptive fields (title, version,
 * creator...), its settings and its meta values, read from and written to a properties file
 * inside the project folder. Given a folder, it looks for the description file of the folder
 * (the site file when the folder is shared).
 */
public class FileResolver {

    private static final String SETTING = "setting.";
    private static final String META = "meta.";
    /** The descriptive fields a document keeps as read (see {@link Document3#getDetail}). */
    private static final String[] DETAILS = { "product", "edition", "label", "description", "language", "publisher",
            "vendor", "restricted", "subject", "keywords", "rights", "source", "series", "volume" };

    private File file;
    private Properties cache;
    private int mode;

    /**
     * @param file the description file, or the project folder holding it
     * @param lookup whether to look for the description file in the folder given
     * @param shared whether the project lies in a shared folder (it then has a site file)
     */
    public FileResolver(File file, boolean lookup, boolean shared) {
        if (lookup && file.isDirectory()) {
            // The shared flag picks which kind is looked for; the other kind is never tried.
            File found = new File(file, (shared ? FileKind.SITE_MYP : FileKind.MYP).getFileName());
            // A folder without the file leaves file null: reads then give empty values, and
            // install sets the file.
            this.file = found.exists() ? found : null;
        } else {
            this.file = file;
        }
    }

    /** The flags the project dialog hands on (the modules known when it opened). */
    private static Settings5[] flags;

    public static void setFlags(Settings5[] moduleFlags) {
        flags = moduleFlags;
    }

    /** The description file of the project in the folder (the site file when shared); null when it has none. */
    public static File findProjectFile(File folder, boolean shared) {
        return new FileResolver(folder, true, shared).getFile();
    }

    /** The file named inside the folder. */
    public static File resolve(Path folder, String name) {
        return folder.resolve(name).toFile();
    }

    /** The description file, or null when the folder holds none. */
    public File getFile() {
        return file;
    }

    /** The given part of the description file's path (the drive of a Windows path: 0, 2). */
    public String substring(int begin, int end) {
        // The indices run over the absolute path, so for "C:\x", (0, 2) gives "C:". Throws when
        // file is null or the path is too short.
        return file.getAbsolutePath().substring(begin, end);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Drops the values read: the next read takes them from the file again. */
    public void clearCache() {
        cache = null;
    }

    /** Forgets the mode and the change mark of the values read. */
    public void clearState() {
        mode = 0;
        if (cache != null) {
            // Only the change mark is dropped; the other cached values stay.
            cache.remove("changed");
        }
    }

    private Properties values() {
        // The file is read on first use and cached. A missing file gives an empty set; an
        // unreadable one is logged and also gives an empty set.
        if (cache == null) {
            cache = new Properties();
            if (file != null && file.isFile()) {
                // Read as UTF-8, as install writes it, instead of the ISO-8859-1 that Properties
                // uses for streams.
                try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    cache.load(reader);
                } catch (IOException e) {
                    Log.log.error(Log.stackTrace(e));
                }
            }
        }
        return cache;
    }

    private String get(String key) {
        // Absent keys read as empty strings, never null.
        return values().getProperty(key, "");
    }

    private boolean flag(String key) {
        // A value that is absent, or anything but "true" in any case, reads as false.
        return Boolean.parseBoolean(values().getProperty(key));
    }

    public String getName() { return get("name"); }
    public String getTitle() { return get("title"); }
    public String getVersion() { return get("version"); }
    public String getProduct() { return get("product"); }
    public String getEdition() { return get("edition"); }
    public String getExtra() { return get("extra"); }
    public String getLabel() { return get("label"); }
    public String getDescription() { return get("description"); }
    public String getComment() { return get("comment"); }
    public String getRevisionText() { return get("revision"); }
    public String getCreator() { return get("creator"); }
    public String getLanguage() { return get("language"); }
    public String getPublisher() { return get("publisher"); }
    public String getOwner() { return get("owner"); }
    public String getVendor() { return get("vendor"); }
    public String getSubject() { return get("subject"); }
    public String getKeywords() { return get("keywords"); }
    public String getRights() { return get("rights"); }
    public String getSource() { return get("source"); }
    public String getReference() { return get("reference"); }
    public String getSeries() { return get("series"); }
    public String getVolume() { return get("volume"); }
    public String getReferenceAlt() { return get("reference.alt"); }
    public String getReferenceAlt2() { return get("reference.alt2"); }
    public boolean getRestrictedFlag() { return flag("restricted"); }
    public boolean getUpdatedFlag() { return flag("updated"); }
    public boolean getChangedFlag() { return flag("changed"); }

    /** The creation time as written in the file (milliseconds), or null when none is. */
    public Object getCreatedValue() {
        String created = values().getProperty("created");
        // Throws NumberFormatException when the stored value is not a whole number.
        return created == null ? null : Long.valueOf(created);
    }

    public Section getSettings() {
        // Each Section reads through the resolver's cache, so it sees values read again after
        // clearCache.
        return new Section(SETTING);
    }

    public Section getMeta() {
        return new Section(META);
    }

    /**
     * Writes the document's fields, and the settings and meta values read, to the file as the
     * description file of the kind; the resolver then reads that file. False when it can't be
     * written.
     */
    public boolean install(Document3 document, File target, FileKind kind) {
        Properties out = new Properties();
        // Only settings and meta values carry over from the old file. Every other field comes from
        // the document, so a field the document lacks is dropped.
        for (Map.Entry<Object, Object> entry : values().entrySet()) {
            String key = (String) entry.getKey();
            if (key.startsWith(SETTING) || key.startsWith(META)) {
                out.put(key, entry.getValue());
            }
        }
        put(out, "kind", kind.name());
        put(out, "name", document.getName(true));
        put(out, "title", document.getTitle());
        put(out, "version", document.getVersion());
        put(out, "type", document.getType());
        for (String key : DETAILS) {
            Object value = document.getDetail(key);
            if (value != null) {
                out.put(key, String.valueOf(value));
            }
        }
        if (document.getCreationTime() != null) {
            // Stored as epoch milliseconds, the form getCreatedValue reads back.
            out.put("created", String.valueOf(document.getCreationTime().getTime()));
        }
        // Mode 0 is not written.
        if (mode != 0) {
            out.put("mode", String.valueOf(mode));
        }
        try (Writer writer = Files.newBufferedWriter(target.toPath(), StandardCharsets.UTF_8)) {
            out.store(writer, null);
        } catch (IOException e) {
            Log.log.error(Log.stackTrace(e));
            return false;
        }
        // The resolver points at the target and takes the written values as its cache only after a
        // successful write, so a failed write leaves it unchanged.
        file = target;
        cache = out;
        return true;
    }

    private static void put(Properties out, String key, String value) {
        if (value != null) {
            out.put(key, value);
        }
    }

    /** The values of the file under one prefix (the settings, or the meta values). */
    public final class Section {
        private final String prefix;

        private Section(String prefix) {
            this.prefix = prefix;
        }

        /** The values by key (without the prefix). */
        public Map<String, String> getMap() {
            Map<String, String> map = new LinkedHashMap<>();
            // Properties lists its keys in no fixed order; the LinkedHashMap keeps whatever order
            // they come in.
            for (String key : values().stringPropertyNames()) {
                if (key.startsWith(prefix)) {
                    // The prefix is cut off: "setting.width" is listed as "width".
                    map.put(key.substring(prefix.length()), values().getProperty(key));
                }
            }
            return map;
        }

        public Set<Map.Entry<String, String>> getEntries() {
            return getMap().entrySet();
        }
    }
}
