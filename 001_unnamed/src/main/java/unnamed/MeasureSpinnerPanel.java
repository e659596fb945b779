/*
 * Builds a Swing panel that edits a length or angle and uses it to step the current selection. The
 * constructor lays out a lock toggle, three mutually exclusive mode buttons, minus and plus
 * buttons, a unit-aware spinner editor and a text label. The minus and plus buttons call applyStep
 * with -1 or +1, which reads the value through computeValue in metres or radians and moves the
 * highlighter along the transform axis picked by the current mode string. setupEditor creates the
 * editor model, and rebuildEditor recreates it when the length or angle unit settings change,
 * after which updateLabel rewrites the label and tooltip. All layout constraints, icon names and
 * mode strings come from a static table that unpack fills once, before any instance exists.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import edit.ValueListener;
import geometry.Vector3;
import measure.SliderListener;

import net.miginfocom.swing.MigLayout;

/** A panel with an editor for a length or angle value, a set of axis
 * buttons and buttons that step the current selection along the chosen
 * axis by that value in the negative or positive direction. */

public class MeasureSpinnerPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private JPanel innerPanel;
    /**
     * Set while fireValueChanged walks the listeners, so a listener that fires another change
     * notification does not recurse into the loop.
     */
    private boolean notifying = false;
    public static final String MODE_ONE;
    public static final String MODE_TWO;
    public static final String MODE_THREE;
    public static final int STEP_SMALL = 1;
    public static final int STEP_LARGE = 2;
    private static final String[] STRINGS;

    static {
        // Holds 57 slots. The first unpack call fills from slot 0 and returns how many strings it
        // wrote, and the second call continues from that slot. The mode constants and every later
        // STRINGS index depend on this order.
        String[] table = new String[57];
        int count = unpack("", '\u0018', 48, table, 0);
        unpack("", '\u0010', 123, table, count);
        STRINGS = table;
        // Read only after both unpack calls finish. The initial mode field and the mode button
        // handlers use these constants.
        MODE_ONE = STRINGS[19];
        MODE_TWO = STRINGS[15];
        MODE_THREE = STRINGS[44];
    }

    /** Decodes the length-prefixed segments of a packed string into the table,
     * starting at the given position, and returns the next free position. */
    private static int unpack(String packed, int firstLength, int key, String[] table, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        // Starts at -1 because each pass first steps index forward. On the first pass that lands
        // on 0. On later passes it skips the length character that sits in front of the segment.
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                // Each character is XORed with the key combined with a mask that repeats every 7
                // positions within the segment. For example, position 8 uses the same mask as
                // position 1, because 8 % 7 = 1.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos)));
                pos++;
            } while (pos < chars.length);
            // Interned, so equal entries share one String instance.
            table[count++] = new String(chars).intern();
            index += segmentLength;
            // Stops once the segment reaches the end of the packed text. Otherwise the character
            // right after the segment gives the length of the next segment.
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    /**
     * Returns one of seven fixed values chosen by pos modulo 7, so positions 0, 7 and 14 all get
     * the same mask.
     */
    private static int mask(int pos) {
        switch (pos % 7) {
            case 0:
                return 100;
            case 1:
                return 78;
            case 2:
                return 127;
            case 3:
                return 5;
            case 4:
                return 35;
            case 5:
                return 100;
            default:
                return 126;
        }
    }

    /**
     * Starts at MODE_ONE to match the first mode button, which the constructor selects. Each mode
     * button's handler replaces it, and applyStep compares it against table strings to pick an
     * axis.
     */
    private String mode = MODE_ONE;
    private int step = 1;

    /** The application that owns this MeasureSpinnerPanel */
    private Application2 owner = null;

    public void addValueListener(ValueListener listener) {
        listenerList.add(ValueListener.class, listener);
    }

    public void removeValueListener(ValueListener listener) {
        listenerList.remove(ValueListener.class, listener);
    }

    public ValueListener[] getValueListeners() {
        return listenerList.getListeners(ValueListener.class);
    }

    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Replaced on every setupEditor call. computeValue, updateLabel, refreshTextFields and
     * rebuildEditor always read whichever model is current.
     */
    public ValueModel model;
    private JButton plusButton;
    private JButton minusButton;
    /**
     * Left and right inset in pixels applied to the minus and plus buttons.
     */
    private int margin = 1;
    private double scaleFactor = 1.0;
    public double getScaleFactor() {
        return scaleFactor;
    }

    // Mode Buttons
    private JPanel buttonPanel;

    private JToggleButton firstModeButton;
    private JToggleButton secondModeButton;
    private JToggleButton thirdModeButton;
    private final ButtonGroup modeGroup = new ButtonGroup();

    private JPanel valuePanel;
    private JLabel position;

    /**
     * Fixed at construction. It decides whether setupEditor builds a length or an angle editor,
     * and which unit computeValue converts to.
     */
    private final AppModel transformType;

    /** The settings used by this MeasureSpinnerPanel. */
    private SettingsModel handler = Session2.current();

    public SettingsModel getHandler() {
        return handler;
    }

    public void setHandler(SettingsModel handler) {
        this.handler = handler;
    }

    /** Get the value from the panel in meters or radians.
     * @return Double of the value as a quantity (in meters) if the transformType is TRANSLATE,
     * (in radians), if it's ROTATE,
     * null if the quantity can't be found */
    public Double computeValue() {
        // TRANSLATE converts to metres and ROTATE to radians. Any other transformType leaves the
        // quantity in whatever unit the model holds. For example, a model showing 25 cm yields
        // 0.25.
        Quantity quantity = model.getQuantity();
        switch (transformType) {
            case TRANSLATE:
                quantity = quantity.convert(Units.METRE);
                break;
            case ROTATE:
                quantity = quantity.convert(AngleUnits.RADIAN);
                break;
            default:
        }
        // A null quantity after the switch is returned as null, which makes applyStep stop without
        // moving anything.
        if (null == quantity) {
            return null;
        } else {
            return quantity.doubleValue();
        }
    }

    public MeasureSpinnerPanel(Application2 owner, String labelText, int precision, int stepIncrement,
                               AppModel transformType) {
        super();
        setBorder(null);
        this.transformType = transformType;
        this.owner = owner;

        // Any exception raised while building the layout is logged at debug level and swallowed.
        // The constructor then returns normally, with the panel holding whatever had been built up
        // to that point.
        try {
            innerPanel = new JPanel();
            setLayout(new MigLayout(STRINGS[8], STRINGS[25], STRINGS[36]));
            setPreferredSize(new Dimension(159, 86));
            {
                innerPanel.setLayout(new MigLayout(STRINGS[45], STRINGS[30], STRINGS[32]));
                this.add(innerPanel, STRINGS[49]);
                {
                    minusButton = new JButton("");
                    minusButton.setIcon(IconLoader.icon(STRINGS[55], STRINGS[16], 16));
                    minusButton.setMargin(new Insets(0, margin, 0, margin));
                    minusButton.addActionListener(evt -> applyStep(-1));
                    {
                        buttonPanel = new JPanel();
                        innerPanel.add(buttonPanel, STRINGS[42]);
                        buttonPanel.setLayout(new MigLayout(STRINGS[45], STRINGS[11], STRINGS[10]));
                        final String imagePrefix = STRINGS[4];
                        {
                            // The lock toggle is driven by the static lockAction and shows the
                            // static locked flag, so every panel instance shows the same lock
                            // state.
                            lockToggle = new JToggleButton("");
                            lockToggle.setToolTipText(new Messages(STRINGS[51]).toString());
                            lockToggle.setSelected(false);
                            lockToggle.setOpaque(true);
                            lockToggle.setMargin(new Insets(0, 0, 0, 0));
                            lockToggle.setContentAreaFilled(true);
                            lockToggle.setBorderPainted(true);
                            lockToggle.setIcon(IconLoader.icon(imagePrefix, STRINGS[48], 24));
                            lockToggle.setSelectedIcon(IconLoader.icon(imagePrefix, STRINGS[29], 24));
                            buttonPanel.add(lockToggle, STRINGS[18]);
                            lockToggle.addActionListener(lockAction);
                            // Applied after the action is attached, so the toggle shows the
                            // class-wide locked flag rather than the false set above.
                            lockToggle.setSelected(locked);
                        }
                        {
                            firstModeButton = new JToggleButton("");
                            // The first mode button starts selected, and mode is set to match it,
                            // so the label and applyStep agree with what is shown.
                            firstModeButton.setSelected(true);
                            mode = MODE_ONE;
                            // All three mode buttons join one ButtonGroup, so selecting one clears
                            // the others. Each handler stores its mode string and then refreshes
                            // the label.
                            modeGroup.add(firstModeButton);
                            firstModeButton.setIcon(IconLoader.icon(imagePrefix, STRINGS[27], 24));
                            firstModeButton.setSelectedIcon(IconLoader.icon(imagePrefix, STRINGS[53], 24));
                            firstModeButton.setToolTipText(STRINGS[17]);
                            firstModeButton.setMargin(new Insets(0, 0, 0, 0));
                            firstModeButton.setBorderPainted(false);
                            firstModeButton.setOpaque(true);
                            firstModeButton.setContentAreaFilled(false);
                            firstModeButton.addActionListener(evt -> {
                                mode = MODE_ONE;
                                updateLabel();
                            });
                            buttonPanel.add(firstModeButton, STRINGS[34]);
                        }
                        {
                            secondModeButton = new JToggleButton("");
                            modeGroup.add(secondModeButton);
                            secondModeButton.setIcon(IconLoader.icon(imagePrefix, STRINGS[24], 24));
                            secondModeButton.setSelectedIcon(IconLoader.icon(imagePrefix, STRINGS[6], 24));
                            secondModeButton.setToolTipText(STRINGS[2]);
                            secondModeButton.setMargin(new Insets(0, 0, 0, 0));
                            secondModeButton.setBorderPainted(false);
                            secondModeButton.setFocusPainted(true);
                            secondModeButton.setOpaque(true);
                            secondModeButton.setContentAreaFilled(false);
                            secondModeButton.addActionListener(evt -> {
                                mode = MODE_TWO;
                                updateLabel();
                            });
                            buttonPanel.add(secondModeButton, STRINGS[46]);
                        }
                        {
                            thirdModeButton = new JToggleButton("");
                            modeGroup.add(thirdModeButton);
                            thirdModeButton.setIcon(IconLoader.icon(imagePrefix, STRINGS[47], 24));
                            thirdModeButton.setSelectedIcon(IconLoader.icon(imagePrefix, STRINGS[21], 24));
                            thirdModeButton.setToolTipText(STRINGS[52]);
                            thirdModeButton.setMargin(new Insets(0, 0, 0, 0));
                            thirdModeButton.setBorderPainted(false);
                            thirdModeButton.setFocusPainted(true);
                            thirdModeButton.setOpaque(true);
                            thirdModeButton.setContentAreaFilled(false);
                            thirdModeButton.addActionListener(evt -> {
                                mode = MODE_THREE;
                                updateLabel();
                            });
                            buttonPanel.add(thirdModeButton, STRINGS[54]);
                        }
                    }
                    // Added just before setupEditor adds the editor, and the plus button is added
                    // after that. This fixes the order of minus, editor and plus in the inner
                    // panel.
                    innerPanel.add(minusButton, STRINGS[7]);
                    AppContext3.getInstance().getSession();
                    // Creates the first editor model in the default unit, with a starting value of
                    // 1.0.
                    setupEditor(1.0F);
                }
                {
                    plusButton = new JButton("");
                    // Passes +1 to the same step method that the minus button calls with -1, so
                    // the two buttons move by equal distances in opposite directions.
                    plusButton.addActionListener(evt -> applyStep(1));
                    plusButton.setMargin(new Insets(0, margin, 0, margin));
                    plusButton.setIcon(IconLoader.icon(STRINGS[1], STRINGS[3], 16));
                    innerPanel.add(plusButton, STRINGS[31]);
                }
                {
                    valuePanel = new JPanel();
                    innerPanel.add(valuePanel, STRINGS[22]);
                    valuePanel.setLayout(new MigLayout(STRINGS[45], STRINGS[14], STRINGS[12]));
                    position = new JLabel("");
                    valuePanel.add(position, STRINGS[33]);
                }
                // Rebuild the editor when the unit settings change
                LocaleRegistry.addObserver(this::rebuildEditor,
                        DimensionKind.LENGTH.getObservable());
                // Length and angle setting changes both trigger a rebuild, whatever this panel's
                // transformType is.
                LocaleRegistry.addObserver(this::rebuildEditor,
                        DimensionKind.ANGLE.getObservable());
                // Runs only after model and position both exist, since updateLabel reads both of
                // them.
                updateLabel();
                // Each time the panel becomes showing, the toggle is synced again with the static
                // locked flag, because that flag is shared and may have changed while the panel
                // was hidden.
                addHierarchyListener(evt -> {
                    if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)
                            != 0 && isShowing()) {
                        // deal with becoming visible
                        lockToggle.setSelected(locked);
                    }
                });
            }
        } catch (Exception err) {
            Log.log.debug(Log.describe(err));
        }
    }

    // Refreshes the editor's text fields with the current quantity
    public void refreshTextFields(Observable handler, Object arg) {
        // Rewrites every JTextField directly inside the editor component with the model's
        // formatted quantity, so a change to the unit settings shows in the existing editor. The
        // handler and arg parameters are not used.
        for (Component comp : model.getEditorComponent().getComponents()) {
            if (comp instanceof JTextField) {
                JTextField nf = ((JTextField) comp);
                Quantity value = model.getQuantity();
                nf.setText(value.getValue().format());
            }
        }
    }

    public void rebuildEditor(Observable handler, Object arg) {
        // Removes the old editor, then seeds the new model with the old quantity's numeric value
        // narrowed to float, so the shown number carries into the rebuilt editor.
        innerPanel.remove(model.getComponent());
        setupEditor(model.getQuantity().getValue().floatValue());
        updateLabel();
    }

    private void setupEditor(float startValue) {
        // Only TRANSLATE and ROTATE create a new model, each with an observer that refreshes the
        // text fields when that dimension's settings change. The editor component is then treated
        // as a ValueSpinner, and its SliderListener is given this panel.
        switch (transformType) {
            case TRANSLATE:
                model = DocumentBinder.createModel(BindingType.LENGTH, Units.getDefault(),
                        startValue, STRINGS[23], null);
                LocaleRegistry.addObserver(this::refreshTextFields,
                        DimensionKind.LENGTH.getObservable());
                break;
            case ROTATE:
                model = DocumentBinder.createModel(BindingType.ANGLE, AngleUnits.getDefault(),
                        startValue, STRINGS[50], null);
                LocaleRegistry.addObserver(this::refreshTextFields,
                        DimensionKind.ANGLE.getObservable());
                break;
            default:
        }
        ((ValueSpinner) model.getEditorComponent()).addChangeListener(new SliderListener(this));
        innerPanel.add(model.getEditorComponent(), STRINGS[40]);
    }

    public void updateLabel() {
        // The unit message key comes from the global AxisHandles mode, not from this panel's
        // transformType.
        AxisHandles inst = AxisHandles.getInstance();
        String unit = "";
        switch (inst.mode) {
            case TRANSLATE:
                unit = STRINGS[39];
                break;
            case ROTATE:
                unit = STRINGS[28];
                break;
            default:
        }
        Quantity quantity = model.getQuantity();
        String unitText = Messages2.get(STRINGS[0]);
        // The localized unit text is wrapped between two fixed pieces. String.format then fills
        // the pattern with the formatted value and with the mode string after one substring is
        // removed from it.
        String pattern = STRINGS[20] + unitText + STRINGS[35];
        String value1 = mode.replace(STRINGS[9], "");
        String format = String.format(pattern, quantity.getValue().format(), value1);
        position.setText(format);
        // The tooltip is built from the unit message key plus the name of the quantity's current
        // unit.
        String tooltip = new Messages(unit, quantity.getUnit().name()).toString();
        setToolTipText(tooltip);
    }

    public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
        // Only a JSpinner.DefaultEditor exposes the text field. Any other editor class is reported
        // on standard error and gives null, so callers must check the result.
        JComponent editor = spinner.getEditor();
        JFormattedTextField textField;
        if (editor instanceof JSpinner.DefaultEditor) {
            textField = ((JSpinner.DefaultEditor) editor).getTextField();
        } else {
            System.err.println(STRINGS[56]
                    + spinner.getEditor().getClass() + STRINGS[26]);
            textField = null;
        }
        return textField;
    }

    private JToggleButton lockToggle;

    /**
     * Class-wide state: every panel's lock toggle reflects this single flag.
     */
    public static boolean locked = false;

    /**
     * A single action instance shared by the lock toggles of all panels.
     */
    private static Action lockAction = new ToggleAction("");

    /** Move the highlighter for the current selection along one of the
     * local coordinate axes by the amount reflected on the panel,
     * in either a positive or negative direction.
     * @param adjustStep an int of value + or -1
     */
    public void applyStep(int adjustStep) {
        // Each of these checks returns silently, making no move. They cover: no highlighter, no
        // selection, no current actor, the DEFAULT manipulation mode, a mode string matching none
        // of the three axes, an actor that refuses the mode, or a value that cannot be converted.
        Highlighter highlighter = owner.getHighlighter();
        if (null == highlighter) {
            return;
        }
        Selection selection = Selection.current();
        if (null == selection) {
            return;
        }
        AxisHandles inst = AxisHandles.getInstance();
        Actor actor = AppContext3.getCurrentActor();
        if (null == actor) {
            return;
        }
        Log.log.debug(STRINGS[38] + actor.getName());
        Log.log.debug(STRINGS[5] + (null != AppContext3.getInstance().getSession() ?
                AppContext3.getInstance().getSession().getName() : ""));
        // This local variable holds the global manipulation mode and hides the field of the same
        // name. this.mode below is still the panel's axis choice.
        ManipMode mode = inst.mode;
        if (ManipMode.DEFAULT == mode) {
            return;
        }
        Transform m = highlighter.getTransform();
        Vector3 direction = null;
        // The first comparison uses the negated X axis of the highlighter transform, so a positive
        // step moves against that axis. The other two use the Y and Z axes as given.
        if (this.mode.equals(STRINGS[13])) {
            direction = new Vector3(m.getXAxis());
            direction.negate();
        } else if (this.mode.equals(STRINGS[43])) {
            direction = new Vector3(m.getYAxis());
        } else if (this.mode.equals(STRINGS[37])) {
            direction = new Vector3(m.getZAxis());
        }
        if (null == direction) {
            return;
        }
        if (!actor.accepts(mode, null)) {
            return;
        }
        Double value = this.computeValue();
        if (null == value) {
            return;
        }
        // prepare is called before moveBy with the same actor and mode, plus the bounds of the
        // axis handles.
        highlighter.prepare(actor, mode, inst.getBounds());
        // The distance is the converted value times the step sign. For example, 0.3 m with
        // adjustStep -1 moves the selection by -0.3 along the chosen direction.
        highlighter.moveBy(actor, direction, value * adjustStep, selection);
        // Highlights the selection's items again after the move.
        Highlighter.highlight(actor, selection.getItems(), true);
    }

    /** Notify the registered value listeners, unless a notification
     * is already in progress.
     */
    public void fireValueChanged() {
        try {
            if (!notifying) {
                notifying = true;
                ValueEvent relay = null;
                for (ValueListener listener : getValueListeners()) {
                    // The event is created only when at least one listener exists, and one
                    // instance is shared by all listeners.
                    if (null == relay) {
                        relay = new ValueEvent(this);
                    }
                    listener.valueChanged(relay);
                }

                notifying = false;
            }
        } catch (Exception e) {
            // A listener exception ends the loop, so any listeners after it are not called, and
            // only the exception's message is logged.
            Log.log.error(STRINGS[41] + e.getMessage());
        }

        // Cleared here as well, because an exception skips the reset inside the try. Without this,
        // later notifications would be suppressed.
        notifying = false;
    }

}
