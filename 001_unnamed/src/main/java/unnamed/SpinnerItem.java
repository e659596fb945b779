package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

/**
 * A labelled spinner of a settings panel: either a whole number between a minimum and a
 * maximum, or one of a list of named choices, whose value is then the index of the choice.
 * Listeners hear of each change of the value.
 */
public class SpinnerItem extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label;
    private final JSpinner spinner;
    private final List<String> choices;
    private int lastValue;

    /** A spinner of whole numbers; a start value outside the range is moved to its nearest end. */
    public SpinnerItem(String text, int minimum, int maximum, int value) {
        // The start value is clamped first because SpinnerNumberModel rejects a value outside its
        // bounds.
        this(text, new SpinnerNumberModel(Math.max(minimum, Math.min(maximum, value)), minimum, maximum, 1), null);
    }

    /** A spinner over named choices, starting at the choice with the given index. */
    public SpinnerItem(String text, String[] choices, int selected) {
        this(text, new SpinnerListModel(choices), Arrays.asList(choices));
        // An index outside the list is ignored, so the first choice stays shown.
        setValue(selected);
    }

    private SpinnerItem(String text, javax.swing.SpinnerModel model, List<String> choices) {
        super(new BorderLayout(5, 0));
        this.choices = choices;
        label = new JLabel(text);
        spinner = new JSpinner(model);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        add(label, BorderLayout.WEST);
        add(spinner, BorderLayout.CENTER);
        // Read before the listener is added, so the first real change is compared with the start
        // value.
        lastValue = getValue();
        spinner.addChangeListener(e -> fireValueChanged());
    }

    /** The number shown, or the index of the choice shown. */
    public int getValue() {
        if (choices != null) {
            // With duplicate choices, the index of the first match is returned.
            return choices.indexOf(spinner.getValue());
        }
        return ((Number) spinner.getValue()).intValue();
    }

    public void setValue(int value) {
        if (choices != null) {
            if (value >= 0 && value < choices.size()) {
                spinner.setValue(choices.get(value));
            }
            return;
        }
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        int min = ((Number) model.getMinimum()).intValue();
        int max = ((Number) model.getMaximum()).intValue();
        // Any int may be passed; it is brought into the model's bounds.
        spinner.setValue(Math.max(min, Math.min(max, value)));
    }

    public int getSelectedValue() {
        return getValue();
    }

    public void setSelectedValue(int value) {
        setValue(value);
    }

    /** Changes the largest number; a value above it comes down to it. */
    public void setMaximum(int maximum) {
        // For number spinners only; a spinner of choices has a list model, not a
        // SpinnerNumberModel.
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        model.setMaximum(maximum);
        if (getValue() > maximum) {
            spinner.setValue(maximum);
        }
    }

    public void addActionListener(ActionListener listener) {
        // All three add methods register on the panel's own listener list as ActionListeners.
        listenerList.add(ActionListener.class, listener);
    }

    public void addListener(ActionListener listener) {
        addActionListener(listener);
    }

    public void addValueListener(ActionListener listener) {
        addActionListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }

    private void fireValueChanged() {
        int value = getValue();
        // Only real changes are passed on; a change event that leaves the value as last reported
        // is dropped.
        if (value == lastValue) {
            return;
        }
        lastValue = value;
        ActionEvent event = null;
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            // The event is built once, only when there is a listener, and shared by all; its
            // command is the new value as text.
            if (event == null) {
                event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(value));
            }
            listener.actionPerformed(event);
        }
    }
}
