package unnamed;

import geom.Point4;

/**
 * (002 ToolPanel) Who follows the point-picking tool of a tool panel: the tool started (with the
 * panel's callback), a point was picked, the pointer moved to a point, the tool was cleared. Not the
 * edit tool's {@code edit.ToolListener}.
 */
public interface ToolListener {

	void started(Callback callback);

	/**
	 * pointAdded is a picked point; pointMoved only follows the pointer and adds nothing.
	 */
	void pointAdded(Point4 point);

	void pointMoved(Point4 point);

	void cleared();
}
