/*
 * Passes the main window's focus gains and losses to the focus dispatcher held by the settings,
 * giving the window itself so the dispatcher knows which frame changed.
 */
package unnamed;

import calendar.Settings3;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusRefresher implements WindowFocusListener {
   
   final MainWindow4 owner;
   
   FocusRefresher(final MainWindow4 ou, final Settings3 v) {
      owner = ou;
      registry = v;
   }
   
   private final Settings3 registry;
   
   @Override
   public void windowLostFocus(WindowEvent event) {
      registry.getFocusDispatcher().lostFocus(owner);
   }
   
   @Override
   public void windowGainedFocus(WindowEvent event) {
      registry.getFocusDispatcher().gainedFocus(owner);
   }

}
