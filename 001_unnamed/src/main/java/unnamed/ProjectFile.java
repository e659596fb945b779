/*
 * Binds a project document to a resolver over a project file on disk, copies that file's metadata
 * into the document, and writes it back through saveAs or saveInto. Installation state is worked
 * out once from the data and export files and decides whether input streams pass through
 * decryption. Attaching settings or a license locks the project and fills its private name,
 * version, title and suffix. Finishing a save writes the models of the project's entries into an
 * archive in the work directory. Applying a model pushes an entry's dates, tag and timestamp into
 * the options. Log messages and several keys come from a string table built when the class loads.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import formats.ReportState;
import formats.ReportWriter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class ProjectFile extends Document3 {

    //Fields
    private FileResolver fileInfo;

    private Date modifiedDate = null;
    private String note = "";
    private String revision = "";
    private String author = "";
    private String comment = null;
    /**
     * Set by attach through setLicenseManager and cleared by setSettings. checkInstalled only logs
     * a warning when this is null; it does not change the result.
     */
    private LicenseManager2 licenseManager = null;

    private ProjectSettings projectSettings = null;
    private File sourceFile = null;
    private File backupFile = null;

    /**
     * When true, isAvailable returns true whether or not the project is installed. setSettings and
     * a non-null setLicenseManager both set it.
     */
    protected boolean locked = false;
    protected boolean sealed = false;
    protected String privateSuffix = null;
    protected String privateName = null;
    protected String privateVersion = null;
    protected String privateTitle = null;
    /**
     * Non-null only while loadFrom runs, because its finally block resets it. saveAs reads it to
     * send a save back to the path being loaded.
     */
    private Path currentPath = null;
    public static final String DEFAULT_NAME;
    public static final Path SHARED_PATH;
    /**
     * Cache for isInstalled, where null means not yet computed. Nothing in this class resets it,
     * so file changes after the first check are not seen.
     */
    private Boolean installed = null;
    /**
     * Filled with 34 entries by the static block; DEFAULT_NAME and SHARED_PATH are read from it
     * there.
     */
    private static final String[] STRINGS;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    private void setSealed(boolean isSealed) {
        this.sealed = isSealed;
    }

    private void setPrivateName(String name) {
        privateName = name;
    }

    private void setPrivateVersion(String version) {
        privateVersion = version;
    }

    public void setPrivateTitle(String title) { privateTitle = title;    }

    public void setPrivateSuffix(String suffix) { this.privateSuffix = suffix; }

    /**
     * Short-circuits, so a locked project never reaches isInstalled and its file checks.
     */
    public boolean isAvailable() {
        return locked || isInstalled();
    }

    public boolean isSealed() {
        return sealed;
    }

    public String getPrivateName() {
        return privateName;
    }

    public String getPrivateVersion() {
        return privateVersion;
    }

    public String getPrivateTitle() { return privateTitle; }

    public String getPrivateSuffix() { return privateSuffix; }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) { this.sourceFile = sourceFile; }

    public File getBackupFile() { return backupFile; }

    public void setBackupFile(File backupFile) { this.backupFile = backupFile; }

    public ProjectFile(String title, Path location) {
        super(title, location, false);
    }

    public ProjectFile(String title, Path location, boolean modified) {
        super(title, location, modified);
    }

    public ProjectFile(Path location) {
        this("", location);
    }

    //This is a synthesized document that is not assigned to any physical location.

    public ProjectFile(String content) {
        // Passes a null location, so this document has no file behind it; the fields below are
        // filled from the content read back instead.
        this((Path) null);
        try {
            fileInfo = null;
            setRawName(content);
            final String projectInfo = readContent();
            if (!projectInfo.contains("")) {
                Log.log.error(STRINGS[27] + projectInfo + "");
                return;
            }
            if (!projectInfo.equals("")) {
                setTitle(projectInfo);
                // Pattern.quote makes split treat the separator as literal text rather than as a
                // regular expression.
                final String[] parts = projectInfo.split(Pattern.quote(""));
                if (parts.length > 0) {
                    setType(parts[0]);
                    if (!getType().equals("")) {
                        return;
                    }
                    // Indexes 1 to 3 require at least four parts. With fewer, the
                    // ArrayIndexOutOfBoundsException is caught below and logged.
                    setTitle(parts[1]);
                    setVersion(parts[2]);
                    final String code = parts[3];
                    // Slices the code by fixed positions. For the 12-char code "ABCDEFGHIJKL", mid
                    // is "EFGHIJ" (indexes 4 to 9) and right is "KL". A code of 10 chars or fewer
                    // gives an empty right, and one of 9 chars or fewer also gives an empty mid.
                    final String left = code.length() > 3 ? code.substring(0, 4) : code;
                    final String mid = code.length() > 9 ? code.substring(4, 10) : "";
                    final String right = code.length() > 10 ? code.substring(10, code.length()) : "";
                    setCreator(mid);
                    setOwner((Object) right);
                    return;
                }
                Log.log.error(STRINGS[0] + projectInfo + "");
            }
        } catch(Exception e1){
            Log.log.error(STRINGS[0] + readContent() + "");
        }
    }

    @Override
    public boolean isInstalled() {
        // Computes on first use only; later calls return the cached value.
        if (installed == null)
            installed = checkInstalled();
        return installed;
    }

    @NonNull
    private Boolean checkInstalled() {
        // Data file present: installed, with a warning if no license manager is attached yet. Only
        // the export file present: not installed, with no log. Neither file present: not
        // installed, with a warning naming the export file.
        File dataFile = Filter2.getDataFile(this);
        File exportFile = Filter2.getExportFile(this, false);
        if (dataFile.exists()) {
            if (licenseManager == null) {
                Log.log.warn(STRINGS[25] + dataFile.toString() + STRINGS[4]);
            }
            return true;
        } else if (exportFile.exists()) {
            return false;
        } else {
            Log.log.warn(STRINGS[1] + exportFile.toString() + STRINGS[23]);
            return false;
        }
    }

    @Override
    public InputStream wrapStream(InputStream source) throws CryptoException {
        // Only installed projects are read through decryption, with the display name passed along.
        // Other projects get the source stream back unchanged.
        if (isInstalled()) {
            return CipherUtil.openDecryptedStream(getDisplayName(), source);
        }
        return source;
    }

    @Override
    public Path getCurrentPath() {
        return currentPath;
    }

    private void setCurrentPath(Path currentPath) {
        this.currentPath = currentPath;
    }

    @Override
    public int hashCode() {
        // Built from the class name, a table separator and the location only, so the name plays no
        // part in the hash.
        return (getClass().getCanonicalName() + STRINGS[26] + getLocation()).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProjectFile) {
            String newName = this.name;
            ProjectFile cmp = (ProjectFile) obj;
            // True only when this object's name is non-empty, equals the other's getName(false),
            // and the locations match. A project with an empty name therefore never equals
            // anything, not even a copy at the same location.
            return !(CollectionUtil.isEmpty(newName) || !newName.equals(cmp.getName(false))) && getLocation().equals(cmp.getLocation());
        }
        return false;
    }

    //Get

    public FileResolver getFileInfo() {
        return fileInfo;
    }

    /**
     * Builds the resolver from the location only when none exists yet. If the location is null,
     * initFromPath leaves it null and null is returned. The options become non-editable on every
     * call, even when nothing was loaded.
     */
    public FileResolver loadFileInfo() {
        if (fileInfo == null) {
            initFromPath(location);
        }
        getOptions().setEditable(false);
        return fileInfo;
    }

    @Override
    public void open(boolean afterExe, boolean forceOpen, boolean dragMode, @Nullable Job plan, int docType) {
        // Loads the file info first, so the base open sees metadata already copied from the file.
        loadFileInfo();
        super.open(afterExe, forceOpen, dragMode, plan, docType);
    }

    public boolean initFromPath(Path contentPath) {
        // A null path returns false and leaves any existing resolver in place.
        if (CollectionUtil.isNull(contentPath)) {
            return false;
        }
        // Replaces any earlier resolver, so later reads go to the file under this path.
        fileInfo = new FileResolver(contentPath.toFile(), true, isShared());
        if (hasProjectFile()) {
            syncFromFile(false);
            File infoFile = getProjectFileObject();
            // If the file fails validation it is rewritten in place: shared projects use SITE_MYP
            // and others MYP. The method returns true whether or not that save succeeds.
            if (!ReportWriter.validator.isValid(infoFile)) {
                Log.log.info(STRINGS[18] + infoFile);
                if (isShared()) {
                    saveAs(location, FileKind.SITE_MYP);
                    return true;
                }
                saveAs(location, FileKind.MYP);
            }
        }
        return true;
    }

    /**
     * True when the file is valid, or when it is invalid but either absent or accessible. False
     * when CollectionUtil reports it missing, or when it exists but is not accessible.
     */
    private boolean checkFile(File subFile) {
        if (!CollectionUtil.isMissing(subFile)) {
            if (ReportWriter.validator.isValid(subFile)) {
                return true;
            } else {
                Log.log.info(STRINGS[3] + subFile);
                if (subFile.exists()) {
                    if (!FileUtil.isAccessible(subFile)) {
                        Log.log.warn((STRINGS[31] + subFile));
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public File getProjectFileObject() {
        return fileInfo == null ? null : fileInfo.getFile();
    }

    public boolean hasProjectFile() {
        return getProjectFileObject() != null;
    }

    @Override
    public String replaceTokens(String text) {
        // With no resolver the text comes back untouched, and the base class replacement is
        // skipped too.
        if (fileInfo == null) {
            return text;
        }
        // Settings are replaced before meta entries, so a meta token can match text that a
        // settings value just inserted. Pairs whose key or value is not a String are ignored.
        for (Map.Entry keyValue : fileInfo.getSettings().getEntries()) {
            Object keyObj = keyValue.getKey();
            Object valueObj = keyValue.getValue();
            if (keyObj instanceof String) {
                if (valueObj instanceof String) {
                    String key = (String) keyObj;
                    String value = (String) valueObj;
                    String name = "" + key + "";
                    text = text.replace(name, value);
                }
            }
        }
        for (Map.Entry keyValue : fileInfo.getMeta().getEntries()) {
            Object keyObj = keyValue.getKey();
            Object valueObj = keyValue.getValue();
            if (keyObj instanceof String) {
                if (valueObj instanceof String) {
                    String key = (String) keyObj;
                    String value = (String) valueObj;
                    String name = "" + key + "";
                    text = text.replace(name, value);
                }
            }
        }
        // The base class replacement runs last, on text already rewritten by both maps.
        return super.replaceTokens(text);
    }

    @Override
    public String getValue(String codeKey) {
        String code = codeKey;
        // Dispatches on the key's hash, then confirms with equals against a table entry, since
        // different strings can share a hash. Keys that fail either test fall through to the base
        // class.
        switch (codeKey.hashCode()) {
            case -971477137:
                if (!code.equals(STRINGS[29])) {
                    break;
                }
                return getCurrentValue();
            case -461689289: {
                if (!code.equals(STRINGS[33])) {
                    break;
                }
                // Formats the creation time with a pattern taken from the string table.
                return DateUtils.formatWith(getCreationTime(), STRINGS[19]);
            }
            default: {
                break;
            }
        }
        return super.getValue(codeKey);
    }

    @Override
    public void setValue(String codeKey, String redefinedValue) {
        String code = codeKey;
        // Keys matching the first two cases break out to setReference below. The next two call
        // setAlias. Every other key, including a hash match that fails equals, goes to the base
        // class.
        switch (codeKey.hashCode()) {
            case -1201678255: {
                if (!code.equals(STRINGS[9])) {
                    super.setValue(codeKey, redefinedValue);
                    return;
                }
                break;
            }
            case -971477137: {
                if (!code.equals(STRINGS[10])) {
                    super.setValue(codeKey, redefinedValue);
                    return;
                }
                break;
            }
            case -461689289: {
                if (!code.equals(STRINGS[8])) {
                    super.setValue(codeKey, redefinedValue);
                    return;
                }
                setAlias(redefinedValue);
                return;
            }
            case 1911252889: {
                if (!code.equals(STRINGS[20])) {
                    super.setValue(codeKey, redefinedValue);
                    return;
                }
                setAlias(redefinedValue);
                return;
            }
            default: {
                super.setValue(codeKey, redefinedValue);
                return;
            }
        }
        setReference(redefinedValue);
    }

    public boolean isValidProject() {
        return BugReporter.isReady(this);
    }

    public boolean fileExists() {
        // A null location counts as not existing, so toFile is never called on null.
        Path path = getLocation();
        return !CollectionUtil.isNull(path) && path.toFile().exists();
    }

    private void syncFromFile(boolean removeCache) {
        // Does nothing without a resolver or when its file is absent, so earlier values are kept.
        if (fileInfo == null) return;
        final File infoFile = fileInfo.getFile();
        if (infoFile == null || !infoFile.exists()) return;
        // Clearing the resolver's cache and state makes the getters below read the file again
        // instead of returning earlier values.
        if (removeCache) {
            fileInfo.clearCache();
            fileInfo.clearState();
        }
        // The name is read before the copying starts and applied last, after all the other setters
        // have run.
        final String fileName = fileInfo.getName();
        setTitle(fileInfo.getTitle());
        setVersion(fileInfo.getVersion());
        setProduct(fileInfo.getProduct());
        setEdition(fileInfo.getEdition());
        setExtra((Object) fileInfo.getExtra());
        setLabel(fileInfo.getLabel());
        setDescription(fileInfo.getDescription());
        setComment(fileInfo.getComment());
        setRevision(fileInfo.getRevisionText());
        setCreator(fileInfo.getCreator());
        // Shared projects keep their own language; only non-shared ones take it from the file.
        if (!isShared()) {
            setLanguage(fileInfo.getLanguage());
        }
        setPublisher(fileInfo.getPublisher());
        setOwner((Object) fileInfo.getOwner());
        setVendor(fileInfo.getVendor());
        setRestricted(fileInfo.getRestrictedFlag());
        setUpdated(fileInfo.getUpdatedFlag());
        setSubject(fileInfo.getSubject());
        setKeywords(fileInfo.getKeywords());
        setRights(fileInfo.getRights());
        setSource(fileInfo.getSource());
        setReference((Object) fileInfo.getReference());
        setSeries(fileInfo.getSeries());
        setVolume(fileInfo.getVolume());
        setCreated(DateUtils.parseDate((Object) fileInfo.getCreatedValue()));
        setReference(fileInfo.getReferenceAlt());
        setReference(fileInfo.getReferenceAlt2());
        markChanged(fileInfo.getChangedFlag());
        setName(fileName);
    }

    @Override
    public Visibility getVisibility() {
        // Read-only when Application2 reports read-only mode, with false used as the fallback
        // value.
        return Application2.getOrDefault(Application2::isReadOnlyMode, false)
                        ? Visibility.READ_ONLY
                        : Visibility.ENABLED;
    }


    public boolean saveAs(Path path, FileKind driver) {
        final Path currentPath = getCurrentPath();
        String existingName = getName(true);
        // Redirection happens only during loadFrom (current path set), for a project that has a
        // name, when the target differs from the path being loaded. For example, saveProject
        // calling saveAs with location /b while /a loads ends up writing into /a.
        if (!CollectionUtil.isNull(currentPath)) {
            if (!CollectionUtil.isEmpty(existingName)) {
                if (!path.toString().equals(currentPath.toString())) {
                    path = currentPath;
                    setLocked(getStation().isLocked());
                    setCreated(new Date());
                    // Answering NO renames the project from its resolved survey location; YES
                    // keeps the current name.
                    final int secre = JOptionPane.showConfirmDialog(null, new Constants(STRINGS[13]), STRINGS[5], JOptionPane.YES_NO_OPTION);
                    if (secre == JOptionPane.NO_OPTION) {
                        setName(resolveLocation(LocationType.MY_SURVEY, true));
                    }
                }
            }
        }
        // The target file is the driver's file name inside the chosen folder.
        File file = path.resolve(driver.getFileName()).toFile();
        FileResolver resolver = new FileResolver(file, false, isShared());
        // Without a secure launch, the name captured at the start is restored, which undoes any
        // rename from the dialog.
        if (!hasSecureLaunch()) {
            Log.log.info(STRINGS[21] + existingName);
            setName(existingName);
        }
        // On failure, returns false before the session file is looked at.
        if (!resolver.install(this, file, driver)) {
            return false;
        }
        checkSessionFile(path);
        return true;
    }

    private void checkSessionFile(Path sitePath) {
        // Shared projects clear the session; others only check the session file beside the
        // project.
        if (isShared()) {
            Session2.clearSession();
        } else {
            File sessionFile = sitePath.resolve(Session2.getSessionName()).toFile();
            checkFile(sessionFile);
        }
    }

    @Override
    public boolean loadFrom(@NonNull Job plan, Path path) {
        try {
            // Setting the current path first makes saveProject's saveAs below target the path
            // being loaded rather than the stored location.
            setCurrentPath(path);
            if (!super.loadFrom(plan, path)) {
                return false;
            }
            // Keys are read before and after the save so the log can report the key the save
            // produced.
            final String oldKey = currentKey();
            setVisibility(Visibility.READ_ONLY);
            saveProject();
            final String newKey = currentKey();
            plan.getArgs().info(STRINGS[17] + newKey);
            if (CollectionUtil.isEmpty(oldKey)) {
                setName(oldKey);
            }
        } catch (Exception err) {
            plan.getArgs().error(STRINGS[16] + err.getMessage());
            return false;
        } finally {
            // Runs on every exit, including early returns and exceptions, so later saves are not
            // redirected.
            setCurrentPath(null);
        }
        return true;
    }

    @Override
    public boolean saveProject() {
        return saveAs(location, FileKind.MYP);
    }

    public String getDisplayName() {
        // In debug mode with no title, a fixed table entry is shown. Otherwise the title is
        // followed by the suffix, if any: title "t" with suffix "-1" gives "t-1", and with no
        // suffix just "t".
        return Debug.isEnabled() && getPrivateTitle() == null
                ? STRINGS[7]
                : getPrivateTitle() + (getPrivateSuffix() != null ? getPrivateSuffix() : "");
    }

    public ProjectSettings getTemplate() {
        return projectSettings;
    }

    /**
     * Requires a non-null argument, since its backup file is read at once. It locks the project,
     * drops any license manager and copies the private fields.
     */
    public void setSettings(ProjectSettings projectSettings) {
        this.projectSettings = projectSettings;
        setLocked(true);
        setBackupFile(projectSettings.getBackupFile());
        licenseManager = null;
        setSealed(projectSettings.isSealed());
        setPrivateName(projectSettings.getName());
        setPrivateVersion(projectSettings.getVersion());
        setPrivateTitle(projectSettings.getTitle());
        markChanged(true);
    }

    @Override
    public boolean attach(AppContext map) throws LicenseException {
        // Only Session2 contexts are license-checked. A failed check throws LicenseException,
        // which the catch passes on unchanged. Any other context returns false and leaves the
        // license untouched.
        if (map instanceof Session2) {
            LicenseChecker licenseChecker = new LicenseChecker(null, map, this);
            try {
                if (!licenseChecker.isValidated()) {
                    throw new LicenseException(this);
                }
            } catch (LicenseException reportException) {
                throw reportException;
            }
            setLicenseManager(licenseChecker.getLicense());
            return true;
        }
        return false;
    }

    public LicenseManager2 getTemplateInfo() {
        return licenseManager;
    }

    /**
     * A null argument only clears the field; the locked flag and private fields keep their earlier
     * values.
     */
    public void setLicenseManager(LicenseManager2 licenseManager) {
        this.licenseManager = licenseManager;
        if (licenseManager != null) {
            setLocked(true);
            setSourceFile(licenseManager.getLicenseFile());
            setSealed(licenseManager.isOfflineMode());
            // The serial number becomes the suffix and the email the title, so the display name
            // turns into email followed by serial.
            setPrivateSuffix(licenseManager.getSerialNumber());
            setPrivateName(licenseManager.getUserName());
            setPrivateVersion(licenseManager.getUserCompany());
            setPrivateTitle(licenseManager.getUserEmail());
        }
    }

    public static ProjectFile openProject(Path location, boolean forceReset) {
        // An existing non-directory path is replaced by its parent: an existing file /p/x gives
        // folder /p. A directory or a path that does not exist is used as given.
        final File lobj = location.toFile();
        boolean isFile = lobj.exists();
        final Path folder = !lobj.isDirectory() && isFile ? location.getParent() : location;
        // Folders that ProjectFolder recognises get that subclass instead.
        if (ProjectFolder.isFolder(folder)) {
            return new ProjectFolder(folder);
        }
        ProjectFile newProject = new ProjectFile(folder);
        // Without forceReset, file info is loaded later on open.
        if (forceReset) {
            newProject.loadFileInfo();
        }
        return newProject;
    }

    public void setUpdated(boolean updated) {
        // Writes the inherited updated field directly; syncFromFile sets it from the file's flag.
        this.updated = updated;
    }

    public final boolean hasSecureLaunch() {
        // An empty name, or a name equal to one reserved table entry, means no secure launch.
        if (CollectionUtil.isEmpty(name)) {
            return false;
        }
        return !STRINGS[24].equals(name);
    }

    @Override
    protected void applyModel(@NonNull ModelInfo model, @Nullable Document2 options) {
        // Null options leave everything unchanged.
        if (options == null) {
            return;
        }
        IndexMetadata metadata = options.getIndexMetadata();
        // An entry already stored in the metadata wins over the model's own entry. If neither one
        // is a ProjectEntry, nothing happens.
        Object current = metadata.get(STRINGS[6]);
        if (!(current instanceof ProjectEntry)) {
            current = model.getEntry();
        }
        if (current instanceof ProjectEntry station) {
            metadata.put(STRINGS[14], station);
            String pathString = station.getLocation().toString();
            metadata.put(STRINGS[22], (Object) pathString);
            options.setPrimaryDate(station.getInfo(false));
            options.setField(FieldKind.DATE, station.getDate(false).getTime(), false);
            options.setField(FieldKind.TAG, (Object) station.getTag(), false);
            // The entry's date is written twice. This last-modified write is the only one passing
            // true for its final flag.
            options.setField(FieldKind.LAST_MODIFIED, station.getDate(false).getTime(), true);
            options.setChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);
            // Uses the options' own timestamp unless there is exactly one child, in which case the
            // child's is used. With zero or two children, the options' value stands.
            long stamp = options.getTimestamp();
            if (options.getChildCount() == 1) {
                stamp = options.getChild(0).getTimestamp();
            }
            station.setTimestamp(stamp);
            station.setState(SyncState.UP_TO_DATE);
            attachModel(station);
            Log.log.debug(STRINGS[12]);
            Log.log.debug(STRINGS[32]);
            // The cast throws ClassCastException if the stored value is not a Lookup. When the
            // value is absent, no progress update is run.
            Lookup bar = (Lookup) metadata.get(STRINGS[28]);
            if (bar != null) {
                bar.setProgress(100f);
                SettingsRegistry registry = Application2.getContext().getRegistry();
                ProgressUpdate update = new ProgressUpdate(registry);
                update.setMessage(STRINGS[2]);
                registry.register(bar, update);
                registry.runTask(update);
            }
        }
    }

    /**
     * Merges the version of each open entry whose model has the same path into this entry's model.
     * The entry itself is not excluded. The return value is false on the only path.
     */
    private boolean attachModel(@NonNull ProjectEntry panel) {
        ModelInfo model = panel.getModel();
        if (model != null) {
            final Path path = model.getPath();
            Application2.getContext().getEntries().forEachEntry(subPanel -> {
                if (subPanel.isClosed()) { return; }
                ModelInfo parent = subPanel.getModel();
                if (path.equals(parent.getPath())) {
                    model.mergeWith(parent.getVersion(), true);
                    // Returning from the lambda only moves on to the next entry; the loop over
                    // entries continues.
                    return;
                }
            });
        }
        return false;
    }

    @Override
    public void releaseModels() {
        // The base release runs first, then each entry model of this project is released. A null
        // or empty query result is skipped.
        super.releaseModels();
        List<ProjectEntry> models = getStation().getEntries().query(this, false, true);
        if (!CollectionUtil.isNullOrEmpty(models)) {
            for (ProjectEntry cur : models) {
                ModelInfo model = cur.getModel();
                if (model != null) {
                    model.release();
                }
            }
        }
    }

    @Override
    public void finishSave() {
        // The archive is written only after the base save has finished.
        super.finishSave();
        writeItems();
    }

    private void writeItems() {
        final String pw = ConfigConstants.getArchivePassword();
        final Path rpyPath = getWorkDir().resolve(STRINGS[15]);
        final File zipFile = new File(rpyPath.toString());
        final List<ProjectEntry> models = getStation().getEntries().query(this, false, true);
        List<ModelInfo> children = new ArrayList<>();
        // Entries without a model or without a model file are skipped. An empty list is still
        // passed to ArchiveSink.write.
        for (ProjectEntry cur : models) {
            ModelInfo child = cur.getModel();
            if (child == null || child.getFile() == null) {
                continue;
            }
            children.add(child);
        }
        ArchiveSink.write(children, zipFile, pw);
    }

    @Override
    public boolean launchProject() {
        return saveInto(FileKind.MYP, getLocation());
    }

    /**
     * Unlike saveAs, there is no path redirection, dialog or name reset. The resolver is put into
     * secured-launch mode before installing.
     */
    public boolean saveInto(FileKind driver, Path path) {
        final File file = path.resolve(driver.getFileName()).toFile();
        FileResolver resolver = new FileResolver(file, false, isShared());
        resolver.setMode(ReportState.SECUREDLAUNCHFILE.getValue());
        return resolver.install(this, file, driver);
    }

    public @NonNull Map<String, String> getProperties() {
        // Returns the resolver's meta map, or a new empty map when there is no resolver.
        return getFileInfo() != null ? getFileInfo().getMeta().getMap() : new HashMap<>();
    }

    static {
        // Decodes the packed string table: each part is prefixed by its length,
        // and every char is XORed with the part key and a rotating 7-step mask.
        String[] strings = new String[34];
        // The loop handles two blobs one after the other; count fills the table in order across
        // both.
        int count = 0;
        String blob = "";
        int length = blob.length();
        char partLength = '=';
        int offset = -1;
        int key = 21;
        boolean lastBlob = false;
        while (true) {
            // Steps past the length character so the part starts just after it.
            offset++;
            char[] chars = blob.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // Moves to the next part, whose length is the character found at the new offset.
            if ((offset += partLength) < length) {
                partLength = blob.charAt(offset);
                continue;
            }
            // After the second blob is used up the loop ends; the first time, the second blob is
            // set up with its own key and first part length.
            if (lastBlob) {
                break;
            }
            blob = "";
            length = blob.length();
            partLength = '\u001d';
            offset = -1;
            key = 69;
            lastBlob = true;
        }
        STRINGS = strings;
        DEFAULT_NAME = STRINGS[11];
        SHARED_PATH = Paths.get(STRINGS[30]);
    }

    /** The project's name as lists show it. */
    public String getLabel() {
        return getName();
    }

    /** The name of the folder the project lies in. */
    public String getFolderName() {
        Path root = getRootPath();
        // Returns "" when there is no root or the root has no file name, as with a filesystem root
        // such as "/".
        return root == null || root.getFileName() == null ? "" : root.getFileName().toString();
    }

    /** The folder the project lies in. */
    public Path getRootPath() {
        return getDirectory();
    }
}
