package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a row of the catalog pickers' tree table: the entry's title, after the mark text when the
 * entry is marked, cut to the widest text allowed, with the entry's icon scaled to the icon size;
 * rows whose title is one of the emphasised names are drawn in bold.
 */
public class ItemTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	private final List<String> emphasised;
	private final String markText;
	private final int maxTextWidth;
	private final int iconSize;

	public ItemTreeCellRenderer(List<String> emphasised, String markText, int maxTextWidth, int iconSize) {
		this.emphasised = emphasised;
		this.markText = markText;
		this.maxTextWidth = maxTextWidth;
		this.iconSize = iconSize;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Calls super first: it sets the default colours, selection look and text that the lines
		// below then override.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Rows of the model are Mesh nodes; the model gives the entry a node shows.
		Object shown = value instanceof Mesh mesh ? TreeTableModel.shownBy(mesh) : value;
		if (!(shown instanceof CatalogItem item)) {
			// Other rows keep the default look set by super.
			return this;
		}
		// A missing title is drawn as empty text.
		String title = item.getTitle() == null ? "" : item.getTitle();
		// Derived from the current font, so family and size stay the same; only the style changes.
		setFont(getFont().deriveFont(emphasised.contains(title) ? Font.BOLD : Font.PLAIN));
		String text = item.isMarked() ? markText + " " + title : title;
		setText(cut(text, getFontMetrics(getFont())));
		setIcon(scaled(item.getIcon()));
		return this;
	}

	/** The text, cut with an ellipsis to the widest text allowed. */
	private String cut(String text, FontMetrics metrics) {
		if (metrics.stringWidth(text) <= maxTextWidth) {
			return text;
		}
		String ellipsis = "...";
		int end = text.length();
		// Drops one character at a time until the text plus "..." fits. If nothing fits, only
		// "..." is left.
		while (end > 0 && metrics.stringWidth(text.substring(0, end) + ellipsis) > maxTextWidth) {
			end--;
		}
		return text.substring(0, end) + ellipsis;
	}

	private Icon scaled(Icon icon) {
		// Only ImageIcons that are not already iconSize square are scaled; any other icon passes
		// unchanged.
		if (icon instanceof ImageIcon image && (icon.getIconWidth() != iconSize || icon.getIconHeight() != iconSize)) {
			return new ImageIcon(image.getImage().getScaledInstance(iconSize, iconSize, Image.SCALE_SMOOTH));
		}
		return icon;
	}
}
