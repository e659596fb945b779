package unnamed;

import java.util.List;

/**
 * A section of the main window that shows a part of the document's shapes (MainFrame6's shape tabs
 * register in Settings6.listeners); Settings6 pairs the linked shapes across all sections.
 */
public interface Section2 {

	/** The shapes this section shows. */
	List<AbstractShape> getShapes();
}
