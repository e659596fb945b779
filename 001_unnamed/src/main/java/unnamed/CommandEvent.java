package unnamed;

import java.awt.event.ActionEvent;

/**
 * An action event that code issues itself rather than a component: besides its source it names
 * the object that issued it.
 */
@SuppressWarnings("serial")
class CommandEvent extends ActionEvent {

  final Object origin;

  CommandEvent(Object source, Object origin, int id, String command) {
    // The source stays the one listeners see as the event's source, and origin is kept beside it.
    super(source, id, command);
    this.origin = origin;
  }
}
