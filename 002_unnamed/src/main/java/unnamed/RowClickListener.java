/*
 * Mouse listener for the main window's rows. It accepts a right press always and a left press only
 * when the window is ready, then does nothing more. The other handlers are empty, so no event
 * changes any state.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geom.Canvas;

class RowClickListener implements MouseListener {
   
   final MainWindow4 owner;
   
   RowClickListener(final MainWindow4 ou) {
      owner = ou;
   }
   
   @Override
   public void mouseReleased(MouseEvent event) {
      
   }
   
   @Override
   public void mousePressed(MouseEvent event) {
      boolean ready = MainWindow4.isReady();
      // The point is created and thrown away, so the press coordinates are never used.
      new Canvas(event.getX(), event.getY());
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
