package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The class that represents the window in which you can select parameters of the Time interval.
 */
@SuppressWarnings("serial")
public class TimeIntervalFrame extends JFrame {

    /**
     * The controller.
     */
    final Controller4 controller;

    /**
     * A set of texts for the tool bar buttons.
     */
    private final Map<String, String> texts;

    /**
     * A set of further values for the tool bar buttons.
     */
    private final Map<String, String> icons;

    /**
     * The panel of this frame.
     */
    private final JPanel contentPanel = new JPanel();

    /**
     * The panel that holds the tool bar.
     */
    private final JPanel toolbarPanel = new JPanel();

    /**
     * The first button.
     */
    JButton initialButton = null;

    /**
     * The second button.
     */
    JButton firstButton = null;

    /**
     * The third button.
     */
    private JButton secondButton = null;

    /**
     * The fourth button.
     */
    JButton extraButton = null;

    /**
     * The fifth button.
     */
    JButton thirdButton = null;

    /**
     * The sixth button.
     */
    private JButton fourthButton = null;

    /**
     * A prefix for a message.
     */
    final String prefix = strings[38];

    /**
     * Another text of this frame.
     */
    final String suffix = strings[49];

    /**
     * The status label.
     */
    private JLabel statusLabel;

    /**
     * The unit selector.
     */
    private SpinnerItem unitSelector;

    /**
     * A spinner.
     */
    private SpinnerItem valueSpinner;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new AppLauncher4());
    }

    /**
     * Create the frame.
     */
    public TimeIntervalFrame(@NonNull Controller4 controller, String name,
                       Map<String, String> texts,
                       Map<String, String> icons) {

        //
        // Initialize the properties.
        //
        this.controller = controller;
        this.texts = texts;
        this.icons = icons;

        //
        // Initialize the frame.
        //
        setAlwaysOnTop(true);
        setTitle(name);
        initWindowListener();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 450, 300);

        //
        // Initialize the content panel.
        //
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("",
                strings[35],
                strings[30]));

        JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, strings[33]);
        buttonPanel.setLayout(new MigLayout("",
                strings[12],
                strings[20]));

        JToolBar toolBar = createToolBar();
        toolbarPanel.add(toolBar);
        contentPanel.add(toolbarPanel, strings[40]);

        //
        // Collect the unit names.
        //
        Unit[] units = Unit.values();
        String[] unitNames = new String[units.length];
        for (int i = 0; i < units.length; i++) {
            unitNames[i] = units[i].name();
        }

        //
        // Initialize the spinner.
        //
        valueSpinner = new SpinnerItem(strings[48], 1, 60, 1);
        valueSpinner.addActionListener((ActionEvent arg) -> {
            int value = valueSpinner.getValue();
            controller.setValue(value);
            double value2 = value;
            if (unitSelector.getValue() == 0) {
                value2 = (double) value / 1_000;
            }
            String unit = getUnitLabel();
            String label = strings[36] + value2 + " " + unit + strings[17];
            statusLabel.setText(label);
        });
        contentPanel.add(valueSpinner, strings[28]);

        //
        // Initialize the unit selector.
        //
        unitSelector = new SpinnerItem(strings[7], unitNames, Unit.SECONDS.ordinal());
        controller.setUnit(Unit.SECONDS);
        unitSelector.addActionListener((ActionEvent arg) -> {
            Unit unit = units[unitSelector.getValue()];
            valueSpinner.setValue(1);
            if (unit == Unit.MILLISECONDS) {
                valueSpinner.setMaximum(1_000);
            } else if (unit == Unit.SECONDS || unit == Unit.MINUTES) {
                valueSpinner.setMaximum(60);
            } else if (unit == Unit.HOURS) {
                valueSpinner.setMaximum(24);
            } else if (unit == Unit.DAY) {
                valueSpinner.setMaximum(31);
            }
            controller.setUnit(unit);
            int value = valueSpinner.getValue();
            double value2 = value;
            if (unitSelector.getValue() == 0) {
                value2 = (double) value / 1_000;
            }
            String unitStr = getUnitLabel();
            String label = prefix + value2 + " " + unitStr + strings[5];
            statusLabel.setText(label);
        });
        contentPanel.add(unitSelector, strings[26]);

        //
        // Initialize the status label.
        //
        String initialText = strings[11];
        statusLabel = new JLabel(initialText);
        contentPanel.add(statusLabel, strings[44]);

        //
        // Initialize the button pane.
        //
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, strings[27]);

        //
        // Initialize the default button.
        //
        JButton defaultButton = new JButton(strings[10]);
        defaultButton.setActionCommand(strings[29]);
        defaultButton.addActionListener((ActionEvent arg0) ->
                setVisible(false));
        buttonPane.add(defaultButton);
        getRootPane().setDefaultButton(defaultButton);

        //
        // Initialize the second button, which also hides the frame.
        //
        JButton closeButton = new JButton(strings[18]);
        closeButton.setActionCommand(strings[21]);
        closeButton.addActionListener((ActionEvent arg0) ->
                setVisible(false));
        buttonPane.add(closeButton);
    }

    /**
     * Initialize the window listener.
     */
    protected void initWindowListener() {
        //
        // Set the listener.
        //
        addWindowListener(new CloseListener(this));
    }

    /**
     * Create a tool bar.
     *
     * @return a tool bar.
     */
    private JToolBar createToolBar() {
        //
        // Initialize the tool bar.
        //
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);

        String text = "";

        //
        // Initialize the first button.
        //
        text = texts.get(strings[31]);
        String iconName = icons.get(strings[13]);
        Messages actionDescription = new Messages(strings[43]);
        initialButton = ButtonFactory.createButton(null,
                text, text, text, text,
                iconName, null,
                new ToolbarAction1(this, ""),
                actionDescription,
                32);
        initialButton.setSelected(false);
        toolBar.add(initialButton);

        //
        // Initialize the second button.
        //
        text = texts.get(strings[2]);
        iconName = icons.get(strings[23]);
        actionDescription = new Messages(strings[47]);
        firstButton = ButtonFactory.createButton(null,
                text, text, text, text,
                iconName, null,
                new ToolbarAction2(this, ""),
                actionDescription,
                32);
        firstButton.setSelected(false);
        toolBar.add(firstButton);

        //
        // Initialize the third button.
        //
        text = texts.get(strings[8]);
        iconName = icons.get(strings[15]);
        actionDescription = new Messages(strings[19]);
        secondButton = ButtonFactory.createButton(null,
                text, text, text, text,
                iconName, null,
                new ToolbarAction3(this, ""),
                actionDescription,
                32);
        secondButton.setSelected(false);
        toolBar.add(secondButton);

        //
        // Initialize the fourth button.
        //
        text = texts.get(strings[32]);
        iconName = icons.get(strings[34]);
        actionDescription = new Messages(strings[45]);
        extraButton = ButtonFactory.createButton(null,
                text, text, text, text,
                iconName, null,
                new ToolbarAction4(this, ""),
                actionDescription,
                32);
        extraButton.setSelected(false);
        toolBar.add(extraButton);

        //
        // Initialize the fifth button.
        //
        text = texts.get(strings[24]);
        iconName = icons.get(strings[25]);
        actionDescription = new Messages(strings[46]);
        thirdButton = ButtonFactory.createButton(null,
                text, text, text, text,
                iconName, null,
                new ToolbarAction5(this, ""),
                actionDescription,
                32);
        thirdButton.setSelected(true);
        toolBar.add(thirdButton);

        //
        // Initialize the sixth button.
        //
        text = texts.get(strings[42]);
        iconName = icons.get(strings[14]);
        actionDescription = new Messages(strings[37]);
        fourthButton = ButtonFactory.createButton(null,
                text, text, text, text,
                iconName, null,
                new ToolbarAction6(this, ""),
                actionDescription,
                32);
        fourthButton.setSelected(false);
        toolBar.add(fourthButton);

        return toolBar;
    }

    /**
     * Get the label of the selected Unit.
     *
     * @return the label.
     */
    public String getUnitLabel() {
        String unit = "";
        if (unitSelector.getValue() == 0) {
            int index = valueSpinner.getValue();
            if (index == 1) {
                unit = strings[22];
            } else {
                unit = strings[9];
            }
        }
        if (unitSelector.getValue() == 1) {
            int index = valueSpinner.getValue();
            if (index == 1) {
                unit = strings[16];
            } else {
                unit = strings[3];
            }
        }
        if (unitSelector.getValue() == 2) {
            int index = valueSpinner.getValue();
            if (index == 1) {
                unit = strings[39];
            } else {
                unit = strings[0];
            }
        }
        if (unitSelector.getValue() == 3) {
            int index = valueSpinner.getValue();
            if (index == 1) {
                unit = strings[41];
            } else {
                unit = strings[4];
            }
        }
        if (unitSelector.getValue() == 4) {
            int index = valueSpinner.getValue();
            if (index == 1) {
                unit = strings[1];
            } else {
                unit = strings[6];
            }
        }
        return unit;
    }
    
    /** All strings of this class. */
    private static final String[] strings;

    // Decode the strings of this class.
    static {
        String[] decoded = new String[50];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0007';
        int index = -1;
        int key = 34;
        boolean secondString = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int position = 0;
            // Decode the part character by character.
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < length) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (secondString) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = '\u0012';
            index = -1;
            key = 41;
            secondString = true;
        }
        strings = decoded;
    }
}
