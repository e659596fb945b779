/*
 * Checks the launch groundwork: a backup archive writer, ordered exit handlers, front-end startup
 * and options, a session lock file and settings, licence checks, document tokens and loading,
 * project entries, an OpenCL context that may lack a platform, shader values on Java 3D
 * appearances, and running a document through a console front end. Several tests change
 * process-wide state that outlives them: Application2's instance and exit handlers, a system
 * property, and the AppearanceFactory and Environment singletons.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchFoundationTest {

    @TempDir
    Path dir;

    @Test
    void backupArchiveHoldsTheProjectUnderItsRootAndTheProperties() throws Exception {
        Path project = Files.createDirectories(dir.resolve("p")).resolve("a.prj");
        Files.writeString(project, "content");
        // open needs an existing file, since opening a missing one throws IOException below.
        // Entries are stored relative to the root set next, so a.prj sits at the top of the
        // archive.
        ArchiveWriter writer = ArchiveWriter.open(project.toFile());
        writer.setRoot(project.getParent());
        writer.putProperty("id", "42");
        writer.add(project);
        Path archive = dir.resolve("backup.zip");
        // inspect gives null while the archive does not exist yet.
        assertNull(ArchiveWriter.inspect(archive));
        assertTrue(writer.writeTo(archive));
        try (ZipFile zip = new ZipFile(archive.toFile())) {
            assertEquals("content", new String(zip.getInputStream(zip.getEntry("a.prj")).readAllBytes()));
            Properties properties = new Properties();
            // A new ZipEntry with the properties entry's name is enough here, because ZipFile
            // finds the entry by its name.
            properties.load(zip.getInputStream(new ZipEntry(ArchiveWriter.PROPERTIES_ENTRY)));
            assertEquals("42", properties.getProperty("id"));
        }
        // The inspected size equals the archive's size on disk.
        assertEquals(Files.size(archive), ArchiveWriter.inspect(archive).getSize());
        assertThrows(java.io.IOException.class, () -> ArchiveWriter.open(dir.resolve("missing").toFile()));
        // Writing into a folder that does not exist returns false instead of throwing.
        assertFalse(writer.writeTo(dir.resolve("no/such/folder/b.zip")));
    }

    @Test
    void exitHandlersRunOnceInOrderAndANameRegisteredAgainReplaces() {
        List<String> ran = new ArrayList<>();
        Messages first = new Messages("first");
        Application2.onExit(name -> ran.add("old"), first);
        Application2.onExit(name -> ran.add("second"), new Messages("second"));
        // Registering under first again replaces the "old" handler but keeps first's place ahead
        // of second. The handler gets the Messages it was registered with, whose text is "first".
        // The second runExitHandlers call runs nothing.
        Application2.onExit(name -> ran.add(name.toString()), first);
        Application2.runExitHandlers();
        Application2.runExitHandlers();
        assertEquals(List.of("first", "second"), ran);
    }

    @Test
    void frontEndWithoutFrameRefusesALaterStart() throws Exception {
        AppContext2 front = new AppContext2();
        // initialize makes this front end the Application2 instance. With no frame, the endpoint
        // call to open a project returns false.
        front.initialize();
        assertSame(front, Application2.getInstance());
        assertFalse(front.endpoint().call(Map.of("project", "a.prj")));
        // options() reads the system property on each call, so it reads false again once the
        // property is cleared. The finally block keeps the property from leaking into other tests.
        System.setProperty("useDefaultLoader", "true");
        try {
            assertTrue(Application2.options().useDefaultLoader());
        } finally {
            System.clearProperty("useDefaultLoader");
        }
        assertFalse(Application2.options().useDefaultLoader());
    }

    @Test
    void sessionLockStopsASecondCopyButNotItsOwner() throws Exception {
        Session2 session = new Session2(dir, dir);
        session.setName("w s");
        Path lock = session.lockPath(false);
        assertFalse(Session2.isLocked(lock));
        // start writes the lock file, yet isLocked stays false because the pid inside is this
        // process's own.
        session.start();
        assertTrue(Files.exists(lock));
        assertFalse(Session2.isLocked(lock));
        // Writing the parent process's pid, a live process other than this one, into the lock
        // makes isLocked report true.
        long other = ProcessHandle.current().parent().orElseThrow().pid();
        Files.writeString(lock, String.valueOf(other));
        assertTrue(Session2.isLocked(lock));
        // A space in a session name becomes an underscore.
        assertEquals("w_s", Session2.normalizeName("w s"));
    }

    @Test
    void sessionSettingsComeFromTheDataFolder() throws Exception {
        // The policy path is written with forward slashes, so the text holds no backslashes on
        // Windows.
        Files.writeString(dir.resolve(Session2.SETTINGS_FILE), "profile=p1\nbackup=false\npolicy=" + dir.resolve("policy").toString().replace("\\", "/") + "\n");
        Session2 session = new Session2(dir, dir);
        // Before loadSettings the defaults apply, profile "default" and backups on; the file is
        // only read by loadSettings.
        assertEquals("default", session.profileName());
        assertTrue(session.isBackupEnabled());
        session.loadSettings();
        assertEquals("p1", session.workspaceName());
        assertFalse(session.isBackupEnabled());
        // Loading the settings does not create the policy path.
        assertFalse(Files.exists(session.policyPath()));
        Document3 project = new Document3("t", dir.resolve("a.prj"), false);
        // The backup folder is the data folder's backup subfolder named after the project file
        // without its extension, so a.prj gives backup/a.
        assertEquals(dir.resolve("backup").resolve("a").toString(), session.backupDirectory(project));
    }

    @Test
    void licenceStaysRefusedWhateverKeyIsGiven() throws Exception {
        Path keyFile = Files.writeString(dir.resolve("key.txt"), "KEY-123");
        // Each constructor form, by bare key, by product with a key file, and by product alone,
        // stays invalid and not activated after a refresh.
        for (AppConfig2 licence : List.of(new AppConfig2(null, "KEY-123"),
                new AppConfig2(null, Products.MYSURVEYAPPLICATION, keyFile.toString(), true),
                new AppConfig2(null, Products.MYSURVEYAPPLICATION))) {
            licence.refresh(true);
            assertFalse(licence.isValid());
            assertFalse(licence.isActivated());
        }
        assertEquals(LicenseType.CRYPTLEX, new AppConfig2(null, Products.MYSURVEYAPPLICATION).provider());
        // Only the product-based form has a provider; a bare key gives null.
        assertNull(new AppConfig2(null, "KEY-123").provider());
    }

    @Test
    void documentFillsItsTokensAndLoadsAsTheRegisteredType() throws Exception {
        Path file = Files.writeString(dir.resolve("doc.prj"), "x");
        Document3 doc = new Document3("T", file, false);
        doc.setValue("who", "me");
        // ${name} becomes the file name without its extension, ${title} the title and ${who} the
        // set value, while an unknown token is left as written.
        assertEquals("doc by me, T ${unknown}", doc.replaceTokens("${name} by ${who}, ${title} ${unknown}"));
        assertNull(Document3.load(dir.resolve("missing.prj"), Document3.class, null));
        // registered holds Document3 under the document's folder, absolute and normalized.
        assertEquals(Document3.class, Document3.registered.get(dir.toAbsolutePath().normalize()));
    }

    @Test
    void projectEntryIsKeyedBySessionAndProjectNameAndLiesInTheProjectFolder() {
        Document3 project = new Document3("T", dir.resolve("a.prj"), false);
        ProjectEntry entry = new ProjectEntry("s1", project);
        // The qualified name is the session name directly followed by the file name, "s1" +
        // "a.prj". The root path is the file's absolute folder and follows setFilePath.
        assertEquals("s1a.prj", entry.getQualifiedName());
        assertEquals(dir.toAbsolutePath(), entry.getRootPath());
        entry.setFilePath(dir.resolve("sub").resolve("b.prj"));
        assertEquals(dir.resolve("sub").toAbsolutePath(), entry.getRootPath());
        entry.setTimestamp(0L);
        // getDate(true) returns the stored timestamp, 0 here; after touch the date is later than
        // that.
        assertEquals(0L, entry.getDate(true).getTime());
        entry.touch();
        assertTrue(entry.getDate().getTime() > 0L);
        assertEquals(entry.getFilePath(), entry.getModel().getPath());
    }

    @Test
    void withoutOpenClPlatformNoDeviceIsListedOrTaken() {
        opencl.benchmark.ClContext cl = opencl.benchmark.ClContext.getInstance();
        // Both size results are expected to be 64 whether or not a platform exists.
        assertEquals(64, cl.elementCount(32, 33));
        assertEquals(64, cl.alignedSize(32, 64));
        // The branch depends on the machine. With a platform the first device must be selectable;
        // without one, nothing is listed or selected and a created context is not ready.
        if (cl.isAvailable()) {
            assertTrue(cl.selectDevice(cl.getDevices().get(0)));
        } else {
            assertTrue(cl.getDevices().isEmpty());
            assertNull(cl.getSelectedDevice());
            assertFalse(cl.selectDevice(null));
            opencl.benchmark.ClContext benchmark = opencl.benchmark.ClContext.create();
            assertFalse(benchmark.isReady());
            assertNull(benchmark.queue());
            assertEquals(0, benchmark.maxWorkGroupSize());
        }
        // hide runs on both branches.
        cl.hide();
    }

    @Test
    void shaderValuesReachTheAppearanceInSinglePrecision() {
        AppearanceFactory.install();
        AppearanceFactory factory = AppearanceFactory.load("points");
        // Loading the same name twice returns the same factory until install is called again,
        // after which load returns a new one.
        assertSame(factory, AppearanceFactory.load("points"));
        org.jogamp.java3d.ShaderAppearance appearance = factory.createAppearance(null);
        FloatProperty size = factory.createProperty(appearance, "size", Float.class);
        size.set(3f);
        factory.setUniform(appearance, "origin", new geometry.Vector4(1, 2, 3, 0));
        org.jogamp.java3d.ShaderAttributeSet set = appearance.getShaderAttributeSet();
        // The 3f size and the origin vector arrive as single-precision values, a Float and a
        // Point4f.
        assertEquals(3f, ((org.jogamp.java3d.ShaderAttributeValue) set.get("size")).getValue());
        assertEquals(new org.jogamp.vecmath.Point4f(1, 2, 3, 0), ((org.jogamp.java3d.ShaderAttributeValue) set.get("origin")).getValue());
        AppearanceFactory.install();
        assertNotSame(factory, AppearanceFactory.load("points"));
    }

    @Test
    void runOpensTheDocumentAndAConsoleFrontEndEndsTheJob() {
        List<Boolean> opened = new ArrayList<>();
        // The open override records only forceOpen, so the list shows whether "force" reached open
        // as true.
        Document3 doc = new Document3("T", dir.resolve("a.prj"), false) {
            @Override
            public void open(boolean afterExe, boolean forceOpen, boolean dragMode, Job plan, int docType) {
                opened.add(forceOpen);
            }
        };
        AppContext2 console = new AppContext2() {
            @Override
            public boolean isPersistent() {
                return false;
            }
        };
        // Without a document, run returns NO_PROJECT and opens nothing.
        assertEquals(ExitCode.NO_PROJECT, console.run(null, null, Map.of()));
        assertEquals(ExitCode.SUCCESS, console.run(null, doc, Map.of("force", "true")));
        assertEquals(List.of(true), opened);
        // A front end that is not persistent is no longer active after its run ends.
        assertFalse(console.isActive());
        console.getSettings().set("readOnlyMode", true);
        // readOnlyMode set in the front end's settings shows through Application2's static
        // read-only check; false is only the fallback.
        assertTrue(Application2.getOrDefault(Application2::isReadOnlyMode, false));
        // The console environment has no frame but is the global Environment instance.
        assertNull(console.getEnvironment().getFrame());
        assertSame(console.getEnvironment(), Environment.getInstance());
        assertTrue(Environment.isActive());
    }
}
