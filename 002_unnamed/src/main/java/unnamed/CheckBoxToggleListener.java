/*
 * Shows or hides the owner's form panel when a check box is toggled, then lays out the owner and
 * two levels of enclosing containers again so the size change reaches them. Unchecking removes the
 * form panel and, unless the dialog is read-only, adds it straight back under the shared layout
 * constraint; checking only adds it. The constraint string is built once at class load by XORing
 * each character with a key that depends on its position.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxToggleListener implements ActionListener {
   
   final ObjectPropertiesPanel2 owner;
   
   CheckBoxToggleListener(final ObjectPropertiesPanel2 pl) {
      owner = pl;
   }
   
   @Override
   public void actionPerformed(ActionEvent event) {
   
      // Read-only state is read on every event, so it can change between clicks.
      boolean locked = CameraPathDialog.isReadOnly();
      JCheckBox box = (JCheckBox) event.getSource();
      if (!box.isSelected()) {
         owner.remove(owner.formPanel);
         if (!locked) {
            owner.add(owner.formPanel, tag);
         }
      } else {
         // Container.add first detaches a component from its current parent, so adding a panel
         // that is already present does not duplicate it.
         owner.add(owner.formPanel, tag);
      }
      
      owner.validate();
      owner.repaint(50);
      // Validating only the owner would leave the ancestors sized for the old content, so each
      // level is validated and asked to repaint within 50 ms.
      owner.getParent().validate();
      owner.getParent().repaint(50);
      owner.getParent().getParent().validate();
      owner.getParent().getParent().repaint(50);
      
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
               key = 23;
               break;
            case 1:
               key = 92;
               break;
            case 2:
               key = 21;
               break;
            case 3:
               key = 42;
               break;
            case 4:
               key = 17;
               break;
            case 5:
               key = 4;
               break;
            default:
               key = 46;
               break;
         }
         // The key repeats every seven characters (index 8 uses the key for 8 % 7 = 1) and is
         // XORed with a fixed constant before it is applied.
         chars[i] = (char) (chars[i] ^ (49 ^ key));
         i++;
      }
      tag = new String(chars).intern();
   }
}
