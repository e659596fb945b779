/*
 * Wraps one Coordinate2 for the clipboard and offers it as ClipboardUtils.itemFlavor or as text
 * from HintDecorator.toText.
 */
package unnamed;

import geometry.Coordinate2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

class ItemTransferable implements Transferable {

    private final Coordinate2 item;

    ItemTransferable(Coordinate2 item) {
        this.item = item;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{ClipboardUtils.itemFlavor, DataFlavor.stringFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Checks against the same two flavors that getTransferDataFlavors lists.
        return Arrays.stream(getTransferDataFlavors()).anyMatch(flavor::equals);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return HintDecorator.toText(item);
        } else if (ClipboardUtils.itemFlavor.equals(flavor)) {
            return item;
        }
        // Any other flavor returns null instead of throwing.
        return null;
    }

}
