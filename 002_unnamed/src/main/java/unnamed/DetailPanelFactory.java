package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** Makes the panel that shows an item's details: its title as the border, one row per key and value. */
public class DetailPanelFactory {

	private DetailPanelFactory() {
	}

	public static JComponent createPanel(ItemDetail detail) {
		// With "wrap 2", each key and value share a row, and the value column grows to fill the
		// width.
		JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
		panel.setBorder(BorderFactory.createTitledBorder(detail.getTitle()));
		detail.streamKeys().forEach(key -> {
			Object value = detail.getValue(key);
			panel.add(new JLabel(key.toString()));
			// A null value shows as an empty label, not as "null".
			panel.add(new JLabel(value == null ? "" : String.valueOf(value)));
		});
		return panel;
	}
}
