package unnamed;

import geometry.Vec3;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;

/** Geometry for the flat faces of a shape (the end caps of an arc bar). */
public final class GeometryUtil {

    private GeometryUtil() {
    }

    /**
     * A flat face through the points, in their order, triangulated and with its normals; null when the
     * points make no face (fewer than three).
     */
    public static GeometryArray build(Vec3[] points) {
        if (points == null || points.length < 3) {
            return null;
        }
        final GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        info.setCoordinates(points);
        // All the points form one strip, which makes a single polygon that GeometryInfo
        // triangulates.
        info.setStripCounts(new int[] { points.length });
        // The normals are generated only after the coordinates and the strip count are set, since
        // they are computed from them.
        new NormalGenerator().generateNormals(info);
        return info.getGeometryArray();
    }
}
