package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.Getter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public final class ProfileStore implements Catalog {

    /**
     * Return all entries, sorted by date in descending order.
     */
    public List<ProjectEntry> getEntries() { List<ProjectEntry> entries = new ArrayList<>(this.entriesByKey.values()); entries.sort(byDate); return entries; }

    private Map<String, ProjectEntry> entriesByKey;

    public static final FileExtension fileType;

    private static final Comparator<ProjectEntry> byDate;

    @Getter
    private boolean dirty = false;

    @Getter
    private UUID id = null;

    @Getter
    private String baseName = "";

    @Getter
    private String folderName = "";

    @Getter
    private String subject = "";

    @Getter
    private String notes = "";

    @Getter
    private String license = "";

    @Getter
    private String owner = "";

    @Getter
    private boolean flagged = false;

    @Getter
    private LicenseType2 level;

    @Getter
    private boolean active;

    @Getter
    private boolean locked;

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[51];
        int count = decode(decoded, 0, "", ')', 30);
        decode(decoded, count, "", '\u0006', 45);
        strings = decoded;
        byDate = Comparator.<ProjectEntry, java.util.Date>comparing(ProjectEntry::getDate).reversed();
        fileType = new FileExtension(strings[31]);
    }

    private static int decode(String[] target, int count, String blob, int length, int key) {
        int offset = 0;
        while (true) {
            char[] chars = blob.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= blob.length()) {
                return count;
            }
            length = blob.charAt(offset);
            offset++;
        }
    }

    private static ProfileStore[] createDefaults() {
        ProfileStore[] stores = new ProfileStore[15];
        String[] keys = strings;
        stores[0] = new ProfileStore(keys[21], keys[41], keys[14], "", "", false, LicenseType2.EDFSTANDARD);
        stores[1] = new ProfileStore(keys[35], keys[19], keys[27], "", "", false, LicenseType2.EDFSTANDARD);
        stores[2] = new ProfileStore(keys[9], keys[10], keys[22], "", "", true, LicenseType2.EDFAVANCEE);
        stores[3] = new ProfileStore(keys[44], keys[8], keys[43], "", "", false, LicenseType2.EDFAVANCEE);
        stores[4] = new ProfileStore(keys[4], keys[48], keys[15], "", "", false, LicenseType2.EDFSTANDARD);
        stores[5] = new ProfileStore(keys[49], keys[42], keys[23], "", "", false, LicenseType2.EDFSTANDARD);
        stores[6] = new ProfileStore(keys[12], keys[26], keys[20], "", "", false, LicenseType2.EDFSTANDARD);
        stores[7] = new ProfileStore(keys[25], keys[24], keys[5], "", "", true, LicenseType2.EDFAVANCEE);
        stores[8] = new ProfileStore(keys[37], keys[50], keys[18], "", "", false, LicenseType2.EDFAVANCEE);
        stores[9] = new ProfileStore(keys[46], keys[39], keys[2], "", "", false, LicenseType2.EDFSTANDARD);
        stores[10] = new ProfileStore(keys[49], keys[42], keys[23], "", "", false, LicenseType2.EDFSTANDARD);
        stores[11] = new ProfileStore(keys[12], keys[26], keys[20], "", "", false, LicenseType2.EDFSTANDARD);
        stores[12] = new ProfileStore(keys[25], keys[24], keys[5], "", "", true, LicenseType2.EDFAVANCEE);
        stores[13] = new ProfileStore(keys[37], keys[50], keys[18], "", "", false, LicenseType2.EDFAVANCEE);
        stores[14] = new ProfileStore(keys[46], keys[39], keys[2], "", "", false, LicenseType2.EDFSTANDARD);
        return stores;
    }

    public ProfileStore(String baseName, String subject) {
        this(baseName, subject, subject, "", "", "", false, LicenseType2.UNDEFINED);
    }

    private ProfileStore(String baseName, String folderName, String subject, String notes, String license, String owner, boolean flagged, LicenseType2 level) {
        this.setFolderName(folderName);
        this.setBaseName(baseName);
        this.setSubject(subject);
        this.setNotes(notes);
        this.setLicense(license);
        this.setOwner(owner);
        this.setFlagged(flagged);
        this.setLevel(level);
        this.id = UUID.randomUUID();
        this.entriesByKey = new HashMap<>();
    }

    private ProfileStore(String baseName, String subject, String notes, String license, String owner, boolean flagged, LicenseType2 level) {
        this(baseName, baseName, subject, notes, license, owner, flagged, level);
    }

    /** The name the user gave the project in the project dialog. */
    private String projectName = "";

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Set BaseName property
     *
     * @param baseName new value
     */
    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    /**
     * Set FolderName property
     *
     * @param folderName new value
     */
    public void setFolderName(String folderName) {
        this.folderName = Session2.normalizeName(folderName);
    }

    /**
     * Set subject property
     *
     * @param subject new value
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Set license level
     *
     * @param level new value
     */
    public void setLevel(LicenseType2 level) {
        this.level = level;
    }

    /**
     * Set dirty flag.
     * @param dirty new value
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Set id property
     *
     * @param id new value
     */
    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * Return file name for given camera.
     *
     * @param cam selected camera
     * @return file name
     */
    public String nameFor(ProjectFile cam) {
        return buildName(this.baseName, cam);
    }

    /**
     * Build file name from base name and camera
     *
     * @param baseName raw name
     * @param cam selected camera
     * @return file name
     */
    public static String buildName(String baseName, ProjectFile cam) {
        baseName = Session2.normalizeName(baseName);
        return cam != null ? baseName + "" + cam.getName(true) + ProfileStore.strings[17] : baseName + ProfileStore.strings[38];
    }

    /**
     * Return true if file already exists in directory
     *
     * @param path directory path
     * @param baseName record basename
     * @param cam camera reference
     * @return true if file exists
     */
    public static boolean exists(Path path, String baseName, ProjectFile cam) {
        return path.resolve(buildName(baseName, cam)).toFile().exists();
    }

    /**
     * Return entry that matches this name and trackable
     *
     * @param folderName lookup name
     * @param trackable selected entity
     * @return object (if any) that matches given parameters
     */
    public ProjectEntry findEntry(String folderName, ProjectFile trackable) {
        return trackable != null ? this.findEntry(folderName, trackable.getName(true)) : this.findEntry(folderName, "");
    }

    /**
     * Return entry that matches key and suffix, else the entry for the key alone
     *
     * @param key primary lookup key
     * @param dateKey suffix appended to the key
     * @return data object (if any)
     */
    public ProjectEntry findEntry(String key, String dateKey) {
        String upperKey = key.toUpperCase();
        String fullKey = upperKey;
        if (!CollectionUtil.isBlank(dateKey)) {
            fullKey = (key + "" + dateKey).toUpperCase();
        }

        ProjectEntry rec = this.entriesByKey.get(upperKey);
        return this.entriesByKey.getOrDefault(fullKey, rec);
    }

    /**
     * Return existing entry, or create and add a new one
     *
     * @param session opened file session
     * @param trackable entity
     * @return existing or new entry object
     */
    public ProjectEntry ensureEntry(Session2 session, ProjectFile trackable) {
        ProjectEntry rec = this.findEntry(session.getName(), trackable);
        if (rec == null) {
            String fileName = session.getName();
            rec = new ProjectEntry(fileName, trackable);
            rec.setDate(session.getDate(trackable, true));
            rec.setSuffix(session.getSuffix(trackable));
            rec.setGroup(fileName);
            rec.setGroup(session.getGroup(trackable));
            this.put(rec);
        }

        return rec;
    }

    /**
     * Add or update
     *
     * @param rec record to add
     * @return same record
     */
    public ProjectEntry put(ProjectEntry rec) {
        this.entriesByKey.put(rec.getQualifiedName().toUpperCase(), rec);
        return rec;
    }

    /**
     * Load all metadata files for this catalog
     *
     * @param In session object
     */
    public void loadFrom(Session2 In) {
        this.loadDirectory(In.getDirectory(), false);
    }

    /**
     * Load entries from all matching files in directory
     *
     * @param path directory path
     * @param recursive passed on to the file listing
     */
    public void loadDirectory(Path path, boolean recursive) {
        String marker = RuntimeState.getMarker();
        if (CollectionUtil.isMissing(path)) {
            return;
        }

        List<File> subFolders = FileUtil.listFiles(path.toFile(), fileType, recursive);
        if (CollectionUtil.isEmpty(subFolders)) {
            Log.logger.info(strings[36], fileType, path);
            return;
        }

        Iterator<File> iterator = subFolders.iterator();
        // a non-null marker handles the first element without checking hasNext
        boolean skipCheck = marker != null;
        while (skipCheck || iterator.hasNext()) {
            File dataFile = iterator.next();
            this.loadFile(dataFile);
            skipCheck = false;
        }
    }

    /**
     * Load metadata from single file for this catalog
     *
     * @param file physical file stored on disk
     */
    public void loadFile(File file) {
        this.loadFile(file, null);
    }

    /**
     * Load metadata from a single file for this catalog
     *
     * @param file physical file stored on disk
     * @param camera selected camera
     */
    public void loadFile(File file, ProjectFile camera) {
        String marker = RuntimeState.getMarker();
        List<ProjectEntry> entries = null;

        try {
            entries = ProjectEntry.readList(file, null);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            Log.logger.debug(Log.describe(e));
        }

        if (!CollectionUtil.isEmpty(entries)) {
            this.setFolderName(entries.get(0).getLabel());
        }
        if (entries == null) {
            return;
        }

        Iterator<ProjectEntry> iterator = entries.iterator();
        boolean skipCheck = marker != null && iterator.hasNext();
        while (skipCheck || iterator.hasNext()) {
            ProjectEntry rec = iterator.next();
            rec.setOwner(camera);
            this.put(rec);
            skipCheck = false;
        }
    }

    /**
     * Save metadata for this catalog
     *
     * @param camera current camera
     * @param all if true, save all entries, else the one matching name and camera
     * @param name lookup name of the single entry
     * @param path storage directory
     */
    public void save(ProjectFile camera, boolean all, String name, Path path) {
        String marker = RuntimeState.getMarker();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();
            String[] keys = strings;
            Element root = doc.createElement(keys[32]);
            doc.appendChild(root);
            root.setAttribute(keys[33], BuildInfo.getSummary());
            root.setAttribute(keys[28], BuildInfo.getBuildDate());
            if (all) {
                Iterator<ProjectEntry> iterator = this.getEntries().iterator();
                boolean skipCheck = marker != null;
                while (skipCheck || iterator.hasNext()) {
                    ProjectEntry rec = iterator.next();
                    this.appendEntry(doc, root, rec, "");
                    skipCheck = false;
                }
            }
            if (!all || marker != null) {
                ProjectEntry rec = this.findEntry(name, camera);
                if (rec != null) {
                    this.appendEntry(doc, root, rec, "");
                }
                if ((rec == null || marker != null) && camera != null) {
                    Log.report(strings[6], camera.getName(true));
                }
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            String[] outputKeys = strings;
            transformer.setOutputProperty(outputKeys[40], outputKeys[3]);
            transformer.setOutputProperty(outputKeys[0], "");
            DOMSource source = new DOMSource(doc);
            File file = FileResolver.resolve(path, nameFor(camera));
            StreamResult result = new StreamResult(file);
            transformer.transform(source, result);
        } catch (ParserConfigurationException e) {
            Log.logger.debug(Log.describe(e));
        } catch (TransformerException e) {
            Log.logger.debug(Log.describe(e));
        }
    }

    /**
     * Create element node with given content
     *
     * @param doc output document
     * @param root root element
     * @param tag element tag
     * @param value data content
     */
    private void appendText(Document doc, Element root, String tag, String value) {
        Element element = doc.createElement(tag);
        Text text = doc.createTextNode(value);
        element.appendChild(text);
        root.appendChild(element);
    }

    /**
     * Append entry to DOM output document
     *
     * @param doc output document
     * @param root root element
     * @param rec current metadata record
     * @param typeName type value; the session's type name when empty
     */
    protected void appendEntry(Document doc, Element root, ProjectEntry rec, String typeName) {
        String[] keys = strings;
        Element element = doc.createElement(keys[45]);
        root.appendChild(element);
        element.setAttribute(keys[16], rec.getGroup());
        element.setAttribute(keys[13], rec.getName());
        this.appendText(doc, element, keys[30], this.getFolderName());
        this.appendText(doc, element, keys[47], rec.getSuffix());
        RuntimeState.getMarker();
        this.appendText(doc, element, keys[34], rec.getFilePath().toString());
        this.appendText(doc, element, keys[7], String.valueOf(rec.isVisible()));
        this.appendText(doc, element, keys[1], rec.getRootPath().toString());
        this.appendText(doc, element, keys[29], rec.getFormattedDate());
        if (typeName == null || typeName.equals("")) {
            typeName = Session2.getDefault().getTypeName();
        }

        this.appendText(doc, element, strings[11], typeName);
        if (Settings5.getCurrent() != null) {
            RuntimeState.setMarker("");
        }

    }

}
