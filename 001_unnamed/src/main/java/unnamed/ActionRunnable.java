/*
 * Wraps a Swing Action as a Runnable; each run calls actionPerformed once with a new CommandEvent.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class ActionRunnable implements Runnable {

  private final Action action;

  ActionRunnable(Action action) {
    this.action = action;
  }

  @Override
  public void run() {
    this.action.actionPerformed(new CommandEvent(this, this, ActionEvent.ACTION_FIRST, null));
  }

}
