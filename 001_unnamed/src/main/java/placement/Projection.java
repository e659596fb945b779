package placement;

import geometry.RotationMatrix;
import unnamed.Camera;
import unnamed.LibraryItem;
import unnamed.ProjectionKind;

/**
 * A coordinate system positions are given in on import and export (one of the library's placements):
 * its kind, its name and the transform from the scene's coordinates into it. Not the build's
 * {@code unnamed.Projection} (a camera's view frustum).
 */
public class Projection extends LibraryItem {
	private final String code;
	private final ProjectionKind kind;

	/**
	 * The name, matrix and owner go to LibraryItem; code and kind are held by this class.
	 */
	public Projection(String code, RotationMatrix matrix, ProjectionKind kind, String name, Camera owner) {
		super(name, matrix, owner);
		this.code = code;
		this.kind = kind;
	}
}
