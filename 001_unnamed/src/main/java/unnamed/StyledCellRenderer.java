/*
 * Renders list cells by letting a DefaultListCellRenderer build the label, then overriding its
 * font, color, icon and text from the value. A value that is an Object[] supplies all four. Any
 * other value gets the list's own font and color and an empty text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class StyledCellRenderer implements ListCellRenderer {
  
  protected DefaultListCellRenderer delegate;
  final RendererOwner owner;

  @Override
  public Component getListCellRendererComponent(JList inList, Object inValue, int inIndex, boolean inIsSelected, 
      boolean inCellHasFocus) {
    JLabel label = (JLabel) delegate.getListCellRendererComponent(inList, inValue, inIndex, inIsSelected, inCellHasFocus);
    String text = null;
    Font font = null;
    Color foreground = null;
    Icon icon = null;

    // Array values hold font, color, icon and text
    if(inValue instanceof Object[]) {
      Object[] array = (Object[]) inValue;

      // The array must hold at least four elements in the order Font, Color, Icon, String, or the
      // casts and indexing throw.
      font = (Font) array[0];
      foreground = (Color) array[1];
      icon = (Icon) array[2];
      text = (String) array[3];
    } else {
      font = inList.getFont();
      foreground = inList.getForeground();
      text = "";
    }

    // The color is set only for unselected rows, so selected rows keep the delegate's selection
    // colors.
    if(!inIsSelected)
      label.setForeground(foreground);

    if(icon != null)
      label.setIcon(icon);

    label.setText(text);
    label.setFont(font);
    return label;
  }
  StyledCellRenderer(RendererOwner owner) {
      super();
      this.owner = owner;
      delegate = new DefaultListCellRenderer();
    }

}
