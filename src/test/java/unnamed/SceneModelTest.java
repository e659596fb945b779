/*
 * Exercises the scene model and its small Swing helpers, each test standing alone. Document2 forms
 * a tree that reparents children, visits depth first and passes styles down to the Node4s of its
 * child documents. Smaller checks cover NodeWrapper as a drag-and-drop Transferable, LayoutBuilder
 * building a MigLayout, Painter text measuring, the playlist renderer, Route text, view painters,
 * RefreshAction3, Group2 descriptions and the Node3 progress zone.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JList;
import geometry.Point4;
import net.miginfocom.swing.MigLayout;
import org.junit.jupiter.api.Test;

class SceneModelTest {

	@Test
	void documentTreeMovesChildrenAndVisitsDepthFirst() {
		Document2 root = new Document2();
		Document2 a = new Document2();
		Document2 b = new Document2();
		Document2 c = new Document2();
		root.setName("root", false);
		a.setName("a", false);
		b.setName("b", false);
		c.setName("c", false);
		root.addChild(a);
		a.addChild(c);
		root.addChild(b);
		List<String> order = new ArrayList<>();
		root.visit(d -> order.add(d.getName()));
		// The visit is pre-order: each node comes before its children, and a's child c comes
		// before the sibling b.
		assertEquals(List.of("root", "a", "c", "b"), order);
		// Levels count from the root at 0, so root, a, c puts c at level 2.
		assertEquals(2, c.getLevel());

		// Adding c to b takes it away from a, so a node has only one parent.
		b.addChild(c);
		assertEquals(0, a.getChildCount());
		assertSame(b, c.getParent());
		// With no children left, a has no content.
		assertFalse(a.hasContent());
		assertTrue(b.hasContent());
		assertNull(ElementKind.fromDocument(c));
		assertFalse(ElementKind.RecycleBin.belongsTo(c));
		// withPath gives null for a null document and otherwise the document with the given path.
		assertNull(Document2.withPath(null, Path.of("x")));
		assertEquals(Path.of("x"), Document2.withPath(c, Path.of("x")).getPath());
	}

	@Test
	void nodeWrapperTransfersOnlyItsOwnFlavor() throws Exception {
		NodeWrapper wrapper = new NodeWrapper("node");
		// The wrapper hands back itself for its own flavor.
		assertSame(wrapper, wrapper.getTransferData(NodeWrapper.FLAVOR));
		assertTrue(wrapper.isValid());
		// A wrapper made around null is not valid.
		assertFalse(new NodeWrapper(null).isValid());
		assertThrows(UnsupportedFlavorException.class, () -> wrapper.getTransferData(DataFlavor.stringFlavor));
	}

	@Test
	void layoutBuilderPassesItsConstraintsToMigLayout() {
		MigLayout layout = new LayoutBuilder().layoutConstraints("insets 0").columns("[grow]").rows("[][]").build();
		assertEquals("insets 0", layout.getLayoutConstraints());
		assertEquals("[grow]", layout.getColumnConstraints());
		assertEquals("[][]", layout.getRowConstraints());
	}

	@Test
	void painterMeasuresLongerTextWider() {
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics();
		Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		// A longer string measures wider in the same font.
		assertTrue(Painter.textWidth(g, "wide text", font) > Painter.textWidth(g, "w", font));
		assertTrue(Painter.textHeight(g, "x", font) > 0);
		g.dispose();
	}

	@Test
	void documentStyleReachesNodesOfChildDocumentsAndSkipsUnsetFlags() {
		List<String> calls = new ArrayList<>();
		class RecordingNode extends Node4 {
			@Override
			public void setFill(Boolean fill, boolean invert) {
				calls.add("fill " + fill + " " + invert);
			}

			@Override
			public void setStroke(Boolean stroke, boolean invert) {
				calls.add("stroke " + stroke + " " + invert);
			}

			@Override
			public void setOutline(Boolean outline, boolean invert) {
				calls.add("outline " + outline + " " + invert);
			}
		}
		Document2 root = new Document2();
		Document2 child = new Document2();
		root.addChild(child);
		root.addNode(new RecordingNode());
		Node4 childNode = new RecordingNode();
		child.addNode(childNode);
		assertSame(child, childNode.getDocument());
		// Here each node receives stroke true and fill false, both inverted, in that order, and
		// the flags passed as null cause no call. The root's node is styled first and the child
		// document's node second.
		root.applyStyle(true, null, false, null, null, true);
		assertEquals(List.of("stroke true true", "fill false true", "stroke true true", "fill false true"), calls);
	}

	@Test
	void playlistRendererShowsItemTextAndFramesOnlySelection() {
		LabelCellRenderer2 renderer = new LabelCellRenderer2();
		PlaylistItem item = () -> "clip.mp4";
		JLabel plain = (JLabel) renderer.getListCellRendererComponent(new JList<>(), item, 0, false, false);
		JLabel selected = (JLabel) renderer.getListCellRendererComponent(new JList<>(), item, 0, true, false);
		assertEquals("clip.mp4", plain.getText());
		// An unselected cell has no border, and only a selected cell gets one.
		assertNull(plain.getBorder());
		assertNotNull(selected.getBorder());
	}

	@Test
	void routeDescribesPointsAsDegreesAndNothingWithoutPoints() {
		Route route = new Route();
		// A route with no points describes itself as null.
		assertNull(route.describe());
		route.setPolarPoints(List.of(new Point4(90, 2), new Point4(180, 3)), 360, new EntryCloser(java.nio.file.Path.of("route")));
		// Each point prints as its two values joined by "/", and the points are separated by
		// spaces.
		assertEquals("90.0/2.0 180.0/3.0", route.describe());
	}

	@Test
	void painterHandlesOnlyItsCurrentViewAndPaintsNothingByDefault() {
		AudioSource mine = new AudioSource(null, false, false, ViewType.VIEW3D);
		Painter painter = new Painter() {
			@Override
			public boolean isCurrent(AudioSource context) {
				return context == mine;
			}
		};
		// canHandle goes by isCurrent, so only the view it was told about is handled, and a
		// default Painter handles none.
		assertTrue(painter.canHandle(mine));
		assertFalse(painter.canHandle(new AudioSource(null, false, false, ViewType.VIEW3D)));
		assertFalse(new Painter() { }.canHandle(mine));
		// The default paint draws nothing and returns false.
		assertFalse(painter.paint(null, ViewType.values()[0], mine));
	}

	@Test
	void refreshActionRedrawsItsView() {
		int[] repaints = {0};
		AudioSource view = new AudioSource(null, false, false, ViewType.VIEW3D) {
			@Override
			public void repaint() {
				repaints[0]++;
			}
		};
		// The count is reset after construction, so any repaint made while the view was being
		// built is not counted.
		repaints[0] = 0;
		new RefreshAction3(view, "Refresh").actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "Refresh"));
		assertEquals(1, repaints[0]);
	}

	@Test
	void propertyGroupDescribesTitledEntriesOneStepDeeper() {
		Node2 row = (lines, depth) -> lines.add("  ".repeat(depth) + "row");
		// The outer group has no title, so its entries stay at the depth it is given. The titled
		// group writes its title at that depth and its rows one step deeper.
		Group2 menu = new Group2(null, new Group2(new Messages("Position"), List.of(row, row)), row);
		List<String> lines = new ArrayList<>();
		menu.appendDescription(lines, 1);
		assertEquals(List.of("  Position", "    row", "    row", "  row"), lines);
	}

	@Test
	void progressZoneCountsItsStepsWithinItsTotal() {
		// The zone runs from 30 to 70 and has 4 steps.
		ProgressCounter progress = new Node3(30f, 70f, 4).getProgress();
		List<Float> seen = new ArrayList<>();
		progress.setListener((percent, message) -> seen.add(percent));
		// One step of 4 is reported as 25, a percentage within the zone and not a point between 30
		// and 70.
		assertTrue(progress.advanceOne(null));
		// Advancing to 5, past the 4 steps, returns false and reports nothing.
		assertFalse(progress.advanceTo(5, null));
		assertFalse(progress.setCountChecked(1));
		assertTrue(progress.setCountChecked(8));
		progress.advanceToEnd(null);
		assertTrue(progress.isComplete());
		// Only the 25 after the first step and the 100 at the end reach the listener.
		assertEquals(List.of(25f, 100f), seen);
		// A zone with zero steps is refused.
		assertThrows(IllegalArgumentException.class, () -> new Node3(0f, 1f, 0));
	}
}
