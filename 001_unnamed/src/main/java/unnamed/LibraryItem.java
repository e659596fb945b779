package unnamed;

import java.util.Objects;

import geometry.RotationMatrix;

/**
 * A view kept in the library: its name, the transform it places the scene with and the camera
 * it belongs to ({@code null} for a view all cameras share). The lists show it by its name;
 * two entries stand for the same view when name and camera agree.
 */
public class LibraryItem {

	private final String name;
	private final RotationMatrix matrix;
	private final Camera owner;

	public LibraryItem(String name, RotationMatrix matrix, Camera owner) {
		this.name = name;
		this.matrix = matrix;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public RotationMatrix getMatrix() {
		return matrix;
	}

	public Camera getOwner() {
		return owner;
	}

	public boolean sameAs(LibraryItem other) {
		// Cameras are compared by identity, so equal but distinct cameras make different views.
		// Two shared views with null owners agree. The lists rely on sameAs; equals is not
		// overridden.
		return other != null && owner == other.owner && Objects.equals(name, other.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
