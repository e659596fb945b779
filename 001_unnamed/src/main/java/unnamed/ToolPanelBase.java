package unnamed;

import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import geometry.Coordinate2;
import geometry.Vector34;
import net.miginfocom.swing.MigLayout;

/**
 * A titled panel of number fields editing a value (three fields x, y, z for a position). The
 * visibility says whether the fields can be edited; with a reset button the fields go back to
 * the last value set.
 */
public class ToolPanelBase extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JTextField[] fields;
	private Vector34 value = new Vector34();

	public ToolPanelBase(Messages title, boolean withReset, BindingType type, Visibility visibility, JPanel buttonPanel) {
		setLayout(new MigLayout("insets 0", "[grow,fill]", "[]"));
		String text = title == null ? "" : title.toString();
		if (!text.isEmpty()) {
			setBorder(BorderFactory.createTitledBorder(text));
		}
		fields = new JTextField[type == BindingType.POSITION3 ? 3 : 1];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField(8);
			fields[i].setEditable(visibility == Visibility.ENABLED);
			fields[i].setEnabled(visibility != Visibility.DISABLED);
			add(fields[i]);
		}
		if (withReset) {
			JButton reset = new JButton("\u21ba");
			reset.setEnabled(visibility == Visibility.ENABLED);
			reset.addActionListener(e -> setValue(value));
			(buttonPanel != null ? buttonPanel : this).add(reset);
		}
		setVisible(visibility != Visibility.HIDDEN);
		setValue(value);
	}

	/** Shows the value in the fields; it is also the value a reset goes back to. */
	public void setValue(Vector34 newValue) {
		value = new Vector34(newValue.x, newValue.y, newValue.z);
		double[] parts = { value.x, value.y, value.z };
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(String.format(Locale.ROOT, "%.3f", parts[i]));
		}
	}

	public void setPosition(Coordinate2 position) {
		setValue(new Vector34(position.getX(), position.getY(), position.getZ()));
	}

	/** The value in the fields; a field that does not hold a number keeps the last value set. */
	public Vector34 getValue() {
		double[] parts = { value.x, value.y, value.z };
		for (int i = 0; i < fields.length; i++) {
			try {
				parts[i] = Double.parseDouble(fields[i].getText().trim());
			} catch (NumberFormatException e) {
				// keeps the last value set
			}
		}
		return new Vector34(parts[0], parts[1], parts[2]);
	}
}
