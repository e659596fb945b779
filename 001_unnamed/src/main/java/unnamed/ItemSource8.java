package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the main window's eighth table ({@code DeviceTable}): a tree of rows under one root.
 */
public class ItemSource8 {

	private final Mesh data = new Mesh();
	private final List<DeviceTable> views = new ArrayList<>();

	/** The root row of the source's rows. */
	public Mesh getData() {
		return data;
	}

	/** Adds a table to the ones that show this source's rows. */
	public void register(DeviceTable view) {
		// contains uses equals, so a table is listed once however often it registers.
		if (!views.contains(view)) {
			views.add(view);
		}
	}
}
