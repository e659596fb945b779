package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Material;

/** Helpers on the appearances the shapes are drawn with. */
public final class AppearanceUtil {

	private AppearanceUtil() {
	}

	/** Gives the appearance the colour: its material's colours (a new material when it has none). */
	public static void applyColor(Appearance appearance, Color color) {
		Material material = appearance.getMaterial();
		// An appearance without a material gets a new one made from the colour's channels. An
		// existing material is kept and handed the colour.
		if (material == null) {
			appearance.setMaterial(AppearanceStyles.materialFromRgbDefault(color.getRed(), color.getGreen(), color.getBlue()));
		} else {
			AppearanceStyles.applyMaterialColors(material, AppearanceStyles.toVectorRaw(color));
		}
	}
}
