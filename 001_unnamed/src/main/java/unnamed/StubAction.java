/*
 * Gives every Action member except actionPerformed a default body, so a lambda can serve as an
 * Action; nothing is stored, so getValue returns null even after putValue.
 */
package unnamed;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Provides some stub methods for {@link Action}s.
 */
@FunctionalInterface
interface StubAction extends Action {

  @Override
  public default Object getValue(String key) {
    return null;
  }

  @Override
  public default void putValue(String key, Object value) {}

  @Override
  public default void setEnabled(boolean b) {}

  /**
   * Reports disabled whatever setEnabled was called with.
   */
  @Override
  public default boolean isEnabled() {
    return false;
  }

  @Override
  public default void addPropertyChangeListener(PropertyChangeListener listener) {}

  @Override
  public default void removePropertyChangeListener(PropertyChangeListener listener) {}

}
