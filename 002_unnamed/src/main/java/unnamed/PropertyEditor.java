package unnamed;

import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import geom.Placeable;
import geom.Point4;
import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A titled panel of number fields editing a point (x, y, z for a position, one field for any
 * other kind of value). The state (by name: enabled, read-only, disabled, hidden) says whether the
 * fields can be edited and whether the panel is shown; with a reset button the fields go back to
 * the last point set.
 */
public class PropertyEditor extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JTextField[] fields;
	private Point4 value = new Point4();

	public PropertyEditor(Messages title, boolean withReset, Enum<?> type, Enum<?> state, JPanel buttonPanel) {
		setLayout(new MigLayout("insets 0", "[grow,fill]", "[]"));
		String text = title == null ? "" : title.toString();
		if (!text.isEmpty()) {
			setBorder(BorderFactory.createTitledBorder(text));
		}
		// No state means enabled. States are compared by name, so any enum with these constant
		// names works.
		String stateName = state == null ? "ENABLED" : state.name();
		// Only ENABLED is editable; any other state leaves the fields read-only.
		boolean editable = stateName.equals("ENABLED");
		// Three fields are made only for POSITION3. Any other type, or none, gets one field, which
		// shows x.
		fields = new JTextField[type != null && type.name().equals("POSITION3") ? 3 : 1];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField(8);
			fields[i].setEditable(editable);
			fields[i].setEnabled(!stateName.equals("DISABLED"));
			add(fields[i]);
		}
		if (withReset) {
			JButton reset = new JButton("\u21ba");
			reset.setEnabled(editable);
			// Reset shows the last point set again, discarding whatever was typed.
			reset.addActionListener(e -> setValue(value));
			(buttonPanel != null ? buttonPanel : this).add(reset);
		}
		setVisible(!stateName.equals("HIDDEN"));
		// The starting point is shown so the fields are never blank.
		setValue(value);
	}

	/** Shows the point in the fields; it is also the point a reset goes back to. */
	public void setValue(Placeable point) {
		double[] parts = coordinates(point);
		// All three coordinates are stored even when only one field shows, so getValue keeps y and
		// z.
		value = new Point4(parts[0], parts[1], parts[2]);
		for (int i = 0; i < fields.length; i++) {
			// Locale.ROOT keeps a dot as the decimal separator, so parseDouble reads the text
			// back. Three decimals are shown, e.g. 1.5 as 1.500.
			fields[i].setText(String.format(Locale.ROOT, "%.3f", parts[i]));
		}
	}

	public void setPoint(Placeable point) {
		setValue(point);
	}

	/** The point in the fields; a field that does not hold a number keeps the last point set. */
	public Point4 getValue() {
		double[] parts = { value.x, value.y, value.z };
		for (int i = 0; i < fields.length; i++) {
			try {
				// Leading and trailing spaces are ignored.
				parts[i] = Double.parseDouble(fields[i].getText().trim());
			} catch (NumberFormatException e) {
				// keeps the last point set
			}
		}
		return new Point4(parts[0], parts[1], parts[2]);
	}

	private static double[] coordinates(Placeable point) {
		if (point instanceof Tuple3d t) {
			return new double[] { t.x, t.y, t.z };
		}
		if (point instanceof Tuple3f t) {
			return new double[] { t.x, t.y, t.z };
		}
		// A null point, or one of any other type, reads as all zeros.
		return new double[3];
	}
}
