package unnamed;

/**
 * Builds the tree page of a point page's page file ({@link PageWorker#buildSurface}): a page that
 * shows the page file as its node.
 */
public class SurfaceBuilder {

	private PageFile pageFile;

	public void setPageFile(PageFile pageFile) {
		this.pageFile = pageFile;
	}

	/** The page of the page file set; {@code seal}: the page takes no more children. */
	public PageView build(boolean seal) {
		// Call setPageFile first: with no page file set, this throws a NullPointerException.
		return pageFile.buildResult(seal);
	}
}
