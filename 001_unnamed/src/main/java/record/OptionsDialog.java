package record;

import javax.swing.JCheckBox;

import unnamed.Cell;
import unnamed.EntryFrame;
import unnamed.Extension;
import unnamed.MainWindow2;

/**
 * The options dialog of a record view's cell: one check box for each option of the cell's
 * extension that the opener asks to show (time, colour, group level, group, classification,
 * resource: options A to F); a box shows its option and sets it when toggled.
 * (unnamed.OptionsDialog is another thing: the export settings dialog of a window.)
 */
@SuppressWarnings("serial")
public class OptionsDialog extends EntryFrame {

    final EntryFrame owner;
    private final boolean[] shown;

    public OptionsDialog(EntryFrame owner, String title, MainWindow2 context, Cell cell, boolean isTime,
            boolean isColor, boolean isGroupLevel, boolean isGroup, boolean isClassification, boolean isResource) {
        super(title, context, cell);
        this.owner = owner;
        // The flags keep the order of options A to F; buildOptionRow reads them by index, in step
        // with its option and name arrays.
        this.shown = new boolean[] { isTime, isColor, isGroupLevel, isGroup, isClassification, isResource };
    }

    @Override
    protected void buildOptionRow() {
        // With no period there is no extension to read, so the row stays empty.
        if (period == null) {
            return;
        }
        Extension extension = period.getExtension();
        Extension.Option[] options = { extension.optionA, extension.optionB, extension.optionC,
                extension.optionD, extension.optionE, extension.optionF };
        String[] names = { "A", "B", "C", "D", "E", "F" };
        for (int i = 0; i < options.length; i++) {
            if (!shown[i]) {
                continue;
            }
            Extension.Option option = options[i];
            JCheckBox box = new JCheckBox(names[i], option.value);
            // Each toggle writes the box's state straight into the option, at once.
            box.addActionListener(e -> option.value = box.isSelected());
            optionPanel.add(box);
        }
    }
}
