/*
 * Renders each list cell as one centred text field, stacked vertically in a panel, and reuses that
 * single panel for every cell. Document2 values show their label and, when enabled, a matte border
 * in their own colour.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

class ItemCellRenderer extends JPanel implements ListCellRenderer 
	{

		public ItemCellRenderer(final ItemListPanel owner, boolean showBorder)
		{
			super();
			this.owner = owner;
			this.showBorder = showBorder;
			textField = new JTextField();
			textField.setHorizontalAlignment(SwingConstants.CENTER);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.add(textField);
		}
		 
		/**
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
		{
            // Any other value, including null, returns the panel unchanged, so it still shows the
            // text left from the last cell drawn.
            if (!(value instanceof Document2 && (Document2) value != null))
                return this;

            Document2 doc = (Document2) value;
            if (showBorder)
            {
                // Selected cells get 10-pixel side bars and others 2. When borders are off, the
                // text field keeps its existing border.
                final int width = isSelected ? 10 : 2;
                final int height = 2;
                Border border = BorderFactory.createMatteBorder(height, width, height, width, doc.getColor());
                textField.setBorder(border);
            }
            textField.setText(doc.getLabel());
            return this;
		}

		private JTextField textField;
		private boolean showBorder;
		final ItemListPanel owner;
		private static final long serialVersionUID = 1L;
	}
