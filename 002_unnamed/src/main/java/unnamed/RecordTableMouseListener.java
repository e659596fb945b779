/*
 * Handles presses on the camera path dialog's record table and acts on the currently selected
 * cell. A left press counts only in edit mode, a right press always counts, and other buttons are
 * ignored. Column 0 deletes the record from both the table model and the sequence after a yes/no
 * confirmation. Columns 2 and 3 open a context menu at the press point for the named scene object
 * or group. Dialog texts come from a two-entry string table built at class load.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geom.Canvas;

class RecordTableMouseListener implements MouseListener {
   
   final CameraPathDialog owner;
   
   RecordTableMouseListener(final CameraPathDialog oh) {
      owner = oh;
   }
   
   
   
   @Override
   public void mouseReleased(MouseEvent evt) {
      
   }
   
   @Override
   public void mousePressed(MouseEvent evt) {
      boolean inEditMode = CameraPathDialog.isEditMode();
      // Press coordinates are kept as the later menu position and cast back to int when passed on.
      Canvas pt = new Canvas(evt.getX(), evt.getY());
      switch (evt.getButton()) {
         case MouseEvent.BUTTON1 -> {
            if (!inEditMode) {
               return;
            }
         }
         case MouseEvent.BUTTON3 -> {
         
         }
         default -> {
            return;
         }
      }
      // The cell comes from the table's selection, not from the press coordinates.
      int r = owner.table.getSelectedRow();
      int c = owner.table.getSelectedColumn();
      
      // First column: remove the entry after confirmation
      if (c == 0) {
         int contextId = -1;
         String id = (String) owner.tableModel.getValueAt(r, c);
         // The record is looked up by the id shown in the first column, and this same object is
         // removed from the sequence once the user agrees.
         Context2 contextObj = owner.sequence.find(id);
         // Any answer other than YES_OPTION (0), including closing the dialog, cancels the
         // deletion.
         if (JOptionPane.showConfirmDialog(owner, strings[1], strings[0],
            JOptionPane.YES_NO_OPTION) != 0) {
            return;
         }
         // The model row and the sequence entry are removed together so the table keeps matching
         // the sequence.
         owner.tableModel.removeRow(r);
         owner.sequence.remove(contextObj);
         // Because c holds a single value, at most one of the column branches runs; these early
         // returns only end the handler sooner.
         if (!inEditMode) {
            return;
         }
      }
      
      if (c == 2) {
         String name = (String) owner.table.getValueAt(r, c);
         SceneObject target = CameraPathDialog.getController(owner).findObject(name);
         new ContextRequest(evt.getComponent(), target, (int) pt.x,
            (int) pt.y).showMenu();
         if (!inEditMode) {
            return;
         }
      }
      if (c == 3) {
         String name = (String) owner.table.getValueAt(r, c);
         Page3 target = CameraPathDialog.getController(owner).findGroup(name);
         new ContextRequest(evt.getComponent(), target, (int) pt.x,
            (int) pt.y).showMenu();
      }
   }
   
   @Override
   public void mouseExited(MouseEvent evt) {
   
   }
   
   @Override
   public void mouseEntered(MouseEvent evt) {
   
   }
   
   @Override
   public void mouseClicked(MouseEvent evt) {
   
   }
   
   private static final String[] strings;
   
   // decodes the packed string table
   static {
      String[] s = new String[2];
      int sIdx = 0;
      String bcStr = "";
      int bcLength = bcStr.length();
      int segLength = 27;
      int pos = -1;
      while (true) {
         pos++;
         // Each segment starts one past the previous length marker, so the first starts at 0 and
         // is 27 characters long.
         char[] chars = bcStr.substring(pos, pos + segLength).toCharArray();
         int len = chars.length;
         int i = 0;
         // a segment of one character or none is decoded once before its length is checked
         boolean decodeFirst = len <= 1;
         while (decodeFirst || i < len) {
            decodeFirst = false;
            int key;
            switch (i % 7) {
               case 0:
                  key = 110;
                  break;
               case 1:
                  key = 68;
                  break;
               case 2:
                  key = 90;
                  break;
               case 3:
                  key = 29;
                  break;
               case 4:
                  key = 45;
                  break;
               case 5:
                  key = 85;
                  break;
               default:
                  key = 77;
                  break;
            }
            chars[i] = (char) (chars[i] ^ (121 ^ key));
            i++;
         }
         s[sIdx++] = new String(chars).intern();
         // Example: after the first segment pos becomes 27; if the string is longer, the char at
         // 27 gives the next length and the loop's pos++ moves to 28, where that segment starts.
         if ((pos += segLength) >= bcLength) {
            break;
         }
         segLength = bcStr.charAt(pos);
      }
      strings = s;
   }
   
}
