/*
 * Renders each playlist entry in a Swing list as a plain label showing its text, with a one-pixel
 * black border only while the entry is selected.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelCellRenderer2 implements ListCellRenderer<PlaylistItem> {

   @Override
   public Component getListCellRendererComponent(JList<? extends PlaylistItem> list, PlaylistItem item, int index, boolean isSelected, boolean cellHasFocus) {
      // A new label is built on every call, so no border from an earlier selected cell carries
      // over to the next cell painted.
      JLabel label = new JLabel(item.getText());
      if(isSelected) {
         label.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
      }

      return label;
   }
}
