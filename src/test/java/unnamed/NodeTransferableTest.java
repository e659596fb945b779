/*
 * Checks that NodeTransferable returns itself for its own flavor, reads a named column from the
 * wrapped object, and rejects any other flavor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.junit.jupiter.api.Test;

class NodeTransferableTest {

    public static class Named implements Exportable {
        public String getLabel() { return "wall"; }
    }

    @Test
    void dragsTheNodeAndReadsItsColumns() throws Exception {
        NodeTransferable transfer = new NodeTransferable(new Named());
        assertSame(transfer, transfer.getTransferData(NodeTransferable.FLAVOR));
        // The column "label" yields "wall", the value only getLabel returns.
        assertEquals("wall", transfer.getNodeData("label"));
        // A string flavor is not supported, so the call throws instead of returning text.
        assertThrows(UnsupportedFlavorException.class, () -> transfer.getTransferData(DataFlavor.stringFlavor));
    }
}
