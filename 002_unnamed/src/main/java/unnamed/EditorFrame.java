/*
 * Builds an always-on-top window for editing one record's text and date and handing the result to
 * a Callback. The constructor does all the wiring. When the callback reports mode 1, the
 * callback's selected Record4 is edited; otherwise a new Record4 is made on first submit. The time
 * button opens a DateTimeDialog, and the submit handler later copies that dialog's date into the
 * record before calling store.save and hiding the frame. Every caption and layout constraint is
 * read from the static strings table, which class initialisation fills before any constructor
 * runs.
 */
package unnamed;

import calendar.Settings3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EditorFrame extends JFrame implements KeyHandler, MouseListener {
    private JPanel contentPanel;
    private Settings3 provider;

    /**
     * Assigned only when the time button is clicked, and the submit handler reads its date, so the
     * record's date comes from the most recently opened dialog.
     */
    private DateTimeDialog picker;

    /**
     * Supplies the edit mode and the selected item, and receives the finished record through save.
     */
    Callback store;
    /**
     * Null until a mode-1 selection or the first submit; later submits reuse and update the same
     * object.
     */
    private Record4 record;
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Schedules MainTask on the Swing event dispatch thread instead of building UI on the main
        // thread.
        EventQueue.invokeLater(new MainTask());
    }

    /**
     * Create the frame.
     */
    public EditorFrame(Settings3 provider, Callback store) {
        setTitle(strings[18]);
        contentPanel = new JPanel();
        this.provider = provider;
        this.store = store;
        // Without a callback the constructor stops after setting the title: no content pane, size
        // or visibility is set.
        if (this.store == null) {
            return;
        }
        final JPanel pnlTimePick = new JPanel();
        contentPanel.setLayout(new MigLayout("", strings[29], strings[31]));
        contentPanel.add(pnlTimePick, strings[24]);

        setContentPane(contentPanel);
        addWindowFocusListener(new FocusRefresher2(this, provider));

        // Only mode 1 loads an existing record; any other mode leaves record null, so the field
        // starts empty and the dialog starts at the current time.
        if (store.getMode() == 1) {
            this.record = (Record4) store.getSelected();
        }

        pnlTimePick.setLayout(new MigLayout("", strings[4], strings[19]));
        pnlTimePick.setBorder(new TitledBorder(
            new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
            strings[5], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        pnlTimePick.add(new JLabel(strings[8]), strings[2]);
        final JTextField textField = new JTextField();
        textField.setText(record != null ? record.getText() : "");
        textField.setColumns(10);
        pnlTimePick.add(textField, strings[10]);

        pnlTimePick.add(new JLabel(strings[3]), strings[26]);
        JButton btnTimepick = new JButton(strings[23]);
        btnTimepick.addActionListener(ev -> {
            // A fresh dialog is built on every click, seeded with the record's start time when one
            // exists.
            picker = new DateTimeDialog(
                2, 
                record != null ? record.getStart().getTime() : new Date());
        });
        pnlTimePick.add(btnTimepick, strings[6]);
        final JPanel pnlSubmit = new JPanel();
        contentPanel.add(pnlSubmit, strings[16]);

        JButton btnSubmit = new JButton(strings[30]);

        final JFrame frame = this;
        // Sets text and writes the same picker date into both start and end, so a saved record
        // begins and ends at one instant; the frame is then hidden rather than disposed.
        btnSubmit.addActionListener(ev -> {
            String text = textField.getText();
            if (record == null) {
                record = new Record4();
            }
            record.setText(text);
            record.getStart().setTime(picker.getDate());
            record.getEnd().setTime(picker.getDate());

            store.save(record);

            frame.setVisible(false);
        });

        pnlSubmit.setLayout(new MigLayout("", strings[25], strings[36]));
        pnlSubmit.add(btnSubmit, strings[7]);

        JButton button = new JButton(strings[14]);
        // Hides without saving; the record and its fields keep whatever they held.
        button.addActionListener(ev -> {
            frame.setVisible(false);
        });
        pnlSubmit.add(button, strings[27]);

        // The button's message text is the string built by describe().
        JButton button2 = ButtonFactory.createButton(null,
            strings[32], strings[32], strings[32], strings[32], strings[28], null, new ActionHandler(this, ""),
            new Messages(describe()), 32);
        button2.setSelected(false);
        pnlSubmit.add(button2, strings[33]);
        
        this.setAlwaysOnTop(true);

        // pack runs last, so the final size follows the 400x200 preferred size rather than these
        // bounds; closing the window disposes it, unlike the buttons, which only hide it.
        setBounds(100, 100, 450, 300);
        setPreferredSize(new Dimension(400, 200));
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setVisible(true);
        pack();
    }

    /**
     * Joins fixed table entries in a set order; the wrapped description part is added only when
     * table entry 35 is non-null.
     */
    public String describe() {
        String description = strings[35];
        String msg = strings[21] +
         strings[17];

        if (description != null) {
            msg += strings[15] + description + strings[12];
        }
        msg += strings[22];
        msg += strings[0];
        msg += strings[9];
        msg += strings[11];
        msg += strings[13];
        msg += strings[20];
        msg += strings[1];
        msg += strings[34];
        return msg;
    }

    /**
     * Mouse events are accepted but have no effect.
     */
    @Override
    public void mouseClicked(MouseEvent event) {}

    @Override
    public void mousePressed(MouseEvent event) {}

    @Override
    public void mouseReleased(MouseEvent event) {}

    @Override
    public void mouseEntered(MouseEvent event) {}

    @Override
    public void mouseExited(MouseEvent event) {}

    @Override
    public boolean handleKey(KeyEvent ev) {
        switch (ev.getKeyCode()) {
            case KeyEvent.VK_CONTROL:
                return true;
            default:
                return true;
        }
    }

    /**
     * Filled once by the static block below and read by index in the constructor and describe.
     */
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] _tmp = new String[37];
        int _pos = 0;
        String _input = "";
        int _len = _input.length();
        char _ch = (char) 50;
        int _idx = -1;
        int _seed = 10;
        boolean _lastPart = false;
        // Each pass turns one slice of the input into one table entry; the slice length comes from
        // the character after the previous slice.
        while (true) {
            _idx++;
            String _part = _input.substring(_idx, _idx + _ch);
            char[] cs = _part.toCharArray();
            int n = cs.length;
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 63;
                    break;
                case 5:
                    key = 100;
                    break;
                default:
                    key = 53;
                    break;
                }
                // Each character is XORed with the seed combined with one of seven keys chosen by
                // its position modulo 7.
                cs[k] = (char) (cs[k] ^ (_seed ^ key));
                k++;
            } while (k < n);
            _tmp[_pos++] = new String(cs).intern();
            if ((_idx += _ch) < _len) {
                _ch = _input.charAt(_idx);
                continue;
            }
            // When the first input is used up, the second input is read with its own seed and
            // first length; the flag ends the loop after that second input.
            if (_lastPart) {
                break;
            }
            _input = "";
            _len = _input.length();
            _ch = (char) 4;
            _idx = -1;
            _seed = 7;
            _lastPart = true;
        }
        strings = _tmp;
    }
}
