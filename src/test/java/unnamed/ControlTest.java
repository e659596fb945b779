/*
 * Casts a ray into a scene of one floor quad and zooms a capture to the box it hits. Then asks an
 * event bus for an answer or sends it a command, and puts a view into full view and back to see
 * its sibling pane hidden and shown.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.Test;

import geometry.Vector3;
import geometry.Vector34;

/** What the control panel's buttons rest on: the pick zoomed to, the editor's commands, the full view. */
class ControlTest {

	@Test
	void findZoomsTheCaptureToTheBoxOfTheShapePicked() {
		QuadArray floor = new QuadArray(4, GeometryArray.COORDINATES);
		floor.setCoordinates(0, new float[] { -1, 0, -1, -1, 0, 1, 1, 0, 1, 1, 0, -1 });
		BranchGroup scene = new BranchGroup();
		scene.addChild(new Shape3D(floor));
		SpatialIndex index = new SpatialIndex(scene);
		index.castRay(new Vector34(0.5, 3, 0.5), new Vector3(0, -1, 0));
		scene.RuntimeFlags picked = new scene.RuntimeFlags(index.getHitBounds());

		assertEquals(new Vector34(0, 0, 0), picked.getTarget().getPosition());
		// The floor spans -1 to 1 in x and z at y 0, so its box is centred at the origin and its
		// extent is the diagonal sqrt(2² + 2²) = sqrt(8).
		assertEquals(Math.sqrt(8), picked.getTarget().getExtent(), 1e-6);

		ProjectCapture capture = new ProjectCapture(null, ViewMode.AUTOMATIC, "");
		assertTrue(capture.zoomTo(picked.getTarget().getPosition(), picked.getTarget().getExtent(), 2));
		assertEquals(new Vector34(0, 0, 0), capture.getCanvas().getCenter());
		double fov = capture.getCanvas().getFieldOfView();
		// The distance that fits the extent in the field of view, extent / (2·tan(fov/2)), is
		// divided by the zoom factor 2.
		assertEquals(Math.sqrt(8) / (2 * Math.tan(fov / 2)) / 2, capture.getCanvas().getViewDistance(), 1e-5);
		assertEquals(2, capture.getZoom());

		index.castRay(new Vector34(5, 3, 5), new Vector3(0, -1, 0));
		// A ray straight down at (5, 3, 5) misses the floor, so nothing is picked, and a zoom to
		// an extent of 0 is refused.
		assertNull(new scene.RuntimeFlags(index.getHitBounds()).getTarget());
		assertFalse(capture.zoomTo(new Vector34(0, 0, 0), 0, 1));
	}

	@Test
	void theBusGivesTheFirstAnswerAndHandsCommandsToAllHandlers() {
		EventBus bus = new EventBus();
		assertNull(bus.request(EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, "x"));

		List<Object> seen = new ArrayList<>();
		bus.addEditorHandler((event, data) -> {
			seen.add(data);
			return null;
		});
		bus.addEditorHandler((event, data) -> event == EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT ? Boolean.FALSE : null);

		// The first handler returns null and the second answers FALSE, yet the first still records
		// "a", so handlers are asked in the order they were added.
		assertEquals(Boolean.FALSE, bus.request(EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, "a"));
		assertNull(bus.request(EditorEvent.UPDATE_3DVIEW, "b"));
		bus.dispatch(EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, "c");
		assertEquals(List.of("a", "b", "c"), seen);
	}

	@Test
	void fullViewHidesTheOtherPanesAndShowsThemAgain() {
		JPanel parent = new JPanel();
		AudioSource view = new AudioSource(null, false, false, ViewType.VIEW3D);
		JLabel other = new JLabel("other");
		parent.add(view);
		parent.add(other);

		view.setFullView(true);
		assertFalse(other.isVisible());
		assertTrue(view.isVisible());
		view.setFullView(false);
		assertTrue(other.isVisible());
	}
}
