package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The detection window a shape's context menu opens ({@link ItemMenuBuilder}, while the detection feature
 * is on): it shows the shape the detection is for (its name, type, detail and tag) and whether the
 * shape is loaded and may be changed. The detection itself runs through the menu's own entries (the
 * host's shape handler); no line of the first commit shows more of this window.
 */
@SuppressWarnings("serial")
public class ShapeDetectionDialog extends JDialog {

	private final AbstractShape shape;

	public ShapeDetectionDialog(AbstractShape shape) {
		this.shape = shape;
		// The shape must not be null. The title is taken once here, so a later rename does not
		// change it.
		setTitle(shape.getDisplayName());
		// Closing frees the window, so each opening needs a new dialog.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Lays the window out: the shape's rows, and a button that closes it. */
	public void initialize() {
		// Zero rows lets the grid grow by one row for every two labels, with names on the left and
		// values on the right.
		JPanel rows = new JPanel(new GridLayout(0, 2, 8, 4));
		rows.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		addRow(rows, "Name", shape.getDisplayName());
		addRow(rows, "Type", shape.getTypeName());
		addRow(rows, "Detail", shape.getDetail());
		addRow(rows, "Tag", shape.getTag());
		addRow(rows, "Loaded", String.valueOf(shape.hasFlag((byte) 2)));
		addRow(rows, "Editable", String.valueOf(shape.hasAccess((byte) 2)));
		JButton close = new JButton("Close");
		close.addActionListener(event -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(rows, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Packed after all rows are added so the window fits them. Call this before showing the
		// dialog.
		pack();
	}

	private static void addRow(JPanel rows, String name, String value) {
		rows.add(new JLabel(name));
		// A null value shows as an empty label.
		rows.add(new JLabel(value != null ? value : ""));
	}
}
