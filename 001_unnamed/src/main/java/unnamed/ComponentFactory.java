/*
 * Builds the labelled Swing form rows for a property editor, each a GridBagLayout or BoxLayout
 * panel that holds a label or label-like button, an input component and sometimes a hidden square
 * button. Every builder registers the panel and its parts in the caller's PropertyMap under keys
 * made of a prefix from the decoded string table plus the caller's panelName, so other code can
 * find the components later by name. The shared gridConstraints helpers set the column layout for
 * all rows. The static string table must be filled before any font name or key prefix is read. Two
 * table helpers rebuild JTable models, one from a Measure's first two points and one from a
 * Station's route map.
 */
package unnamed;

import geometry.Coordinate;
import geometry.Vec3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class ComponentFactory {

    /**
     * Filled once by the static initializer below. Indexes 0 to 26 are read throughout as font
     * names, BorderLayout positions, combo options and key prefixes.
     */
    private static final String[] strings;

    static {
        // decodes the string table used for font names and property keys
        String[] decoded = new String[27];
        // Number of entries written so far, and the next free slot in the 27-entry array.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 5;
        int pos = -1;
        int key = 42;
        boolean lastPart = false;

        // Each pass decodes one chunk. The character after a chunk gives the next chunk's length,
        // and the pre-increment of pos steps over it. From pos -1 with length 5, the first chunk
        // is [0,5), pos moves to 5, the length is read at 5, and the next chunk starts at 6.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            // Position within the current chunk. It picks one of seven masks in turn, so
            // characters 0 and 7 use the same mask.
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                // Each character is XORed with the mask combined with the key for the current
                // pass. Applying the same XOR again gives back the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Interned, so equal decoded entries share one String instance.
            decoded[count++] = new String(chars).intern();

            // If the chunk ended before the data did, the character at pos becomes the next chunk
            // length and the loop decodes again.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The second data run has now been used up as well, so decoding stops.
            if (lastPart) {
                break;
            }
            // Switches to the second data run, which uses its own starting chunk length and key.
            // pos is reset so the next pre-increment starts at 0.
            data = "";
            dataLength = data.length();
            chunkLength = 3;
            pos = -1;
            key = 51;
            lastPart = true;
        }

        // The array is published only after decoding has finished.
        strings = decoded;
    }

    public static int margin = 5;
    /**
     * Computed once at class load. Changing margin later leaves it at 10.
     */
    public static int doubleMargin = margin * 2;

    public static Dimension smallSize = new Dimension(150, 200);
    public static Dimension largeSize = new Dimension(600, 500);

    /**
     * Base size used to derive panelSize.
     */
    public static Dimension mediumSize = new Dimension(315, 445);
    /**
     * This field and tallSize are not given a value here, so they stay null until assigned.
     */
    public static Dimension wideSize;
    public static Dimension tallSize;


    /**
     * Derived once from mediumSize and margin: 315 x (445 - 5) = 315 x 440. Later changes to
     * either do not update it.
     */
    public static Dimension panelSize = new Dimension(
        mediumSize.width,
        mediumSize.height-margin
    );

    public static int defaultIndex = 0;
    /**
     * Not read in this class.
     */
    public static int columnWidth = 55;
    /**
     * Shared height of labels and square buttons in every row. The fixed label sizes are
     * labelWidth x 23, and the hidden buttons are 23 x 23.
     */
    public static int rowHeight = 23;
    public static int buttonSize = 22;
    public static int gapSize = 8;

    /**
     * Column 0 (the label) gets 2 px on the left and 5 px on the right. gridConstraints gives
     * every other column zeroInsets.
     */
    private static final Insets labelInsets = new Insets(0,2,0,5);
    private static final Insets zeroInsets = new Insets(0,0,0,0);
    /**
     * This constant and leftInsets are not referenced in this class.
     */
    private static final Insets rightInsets = new Insets(5,0,5,5);
    private static final Insets leftInsets = new Insets(5,5,5,0);

    /**
     * Fixed width of the label column in most rows, so labels in stacked rows line up.
     */
    private static final int labelWidth = 58;
    /**
     * Taken from the decoded table, so it depends on the static initializer having run first.
     */
    private static final String fontName = strings[1];
    private static final int fontSize = 11;

    /**
     * Package-visible and starts as null. Nothing in this class reads or writes it.
     */
    static Color highlightColor = null;

    /**
     * Lays out a single StyledLabel along the X axis instead of a grid. Registers the panel and
     * the label under two prefixed keys built from panelName.
     */
    public static JPanel createBoxedLabelPanel(PropertyMap props, String panelName,  String labelText) {

        JPanel panelA = new JPanel();

        panelA.setLayout(new BoxLayout(panelA, BoxLayout.X_AXIS));
        StyledLabel labelA =  new StyledLabel(labelText, SwingConstants.LEFT);
        // StyledLabel takes its font through setCustomFont instead of setFont.
        labelA.setCustomFont(new Font(fontName, Font.PLAIN, fontSize));
        labelA.setHorizontalTextPosition(SwingConstants.LEFT);

        panelA.add(labelA);

        labelA.setHorizontalAlignment(SwingConstants.LEFT);

        // Keeps the look-and-feel border and adds 5 px of empty space on the right.
        labelA.setBorder(
            BorderFactory.createCompoundBorder(
                labelA.getBorder(),
                BorderFactory.createEmptyBorder(0,0, 0, 5)
            )
        );

        props.put(strings[6] + panelName, panelA);
        props.put(strings[20] + panelName, labelA);

        return panelA;
    }

    /**
     * Two-column grid: the caption in column 0, and in column 1 an empty JLabel that stretches and
     * is registered so callers can write a value into it later.
     */
    public static JPanel createGridLabelPanel(PropertyMap props, String panelName, String labelText) {
        JPanel panelA = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        StyledLabel labelA = new StyledLabel(labelText, SwingConstants.LEFT);
        labelA.setCustomFont(new Font(fontName, Font.PLAIN, fontSize));
        labelA.setHorizontalTextPosition(SwingConstants.LEFT);
        
        // Add label to panel
        gbc = gridConstraints(0);
        // Column 0 gets the WEST anchor and label insets, and takes no extra width.
        panelA.add(labelA, gbc);

        gbc = gridConstraints(1);
        JLabel labelB = new JLabel("", SwingConstants.LEFT);
        labelB.setHorizontalAlignment(SwingConstants.LEFT);

        labelB.setBorder(
            BorderFactory.createCompoundBorder(
                labelB.getBorder(),
                BorderFactory.createEmptyBorder(0,0, 0, 5)
            )
        );
        
        panelA.add(labelB, gbc);

        // Put panel into properties
        props.put(strings[6] + panelName, panelA);
        // The value label goes under its own prefix, separate from the caption label registered
        // next.
        props.put(strings[17] + panelName, labelB);
        props.put(strings[20] + panelName, labelA);

        return panelA;
    }


    /**
     * Same layout and keys as createGridLabelPanel. The caption here is a plain JLabel fixed at 87
     * x 23 instead of a StyledLabel, which gives a wider caption column.
     */
    public static JPanel createLabeledValuePanel(PropertyMap props, String panelName, String labelText) {
        JPanel panelA = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        
        // Math.round(87.0) is the long 87, cast back to int.
        labelA.setPreferredSize(new Dimension((int)Math.round(87.0), rowHeight));
        // A minimum size equal to the preferred size keeps GridBagLayout from shrinking the
        // caption when the panel is narrow.
        labelA.setMinimumSize(labelA.getPreferredSize());
        labelA.setHorizontalTextPosition(SwingConstants.LEFT);
        
        // Add label to panel
        gbc = gridConstraints(0);
        // Column 1 is the only column with weightx 1, so the value label takes all extra width.
        panelA.add(labelA, gbc);

        gbc = gridConstraints(1);
        JLabel labelB = new JLabel("", SwingConstants.LEFT);
        labelB.setHorizontalAlignment(SwingConstants.LEFT);

        labelB.setBorder(
            BorderFactory.createCompoundBorder(
                labelB.getBorder(),
                BorderFactory.createEmptyBorder(0,0, 0, 5)
            )
        );
        
        panelA.add(labelB, gbc);

        // Put panel into properties
        props.put(strings[6] + panelName, panelA);
        // These keys use the same prefixes as the other label rows, so reusing a panelName across
        // builders in one PropertyMap overwrites earlier entries.
        props.put(strings[17] + panelName, labelB);
        props.put(strings[20] + panelName, labelA);

        return panelA;

    }


    // builds a row from a progress panel's status label, progress bar and action button.
    public static JPanel createStatsPanel(
        PropertyMap props,
        String panelName,
        String labelText,
        ProgressPanel progressPanelOrNull
    ) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;
        
        // Reuses the caller's ProgressPanel when one is given, so its bar and button appear in
        // this row. Otherwise a new one is created.
        ProgressPanel progressPanel = (progressPanelOrNull != null)
            ? progressPanelOrNull
            : new ProgressPanel();

        gbc = new GridBagConstraints();

        JLabel statusLabel = progressPanel.getStatusLabel();
        // Uses a different table entry for the font name than the other rows.
        statusLabel.setFont(new Font(strings[2], Font.PLAIN, 11));
        // Status column fixed at 174 x 23. Math.round on a float returns an int, so no cast is
        // needed.
        statusLabel.setPreferredSize(new Dimension(Math.round(174.0F), rowHeight));
        statusLabel.setMinimumSize(statusLabel.getPreferredSize());
        statusLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

        gbc = gridConstraints(0);
        panel.add(statusLabel, gbc);

        gbc = gridConstraints(1);
        // The progress bar sits in column 1 and stretches. The action button goes in column 2 at
        // its natural width.
        panel.add(progressPanel.getProgressBar(), gbc);

        gbc = gridConstraints(2);
        panel.add(progressPanel.getActionButton(), gbc);

        // Registers under four prefixes of its own, so the panel, the ProgressPanel, its status
        // label and its button can each be looked up by panelName.
        props.put(strings[25] + panelName, panel);
        props.put(strings[23] + panelName, progressPanel);
        props.put(strings[12] + panelName, statusLabel);
        props.put(strings[9] + panelName, progressPanel.getActionButton());

        return panel;
    }

    /**
     * Label plus text field row. The label's minimum and maximum are both pinned to 58 x 23, so it
     * cannot grow or shrink.
     */
    public static JPanel createTextFieldRow(
        Application2 application,
        PropertyMap props,
        String panelName,
        String labelText,
        boolean isEditable
    ) {


        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        labelA.setMaximumSize(labelA.getPreferredSize());
        labelA.setHorizontalTextPosition(SwingConstants.LEFT);
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);
        // Argument mapping: focus listener on, editable off, hint shown only when isEditable is
        // true, and trailing text alignment (11 is SwingConstants.TRAILING).
        JTextField textField = createTextField(application, true, false, isEditable, 11, null);
        panel.add(textField, gbc);

        props.put(strings[6] + panelName, panel);
        props.put(strings[17] + panelName, textField);
        props.put(strings[20] + panelName, labelA);

        return panel;



    }

    /**
     * Puts a ToolPanelBase in column 1 instead of a text input and registers it under its own
     * prefix.
     */
    public static JPanel createComboToggleRow(
        Application2 application,
        PropertyMap props,
        String panelName,
        String labelText,
        boolean isEditable
    ) {


        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        labelA.setHorizontalTextPosition(SwingConstants.LEFT);
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);
        // Built with a POSITION3 binding, ENABLED visibility and a null last argument.
        ToolPanelBase toolPanel = new ToolPanelBase(
            Messages.toolPanelTitle,
            false,
            BindingType.POSITION3,
            Visibility.ENABLED,
            null
        );

        panel.add(toolPanel, gbc);

        props.put(strings[6] + panelName, panel);
        props.put(strings[22] + panelName, toolPanel);
        props.put(strings[20] + panelName, labelA);

        return panel;



    }


    /**
     * Central text field builder used by most rows. The four boolean and int arguments are
     * positional, so callers must pass them in this order.
     */
    public static JTextField createTextField(
        Application2 application,
        boolean hasFocusListener,
        boolean hasFocusGainedTarget,
        boolean showHint,
        int horizontalAlignment,
        Font optFont
    ) {

        // 15 columns sets the field's preferred width before GridBagLayout stretches it.
        JTextField fieldA = new JTextField(15);

        if (hasFocusListener) {
            // Registers a FieldFocusListener bound to this field and the given application.
            fieldA.addFocusListener(
                new FieldFocusListener(fieldA, application)
            );
        }
        fieldA.setHorizontalAlignment(horizontalAlignment);


        // The font is replaced only when optFont is given. With null, the field keeps its
        // look-and-feel default font.
        if (optFont != null) {
            fieldA.setFont(optFont != null ? optFont : new Font(strings[1], Font.BOLD, 12));
        }

        // Wraps the existing border so the default outline stays, with 5 px of padding on the
        // right.
        fieldA.setBorder(
            BorderFactory.createCompoundBorder(
                fieldA.getBorder(),
                BorderFactory.createEmptyBorder(0,0, 0, 5)
            )
        );

        // The third boolean controls editability: true leaves the field editable, false makes it
        // read-only.
        fieldA.setEditable(hasFocusGainedTarget);

        // The hint text comes from Messages2, looked up with a table entry as the key.
        if (showHint) {
            // attaches a hint text to the field
            new HintDecorator(
                fieldA,
                Messages2.get(strings[18])
                , ""
            );
        }

        return fieldA;

    }

    /**
     * Label, text field and a hidden 23 x 23 button. The text field has no focus listener and is
     * not editable.
     */
    public static JPanel createTextFieldWithButtonRow(
        PropertyMap props,
        String panelName,
        String labelText,
        boolean showHint
    ) {


        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);
        JTextField textField = createTextField(Application2.getInstance(), false, false, showHint, 11, null);
        panel.add(textField, gbc);

        gbc = gridConstraints(2);
        JButton buttonA = new JButton("");
        buttonA.setPreferredSize(new Dimension(rowHeight, rowHeight));
        buttonA.setMinimumSize(buttonA.getPreferredSize());
        buttonA.setMaximumSize(buttonA.getPreferredSize());
        // Hidden at first. GridBagLayout skips invisible components, so column 2 takes no space
        // until a caller finds the button by key and shows it.
        buttonA.setVisible(false);
        panel.add(buttonA, gbc);

        props.put(strings[6] + panelName, panel);
        props.put(strings[17] + panelName, textField);
        props.put(strings[20] + panelName, labelA);
        // The hidden button's prefix is shared by every row that has a trailing square button.
        props.put(strings[19] + panelName, buttonA);

        return panel;



    }

    /**
     * Like createTextFieldWithButtonRow, but the trailing button is a JToggleButton, and the text
     * field gets its focus listener only when showHint is true.
     */
    public static JPanel createToggleTextRow(
        PropertyMap props,
        String panelName,
        String labelText,
        boolean showHint
    ) {


        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);
        // showHint controls both the focus listener and the hint, and the field is read-only.
        JTextField textField = createTextField(Application2.getInstance(), showHint, false, showHint, 11, null);
        panel.add(textField, gbc);

        gbc = gridConstraints(2);
        JToggleButton buttonA = new JToggleButton("");
        buttonA.setPreferredSize(new Dimension(rowHeight, rowHeight));
        buttonA.setMinimumSize(buttonA.getPreferredSize());
        buttonA.setMaximumSize(buttonA.getPreferredSize());
        buttonA.setVisible(false);
        panel.add(buttonA, gbc);

        props.put(strings[6] + panelName, panel);
        props.put(strings[17] + panelName, textField);
        props.put(strings[20] + panelName, labelA);
        props.put(strings[19] + panelName, buttonA);

        return panel;
    }


    /**
     * Spinner row. SpinnerNumberModel throws IllegalArgumentException unless minVal <= value <=
     * maxVal. For example, value 5 with range 10..20 fails here before anything is registered.
     */
    public static JPanel createSpinnerRow(
        PropertyMap props,
        String panelName,
        String labelText,
        int value,
        int minVal,
        int maxVal,
        int stepSize
    ) {


        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);
        JSpinner jSpinner = new JSpinner();

        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)jSpinner.getEditor();
        JTextField textField = editor.getTextField();
        textField.setHorizontalAlignment(JTextField.CENTER);

        // Replaces the JSpinner's default model with the bounded integer model.
        SpinnerModel sm = new SpinnerNumberModel(value, minVal, maxVal, stepSize);
        jSpinner.setModel(sm);

        panel.add(jSpinner, gbc);

        gbc = gridConstraints(2);
        JToggleButton buttonA = new JToggleButton("");
        buttonA.setPreferredSize(new Dimension(rowHeight, rowHeight));
        buttonA.setMinimumSize(buttonA.getPreferredSize());
        buttonA.setMaximumSize(buttonA.getPreferredSize());
        buttonA.setVisible(false);
        // Hidden toggle button in column 2, registered so a caller can reveal it.
        panel.add(buttonA, gbc);


        props.put(strings[6] + panelName, panel);
        // The spinner goes under the same prefix that text rows use for their fields, so lookups
        // by that prefix return different component types depending on the builder.
        props.put(strings[17] + panelName, jSpinner);
        props.put(strings[20] + panelName, labelA);
        props.put(strings[19] + panelName, buttonA);

        return panel;



    }


    /**
     * Spinner row with no bounds. JSpinner's default model is an unbounded integer model starting
     * at 0 with step 1.
     */
    public static JPanel createSimpleSpinnerRow(
        PropertyMap props,
        String panelName,
        String labelText
    ) {


        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);
        JSpinner jSpinner = new JSpinner();

        // The default editor is a DefaultEditor, so the cast holds. Its inner text field is
        // centred.
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)jSpinner.getEditor();
        JTextField textField = editor.getTextField();
        textField.setHorizontalAlignment(JTextField.CENTER);


        panel.add(jSpinner, gbc);


        props.put(strings[6] + panelName, panel);
        props.put(strings[17] + panelName, jSpinner);
        props.put(strings[20] + panelName, labelA);


        return panel;



    }

    /**
     * Slider row with range 1..10. JSlider starts at (1 + 10) / 2 = 5 in integer arithmetic.
     */
    public static JPanel createSliderRow(
        PropertyMap props,
        String panelName,
        String labelText
    ) {


        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);

        //Create the slider.
        JSlider slider = new JSlider(1, 10);
        

        // Uses the default look-and-feel slider UI, unlike createSliderWithValueRow.
        panel.add(slider, gbc);


        props.put(strings[6] + panelName, panel);
        props.put(strings[17] + panelName, slider);
        props.put(strings[20] + panelName, labelA);


        return panel;



    }


    /**
     * Slider row with range 1..100, the project's SliderUI and a caller-given start value.
     */
    public static JPanel createSliderWithValueRow(
        PropertyMap props,
        String panelName,
        String labelText,
        int initVal
    ) {


        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);

        //Create the slider.
        JSlider slider = new JSlider(1, 100);
        // The UI is installed before setValue, so the custom UI draws the starting value.
        slider.setUI(new SliderUI(slider));
        // The default range model clamps out-of-range values: for example, initVal 150 becomes 100
        // and 0 becomes 1.
        slider.setValue(initVal);
        

        panel.add(slider, gbc);


        props.put(strings[6] + panelName, panel);
        props.put(strings[17] + panelName, slider);
        props.put(strings[20] + panelName, labelA);

        return panel;



    }



    /**
     * The caption is a flat toggle button that holds a JLabel, followed by an editable text field.
     * The whole build runs inside a try block.
     */
    public static JPanel createToggleFieldRow(
        PropertyMap props,
        String panelName,
        String labelText,
        String tooltipText,
        boolean showHint
    ) {

        JPanel panel = new JPanel(new GridBagLayout());
        // Any exception is logged, and the panel is still returned with whatever had been added
        // before the failure.
        try {
            GridBagConstraints gbc;

            gbc = new GridBagConstraints();

            JToggleButton buttonA = new JToggleButton("");
            buttonA.setIconTextGap(0);
            // A BorderLayout inside the button lets the caption JLabel be placed by a BorderLayout
            // constraint taken from the table.
            buttonA.setLayout(new BorderLayout());

            // Label shown inside the toggle button
            JLabel labelA = new JLabel(labelText);
            // The caption is a separate JLabel, so its font is set here and not on the button.
            labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
            
            buttonA.add(labelA, strings[13]);

            gbc = gridConstraints(0);
            panel.add(buttonA, gbc);

            // The column 1 constraints are made here and used later for the text field.
            gbc = gridConstraints(1);
            buttonA.setHorizontalAlignment(SwingConstants.RIGHT);
            buttonA.setToolTipText(tooltipText);

            // Removing margin, border, focus paint and content fill makes the toggle button look
            // like a plain label while staying clickable.
            buttonA.setMargin(new Insets(0, 0, 0, 0));
            buttonA.setBorderPainted(false);
            buttonA.setFocusPainted(false);
            buttonA.setContentAreaFilled(false);
            buttonA.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            buttonA.setPreferredSize(new Dimension(labelWidth, rowHeight));
            buttonA.setMinimumSize(buttonA.getPreferredSize());

            // Third boolean true: this field is editable. showHint controls both the listener and
            // the hint.
            JTextField textField = createTextField(Application2.getInstance(), showHint, true, showHint, 11, null);
            panel.add(textField, gbc);

            // Put panel into properties
            props.put(strings[6] + panelName, panel);
            // Uses two prefixes not shared with the other rows, one for the field and one for the
            // toggle.
            props.put(strings[15] + panelName, textField);
            props.put(strings[14] + panelName, buttonA);

        } catch (Exception e) {
            Log.log.error(e.getLocalizedMessage());
        }

        return panel;
    }

    /**
     * Caption toggle button over a word-wrapping text area in a scroll pane. lineCount sets how
     * many grid rows the area spans, while the caption spans one.
     */
    public static JPanel createTextAreaRow(
        PropertyMap props,
        String panelName,
        String labelText,
        String tooltipText,
        int lineCount,
        boolean showHint
    ) {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JToggleButton buttonA = new JToggleButton("");
        buttonA.setIconTextGap(0);
        buttonA.setLayout(new BorderLayout());

        // Label shown inside the toggle button
        JLabel labelA = new JLabel(labelText);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        
        // Places the caption in the button's BorderLayout at a position taken from the table. It
        // can differ from the one used in createToggleFieldRow.
        buttonA.add(labelA, strings[24]);

        buttonA.setHorizontalAlignment(SwingConstants.RIGHT);
        buttonA.setVerticalAlignment(SwingConstants.TOP);
        buttonA.setVerticalTextPosition(SwingConstants.TOP);
        buttonA.setToolTipText(tooltipText);

        buttonA.setMargin(new Insets(0, 0, 0, 0));
        buttonA.setBorderPainted(false);
        buttonA.setFocusPainted(false);
        buttonA.setContentAreaFilled(false);
        // 8 px of top padding moves the caption down, close to the first line of the text area.
        buttonA.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        buttonA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        buttonA.setMinimumSize(buttonA.getPreferredSize());

        // The caption takes one grid row at column 0.
        gbc = gridConstraintsWithHeight(0, 1);
        panel.add(buttonA, gbc);

        // The text area column spans lineCount rows. Both cells start at gridy 0, so a height
        // above 1 reserves rows below the caption.
        gbc = gridConstraintsWithHeight(1, lineCount);
        JTextArea textArea = new JTextArea();
        textArea.setFont(new Font(strings[1], Font.PLAIN, 12));
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        // Turning off horizontal scrolling, together with line wrap, makes long text wrap instead
        // of widening the row.
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
        );
        // Preferred height is two rows, 2 * 23 = 46 px. The width of 58 is only a starting value,
        // because the column fills and has weightx 1.
        scrollPane.setPreferredSize(
            new Dimension(labelWidth, 2*rowHeight)
        );

        
        textArea.setEditable(true);
        panel.add(scrollPane, gbc);

        // Attaches a hint to the text area, using a table key different from the one for text
        // fields.
        if (showHint) {
            // attaches a hint text to the text area
            new HintDecorator(
                textArea,
                Messages2.get(strings[16]),
                ""
            );
        }

        // Put panel into properties
        props.put(strings[6] + panelName, panel);
        // The text area and the caption button each get their own prefix. The caption button's
        // prefix is also used by createButtonFieldRow.
        props.put(strings[21] + panelName, textArea);
        props.put(strings[0] + panelName, buttonA);

        return panel;
    }


    /**
     * The caption is a flat JButton showing labelText, followed by an editable text field and a
     * hidden square button.
     */
    public static JPanel createButtonFieldRow(
        PropertyMap props,
        String panelName,
        String labelText,
        String tooltipText,
        boolean showHint
    ) {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JButton buttonA = new JButton(labelText);
        buttonA.setFont(new Font(strings[1], Font.PLAIN, 11));
        // Text goes left of any icon, and the content is right-aligned so the caption sits next to
        // the field.
        buttonA.setHorizontalTextPosition(SwingConstants.LEFT);
        buttonA.setHorizontalAlignment(SwingConstants.RIGHT);
        buttonA.setToolTipText(tooltipText);

        buttonA.setMargin(new Insets(0, 0, 0, 0));
        buttonA.setBorderPainted(false);
        buttonA.setFocusPainted(false);
        buttonA.setContentAreaFilled(false);
        buttonA.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttonA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        buttonA.setMinimumSize(buttonA.getPreferredSize());

        gbc = gridConstraints(0);
        panel.add(buttonA, gbc);

        gbc = gridConstraints(1);
        // Horizontal alignment 10 is SwingConstants.LEADING, so text starts on the reading side of
        // the field.
        JTextField textField = createTextField(Application2.getInstance(), showHint, true, showHint, 10, null);

        panel.add(textField, gbc);

        gbc = gridConstraints(2);
        JButton buttonB = new JButton("");
        buttonB.setPreferredSize(new Dimension(rowHeight, rowHeight));
        buttonB.setMinimumSize(buttonB.getPreferredSize());
        buttonB.setMaximumSize(buttonB.getPreferredSize());
        // Hidden until a caller finds it by key and shows it.
        buttonB.setVisible(false);
        panel.add(buttonB, gbc);

        // Put panel into properties
        props.put(strings[6] + panelName, panel);
        // No label key is registered here. The caption button is stored under the same prefix as
        // createTextAreaRow's caption.
        props.put(strings[17] + panelName, textField);
        props.put(strings[0] + panelName, buttonA);
        props.put(strings[19] + panelName, buttonB);

        return panel;
    }

    /**
     * Label, editable text field and a hidden square button. Only the panel, field and button are
     * registered, not the label.
     */
    public static JPanel createFieldWithButtonRow(
        PropertyMap props,
        String panelName,
        String labelText,
        String tooltipText,
        boolean showHint
    ) {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);
        // Alignment 0 is SwingConstants.CENTER, so text in this field is centred.
        JTextField textField = createTextField(Application2.getInstance(), showHint, true, showHint, 0, null);
        panel.add(textField, gbc);

        gbc = gridConstraints(2);
        JButton buttonA = new JButton("");
        buttonA.setPreferredSize(new Dimension(rowHeight, rowHeight));
        buttonA.setMinimumSize(buttonA.getPreferredSize());
        buttonA.setMaximumSize(buttonA.getPreferredSize());
        buttonA.setVisible(false);
        panel.add(buttonA, gbc);

        // Put panel into properties
        props.put(strings[6] + panelName, panel);
        props.put(strings[17] + panelName, textField);
        props.put(strings[19] + panelName, buttonA);

        return panel;
    }

    /**
     * Label plus a combo box with five fixed entries from the string table. The first entry is
     * selected.
     */
    public static JPanel createComboRow(
        PropertyMap props,
        String panelName,
        String labelText
    ) {

        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());

        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);

        String[] options = new String[] {
            strings[10],
            strings[26],
            strings[8],
            strings[4],
            strings[7]
        };

        // The options array is passed to the combo's constructor, which builds its model from it.
        JComboBox<String> combo = new JComboBox<String>(options);

        combo.setSelectedIndex(0);

        combo.setFont(
            new Font(
                fontName,
                Font.BOLD,
                12)
            );
        panel.add(combo, gbc);

        
        // Put panel into properties
        props.put(strings[6] + panelName, panel);
        // The combo box has its own prefix, separate from the text input prefix.
        props.put(strings[3] + panelName, combo);
        props.put(strings[20] + panelName, labelA);

        return panel;

    }


    /**
     * Read-only display row. The field is a plain JTextField built here, not through
     * createTextField, so it has no focus listener, hint or extra padding.
     */
    public static JPanel createReadOnlyFieldRow(
        PropertyMap props,
        String panelName,
        String labelText
    ) {


        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        JLabel labelA = new JLabel(labelText, JLabel.LEFT);
        labelA.setFont(new Font(strings[1], Font.PLAIN, 11));
        labelA.setPreferredSize(new Dimension(labelWidth, rowHeight));
        labelA.setMinimumSize(labelA.getPreferredSize());
        
        gbc = gridConstraints(0);
        panel.add(labelA, gbc);

        gbc = gridConstraints(1);
        JTextField textField = new JTextField();
        // Bold 12 pt and centred, to set the value apart from the 11 pt caption.
        textField.setFont(new Font(strings[1], Font.BOLD, 12));
        textField.setHorizontalAlignment(JTextField.CENTER);
        textField.setEditable(false);
        panel.add(textField, gbc);

        props.put(strings[6] + panelName, panel);
        props.put(strings[17] + panelName, textField);
        props.put(strings[20] + panelName, labelA);

        return panel;
    }

    /**
     * Constraints for cell x in a one-row grid. Column 0 gets label insets, and column 1 is the
     * only one with extra horizontal weight. For example, x = 2 gives WEST, zeroInsets and weightx
     * 0.
     */
    public static GridBagConstraints gridConstraints(int x) {

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.ipady = 0;
        gbc.ipadx = 0;
        // Only column 1 anchors EAST. Columns 0 and 2 anchor WEST.
        gbc.anchor = (x == 1)
            ? GridBagConstraints.EAST
            : GridBagConstraints.WEST;
        // Both branches choose BOTH, so every cell fills its area in both directions.
        gbc.fill = (x == 1)
            ? GridBagConstraints.BOTH
            : GridBagConstraints.BOTH;
        gbc.insets = (x == 0) ? labelInsets : zeroInsets;
        gbc.weightx = (x == 1) ? 1.0d : 0.0d;
        // weighty 1 for every column lets components grow to the full row height.
        gbc.weighty = 1.0d;

        return gbc;

    }

    /**
     * Same constraints as gridConstraints except gridheight, so a cell can span several rows
     * starting at gridy 0.
     */
    public static GridBagConstraints gridConstraintsWithHeight(int x, int height) {

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = height;
        gbc.ipady = 0;
        gbc.ipadx = 0;
        gbc.anchor = (x == 1)
            ? GridBagConstraints.EAST
            : GridBagConstraints.WEST;
        gbc.fill = (x == 1)
            ? GridBagConstraints.BOTH
            : GridBagConstraints.BOTH;
        gbc.insets = (x == 0) ? labelInsets : zeroInsets;
        gbc.weightx = (x == 1) ? 1.0d : 0.0d;
        gbc.weighty = 1.0d;

        return gbc;

    }

    /**
     * Rebuilds the table from the Measure's first two points and resizes the panel and scroll pane
     * registered under two fixed keys. Those keys must already be in props, or the lookups return
     * null and the bounds calls fail.
     */
    public static float refreshStatsTable(Measure measure, JTable table, PropertyMap props) {
        int flag = Flags.statsFlag();
        float totalDistance = 0.0f;
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        String value, label, index;

        String label2, value2;

        int i = tableModel.getRowCount() - 1;
        // The flag from Flags.statsFlag decides whether the first pass checks the row index before
        // removing a row.
        boolean checkRows = flag == 0;

        while (true) {

            // we are simply removing all the rows and adding them back.
            if (i >= 0 || !checkRows) {
                // Rows are removed from the last one down, so indexes below i stay valid while the
                // loop runs.
                tableModel.removeRow(i);
                i--;
                checkRows = true;
            } else {
                int headerHeight = 34;
                int pathRowHeight = 20;

                // Refreshes the measure before any point is read, so the rows reflect its current
                // state.
                measure.refresh();

                // Process origin of path
                int itemNo = 0;
                // Passing false to getPoint matches the call for the second point. If there is no
                // first point, no rows are added but the resize below still runs.
                Vec3 fromVector = measure.getPoint(itemNo, false);

                if (fromVector != null) {
                    AppContext3 appContext = AppContext3.getInstance();
                    label = Environment2.format(fromVector, measure.getReference(), appContext.getFormat());
                    // Row numbers count from 1 for display.
                    index = String.valueOf(itemNo + 1);
                    // The first row's distance column shows totalDistance, which starts at 0.0.
                    value = CollectionUtil.format(totalDistance);
                    tableModel.addRow(new Object[]{index, label, value});

                    itemNo++;

                    // Now check for and get destination vector
                    Vec3 toVector = measure.getPoint(itemNo, false);

                    // The second row's value is the straight distance from the first point to the
                    // second, found by casting both to Coordinate.
                    if (toVector != null) {
                        label2 = Environment2.format(toVector, measure.getReference(), appContext.getFormat());
                        value2 = CollectionUtil.format(
                            (float)Geometry2.distance(
                                (Coordinate) fromVector,
                                (Coordinate) toVector
                            )
                        );

                        tableModel.addRow(new Object[]{index, label2, value2});
                    }
                }

                JScrollPane scrollPane = (JScrollPane) props.get(strings[5]);
                JPanel panel = (JPanel) props.get(strings[11]);
                // Fixed height: 34 header + 2 rows × 20 = 74 px, whatever the number of rows
                // added.
                int caretY = headerHeight + (pathRowHeight * 2);
                Rectangle bounds = panel.getBounds();

                // Preferred width Integer.MAX_VALUE lets the panel stretch as wide as its
                // container allows, while the height stays at 74.
                panel.setPreferredSize(new Dimension(Integer.MAX_VALUE, caretY));
                panel.setMaximumSize(new Dimension(panel.getPreferredSize()));
                // The panel and scroll pane keep their x, y and width and get the new height
                // directly, without waiting for a layout pass.
                panel.setBounds(bounds.x, bounds.y, bounds.width, caretY);
                scrollPane.setBounds(bounds.x, bounds.y, bounds.width, caretY);

                int currentRow = measure.getSelectedRow();

                // A selected row of -1 means no selection, so the table selection is left empty.
                if (currentRow > -1) {
                    table.setRowSelectionInterval(currentRow, currentRow);
                    scrollCellToVisible(table, currentRow, 0);
                }

                return totalDistance;
            }
        }
    }

    /**
     * Clears the table and adds one row per route entry. Each row holds a running position number,
     * the route key and an empty third column.
     */
    public static void populateTable(Station station, JTable table) {
        // The flag decides whether hasNext is checked before the first next() call.
        int flag = Flags.tableFlag();

        // Check if the JTable is null
        if (table == null) {
            return; // Exit the method if the table is null
        }

        // The cast requires the table to use a DefaultTableModel.
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

        // Clear existing rows before adding new ones
        tableModel.setRowCount(0);

        String key = null;
        Route route = null;
        int index = 0;

        // Rows follow the iteration order of the map returned by getRoutes.
        Iterator<Map.Entry<String, Route>> iterator = station.getRoutes().entrySet().iterator();
        boolean checkNext = flag != 0;

        while (true) {
            if (checkNext && !iterator.hasNext()) {
                return;
            }
            checkNext = true;

            Map.Entry<String, Route> entry = iterator.next();
            // The counter goes up before the skip check, so numbers give the entry's position in
            // the map. For example, with a null route first and a valid route second, the one
            // added row shows 2.
            index++;

            key = entry.getKey();
            route = entry.getValue();

            // Skip entries with null values or without a description
            if (route == null || route.describe() == null) {
                // describe() is called only to test for null. Its text is not put in the table.
                continue;
            }

            // Add the row to the table
            tableModel.addRow(new Object[]{
                String.valueOf(index),
                key,
                ""}
            );
        }
    }

    /**
     * Scrolls only when the table sits directly in a JViewport, as it does inside a JScrollPane.
     * Otherwise the method does nothing.
     */
    public static void scrollCellToVisible(JTable table, int rowIndex, int vColIndex) {
        if (!(table.getParent() instanceof JViewport)) {
            return;
        }

        // Passing true includes the intercell spacing, so the whole cell, grid lines included, is
        // scrolled into view.
        Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);

        rect.setLocation(rect.x, rect.y);

        // The request goes up to the enclosing viewport, which scrolls as little as needed to show
        // the rectangle.
        table.scrollRectToVisible(rect);
    }


    /**
     * Installs the project's SliderUI with no value formatter.
     */
    public static void applyDefaultSliderUi(JSlider slider) {
        setSliderUi(slider, null);
    }


    /**
     * The UI is installed before the formatter is set, because the formatter is stored on that UI
     * instance. A null alterer is passed straight through to setValueFormatter.
     */
    public static void setSliderUi(JSlider slider, Function<Integer, String> alterer) {
        SliderUI tw = new SliderUI(slider);
        slider.setUI(tw);
        tw.setValueFormatter(alterer);
    }


}
