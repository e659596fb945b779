package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import opencl.benchmark.ClContext;
import process.CommandRunner;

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

public class AppLauncher extends LauncherBase
{
	public static final String versionKey;
	public static final String userKey;
	public static final String projectPathKey;
	public static final String outputKey;
	public static final String cacheDirName;
	public static final String tempDirName;
	public static final String logFileName;
	public static final String licenceKey;
	public static final String forceFlag;
	public static final String updateFlag;
	public static final String quietFlag;
	public static final String noUiFlag;
	public static final String safeModeFlag;
	public static final String verboseFlag;
	public static final String helpFlag;
	public static final String nameOptionKey;
	public static final String inputOptionKey;
	protected static RemoteClient coordinator;
	public static final FileExtension archiveType;
	private static final String jarExtension;
	protected static File currentJarFile;
	private static String platformId;
	private static boolean remoteMode;
	private static boolean skipBackup;
	private static AppLauncher currentLauncher;
	private static final String[] strings;

	// Decodes the string table, stored as two segments of length-prefixed chunks
	static
	{
		String[] decoded = new String[195];
		int count = 0;
		int[] mask = { 53, 79, 79, 65, 110, 57, 121 };
		String data = "";
		int length = data.length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 43;
		boolean secondSegment = false;

		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();

			for (int k = 0; k < chars.length; k++)
			{
				chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
			}

			decoded[count++] = new String(chars).intern();

			if ((position += chunkLength) < length)
			{
				chunkLength = data.charAt(position);
				continue;
			}

			if (secondSegment)
			{
				break;
			}

			data = "";
			length = data.length();
			chunkLength = '\f';
			position = -1;
			key = 51;
			secondSegment = true;
		}

		strings = decoded;
		versionKey = strings[132];
		userKey = strings[128];
		cacheDirName = strings[166];
		tempDirName = strings[26];
		logFileName = strings[48];
		quietFlag = strings[46];
		safeModeFlag = strings[70];
		noUiFlag = strings[74];
		nameOptionKey = strings[163];
		inputOptionKey = strings[119];
		helpFlag = strings[49];
		updateFlag = strings[21];
		forceFlag = strings[2];
		licenceKey = strings[52];
		jarExtension = strings[83];
		projectPathKey = strings[1];
		verboseFlag = strings[117];
		outputKey = strings[142];
		platformId = ResourceLocator.platformId();
		skipBackup = false;
		archiveType = new FileExtension(strings[171]);
	}

	protected static RemoteClient getCoordinator()
	{
		if (AppLauncher.coordinator == null)
		{
			AppLauncher.coordinator = new RemoteClient();
		}
		return AppLauncher.coordinator;
	}

	protected AppLauncher()
	{
		AppLauncher.currentLauncher = this;
	}

	public static void main(String[] args)
	{
		launch(new AppLauncher(), args);
	}

	@Override
	protected void exitOnFailure(ExitCode code)
	{
		if (code != ExitCode.SUCCESS)
		{
			if (code == ExitCode.USER_ABORT || code == ExitCode.LICENCE_REJECTED || code == ExitCode.NOTALLOAWED_BYADMIN)
			{
				AppLauncher.deleteTempFile();
			}
			System.exit(code.ordinal());
		}
	}

	@Override
	protected AppContext2 createFrontend(String[] args)
	{
		prepareLogDirectory();

		if (HelpContext.parseOptions(args))
		{
			return new HelpContext();
		}

		Supplier<AppContext2> asUnit = AppContext2::new;
		Supplier<? extends AppContext2> factory = ConsolePrompt.factoryFor(args);
		if (factory != null)
		{
			return factory.get();
		}
		return asUnit.get();
	}

	@Override
	protected ExitCode runMain(Application2 app, String[] args)
	{
		Settings5[] modules = ModuleRegistry.modules();

		app.initialize();

		Path debugProjectPath = null;

		loadBuildInfo:
		{
			if (Debug.isEnabled())
			{
				try
				{
					Properties appProperties = new Properties();
					appProperties.load(this.getClass().getClassLoader().getResourceAsStream(strings[65]));

					Properties coreProperties = new Properties();
					coreProperties.load(Application2.class.getClassLoader().getResourceAsStream(strings[55]));

					Properties extraProperties = new Properties();
					extraProperties.load(this.getClass().getClassLoader().getResourceAsStream(strings[71]));

					BuildInfo.loadProperties(coreProperties, appProperties, extraProperties);

					break loadBuildInfo;
				}
				catch (IOException e)
				{
					Log.log.debug(Log.stackTrace(e));
					if (modules != null)
					{
						break loadBuildInfo;
					}
				}
			}

			try
			{
				URI location = AppLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
				System.out.println(strings[17] + location);
				File jarFile = Paths.get(location).toFile();

				System.out.println(strings[32] + jarFile + "");

				try (JarFile jar = new JarFile(jarFile))
				{
					BuildInfo.readManifest(jar.getManifest());
				}
				catch (IOException e)
				{
					Log.log.debug(Log.stackTrace(e));
				}
			}
			catch (URISyntaxException e)
			{
				Log.log.debug(Log.stackTrace(e));
			}
		}

		System.out.println(strings[91] + String.join(strings[99], args));

		if (args != null && args.length > 0)
		{
			for (int index = 0; index < args.length; index++)
			{
				String option = args[index].toLowerCase();
				byte choice = -1;
				switch (option.hashCode())
				{
				case 1513:
					if (option.equals(strings[44]))
					{
						choice = 0;
					}
					break;
				case -1138322739:
					if (option.equals(strings[129]))
					{
						choice = 1;
					}
				}
				switch (choice)
				{
				case 0: 
					System.out.println(strings[149] + BuildInfo.getSummary() + strings[54] + BuildInfo.getBuildDate());

					return ExitCode.SUCCESS;
				case 1: 
					System.out.println(strings[5]);
					index++;
					debugProjectPath = Paths.get(args[index]).toAbsolutePath();
				break;
				}
			}
		}

		System.out.println(strings[185]);

		Log.startTime = Log.now();

		try
		{
			return runProject(app, args, debugProjectPath);
		}
		catch (Exception e)
		{
			if (Log.log != null)
			{
				Log.log.error(Log.stackTrace(e));
				if (modules == null)
				{
					System.err.println(Log.stackTrace(e));
				}
			}
			else
			{
				System.err.println(Log.stackTrace(e));
			}

			app.showMessage(new Messages(strings[150], Log.stackTrace(e)), new Messages(strings[94]), LogLevel.ERROR, null);

			return ExitCode.FAILED;
		}
	}

	private ExitCode runProject(Application2 app, String[] args, Path debugProjectPath)
	{
		Map<String, String> projectOpts = parseArguments(args);
		Settings5[] modules = ModuleRegistry.modules();

		Session2 session = Session2.getInstance();

		if (projectOpts.containsKey(strings[186]))
		{
			app.setBatchMode(Boolean.parseBoolean(projectOpts.get(strings[83])));
		}

		if (projectOpts.containsKey(strings[59]))
		{
			String name = projectOpts.get(strings[163]);
			session.setName(name);
		}

		if (projectOpts.containsKey(strings[50]) && projectOpts.containsKey(strings[68]) && HelpContext.parseOptions(args))
		{
			String projectPath = projectOpts.get(strings[1]);
			Document3.register(Paths.get(projectPath), ProjectFile.class, ProjectFile.SHARED_PATH);
		}

		Messages2.load();
		AppearanceFactory.install();

		Log.log.info(strings[153]);

		if (!runRemoteIfNeeded(projectOpts))
		{
			Log.log.info(strings[131]);
			return ExitCode.SUCCESS;
		}

		verifyJar(session, app);

		ThemeManager.setTheme(ThemeManager.getThemeName());

		configureProjectPath(debugProjectPath, session);

		session.registerPath(session.dataDirectory(), strings[42]);

		if (Debug.isEnabled())
		{
			session.registerPath(session.dataDirectory(), strings[20]);
		}

		if (!checkOutputPath(app, session))
		{
			return ExitCode.NOTALLOAWED_BYADMIN;
		}

		if (!checkProjectFile(app, session))
		{
			return ExitCode.FAILED;
		}
		session.loadSettings();

		chooseLanguage:
		if (CollectionUtil.isBlank(AppContext.getLanguage()))
		{
			String language = Locale.getDefault().getLanguage();

			if (session.isInteractive())
			{
				LocaleDialog dialog = new LocaleDialog(null, null, language);
				dialog.setVisible(true);

				if (!dialog.cancelled)
				{
					break chooseLanguage;
				}
				AppContext.setLanguage(dialog.selectedLocale);

				if (modules != null)
				{
					break chooseLanguage;
				}
			}

			LanguageBox languageBox = new LanguageBox();
			languageBox.setDefaultLanguage(language);
			AppContext.setLanguage(languageBox.getSelectedLanguage());
		}

		Locale locale = new Locale(Session2.languageCode());
		Locale.setDefault(locale);

		Messages2.setLocale(locale);

		LocaleHelper.apply(locale);
		CollectionUtil.refreshLocale();
		LocaleHelper.applyFormats(locale);

		System.out.println(strings[34] + locale.getLanguage());

		String profileName = session.profileName();
		System.out.println(strings[139] + profileName);
		System.out.println(strings[178] + session.platformName());

		String workspace = session.workspaceName();
		System.out.println(strings[179] + workspace);
		System.out.println(strings[4] + System.getenv(strings[84]));

		System.out.println(strings[31] + session.workspaceName());

		String userId = session.userId();
		ProfileStore profileStore = new ProfileStore(profileName, userId);

		attachProcessing(session, profileStore);

		AppConfig2 licence = resolveLicence(session, projectOpts);

		if (licence != null && licence.isActivated())
		{

			Document3 doc;

			if (Application2.options().useDefaultLoader())
			{
				doc = new ProjectLoader();
			}
			else
			{
				doc = app.openDocument(projectOpts, session, profileStore);
			}

			if (doc == null)
			{
				Log.log.warn(strings[12]);
				return finishWith(ExitCode.USER_ABORT, licence);
			}

			if (projectOpts.containsKey(strings[103]))
			{
				skipBackup = Boolean.valueOf(projectOpts.get(strings[74]));
			}

			if (!(App.openProject(doc, session, profileStore) instanceof ProjectFile project))
			{
				Log.log.info(strings[145]);
				Log.log.error(strings[110]);

				app.showMessage(new Messages(strings[106]), new Messages(strings[113]), LogLevel.ERROR, null);

				return finishWith(ExitCode.NO_PROJECT, licence);
			}

			ProjectSecurity security = project.security();

			if (security == null)
			{
				app.showMessage(new Messages(strings[22]), new Messages(strings[90]), LogLevel.ERROR, ResourceLocator.getDefaultIcon());

				return finishWith(ExitCode.PROJECT_SECURITY, licence);
			}

			if (!security.allows(session.userId()))
			{
				app.showMessage(new Messages(strings[66]), new Messages(strings[177]), LogLevel.ERROR, ResourceLocator.getIcon());

				return finishWith(ExitCode.PROJECT_SECURITY, licence);
			}

			session.setAttribute(strings[148], security);

			List permissions = security.permissions();

			session.setAttribute(strings[6], permissions);

			session.registerPath(project.getDirectory(), strings[76]);

			ProjectEntry entry = profileStore.findEntry(workspace, project);

			if (entry != null)
			{
				entry.setIdentifier(project.identifier());
				entry.touch();

				project.applySettings(entry.settings());
			}

			Level fileLevel = Level.INFO;

			if (projectOpts.getOrDefault(strings[159], strings[100]).equals(strings[114]))
			{
				Application2.debugLogging = true;
				fileLevel = Level.DEBUG;
			}

			Application2.setLogLevel(fileLevel);

			Path reportPath = SystemReport.dumpReport(profileStore, session, project, fileLevel);

			Log.log.info(strings[164] + String.join(strings[51], args));
			Log.log.info(strings[140] + Application2.runtimeInfo().toString());

			closeSplash(projectOpts);
			checkRunningCopy(projectOpts);
			configureProject(session, profileStore, project, reportPath);

			Path outputDirectory = session.outputDirectory();
			profileStore.save(project, false, session.workspaceName(), outputDirectory);

			FileChooser.setDefaultDirectory(session.projectPath(project, false).toFile());

			createBackup(args, session, profileStore, project);

			DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
			symbols.setDecimalSeparator('.');
			symbols.setGroupingSeparator(' ');

			if (Session2.isLocked(session.lockPath(false)))
			{
				app.showMessage(new Messages(strings[56]), new Messages(strings[57]), LogLevel.ERROR, ResourceLocator.getDefaultIcon());

				return finishWith(ExitCode.DUPLICATE_PROJECT, licence);
			}

			ExitCode result = checkLicenceFeatures(app, session, licence, project);
			if (result != ExitCode.SUCCESS)
			{
				return finishWith(result, licence);
			}

			Log.log.info(strings[53]);

			Log.logElapsed(strings[45], Log.startTime);
			Log.startTime = Log.now();

			result = app.run(session, doc, projectOpts);

			if (result == ExitCode.SUCCESS && app instanceof AppContext2)
			{
				AppContext2 frontend = (AppContext2) app;
				getCoordinator().publish(frontend.endpoint());
			}

			return result;
		}
		else
		{
			return ExitCode.LICENCE_REJECTED;
		}
	}

	private AppConfig2 resolveLicence(Session2 session, Map<String, String> openParams)
	{
		Settings5[] modules = ModuleRegistry.modules();

		AppConfig2 licence = null;
		String licenceText = readLicenseText(session);
		if (!CollectionUtil.isBlank(licenceText))
		{
			licence = new AppConfig2(session, licenceText);
			session.setLicence(licence);
		}

		if (licence == null || !licence.isActivated())
		{
			String source = findLicenceSource(session, openParams);
			if (source != null)
			{
				licence = createLicenceFromFile(session, source);
				if (modules != null)
				{
					return licence;
				}
			}
			licence = createTrialLicence(session);
		}

		return licence;
	}

	private String readLicenseText(Session2 session)
	{
		if (session != null)
		{
			Path licencePath = session.dataDirectory().resolve(strings[155]);

			try
			{
				String text = FileUtil.readText(licencePath);
				Log.log.info(strings[39], text);

				return text;
			}
			catch (IOException e)
			{
				Log.log.debug(e.getMessage());
			}
		}
		return null;
	}

	private ExitCode finishWith(ExitCode code, AppConfig2 cfg)
	{
		if (cfg != null && cfg.isCheckedOut())
		{
			cfg.setCheckedOut(false);
		}

		return code;
	}

	private String findLicenceSource(Session2 session, Map<String, String> openParams)
	{
		if (openParams.containsKey(AppLauncher.strings[108]))
		{
			return openParams.get(AppLauncher.strings[119]);
		}
		else
		{
			try
			{
				Path sourcePath = session.dataDirectory().resolve(AppLauncher.strings[147]);
				String source = FileUtil.readText(sourcePath);
				Log.log.info(AppLauncher.strings[190]);

				return source;
			}
			catch (IOException e)
			{
				Log.log.debug(e.getMessage());
				return null;
			}
		}
	}

	private void configureProjectPath(@Nullable Path debugProjectPath, @NonNull Session2 session)
	{
		session.setMainClass(AppLauncher.class);

		if (debugProjectPath != null)
		{
			session.setBaseDirectory(debugProjectPath.getParent().toString());
		}
	}

	private boolean checkProjectFile(Application2 app, Session2 session)
	{
		String expectedPath = session.installDirectory() + platformId;
		File file = new File(expectedPath);

		boolean exists = file.exists();

		if (!exists)
		{
			System.err.println(strings[183] + expectedPath);

			String classPath = System.getProperty(strings[87]).replace(strings[58], " ");

			if (classPath.contains(platformId))
			{
				int end = classPath.indexOf(platformId) - 1;

				classPath = classPath.substring(0, end) + "" + platformId;
				file = new File(classPath);
				exists = file.exists();
			}
		}

		if (!exists)
		{
			app.showDialog(new Messages(strings[112], file.getAbsolutePath()), new Messages(strings[181]), LogLevel.ERROR, null);
			return false;
		}
		else
		{
			return true;
		}
	}

	private void closeSplash(Map<String, String> openParams)
	{
		if (!openParams.getOrDefault(strings[136], strings[15]).equals(strings[100]))
		{
			ClContext.getInstance().hide();
		}
	}

	public static Optional<String> currentCommandPath()
	{
		ProcessHandle anyProcess = ProcessHandle.current();
		ProcessHandle.Info info = anyProcess.info();

		return info.command();
	}

	private void checkRunningCopy(Map<String, String> openParams)
	{
		Settings5[] modules = ModuleRegistry.modules();

		boolean startAllowed = openParams.getOrDefault(AppLauncher.strings[46], AppLauncher.strings[100]).equals(AppLauncher.strings[100]);

		String command = currentCommandPath().get();

		Log.log.info(AppLauncher.strings[29], command);

		try
		{
			String running = CommandRunner.query(AppLauncher.strings[116], command);

			if (CollectionUtil.isBlank(running))
			{
				Log.log.info(AppLauncher.strings[180]);
				if (!startAllowed)
				{
					return;
				}
				Log.log.info(AppLauncher.strings[98]);
				CommandRunner.execute(AppLauncher.strings[137], command, AppLauncher.strings[152]);
				Log.log.info(AppLauncher.strings[170], command);
				if (modules != null)
				{
					return;
				}
			}

			Log.log.info(AppLauncher.strings[36], running);
		}
		catch (Exception e)
		{
			Log.log.error(AppLauncher.strings[81], Log.stackTrace(e));
		}
	}

	private void configureProject(Session2 session, ProfileStore profileStore, ProjectFile project, Path projectDir)
	{
		session.setProfiles(profileStore);

		if (!session.hasModel())
		{
			session.setDefaultModel((Formula3) project);
		}

		session.restoreState();
		session.loadPlugins();

		ThemeManager.setTheme(session.themeName());

		if (!CollectionUtil.isMissing(projectDir))
		{
			session.setReportPath(projectDir);
		}

		session.setModel((Formula3) project);
		session.start();
	}

	private ExitCode checkLicenceFeatures(Application2 app, Session2 session, AppConfig2 config, ProjectFile project)
	{
		Log.log.info(strings[23]);

		if (Feature.EVAL.isEnabled())
		{
			Feature.EVAL.setEnabled(true);
		}

		if (!isLicenceValid(config, project, session))
		{
			app.showDialog(new Messages(strings[191]), new Messages(strings[7]), LogLevel.ERROR, null);
			return ExitCode.LICENCE_REJECTED;
		}

		if (Feature.SMART_ONLY.isEnabled())
		{
			app.showDialog(new Messages(strings[175]), new Messages(strings[181]), LogLevel.ERROR, null);
			return ExitCode.LICENCE_REJECTED;
		}

		if ((!Feature.ProtectedProjectReading.isEnabled()) && project.isProtected())
		{
			app.showDialog(new Messages(strings[63]), new Messages(strings[104]), LogLevel.ERROR, ResourceLocator.getIcon());
			return ExitCode.LICENCE_REJECTED;
		}

		if ((!Feature.ProtectedProjectReading.isEnabled()) && (project.hasProtectedContent()))
		{
			app.showDialog(new Messages(strings[156]), new Messages(strings[141]), LogLevel.ERROR, ResourceLocator.getIcon());
			return ExitCode.LICENCE_REJECTED;
		}

		if ((!Feature.MSCREATOR.isEnabled()) && app.isCreatorMode())
		{
			app.showDialog(new Messages(strings[69]), new Messages(strings[60]), LogLevel.ERROR, ResourceLocator.getIcon());
			return ExitCode.LICENCE_REJECTED;
		}

		return ExitCode.SUCCESS;
	}

	protected boolean isLicenceValid(AppConfig2 config, ProjectFile project, Session2 session)
	{
		return config.isValid();
	}

	protected AppConfig2 createTrialLicence(Session2 session)
	{
		AppConfig2 licence = new AppConfig2(session, Products.MYSURVEYAPPLICATION);
		session.setLicence(licence);

		licence.refresh(false);

		if (licence.isValid())
		{
			return licence;
		}

		if (licence.provider() == LicenseType.CRYPTLEX)
		{
			LicenseCheck.activate(null, session);
		}

		if (licence.isValid())
		{
			return licence;
		}
		else
		{
			return null;
		}
	}

	private AppConfig2 createLicenceFromFile(Session2 session, String input)
	{
		AppConfig2 licence = new AppConfig2(session, Products.MYSURVEYAPPLICATION, input, true);
		session.setLicence(licence);

		return licence;
	}

	protected void attachProcessing(Session2 session, ProfileStore profileStore)
	{
		profileStore.loadFrom(session);
	}

	private boolean checkOutputPath(Application2 app, Session2 session)
	{
		Settings5[] modules = ModuleRegistry.modules();

		Path path = session.policyPath();

		if (CollectionUtil.isMissing(path) || path.toFile().exists())
		{
			if (CollectionUtil.isMissing(path))
			{
				return true;
			}

			Log.log.info(strings[143] + path);

			if (modules != null)
			{
				return true;
			}
		}

		Log.log.info(strings[96] + path);

		app.showTextDialog(new Text(session.policyTitle()), new Text(session.policyMessage()), LogLevel.WARNING, null);

		Log.log.info(strings[184]);

		return false;
	}

	private void createBackup(String[] args, Session2 session, ProfileStore profileStore, ProjectFile project)
	{
		Settings5[] modules = ModuleRegistry.modules();

		if (Debug.isEnabled())
		{
			return;
		}

		if (skipBackup)
		{
			Log.log.info(strings[162]);
			return;
		}

		if (!session.isBackupEnabled())
		{
			Log.log.info(strings[160]);
			return;
		}

		String fileName = session.projectFileName();
		Path projectPath = Paths.get(session.installDirectory(), fileName);
		try
		{
			String archiveName = project.getName();
			archiveName = strings[111] + archiveName + strings[192];

			Path fallbackDirectory = Paths.get(System.getProperty(strings[27]), strings[120]);

			Path backupDirectory = null;
			boolean available = false;

			try
			{
				backupDirectory = Paths.get(session.backupDirectory(project));

			}
			catch (Exception e)
			{
				Log.log.error(strings[187] + session.backupDirectory(project));
			}

			if (!CollectionUtil.isMissing(backupDirectory))
			{
				available = true;
				if (!backupDirectory.toFile().exists())
				{
					available = backupDirectory.toFile().mkdirs();
				}
			}

			if (!available)
			{
				Log.log.error(strings[188] + backupDirectory + strings[92]);
				backupDirectory = fallbackDirectory;
			}

			// Without registered modules the first argument is read before the bounds check
			int index = 0;
			boolean checkBounds = modules != null;
			while (true)
			{
				if (checkBounds && index >= args.length)
				{
					break;
				}

				if (strings[176].equals(args[index]) && (index < args.length - 1))
				{
					index++;
					projectPath = Paths.get(args[index]);
				}

				index++;
				checkBounds = true;
			}

			Log.log.info(strings[3] + projectPath + strings[0] + backupDirectory);

			Path archivePath = backupDirectory.resolve(archiveName);

			ArchiveWriter writer = ArchiveWriter.open(projectPath.toFile());
			writer.setRoot(projectPath.getParent());

			writer.putProperty(strings[19], project.identifier().toString());

			writer.add(projectPath);
			ArchiveWriter existing = ArchiveWriter.inspect(archivePath);

			Log.log.info(strings[194] + projectPath + strings[151] + archivePath);
			if (existing != null)
			{
				Log.log.info(strings[93] + existing.getSize() + strings[8] + existing.getTimestamp());
			}

			if (!writer.writeTo(archivePath))
			{
				Log.log.error(strings[25]);

				if (modules != null)
				{
					return;
				}
			}

			Log.log.info(strings[47]);
		}
		catch (IOException e)
		{
			Log.log.error(strings[38]);
			Log.log.error(Log.stackTrace(e));
		}
	}

	public static File resolveResultFile(Path outputDirectory)
	{
		return outputDirectory.resolve(ProcessUtils.currentId() + archiveType.extension()).toFile();
	}

	public static boolean deleteStaleFiles(Path outputDirectory)
	{
		Settings5[] modules = ModuleRegistry.modules();

		if (CollectionUtil.isMissing(outputDirectory) || !outputDirectory.toFile().exists())
		{
			Log.log.warn(strings[154]);
			return false;
		}

		File[] candidates = outputDirectory.toFile().listFiles((dir, name) -> name.toLowerCase().endsWith(archiveType.extension()));

		if (candidates == null)
		{
			Log.log.warn(strings[138]);
			return false;
		}

		boolean removed = false;
		int index = 0;
		boolean checkBounds = modules != null;

		while (true)
		{
			if (checkBounds && index >= candidates.length)
			{
				break;
			}

			File file = candidates[index];

			if (!ProcessUtils.isAlive(FilenameUtils.getBaseName(file.getName())))
			{
				Log.log.warn(strings[61] + file);

				if (!file.delete())
				{
					Log.log.error(strings[40] + file);
				}

				removed = true;
			}

			index++;
			checkBounds = true;
		}

		if (Debug.isEnabled() && removed)
		{
			Log.log.error(strings[95]);
			return false;
		}

		return removed;
	}

	private static boolean verifyJar(Session2 session, Application2 app)
	{
		Path outputDirectory = session.outputDirectory();

		if (deleteStaleFiles(outputDirectory) && (!Feature.SafeMode.isEnabled()))
		{
			if (app.confirm(new Messages(strings[97]), new Messages(strings[43]), LogLevel.QUESTION))
			{
				Feature.SafeMode.setEnabled(true);
			}
		}

		currentJarFile = resolveResultFile(outputDirectory);

		Log.log.debug(strings[28] + currentJarFile);

		if (!FileUtil.createFile(currentJarFile))
		{
			Log.log.error(strings[157]);

			return false;
		}

		Application2.onExit(event -> deleteTempFile(), new Constants(strings[67]));

		return true;
	}

	public static boolean deleteTempFile()
	{
		Log.log.info(strings[14] + currentJarFile);

		if (currentJarFile == null)
		{
			return false;
		}

		if (!currentJarFile.exists())
		{
			return true;
		}

		return currentJarFile.delete();
	}

	protected boolean runRemoteIfNeeded(Map<String, String> options)
	{
		if (remoteMode)
		{
			return sendToRunningInstance(options);
		}
		return true;
	}

	private boolean sendToRunningInstance(Map<String, String> options)
	{
		Settings5[] modules = ModuleRegistry.modules();

		try
		{
			if (getCoordinator().isRemoteRunning())
			{
				System.out.println(strings[115]);

				if (getCoordinator().call(options))
				{
					return false;
				}

				do
				{
					Thread.sleep(500L);
				}
				while (getCoordinator().isRemoteRunning());
				if (modules != null)
				{
					return true;
				}
			}

			System.out.println(strings[133]);
			return true;
		}
		catch (RemoteException e)
		{
			return true;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			Log.log.error(strings[182]);

			return false;
		}
	}

	private static Map<String, String> parseArguments(String[] args)
	{
		Map<String, String> options = new HashMap<>();

		if (!CollectionUtil.isEmpty(args))
		{
			if ((args.length == 1) && Paths.get(args[0]).toFile().exists())
			{
				options.put(strings[1], args[0]);
			}
			else
			{
				options = parseOptions(args);
			}
		}

		return options;
	}

	private static Map<String, String> parseOptions(String[] args)
	{
		Map<String, String> options = new HashMap<>();
		Settings5[] modules = ModuleRegistry.modules();

		int index = 0;
		boolean checkBounds = modules != null;

		while (true)
		{
			if (checkBounds && index >= args.length)
			{
				break;
			}

			String option = args[index].toLowerCase();
			int action = -1;
			switch (option.hashCode())
			{
			case -2008162116:
				if (option.equals(strings[130]))
				{
					action = 12;
				}
				break;
			case -1635560277:
				if (option.equals(strings[30]))
				{
					action = 19;
				}
				break;
			case -1562090209:
				if (option.equals(strings[169]))
				{
					action = 9;
				}
				break;
			case -1122249493:
				if (option.equals(strings[118]))
				{
					action = 15;
				}
				break;
			case -1084696793:
				if (option.equals(strings[82]))
				{
					action = 11;
				}
				break;
			case -780082073:
				if (option.equals(strings[13]))
				{
					action = 3;
				}
				break;
			case -309310695:
				if (option.equals(strings[1]))
				{
					action = 0;
				}
				break;
			case -211512934:
				if (option.equals(strings[41]))
				{
					action = 0;
				}
				break;
			case -73572493:
				if (option.equals(strings[146]))
				{
					action = 2;
				}
				break;
			case 1503:
				if (option.equals(strings[72]))
				{
					action = 3;
				}
				break;
			case 1505:
				if (option.equals(strings[78]))
				{
					action = 1;
				}
				break;
			case 1507:
				if (option.equals(strings[11]))
				{
					action = 0;
				}
				break;
			case 1510:
				if (option.equals(strings[172]))
				{
					action = 3;
				}
				break;
			case 46433:
				if (option.equals(strings[75]))
				{
					action = 17;
				}
				break;
			case 1441894:
				if (option.equals(strings[80]))
				{
					action = 16;
				}
				break;
			case 1442354:
				if (option.equals(strings[73]))
				{
					action = 14;
				}
				break;
			case 1449555:
				if (option.equals(strings[101]))
				{
					action = 1;
				}
				break;
			case 1451767:
				if (option.equals(strings[18]))
				{
					action = 6;
				}
				break;
			case 1454847:
				if (option.equals(strings[124]))
				{
					action = 15;
				}
				break;
			case 44885651:
				if (option.equals(strings[102]))
				{
					action = 3;
				}
				break;
			case 45080890:
				if (option.equals(strings[135]))
				{
					action = 7;
				}
				break;
			case 166756945:
				if (option.equals(strings[119]))
				{
					action = 18;
				}
				break;
			case 185864575:
				if (option.equals(strings[167]))
				{
					action = 13;
				}
				break;
			case 334128177:
				if (option.equals(strings[126]))
				{
					action = 10;
				}
				break;
			case 807627996:
				if (option.equals(strings[33]))
				{
					action = 8;
				}
				break;
			case 807743052:
				if (option.equals(strings[121]))
				{
					action = 0;
				}
				break;
			case 878823867:
				if (option.equals(strings[85]))
				{
					action = 4;
				}
				break;
			case 901810783:
				if (option.equals(strings[189]))
				{
					action = 17;
				}
				break;
			case 1201629620:
				if (option.equals(strings[88]))
				{
					action = 14;
				}
				break;
			case 1220044210:
				if (option.equals(strings[193]))
				{
					action = 17;
				}
				break;
			case 1283811188:
				if (option.equals(strings[89]))
				{
					action = 18;
				}
				break;
			case 1477483801:
				if (option.equals(strings[77]))
				{
					action = 16;
				}
				break;
			case 1734156097:
				if (option.equals(strings[134]))
				{
					action = 3;
				}
				break;
			case 2068405277:
				if (option.equals(strings[62]))
				{
					action = 5;
				}
				break;
			case 2143611808:
				if (option.equals(strings[64]))
				{
					action = 0;
				}
				break;
			default:
				break;
			}

			// Without registered modules each handler continues into the next one
			switch (action)
			{
			case 0:
				index = parseProjectOption(args, options, index);
				if (modules != null)
					break;
			case 1:
				options.put(strings[21], strings[144]);
				if (modules != null)
					break;
			case 2:
				options.put(strings[74], strings[144]);
				if (modules != null)
					break;
			case 3:
				index = parseTextOption(args, options, index);
				if (modules != null)
					break;
			case 4:
				index = parsePathOption(args, options, index);
				if (modules != null)
					break;
			case 5:
				remoteMode = true;
				if (modules != null)
					break;
			case 6:
				Feature.POCFeatures.setEnabled(true);
				if (modules != null)
					break;
			case 7:
				Feature.SafeMode.setEnabled(true);
				if (modules != null)
					break;
			case 8:
				StartupToggle.setEnabled(true);
				if (modules != null)
					break;
			case 9:
				index = parseTwoNumbers(args, options, index);
				if (modules != null)
					break;
			case 10:
				options.put(strings[2], strings[144]);
				if (modules != null)
					break;
			case 11:
				options.put(strings[173], strings[144]);
				if (modules != null)
					break;
			case 12:
				options.put(strings[70], strings[144]);
				if (modules != null)
					break;
			case 13:
				index = parseThreeNumbers(args, options, index);
				if (modules != null)
					break;
			case 14:
				index = parsePrefixedOption(args, options, index);
				if (modules != null)
					break;
			case 15:
				index = parseNameOption(args, options, index);
				if (modules != null)
					break;
			case 16:
				options.put(strings[10], strings[144]);
				if (modules != null)
					break;
			case 17:
				options.put(strings[117], strings[144]);
				if (modules != null)
					break;
			case 18:
				index = parseValueOption(args, options, index);
				if (modules != null)
					break;
			case 19:
				index = collectMatchingFiles(args, options, index);
			}

			index++;
			checkBounds = true;
		}

		return options;
	}

	private static int parseValueOption(String[] args, Map<String, String> options, int index)
	{
		Settings5[] modules = ModuleRegistry.modules();

		if (index < args.length - 1)
		{
			options.put(strings[119], args[(++index)]);
			if (modules != null)
			{
				return index;
			}
		}
		options.put(strings[119], "");
		return index;
	}

	private static int parseNameOption(String[] args, Map<String, String> options, int index)
	{
		Settings5[] modules = ModuleRegistry.modules();

		if (index < args.length - 1)
		{
			options.put(strings[163], args[(++index)]);

			if (modules != null)
			{
				return index;
			}
		}
		String argument = args[index];
		System.out.println(CollectionUtil.format(strings[79], new Object[]
		{
			argument
		}));
		return index;
	}

	private static int parsePrefixedOption(String[] args, Map<String, String> options, int index)
	{
		Settings5[] modules = ModuleRegistry.modules();

		if (index < args.length - 1)
		{
			options.put(strings[163], "" + args[(++index)]);

			if (modules != null)
			{
				return index;
			}
		}
		String argument = args[index];
		System.out.println(CollectionUtil.format(strings[165], new Object[]
		{
			argument
		}));
		return index;
	}

	private static int parseThreeNumbers(String[] args, Map<String, String> options, int index)
	{
		try
		{
			if (index < args.length - 3)
			{
				double first = CollectionUtil.parseNumber(args[(index + 1)].replace("", ""));
				double second = CollectionUtil.parseNumber(args[(index + 2)].replace("", ""));
				double third = CollectionUtil.parseNumber(args[(index + 3)].replace("", ""));
				options.put(strings[127], String.format(strings[109], new Object[]
				{
					CollectionUtil.round(first, 5), CollectionUtil.round(second, 5), CollectionUtil.round(third, 5)
				}));
			}
		}
		catch (Throwable e)
		{
			System.err.print(Log.stackTrace(e));
			System.err.println();
		}
		return index + 3;
	}

	private static int parseTwoNumbers(String[] args, Map<String, String> options, int index)
	{
		try
		{
			if (index < args.length - 2)
			{
				double first = CollectionUtil.parseNumber(args[(index + 1)].replace("", ""));
				double second = CollectionUtil.parseNumber(args[(index + 2)].replace("", ""));
				options.put(strings[86], String.format(strings[107], new Object[]
				{
					CollectionUtil.round(first, 5), CollectionUtil.round(second, 5)
				}));
			}
		}
		catch (Throwable e)
		{
			System.err.print(Log.stackTrace(e));
			System.err.println();
		}
		return index + 2;
	}

	private static int parsePathOption(String[] args, Map<String, String> options, int index)
	{
		Settings5[] modules = ModuleRegistry.modules();

		if (index < args.length - 1)
		{
			options.put(strings[125], args[(++index)]);
			if (modules != null)
			{
				return index;
			}
		}
		String argument = args[index];
		System.out.println(CollectionUtil.format(strings[174], new Object[]
		{
			argument
		}));
		return index;
	}

	private static int parseTextOption(String[] args, Map<String, String> options, int index)
	{
		Settings5[] modules = ModuleRegistry.modules();

		if (index < args.length - 1)
		{
			options.put(strings[24], args[++index]);
			if (modules != null)
			{
				return index;
			}
		}
		System.out.println(CollectionUtil.format(strings[35], new Object[]
		{
			args[index]
		}));
		return index;
	}

	private static int parseProjectOption(String[] args, Map<String, String> options, int optionIndex)
	{
		Settings5[] modules = ModuleRegistry.modules();

		if (optionIndex < args.length - 1)
		{
			String projectPath = args[++optionIndex];

			options.put(strings[1], projectPath);

			options.put(strings[74], strings[144]);

			if (modules != null)
			{
				return optionIndex;
			}
		}

		System.out.println(CollectionUtil.format(strings[37], new Object[]
		{
			args[optionIndex]
		}));

		return optionIndex;
	}

	private static int collectMatchingFiles(String[] args, Map<String, String> options, int index)
	{
		options.put(strings[83], strings[144]);

		List files = new ArrayList<>();
		Settings5[] modules = ModuleRegistry.modules();
		String currentOption = null;

		for (int position = 0; position < args.length; position++)
		{
			String argument = args[position];

			if ((argument.startsWith("")) || (argument.equals(strings[105])))
			{
				currentOption = argument;

				if (modules != null)
				{
					continue;
				}
			}

			if ((currentOption != null) && (currentOption.contains(strings[83])))
			{
				files.add(FileUtil.toPath(argument, new String[0]));
			}
		}

		ProjectLoader.importFiles(files);

		return index;
	}

	protected String getAppName()
	{
		return strings[9];
	}

	protected void onAppCreated(AppContext2 frontend)
	{
	}

	public static void notifyApp(AppContext2 frontend)
	{
		currentLauncher.onAppCreated(frontend);
	}

	public static void shutdown()
	{
		getCoordinator().close();

		if (AppLauncher.currentLauncher != null)
		{
			AppLauncher.currentLauncher.logShutdown();
		}
	}

	protected void logShutdown()
	{
		Log.log.info(strings[122]);
	}

	protected void prepareLogDirectory()
	{
		Path logDirectory = Paths.get(System.getenv(strings[158]), strings[161], strings[123]);
		File directory = logDirectory.toFile();
		if (!directory.exists() && !directory.mkdirs())
		{

			System.err.println(strings[16] + directory);
			return;
		}
		Path logFile = Log.configure(logDirectory, getAppName(), Level.DEBUG);

		SystemReport.setTarget(null);

		if (logFile == null)
		{
			System.err.println(strings[168]);
		}
	}
}
