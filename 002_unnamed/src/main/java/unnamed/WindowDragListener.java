package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class WindowDragListener implements MouseMotionListener {
   final SplashFrame owner;

   WindowDragListener(SplashFrame owner) {
      this.owner = owner;
   }

   @Override
   public void mouseMoved(MouseEvent event) {
   }

   // moves the frame with the pointer, keeping the offset where it was grabbed
   @Override
   public void mouseDragged(MouseEvent event) {
      Point locationOnScreen = event.getLocationOnScreen();
      this.owner.setLocation(locationOnScreen.x - SplashFrame.dragOrigin.x, locationOnScreen.y - SplashFrame.dragOrigin.y);
   }
}
