package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Lays out the entries of a property menu in a panel: each entry's description, one line a row,
 * the lines of a group's entries indented under its title.
 */
public class Layouts {

	private Layouts() {
	}

	public static JComponent buildPanel(Node2[] nodes) {
		List<String> lines = new ArrayList<>();
		for (Node2 node : nodes) {
			// Every node appends its own lines from depth 0; a group indents its entries under its
			// title.
			node.appendDescription(lines, 0);
		}
		// "wrap 1" gives a single column, one label a row.
		JPanel panel = new JPanel(new MigLayout("wrap 1"));
		for (String line : lines) {
			panel.add(new JLabel(line));
		}
		return panel;
	}

	/** A panel listing the elements of the group under the header, one a row. */
	public static JComponent build(browser.Header header) {
		JPanel panel = new JPanel(new MigLayout("wrap 1"));
		// Elements appear in the order the header lists them.
		for (Actor element : header.getItems()) {
			panel.add(new JLabel(element.getLabel()));
		}
		return panel;
	}
}
