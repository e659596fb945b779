package unnamed;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A document file read through the model-file reader ({@link ResourceLoader#parseBinary}): the
 * document it holds, or none when the file cannot be read.
 */
public class FileLoader {

	private final Document2 document;

	private FileLoader(Document2 document) {
		this.document = document;
	}

	/** Reads the document file at the path; the failure of a file that cannot be read goes to the log. */
	public static FileLoader load(Path path) {
		Document2 document = null;
		DefaultLog log = DefaultLog.INSTANCE;
		// The stream is closed when parsing ends, whether parsing succeeded or not.
		try (InputStream in = Files.newInputStream(path)) {
			String name = path.getFileName().toString();
			ResourceLoader loader = new ResourceLoader(Application2.getInstance(), null, name, log);
			LayoutOptions options = new LayoutOptions();
			options.style = new AssetDescriptor();
			options.style.setDocument(new Document2());
			loader.setOptions(options);
			document = loader.parseBinary(new BinaryReader(in));
		} catch (Exception e) {
			log.onException(e);
		}
		return new FileLoader(document);
	}

	/** The document read, null when the file could not be read. */
	public Document2 getDocument() {
		return document;
	}
}
