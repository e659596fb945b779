package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of faces of a mesh (the faces that share a material when exported).
 * {@link #loops} and {@link #faces} are the same list.
 */
public class FaceGroup
{
	public final String name;
	public final List<Face> faces = new ArrayList<>();
	/**
	 * loops is the same list as faces, so a face added through either shows in both.
	 */
	public final List<Face> loops = faces;

	public FaceGroup(String name)
	{
		this.name = name;
	}

	public void add(Face face)
	{
		faces.add(face);
	}
}
