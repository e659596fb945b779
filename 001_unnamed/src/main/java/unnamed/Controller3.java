package unnamed;

/**
 * The controller of the detail window (MainFrame2): the source of its table's rows (the scene tree
 * of the loader it is given, one row a document, showing it) and what reads them again when the
 * program's data or the workspace's camera change.
 */
public class Controller3 implements treetable.DataSource, AppListener, Listenable {

	private final Application2 application;
	private MainFrame2 window;
	private EntityLoader loader;
	private SearchableTreeTable table;

	public Controller3(Application2 application, MainFrame2 window) {
		this.application = application;
		this.window = window;
	}

	public void setWindow(MainFrame2 window) {
		this.window = window;
	}

	/** The loader whose scene tree the rows show. */
	public void setLoader(EntityLoader loader) {
		this.loader = loader;
	}

	/** The table the rows are shown in; it reads them again on a refresh. */
	public void setTable(SearchableTreeTable table) {
		this.table = table;
	}

	/** The rows: the loader's scene root and the documents below it; an empty row while no loader is set. */
	@Override
	public Mesh getMesh() {
		// Without a loader, the table gets a single empty row.
		Mesh root = rowsOf(loader != null ? loader.getSceneRoot() : null);
		root.buildProperties();
		return root;
	}

	/**
	 * One row per document, built recursively, so the recursion is as deep as the scene tree.
	 */
	private static Mesh rowsOf(Document2 document) {
		Mesh row = new Mesh();
		if (document == null) {
			return row;
		}
		row.setWrapper(new NodeWrapper(document));
		for (int i = 0; i < document.getChildCount(); i++) {
			row.addMesh(rowsOf(document.getChild(i)));
		}
		return row;
	}

	/** The program's data were refreshed: the table reads its rows again. */
	@Override
	public void refresh(TableEvent event) {
		reload();
	}

	@Override
	public void cameraChanged(Camera camera) {
		reload();
	}

	/** The table reads the rows again, the open rows, selection and view kept; the window then shows its selection. */
	private void reload() {
		// Until a table is set, refreshes and camera changes are ignored.
		if (table == null) {
			return;
		}
		// The window's selection is updated only in the callback, after the table has read its
		// rows.
		table.refresh(ImageRepair.create(false), true, true, () -> {
			if (window != null) {
				window.updateSelection(false);
			}
		});
	}
}
