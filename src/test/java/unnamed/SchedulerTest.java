package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * What the memory scheduler (TaskScheduler, empty string table: it cannot load) rests on: which
 * nodes count for a view (its filter), and the progress it paints into the view.
 */
class SchedulerTest {

	@Test
	void aNodeCountsForAViewOnlyWhileItsDocumentIsDrawnThere() {
		Document2 document = new Document2();
		Node4 node = new Node4();
		document.addNode(node);
		// A node with no fill or other way of drawing counts for no view.
		assertFalse(node.isVisibleIn(new AudioSource(null, false, false, ViewType.VIEW3D)), "a node drawn in no way");
		node.setFill(true, false);
		AudioSource view = new AudioSource(null, false, false, ViewType.VIEW3D);
		assertTrue(node.isVisibleIn(view));
		// Turning 3D drawing off on the document hides its nodes there.
		document.setProperty(Property.DRAWN_IN_3D, false, false);
		assertFalse(node.isVisibleIn(view));
		// A null view never counts.
		assertFalse(node.isVisibleIn(null));
	}

	@Test
	void theProgressArcCoversTheShareDone() {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// half done: the arc runs clockwise from twelve to six o'clock, over the right half only
		Environment2.drawProgressArc(new Point2D.Double(50, 50), 20, Math.PI, Color.GREEN, null, g);
		g.dispose();
		// Point 70,50 lies right of the centre inside radius 20, so it is covered. Point 30,50
		// lies left of the centre, so it is not.
		assertEquals(Color.GREEN.getRGB(), image.getRGB(70, 50));
		assertNotEquals(Color.GREEN.getRGB(), image.getRGB(30, 50));
	}
}
