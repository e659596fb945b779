/*
 * Works out the size a container needs when its visible components wrap into rows no wider than
 * the container. Both size queries share one pass; where the components go is left to FlowLayout.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A flow layout that wraps its components onto further rows when the container is narrower than
 * one row, and asks for the height of all the rows.
 */
public class WrapFlowLayout extends FlowLayout {
    private static final long serialVersionUID = 1L;

    public WrapFlowLayout(int align) {
        super(align);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            int targetWidth = target.getSize().width;
            // A container not yet sized is treated as unbounded, so every component fits on one
            // row.
            if (targetWidth == 0) {
                targetWidth = Integer.MAX_VALUE;
            }
            Insets insets = target.getInsets();
            // Room left for components, e.g. width 300, insets 5+5 and hgap 5 leave 280.
            int maxWidth = targetWidth - (insets.left + insets.right + getHgap() * 2);
            Dimension size = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component c = target.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                // With 280 of room, three 100-wide components with hgap 5 reach 205, and the third
                // (305) starts a new row. The rowWidth test keeps a component wider than the room
                // on a row of its own instead of adding an empty row first.
                if (rowWidth > 0 && rowWidth + d.width > maxWidth) {
                    addRow(size, rowWidth, rowHeight);
                    rowWidth = 0;
                    rowHeight = 0;
                }
                if (rowWidth > 0) {
                    rowWidth += getHgap();
                }
                rowWidth += d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            // The last row is only added here; with no visible components it adds nothing but the
            // insets and gaps below.
            addRow(size, rowWidth, rowHeight);
            size.width += insets.left + insets.right + getHgap() * 2;
            size.height += insets.top + insets.bottom + getVgap() * 2;
            return size;
        }
    }

    private void addRow(Dimension size, int rowWidth, int rowHeight) {
        size.width = Math.max(size.width, rowWidth);
        // The vertical gap goes only between rows; the gaps around all rows are added once by the
        // caller.
        if (size.height > 0) {
            size.height += getVgap();
        }
        size.height += rowHeight;
    }
}
