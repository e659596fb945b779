package unnamed;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The foot of the tool panels (ToolPanel2, part two's MainPanel): the program the panel works for, by its
 * name and version; a new context shows its own.
 */
@SuppressWarnings("serial")
public class FooterPanel extends JPanel {

	private final JLabel label = new JLabel();

	public FooterPanel(AppContext2 context) {
		super(new FlowLayout(FlowLayout.LEFT));
		add(label);
		setContext(context);
	}

	/** The panel works for the context from now on. */
	public void setContext(AppContext2 context) {
		// A null context clears the label. The trim drops the stray space left when the name or
		// version is empty.
		label.setText(context == null ? "" : (context.getName() + " " + context.getVersion()).trim());
	}
}
