package unnamed;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The editor of a route: one table row per stop, with the place, turn, mode and label of its prism
 * (edited in the table, see PropertyTableModel), its duration and a remove cell (both handled on a
 * click, see LedgerRowMouseListener).
 */
@SuppressWarnings("serial")
public class RouteEditor extends JFrame {

	final Controller controller;
	final NamedPart route;
	final JTable table;
	final PropertyTableModel tableModel;
	/** The column of each column name. */
	final HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();

	public RouteEditor(Controller controller, NamedPart route) {
		this.controller = controller;
		this.route = route;
		setTitle(route.getName());
		setAlwaysOnTop(true);
		// The frame is always on top, so the editor stays above the scene while rows are edited.
		setBounds(100, 100, 700, 300);
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", "[grow]", "[][grow][]"));
		contentPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), "",
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		contentPanel.add(new JLabel(route.getName()), "cell 0 0");

		final Object[] columnNames = new Object[] { "#", "Label", "X", "Y", "Z", "Rotation", "Mode",
				"Duration", "Remove" };
		for (int i = 0; i < columnNames.length; i++) {
			// Columns are found by their header text, so renaming a header here changes which
			// column such a lookup returns.
			columnIndexes.put((String) columnNames[i], i);
		}
		// The model starts with all nine columns and no rows, and rows are added below.
		tableModel = new PropertyTableModel(this, null, columnNames);
		for (int i = 0; i < route.nodes.size(); i++) {
			SceneNode node = route.nodes.get(i);
			// Row i pairs node i with prism i, so prisms must hold at least as many entries as
			// nodes. The rotation is shown in degrees, so π/2 radians appears as 90.
			ScenePrism prism = route.prisms.get(i);
			// the x axis of the table runs opposite to the scene's (PropertyTableModel negates it back)
			tableModel.addRow(new Object[] { i, prism.getLabel(), -prism.getPosition().x,
					prism.getPosition().y, prism.getPosition().z,
					prism.getRotation() * 180 / Math.PI, prism.getMode(),
					TimeFormUtil.formatDuration(node.getDuration()), "" });
		}
		table = new JTable(tableModel);
		// Clicks on the Duration and Remove cells reach the listener through the table, not
		// through the model.
		table.addMouseListener(new LedgerRowMouseListener(this));
		JScrollPane scrollPane = new JScrollPane(table);
		contentPanel.add(scrollPane, "cell 0 1,grow");

		JButton close = new JButton("OK");
		// OK only hides the frame without disposing it, so the same editor can be shown again.
		close.addActionListener(event -> RouteEditor.this.setVisible(false));
		contentPanel.add(close, "cell 0 2,alignx right");
	}
}
