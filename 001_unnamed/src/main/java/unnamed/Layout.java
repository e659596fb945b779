/*
 * A FlowLayout whose preferred and minimum sizes follow the wrapping into rows. Components are
 * measured in order and packed into rows no wider than the container's current width. The size is
 * the widest row by the row heights plus gaps and insets. Both size queries share one pass, run
 * under the AWT tree lock, and addRow folds each finished row into the running total.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class Layout extends FlowLayout
{
	private Dimension cachedSize;

	public Layout()
	{
		super();
	}

	public Layout(final int align)
	{
		super(align);
	}

	public Layout(final int align, final int hgap, final int vgap)
	{
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(final Container container)
	{
		return computeLayoutSize(container, true);
	}

	@Override
	public Dimension minimumLayoutSize(final Container container)
	{
		Dimension dimension = computeLayoutSize(container, false);
		// With the default hgap of 5, the minimum width is 6 pixels less than the measured width.
		dimension.width -= getHgap() + 1;
		return dimension;
	}

	private Dimension computeLayoutSize(final Container container, final boolean preferred)
	{
		Settings5[] settings = FileUtil.getSettings();
		synchronized(container.getTreeLock())
		{
			int width = container.getSize().width;
			// A container that isn't sized yet has width 0. Treating it as unlimited puts every
			// visible component in one row.
			if(width == 0)
			{
				width = Integer.MAX_VALUE;
			}
			int hgap = getHgap();
			int vgap = getVgap();
			Insets insets = container.getInsets();
			// Both insets plus one hgap on each side. For example, insets of 2 and 2, hgap 5 and
			// width 300 give space 14 and availableWidth 286.
			int space = insets.left + insets.right + hgap * 2;
			int availableWidth = width - space;

			Dimension dim = new Dimension(0, 0);
			int rowWidth = 0;
			int rowHeight = 0;
			int count = container.getComponentCount();
			int i = 0;
			boolean noSettings = settings == null;
			// without settings the first component is measured before the first bounds check
			int checkNext = noSettings ? 0 : 1;
			// checkNext alternates two steps. When it is set, index i is bounds-checked and the
			// total is returned once i passes the end. When it is clear, component i is measured
			// and i is advanced.
			while(true)
			{
				if(checkNext != 0)
				{
					if(i >= count)
					{
						addRow(dim, rowWidth, rowHeight);
						dim.width += space;
						dim.height += insets.top + insets.bottom + vgap * 2;
						// Inside a scroll pane a valid container reports hgap+1 less width, the
						// same cut minimumLayoutSize makes.
						if(SwingUtilities.getAncestorOfClass(JScrollPane.class, container) != null && container.isValid())
						{
							dim.width -= hgap + 1;
						}

						return dim;
					}
					checkNext = 0;
					continue;
				}
				Component component = container.getComponent(i);
				if(component.isVisible())
				{
					Dimension comSize = preferred ? component.getPreferredSize() : component.getMinimumSize();
					// A component that would push the row past availableWidth starts a new row. If
					// it is the row's first component, an empty row is flushed first.
					if(rowWidth + comSize.width > availableWidth)
					{
						addRow(dim, rowWidth, rowHeight);
						rowWidth = 0;
						rowHeight = 0;
					}
					// hgap separates components, so none is added before the first one in a row.
					if(rowWidth != 0)
					{
						rowWidth += hgap;
					}
					rowWidth += comSize.width;
					rowHeight = Math.max(rowHeight, comSize.height);
				}
				++i;
				checkNext = 1;
			}
		}
	}

	/**
	 * Widens the total to the widest row and stacks the heights. vgap is added only once some
	 * height is counted, so rows 20 and 30 high with vgap 5 give 55.
	 */
	private void addRow(final Dimension d, final int rowWidth, final int rowHeight)
	{
		d.width = Math.max(d.width, rowWidth);
		if(d.height > 0)
		{
			d.height += getVgap();
		}
		d.height += rowHeight;
	}

}
