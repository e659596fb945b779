/*
 * Checks that an item transferable renders a 3D point as string text: x, y and z in Java's default
 * double form joined by tabs, so -2 reads "-2.0".
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.datatransfer.DataFlavor;

import geometry.Coordinate2;

import org.junit.jupiter.api.Test;

class ItemTransferableTest {

    @Test
    void pointIsCopiedAsTabSeparatedText() throws Exception {
        Coordinate2 point = new Coordinate2() {
            public double getX() { return 1.5; }
            public double getY() { return -2; }
            public double getZ() { return 3; }
        };
        assertEquals("1.5\t-2.0\t3.0", new ItemTransferable(point).getTransferData(DataFlavor.stringFlavor));
    }
}
