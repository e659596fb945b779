package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Remembers where the undecorated splash frame was grabbed, so that dragging moves it by the
 * pointer keeping that offset; letting go ends the drag.
 */
class PressListener extends MouseAdapter {
   final SplashFrame owner;

   PressListener(SplashFrame owner) {
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      // The point is kept statically on SplashFrame, where the drag reads it. It is in the pressed
      // component's coordinates.
      SplashFrame.dragOrigin = event.getPoint();
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      // Null marks that no drag is going on.
      SplashFrame.dragOrigin = null;
   }
}
