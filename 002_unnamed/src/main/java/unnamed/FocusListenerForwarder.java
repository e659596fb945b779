/*
 * Passes an object editor's window focus gains and losses to the focus dispatcher. The dispatcher
 * is fetched from the settings on each event, and both events pass the editor as the source.
 */
package unnamed;

import calendar.Settings3;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusListenerForwarder implements WindowFocusListener {
   
   final ObjectEditor owner;
   
   FocusListenerForwarder(final ObjectEditor ot, final Settings3 v) {
      owner = ot;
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
