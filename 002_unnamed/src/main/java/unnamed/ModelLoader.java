/*
 * Loads a model file through a licensed native model library and turns it into a DetailedRow, or
 * exports a model to an output file with a signed companion directory. loadModel and exportModel
 * both call activateLicense first, which caches success in a static flag so later calls skip
 * activation. In loadModel a ColorMapper converts the source into a temporary file. ModelLoader2
 * reads that file's bytes, the bytes may be re-serialized, and PathMapper then applies them to the
 * row before the temporary files are deleted. All log texts, library names and lookup keys come
 * from the string table built at class initialisation.
 */
package unnamed;

import cadex.Base_Settings;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class ModelLoader extends AbstractSceneLoader
{

	/**
	 * Set only after a successful activation and never reset, so activation is retried on each
	 * call until it first succeeds.
	 */
	private static boolean activated = false;

	/**
	 * Loads the native libraries in the listed order; if any load throws UnsatisfiedLinkError, the
	 * remaining ones are skipped and false is returned. The method is synchronized, so concurrent
	 * callers run one at a time.
	 */
	public static synchronized boolean loadNativeLibraries()
	{
		String javaLibraryPath = System.getProperty(strings[31]);

		Log2.logger.debug(strings[39], javaLibraryPath);

		AtomicBoolean result = new AtomicBoolean(false);

		try
		{
			System.loadLibrary(strings[8]);
			System.loadLibrary(strings[37]);
			System.loadLibrary(strings[7]);
			System.loadLibrary(strings[38]);
			System.loadLibrary(strings[3]);
			System.loadLibrary(strings[14]);
			System.loadLibrary(strings[33]);
			System.loadLibrary(strings[16]);
			System.loadLibrary(strings[34]);
			System.loadLibrary(strings[22]);
			System.loadLibrary(strings[9]);
			System.loadLibrary(strings[15]);
			System.loadLibrary(strings[13]);
			System.loadLibrary(strings[35]);
			System.loadLibrary(strings[12]);

			// Reached only after every load above has returned, so true means all libraries are
			// loaded.
			result.set(true);


		}
		catch (UnsatisfiedLinkError e)
		{

			// Debug mode adds extra diagnostics: each resolved candidate path and whether it
			// exists, plus the error and its trace. The general error and trace below are logged
			// in every case.
			if(Debug.isEnabled())
			{
				String[] paths = javaLibraryPath.split("");
				for (String s : paths)
				{
					Path resolve = Paths.get(s).resolve((DisplayInfo.isEnabled() ? strings[2] : strings[10]) + ReportWriter.defaultUnitSystem.getSuffix());
					Log2.logger.error(String.format(strings[11], resolve, resolve.toFile().exists()));
				}
				Log2.logger.error(strings[4] + e);
				Log2.logger.error(Log2.stackTrace(e));
				Log2.logger.error("");
			}
			Log2.logger.error(strings[24]);
			Log2.logger.error(String.format(strings[6], Log2.stackTrace(e)));
			Log2.logger.error("");
		}

		return result.get();
	}

	public static boolean  activateLicense()
	{

		if(activated)
			return true;

		// On failure the message goes to Log2 if its logger is set up, otherwise to standard
		// error, and the flag stays false.
		if (!LicenseManager.Activate(strings[40]))
		{
			if(Log2.logger != null)
				Log2.logger.error(strings[20]);
			else System.err.println(strings[29]);

			return false;


		}

		activated = true;

		return true;
	}

	@Override
	public NodeValue createParser()
	{
		// Parsing through this interface is not supported; models are read by the static loadModel
		// instead.
		throw new NotSupportedException();
	}

	/**
	 * Returns null if activation fails, if ColorMapper.load fails, or if the registry has no row.
	 * An exception while reading is logged, and whatever row was assigned before it is still
	 * returned.
	 */
	public static DetailedRow loadModel(ImportEntry entry)
	{

		File file = entry.getFile();
		String fileName = file.getName();

		long startTime = System.currentTimeMillis();
		if(!activateLicense())
		{
			Log2.logger.info(strings[27]);
			return null;
		}

		long endTime = System.currentTimeMillis();
		Log2.logger.info(strings[30] + (endTime - startTime));
		Log2.logger.info(String.format(strings[0], file));

		ModelData_Model model = new ModelData_Model();

		// lm and lp are always 1, so both flags passed to load are true.
		int lm = 1;
		int lp = 1;

		ImportOptions importOptions = entry.getOptions();
		Document2 doc = importOptions != null ? importOptions.getDocument() : null;

		ColorMapper colorMapper = new ColorMapper(file.toString(), entry, model, doc);

		Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);

		if (!colorMapper.load(fileName, model, lm == 1, lp == 1, entry))
			return null;


		DetailedRow detailedRow = null;

		// inFeet is simply the inverse of isMetric, so a metric entry gives inFeet false.
		final boolean inFeet = !entry.isMetric();

		try (FileInputStream fis = new FileInputStream(colorMapper.getTempFile()))
		{

			byte[] bytes = fis.readAllBytes();

			BinaryReader binaryReader = new BinaryReader(new ByteArrayInputStream(bytes));

			// the bytes as read, before any re-serialization below
			byte[] originalBytes = bytes;

			ModelLoader2 loader = new ModelLoader2(EventBus.getInstance(), importOptions.getDocument());
			LoaderContext context = new LoaderContext();
			context.metric = entry.isMetric();
			context.importOptions = importOptions;
			context.inFeet = inFeet;
			loader.setContext(context);

			loader.read(binaryReader);

			// The row is fetched from the loader's registry under a fixed key; a missing row ends
			// the load with null.
			if ((detailedRow = loader.getRegistry().get(strings[1], DetailedRow.class)) == null)
				return null;

			boolean front_view = entry.getViewSettings().isFrontView();
			// In front view, every entry that is not selected is hidden.
			if (front_view)
				detailedRow.forEach(entry1 -> {

					if (!entry1.isSelected())
						entry1.setVisible(false);

				});


			// When colours were modified or front view is on, a temporary item carrying the
			// original bytes and both maps is attached and serialized with the row, then detached.
			// The new bytes replace the input for PathMapper. With neither condition true,
			// PathMapper gets the raw temp-file bytes.
			if (colorMapper.isModified() || front_view)
			{
				ItemKind kind = ItemKind.of(importOptions.getKind());
				ItemType itemType = OutputFactory3D.create(file.toPath(), kind, doc);
				itemType.name = strings[21];
				itemType.data = bytes;
				itemType.colorMap = colorMapper.getColorMap();
				itemType.materialMap = colorMapper.getMaterialMap();
				detailedRow.setItem(itemType);
				bytes = ModelSerializer.serialize(detailedRow, true, true, false, colorMapper.getColorMap(), colorMapper.getMaterialMap());
				detailedRow.setItem((ItemType) null);
			}

			PathMapper pathMapper = new PathMapper(detailedRow, file, FileFormat.MSZ, true, entry.isMetric(), true, entry.getImportMode(), false, importOptions, null, entry.getUserData(), entry.getTransform(), bytes, true, loader.getNodes(), loader.getMaterials(), null);

			// File mappings are set before apply so that apply sees them.
			pathMapper.setFileMappings(colorMapper.getFileMappings());

			pathMapper.apply();

			ItemType mainItem = detailedRow.getItem();
			// The main item keeps the unmodified bytes even when PathMapper was given
			// re-serialized ones.
			mainItem.data = originalBytes;
			mainItem.modified = colorMapper.isModified();

		}
		catch (Exception e)
		{
			Log2.logger.error(strings[5]);
			Log2.logger.error(Log2.stackTrace(e));
		}

		// Deletion of the temp file is deferred to the Swing event thread. The cleanup file is
		// deleted at once, and only when its flag is true.
		SwingUtilities.invokeLater(() -> FileUtils2.delete(colorMapper.getTempFile()));

		Pair<Path, Boolean> pair = colorMapper.getCleanupFile();

		if(pair != null && pair.getValue())
			FileUtils2.delete(pair.getKey().toFile());


		// The total time is measured from startTime, so it includes license activation.
		long endTime0 = System.currentTimeMillis();

		final String formatName = FilenameUtils.getExtension(file.toString());
		Log2.logger.info(String.format(strings[26], formatName.toUpperCase(), file));
		Log2.logger.info(strings[19] + formatName.toUpperCase() + strings[28] + (endTime0 - startTime));

		return detailedRow;
	}


	/**
	 * ColorMapper writes the output file and returns the row. Mapped files and the serialized row
	 * then go into a directory named after the output's base name beside it, and that directory is
	 * signed. For example, /x/part.msz gives /x/part. An IOException is logged, but the method
	 * still returns true.
	 */
	public static boolean  exportModel(ImportEntry entry, File outputfile)
	{
		File file = entry.getFile();

		long startTime = System.currentTimeMillis();
		if(!activateLicense())
		{
			Log2.logger.info(strings[32]);
			return false;
		}

		long endTime = System.currentTimeMillis();
		Log2.logger.info(strings[18] + (endTime - startTime));
		Log2.logger.info(String.format(strings[25], file));

		ModelData_Model model = new ModelData_Model();

		int lm = 1;
		int lp = 1;

		ImportOptions importOptions = entry.getOptions();
		Document2 doc = importOptions != null ? importOptions.getDocument() : null;

		ColorMapper colorMapper = new ColorMapper(file.toString(), entry, model, doc);

		Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);

		// The report is created with a value of -1.0 and is given 1.0 once signing is done.
		ErrorReport errorReport = (ErrorReport) DetailListener.create(null, strings[36], -1.0f);

		DetailedRow detailedRow = colorMapper.exportTo(outputfile, model, lm == 1, lp == 1, entry, errorReport);

		if (detailedRow == null)
			return false;

		try
		{

			String baseName = FilenameUtils.getBaseName(outputfile.getName());
			File sDir = outputfile.getParentFile().toPath().resolve(baseName).toFile();


			if(colorMapper.getFileMappings().size() > 0)
			{
				for (Map.Entry<Path, Path> pathEntry : colorMapper.getFileMappings().entrySet())
				{
					Path source = pathEntry.getKey();
					Path dest = pathEntry.getValue().getParent();

					// Each source file is copied into sDir under the parent of its mapped
					// destination path.
					SignedFile.copyIntoDir(source, sDir.toPath(), dest);

				}
			}

			if (sDir == null)
			{
				Log2.logger.error(strings[17]);
				return false;
			}
			ModelSerializer.write(detailedRow, sDir);
			SignedFile.sign(outputfile, "", sDir, errorReport);

			errorReport.accept(1.0f, "");

		}
		catch (IOException e)
		{
			Log2.logger.error(strings[23] + e.getMessage());
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Filled once by the static block below; every log text and library name is read from it by
	 * index.
	 */
	private static final String[] strings;
	private static int mode = 0;

	// Decodes the packed string table, chunk by chunk, in two blocks with different keys
	static
	{
		// There are 41 slots, matching the highest index used, 40.
		String[] strings1 = new String[41];
		int count = 0;
		ModelLoader.setMode(0);
		String string = "";
		int length = string.length();
		char c = '\u001b';
		int n = -1;
		outer:
		while (true)
		{
			int n2 = 117;
			// c holds the length of the next chunk, taken from the char just before that chunk.
			String string2 = string.substring(++n, n + c);
			int n3 = -1;
			while (true)
			{
				char[] cArray = string2.toCharArray();
				int n4 = 0;
				do
				{
					int n7;
					// Each char is XORed with n2 combined with a key that cycles through seven
					// values by position. n2 is 117 for the first chunk of a block and 16 for the
					// chunks after it.
					switch (n4 % 7)
					{
					case 0:
					{
						n7 = 81;
						break;
					}
					case 1:
					{
						n7 = 78;
						break;
					}
					case 2:
					{
						n7 = 33;
						break;
					}
					case 3:
					{
						n7 = 35;
						break;
					}
					case 4:
					{
						n7 = 74;
						break;
					}
					case 5:
					{
						n7 = 113;
						break;
					}
					default:
					{
						n7 = 8;
					}
					}
					cArray[n4] = (char) (cArray[n4] ^ (n2 ^ n7));
					n4++;
				}
				while (n4 < cArray.length);
				String string3 = new String(cArray).intern();
				// n3 is -1 only for a block's first chunk. When the first block runs out, the
				// default branch switches to the second block and resets n and c. In the case 0
				// branch, running out of input ends the whole decode.
				switch (n3)
				{
				case 0:
				{
					strings1[count++] = string3;
					if ((n += c) < length)
					{
						c = string.charAt(n);
						break;
					}
					break outer;
				}
				default:
				{
					strings1[count++] = string3;
					if ((n += c) < length)
					{
						c = string.charAt(n);
						continue outer;
					}
					string = "";
					length = string.length();
					c = '\u001b';
					n = -1;
					break;
				}
				}
				n2 = 16;
				string2 = string.substring(++n, n + c);
				n3 = 0;
			}
		}
		strings = strings1;
	}

	public static int getCheckValue()
	{
		// Returns 10 while mode is 0, which the static block sets, and 0 for any other mode.
		return ModelLoader.getMode() == 0 ? 10 : 0;
	}

	public static void setMode(int n)
	{
		ModelLoader.mode = n;
	}

	public static int getMode()
	{
		return mode;
	}

}
