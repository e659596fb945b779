/*
 * Checks what the 3D view toolbar does to a view. Move buttons shift the camera by a tenth of its
 * distance, and direction buttons look at the same centre from another side. Point clouds are
 * hidden only in views of one type, and a document can be drawn per view type. It also checks the
 * toolbar glyphs: a toolbar is sized from its items, a missing icon file gives a blank icon, and a
 * paint switches with a condition.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import geometry.Vector3;
import geometry.Vector34;
import glyph.ClickableGlyph;
import glyph.Icon2;
import glyph.Shapes;
import glyph.Toolbar;

/** What the 3D views' toolbar (ViewToolbar) does to a view, and the glyph pieces it is made of. */
class ToolbarTest {

	/**
	 * Reads only the camera's eye position from the canvas; null is passed for the other camera
	 * outputs.
	 */
	private static Vector34 eye(AudioSource view) {
		Vector34 eye = new Vector34();
		view.getCanvas().getCameraFrame(null, eye, null, null);
		return eye;
	}

	@Test
	void moveButtonsMoveTheCameraByATenthOfTheViewDistance() {
		AudioSource view = new AudioSource(null, false, false, ViewType.VIEW3D);   // eye (0,0,10), distance 10
		// A tenth of the view distance 10 is 1, so moving forward brings the eye from z = 10 to z
		// = 9.
		MoveDirection.MOVE_FORWARD.applyTo(view);
		assertEquals(new Vector34(0, 0, 9), eye(view));
		MoveDirection.MOVE_RIGHT.applyTo(view);
		MoveDirection.MOVE_UP.applyTo(view);
		// Right and up each shift the eye by 1 as well, so it ends at (1, 1, 9), compared within
		// 1e-9.
		assertEquals(0, eye(view).distance(new Vector34(1, 1, 9)), 1e-9);
	}

	@Test
	void directionButtonsLookAtTheSamePointFromTheGivenSide() {
		AudioSource view = new AudioSource(null, false, false, ViewType.VIEW3D);   // looks at the origin
		// Seen from the right, the eye keeps its distance 10 from the origin, so it moves to (10,
		// 0, 0) while the centre stays at the origin.
		view.setViewDirection(ViewDirection.RIGHT);

		assertEquals(0, eye(view).distance(new Vector34(10, 0, 0)), 1e-9);
		assertEquals(0, view.getCanvas().getCenter().distance(new Vector34(0, 0, 0)), 1e-9);

		// resetView puts the eye back at its starting point (0, 0, 10).
		view.resetView();
		assertEquals(new Vector34(0, 0, 10), eye(view));
	}

	@Test
	void pointCloudIsShownOrHiddenInTheViewsOfTheTypeOnly() {
		Application2 app = new Application2(null, new PropertyMap(), false);
		AudioSource view3d = new AudioSource(app, false, false, ViewType.VIEW3D);
		AudioSource map = new AudioSource(app, false, false, ViewType.TOP_VIEW);
		app.registerView(view3d);
		app.registerView(map);

		// Only views of type VIEW3D hide their point cloud; the top view registered in the same
		// application keeps showing it.
		app.setPointCloudShown(false, ViewType.VIEW3D);

		assertFalse(view3d.isPointCloudShown());
		assertTrue(map.isPointCloudShown());
	}

	@Test
	void autoloadDocumentIsFoundAndDrawnPerViewType() {
		Document2 root = new Document2();
		// A new document has no element of the autoload kind.
		assertNull(root.find(ElementKind.AutoloadFiles));
		AudioSource map = new AudioSource(null, false, false, ViewType.TOP_VIEW);

		// Turning off drawing in the map hides the document in top views, while drawing in 3D is
		// unaffected.
		root.setProperty(Property.DRAWN_IN_MAP, false, false);
		assertFalse(root.isDrawnIn(map));
		assertTrue(root.isDrawnIn3D());
	}

	@Test
	void toolbarIsAsWideAsItsItemsAndAsHighAsTheTallest() {
		// The anonymous subclass fills in the two hooks the toolbar needs.
		Toolbar bar = new Toolbar(null) {
			protected boolean isSelectable() { return false; }
			protected int getFlags() { return 0; }
		};
		bar.addItem(new ClickableGlyph(30));
		bar.addGlyph(new ClickableGlyph(20));

		// Items and glyphs are both counted: the width is 30 + 20 = 50, and the height is the
		// tallest glyph, 30.
		assertEquals(50, bar.getWidth());
		assertEquals(30, bar.getHeight());
	}

	@Test
	void missingIconIsAClearIconOfTheSizeAndToggledPaintFollowsItsCheck() {
		// A path with no file behind it still yields a blank 30 by 30 icon instead of failing.
		Icon2 icon = Shapes.loadIcon(Paths.get("no", "such-icon.png"), 30, "test");
		assertEquals(30, icon.getWidth());
		assertEquals(30, icon.getHeight());

		boolean[] on = { true };
		// While the condition is true the paint uses opaque red; when it is false it uses the
		// half-transparent blue, so its transparency follows the condition each time it is asked.
		java.awt.Paint paint = Shapes.conditionalPaint(Color.RED, new Color(0, 0, 255, 128), () -> on[0]);
		assertEquals(java.awt.Transparency.OPAQUE, paint.getTransparency());
		on[0] = false;
		assertEquals(java.awt.Transparency.TRANSLUCENT, paint.getTransparency());
		assertNotNull(paint.createContext(ColorModel.getRGBdefault(), new Rectangle(1, 1), new Rectangle(1, 1),
				new AffineTransform(), null));
	}
}
