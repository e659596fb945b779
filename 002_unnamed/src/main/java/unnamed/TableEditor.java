/*
 * Shows a settings map as a JTable inside a vertical box panel and fills its rows from the
 * editor's TableSettings. createComponent builds a three-column model with localized headers,
 * gives the first two columns fixed preferred widths and collapses the third. It creates a
 * TableSync over the table and the settings, then fills the table once. Every later apply reloads
 * all rows from the settings model through PanelFactory.populateMapTable and ignores the
 * TableValue it is given. getModel returns the stored TableValue or a new empty one, and the
 * fallback is null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TableEditor extends ValueEditor<TableValue> {
    private JTable table;
    /**
     * Six strings built once by the static initializer and used only as header text and Localizer
     * keys.
     */
    private static final String[] strings2;

    static {
        // Sized for six parts taken from two data blocks.
        final String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0012';
        int position = -1;
        // First block's key; each char is XORed with key ^ mask, so the same key and table must be
        // used in both directions.
        int key = 39;
        boolean lastBlock = false;
        // Each part after the first is preceded by a char holding its length;
        // characters are XOR-masked with the block key and a seven-entry table.
        while (true) {
            final char[] chars = data.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Parts are stored in the order they are read, so each index refers to a fixed header
            // piece.
            decoded[count++] = new String(chars).intern();
            // After a part, the next char, if any, gives the following part's length and is
            // skipped by the pre-increment at the top of the loop.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // When the first block is used up, the loop starts again on the second block with key
            // 76 and a first part of length 9; lastBlock makes it stop once that block is used up.
            data = "";
            dataLength = data.length();
            partLength = '\t';
            position = -1;
            key = 76;
            lastBlock = true;
        }
        strings2 = decoded;
    }

    public TableSettings getSettingsModel() {
        // The cast requires the context's settings to be a TableSettings; any other ColumnFactory
        // throws ClassCastException.
        return (TableSettings) this.getSettings();
    }

    public TableEditor(final ValueContext valueContext) {
        super(valueContext);
    }

    @Override
    protected JComponent createComponent() {
        this.table = new JTable();
        // The model starts with no rows and three column names, the second and third built from
        // strings2 entries 2, 4 and 5.
        this.table.setModel(new SettingsTableModel(this, new Object[0][], new String[]{"", Localizer.get(TableEditor.strings2[2]) + TableEditor.strings2[4], Localizer.get(TableEditor.strings2[5])}));
        final JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(PanelFactory.COMPACT_SIZE.width, 50));
        panel.setMaximumSize(new Dimension(panel.getPreferredSize()));
        panel.setVisible(false);
        // The header combines a localized entry, a fixed entry and the current display suffix.
        this.table.getColumnModel().getColumn(1).setHeaderValue(Localizer.get(TableEditor.strings2[0]) + TableEditor.strings2[1] + DisplaySettings.getInstance().getSuffix() + "");
        final DefaultTableCellRenderer defaultTableCellRenderer = new DefaultTableCellRenderer();
        // 0 is SwingConstants.CENTER, so String cells are centered.
        defaultTableCellRenderer.setHorizontalAlignment(0);
        this.table.setDefaultRenderer(String.class, defaultTableCellRenderer);
        final DefaultTableCellRenderer defaultTableCellRenderer2 = new DefaultTableCellRenderer();
        // 4 is SwingConstants.RIGHT; this renderer is used only for column 2.
        defaultTableCellRenderer2.setHorizontalAlignment(4);
        // Preferred widths of 23, 195 and 61 pixels for the three columns.
        this.table.getColumnModel().getColumn(0).setPreferredWidth(23);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(195);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(61);
        this.table.getColumnModel().getColumn(2).setCellRenderer(defaultTableCellRenderer2);
        final BorderLayout layout = new BorderLayout(0, 0);
        // The top and left insets come from PanelFactory; the bottom and right insets are zero.
        panel.setBorder(BorderFactory.createEmptyBorder(PanelFactory.spacing, PanelFactory.mode, 0, 0));
        panel.setLayout(layout);
        panel.add(new JScrollPane(this.table));
        // This header replaces the one set on column 1 earlier, so strings2[3] is what is
        // displayed.
        this.table.getColumnModel().getColumn(1).setHeaderValue(TableEditor.strings2[3]);
        // Setting min, preferred and max width to 0 hides column 2 but keeps it in the model.
        this.table.getColumnModel().getColumn(2).setMinWidth(0);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(0);
        this.table.getColumnModel().getColumn(2).setMaxWidth(0);
        final JComponent view = new JPanel();
        // Axis 1 is BoxLayout.Y_AXIS, so children stack vertically.
        view.setLayout(new BoxLayout(view, 1));
        view.add(this.table);
        new TableSync(this.table, this.getSettingsModel());
        // Fills the rows before the component is returned; calling apply directly skips update's
        // running guard.
        this.apply(new TableValue());
        return view;
    }

    @Override
    protected void apply(final TableValue tableValue) {
        // Rows come from the settings model alone, so any TableValue, including a new empty one,
        // gives the same result.
        PanelFactory.populateMapTable(this.getSettingsModel(), this.table);
        this.table.revalidate();
    }

    @Override
    protected TableValue getModel() {
        final Object value;
        if ((value = this.getStoredValue()) instanceof TableValue) {
            return (TableValue) value;
        }
        // Never returns null; a missing or wrongly typed stored value gives an empty TableValue.
        return new TableValue();
    }

    @Override
    public TableValue getFallback() {
        return null;
    }
}
