package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geom.Transform;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.Loader;
import org.jogamp.java3d.loaders.LoaderBase;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;

public abstract class AbstractSceneLoader extends LoaderBase implements Loader {

	protected static final boolean ENABLED = true;
	public static final BiConsumer<Long, Long> NO_PROGRESS = (current, max) -> {};
	public static final String DEFAULT_NAME;

	protected String title = "";
	public String getTitle() {
		return title;
	}

	protected String comment = "";
	public String getComment() {
		return comment;
	}

	public abstract NodeValue createParser();

	protected Transform listener = null;

	public void setListener(Transform parent) {
		this.listener = parent;
	}
	public Transform getListener() {
		return listener;
	}

	/** error handler */
	@NonNull
	protected final ErrorReport errorHandler;
	@NonNull
	public ErrorReport getErrorHandler() {
		return errorHandler;
	}

	/** set after a load attempt, so the data is not read again */
	public boolean loaded = false;

	/** base folder */
	protected File baseDir;
	/** base file */
	protected File sourceFile = null;
	protected String baseName = null;
	protected int loadedCount = 0;
	protected int errorCount = 0;
	/** parse states */
	protected int lineNumber = 0;
	/** cancel current file load */
	protected boolean cancelled = false;
	@Nullable
	protected ItemType options;

	@NonNull
	protected LoaderContext context = new LoaderContext();
	public void setContext(@NonNull LoaderContext context) {
		this.context = new LoaderContext(context);
	}
	public LoaderContext getContext() {
		return this.context;
	}

	protected PropertyMap settings = new PropertyMap();
	public PropertyMap getSettings() {
		return this.settings;
	}

	/** callback for progress */
	protected BiConsumer<Long, Long> progressListener = NO_PROGRESS;

	/** for tracking progress */
	private long totalSize;  // file total size


	public static void reportProgress(@NonNull BinaryReader f, ProgressMonitor monitor, BiConsumer<Long, Long> callback, ErrorReport errorHandler) {
		int remaining = 0;
		try {
			remaining = f.available();
		} catch (IOException e) {
			Log2.logger.error(STRINGS[23]);
			Log2.logger.error(Log2.stackTrace(e));
		}
		if (remaining == 0) {
			return;
		}
		long done = f.getPosition();
		long fileSize = done + remaining;
		float percent = 100.0f * done / fileSize;
		if (Math.floor(percent) == monitor.getPercent()) return;
		monitor.setPercent((int) Math.floor(percent));
		if (errorHandler != null) {
			errorHandler.onProgress(percent);
		}
		if (callback != null) {
			callback.accept(done, fileSize);
		}
	}

	protected void setTotalSize(long size) {
		this.totalSize = size;
	}

	public void initFromFile(File f) {
		if (f.exists())
			setTotalSize(f.length());
		else
			setTotalSize(0);
	}

	public AbstractSceneLoader() {
		this(DefaultLog.INSTANCE);
	}

	public AbstractSceneLoader(@Nullable ErrorReport errorHandler) {
		this.errorHandler = (errorHandler == null) ? DefaultLog.INSTANCE : errorHandler;
	}

	public void onLoadFinished() {}

	/**
	 * Read scene information from the file.
	 * @param inFile is the File to read.
	 */
	private void readFile(File inFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		sourceFile = inFile;  // save file location
		File baseFile = (basePath != null) ? new File(basePath) : inFile;
		baseName = FilenameUtils.getBaseName(baseFile.getName());
		// get folder of scene
		baseDir = inFile.getParentFile();

		// create a base URL for relative file names
		URL baseUrl = null;
		try {
			baseUrl = baseFile.toURI().toURL();
		} catch (MalformedURLException e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}

		// determine size of resource
		initFromFile(inFile);
		try (InputStream stream = openStream(inFile)) {
			try {
				InputStreamReader reader = new InputStreamReader(stream, AppConstants.ENCODING);
				readStream(reader, baseUrl);
			} catch (UnsupportedEncodingException ex) {
				// fall back to the platform encoding
				Log2.logger.error(STRINGS[24] + AppConstants.ENCODING + STRINGS[16] + inFile);
				Log2.logger.error(ex.getMessage());
				Log2.logger.info(STRINGS[18]);
				readReader(new InputStreamReader(openStream(inFile)));
			}
		} catch (FileNotFoundException ex) {
			Log2.logger.error(STRINGS[4]);
			Log2.logger.error(Log2.stackTrace(ex));
		} catch (IOException ex) {
			Log2.logger.error(STRINGS[11]);
			Log2.logger.error(Log2.stackTrace(ex));
		}
		loaded = true;
	}

	protected InputStream openStream(File inFile) throws FileNotFoundException, IOException {
		return new FileInputStream(inFile);
	}

	public Scene load(String fileName) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		return loadFile(new File(fileName));
	}

	public Scene loadFile(File inFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded)
			readFile(inFile);
		return null;
	}

	public Scene load(URL fileURL) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded)
			readUrl(fileURL);
		return null;
	}

	public Scene load(Reader reader) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded)
			readReader(reader);
		return null;
	}

	/**
	 * Read scene information from the URL.
	 * @param url is the URL to read.
	 * @throws FileNotFoundException if the URL cannot be read.
	 */
	private void readUrl(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		URL baseUrl = (this.baseUrl != null) ? this.baseUrl : url;

		// read in the objects
		try (InputStream stream = url.openStream()) {
			setTotalSize(stream.available());
			try {
				InputStreamReader reader = new InputStreamReader(stream, AppConstants.ENCODING);
				readStream(reader, baseUrl);
			} catch (UnsupportedEncodingException ex) {
				Log2.logger.error(STRINGS[13] + AppConstants.ENCODING + STRINGS[20] + stream);
				Log2.logger.error(ex.getMessage());
				Log2.logger.info(STRINGS[28]);
				readReader(new InputStreamReader(stream));
			}
		} catch (IOException e) {
			throw new FileNotFoundException(STRINGS[2] + url);
		}
		loaded = true;
	}


	/**
	 * Read scene information from the reader.
	 * @param reader is the reader to read.
	 */
	private void readReader(Reader reader) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		readStream(reader, null);
		loaded = true;
	}

	/**
	 * Read scene information from the reader.
	 * @param reader is the reader to read.
	 * @param baseUrl is the base URL
	 * @throws ParsingErrorException if reading or parsing fails.
	 */
	private void readStream(Reader reader, URL baseUrl) throws FileNotFoundException {
		BufferedReader bufReader = (reader instanceof BufferedReader) ? (BufferedReader) reader : new BufferedReader(reader);
		try {
			parseTokens(bufReader, baseUrl);
		} catch (IOException e) {
			throw new ParsingErrorException(e.getMessage());
		} catch (Throwable e) {
			throw new ParsingErrorException(e.getMessage());
		} finally {
			try {
				bufReader.close();
			} catch (IOException e) {
				throw new ParsingErrorException(e.getMessage());
			}
		}
		loaded = true;
	}

	public void onParseStart() {}

	/**
	 * Read scene information from the tokens of a reader.
	 * @param bufReader is the reader to read.
	 * @throws IOException if a file I/O error occurs.
	 */
	private void parseTokens(Reader bufReader, URL base) throws IOException {
		onParseStart();

		long percentComplete = 0;
		// use smaller update steps for small files
		int updateSize = 100;
		if (totalSize > 20_000_000) updateSize = 1_000;
		if (totalSize > 200_000_000) updateSize = 10_000;
		if (totalSize > 2_000_000_000) updateSize = 100_000;

		String logfileName = (base != null) ? FilenameUtils.getBaseName(base.toString()) : null;

		StreamTokenizer tokens = FileUtils3.createTokenizer(bufReader);

		while (tokens.nextToken() != StreamTokenizer.TT_EOF && !cancelled) {
			switch (tokens.ttype) {
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_WORD: {
					try {
						percentComplete += parseRecord(tokens, base);
						if (lineNumber % updateSize == 0) {
							notifyProgress(percentComplete, totalSize);
						}
					} catch (Exception e) {
						Log2.logger.error(STRINGS[17] + logfileName + STRINGS[7] + tokens.lineno());
						Log2.logger.error(Log2.stackTrace(e));
					}
					lineNumber++;
				}
				break;

				default: {
					String word = tokens.sval;
					int line = tokens.lineno();
					throw new IncorrectFormatException(STRINGS[10] + word + STRINGS[5] + line);
				}
			}
		}
	}


	/**
	 * Parses a single record starting at the current token.
	 * @param tokens is the tokenizer to read from.
	 * @throws IOException if a file I/O error occurs.
	 */
    public int parseRecord(StreamTokenizer tokens, URL baseUrl) throws IOException {
		Log2.logger.debug(STRINGS[29]);
		return 0;
    }

	public static int readInt(StreamTokenizer tokens) throws IOException {
		if (tokens.nextToken() == StreamTokenizer.TT_WORD) {
			try {
				return Integer.parseInt(tokens.sval);
			} catch (NumberFormatException e) {
				int line = tokens.lineno();
				throw new IncorrectFormatException(STRINGS[6] + tokens.sval + STRINGS[22] + line);
			}
		} else {
			int errLine = tokens.lineno();
			throw new IncorrectFormatException(STRINGS[25] + errLine);
		}
	}

	public static String readString(StreamTokenizer tokens) throws IOException {
        if (tokens.nextToken() == StreamTokenizer.TT_WORD) {
			return tokens.sval;
        } else {
			int line = tokens.lineno();
			throw new IncorrectFormatException(STRINGS[14] + line);
        }
	}

	public static float readFloat(StreamTokenizer tokens) throws IOException {
		if (tokens.nextToken() == StreamTokenizer.TT_WORD) {
			try {
				return Float.parseFloat(tokens.sval);
			} catch (NumberFormatException e) {
				int line = tokens.lineno();
				throw new IncorrectFormatException(STRINGS[27] + tokens.sval + STRINGS[1] + line);
			}
		} else {
			int errLine = tokens.lineno();
			throw new IncorrectFormatException(STRINGS[15] + errLine);
		}
	}

	public static double readDouble(StreamTokenizer tokens) throws IOException {
		if (tokens.nextToken() == StreamTokenizer.TT_WORD) {
			try {
				return Double.parseDouble(tokens.sval);
			} catch (NumberFormatException e) {
				int line = tokens.lineno();
				throw new IncorrectFormatException(STRINGS[27] + tokens.sval + STRINGS[9] + line);
			}
		} else {
			int line = tokens.lineno();
			throw new IncorrectFormatException(STRINGS[32] + line);
		}
	}

	/**
	 * Read scene information from the file.
	 * @param inFile is the File to read.
	 */
	public void ensureLoaded(File inFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			readFileText(inFile);
		}
	}

	/**
	 * Read scene information from the file line by line.
	 * @param inFile is the File to read.
	 */
	private void readFileText(File inFile) {
		sourceFile = inFile;  // save file location
		File baseFile = (basePath != null) ? new File(basePath) : inFile;
		// get name of the scene
		baseName = baseFile.getName();
		if (baseName.contains("") ) {
			baseName = baseName.substring(0, baseName.lastIndexOf(""));
		}

		// get folder of scene
		baseDir = inFile.getParentFile();

		try {
			baseFile.toURI().toURL();
		} catch (Exception e) {
			Log2.logger.error(STRINGS[30] + inFile + STRINGS[26] + e.getMessage());
		}

		// read in the objects
		try {
			InputStream stream = openStream(inFile);
			InputStreamReader inputReader = new InputStreamReader(stream, AppConstants.ENCODING);
			readLines(inputReader);
			inputReader.close();
			stream.close();
		} catch (Exception ex) {
			Log2.logger.error(STRINGS[8] + inFile + STRINGS[3] + ex.getMessage());
		}

		loaded = true;
	}


	public void readLines(InputStreamReader inputReader) throws Exception {
		onParseStart();

		BufferedReader r = new BufferedReader(inputReader);
		lineNumber = 0;
		String line;
		while ((line = r.readLine()) != null) {
			parseLine(line);
			lineNumber++;
		}
		try {
			r.close();
		} catch (Exception e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
	}

	public void parseLine(String line) throws IOException {
		// placeholder helper method for `readLines`
    }

	/**
	 * Read scene information from the file.
	 * @param inFile is the File to read.
	 */
	public byte[] readBytes(File inFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			return readFileBytes(inFile);
		}
		return null;
	}

	/**
	 * Read scene information from the bytes of the file.
	 * @param inFile is the File to read.
	 */
	private byte[] readFileBytes(File inFile) {
		sourceFile = inFile;  // save file location

		File baseFile = (basePath != null) ? new File(basePath) : inFile;
		// get name of the scene
		baseName = FilenameUtils.getBaseName(baseFile.getName());

		// get folder of scene
		baseDir = inFile.getParentFile();

		// create a base URL for relative file names
		try {
			URL url = baseFile.toURI().toURL();
			this.baseUrl = url;
		} catch (Exception ex) {
			String path = String.valueOf(inFile);
			String msg = STRINGS[0] + path;
			getErrorHandler().onError(msg);
			loaded = true;  // can not load
			return null;
		}

		// read in the objects
		try {
			InputStream inputStream = openStream(inFile);

			ByteArrayOutputStream baos = new ByteArrayOutputStream(inputStream.available());
			IOUtils.copy(inputStream, baos);
			inputStream.close();
			byte[] array = baos.toByteArray();

			ByteArrayInputStream bais = new ByteArrayInputStream(array);
			BinaryReader inputBytes = new BinaryReader(bais);

			onParseStart();

			DetailedRow result = parseInput(inputBytes);

			if (options != null) {
				options.data = array;
				result.applyOptions(options);
			}
			inputBytes.close();

			if (result != null) {
				loaded = true;
				return array;
			}
		} catch (Exception ex) {
			final String parseType;
			if (this instanceof ModelLoader2) {
				int inputByteCount = ((ModelLoader2) this).getAttemptCount();
				parseType = (inputByteCount != -1) ? STRINGS[12] + inputByteCount + STRINGS[19] : "";
			} else {
				parseType = "";
			}
			String path = String.valueOf(inFile);
			String msg = STRINGS[21] + parseType + path;
			getErrorHandler().onError(msg);
			getErrorHandler().onException(ex);

		}

		loaded = true;  // can not load
		return null;
	}

	public DetailedRow parseInput(BinaryReader inputBytes) throws Exception {
		return null;
	}


	/** Sets the user supplied method of receiving progress update callbacks. */
	public void setProgressListener(BiConsumer<Long, Long> listener) {
		progressListener = (listener != null) ? listener : NO_PROGRESS;
	}

	/** Sends progress update notifications via callbacks */
	public void notifyProgress(final Long current, final Long max) {
		if (progressListener != null) progressListener.accept(current, max);
	}

	public void setDebug(boolean mask) {}

	private static String[] stringTable;
	public static void setStringTable(String[] table) {
		AbstractSceneLoader.stringTable = table;
	}
	public static String[] getStringTable() {
		return AbstractSceneLoader.stringTable;
	}
	private static final String[] STRINGS;
	static {
		String[] decoded = new String[33];
		String[] table = new String[5];
		int count = 0;
		setStringTable(table);
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001f';
		int pos = -1;
		int seed = 42;
		boolean lastPart = false;
		// each chunk is decoded by xor with the seed and a key cycling over seven values
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 83;
						break;
					case 1:
						key = 9;
						break;
					case 2:
						key = 87;
						break;
					case 3:
						key = 118;
						break;
					case 4:
						key = 25;
						break;
					case 5:
						key = 115;
						break;
					default:
						key = 55;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the remaining strings are packed in a second part with another seed
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000e';
			pos = -1;
			seed = 70;
			lastPart = true;
		}
		STRINGS = decoded;
		DEFAULT_NAME = STRINGS[31];
	}
}
