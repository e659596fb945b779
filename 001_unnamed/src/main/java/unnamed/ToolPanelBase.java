package unnamed;

import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Tuple3d;

import geometry.Coordinate2;
import geometry.Vector34;
import net.miginfocom.swing.MigLayout;
import picking.Direction;

/**
 * A titled panel of number fields editing a value (three fields x, y, z for a position). The
 * visibility says whether the fields can be edited; with a reset button the fields go back to
 * the last value set.
 * It is also the base of the tool panels (002 ToolPanel, whose first-commit base is named
 * PropertyEditor): a tool started from the panel moves the value (see {@link #translate}), by an
 * offset a reset takes back; the panel lays out its columns and makes its buttons through
 * {@link #buildLayout} and {@link #resetButtons}, which a tool panel extends.
 */
public class ToolPanelBase extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JTextField[] fields;
	private Vector34 value = new Vector34();

	/** The number of value fields, one column each. */
	protected int columnCount;
	/** The layout a tool panel lays its columns out with; none for the plain row of fields. */
	protected DialogLayout dialogLayout;
	/** The panel the buttons go in; null: this panel. */
	protected JPanel buttonPanel;
	/** Whether the fields and buttons can be used. */
	protected Visibility availability;
	/** How far tools moved the value since it was last set. */
	protected Vector34 offset = new Vector34();

	private final boolean withReset;
	private JButton resetButton;
	/** Whether a tool runs on the panel. */
	private boolean active;

	public ToolPanelBase(Messages title, boolean withReset, BindingType type, Visibility visibility, JPanel buttonPanel) {
		this.withReset = withReset;
		this.availability = visibility;
		this.buttonPanel = buttonPanel;
		// Only POSITION3 gets three fields; every other binding type shows just the x value.
		this.columnCount = type == BindingType.POSITION3 ? 3 : 1;
		// buildLayout and resetButtons are called from this constructor, so a subclass override
		// runs before the subclass's own fields are set.
		buildLayout();
		String text = title == null ? "" : title.toString();
		if (!text.isEmpty()) {
			setBorder(BorderFactory.createTitledBorder(text));
		}
		fields = new JTextField[columnCount];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField(8);
			// Only ENABLED fields can be typed in, and only DISABLED ones are greyed out, so the
			// other modes show the value read-only.
			fields[i].setEditable(visibility == Visibility.ENABLED);
			fields[i].setEnabled(visibility != Visibility.DISABLED);
			add(fields[i]);
		}
		resetButtons();
		updateButtons();
		setVisible(visibility != Visibility.HIDDEN);
		// This fills the fields from the initial value so they never start blank, and it starts
		// the offset at zero.
		setValue(value);
	}

	/** Lays the fields out: one row. */
	protected void buildLayout() {
		setLayout(new MigLayout("insets 0", "[grow,fill]", "[]"));
	}

	/** Makes the panel's buttons: the reset button, where the panel has one. */
	protected void resetButtons() {
		JPanel target = buttonPanel != null ? buttonPanel : this;
		// An earlier reset button is removed first, so calling this again never leaves two.
		if (resetButton != null) {
			target.remove(resetButton);
			resetButton = null;
		}
		if (withReset) {
			resetButton = new JButton("\u21ba");
			// A reset goes back to the last value set and also drops the offset the tools added.
			resetButton.addActionListener(e -> setValue(value));
			target.add(resetButton);
		}
	}

	/** The buttons can be used where the panel is enabled. */
	public void updateButtons() {
		if (resetButton != null) {
			resetButton.setEnabled(availability == Visibility.ENABLED);
		}
	}

	/** Shows the value in the fields; it is also the value a reset goes back to. */
	public void setValue(Vector34 newValue) {
		// The value is copied, so later changes to the caller's vector do not change what a reset
		// returns to.
		value = new Vector34(newValue.x, newValue.y, newValue.z);
		offset = new Vector34();
		show(value);
	}

	private void show(Vector34 shown) {
		double[] parts = { shown.x, shown.y, shown.z };
		for (int i = 0; i < fields.length; i++) {
			// Locale.ROOT writes a dot as the decimal point, which Double.parseDouble in getValue
			// reads back; for example, 1.5 shows as 1.500.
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
		// With a single field, y and z come from the last value set.
		return new Vector34(parts[0], parts[1], parts[2]);
	}

	// (002 ToolPanel) the tools run from the panel

	/** Whether a tool runs on the panel. */
	public boolean isActive() {
		return active;
	}

	/** A tool starts on the panel. */
	public void startTool() {
		active = true;
	}

	/** The tool is done: it ends, not canceled. */
	protected void finish() {
		endTool(false);
	}

	/** Ends the tool, canceled or not. */
	protected void endTool(boolean canceled) {
		deactivate(canceled);
	}

	/** The tool no longer runs on the panel. */
	protected synchronized void deactivate(boolean canceled) {
		active = false;
	}

	/**
	 * Moves the value shown by the vector, along the given axes (all three for {@link Direction#DIR3});
	 * the move adds to the {@link #offset}, which a reset takes back. With {@code notify}, the panel's
	 * listeners hear of the new value (property "value").
	 */
	protected void translate(Direction direction, Tuple3d move, boolean notify) {
		// The move starts from what the fields hold, so a value typed into a field is moved too.
		Vector34 before = getValue();
		Vector34 after = new Vector34(before.x, before.y, before.z);
		if (direction == Direction.DIR3) {
			after.add(move);
			// The offset adds up every move since the last setValue, which starts it at zero
			// again.
			offset.add(move);
		}
		show(after);
		if (notify) {
			firePropertyChange("value", before, after);
		}
	}

	/** A click of the pointer in the view while a tool runs; whether the panel took it (the plain panel takes none). */
	protected boolean handleMouseClick(PickInfo pickInfo) {
		return false;
	}

	/** A move of the pointer in the view while a tool runs; whether the panel took it (the plain panel takes none). */
	protected boolean handleMouseEvent(PickInfo pickInfo) {
		return false;
	}
}
