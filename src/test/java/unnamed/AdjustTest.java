/*
 * Checks the pieces an adjustable panel relies on: a bound value model whose spinner value is
 * converted from the default angle unit to radians, and the curve editor moving an object's
 * placement matrix along the translate axis and ending the edit. A minimal map view backed by a
 * property map stands in for the selected object.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import geom.Matrix42;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

/**
 * What the adjustable panel (its class cannot load: empty string table) rests on: the value model its
 * spinner edits, the conversion of its amount, and the editor that moves the selected object.
 */
class AdjustTest {

	private static MapView placed(PropertyMap properties) {
		return new MapView() {
			// Holds the edit state that the editor sets and clears, so the test can see the edit
			// end.
			boolean editing;
			@Override public String getDisplayName() { return "box"; }
			@Override public String getTitle() { return "box"; }
			@Override public PropertyMap getProperties() { return properties; }
			@Override public boolean isSelectable() { return true; }
			@Override public boolean isEditable() { return true; }
			@Override public boolean isEditing() { return editing; }
			@Override public void setEditing(boolean editing) { this.editing = editing; }
		};
	}

	@Test
	void spinnerValueReachesTheModelAsAnAngleInRadians() {
		// The model starts at 90 in the default unit; setting the spinner to 180 must give π
		// radians, which holds when that unit is degrees.
		ValueModel model = DocumentBinder.createModel(BindingType.ANGLE, AngleUnits.getDefault(), 90f, "angle", null);
		((ValueSpinner) model.getEditorComponent()).setValue(180d);
		assertEquals(Math.PI, model.getQuantity().convertTo(AngleUnits.RADIAN).doubleValue(), 1e-9);
	}

	@Test
	void translateHandleMovesThePlacementAlongTheAxis() {
		PropertyMap properties = new PropertyMap();
		// The placement starts as the identity, so the origin maps to itself before the move.
		Matrix42 start = new Matrix42();
		start.setIdentity();
		properties.put("placement", start);
		MapView box = placed(properties);
		CurveEditor editor = new CurveEditor();

		// prepare sets up the translate handle for the box and fills the curve data whose
		// translate axis is used next.
		editor.prepare(box, Handle.TRANSLATE, box);
		// Moving 2.5 along that axis, z for an identity placement as the result shows, takes the
		// origin to (0, 0, 2.5).
		editor.move(box, new geom.Vector3(editor.getCurveData().getTranslateAxis()), 2.5, new EditContext(box));
		// apply stores the moved placement back in the properties and ends the edit, as the checks
		// below show.
		CurveEditor.apply(box, box, false);

		Point3d p = new Point3d();
		((Matrix42) properties.get("placement")).transform(p);
		assertEquals(new Point3d(0, 0, 2.5), p);
		assertFalse(box.isEditing());
	}
}
