/*
 * Builds a Swing panel, on top of EntryFrame, for entering and listing reminder records. The
 * constructor titles the inherited entry and option panels, then calls the inherited buildUi.
 * buildOptionRow lays out time fields, a check box, date-picker buttons and an add button in
 * MigLayout rows, and fillRows copies the period's stored tracks into the table model. Pressing
 * add creates a ReminderRecord from the editor, check box and pickers, appends it to the period
 * and adds a matching six-cell row. UI text and layout constraints come from STRINGS, which a
 * static block fills once at class load.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import net.miginfocom.swing.MigLayout;

/**
 * Panel for ReminderRecord
 */
public class ReminderPanel extends EntryFrame {

    public ReminderPanel(String title, MainWindow2 frame, Cell taskBar){
        super(title, frame, taskBar);
        
        // STRINGS is already filled here because class initialization completes before any
        // constructor runs.
        entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[8], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        optionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[21], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        buildUi();
    }

    @Override
    protected void buildOptionRow(){
        
        // The editor starts from the period source's model. counter starts at 5 and is a mutable
        // holder shared with addTimeFields and ToggleListener.
        Matrix4 model = period.getSource().getModel();
        AtomicInteger counter = new AtomicInteger(5);
       
        CoordinateEditor coordinateEditor = TimeFormUtil.addTimeFields(optionPanel, STRINGS[15], STRINGS[11], model, counter);
        coordinateEditor.build();
        coordinateEditor.setEditable(true);
        coordinateEditor.setActive(true);

        JPanel panelEast = new JPanel();
        panelEast.setLayout(new MigLayout("", STRINGS[23], STRINGS[7]));
        
        JLabel label = new JLabel(STRINGS[9]);
        // Concatenating counter inserts its current int via toString, so each constraint names the
        // row the counter holds at that moment.
        optionPanel.add(label, STRINGS[20] + counter + STRINGS[10]);
        label.setToolTipText(describe());
      
        // Starts selected; its state becomes the record's indicator flag when add is pressed.
        checkBox = new JCheckBox(STRINGS[19], true);
        optionPanel.add(checkBox, STRINGS[12] + counter + STRINGS[22] );

        // panelEast, which holds the two date buttons, is passed to ToggleListener together with
        // the counter.
        checkBox.addActionListener(new ToggleListener(this, panelEast, counter));
       
        JButton startDialogBtn = new JButton(STRINGS[6]);
        // The button only shows the picker; the chosen date is read from startPicker when add is
        // pressed.
        startDialogBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startPicker.setVisible(true);
            }
        });
        panelEast.add(startDialogBtn, STRINGS[18]);

        JButton endDialogBtn = new JButton(STRINGS[0]);
        endDialogBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                endPicker.setVisible(true);
            }
        });
        panelEast.add(endDialogBtn, STRINGS[4]);
        
        JButton buttonAdd = new JButton(STRINGS[26]);
        buttonAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
               
                // All inputs are read at click time, and both pickers must hold a date because
                // getTime is called on each. The id is the track count plus one as text, so three
                // stored tracks give 4.
                String anchor = coordinateEditor.label.getText();
                boolean indicator = checkBox.isSelected();
                Date startDate = startPicker.getDate();
                Date endDate = endPicker.getDate();
                Matrix4 model2 = coordinateEditor.transform;
                ReminderRecord paintTrack2 = new ReminderRecord(period.getTracks().size() + 1 +"", anchor, model2, period.getStart().getTimeInMillis(), indicator, startDate.getTime(), endDate.getTime());
                // Appended before the row is added, so the period list and the table grow
                // together.
                period.getTracks().add(paintTrack2);
               
                tableModel.addRow(new Object[]{paintTrack2.getId(), paintTrack2.getName(), paintTrack2.getModel().toString(), 
                TimeFormUtil.formatDuration(paintTrack2.getDuration()),
                DateUtils.formatWith(new Date(paintTrack2.getStart()), STRINGS[1]),
                DateUtils.formatWith(new Date(paintTrack2.getEnd()), STRINGS[1])
                });
            }
        });
        // Skips two rows past the current index. The same value appears twice in the add button's
        // constraint.
        counter.set(counter.get() + 2);
        optionPanel.add(buttonAdd, STRINGS[24] + counter
                + STRINGS[16] + counter + STRINGS[22]);
    }

    /**
     * Get names of columns
     * 
     * @return Object[] Column_Names
     */
    @Override
    protected Object[] getColumnNames(){
        // Six headers, in the order of the cells both row builders pass: id, name, model text,
        // duration, start, end.
        return new Object[]{STRINGS[2], STRINGS[13], STRINGS[25], STRINGS[3], STRINGS[17], STRINGS[14]};
    }

    /**
     * Fill rows with the stored records
     */
    @Override
    protected void fillRows() {
        boolean shouldProcessAll = isFirstRun();
        // The size check makes the first next() safe even when isFirstRun skips hasNext. With no
        // tracks, nothing is added.
        if (period.getTracks().size() > 0) {
            Iterator< ReminderRecord> iterator = period.getTracks().iterator();
            // When set, the first record is read without checking hasNext first.
            while (shouldProcessAll || iterator.hasNext()) {
                // Cleared at once, so every later pass depends only on hasNext.
                shouldProcessAll = false;
                
                ReminderRecord paintTrack = iterator.next();
                tableModel.addRow(new Object[]{paintTrack.getId(), paintTrack.getName(),
                    paintTrack.getModel().toString(),
                    TimeFormUtil.formatDuration(paintTrack.getDuration()),
                    DateUtils.formatWith(new Date(paintTrack.getStart()), STRINGS[5]),
                    DateUtils.formatWith(new Date(paintTrack.getEnd()), STRINGS[1])
                });
            }           
        }
    }

    /**
     * 27 slots, filled by the two unpack runs below and read elsewhere by fixed index.
     */
    private static final String[] STRINGS = new String[27];

    static {
        // The second run starts at the slot the first returns, so the two runs fill STRINGS
        // contiguously.
        int next = unpack("", (char) 19, 107, 0);
        unpack("", (char) 5, 114, next);
    }

    /**
     * Decodes a run of strings into STRINGS; every string after the first is
     * preceded by a char holding its length.
     *
     * @return the next free slot
     */
    private static int unpack(String packed, char firstLength, int seed, int slot) {
        int length = firstLength;
        int offset = 0;
        // Each pass decodes one string of the current length into the next slot, then reads the
        // following length char. The loop ends once offset reaches the end of packed.
        while (true) {
            STRINGS[slot++] = decode(packed.substring(offset, offset + length), seed);
            offset += length;
            if (offset >= packed.length()) {
                return slot;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static String decode(String text, int seed) {
        char[] chars = text.toCharArray();
        // Each char is XORed with the seed combined with a key that repeats every seven positions,
        // so the result depends on the run's seed and the char's position within its own string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 11;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] ^= seed ^ key;
        }
        return new String(chars).intern();
    }
}
