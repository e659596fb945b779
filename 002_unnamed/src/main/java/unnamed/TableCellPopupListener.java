/*
 * Reacts to presses on the object editor's table according to the selected cell. Column 0 holds an
 * integer id, turned into text to look up the context. Column 1 names a scene object found in the
 * editor's map. Both show a popup menu at the press point. Column 2 names a session page and opens
 * a new main window for the editor's project on that page. A left press needs the main window to
 * be ready; a right press always passes.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geom.Canvas;

class TableCellPopupListener implements MouseListener {
   
   final ObjectEditor owner;
   
   TableCellPopupListener(final ObjectEditor ot) {
      owner = ot;
   }
   
   
   @Override
   public void mouseReleased(MouseEvent event) {
      
   }
   
   @Override
   public void mousePressed(MouseEvent event) {
      Canvas pt = new Canvas(event.getX(), event.getY());
      boolean ready = MainWindow4.isReady();
      switch (event.getButton()) {
         case MouseEvent.BUTTON1 -> {
            if (!ready) {
               return;
            }
         }
         case MouseEvent.BUTTON3 -> {
         
         }
         default -> {
            return;
         }
      }
      int r = owner.table.getSelectedRow();
      int c = owner.table.getSelectedColumn();
      if (c == 0) {
         // This column must hold Integer values for the cast; an id of 7 becomes "7" for the name
         // lookup.
         int id = (int) owner.table.getValueAt(r, c);
         Context2 target = owner.listener.findByName(id + "");
         new PopupMenu(owner.table, target, (int) pt.x, (int) pt.y).display();
         if (!ready) {
            return;
         }
      }
      if (c == 1) {
         String name = (String) owner.table.getValueAt(r, c);
         SceneObject target = owner.objectsByName.get(name);
         new PopupMenu(owner.table, target, (int) pt.x, (int) pt.y).display();
         if (!ready) {
            return;
         }
      }
      if (c == 2) {
         String name = (String) owner.table.getValueAt(r, c);
         Page3 page = owner.sessionsByName.get(name);
         new MainWindow4(owner.project, page).frame.setVisible(true);
      }
      
   }
   
   @Override
   public void mouseExited(MouseEvent event) {
      
   }
   
   @Override
   public void mouseEntered(MouseEvent event) {
      
   }
   
   @Override
   public void mouseClicked(MouseEvent event) {
      
   }
}
