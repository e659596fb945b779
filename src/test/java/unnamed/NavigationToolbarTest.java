/*
 * Checks what the toolbar's buttons do to a view. The move directions shift the centre of an
 * AudioDevice's settings in steps of 0.1. Toggling the drawn-in-3D flag on the autoload row hides
 * it in a 3D view while a map view still draws it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** What the 002 views' toolbar (NavigationToolbar, built but not loadable: empty string table) does to a view. */
class NavigationToolbarTest {

	@Test
	void moveButtonsMoveTheCentreOfA002ViewOneStep() {
		AudioDevice view = new AudioDevice();
		MoveDirection.MOVE_FORWARD.apply(view);
		MoveDirection.MOVE_RIGHT.apply(view);
		MoveDirection.MOVE_DOWN.apply(view);
		// From the origin, the three moves together leave the centre at (0.1, -0.1, -0.1), one
		// step of 0.1 on each axis.
		assertEquals(new geom.Point4(0.1, -0.1, -0.1), view.getSettings().getCenter());
	}

	@Test
	void autoloadButtonTogglesTheAutoloadRowInTheViewOfItsKind() {
		DetailedRow root = new DetailedRow();
		DetailedRow autoload = new DetailedRow();
		autoload.setKind(ItemKind.AutoloadFiles.getCode());
		root.addChild(autoload);
		// find matches children by kind code, and a kind with no child gives null.
		assertSame(autoload, root.find(ItemKind.AutoloadFiles));
		assertNull(root.find(ItemKind.Subscriptions));

		ObjectRef view3d = new ObjectRef();
		AudioDevice map = new AudioDevice();
		// The flag is set to the opposite of the row's current 3D state, which toggles it; the
		// change also stamps a modified date.
		autoload.setFlag(Property.DRAWN_IN_3D, !autoload.isDrawnIn(view3d), true);
		assertFalse(autoload.isDrawnIn(view3d));
		assertTrue(autoload.isDrawnIn(map));
		assertNotNull(autoload.getModifiedDate());
	}
}
