/*
 * Builds a fixed form of three labelled text-field rows inside an etched, bordered panel. The
 * outer panel lays out horizontally and holds only that form panel, so the form's static
 * preferred, minimum and maximum sizes bound what the layout can give it. The first two rows share
 * one inner group and the third sits in a second group. Each group has its own empty margin
 * border. Label texts come from the static string table, which the static initializer fills before
 * any constructor can run. Only the first two text fields are kept in fields; the third stays
 * local and is reachable only through the component tree.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * A form of labelled text fields arranged with box layouts.
 */
public class FormPanel extends JPanel
    {
        public FormPanel()
            {
                super();

                // With a horizontal BoxLayout and a single child, the form panel's maximum size of
                // 500 wide is what stops it filling a wider container.
                setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
                setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
                // form panel

                JPanel form = new JPanel();
                this.add(form);
                form.setLayout(new BoxLayout(form, BoxLayout.Y_AXIS));
                // The public static dimensions are read here at construction time, so changing
                // them later affects only panels built afterwards.
                form.setPreferredSize(preferredSize);
                form.setMaximumSize(maxSize);
                form.setMinimumSize(minSize);
                Border border = new EtchedBorder(EtchedBorder.LOWERED, null, null);
                form.setBorder(border);

                JPanel pane1, pane2, pane3;

                pane1 = new JPanel();
                form.add(pane1);
                pane1.setLayout(new BoxLayout(pane1, BoxLayout.Y_AXIS));
                pane2 = new JPanel();
                pane1.add(pane2);
                // The variable is reused for a fresh empty border; the etched border already set
                // on the form panel is not changed.
                border = BorderFactory.createEmptyBorder(margin, margin, margin, margin);
                pane1.setBorder(border);
                // The rows may stretch to twice the column width, 600 pixels, and shrink to 200.
                // The first row is 36 pixels tall at its preferred and maximum size; the other
                // rows use 24.
                pane2.setPreferredSize(new Dimension(columnWidth, 36));
                pane2.setMaximumSize(new Dimension(2 * columnWidth, 36));
                pane2.setMinimumSize(new Dimension(200, 24));
                BoxLayout boxLayout = new BoxLayout(pane2, BoxLayout.X_AXIS);
                pane2.setLayout(boxLayout);
                String[] s = strings;
                JLabel label = new JLabel(s[0]);
                pane2.add(label);
                field1 = new JTextField();
                field1.setColumns(10);
                pane2.add(field1);

                pane1.add(pane3 = new JPanel());
                pane3.setPreferredSize(new Dimension(columnWidth, 24));
                pane3.setMaximumSize(new Dimension(2 * columnWidth, 24));
                pane3.setMinimumSize(new Dimension(200, 24));
                label = new JLabel(s[1]);
                field2 = new JTextField();
                field2.setColumns(10);
                // The layout is set before any children are added, which BoxLayout needs because
                // it is bound to this one panel.
                pane3.setLayout(new BoxLayout(pane3, BoxLayout.X_AXIS));
                pane3.add(label);
                pane3.add(field2);

                // A separate group for the third row, with its own margin, so it sits apart from
                // the first two rows in the vertical form.
                JPanel button_pane = new JPanel();
                form.add(button_pane);
                button_pane.setLayout(new BoxLayout(button_pane, BoxLayout.Y_AXIS));
                button_pane.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
                pane1 = new JPanel();
                button_pane.add(pane1);
                pane1.setPreferredSize(new Dimension(columnWidth, 24));
                pane1.setMaximumSize(new Dimension(2 * columnWidth, 24));
                pane1.setMinimumSize(new Dimension(200, 24));
                // The third row uses the same label text index as the second row.
                label = new JLabel(s[1]);
                JTextField field3 = new JTextField();
                field3.setColumns(10);
                pane1.setLayout(new BoxLayout(pane1, BoxLayout.X_AXIS));
                pane1.add(label);
                pane1.add(field3);

                this.revalidate();
            }

        private JTextField field1;
        private JTextField field2;
        int columnWidth = 300;
        public static int margin = 5;
        public static Dimension minSize = new Dimension(200, 500);
        public static Dimension maxSize = new Dimension(500, 1000);
        public static Dimension preferredSize = new Dimension(300, 445);

	private static final String[] strings;

	// Decodes the string table: every segment is XOR-masked, and each segment
	// after the first is preceded by a character holding its length.
	static 
	{
		// Two slots, matching the only indices the constructor reads, s[0] and s[1].
		String[] table = new String[2];
		int count = 0;
		String source = "";
		int length = source.length();
		char segmentLength = '\t';
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask depends only on the position modulo 7, so it repeats every seven
				// characters; for example, position 9 takes case 2, the same mask as position 2.
				switch (index % 7)
				{
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 39;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 53;
					break;
				}
				chars[index] = (char) (chars[index] ^ (44 ^ mask));
				index++;
			}
			while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= length)
				break;
			// The character at the end of a segment gives the next segment's length; the increment
			// at the top of the loop then steps past it.
			segmentLength = source.charAt(pos);
		}
		strings = table;
	}

}
