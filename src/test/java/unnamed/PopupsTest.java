/*
 * Checks that a Dialog2 given an empty item list and a message builds a popup menu whose only
 * component is a label showing that message.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

class PopupsTest {

	@Test
	void dialogBuildsItsMessageIntoAPopup() {
		Dialog2 dialog = new Dialog2().setAutoHide(true);
		dialog.setItems(List.of());
		dialog.setContent(null, new Messages("note"));
		JPopupMenu menu = dialog.build(false);
		assertEquals(1, menu.getComponentCount());
		assertEquals("note", ((JLabel) menu.getComponent(0)).getText());
	}
}
