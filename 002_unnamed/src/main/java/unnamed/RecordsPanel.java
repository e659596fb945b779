/*
 * Shows the timesheet's Transactions in the inherited table and adds controls for creating new
 * ones. The constructor titles the inherited input and options panels and then calls build(). The
 * overridden hooks give six column headers that match the six values in every row, place the
 * option controls, and load one row per existing transaction. The add button reads the value
 * panel, the check box and both date pickers, then appends a Transaction to the timesheet and an
 * equal row to tableModel, keeping the list and the table in step.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geom.Matrix42;
import net.miginfocom.swing.MigLayout;

public class RecordsPanel extends AbsenceEditor {

    public RecordsPanel(String name, MainWindow5 window, Context2 provider) {
        super(name, window, provider);
        inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
            strings6[16], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
            strings6[9], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        build();
    }

    @Override
    protected void buildOptionsPanel() {
        // The timesheet's transform seeds the value row that is shown and editable.
        Matrix42 baseChange = timesheet.getTransform();
        // A position number spliced into MigLayout constraint strings; it starts at 5 and is
        // shared with addValueRow and CountListener.
        AtomicInteger counter = new AtomicInteger(5);

        final ValueComparePanel valuePanel = TimeFormat.addValueRow(optionsPanel,
            strings6[22], 
            strings6[13], 
            baseChange, counter);
        valuePanel.bindListeners();
        valuePanel.setVisibleAll(true);
        valuePanel.setEnabledAll(true);

        // The two picker buttons go into this row, which is handed to CountListener along with the
        // counter instead of being added here.
        JPanel fromToRow = new JPanel();
        fromToRow.setLayout(new MigLayout("", 
            strings6[17],
            strings6[23]));
        JLabel countLabel = new JLabel(strings6[1]);
        optionsPanel.add(countLabel, strings6[11] + counter + strings6[4]);
        countLabel.setToolTipText(describe());

        activeBox = new JCheckBox(strings6[14], true);
        optionsPanel.add(activeBox, strings6[8] + counter + strings6[25]);
        activeBox.addActionListener(new CountListener(this, fromToRow, counter));

        JButton submit = new JButton(strings6[21]);
        // The picker buttons only show the inherited pickers; their dates are read when the add
        // button is pressed.
        submit.addActionListener(ev -> {
            fromPicker.setVisible(true);
        });
        fromToRow.add(submit, strings6[2]);

        JButton button2 = new JButton(strings6[18]);
        button2.addActionListener(ev -> {
            toPicker.setVisible(true);
        });
        fromToRow.add(button2, strings6[19]);

        JButton button3 = new JButton(strings6[15]);
        button3.addActionListener(ev -> {
            String tag = valuePanel.label.getText();
            boolean flagState = activeBox.isSelected();
            Date startDate = fromPicker.getDate();
            Date endDate = toPicker.getDate();
            Matrix42 delta = valuePanel.delta;

            // The id is one more than the current list size, e.g. three transactions give "4"; the
            // creation time comes from the timesheet's calendar.
            Transaction tx = new Transaction("" + (timesheet.getTransactions().size() + 1), 
                tag, delta, timesheet.getCalendar().getTimeInMillis(), 
                flagState, startDate.getTime(), endDate.getTime());

            timesheet.getTransactions().add(tx);
            // Values follow the order of columnNames: id, tag, delta, duration, start, end.
            tableModel.addRow(new Object[] { tx.getId(), tx.getTag(), tx.getDelta().toString(),
                TimeFormat.formatDuration(tx.getDuration()),
                DateFormats.format(new Date(tx.getStartTime()), strings6[10]),
                DateFormats.format(new Date(tx.getEndTime()), strings6[10]) });
        });

        // Moves the counter two past its current value before placing the add button, e.g. 5
        // becomes 7 if nothing else advanced it.
        counter.set(counter.get() + 2);
        optionsPanel.add(button3, strings6[5] + counter + strings6[26] + counter + strings6[25]);
    }

    @Override
    protected Object[] columnNames() {
        return new Object[] {
            strings6[24],
            strings6[3], 
            strings6[6],
            strings6[20], 
            strings6[7], 
            strings6[12] };
    }

    @Override
    protected void loadRows() {
        int[] mask = getFlags();
        // The size check keeps next() from being called on an empty iterator.
        if (timesheet.getTransactions().size() > 0) {
            Iterator<Transaction> iterator = timesheet.getTransactions().iterator();
            boolean matches = false;
            // The flag forces the first pass; after that the loop runs while items remain, so each
            // transaction gives one row.
            while (iterator.hasNext() || !matches) {
                matches = true;
                Transaction tx = iterator.next();
                tableModel.addRow(new Object[] { tx.getId(), tx.getTag(), tx.getDelta().toString(),
                    TimeFormat.formatDuration(tx.getDuration()), DateFormats.format(new Date(tx.getStartTime()), strings6[0]),
                    DateFormats.format(new Date(tx.getEndTime()), strings6[10]) });
            }
        }
    }

    /**
     * Twenty-seven entries filled once by the static block below and used for titles, headers,
     * formats and constraints.
     */
    private static final String[] strings6;

    // Decodes the packed string table.
    static {
        String[] _tmp = new String[27];
        int _pos = 0;
        String _input = "";
        int _len = _input.length();
        char _ch = (char) 19;
        int _idx = -1;
        int _seed = 58;
        boolean _lastPart = false;
        while (true) {
            _idx++;
            // Each slice becomes one entry; after the first slice, its length comes from the
            // character that follows the previous one.
            String _part = _input.substring(_idx, _idx + _ch);
            char[] cs = _part.toCharArray();
            int n = cs.length;
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 30;
                    break;
                case 4:
                    key = 110;
                    break;
                case 5:
                    key = 46;
                    break;
                default:
                    key = 48;
                    break;
                }
                // Each character is XORed with the seed combined with one of seven keys chosen by
                // position modulo 7.
                cs[k] = (char) (cs[k] ^ (_seed ^ key));
                k++;
            } while (k < n);
            _tmp[_pos++] = new String(cs).intern();
            if ((_idx += _ch) < _len) {
                _ch = _input.charAt(_idx);
                continue;
            }
            // The flag stops the loop once the second input, read with its own seed and first
            // length, is used up.
            if (_lastPart) {
                break;
            }
            _input = "";
            _len = _input.length();
            _ch = (char) 6;
            _idx = -1;
            _seed = 17;
            _lastPart = true;
        }
        strings6 = _tmp;
    }
}
