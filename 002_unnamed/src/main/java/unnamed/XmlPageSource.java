package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A page opened from its page file on disk (made by {@link PageWorker} for a valid page file): its
 * content, the bundle at that path, is read when {@link #loadContent} is called, or at once when the
 * page is made with {@code loadNow}. A point-cloud load (PointCloudLoader) keeps in one the paths of its
 * sources, each known by its number, and saves them as XML beside its index.
 */
public class XmlPageSource implements PCConstraint {

	private final Document2 project;
	private final String name;
	private final String kind;
	private final LoadResult<PageFile> loadResult;
	private final LoadConfig config;
	private final List<String> paths = new ArrayList<>();

	/**
	 * The page kept at {@code pagePath} for the document {@code project}, under {@code name}, of the
	 * given kind.
	 */
	public XmlPageSource(Document2 project, Path pagePath, String name, String kind, boolean loadNow) {
		this.project = project;
		this.name = name;
		this.kind = kind;
		this.loadResult = new LoadResult<>(PageFile.class, pagePath);
		// Each constructor sets just one of loadResult and config; loadContent tells the two forms
		// apart by a null loadResult.
		this.config = null;
		if (loadNow) {
			// Reading here means a failed read surfaces from the constructor as
			// UncheckedIOException.
			loadContent(null);
		}
	}

	/** Reads the page file (0 given to {@code progress} before, 1 once it is read). */
	@Override
	public void loadContent(Consumer<Float> progress) {
		if (progress != null) {
			progress.accept(0f);
		}
		try {
			if (loadResult != null) {
				loadResult.load();
			} else {
				readPaths();
			}
		} catch (IOException e) {
			// The overridden method declares no IOException, so the error travels unchecked, and 1
			// is not given to progress.
			throw new UncheckedIOException(e);
		}
		if (progress != null) {
			progress.accept(1f);
		}
	}

	@Override
	public PageFile getPageFile() {
		// Always null in the source-path form.
		return loadResult != null ? loadResult.getPageFile() : null;
	}

	/** A page shows once its page file is read. */
	@Override
	public boolean isVisible() {
		return getPageFile() != null;
	}

	/** Reads the page file again when it was read before; a page file that can no longer be read is logged. */
	@Override
	public void refresh() {
		// A page never read is left unread; refresh only reloads.
		if (getPageFile() == null) {
			return;
		}
		try {
			loadResult.load();
		} catch (IOException e) {
			// A failed reload is logged and not thrown, so the caller goes on.
			Log2.logger.error(Log2.stackTrace(e));
		}
	}

	/** The bundle the page's content is read from. */
	public LoadResult<PageFile> getLoadResult() {
		return loadResult;
	}

	/* The source paths of a point-cloud load (PointCloudLoader) */

	/**
	 * The source paths of the load with {@code config}; {@code loadNow}: the paths saved before in its
	 * output folder are read at once (else when {@link #loadContent} is called).
	 */
	public XmlPageSource(LoadConfig config, boolean loadNow) {
		this.project = null;
		this.name = null;
		this.kind = null;
		this.loadResult = null;
		this.config = config;
		if (loadNow) {
			loadContent(null);
		}
	}

	/** Adds a source path once; a path already known keeps its number. */
	public synchronized void add(String path) {
		// A path's place in the list is its number, and none is ever removed, so numbers stay
		// fixed.
		if (!paths.contains(path)) {
			paths.add(path);
		}
	}

	/** The number of a source path, -1 for an unknown one. */
	public synchronized int indexOf(String path) {
		return paths.indexOf(path);
	}

	public synchronized int size() {
		return paths.size();
	}

	/** The file the source paths are saved to in {@code folder}. */
	private Path pathsFile(Path folder) {
		// Only for the source-path form, where config is set. With prefix "run1_" the file is
		// run1_sources.xml.
		return folder.resolve(config.prefix + "sources.xml");
	}

	/** Saves the source paths, in their order, to the folder: {@code <sources><source>path</source>...</sources>}. */
	public synchronized void save(Path folder) throws IOException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("sources");
			document.appendChild(root);
			for (String path : paths) {
				Element source = document.createElement("source");
				source.appendChild(document.createTextNode(path));
				root.appendChild(source);
			}
			// The folder may not exist yet on a first save.
			Files.createDirectories(folder);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The whole file is rewritten in list order, so the paths read back with the same
			// numbers.
			transformer.transform(new DOMSource(document), new StreamResult(pathsFile(folder).toFile()));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IOException(e);
		}
	}

	/** Reads the source paths saved in the output folder, where there are any. */
	private synchronized void readPaths() throws IOException {
		Path file = pathsFile(config.outputDir);
		// A missing file is not an error and leaves the list as it is.
		if (!Files.isRegularFile(file)) {
			return;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are turned off, so the file's text cannot pull in content from
			// other files or URLs.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			NodeList sources = factory.newDocumentBuilder().parse(file.toFile()).getElementsByTagName("source");
			for (int i = 0; i < sources.getLength(); i++) {
				// add skips repeats, so reading twice adds nothing, and each path keeps the number
				// of its first appearance.
				add(sources.item(i).getTextContent());
			}
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}
}
