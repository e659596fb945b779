package unnamed;

import java.awt.Color;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.image.TextureLoader;
import org.jogamp.vecmath.Color3f;

/**
 * Builds the appearances shapes are drawn with. The appearance factories keep, by the name of a
 * kind of shape, the transparency, polygon, line and point attributes it is drawn with, and
 * materials by name; {@link #buildKey} names the appearance a shape needs (the factories cache
 * appearances under it) and {@link #buildAppearance} makes it from that name.
 */
public class AppearanceBuilder {

	/**
	 * This separates the fields of a key. A state, name, material or texture path that holds "|"
	 * would shift the fields when the key is split again.
	 */
	private static final String SEPARATOR = "|";

	/** Gives the appearance the colour (as its colouring attributes, made when it has none). */
	public static void applyColor(Appearance appearance, Color color) {
		ColoringAttributes coloring = appearance.getColoringAttributes();
		if (coloring == null) {
			coloring = new ColoringAttributes();
			appearance.setColoringAttributes(coloring);
		}
		coloring.setColor(new Color3f(color.getRGBColorComponents(null)));
	}

	/**
	 * The key of the appearance of a shape: the state it is drawn in (plain, selected, under the
	 * pointer, with a vertex selected), the name of its kind for each kind of attributes the caches
	 * hold for it (left empty where they hold none, so that shapes drawn alike share one
	 * appearance), its material when the cache holds it, whether its lines are dashed, its texture
	 * file, its colour, the view it is drawn in and whether it is drawn antialiased.
	 */
	public static String buildKey(Enum<?> state, String name, String materialName, boolean dashed, String texture,
			Color color, Object view, boolean antialias, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials) {
		// buildAppearance reads these fields back by position (0 is the state, 10 is antialias),
		// so both methods must keep the same order. The view goes in by its identity hash, so two
		// view objects never share an appearance.
		String[] parts = {
				state.name(),
				transparencies.containsKey(name) ? name : "",
				polygons.containsKey(name) ? name : "",
				lines.containsKey(name) ? name : "",
				points.containsKey(name) ? name : "",
				materialName != null && materials.containsKey(materialName) ? materialName : "",
				String.valueOf(dashed),
				texture == null ? "" : texture,
				color == null ? "" : Integer.toHexString(color.getRGB()),
				view == null ? "" : Integer.toHexString(System.identityHashCode(view)),
				String.valueOf(antialias) };
		return String.join(SEPARATOR, parts);
	}

	/**
	 * The appearance named by a key of {@link #buildKey}: the cached attributes of its kind (copies,
	 * so that changing one appearance leaves the others), else lines like the base line attributes,
	 * {@code selectedWidth} wide when the shape is not drawn plain and {@code lineWidth} else, points
	 * {@code pointSize} large; the cached material, else one of the key's colour; the texture file;
	 * and the shared rendering attributes.
	 */
	public static Appearance buildAppearance(String key, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials, LineAttributes baseLine,
			RenderingAttributes rendering, float pointSize, float lineWidth, float selectedWidth, float shininess) {
		// The backslash makes "|" literal in the pattern, and the limit of -1 keeps trailing empty
		// fields, so a key always splits into its 11 parts.
		String[] parts = key.split("\\" + SEPARATOR, -1);
		// Only UNSELECTED counts as plain; every other state draws base lines at selectedWidth.
		boolean plain = "UNSELECTED".equals(parts[0]);
		boolean dashed = Boolean.parseBoolean(parts[6]);
		boolean antialias = Boolean.parseBoolean(parts[10]);
		// The hex form of getRGB includes alpha, so opaque blue is "ff0000ff", too large for
		// parseInt. It is parsed as a long and cast back to int, and true keeps the alpha.
		Color color = parts[8].isEmpty() ? null : new Color((int) Long.parseLong(parts[8], 16), true);

		Appearance appearance = new Appearance();
		if (!parts[1].isEmpty()) {
			// The key must be built against the same caches, because a name the cache no longer
			// holds gives null here.
			appearance.setTransparencyAttributes((TransparencyAttributes) transparencies.get(parts[1]).cloneNodeComponent(true));
		}
		if (!parts[2].isEmpty()) {
			appearance.setPolygonAttributes((PolygonAttributes) polygons.get(parts[2]).cloneNodeComponent(true));
		}

		LineAttributes line;
		if (!parts[3].isEmpty()) {
			line = (LineAttributes) lines.get(parts[3]).cloneNodeComponent(true);
		} else {
			line = baseLine != null ? (LineAttributes) baseLine.cloneNodeComponent(true) : new LineAttributes();
			// Only lines built from the base get this width; cached line attributes keep their
			// own.
			line.setLineWidth(plain ? lineWidth : selectedWidth);
		}
		// Dashing and antialiasing are set on cached lines as well as on base lines.
		if (dashed) {
			line.setLinePattern(LineAttributes.PATTERN_DASH);
		}
		if (antialias) {
			line.setLineAntialiasingEnable(true);
		}
		appearance.setLineAttributes(line);

		PointAttributes point = !parts[4].isEmpty()
				? (PointAttributes) points.get(parts[4]).cloneNodeComponent(true)
				: new PointAttributes(pointSize, antialias);
		appearance.setPointAttributes(point);

		Material material;
		if (!parts[5].isEmpty()) {
			material = (Material) materials.get(parts[5]).cloneNodeComponent(true);
		} else {
			// Shininess and colour apply only to a material made here; a cached material keeps its
			// own.
			material = new Material();
			material.setLightingEnable(true);
			material.setShininess(shininess);
			if (color != null) {
				material.setDiffuseColor(new Color3f(color.getRGBColorComponents(null)));
			}
		}
		appearance.setMaterial(material);
		if (color != null) {
			// The colour also goes into the colouring attributes, next to the material's diffuse
			// colour.
			applyColor(appearance, color);
		}

		if (!parts[7].isEmpty()) {
			// When the texture file cannot be loaded, the appearance is left without a texture.
			Texture texture = new TextureLoader(parts[7], null).getTexture();
			if (texture != null) {
				appearance.setTexture(texture);
			}
		}
		if (rendering != null) {
			// The rendering attributes are shared and not copied, so changing them shows on every
			// appearance built with them.
			appearance.setRenderingAttributes(rendering);
		}
		return appearance;
	}
}
