package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the property rows of a document's orientation: its rotation as Euler angles and the
 * pivot it turns about.
 */
public class OrientationProvider {

	public List<Node2> createProperties(Document3 document) {
		List<Node2> rows = new ArrayList<>();
		// Each row's label is built from its flag's constant name. The Euler row comes before the
		// pivot row.
		rows.add(new PropertyItem(new Messages(RenderFlag.EULER_ANGLES_PIVOT.name()), RenderFlag.EULER_ANGLES_PIVOT, document));
		rows.add(new PropertyItem(new Messages(RenderFlag.CENTER_PIVOT.name()), RenderFlag.CENTER_PIVOT, document));
		return rows;
	}
}
