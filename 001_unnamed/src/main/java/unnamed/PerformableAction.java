package unnamed;

import java.awt.event.ActionEvent;

/**
 * A {@link StubAction} which implements
 * {@link #actionPerformed(ActionEvent)} as a call to {@link #perform()}.
 */
@FunctionalInterface
interface PerformableAction extends StubAction {

  public void perform();

  @Override
  public default void actionPerformed(ActionEvent e) {
    perform();
  }

}
