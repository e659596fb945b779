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
                // A loop of n corners gives n − 2 triangles; e.g. 0,1,2,3 gives (0,1,2) and
                // (0,2,3). Loops under three corners give none.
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

    /**
     * Gives the face's corners texture coordinates from the given index on: the
     * corners laid in the face's plane (its first edge the u direction) and tiled by the tile width and
     * height (the profile's tiles, when tiled, the height's count); returns the next free index. The
     * document, class and segment names, the snippet settings and the last two arguments say where the
     * tiles come from; they do not change the coordinates.
     */
    public int addFaceLoop(Face face, Document2 document, String className, String segmentId, int first,
            List<SnippetAttribute> settings, boolean tiled, double tileWidth, double tileHeight, int profileTiles,
            boolean flip, Object source) {
        List<Integer> loop = face.indices;
        // Faces under three corners, or no points, leave the index unchanged and set no
        // coordinates.
        if (loop.size() < 3 || points == null) {
            return first;
        }
        // Grows the array just enough to fit, keeping the coordinates already set.
        if (texCoords == null || texCoords.length < first + loop.size()) {
            TexCoord2f[] grown = new TexCoord2f[first + loop.size()];
            if (texCoords != null) {
                System.arraycopy(texCoords, 0, grown, 0, texCoords.length);
            }
            texCoords = grown;
        }
        Point4 o = points[loop.get(0)];
        Point4 a = points[loop.get(1)];
        double ux = a.x - o.x, uy = a.y - o.y, uz = a.z - o.z;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        // Coinciding first and second corners give no u direction, so the face is skipped.
        if (ul == 0) {
            return first;
        }
        ux /= ul; uy /= ul; uz /= ul;
        Point4 c = points[loop.get(2)];
        double wx = c.x - o.x, wy = c.y - o.y, wz = c.z - o.z;
        double along = wx * ux + wy * uy + wz * uz;
        // The third corner's offset with its u part removed, so v is perpendicular to u.
        double vx = wx - along * ux, vy = wy - along * uy, vz = wz - along * uz;
        double vl = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // A third corner on the first edge leaves v zero, so every v coordinate comes out 0.
        if (vl != 0) {
            vx /= vl; vy /= vl; vz /= vl;
        }
        // Untiled, or a tile size not above 0, means 1: the coordinates are plain plane distances.
        double tw = tiled && tileWidth > 0 ? tileWidth : 1;
        double th = tiled && tileHeight > 0 ? tileHeight : 1;
        int index = first;
        for (int i : loop) {
            Point4 p = points[i];
            double dx = p.x - o.x, dy = p.y - o.y, dz = p.z - o.z;
            float u = (float) ((dx * ux + dy * uy + dz * uz) / tw);
            float v = (float) ((dx * vx + dy * vy + dz * vz) / th);
            // flip swaps u and v.
            texCoords[index++] = new TexCoord2f(flip ? v : u, flip ? u : v);
        }
        // The next free index: first plus the loop's size.
        return index;
    }
}
