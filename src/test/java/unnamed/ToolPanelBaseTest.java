package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import geometry.Vector34;

class ToolPanelBaseTest {

	@Test
	void positionFieldsReadBackTypedNumbersAndKeepTheLastValueOtherwise() {
		ToolPanelBase panel = new ToolPanelBase(Messages.EMPTY, false, BindingType.POSITION3, Visibility.ENABLED, null);
		panel.setValue(new Vector34(1, 2, 3));
		((JTextField) panel.getComponent(0)).setText("7.5");
		((JTextField) panel.getComponent(1)).setText("not a number");
		// x parses 7.5 from its field; y's text is not a number, so y keeps its previous 2; z was
		// not edited and stays 3.
		Vector34 v = panel.getValue();
		assertEquals(7.5, v.x);
		assertEquals(2, v.y);
		assertEquals(3, v.z);
	}
}
