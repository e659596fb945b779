package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import engine.Transform;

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

    protected static final boolean VERBOSE_CHECKS = true;

    /**
     * The standard no-op progress listener. Used as a safe default so callers
     * never need to null-check the {@link #progressListener} field.
     */
    public static final BiConsumer<Long, Long> NO_OP_PROGRESS;

    /** Shared text taken from the message table. */
    public static final String SHARED_TEXT;


    /** The header text. */
    protected String header = "";

    /**
     * @return the header text.
     */
    public String getHeader() { return header; }

    /** The footer text. */
    protected String footer = "";

    /**
     * @return the footer text.
     */
    public String getFooter() { return footer; }


    public abstract Element2 createRoot();

    /** The context transform; may be {@code null}. */
    protected Transform context = null;
    public void setContext(Transform context) { this.context = context; }
    public Transform getContext() { return context; }

    /**
     * The event sink, used to report progress, errors and exceptions.
     * Defaults to {@link MergeMode#DEFAULT_LISTENER} when none is given.
     */
    @NonNull
    protected final ErrorReport listener;

    /**
     * @return the active event listener; never {@code null}.
     */
    @NonNull
    public ErrorReport getListener() { return listener; }


    /** Set once loading has finished. */
    public boolean loaded = false;

    /** The parent directory of the main source file. */
    protected File parentDir;

    /** The source file currently being parsed. */
    protected File sourceFile = null;

    /** The base filename (without extension) of the source. */
    protected String baseFileName = null;

    protected int lineOffset = 0;

    protected int errorCount = 0;

    /** Index of the line currently being parsed. */
    protected int lineIndex = 0;


    /** When {@code true}, remaining token parsing is skipped. */
    protected boolean aborted = false;

    /** Optional model info attached to the parsed document. */
    @Nullable
    protected ModelInfo cacheEntry;

    /**
     * Replaces the options with a copy of the given ones.
     */
    public void setOptions(@NonNull LayoutOptions options) {
        this.options = new LayoutOptions(options);
    }
    @NonNull
    protected LayoutOptions options = new LayoutOptions();
    public LayoutOptions getOptions() { return options; }

    /** The rotation each node read is turned by; none: the nodes stay as read. */
    @Nullable
    protected geometry.RotationMatrix rotation;

    /** The property registry. */
    protected PropertyMap registry = new PropertyMap();
    /**
     * @return the property registry.
     */
    public PropertyMap getRegistry() { return registry; }


    /** Listener notified of parse progress; never {@code null}. */
    protected BiConsumer<Long,Long> progressListener = NO_OP_PROGRESS;


    private long totalSize;

    private static Settings5[] loaderCache;
    private static final String[] messages;

    static {
        String[] data = new String[33];
        int index = 0;
        var a = new Settings5[3];
        setLoaderCache(a);
        index = decodeBlob("", 11, 1, data, index);
        index = decodeBlob("", 8, 92, data, index);
        messages = data;
        SHARED_TEXT = messages[11];
        NO_OP_PROGRESS = (current, total) -> { };
    }

    /**
     * Decodes length-prefixed chunks of the given blob into {@code out},
     * starting at {@code count}; returns the new count.
     */
    private static int decodeBlob(String blob, int firstLength, int modifier, String[] out, int count) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decodeChunk(blob.substring(pos, pos + length), modifier);
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos);
        }
    }

    private static String decodeChunk(String chunk, int modifier) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 78;
                    break;
                case 5:
                    key = 117;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (modifier ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void reportStreamProgress(
            @NonNull BinaryReader source,
            Counter counter,
            BiConsumer<Long, Long> consumer,
            ErrorReport listener)
    {
        int available = 0;
        try {
            available = source.available();
        } catch (IOException e) {
            Log.logger.error(messages[32]);
            Log.logger.error(Log.stackTrace(e));
        }

        if (available == 0) return;

        long position = source.getPosition();
        long total = available + position;

        float percent = 100f * position / total;

        if (Math.floor(percent) == counter.get()) return;
        int newPct = (int) Math.floor(percent);
        counter.set(newPct);

        if (listener != null) listener.onProgress(percent);
        if (consumer != null) consumer.accept(position, total);
    }

    /**
     * Sets the total byte size of the file to be parsed, if known. Setting the
     * total enables progress listeners to show percentage values.
     *
     * @param k the file size in bytes, or 0 if unknown
     */
    protected void setTotalSize(long k) {
        totalSize = k;
    }

    /** Records the size of the given file as the total size, or 0 if it does not exist. */
    public void loadFile(File f) {

        if (f.exists()) {
            setTotalSize(f.length());
        } else {
            setTotalSize(0);
        }
    }

    /**
     * Constructs a loader using {@link MergeMode#DEFAULT_LISTENER}
     * as the listener.
     */
    public AbstractSceneLoader() {
        this(MergeMode.DEFAULT_LISTENER);
    }

    public AbstractSceneLoader(@Nullable ErrorReport x) {
        this.listener = x == null ? MergeMode.DEFAULT_LISTENER : x;
    }


    public void onBeforeLoad() {
        // Default no-op.
    }


    private void parseFile(File mainFile)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        this.sourceFile = mainFile;

        File fileForBaseNaming =
                (basePath != null) ? new File(basePath) : mainFile;
        baseFileName = FilenameUtils.getBaseName(fileForBaseNaming.getName());
        parentDir = mainFile.getParentFile();

        URL documentPath = null;
        try {
            documentPath = fileForBaseNaming.toURI().toURL();
        } catch (MalformedURLException e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        loadFile(mainFile);
        try (InputStream is = openStream(mainFile)) {
            try {
                parseStream(new InputStreamReader(is, AppConstants.ENCODING), documentPath);
            } catch (UnsupportedEncodingException e) {
                Log.logger.error(messages[28] + AppConstants.ENCODING + messages[8] + mainFile);
                Log.logger.error(e.getMessage());
                Log.logger.info(messages[4]);
                parseReader(new InputStreamReader(openStream(mainFile)));
            }
        } catch (FileNotFoundException e) {
            Log.logger.error(messages[10]);
            Log.logger.error(Log.stackTrace(e));
        } catch (IOException e) {
            Log.logger.error(messages[14]);
            Log.logger.error(Log.stackTrace(e));
        }
        loaded = true;

    }

    protected InputStream openStream(File f) throws FileNotFoundException, IOException {
        return new FileInputStream(f);
    }


    public Scene load(String name)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        return loadFileChecked(new File(name));
    }

    public Scene loadFileChecked(File file)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (loaded) {
            return null;
        }
        parseFile(file);

        return null;
    }


    public Scene load(URL url)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {

        if (loaded) {
            return null;
        }

        parseUrl(url);

        return null;
    }

    /**
     * Loads the model data from a {@code Reader} unless loading has already
     * finished.
     *
     * @param r the reader providing the model data
     * @return always {@code null}
     * @throws FileNotFoundException if the source cannot be located
     * @throws IncorrectFormatException if the format is not recognized
     */
    public Scene load(Reader r)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (loaded) {
            return null;
        }
        parseReader(r);

        return null;
    }

    /**
     * Loads the model data from a URL. Falls back to the platform default
     * encoding if the configured one is not supported.
     *
     * @param url the location to load
     */
    private void parseUrl(URL url)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        // figure out the base URL
        final URL predicted =
                (baseUrl == null) ? url : baseUrl;

        try (InputStream is = url.openStream()) {
            // Note: `available()` returns only an estimate
            setTotalSize(is.available());

            // Convert the stream to a character reader and parse
            try {
                parseStream(new InputStreamReader(is, AppConstants.ENCODING), predicted);
            }
            catch (UnsupportedEncodingException e)
            {
                Log.logger.error(messages[1] + AppConstants.ENCODING + messages[3] + is);
                Log.logger.error(e.getMessage());
                Log.logger.info(messages[29]);
                parseReader(new InputStreamReader(is));
            }
        } catch (IOException ex) {
            throw new FileNotFoundException(messages[0] + url);
        }
        loaded = true;
    }

    /**
     * Parses the contents of a {@link Reader} without a base URL.
     *
     * @param reader the character stream to parse
     */
    private void parseReader(Reader reader)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {

        parseStream(reader, null);
        loaded = true;
    }

    /**
     * Parses a character stream and closes it afterwards.
     *
     * @param reader the character-oriented stream to parse
     * @throws ParsingErrorException if parsing or closing fails
     */
    private void parseStream(Reader reader, URL url)
            throws FileNotFoundException {

        if (!(reader instanceof BufferedReader)) {
            reader = new BufferedReader(reader);
        }
        try {
            parseTokens(reader, url);
        } catch (IOException e) {
            throw new ParsingErrorException(e.getMessage());
        } catch (Throwable e) {
            throw new ParsingErrorException(e.getMessage());
        }

        finally {
            try {
                reader.close();
            } catch (IOException e) {
                throw new ParsingErrorException(e.getMessage());
            }
        }
        loaded = true;
    }

    /**
     * Called at the start of parsing. The default implementation does nothing.
     */
    public void onParseStart() {
        // No-op default. Subclasses may override.
    }

    /**
     * The main parsing routine. Walks the document token by token, hands each
     * word token to {@link #readEntry(StreamTokenizer, URL)} and accumulates
     * the returned counts for progress reporting.
     *
     * @param reader the character stream to parse
     * @throws IOException if reading fails
     */
    private void parseTokens(Reader reader, URL url) throws IOException {

        onParseStart();

        long totalBytes = 0;

        // Pick a progress granularity that keeps tick counts manageable.
        int granularity = 100;
        if (totalSize > 20_000_000L) granularity = 1000;
        if (totalSize > 200_000_000L) granularity = 10000;
        if (totalSize > 2_000_000_000L) granularity = 100000;

        String shortFilename = url != null ? FilenameUtils.getBaseName(url.toString()) : "";

        StreamTokenizer L = FileUtils3.createTokenizer(reader);

        for (int type = L.nextToken(); type != StreamTokenizer.TT_EOF && !aborted;
             type = L.nextToken()) {

            switch (L.ttype) {

                case StreamTokenizer.TT_WORD:

                try {
                    totalBytes += readEntry(L, url);
                    if (lineIndex % granularity == 0) {
                        reportProgress(totalBytes, totalSize);
                    }
                } catch (Exception e) {
                    Log.logger.error(messages[16] + shortFilename + messages[7] + L.lineno());
                    Log.logger.error(Log.stackTrace(e));
                }

                lineIndex++;
                break;

                case StreamTokenizer.TT_EOL:
                    // End-of-line tokens are skipped.
                    break;
                default:
                    String sv = L.sval;
                    throw new IncorrectFormatException
                        (messages[9] + sv + 
                             messages[31] + L.lineno());
            }
        }
    }

    public int readEntry(StreamTokenizer tokenizer, URL url) throws IOException {

        Log.logger.debug(messages[5]);
        return 0;
    }

    public static int readInt(StreamTokenizer L) throws IOException {
        if (L.nextToken() == StreamTokenizer.TT_WORD) {
            try {
                return Integer.parseInt(L.sval);
            } catch (NumberFormatException e) {
                throw new IncorrectFormatException(messages[30]
                        + L.sval + messages[24] + L.lineno());
            }
        } else {
            throw new IncorrectFormatException(messages[27] + L.lineno());
        }
    }

    public static String readWord(StreamTokenizer L) throws IOException {
        if (L.nextToken() == StreamTokenizer.TT_WORD) {
            return L.sval;
        } else {
            throw new IncorrectFormatException(messages[17] + L.lineno());
        }
    }

    public static float readFloat(StreamTokenizer L) throws IOException {
        if (L.nextToken() == StreamTokenizer.TT_WORD) {
            try {
                return Float.parseFloat(L.sval);
            } catch (NumberFormatException e) {
                throw new IncorrectFormatException(messages[15]
                        + L.sval + messages[26] + L.lineno());
            }
        } else {
            throw new IncorrectFormatException
                (messages[22] + L.lineno());
        }
    }

    public static double readDouble(StreamTokenizer L) throws IOException {
        if (L.nextToken() == StreamTokenizer.TT_WORD) {
            try {
                return Double.parseDouble(L.sval);
            } catch (NumberFormatException e) {
                throw new IncorrectFormatException(messages[30] +
                                L.sval + messages[2] + L.lineno());
            }
        } else {
            throw new IncorrectFormatException
                (messages[19] + L.lineno());
        }

    }

    // ==================================================================
    //   LENIENT PARSING
    //   Logs errors instead of throwing.
    // ==================================================================

    /**
     * Parses the given file line by line unless loading has already finished.
     *
     * @param f the file to parse
     */
    public void ensureLoaded(File f)
     throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {

        if (!loaded) {
            parseFileLenient(f);
        }
    }

    /**
     * Opens the file and parses it line by line, logging any failure.
     *
     * @param mainFile the file to parse
     */
    private void parseFileLenient(File mainFile) {
        this.sourceFile = mainFile;

        File fileForBaseNaming =
                (basePath != null) ? new File(basePath) : mainFile;

        baseFileName = fileForBaseNaming.getName();
        if (baseFileName.contains("")) {
            baseFileName = baseFileName.substring(0, baseFileName.lastIndexOf(""));
        }

        parentDir = mainFile.getParentFile();

        try {
            // Only checks that the path forms a valid URL.
            fileForBaseNaming.toURI().toURL();
        } catch (Exception e) {
            Log.logger.error(messages[25]
                    + mainFile + messages[12] + e.getMessage());
        }

        try {
            InputStream is = openStream(mainFile);
            InputStreamReader reader = new InputStreamReader(is, AppConstants.ENCODING);
            parseLines(reader);
            reader.close();
            is.close();
        } catch (Exception e) {
            // Log only — we're in a recovery path.
            Log.logger.error(messages[23]
                    + mainFile + messages[20] + e.getMessage());
        }
        loaded = true;
    }

    /**
     * Parses the contents of an {@link InputStreamReader} line by line,
     * delegating each line to {@link #parseLine(String)}. Opens a
     * {@link BufferedReader} internally for proper {@code readLine} use.
     *
     * @param reader the reader to parse
     * @throws Exception forwarded from I/O and parsing
     */
    public void parseLines(InputStreamReader reader) throws Exception {
        onParseStart();

        BufferedReader bufferedReader = new BufferedReader(reader);

        String line;
        lineIndex = 0;

        while ((line = bufferedReader.readLine()) != null) {
            parseLine(line);
            lineIndex++;
        }

        try {
            bufferedReader.close();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    /**
     * Parses a single line of input. The default implementation does nothing;
     * subclasses override for line-oriented formats.
     *
     * @param line the line of input
     */
    public void parseLine(String line) throws IOException {
        // Default: no-op.
    }

    public byte[] readBytes(File mainFile)
        throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (loaded) return null;

        return readBytesImpl(mainFile);
    }

    private byte[] readBytesImpl(File mainFile) {
        this.sourceFile = mainFile;

        File fileForBaseNaming =
                (basePath != null) ? new File(basePath) : mainFile;
        baseFileName = FileFilter2.removeExtension(fileForBaseNaming.getName());
        this.parentDir = mainFile.getParentFile();
        try {
            baseUrl = fileForBaseNaming.toURI().toURL();
        } catch (Exception e) {

            String s = messages[13] + mainFile;
            getListener().onError(s);
            loaded = true;

            return null;
        }

        try {
            InputStream is = openStream(mainFile);
            // Copy the stream into a byte array.
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream(is.available());
            IOUtils.copy(is, byteOut);
            is.close();

            byte[] data = byteOut.toByteArray();
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            BinaryReader wrapped = new BinaryReader(byteIn);

            onParseStart();

            Document2 database = parseBinary(wrapped);

            // Store the bytes in the entry and attach it, if one was provided.
            if (cacheEntry != null) {
                cacheEntry.data = data;
                database.setModelInfo(cacheEntry);
            }
            wrapped.close();
            if (database == null) {
                data = null;
            }
            loaded = true;
            return data;

        } catch (Exception ex) {
            int count = -1;
            if (this instanceof ResourceLoader rl) {
                count = rl.getLoadedCount();
            }

            String dump = "";
            if (count != -1) {
                dump = messages[6] + count + messages[21];
            }

            String s = messages[18] + dump + mainFile;
            getListener().onError(s);
            getListener().onException(ex);
            loaded = true;
            return null;
        }
    }

    public Document2 parseBinary(BinaryReader wrapped) throws Exception {
        return null;
    }
    /**
     * Sets the progress listener. Pass {@code null} to disable progress
     * callbacks.
     *
     * @param listener the progress callback, or {@code null}
     */
    public void setProgressListener(BiConsumer<Long,Long> listener) {
        this.progressListener = (listener != null) ? listener : NO_OP_PROGRESS;
    }

    /**
     * Reports parse progress to the listener. No-op when no listener is
     * registered.
     *
     * @param current number of units consumed so far
     * @param total total file size in bytes, or 0 if unknown
     */
    public void reportProgress(Long current, Long total) {
        if (progressListener != null) {
            progressListener.accept(current, total);
        }
    }

    /**
     * Enables or disables verbose logging. The default implementation does
     * nothing.
     *
     * @param verbose the desired verbose state
     */
    public void setVerbose(boolean verbose) {
        // Default no-op.
    }

    public static void setLoaderCache(Settings5[] u)
    {
        AbstractSceneLoader.loaderCache = u;
    }

    public static Settings5[] getLoaderCache()
    {
        return loaderCache;
    }
}
