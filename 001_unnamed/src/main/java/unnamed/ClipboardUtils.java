package unnamed;

import geometry.Coordinate2;

import annotations.Nullable;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * {@link ClipboardUtils} provides static utility methods for accessing and
 * modifying the clipboard.
 *
 */
public class ClipboardUtils {

    private ClipboardUtils() {}

    public static boolean isFlavorAvailable(DataFlavor dataFlavor) {
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        return contents.isDataFlavorSupported(dataFlavor);
    }

    /**
     * Gets text from the clipboard.
     *
     * @return A {@link String} containing the clipboard contents.
     */
    public static @Nullable
    String getText() {
        return (String) getContents2(DataFlavor.stringFlavor);
    }

    /**
     * Gets item from the clipboard.
     *
     * @return A {@link Coordinate2} item containing the clipboard contents.
     */
    public static @Nullable
    Coordinate2 getItem() {
        return (Coordinate2) getContents2(itemFlavor);
    }

    /**
     * Sets text to be the clipboard contents.
     *
     * @param text A {@link String} to be the new clipboard contents.
     */
    public static void setText(String text) {
        Transferable contents = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
    }

    /**
     * Sets item to be the clipboard contents.
     *
     * @param item A {@link Coordinate2} to be the new clipboard contents.
     */
    public static void setItem(Coordinate2 item) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(toTransferable(item), null);
    }

    public static @Nullable
    Object getContents2(DataFlavor df) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(null);

        try {
            return (contents != null && contents.isDataFlavorSupported(df)) ? contents.getTransferData(df) : null;
        } catch (UnsupportedFlavorException | IOException ex) {
            Log.logger.error(Log.describe(ex));
            return null;
        }
    }

    public static Transferable toTransferable(Coordinate2 item) {
        return new ItemTransferable(item);
    }

    public static final DataFlavor listFlavor;

    public static final DataFlavor intArrayFlavor;

    public static final DataFlavor itemFlavor;

    static {
        // The flavor names are stored encrypted; after the first chunk each chunk is prefixed by its length.
        String[] names = new String[3];
        decryptStrings("", '\u000f', names);
        listFlavor = new DataFlavor(ArrayList.class, names[2]);
        intArrayFlavor = new DataFlavor(int[].class, names[1]);
        itemFlavor = new DataFlavor(Coordinate2.class, names[0]);
    }

    private static void decryptStrings(String blob, int firstLength, String[] out) {
        int index = 0;
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ (7 ^ keyAt(pos)));
            }
            out[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= blob.length()) {
                return;
            }
            chunkLength = blob.charAt(offset);
        }
    }

    private static int keyAt(int pos) {
        switch (pos % 7) {
            case 0:
                return 72;
            case 1:
                return 77;
            case 2:
                return 107;
            case 3:
                return 46;
            case 4:
                return 17;
            case 5:
                return 2;
            default:
                return 113;
        }
    }

}
