package unnamed;

import geom.Point4;

/**
 * (002 ToolPanel) What a tool takes while it runs: an event of the pointer at a point of the scene
 * (a picked feature, see {@code scene.Feature}).
 */
public interface ToolEvent {

	/** Where the event happened in the scene. */
	Point4 getPosition();
}
