/*
 * Checks the scan document and the 3D view behind the scan dialog. A ScanDocument is built from a
 * source row whose child rows each carry a surface graphic with a placement matrix; its bounds
 * come from those placements, and apply hands each row to a visibility setter. The view test puts
 * branches into the viewer and focuses on a document's bounds, and the last test checks that
 * render options are kept one per cluster and view.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

/** What the 002 ScanDialog rests on (the dialog itself has an empty string table: not loaded). */
class ScanDialogTest {

	/**
	 * The placement is a pure translation, so the cluster sits at (x, y, z) when the bounds are
	 * computed.
	 */
	private static DetailedRow cluster(String name, double x, double y, double z) {
		DetailedRow row = new DetailedRow();
		row.setLabel(name, false);
		SurfaceNode graphic = new SurfaceNode(null, true);
		Matrix4d placement = new Matrix4d();
		placement.setIdentity();
		placement.setTranslation(new Vector3d(x, y, z));
		graphic.getProperties().put(SceneObject.PLACEMENT, placement);
		row.setGraphic(graphic);
		return row;
	}

	@Test
	void scanBoundsHoldEveryClusterAndTheFilterShowsOnlyMatchingOnes() {
		DetailedRow source = new DetailedRow();
		DetailedRow north = cluster("North wall", 1, 2, 3);
		DetailedRow south = cluster("South wall", -4, 5, 0);
		source.addChild(north);
		source.addChild(south);
		ScanDocument scan = new ScanDocument(source, false);

		// The bounds span both clusters: min x is -4 and max y is 5 from south, max z is 3 from
		// north.
		BoundingBox box = scan.getBounds();
		assertTrue(BoundingBox.isValid(box));
		assertEquals(-4, box.getMin().x, 1e-9);
		assertEquals(5, box.getMax().y, 1e-9);
		assertEquals(3, box.getMax().z, 1e-9);

		// The info panel's default filter setting leaves both clusters active.
		scan.apply(new scan.InfoPanel(null).getFilterSetting());
		assertTrue(north.isActive() && south.isActive());

		// Whatever the setter gives setVisible is what isActive reports afterwards.
		scan.apply(row -> row.setVisible(row.getDisplayName().toLowerCase().contains("north")));
		assertTrue(north.isActive());
		assertFalse(south.isActive());

		// A source with no clusters yields bounds that are not valid.
		assertFalse(BoundingBox.isValid(new ScanDocument(new DetailedRow(), true).getBounds()));
	}

	@Test
	void theViewShowsOnlyTheGivenBranchesAndTurnsToTheScan() {
		AudioDevice view = new AudioDevice();
		BranchGroup first = new BranchGroup();
		BranchGroup second = new BranchGroup();
		// Setting branches twice keeps only the second set: the root holds one holder group whose
		// transform group holds just the second branch.
		view.getViewer().getView().setBranches(List.of(first), null);
		view.getViewer().getView().setBranches(List.of(second), ColorTransform.defaultTransform());
		assertEquals(1, view.getView().getRoot().numChildren());
		BranchGroup holder = (BranchGroup) view.getView().getRoot().getChild(0);
		TransformGroup placed = (TransformGroup) holder.getChild(0);
		assertSame(second, placed.getChild(0));
		assertEquals(1, placed.numChildren());

		AtomicReference<Object> turned = new AtomicReference<>();
		view.addPropertyChangeListener("viewDirection", e -> turned.set(e.getNewValue()));
		DetailedRow source = cluster("Roof", 2, 4, 6);
		// The view direction is stored on the row as the text up and read back as
		// ViewDirection.UP, which the view fires as a viewDirection property change.
		source.getProperties().put("viewDirection", "up");
		view.focusOn(new ScanDocument(source, true).getBounds(), source.getViewDirection(), true);
		assertEquals(ViewDirection.UP, turned.get());
		// The single cluster sits at (2, 4, 6), so the centre of its bounds has y 4.
		assertEquals(4, view.getSettings().getCenter().y, 1e-9);
	}

	@Test
	void aClusterKeepsOneRenderStatePerView() {
		DetailedRow cluster = new DetailedRow();
		AudioDevice view = new AudioDevice();
		// find gives back the same options for the same cluster and view and new options for
		// another view; fresh options have no branch yet.
		RenderOptions options = SceneLookup.find(cluster, view);
		assertSame(options, SceneLookup.find(cluster, view));
		assertTrue(options != SceneLookup.find(cluster, new AudioDevice()));
		assertEquals(null, options.branch);
	}
}
