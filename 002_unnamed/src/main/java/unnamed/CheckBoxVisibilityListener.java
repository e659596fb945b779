/*
 * Toggles the dialog's preview panel inside a panel passed in at construction when a check box
 * changes. Unchecking removes the preview and adds it back only when the dialog is not read-only;
 * checking adds it. Afterwards the target panel and its parent are validated and repainted. The
 * layout constraint comes from a string XORed once at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class CheckBoxVisibilityListener implements ActionListener {
   
   final CameraPathDialog owner;
   
   CheckBoxVisibilityListener(final CameraPathDialog oh, JPanel p) {
      owner = oh;
      panel = p;
   }
   
   /**
    * Container that holds the preview; it receives the add and remove calls, not the dialog.
    */
   private final JPanel panel;
   
   @Override
   public void actionPerformed(ActionEvent evt) {
   
      boolean locked = CameraPathDialog.isReadOnly();
      JCheckBox box = (JCheckBox) evt.getSource();
      if (!box.isSelected()) {
         panel.remove(owner.previewPanel);
         if (!locked) {
            panel.add(owner.previewPanel, tag);
         }
      } else {
         panel.add(owner.previewPanel, tag);
      }
      
      panel.validate();
      panel.repaint(50);
      // Only one ancestor level is refreshed here, while the form-panel toggle goes up two levels.
      panel.getParent().validate();
      panel.getParent().repaint(50);
   }
   private static final String tag;

   static {
      char[] chars = "".toCharArray();
      int len = chars.length;
      int i = 0;
      // a string of one character or none is decoded once before its length is checked
      boolean decodeFirst = len <= 1;
      while (decodeFirst || i < len) {
         decodeFirst = false;
         int key;
         switch (i % 7) {
            case 0:
               key = 93;
               break;
            case 1:
               key = 108;
               break;
            case 2:
               key = 60;
               break;
            case 3:
               key = 31;
               break;
            case 4:
               key = 83;
               break;
            case 5:
               key = 40;
               break;
            default:
               key = 84;
               break;
         }
         // Uses the same seven-key cycle, but each key is mixed with a fixed constant of its own.
         chars[i] = (char) (chars[i] ^ (92 ^ key));
         i++;
      }
      tag = new String(chars).intern();
   }
}
