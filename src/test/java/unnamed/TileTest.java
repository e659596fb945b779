/*
 * Writes the record of a tiled image as a properties file, reads it back, and checks the render
 * mode, kind, target size and placement it holds. A second test checks that the tile placement is
 * the inverse of the image placement and leaves the image placement unchanged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TileTest {

    @Test
    void aTiledImageOfPartTwoIsRecordedWithTheQualityAndKindOfTheSameNames(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("scan.jpg");
        geom.Transform placement = new geom.Transform();
        placement.setIdentity();
        placement.m03 = 2.5;
        // The arguments are positional, and export returns true once the record is written to the
        // given path in Properties format; the quality and kind are stored under their constant
        // names.
        assertTrue(FileScanner.export(3, ImageQuality.UHD, file, "scan", placement, new Dimension(800, 400),
                new Dimension(768, 384), 6, 0, -1.25, 0, true, "", "group", 0, 1, 255, "notes", "text", 0, "caption",
                null, null, ExportSettings.E57RGBBW, "scan", app.resource.ResourceType.UNDEFINED, null));
        Properties values = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
            values.load(in);
        }
        assertEquals("UHD", values.getProperty("renderMode"));
        assertEquals("E57RGBBW", values.getProperty("type"));
        assertEquals("768x384", values.getProperty("targetSize"));
        // The placement is written row by row, so the first row of the identity matrix, with the
        // translation m03 = 2.5 at its end, reads 1.0,0.0,0.0,2.5.
        assertTrue(values.getProperty("placement").startsWith("1.0,0.0,0.0,2.5,"));
    }

    @Test
    void theTilePlacementIsTheInverseOfTheImagePlacement() {
        geom.Transform placement = new geom.Transform();
        placement.setIdentity();
        placement.m03 = 4;
        placement.m11 = 2;
        // convert returns a new inverse: for a shift of 4 in x and a scale of 2 in y, the inverse
        // shifts by -4 and scales by 0.5. The next assertion shows that the input keeps m03 = 4.
        geom.Transform inverse = ColorTransform.convert(placement);
        assertEquals(4, placement.m03, 0);
        geom.Transform product = new geom.Transform(placement);
        product.mul(inverse);
        geom.Transform identity = new geom.Transform();
        identity.setIdentity();
        // Multiplying the placement by its inverse gives the identity within 1e-12, which covers
        // both the translation and the scale.
        assertTrue(product.epsilonEquals(identity, 1e-12));
    }
}
