/*
 * Starts the desktop application: main hands a new AppLauncher to the base class's launch, which
 * calls createRunner to pick a runner and runApplication to do the work, and handleResult turns
 * the final ExitCode into a process exit. runApplication loads build information and handles two
 * early options, then runWithProject parses the arguments into a string map and runs a fixed
 * sequence: marker file, project path and file checks, language choice, settings, licence, project
 * loading and security checks, logging, backup, duplicate and licence checks, and finally the
 * event bus run. Static state is shared between the static helpers and this instance flow: the
 * decoded string table, the marker file, the remote session, the skip-confirm and remote-mode
 * flags, and the single instance. parseOptions therefore has to run before shouldRunRemote reads
 * remoteMode.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import opencl.benchmark.ClContext;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

public class AppLauncher extends BaseApplication {
    /**
     * Every public key constant is bound from STRINGS in the static initializer, so its text is
     * fixed once the class is loaded.
     */
    public static final String PROJECT_KEY;
    public static final String FILE_KEY;
    public static final String DIR_KEY;
    public static final String LOG_KEY;
    public static final String TARGET_KEY;
    public static final String NAME_KEY;
    public static final String DEVICE_KEY;
    public static final String OUTPUT_KEY;
    public static final String LIST_KEY;
    public static final String HELP_KEY;
    public static final String SIZE_KEY;
    public static final String OFFSET_KEY;
    public static final String DEBUG_KEY;
    public static final String OPEN_KEY;
    public static final String OUTPUT_OPTION;
    public static final String PATH_OPTION;
    public static final String PROJECT_OPTION;
    /**
     * Holds the same entry as STRINGS[61], which runWithProject uses as the read-only parameter
     * key and parseListOption uses as its context test.
     */
    private static final String KEY_R;
    /**
     * File name appended to the application directory by checkProjectFile; it comes from
     * ResourceLocator.getRoot() when the class loads.
     */
    private static String tempSuffix;
    /**
     * Set from the STRINGS[62] parameter in runWithProject; when true, exportOutput skips the
     * backup.
     */
    private static boolean skipConfirm;
    /**
     * Created lazily by getSession and shared by the remote check, the post-run start and
     * shutdown.
     */
    protected static RemoteViewerLauncher session;
    /**
     * Set by the constructor; notifyStarted dereferences it without a null check, so an
     * AppLauncher must have been constructed before it is called.
     */
    private static AppLauncher instance;
    /**
     * Turned on by parseOptions when the STRINGS[159] option is seen; shouldRunRemote reads it to
     * decide whether to contact a running session.
     */
    private static boolean remoteMode;
    /**
     * Matcher built from STRINGS[77]; its extension names the marker files that getTempFile
     * creates and removeStaleFiles sweeps.
     */
    public static final Directory options;
    /**
     * Marker file created by prepareOutput; it is deleted by the shutdown listener or by
     * handleResult on certain exit codes, and it stays null until prepareOutput runs.
     */
    protected static File outputFile;
    /**
     * Filled once by the static block; every literal text used in this class is read from it by
     * index.
     */
    private static final String[] STRINGS;

    static {
        // The table size is fixed at 195, so each chunk decoded must fit; one more would raise
        // ArrayIndexOutOfBoundsException and class initialisation would fail.
        String[] strings = new String[195];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The length of the first chunk is held as a char value; each later length is read from
        // the character that precedes its chunk.
        char chunkLength = '*';
        // Starts at -1 because the loop pre-increments, stepping over a length character before
        // reading a chunk.
        int position = -1;
        int key = 28;
        boolean lastBlock = false;

        // the string table is stored in two blocks of length-prefixed chunks, each with its own key
        while (true) {
            // Moves past the length character so the substring covers only chunk data.
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index mod 7, and each character is XORed
                // with key ^ mask. For index 8 the case is 8 % 7 = 1, so mask is 69, and with key
                // 28 the character is XORed with 28 ^ 69 = 89.
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                // XOR undoes itself, so applying the same key and mask sequence again restores the
                // stored form.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Entries are interned so equal texts share one instance; the rest of the class still
            // compares them with equals.
            strings[count++] = new String(chars).intern();
            // After the chunk, position points at the next length character if the block still has
            // data; the loop then continues with that length.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // Once the second block is exhausted decoding stops; otherwise the state is reset to
            // read the second block with its own key and first length.
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '+';
            position = -1;
            key = 41;
            lastBlock = true;
        }
        STRINGS = strings;

        // These assignments must follow the decoding loop because each one reads an entry of the
        // filled table.
        KEY_R = STRINGS[61];
        OUTPUT_KEY = STRINGS[98];
        FILE_KEY = STRINGS[14];
        NAME_KEY = STRINGS[49];
        DEVICE_KEY = STRINGS[26];
        DIR_KEY = STRINGS[80];
        SIZE_KEY = STRINGS[62];
        OFFSET_KEY = STRINGS[47];
        TARGET_KEY = STRINGS[60];
        OPEN_KEY = STRINGS[54];
        DEBUG_KEY = STRINGS[65];
        HELP_KEY = STRINGS[194];
        LOG_KEY = STRINGS[121];
        LIST_KEY = STRINGS[123];
        PROJECT_KEY = STRINGS[23];
        OUTPUT_OPTION = STRINGS[91];
        PATH_OPTION = STRINGS[162];
        PROJECT_OPTION = STRINGS[12];
        tempSuffix = ResourceLocator.getRoot();
        skipConfirm = false;
        options = new ExtensionFileMatcher(STRINGS[77]);
    }

    /**
     * Lazy and not synchronized; the single session serves shouldRunRemote, the post-run start and
     * shutdown.
     */
    protected static RemoteViewerLauncher getSession() {
        if (session == null) {
            session = new RemoteViewerLauncher();
        }

        return session;
    }

    /**
     * Records the instance so the static notifyStarted and shutdown can reach the overridable
     * hooks.
     */
    protected AppLauncher() {
        instance = this;
    }

    public static void main(String[] args) {
        launch(new AppLauncher(), args);
    }

    /**
     * A SUCCESS result returns without exiting. USER_ABORT, LICENCE_REJECTED and
     * NOTALLOAWED_BYADMIN delete the marker file first, and every non-success code then exits the
     * JVM.
     */
    @Override
    protected void handleResult(ExitCode exitCode) {
        if (exitCode != ExitCode.SUCCESS) {
            if (exitCode == ExitCode.USER_ABORT || exitCode == ExitCode.LICENCE_REJECTED || exitCode == ExitCode.NOTALLOAWED_BYADMIN) {
                deleteOutputFile();
            }

            // The exit status is the enum ordinal, so reordering ExitCode constants changes the
            // status codes that callers of the process see.
            System.exit(exitCode.ordinal());
        }

    }

    /**
     * The log directory is set up first so Log2 is configured before any runner exists. Batch mode
     * wins, then a console runner when ConsoleApp supplies one for these arguments, and otherwise
     * a plain AppContext2.
     */
    @Override
    protected AppContext2 createRunner(String[] args) {
        this.createLogDirectory();
        if (BatchRunner.isBatchMode(args)) {
            return new BatchRunner();
        }
        // The default supplier is only invoked when neither batch nor console mode applies.
        Supplier<AppContext2> defaultRunner = AppContext2::new;
        Supplier consoleRunner = ConsoleApp.supplierFor(args);
        if (consoleRunner != null) {
            return (AppContext2) consoleRunner.get();
        }
        return defaultRunner.get();
    }

    @Override
    protected ExitCode runApplication(EventBus appCtx, String[] args) {
        appCtx.initialise();

        Path par = null;

        // With debugging enabled, version data comes from three properties resources on the class
        // path; otherwise it comes from the manifest of the jar this class was loaded from. I/O
        // and URI failures are only logged, and startup continues without build information.
        if (Debug.isEnabled()) {
            try {
                Properties prj = new Properties();
                prj.load(this.getClass().getClassLoader().getResourceAsStream(STRINGS[151]));
                Properties main = new Properties();
                main.load(EventBus.class.getClassLoader().getResourceAsStream(STRINGS[94]));
                Properties splash = new Properties();
                splash.load(this.getClass().getClassLoader().getResourceAsStream(STRINGS[73]));
                BuildInfo.loadVersionInfo(main, prj, splash);
            } catch (IOException ioe) {
                Log2.logger.debug(Log2.stackTrace(ioe));
            }
        } else {
            URI jarPath;

            try {
                // The code source location is turned into a file path. When the classes are not
                // packed in a jar, opening it as a JarFile fails with IOException and only a debug
                // log results.
                jarPath = AppLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                System.out.println(STRINGS[172] + jarPath);
                File f = Paths.get(jarPath).toFile();
                System.out.println(STRINGS[179] + f + "");

                // Try-with-resources closes the jar once the manifest has been read.
                try (JarFile jar = new JarFile(f)) {
                    BuildInfo.readManifest(jar.getManifest());
                } catch (IOException ioe) {
                    Log2.logger.debug(Log2.stackTrace(ioe));
                }
            } catch (URISyntaxException ioe) {
                Log2.logger.debug(Log2.stackTrace(ioe));

            }
        }

        System.out.println(STRINGS[92] + String.join(STRINGS[3], args));
        if (args != null && args.length > 0) {

            // This first pass looks for only two options. The switch on hashCode narrows the
            // candidates, and equals confirms the match in case of a hash collision.
            for (int i = 0; i < args.length; i++) {
                String option = args[i].toLowerCase();
                switch (option.hashCode()) {
                    case -1138322739:
                        if (option.equals(STRINGS[68])) {
                            System.out.println(STRINGS[7]);
                            // The project-path option consumes the following argument as its
                            // value.
                            ++i;
                            // The path is made absolute so that initProjectPath's getParent has a
                            // parent even for a bare file name.
                            par = Paths.get(args[i]).toAbsolutePath();
                        }
                        break;
                    case 1513:
                        if (option.equals(STRINGS[119])) {
                            System.out.println(STRINGS[16] + BuildInfo.getVersionString() + STRINGS[167] + BuildInfo.getBuildDate());
                            // The version option prints build information and ends the run before
                            // any project work or option parsing.
                            return ExitCode.SUCCESS;
                        }
                }
            }
        }

        System.out.println(STRINGS[142]);
        // Start time for the later logDuration call in runWithProject.
        Log2.startTime = Log2.now();
        // Any exception from the project flow is logged, shown to the user and turned into FAILED.
        // When Log2.logger was never set up, the trace goes to stderr instead.
        try {
            return this.runWithProject(appCtx, args, par);
        } catch (Exception e) {
            if (Log2.logger != null) {
                Log2.logger.error(Log2.stackTrace(e));
            } else {
                System.err.println(Log2.stackTrace(e));
            }

            appCtx.showMessage(new Messages(STRINGS[70], Log2.stackTrace(e)), new Messages(STRINGS[32]), LogLevel.ERROR, null);
            return ExitCode.FAILED;
        }
    }

    /**
     * Runs the main start-up sequence. Each check that fails returns its own ExitCode, and once a
     * licence exists those returns go through finishWithLicence so a checked-out licence is
     * released.
     */
    private ExitCode runWithProject(EventBus bus, String[] args, Path proj) {
        Map params = parseArguments(args);
        AppContext prj = AppContext.getInstance();

        // Boolean.parseBoolean yields true only for "true" ignoring case; any other value sets
        // read-only to false.
        if (params.containsKey(STRINGS[61])) {
            bus.setReadOnly(Boolean.parseBoolean((String) params.get(STRINGS[61])));
        }

        if (params.containsKey(STRINGS[168])) {
            prj.setOutput((String) params.get(STRINGS[98]));
        }


        // The project file is converted only in batch mode and only when both parameters are
        // present.
        if (params.containsKey(STRINGS[51]) && params.containsKey(STRINGS[23])) {
            if (BatchRunner.isBatchMode(args)) {
                Document2.convert(Paths.get((String) params.get(STRINGS[23])), ActivationConfig.class, ActivationConfig.DEFAULT_FORMAT);
            }
        }

        Localizer.initialise();
        Defaults.load();

        Log2.logger.info(STRINGS[176]);
        // A false result means a running session took the request or the wait was interrupted, so
        // this process stops with SUCCESS without touching a project.
        if (!shouldRunRemote(params)) {
            Log2.logger.info(STRINGS[111]);
            return ExitCode.SUCCESS;
        } else {
            // The boolean result is ignored, so a marker file that could not be created does not
            // stop start-up.
            prepareOutput(prj, bus);
            // The theme is applied from the stored name here and applied again from project
            // settings in saveProject.
            ThemeManager.setThemeByName(ThemeManager.getThemeName());
            this.initProjectPath(proj, prj);
            prj.registerDirectory(prj.getConfigDirectory(), STRINGS[46]);

            if (Debug.isEnabled())
                prj.registerDirectory(prj.getConfigDirectory(), STRINGS[133]);

            // A failed path check gives NOTALLOAWED_BYADMIN, which makes handleResult delete the
            // marker file; a missing project file gives FAILED.
            if (!this.checkProjectPath(bus, prj)) {
                return ExitCode.NOTALLOAWED_BYADMIN;
            } else if (!this.checkProjectFile(bus, prj)) {
                return ExitCode.FAILED;
            } else {
                prj.initialise();
                // A language is chosen only when none is stored. Interactive runs show a dialog
                // preselected with the system language and store the choice only if confirmed;
                // other runs store whatever the combo selects for that language.
                if (CollectionUtil.isBlank(AppPaths.getLanguage())) {
                    String ret1 = Locale.getDefault().getLanguage();
                    if (prj.isInteractive()) {
                        LocaleDialog dlg = new LocaleDialog(null, null, ret1);
                        dlg.setVisible(true);
                        if (dlg.confirmed) {
                            AppPaths.setLanguage(dlg.selectedLocale);
                        }
                    } else {
                        LanguageCombo combo = new LanguageCombo();
                        combo.select(ret1);
                        AppPaths.setLanguage(combo.getSelected());
                    }
                }
                // The chosen language becomes the JVM default and is pushed to Localizer and
                // LocaleManager. CollectionUtil formats are reset only after the default has
                // changed.
                Locale ret = new Locale(AppContext.getLanguageCode());
                Locale.setDefault(ret);
                Localizer.setLocale(ret);
                LocaleManager.setLocale(ret);
                CollectionUtil.resetFormats();
                LocaleManager.applyLocale(ret);
                System.out.println(STRINGS[41] + ret.getLanguage());
                String projectPath = prj.getHomePath();
                System.out.println(STRINGS[6] + projectPath);
                System.out.println(STRINGS[152] + prj.getDataPath());
                String surveyId = prj.getSurveyId();
                System.out.println(STRINGS[127] + surveyId);
                System.out.println(STRINGS[58] + System.getenv(STRINGS[17]));
                System.out.println(STRINGS[74] + prj.getSurveyId());
                String installationId = prj.getInstallationId();
                // The repository is keyed by the home path and the installation id read just
                // above.
                ItemRepository repository = new ItemRepository(projectPath, installationId);
                this.initialiseSettings(prj, repository);
                AppContext4 licence = this.resolveLicence(prj, params);
                // A missing or invalid licence ends the run with LICENCE_REJECTED, the one exit
                // code in this block returned without finishWithLicence.
                if (licence != null && licence.isValid()) {
                    Document2 sef;
                    // When the launch options already carry files, a FilePathHolder stands in for
                    // a project. Otherwise the bus opens one, and null from openProject is treated
                    // as the user cancelling.
                    if (EventBus.getLaunchOptions().hasFiles()) {
                        sef = new FilePathHolder();
                    } else {
                        sef = bus.openProject(params, prj, repository);
                        if (sef == null) {
                            Log2.logger.warn(STRINGS[43]);
                            return finishWithLicence(ExitCode.USER_ABORT, licence);
                        }
                    }

                    // Boolean.valueOf gives true only for "true" ignoring case; parseOptions
                    // stores STRINGS[134] under this key for its flag option.
                    if (params.containsKey(STRINGS[62])) {
                        skipConfirm = Boolean.valueOf((String) params.get(STRINGS[62]));
                    }

                    // The pattern match fails for null and for any other loaded type, and both
                    // cases end with NO_PROJECT.
                    if (!(AppContext3.load(sef, prj, repository) instanceof ActivationConfig project)) {
                        Log2.logger.info(STRINGS[38]);
                        Log2.logger.error(STRINGS[122]);
                        bus.showMessage(new Messages(STRINGS[52]), new Messages(STRINGS[117]), LogLevel.ERROR, null);
                        return finishWithLicence(ExitCode.NO_PROJECT, licence);
                    } else {
                        ProjectInfo info = project.getProjectInfo();
                        // A project without info, or whose info does not allow this installation
                        // id, ends with PROJECT_SECURITY and a help link.
                        if (info == null) {
                            bus.showMessage(new Messages(STRINGS[105]), new Messages(STRINGS[33]), LogLevel.ERROR, ResourceLocator.getProjectHelp());
                            return finishWithLicence(ExitCode.PROJECT_SECURITY, licence);
                        } else if (!info.allowsInstallation(prj.getInstallationId())) {
                            bus.showMessage(new Messages(STRINGS[100]), new Messages(STRINGS[55]), LogLevel.ERROR, ResourceLocator.getLicenceHelp());
                            return finishWithLicence(ExitCode.PROJECT_SECURITY, licence);
                        } else {
                            // The info and its entry list are stored as context attributes for
                            // lookup by later code.
                            prj.setAttribute(STRINGS[112], info);
                            List lines = info.getEntries();
                            prj.setAttribute(STRINGS[138], lines);
                            prj.registerDirectory(project.getDataDirectory(), STRINGS[25]);
                            LibraryEntry librarySurvey;
                            // When the repository holds an entry for this survey id, it takes the
                            // project identifier, is updated, and its data is attached to the
                            // project.
                            if ((librarySurvey = repository.findEntry(surveyId, project)) != null) {
                                librarySurvey.setIdentifier(project.getIdentifier());
                                librarySurvey.update();
                                project.setLibraryData(librarySurvey.getData());
                            }

                            Level logLevel = Level.INFO;
                            // The level stays INFO unless the STRINGS[5] parameter equals
                            // STRINGS[134], the value parseOptions stores for flag options;
                            // STRINGS[19] is used when the key is absent.
                            String debugValue = (String) params.getOrDefault(STRINGS[5], STRINGS[19]);
                            if (debugValue.equals(STRINGS[134])) {
                                EventBus.debugMode = true;
                                logLevel = Level.DEBUG;
                            }

                            EventBus.setLogLevel(logLevel);
                            // Logging is configured per project at the chosen level, and the
                            // returned log file is handed to saveProject.
                            Path logfile = EnvironmentReporter.configureLogging(repository, prj, project, logLevel);
                            Log2.logger.info(STRINGS[1] + String.join(STRINGS[8], args));
                            Log2.logger.info(STRINGS[173] + EventBus.getSystemInfo().toString());
                            this.applyDebugOption(params);
                            this.ensureJavaPath(params);
                            this.saveProject(prj, repository, project, logfile);
                            Path oed = prj.getOutputDirectory();
                            // The project is registered after saveProject, with the output
                            // directory that prepareOutput used for the marker file.
                            repository.register(project, false, prj.getSurveyId(), oed);
                            PathFileChooser.setInitialDirectory(prj.getProjectPath(project, false).toFile());
                            this.exportOutput(args, prj, repository, project);
                            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
                            otherSymbols.setDecimalSeparator('.');
                            otherSymbols.setGroupingSeparator(' ');
                            // A project already open under this key ends with DUPLICATE_PROJECT.
                            if (AppContext.isProjectOpen(prj.getProjectKey(false))) {
                                bus.showMessage(new Messages(STRINGS[193]), new Messages(STRINGS[135]), LogLevel.ERROR, ResourceLocator.getProjectHelp());
                                return finishWithLicence(ExitCode.DUPLICATE_PROJECT, licence);
                            } else {
                                // Licence rules are checked last. Only when they pass is the
                                // timing logged, the timer restarted and the bus run.
                                ExitCode status = this.validateLicence(bus, prj, licence, project);
                                if (status != ExitCode.SUCCESS) {
                                    return finishWithLicence(status, licence);
                                } else {
                                    Log2.logger.info(STRINGS[175]);
                                    Log2.logDuration(STRINGS[27], Log2.startTime);
                                    Log2.startTime = Log2.now();
                                    ExitCode result = bus.run(prj, sef, params);
                                    // The remote session starts only after a successful run and
                                    // only for an AppContext2 bus, so later launches in remote
                                    // mode can find it running.
                                    if (result == ExitCode.SUCCESS && bus instanceof AppContext2) {
                                        getSession().start(((AppContext2) bus).getRemoteService());
                                    }

                                    return result;
                                }

                            }

                        }

                    }

                } else {
                    return ExitCode.LICENCE_REJECTED;
                }

            }

        }

    }

    /**
     * Resolves the licence in order: a signature file in the config directory, then a key from the
     * arguments or a key file, then the default licence. A key licence is returned without a
     * validity check here, because runWithProject checks isValid; the default path may return
     * null.
     */
    private AppContext4 resolveLicence(AppContext context, Map<String, String> params) {
        AppContext4 licence = null;
        String signature = this.readProjectSignature(context);
        if (!CollectionUtil.isBlank(signature)) {
            licence = new AppContext4(context, signature);
            context.setLicence(licence);
        }

        if (licence == null || !licence.isValid()) {
            String key = this.findProjectFileArg(context, params);
            if (key != null) {
                return this.createLicenceFromKey(context, key);
            }

            licence = this.createDefaultLicence(context);
        }

        return licence;
    }

    /**
     * Returns null for a null context or when the signature file cannot be read (logged at debug
     * level); otherwise it returns the file content as read.
     */
    private String readProjectSignature(AppContext context) {
        if (context != null) {
            Path p = context.getConfigDirectory().resolve(STRINGS[99]);

            try {
                String sig = FileUtils2.readString(p);
                Log2.logger.info(STRINGS[158], sig);
                return sig;
            } catch (IOException e) {
                Log2.logger.debug(e.getMessage());
            }
        }

        return null;
    }

    /**
     * Releases a checked-out licence before passing the exit code through, so every early return
     * keeps the checkout state consistent.
     */
    private ExitCode finishWithLicence(ExitCode ExitCode, AppContext4 licence) {
        if (licence != null && licence.isCheckedOut()) {
            licence.setCheckedOut(false);
        }

        return ExitCode;
    }

    /**
     * When the parameter is present, returns the map entry under STRINGS[162], which
     * parseFileOption sets to the following argument or to an empty string. Otherwise reads the
     * key file from the config directory, returning null if it cannot be read.
     */
    private String findProjectFileArg(AppContext context, Map<String, String> params) {
        if (params.containsKey(STRINGS[114])) {
            return params.get(STRINGS[162]);
        } else {
            Path path2 = context.getConfigDirectory().resolve(STRINGS[63]);

            try {
                String prj = FileUtils2.readString(path2);
                Log2.logger.info(STRINGS[4]);
                return prj;
            } catch (IOException e) {
                Log2.logger.debug(e.getMessage());
                return null;
            }
        }
    }

    /**
     * The main class is always recorded. The launch directory is set to the parent of the given
     * path only when a path was passed on the command line.
     */
    private void initProjectPath(@Nullable Path launchDir, @NonNull AppContext context) {
        context.setMainClass(AppLauncher.class);
        if (launchDir != null) {
            context.setLaunchDirectory(launchDir.getParent().toString());
        }

    }

    /**
     * Looks for the tempSuffix file under the application directory. If it is missing, the system
     * property STRINGS[164] is taken with STRINGS[82] replaced by spaces, cut just before the
     * suffix and given the suffix again. The cut drops the character before the suffix as well, so
     * "lib/" followed by the suffix becomes "lib" plus the suffix.
     */
    private boolean checkProjectFile(EventBus appCtx, AppContext context) {
        String filePath = context.getApplicationDirectory() + tempSuffix;
        File launchProject = new File(filePath);
        boolean exists = launchProject.exists();
        String filePath2;
        if (!exists) {
            System.err.println(STRINGS[126] + filePath);
            filePath2 = System.getProperty(STRINGS[164]).replace(STRINGS[82], " ");
            if (filePath2.contains(tempSuffix)) {
                String newFilePath = filePath2.substring(0, filePath2.indexOf(tempSuffix) - 1) + ""
                        + tempSuffix;
                launchProject = new File(newFilePath);
                exists = launchProject.exists();
            }
        }

        if (!exists) {
            // The dialog reports the last candidate path that was checked.
            appCtx.showDialog(new Messages(STRINGS[185], launchProject.getAbsolutePath()), new Messages(STRINGS[135]), LogLevel.ERROR, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * An absent key falls back to STRINGS[36], so ClContext is enabled only when the STRINGS[194]
     * parameter holds some other value.
     */
    private void applyDebugOption(Map<String, String> params) {
        String optionKey = STRINGS[194];
        if (!params.getOrDefault(optionKey, STRINGS[36]).equals(STRINGS[36]))
            ClContext.getInstance().enable();
    }

    /**
     * The command is an empty Optional when the operating system does not report it.
     */
    public static Optional<String> getCurrentCommand() {
        return ProcessHandle.current().info().command();
    }

    private void ensureJavaPath(Map<String, String> params) {
        // Registration is allowed when the STRINGS[123] parameter is absent or equals STRINGS[36].
        boolean registerAllowed = params.getOrDefault(STRINGS[123], STRINGS[36]).equals(STRINGS[36]);
        String baseCommand = getCurrentCommand().get();
        Log2.logger.info(STRINGS[93], baseCommand);

        try {
            // A value that is already configured is only logged. A blank value is written for the
            // current command, and only when registration is allowed; any exception is logged and
            // does not stop start-up.
            String configured = JavaRuntimeUtils.readValue(STRINGS[85], baseCommand);
            if (CollectionUtil.isBlank(configured)) {
                Log2.logger.info(STRINGS[177]);
                if (!registerAllowed)
                    return;
                Log2.logger.info(STRINGS[153]);

                JavaRuntimeUtils.writeValue(STRINGS[67], baseCommand, STRINGS[125]);
                Log2.logger.info(STRINGS[156], baseCommand);
                return;
            }

            Log2.logger.info(STRINGS[120], configured);
        } catch (Exception e) {
            Log2.logger.error(STRINGS[59], Log2.stackTrace(e));
        }

    }

    /**
     * The repository is set first, project defaults are applied only to an unconfigured context,
     * settings are then loaded and applied, the theme and log file follow, and finally the
     * configuration is stored and saved.
     */
    private void saveProject(AppContext prj, ItemRepository model, ActivationConfig os, Path logFile) {
        prj.setRepository(model);
        if (!prj.isConfigured())
            prj.applyDefaults(os);

        prj.load();
        prj.apply();
        ThemeManager.setThemeByName(prj.getTheme());
        if (!CollectionUtil.isNull(logFile))
            prj.setLogFile(logFile);

        prj.setConfiguration(os);
        prj.save();
    }

    /**
     * Applies the licence rules in a fixed order, and the first that fails shows its dialog and
     * returns LICENCE_REJECTED. Protected and restricted projects need ProtectedProjectReading,
     * and creator mode needs MSCREATOR.
     */
    private ExitCode validateLicence(EventBus bus, AppContext prj, AppContext4 licence, ActivationConfig globalConfig) {
        Log2.logger.info(STRINGS[147]);
        if (AppFlags.EVAL.isEnabled())
            AppFlags.EVAL.setEnabled(true);

        if (!this.checkLicence(licence, globalConfig, prj)) {
            bus.showDialog(new Messages(STRINGS[42]), new Messages(STRINGS[86]), LogLevel.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        } else if (AppFlags.SMART_ONLY.isEnabled()) {
            bus.showDialog(new Messages(STRINGS[182]), new Messages(STRINGS[170]), LogLevel.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        } else if (!AppFlags.ProtectedProjectReading.isEnabled() && globalConfig.isProtected()) {
            bus.showDialog(new Messages(STRINGS[56]), new Messages(STRINGS[81]), LogLevel.ERROR, ResourceLocator.getLicenceHelp());
            return ExitCode.LICENCE_REJECTED;
        } else if (!AppFlags.ProtectedProjectReading.isEnabled() && globalConfig.isRestricted()) {
            bus.showDialog(new Messages(STRINGS[34]), new Messages(STRINGS[45]), LogLevel.ERROR, ResourceLocator.getLicenceHelp());
            return ExitCode.LICENCE_REJECTED;
        } else if (!AppFlags.MSCREATOR.isEnabled() && bus.isCreatorMode()) {
            bus.showDialog(new Messages(STRINGS[146]), new Messages(STRINGS[180]), LogLevel.ERROR, ResourceLocator.getLicenceHelp());
            return ExitCode.LICENCE_REJECTED;
        } else {
            return ExitCode.SUCCESS;
        }
    }

    /**
     * Overridable hook; the default only asks the licence whether it is licensed.
     */
    protected boolean checkLicence(AppContext4 licence, ActivationConfig globalConfig, AppContext prj) {
        return licence.isLicensed();
    }

    /**
     * Builds and registers a product licence, then refreshes it. If it is still unlicensed and
     * uses one particular provider, the main window is shown before the licence is checked again;
     * null is returned when it remains unlicensed.
     */
    protected AppContext4 createDefaultLicence(AppContext prj) {
        AppContext4 licence = new AppContext4(prj, ProductType.MYSURVEYAPPLICATION);
        prj.setLicence(licence);
        licence.refresh(false);
        if (licence.isLicensed()) {
            return licence;
        } else {
            if (licence.getProvider() == LicenceProvider.CRYPTLEX) {
                Launcher.showMainWindow(null, prj);
            }

            return licence.isLicensed() ? licence : null;
        }
    }

    /**
     * A licence built from a key is registered on the context and returned without being refreshed
     * or checked.
     */
    private AppContext4 createLicenceFromKey(AppContext prj, String key) {
        AppContext4 licence = new AppContext4(prj, ProductType.MYSURVEYAPPLICATION, key, true);
        prj.setLicence(licence);
        return licence;
    }

    /**
     * Overridable hook; by default the repository configures itself from the context.
     */
    protected void initialiseSettings(AppContext prj, ItemRepository model) {
        model.configure(prj);
    }

    /**
     * Passes when no required path is set or when it exists. A required path that does not exist
     * shows the access-denied dialog and fails.
     */
    private boolean checkProjectPath(EventBus appCtx, AppContext prj) {
        Path projectPath = prj.getRequiredPath();
        if (!CollectionUtil.isNull(projectPath) && !projectPath.toFile().exists()) {
            Log2.logger.info(STRINGS[144] + projectPath);
            appCtx.showDialog(new Text(prj.getAccessDeniedTitle()), new Text(prj.getAccessDeniedMessage()), LogLevel.WARNING, null);
            Log2.logger.info(STRINGS[160]);
            return false;
        } else {
            if (CollectionUtil.isNull(projectPath)) {
                return true;
            } else {
                Log2.logger.info(STRINGS[150] + projectPath);
                return true;
            }
        }
    }

    /**
     * Backs up the project file into a zip named after the project. It is skipped in debug mode,
     * when skipConfirm is set, or when backups are disabled.
     */
    private void exportOutput(String[] args, AppContext prj, ItemRepository model, ActivationConfig os) {
        if (Debug.isEnabled()) {
            return;
        }

        if (skipConfirm) {
            Log2.logger.info(STRINGS[174]);
        } else if (!prj.isBackupEnabled()) {
            Log2.logger.info(STRINGS[166]);
        } else {
            String fileName = prj.getProjectFileName();
            Path stash = Paths.get(prj.getApplicationDirectory(), fileName);
            try {
                String archiveName = STRINGS[87] + os.getName() + STRINGS[71];
                // Fallback directory used when the project's backup directory is unusable.
                Path copyDirectory = Paths.get(System.getProperty(STRINGS[128]),
                        STRINGS[129]);
                Path outputPath = null;
                boolean ok = false;

                try {
                    // An invalid path throws here, leaving outputPath null and ok false, so the
                    // fallback directory is used.
                    outputPath = Paths.get(prj.getBackupDirectory(os));
                } catch (Exception e) {
                    Log2.logger.error(STRINGS[188] + prj.getBackupDirectory(os));
                }

                if (!CollectionUtil.isNull(outputPath)) {
                    ok = true;
                    // A missing directory counts as usable only when mkdirs succeeds.
                    if (!outputPath.toFile().exists()) {
                        ok = outputPath.toFile().mkdirs();
                    }
                }

                if (!ok) {
                    Log2.logger.error(STRINGS[104] + outputPath + STRINGS[110]);
                    outputPath = copyDirectory;
                }

                // An STRINGS[157] argument followed by a value replaces the file to back up; when
                // it appears more than once, the last occurrence wins.
                for (int i = 0; i < args.length; i++) {
                    if (STRINGS[157].equals(args[i])) {
                        if (i < args.length - 1) {
                            ++i;
                            stash = Paths.get(args[i]);
                        }
                    }
                }

                Log2.logger.info(STRINGS[29] + stash + STRINGS[83] + outputPath);
                Path toFile = outputPath.resolve(archiveName);
                ZipArchive archive = ZipArchive.forFile(stash.toFile());
                archive.setBaseDirectory(stash.getParent());
                archive.setProperty(STRINGS[90], os.getIdentifier().toString());
                archive.addPath(stash);
                // The existing archive is read only so its entry count and size can be logged.
                ZipArchive existing = ZipArchive.read(toFile);
                Log2.logger.info(STRINGS[24] + stash + STRINGS[161] + toFile);
                if (existing != null) {
                    Log2.logger.info(STRINGS[0] + existing.getEntryCount() + STRINGS[131] + existing.getSize());
                }

                // A failed write is logged and the method returns early; nothing is thrown.
                if (!archive.writeTo(toFile)) {
                    Log2.logger.error(STRINGS[48]);
                    return;
                }
                Log2.logger.info(STRINGS[30]);
            } catch (IOException e) {
                Log2.logger.error(STRINGS[189]);
                Log2.logger.error(Log2.stackTrace(e));
            }
        }
    }


    /**
     * The marker name is NameUtils.currentName() plus the matcher's extension, inside the given
     * directory.
     */
    public static File getTempFile(Path path) {
        return path.resolve(NameUtils.currentName() + options.getExtension()).toFile();
    }

    /**
     * Deletes marker files whose base name NameUtils does not accept as current. It returns true
     * when any such file was found, even if deleting it failed, and false for a null or missing
     * directory or an unreadable listing.
     */
    public static boolean removeStaleFiles(Path ignoredDir) {
        if (!CollectionUtil.isNull(ignoredDir) && ignoredDir.toFile().exists()) {
            File[] children = ignoredDir.toFile().listFiles((dir, name) -> {
                // Only the file name is lowercased, so the extension from the matcher is compared
                // exactly as stored.
                return name.toLowerCase().endsWith(options.getExtension());
            });
            boolean modified = false;
            if (children == null) {
                Log2.logger.warn(STRINGS[79]);
                return false;
            } else {
                for (File stash : children) {
                    String name = FilenameUtils.getBaseName(stash.getName());
                    if (!NameUtils.isCurrent(name)) {
                        Log2.logger.warn(STRINGS[190] + stash);
                        if (!stash.delete()) {
                            Log2.logger.error(STRINGS[11] + stash);
                        }

                        modified = true;
                    }
                }

                // In debug mode, stale files are logged as an error and the method reports false,
                // so no safe-mode question is asked.
                if (Debug.isEnabled() && modified) {
                    Log2.logger.error(STRINGS[132]);
                    return false;
                } else {
                    return modified;
                }
            }
        } else {
            Log2.logger.warn(STRINGS[39]);
            return false;
        }
    }

    /**
     * Offers safe mode when stale markers were removed and safe mode is still off, then creates
     * this run's marker. A shutdown listener that deletes the marker is registered only when
     * creation succeeds.
     */
    private static boolean prepareOutput(AppContext context, EventBus appCtx) {
        Path outputPath = context.getOutputDirectory();
        if (removeStaleFiles(outputPath) && !AppFlags.SafeMode.isEnabled()) {
            String message = STRINGS[96];
            String detail = STRINGS[148];
            if (appCtx.ask(new Messages(message), new Messages(detail), LogLevel.QUESTION)) {
                AppFlags.SafeMode.setEnabled(true);
            }
        }

        outputFile = getTempFile(outputPath);
        Log2.logger.debug(STRINGS[192] + outputFile);
        if (!FileUtils2.createFile(outputFile)) {
            Log2.logger.error(STRINGS[64]);
            return false;
        } else {
            EventBus.addShutdownListener((event) -> {
                deleteOutputFile();
            }, new Item(STRINGS[184]));
            return true;
        }
    }

    /**
     * Logs before the null check. It returns false when no marker was set, true when the file is
     * already gone, and otherwise the result of the delete.
     */
    public static boolean deleteOutputFile() {
        Log2.logger.info(STRINGS[181] + outputFile);
        if (outputFile == null) {
            return false;
        } else {
            return !outputFile.exists() ? true : outputFile.delete();
        }
    }

    /**
     * Outside remote mode the run always continues locally.
     */
    protected boolean shouldRunRemote(Map<String, String> params) {
        return remoteMode ? this.runRemoteCall(params) : true;
    }

    /**
     * With no running session the run continues locally. A session that accepts the call takes
     * over, so this run stops. A refused call makes this run poll every 500 ms until the session
     * stops and then continue.
     */
    private boolean runRemoteCall(Map<String, String> params) {
        try {
            if (!getSession().isRunning()) {
                System.out.println(STRINGS[13]);
                return true;
            } else {
                System.out.println(STRINGS[69]);
                if (getSession().call(params)) {
                    return false;
                } else {
                    do {
                        Thread.sleep(500L);
                    } while (getSession().isRunning());

                    return true;
                }
            }
        } catch (RemoteException e) {
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log2.logger.error(STRINGS[10]);
            return false;
        }
    }

    /**
     * Null or empty arguments give an empty map. A single argument naming an existing path is
     * taken as the project file; anything else goes through parseOptions.
     */
    private static Map<String, String> parseArguments(String[] args) {
        Map<String, String> params = new HashMap<>();
        if (!CollectionUtil.isEmptyArray(args)) {
            if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
                params.put(STRINGS[23], args[0]);
            } else {
                params = parseOptions(args);
            }
        }

        return params;
    }

    /**
     * Options are matched after lowercasing against table entries, while values keep their case.
     * Unknown tokens are ignored. Value-taking parsers return the index of the last token they
     * consumed, so the loop's ++i moves past it.
     */
    private static Map<String, String> parseOptions(String[] args) {
        Map<String, String> params = new HashMap<>();

        for (int i = 0; i < args.length; ++i) {
            String option = args[i].toLowerCase();

            if (option.equals(STRINGS[23]) || option.equals(STRINGS[115]) || option.equals(STRINGS[50])
                    || option.equals(STRINGS[28]) || option.equals(STRINGS[37])) {
                i = parseDeviceOption(args, params, i);
            } else if (option.equals(STRINGS[97]) || option.equals(STRINGS[76])) {
                // Flag options store STRINGS[134] as their value, the same value runWithProject
                // tests for.
                params.put(STRINGS[12], STRINGS[134]);
            } else if (option.equals(STRINGS[101])) {
                params.put(STRINGS[62], STRINGS[134]);
            } else if (option.equals(STRINGS[178]) || option.equals(STRINGS[89]) || option.equals(STRINGS[66])
                    || option.equals(STRINGS[84]) || option.equals(STRINGS[169])) {
                i = parseDirOption(args, params, i);
            } else if (option.equals(STRINGS[183])) {
                i = parseNameOption(args, params, i);
            } else if (option.equals(STRINGS[159])) {
                // Some options set global state at once instead of storing a parameter, so their
                // effect does not depend on the returned map.
                remoteMode = true;
            } else if (option.equals(STRINGS[108])) {
                AppFlags.POCFeatures.setEnabled(true);
            } else if (option.equals(STRINGS[137])) {
                AppFlags.SafeMode.setEnabled(true);
            } else if (option.equals(STRINGS[106])) {
                SafeModeSwitch.setEnabled(true);
            } else if (option.equals(STRINGS[78])) {
                i = parseOffsetOption(args, params, i);
            } else if (option.equals(STRINGS[9])) {
                params.put(STRINGS[53], STRINGS[134]);
            } else if (option.equals(STRINGS[139])) {
                params.put(STRINGS[21], STRINGS[134]);
            } else if (option.equals(STRINGS[165])) {
                params.put(STRINGS[47], STRINGS[134]);
            } else if (option.equals(STRINGS[187])) {
                i = parseSizeOption(args, params, i);
            } else if (option.equals(STRINGS[75]) || option.equals(STRINGS[72])) {
                i = parseTargetOption(args, params, i);
            } else if (option.equals(STRINGS[163]) || option.equals(STRINGS[103])) {
                i = parseOutputOption(args, params, i);
            } else if (option.equals(STRINGS[15]) || option.equals(STRINGS[35])) {
                params.put(STRINGS[155], STRINGS[134]);
            } else if (option.equals(STRINGS[124]) || option.equals(STRINGS[44]) || option.equals(STRINGS[2])) {
                params.put(STRINGS[65], STRINGS[134]);
            } else if (option.equals(STRINGS[162]) || option.equals(STRINGS[18])) {
                i = parseFileOption(args, params, i);
            } else if (option.equals(STRINGS[145])) {
                i = parseListOption(args, params, i);
            }
        }

        return params;
    }

    /**
     * A file option given last stores an empty string, so findProjectFileArg can return "".
     */
    private static int parseFileOption(String[] args, Map<String, String> params, int i) {
        if (i < args.length - 1) {
            params.put(STRINGS[162], args[++i]);
        } else {
            params.put(STRINGS[162], "");
        }

        return i;
    }

    /**
     * A missing value prints a message, stores nothing and leaves the index unchanged.
     */
    private static int parseOutputOption(String[] args, Map<String, String> params, int i) {
        if (i < args.length - 1) {
            ++i;
            params.put(STRINGS[98], args[i]);
        } else {
            System.out.println(CollectionUtil.format(STRINGS[20], new Object[]{args[i]}));
        }

        return i;
    }

    /**
     * Stores under the same key as parseOutputOption, so the later of the two options wins.
     */
    private static int parseTargetOption(String[] args, Map<String, String> params, int i) {
        if (i < args.length - 1) {
            ++i;
            params.put(STRINGS[98], "" + args[i]);
        } else {
            System.out.println(CollectionUtil.format(STRINGS[109], new Object[]{args[i]}));
        }

        return i;
    }

    /**
     * Needs three numbers after the option; each is rounded to five decimal places and formatted
     * into one value. It returns i + 3 even when nothing was stored: with three arguments and i =
     * 0 the test 0 < 0 fails, 3 is returned and the loop ends. Parse errors are printed to stderr
     * and not thrown.
     */
    private static int parseSizeOption(String[] args, Map<String, String> params, int i) {
        try {
            if (i < args.length - 3) {
                double x = CollectionUtil.parseDouble(args[i + 1].replace("", ""));
                double y = CollectionUtil.parseDouble(args[i + 2].replace("", ""));
                double z = CollectionUtil.parseDouble(args[i + 3].replace("", ""));
                params.put(STRINGS[57], String.format(STRINGS[140], CollectionUtil.round(x, 5), CollectionUtil.round(y, 5), CollectionUtil.round(z, 5)));
            }
        } catch (Throwable e) {
            System.err.print(Log2.stackTrace(e));
            System.err.println();
        }

        return i + 3;
    }

    /**
     * Works like parseSizeOption with two numbers, always skipping the next two tokens.
     */
    private static int parseOffsetOption(String[] args, Map<String, String> params, int i) {
        try {
            if (i < args.length - 2) {
                double x = CollectionUtil.parseDouble(args[i + 1].replace("", ""));
                double y = CollectionUtil.parseDouble(args[i + 2].replace("", ""));
                params.put(STRINGS[116], String.format(STRINGS[88], CollectionUtil.round(x, 5), CollectionUtil.round(y, 5)));
            }
        } catch (Throwable e) {
            System.err.print(Log2.stackTrace(e));
            System.err.println();
        }

        return i + 2;
    }

    /**
     * A missing value prints a message and stores nothing.
     */
    private static int parseNameOption(String[] args, Map<String, String> params, int i) {
        if (i < args.length - 1) {
            params.put(STRINGS[22], args[++i]);
        } else {
            System.out.println(CollectionUtil.format(STRINGS[141], new Object[]{args[i]}));
        }

        return i;
    }

    /**
     * Each of the five directory options shares one key, so the last one given wins.
     */
    private static int parseDirOption(String[] args, Map<String, String> params, int i) {
        if (i < args.length - 1) {
            ++i;
            params.put(STRINGS[191], args[i]);
        } else {
            System.out.println(CollectionUtil.format(STRINGS[31], new Object[]{args[i]}));
        }

        return i;
    }

    /**
     * Besides the value, a second fixed entry is stored whenever the option has a value.
     */
    private static int parseDeviceOption(String[] args, Map<String, String> params, int i) {
        if (i < args.length - 1) {
            ++i;
            params.put(STRINGS[154], args[i]);
            params.put(STRINGS[130], STRINGS[40]);
        } else {
            System.out.println(CollectionUtil.format(STRINGS[186], new Object[]{args[i]}));
        }

        return i;
    }

    /**
     * Scans the whole argument array from the start, not from i, and returns i unchanged, so the
     * tokens it reads are also parsed as options by the caller. Tokens matched on the next line
     * become the current context, and later tokens are converted to paths while that context
     * contains STRINGS[61].
     */
    private static int parseListOption(String[] args, Map<String, String> params, int i) {

        params.put(STRINGS[102], STRINGS[134]);
        List files = new ArrayList();
        String ctxOrFileName = null;

        for (String arg : args) {
            if (arg.startsWith("") || arg.equals(STRINGS[118])) {
                ctxOrFileName = arg;
                continue;
            }

            if (ctxOrFileName != null && ctxOrFileName.contains(STRINGS[61])) {
                files.add(FileUtils2.toPath(arg, new String[0]));
            }
        }

        // The collected list replaces any earlier one held by FilePathHolder.
        FilePathHolder.setPathList(files);
        return i;
    }

    /**
     * Forwards to the overridable hook on the constructed instance.
     */
    public static void notifyStarted(AppContext2 ctx) {
        instance.onStarted(ctx);
    }

    /**
     * No-op by default; subclasses react to the runner having started.
     */
    protected void onStarted(AppContext2 ctx) {
    }

    /**
     * getSession creates a session if none exists, so shutdown always has one to stop. It then
     * calls the logging hook when an instance exists.
     */
    public static void shutdown() {
        getSession().stop();
        if (instance != null) {
            instance.logStartup();
        }

    }

    protected void logStartup() {
        Log2.logger.info(STRINGS[143]);
    }

    /**
     * Name passed to Log2.configure for the log set-up.
     */
    protected String getAppName() {
        return STRINGS[136];
    }

    /**
     * The log directory is built from the STRINGS[113] environment variable and two fixed
     * segments. If it cannot be created, only stderr reports it and Log2 is not configured;
     * otherwise logging starts at DEBUG and the environment is reported.
     */
    protected void createLogDirectory() {
        Path userHome = Paths.get(System.getenv(STRINGS[113]), STRINGS[95], STRINGS[171]);
        File logDir = userHome.toFile();
        if (!logDir.exists() && !logDir.mkdirs()) {
            System.err.println(STRINGS[149] + logDir);
        } else {
            Path path = Log2.configure(userHome, this.getAppName(), Level.DEBUG);
            EnvironmentReporter.report(null);
            if (path == null) {
                System.err.println(STRINGS[107]);
            }

        }
    }
}
