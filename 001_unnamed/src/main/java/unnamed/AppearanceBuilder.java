package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.vecmath.Color3f;

/**
 * Builds the appearances shapes are drawn with.
 */
public class AppearanceBuilder {

	/** Gives the appearance the colour (as its colouring attributes, made when it has none). */
	public static void applyColor(Appearance appearance, Color color) {
		ColoringAttributes coloring = appearance.getColoringAttributes();
		if (coloring == null) {
			coloring = new ColoringAttributes();
			appearance.setColoringAttributes(coloring);
		}
		coloring.setColor(new Color3f(color.getRGBColorComponents(null)));
	}
}
