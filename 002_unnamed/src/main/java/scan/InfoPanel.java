package scan;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import unnamed.DetailedRow;
import unnamed.ScanDialog;
import unnamed.ScanDocument;

/**
 * The display settings panel of the 002 scan dialog (its {@code new InfoPanel(this)}; the build's
 * {@code unnamed.InfoPanel} is the shape info panel of the main window, another thing): the colour, the
 * point size and the name filter of the scan's clusters. Each change is handed to the dialog, which
 * applies the three settings to its scan ({@link ScanDialog#applyChanges()}).
 */
public class InfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The property of a cluster row its point size is kept under. */
	static final String SIZE_KEY = "size";

	private final ScanDialog owner;
	private final JButton colorButton = new JButton(" ");
	/**
	 * Point size runs from 0.5 to 20 in steps of 0.5 and starts at 1.
	 */
	private final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.5, 20.0, 0.5));
	private final JTextField filterField = new JTextField();
	private Color color;

	public InfoPanel(ScanDialog owner) {
		super(new GridLayout(3, 2, 4, 4));
		this.owner = owner;
		add(new JLabel("Colour"));
		add(colorButton);
		add(new JLabel("Size"));
		add(sizeSpinner);
		add(new JLabel("Filter"));
		add(filterField);
		colorButton.addActionListener(e -> {
			// A cancelled chooser returns null, which leaves the colour unchanged and applies
			// nothing.
			Color chosen = JColorChooser.showDialog(this, "Colour", color);
			if (chosen != null) {
				color = chosen;
				colorButton.setBackground(chosen);
				owner.applyChanges();
			}
		});
		// Every spinner change applies at once, each arrow press included.
		sizeSpinner.addChangeListener(e -> owner.applyChanges());
		// The filter applies only on Enter, not on each keystroke.
		filterField.addActionListener(e -> owner.applyChanges());
	}

	/** The scan whose settings the panel shows; its clusters' colour is taken as the panel's. */
	public void setDocument(ScanDocument document) {
		// The colour is reset first, so a scan without clusters, or no scan, shows no colour
		// instead of the last scan's.
		color = null;
		if (document != null && document.getBranchSource() != null) {
			document.getBranchSource().forEachGroup(row -> {
				// The first cluster's colour stands for all; later clusters are not compared.
				if (color == null) {
					color = row.getColor();
				}
			});
		}
		colorButton.setBackground(color);
	}

	/** Gives every cluster the chosen colour (none chosen: leaves them as they are). */
	public Consumer<DetailedRow> getColorSetting() {
		// The colour is read now, so the consumer applies this moment's colour even if the panel
		// changes later.
		Color chosen = color;
		return row -> {
			if (chosen != null) {
				row.setColor(chosen);
			}
		};
	}

	/** Gives every cluster the point size set. */
	public Consumer<DetailedRow> getSizeSetting() {
		// The size is read once when the setting is made, not on each row.
		double size = ((Number) sizeSpinner.getValue()).doubleValue();
		return row -> row.getProperties().put(SIZE_KEY, size);
	}

	/** Shows only the clusters whose name holds the filter text (no text: all of them). */
	public Consumer<DetailedRow> getFilterSetting() {
		// The filter is trimmed and lower-cased once and row names on each test, so matching
		// ignores case.
		String filter = filterField.getText().trim().toLowerCase();
		return row -> row.setVisible(filter.isEmpty() || row.getDisplayName().toLowerCase().contains(filter));
	}
}
