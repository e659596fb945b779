/*
 * Tests the rules that scene shapes rest on. An anonymous AbstractShape with a chosen type id is
 * placed by a matrix fitted to four points. The matrix is checked against its inverse, turned into
 * text lines by MathFactory and parsed back, and the shape's stream form is read by
 * GraphicFactory. The shape's kind is written first, and the factory refuses a kind it does not
 * know.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.Matrix42;
import geom.Point32;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The rules the scene's wrapper nodes (WrapperNode, ImportedCloudObject: built, not loadable, their string tables
 * are empty) rest on: a shape's placement matrix and its inverse, the matrix's text form, the stream form of a
 * shape (its kind first) and the factory that refuses a kind it does not know.
 */
class SceneNodeTest {

    /**
     * Only the type id differs between test shapes, and the rest comes from AbstractShape.
     */
    private static AbstractShape shape(int typeId) {
        return new AbstractShape() {
            @Override
            public int getTypeId() {
                return typeId;
            }
        };
    }

    private static Matrix42 placement() {
        CurveData frame = Session.fitFrame(List.of(new Point32(0, 0, 1), new Point32(2, 0, 1), new Point32(2, 1, 2),
                new Point32(0, 1, 2)), 0.04);
        return frame.getMatrix();
    }

    @Test
    void aShapePlacedByAMatrixKeepsItAndItsInverseUndoesIt() {
        AbstractShape s = shape(1);
        Matrix42 m = placement();
        s.setMatrix(m);
        assertTrue(s.getMatrix().epsilonEquals(m, 1e-9));
        Matrix42 product = AngleUtil.multiply(new Matrix42[] {s.getMatrix(), s.getInverseMatrix()});
        // The matrix multiplied by its inverse has to give the identity within 1e-9.
        assertTrue(product.epsilonEquals(AngleUtil.identity(), 1e-9));
        s.setMatrix(null);
        // Setting the matrix to null falls back to the identity.
        assertTrue(s.getMatrix().epsilonEquals(AngleUtil.identity(), 1e-12), "no matrix: the default frame");
    }

    @Test
    void theMatrixLinesAWrapperWritesReadBackIntoTheSameMatrix() {
        Matrix42 m = placement();
        Matrix42 read = AngleUtil.identity();
        for (String line : MathFactory.toLines(m)) {
            // Each text line is split on MathFactory.SEPARATOR and parsed into the same matrix,
            // which starts as the identity.
            MathFactory.parseInto(line.split(MathFactory.SEPARATOR), read);
        }
        assertTrue(read.epsilonEquals(m, 1e-12));
        // An entry the parser does not accept throws instead of being skipped.
        assertThrows(IllegalArgumentException.class, () -> MathFactory.parseInto(new String[] {"m7", "1"}, read));
    }

    @Test
    void aShapeIsWrittenWithItsKindFirstAndAKindTheFactoryDoesNotKnowIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        shape(42).writeTo(new Writer2(new DataOutputStream(bytes), 1, 0));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // A separate stream is used for this read, so in still starts at the type id written
        // first.
        assertEquals(42, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())).readInt());
        // The factory reads 42 from in, finds no such kind and throws.
        assertThrows(IllegalArgumentException.class, () -> GraphicFactory.create(in, null, null, null, null));
        // An empty list gives null.
        assertNull(GraphicFactory.create(List.of(), null));
    }
}
