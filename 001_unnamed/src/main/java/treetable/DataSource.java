package treetable;

import unnamed.Mesh;

/**
 * Where a tree table's rows come from (SearchableTreeTable's source: the window's controller, which
 * builds the row tree). Not the build's {@code unnamed.DataSource}, a file-import plugin.
 */
public interface DataSource {

	/** The root row of the table's rows, built from the source's data. */
	Mesh getMesh();
}
