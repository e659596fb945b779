/*
 * A ShapeTab keeps only the shapes its filter takes until a document is loaded, ReportWriter
 * writes group and single reports, and PlatformInfo.getFrame gives the viewer's frame for a shape.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shapeview.PlatformInfo;
import shapeview.ReportWriter;

/**
 * What the shape window (MainFrame6) and its viewer (Viewer3D) rest on; both, like StatusPanel2,
 * MainToolBarPanel and ItemMenuBuilder, carry an empty string table and are not loaded here.
 */
class ShapeViewerTest {

    /**
     * A bare shape carrying just a type name and a name.
     */
    private static AbstractShape shape(String type, String name) {
        AbstractShape shape = new AbstractShape() {
            @Override
            public int getTypeId() {
                return 0;
            }
        };
        shape.typeName = type;
        shape.setName(name, false);
        return shape;
    }

    @Test
    void aShapeTabHoldsTheShapesItsFilterTakesUntilTheNextDocument() {
        ShapeTab tab = new ShapeTab(null, null, s -> "Face".equals(s.getTypeName()));
        AbstractShape face = shape("Face", "a");

        // The same face added twice is accepted both times yet kept once, with one mesh child;
        // loading any document, null here, empties the tab.
        assertTrue(tab.add(face));
        assertFalse(tab.add(shape("Prism", "b")));
        assertTrue(tab.add(face));
        assertEquals(List.of(face), tab.getShapes());
        assertEquals(1, tab.getMesh().getChildCount());

        tab.loadDocument(null);
        assertTrue(tab.getShapes().isEmpty());
    }

    @Test
    void aGroupReportHasTheColumnsThenOneLineAShape(@TempDir Path dir) throws Exception {
        AbstractShape face = shape("Face", "a");
        face.properties.put("width", "2");
        Path file = dir.resolve("faces.txt");

        assertTrue(ReportWriter.writeGroup(List.of(face), new String[] { "name", "width" }, file.toString(), ";"));
        // The header joins the column names with ';'; the row's name column is empty although
        // setName gave "a", while width 2 comes from properties.
        assertEquals(List.of("name;width", ";2"), Files.readAllLines(file));
        // Writing into a folder that does not exist returns a non-null value.
        assertNotNull(ReportWriter.writeReport(List.of(face), "chosen", dir.resolve("no/such/folder/r.txt").toString()));
    }

    @Test
    void theViewerLooksAtAShapeDownItsFrame() {
        AbstractShape face = shape("Face", "a");
        face.getReferenceFrame().setOrigin(new org.jogamp.vecmath.Point3d(1, 2, 3));

        Frame2 frame = PlatformInfo.getFrame(face, "3D", false);

        assertEquals(new geometry.Vec3(1, 2, 3), frame.getOrigin());
        // The frame sits at the shape's origin (1,2,3) and looks down −z; a null shape gives none.
        assertEquals(-1.0, frame.getViewDirection().z, 1e-9);
        assertNull(PlatformInfo.getFrame(null, "3D", false));
    }
}
