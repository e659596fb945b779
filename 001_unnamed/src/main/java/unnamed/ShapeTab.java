package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * One shape tab of the shape window (MainFrame6, the window given), as MainFrame2's {@link Controller3} is for its table:
 * the source of the tab's rows (the loaded document's shapes that the tab's filter takes, one row a
 * shape) and what reads them again when the program's data or the workspace's camera change. Settings6
 * pairs the linked shapes across all tabs ({@link Section2}).
 */
public class ShapeTab implements treetable.DataSource, AppListener, Listenable, Section2 {

	private final Predicate<AbstractShape> filter;
	private final List<AbstractShape> shapes = new ArrayList<>();
	private SearchableTreeTable table;

	/** The tab of the window's program that shows the shapes the filter takes. */
	public ShapeTab(Application2 application, java.awt.Frame window, Predicate<AbstractShape> filter) {
		this.filter = filter;
	}

	/**
	 * A document is loaded (through the loader): the tab holds its shapes from now on, as the window hands
	 * them in; the shapes of the one before go.
	 */
	public void loadDocument(EntityLoader loader) {
		// The loader is not read here; the new document's shapes arrive only through add.
		shapes.clear();
	}

	/** Takes the shape in when the tab's filter takes it; true when it is held now. */
	public boolean add(AbstractShape shape) {
		// A null shape, or one the filter refuses, is not held; a null filter takes every shape.
		if (shape == null || (filter != null && !filter.test(shape))) {
			return false;
		}
		// Duplicates are kept out, yet adding a shape already held still returns true.
		if (!shapes.contains(shape)) {
			shapes.add(shape);
		}
		return true;
	}

	public void remove(AbstractShape shape) {
		shapes.remove(shape);
	}

	/** The table the rows are shown in; it reads them again on a refresh. */
	public void setTable(SearchableTreeTable table) {
		this.table = table;
	}

	/** The rows: one below the root for each shape the tab holds. */
	@Override
	public Mesh getMesh() {
		// Rows are built anew on every call from the shapes held at that moment.
		Mesh root = new Mesh();
		for (AbstractShape shape : shapes) {
			Mesh row = new Mesh();
			row.setWrapper(new NodeWrapper(shape));
			root.addMesh(row);
		}
		root.buildProperties();
		return root;
	}

	/** The shapes this tab holds. */
	@Override
	public List<AbstractShape> getShapes() {
		// The live list, not a copy: a caller's change changes the tab's rows.
		return shapes;
	}

	public void forEachShape(Consumer<AbstractShape> task) {
		// Iterates a copy, so the task may add or remove shapes without a
		// ConcurrentModificationException.
		for (AbstractShape shape : new ArrayList<>(shapes)) {
			task.accept(shape);
		}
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

	/** The table reads the rows again, the open rows, selection and view kept. */
	public void reload() {
		// Before setTable there is no table, so a refresh or camera change does nothing.
		if (table == null) {
			return;
		}
		table.refresh(ImageRepair.create(false), true, true, null);
	}
}
