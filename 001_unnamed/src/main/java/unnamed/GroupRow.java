package unnamed;

import java.awt.BorderLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One group of the result window: the findings of one kind, titled by the kind, with a text of
 * the count and of each name followed by its lines.
 */
public class GroupRow extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel content = new JLabel();

	public GroupRow(LineCheckState kind) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(kind.name()));
		add(content, BorderLayout.CENTER);
	}

	/** Shows the text built from {@link #formatCount}, {@link #formatName} and {@link #formatLines}. */
	public void setContent(String text) {
		// The label renders the text as HTML only with this wrapper, so the bold and line-break
		// tags of the format methods take effect.
		content.setText("<html>" + text + "</html>");
	}

	public static String formatCount(int count) {
		return "<b>" + count + "</b>";
	}

	public static String formatName(String name) {
		return "<br>" + name + ": ";
	}

	/** The line numbers, joined by commas. */
	public static String formatLines(List<Integer> lines) {
		return lines.stream().map(String::valueOf).collect(Collectors.joining(", "));
	}
}
