package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.function.Consumer;

/**
 * A page opened from its page file on disk (made by {@link PageWorker} for a valid page file): its
 * content, the bundle at that path, is read when {@link #loadContent} is called, or at once when the
 * page is made with {@code loadNow}.
 */
public class XmlPageSource implements PCConstraint {

	private final Document2 project;
	private final String name;
	private final String kind;
	private final LoadResult<PageFile> loadResult;

	/**
	 * The page kept at {@code pagePath} for the document {@code project}, under {@code name}, of the
	 * given kind.
	 */
	public XmlPageSource(Document2 project, Path pagePath, String name, String kind, boolean loadNow) {
		this.project = project;
		this.name = name;
		this.kind = kind;
		this.loadResult = new LoadResult<>(PageFile.class, pagePath);
		if (loadNow) {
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
			loadResult.load();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (progress != null) {
			progress.accept(1f);
		}
	}

	@Override
	public PageFile getPageFile() {
		return loadResult.getPageFile();
	}

	/** A page shows once its page file is read. */
	@Override
	public boolean isVisible() {
		return getPageFile() != null;
	}

	/** Reads the page file again when it was read before; a page file that can no longer be read is logged. */
	@Override
	public void refresh() {
		if (getPageFile() == null) {
			return;
		}
		try {
			loadResult.load();
		} catch (IOException e) {
			Log2.logger.error(Log2.stackTrace(e));
		}
	}

	/** The bundle the page's content is read from. */
	public LoadResult<PageFile> getLoadResult() {
		return loadResult;
	}
}
