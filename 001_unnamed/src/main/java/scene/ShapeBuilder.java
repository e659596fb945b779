package scene;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;

import unnamed.Log;

/**
 * Makes the shapes of the view markers: geometry read from a model shipped with the program (a
 * Wavefront OBJ resource), and pickable shapes of geometry and appearance. Not the shape search
 * {@code unnamed.ShapeBuilder} of the same simple name.
 */
public final class ShapeBuilder {

	private ShapeBuilder() {
	}

	/** A shape of the given geometry and appearance that can be picked. */
	public static Shape3D createShape(Geometry geometry, Appearance appearance) {
		Shape3D shape = new Shape3D(geometry, appearance);
		// The shape is marked pickable, so picking in the views can hit the marker.
		shape.setPickable(true);
		return shape;
	}

	/**
	 * The geometry of the first shape of the named OBJ model on the class path.
	 *
	 * @return the geometry, or null when the model is missing or unreadable (logged)
	 */
	public static Geometry loadGeometry(String name) {
		// The name is a class-path resource path for the class loader, given without a leading
		// slash.
		URL url = ShapeBuilder.class.getClassLoader().getResource(name);
		if (url == null) {
			Log.log.warn("Model not found: " + name);
			return null;
		}
		// try-with-resources closes the reader on every way out, the early return included.
		try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			// RESIZE scales the model to a standard size, so a marker's size comes from where it
			// is placed, not from the model's units.
			ObjectFile file = new ObjectFile(ObjectFile.RESIZE);
			Iterator<Node> nodes = file.load(reader).getSceneGroup().getAllChildren();
			while (nodes.hasNext()) {
				Node node = nodes.next();
				if (node instanceof Shape3D) {
					// Only the first Shape3D found counts. Later shapes of the model are ignored.
					return ((Shape3D) node).getGeometry();
				}
			}
			Log.log.warn("Model without shapes: " + name);
		} catch (Exception e) {
			Log.log.warn("Model not readable: " + name + ": " + e);
		}
		return null;
	}
}
