package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geom.Transform;
import java.nio.file.Paths;
import org.junit.jupiter.api.Test;

/** The project image: its pose gives the tile export's origin and axes; its caption falls back to its name. */
class HitFlagsTest {

    @Test
    void poseGivesOriginAndAxes() {
        HitFlags image = new HitFlags(Paths.get("scans", "pano01.jpg"));
        Transform pose = new Transform();
        // A quarter turn about z maps x to y and y to −x and leaves z. The origin is the
        // translation (5,6,7).
        pose.rotZ(Math.PI / 2);
        pose.setTranslation(new org.jogamp.vecmath.Vector3d(5, 6, 7));
        image.setTransform(pose);
        assertEquals(6.0, image.getImageOrigin().y, 1e-9);
        assertEquals(1.0, image.getAxisX().y, 1e-9);
        assertEquals(-1.0, image.getAxisY().x, 1e-9);
        assertEquals(1.0, image.getAxisZ().z, 1e-9);
        // once cut into tiles at its pose the image may no longer be moved
        org.junit.jupiter.api.Assertions.assertTrue(image.hasOption(TileKind.MOVABLE));
        image.setTiled(true);
        org.junit.jupiter.api.Assertions.assertFalse(image.hasOption(TileKind.MOVABLE));
        org.junit.jupiter.api.Assertions.assertTrue(image.hasFlag(TileKind.DEFAULT));
    }

    @Test
    void captionFallsBackToTheFileName() {
        HitFlags image = new HitFlags(Paths.get("scans", "pano01.jpg"));
        // The caption is the full file name and the image name drops the extension. A null image
        // gives an empty caption.
        assertEquals("pano01.jpg", HitFlags.captionOf(image));
        assertEquals("pano01", image.getImageName());
        assertEquals("", HitFlags.captionOf(null));
        assertEquals(ExportSettings.UHD, image.getSettings());
        // The settings follow the file type: the jpg gets UHD and the .E57 file E57RGBBW.
        assertEquals(ExportSettings.E57RGBBW, new HitFlags(Paths.get("scan.E57")).getSettings());
    }
}
