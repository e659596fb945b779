package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the main window's sixth table ({@code TreeOwner}): a tree of rows under one root.
 */
public class ItemSource6 {

	private final Mesh data = new Mesh();
	private final List<TreeOwner> views = new ArrayList<>();

	/** The root row of the source's rows. */
	public Mesh getData() {
		return data;
	}

	/** Adds a table to the ones that show this source's rows. */
	public void register(TreeOwner view) {
		// contains uses equals, so a table is listed once however often it registers.
		if (!views.contains(view)) {
			views.add(view);
		}
	}
}
