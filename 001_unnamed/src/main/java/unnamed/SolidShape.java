package unnamed;

import geom.Point4;
import geom.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.TexCoord2f;

/**
 * A solid as a mesh: its corner points, the texture coordinates, the groups of faces (loops of
 * indices into the points) and the transform that places it. {@link #finish()} turns the face
 * loops into the triangles a renderer draws.
 */
public class SolidShape {

    public Point4[] points;
    public TexCoord2f[] texCoords;
    public List<FaceGroup> faces = new ArrayList<>();
    /** The triangles of the faces, three point indices each; set by {@link #finish()}. */
    public int[] triangles = new int[0];

    private final Object owner;
    private Transform transform = new Transform();

    public SolidShape(Object owner) {
        this.owner = owner;
        transform.setIdentity();
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    /** Splits every face loop into a fan of triangles around its first corner. */
    public void finish() {
        List<Integer> out = new ArrayList<>();
        for (FaceGroup group : faces) {
            for (Face face : group.faces) {
                List<Integer> loop = face.indices;
                for (int i = 1; i + 1 < loop.size(); i++) {
                    out.add(loop.get(0));
                    out.add(loop.get(i));
                    out.add(loop.get(i + 1));
                }
            }
        }
        triangles = new int[out.size()];
        for (int i = 0; i < triangles.length; i++) {
            triangles[i] = out.get(i);
        }
    }
}
