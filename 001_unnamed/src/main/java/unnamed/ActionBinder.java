/*
 * Makes a component and, when asked, every component inside it at construction time into a target
 * for dropped files. The constructor registers a drop target on each part, and each part's handler
 * points at the outer component. On drag enter the handler accepts only file lists and swaps in
 * the drag border. On a drop it passes the files to the listener, then puts the saved border back.
 * All handlers share the one saved border.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Lets files be dropped on a component: while files are dragged over it the component shows
 * the drag border, and the dropped files are handed to the listener. With {@code recursive}
 * the components inside it take drops too.
 */
public class ActionBinder {

    /** Receives the files dropped on the component. */
    public interface Listener {
        void filesDropped(File[] files);
    }

    /**
     * Two pixels on each side in blue at a quarter opacity.
     */
    static final Border DEFAULT_BORDER = BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(0f, 0f, 1f, 0.25f));

    private final Border dragBorder;
    private final Listener listener;
    /**
     * Saved on drag enter and put back on exit or drop; shared by every handler of this binder,
     * which all change the same outer component.
     */
    private Border normalBorder;

    public ActionBinder(Component component, Listener listener) {
        this(component, DEFAULT_BORDER, true, listener);
    }

    public ActionBinder(Component component, boolean recursive, Listener listener) {
        this(component, DEFAULT_BORDER, recursive, listener);
    }

    public ActionBinder(Component component, Border dragBorder, boolean recursive, Listener listener) {
        this.dragBorder = dragBorder;
        this.listener = listener;
        register(component, component, recursive);
    }

    /** Drops on the part, or on the components inside it, show the drag border on the whole. */
    private void register(Component whole, Component part, boolean recursive) {
        // The handler gets the whole component, not the part, so a drop anywhere inside shows the
        // border on the outer component. Only children present now are registered.
        new DropTarget(part, new DropHandler(whole));
        if (recursive && part instanceof Container container) {
            for (Component child : container.getComponents()) {
                // Passes true so that descendants at every depth are registered.
                register(whole, child, true);
            }
        }
    }

    /**
     * An empty flavor array gives false.
     */
    static boolean isFileDrag(DataFlavor[] flavors) {
        for (DataFlavor flavor : flavors) {
            if (flavor.equals(DataFlavor.javaFileListFlavor)) {
                return true;
            }
        }
        return false;
    }

    /** The files of a drop, or {@code null} when the drop holds no files. */
    static File[] filesOf(Transferable transferable) throws Exception {
        if (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return null;
        }
        List<?> list = (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
        // An empty list gives an empty array, which the drop handler still passes to the listener.
        return list.toArray(new File[0]);
    }

    private class DropHandler extends DropTargetAdapter {

        private final Component component;

        DropHandler(Component component) {
            this.component = component;
        }

        @Override
        public void dragEnter(DropTargetDragEvent event) {
            // A rejected drag leaves the border unchanged.
            if (!isFileDrag(event.getCurrentDataFlavors())) {
                event.rejectDrag();
                return;
            }
            event.acceptDrag(DnDConstants.ACTION_COPY);
            if (component instanceof JComponent jc && dragBorder != null) {
                // The current border is saved before the swap so that restoreBorder can put it
                // back.
                normalBorder = jc.getBorder();
                jc.setBorder(dragBorder);
            }
        }

        @Override
        public void dragExit(DropTargetEvent event) {
            restoreBorder();
        }

        @Override
        public void drop(DropTargetDropEvent event) {
            try {
                if (!isFileDrag(event.getCurrentDataFlavors())) {
                    event.rejectDrop();
                    return;
                }
                event.acceptDrop(DnDConstants.ACTION_COPY);
                File[] files = filesOf(event.getTransferable());
                // With no listener, the drop is still accepted and completed as a success.
                if (files != null && listener != null) {
                    listener.filesDropped(files);
                }
                event.dropComplete(true);
            } catch (Exception e) {
                Log.log.error(e.getMessage());
                event.dropComplete(false);
            } finally {
                // Runs on every path, including a rejected drop.
                restoreBorder();
            }
        }

        private void restoreBorder() {
            // Restores only while the drag border is still the one set, compared by identity, so a
            // border set by other code during the drag is kept.
            if (component instanceof JComponent jc && dragBorder != null && jc.getBorder() == dragBorder) {
                jc.setBorder(normalBorder);
            }
        }
    }
}
