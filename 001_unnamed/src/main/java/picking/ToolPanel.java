package picking;

import geometry.Origin;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel of a tool that picks points in the view, starting from a start point
 * (CenterPointAction sets it to the middle of the current node).
 */
public class ToolPanel extends JPanel {

	/** What the panel hands its mode and its picked points on to. */
	public interface Handler {
		void applyMode(int mode);

		void applyPoint(Origin point);
	}

	/** The point the picking starts from. */
	public Origin startPoint;
	/** Who works with the picks; none while null. */
	public Handler handler;
	/** The tool's mode, handed on to the handler. */
	public int mode;

	private final JLabel pointLabel = new JLabel();

	public ToolPanel() {
		add(pointLabel);
	}

	/** Starts picking from the start point: the panel shows where it starts. */
	public void beginSelection() {
		// Three decimals per axis in the default locale: a start at 1.5, 2, 0.25 shows "1.500,
		// 2.000, 0.250". No start point clears the label.
		pointLabel.setText(startPoint == null ? ""
				: String.format("%.3f, %.3f, %.3f", startPoint.x, startPoint.y, startPoint.z));
	}
}
