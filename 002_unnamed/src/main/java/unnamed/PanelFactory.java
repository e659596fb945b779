/*
 * Builds the labelled Swing rows and panels of a property form, and fills a point table and a
 * route table. Most row builders put a caption in grid column 0 and an input in column 1 that
 * takes all spare width. Some also add a hidden square button in column 2. The layout for each
 * cell comes from createConstraints. Each builder registers its parts in the caller's PropertyMap
 * under the caller's key joined to a role prefix from the string table, so later code looks them
 * up with the same key. Sizes, insets and the font name are static state, set once in the static
 * initializer before any builder can run.
 */
package unnamed;

import geom.Coordinate;
import geom.Point32;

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
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class PanelFactory {
   /**
    * Padding unit; the initializer sets it to 5, and largeGap and COMPACT_SIZE are derived from
    * it.
    */
   public static int smallGap;
   public static int largeGap;
   public static Dimension PREVIEW_SIZE;
   public static Dimension WINDOW_SIZE;
   public static Dimension DIALOG_SIZE;
   public static Dimension DEFAULT_SIZE;
   public static Dimension MAX_SIZE;
   public static Dimension COMPACT_SIZE;
   public static int mode;
   /**
    * Column width in pixels, set to 55 by the initializer.
    */
   public static int COLUMN_WIDTH;
   /**
    * Height in pixels (23) of each caption, and the side of the square buttons placed in column 2.
    */
   public static int ROW_HEIGHT;
   public static int BUTTON_SIZE;
   public static int spacing;
   /**
    * Left and right padding around column-0 cells, given to them by createConstraints.
    */
   private static final Insets labelInsets;
   private static final Insets noInsets;
   private static final Insets rowInsets;
   private static final Insets fieldInsets;
   /**
    * Width in pixels of the caption column; most builders repeat this value as the literal 58.
    */
   private static final int labelWidth = 58;
   private static final String fontName;
   private static final int defaultFontSize = 11;
   static Color highlightColor;
   /**
    * Table of role prefixes and texts, read by index. It is filled in the static initializer,
    * which runs before any static method here can use it.
    */
   private static final String[] strings;

   /**
    * Lays the caption out with a horizontal BoxLayout (axis 0) rather than a grid, so the panel
    * holds only the left-aligned caption.
    */
   public static JPanel createBoxedLabelPanel(PropertyMap propertyMap, String key, String text) {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, 0));
      CaptionLabel caption = new CaptionLabel(text, 2);
      caption.setLabelFont(new Font(fontName, 0, 11));
      caption.setHorizontalTextPosition(2);
      panel.add(caption);
      caption.setHorizontalAlignment(2);
      // Wraps the existing border with a 5-pixel empty right inset, so the text keeps a gap from
      // whatever sits to its right.
      caption.setBorder(BorderFactory.createCompoundBorder(caption.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
      // Registers the panel and the caption under two different prefixes joined to the same key.
      // Callers retrieve them later by repeating that key.
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[14] + key, caption);
      return panel;
   }

   /**
    * Makes a caption in column 0 and an empty content label in column 1. Because column 1 has
    * weight 1, the content label takes the extra width.
    */
   public static JPanel createGridLabelPanel(PropertyMap propertyMap, String key, String text) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      CaptionLabel caption = new CaptionLabel(text, 2);
      caption.setLabelFont(new Font(fontName, 0, 11));
      caption.setHorizontalTextPosition(2);
      panel.add(caption, createConstraints(0));
      GridBagConstraints contentConstraints = createConstraints(1);
      JLabel content = new JLabel("", 2);
      content.setHorizontalAlignment(2);
      content.setBorder(BorderFactory.createCompoundBorder(content.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
      panel.add(content, contentConstraints);
      propertyMap.put(strings[21] + key, panel);
      // The content label is registered so callers can set its text after the panel is built.
      propertyMap.put(strings[22] + key, content);
      propertyMap.put(strings[14] + key, caption);
      return panel;
   }

   /**
    * Works like createGridLabelPanel, but the caption is a plain JLabel fixed at 87 pixels wide
    * and one row high.
    */
   public static JPanel createCaptionPanel(PropertyMap propertyMap, String key, String text) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension((int)Math.round(87.0D), ROW_HEIGHT));
      // Setting the minimum to the preferred size stops GridBagLayout from shrinking the caption
      // when the panel is narrow.
      label.setMinimumSize(label.getPreferredSize());
      label.setHorizontalTextPosition(2);
      panel.add(label, createConstraints(0));
      GridBagConstraints contentConstraints = createConstraints(1);
      JLabel content = new JLabel("", 2);
      content.setHorizontalAlignment(2);
      content.setBorder(BorderFactory.createCompoundBorder(content.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
      panel.add(content, contentConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[22] + key, content);
      propertyMap.put(strings[14] + key, label);
      return panel;
   }

   /**
    * Uses the given ProgressPanel if one is passed; otherwise it makes a new one. Its status
    * label, progress bar and action button go into columns 0, 1 and 2.
    */
   public static JPanel createCompositePanel(PropertyMap propertyMap, String key, String text, ProgressPanel progressPanel) {
      JPanel panel = new JPanel(new GridBagLayout());
      ProgressPanel progress = null;
      if(progressPanel != null) {
         progress = progressPanel;
      } else {
         progress = new ProgressPanel();
      }

      new GridBagConstraints();
      JLabel label = progress.getStatusLabel();
      label.setFont(new Font(fontName, 0, 11));
      // Sets the status label to 174 pixels wide and one row high. Its text sits to the right
      // (position 4) of any icon.
      label.setPreferredSize(new Dimension(Math.round(174.0F), ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      label.setHorizontalTextPosition(4);
      panel.add(label, createConstraints(0));
      GridBagConstraints barConstraints = createConstraints(1);
      panel.add(progress.getProgressBar(), barConstraints);
      GridBagConstraints buttonConstraints = createConstraints(2);
      panel.add(progress.getActionButton(), buttonConstraints);
      propertyMap.put(strings[21] + key, panel);
      // Registers the progress panel itself, and also its label and action button, so callers can
      // drive progress through the map.
      propertyMap.put(strings[26] + key, progress);
      propertyMap.put(strings[14] + key, label);
      propertyMap.put(strings[11] + key, progress.getActionButton());
      return panel;
   }

   /**
    * Builds a row with a 58-pixel caption and a read-only text field. The field is
    * trailing-aligned and gets a focus listener tied to the given EventBus.
    */
   public static JPanel createTextFieldRow(EventBus eventBus, PropertyMap propertyMap, String key, String text, boolean bindInput) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      // Setting minimum, preferred and maximum to the same size keeps the caption exactly 58 by 23
      // under any layout.
      label.setMaximumSize(label.getPreferredSize());
      label.setHorizontalTextPosition(2);
      panel.add(label, createConstraints(0));
      GridBagConstraints fieldConstraints = createConstraints(1);
      // Arguments: focus listener on, not editable, alignment 11 (trailing), and no font override,
      // so the look-and-feel font stays. A hint is added only when bindInput is true.
      JTextField field = createTextField(eventBus, true, false, bindInput, 11, (Font)null);
      panel.add(field, fieldConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[22] + key, field);
      propertyMap.put(strings[14] + key, label);
      return panel;
   }

    public static JPanel createCustomRow(EventBus eventBus, PropertyMap propertyMap, String key, String text, boolean focusListener) {
        JPanel panel = new JPanel(new GridBagLayout());
        new GridBagConstraints();
        JLabel label = new JLabel(text, JLabel.LEFT);
        label.setFont(new Font(fontName, Font.PLAIN, defaultFontSize));
        label.setPreferredSize(new Dimension(labelWidth, ROW_HEIGHT));
        label.setMinimumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        panel.add(label, createConstraints(0));

        GridBagConstraints constraintsField = createConstraints(1);
        // Column 1 holds a PropertyEditor instead of a text field. It is registered under its own
        // prefix so it can be looked up apart from plain fields.
        PropertyEditor pe = new PropertyEditor(Messages.DEFAULT, false, BindingType.POSITION3, ButtonState.ENABLED, null);
        panel.add(pe, constraintsField);

       propertyMap.put(strings[21] + key, panel);
       propertyMap.put(strings[4] + key, pe);
       propertyMap.put(strings[14] + key, label);
       return panel;
    }

   /**
    * Every text field builder below goes through this helper. It gives a 15-column field with a
    * 5-pixel right inset inside its border.
    */
   public static JTextField createTextField(EventBus eventBus, boolean addFocusListener, boolean editable, boolean bindInput, int alignment, Font font) {
      JTextField field = new JTextField(15);
      if(addFocusListener) {
         // The listener gets both the field and the bus, so focus changes on this field reach the
         // event bus.
         field.addFocusListener(new FieldFocusListener(field, eventBus));
      }

      field.setHorizontalAlignment(alignment);
      // A font is applied only when one is passed. With null, the look-and-feel default is kept.
      if(font != null) {
         field.setFont(font != null?font:new Font(fontName, 1, 12));
      }

      field.setBorder(BorderFactory.createCompoundBorder(field.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
      field.setEditable(editable);
      // When bindInput is true, a HintDecorator is attached with localized text from the string
      // table.
      if(bindInput) {
         new HintDecorator(field, Localizer.getText(strings[18]), "");
      }

      return field;
   }

   /**
    * Builds a caption, a read-only field and a hidden square button. This builder uses a separate
    * set of prefixes, so lookups must use those prefixes and not the ones the other rows use.
    */
   public static JPanel createTextFieldWithButton(PropertyMap propertyMap, String key, String text, boolean bindInput) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      // The caption font name is read from a different string-table slot than fontName.
      label.setFont(new Font(strings[3], 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      panel.add(label, createConstraints(0));
      GridBagConstraints fieldConstraints = createConstraints(1);
      // Uses the shared EventBus instance but passes no focus listener, and leaves the field
      // read-only.
      JTextField field = createTextField(EventBus.getInstance(), false, false, bindInput, 11, (Font)null);
      panel.add(field, fieldConstraints);
      GridBagConstraints buttonConstraints = createConstraints(2);
      JButton button = new JButton("");
      // The button is square, one row on each side. It starts hidden; callers show it when the row
      // needs an action.
      button.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
      button.setMinimumSize(button.getPreferredSize());
      button.setMaximumSize(button.getPreferredSize());
      button.setVisible(false);
      panel.add(button, buttonConstraints);
      propertyMap.put(strings[8] + key, panel);
      propertyMap.put(strings[13] + key, field);
      propertyMap.put(strings[23] + key, label);
      propertyMap.put(strings[5] + key, button);
      return panel;
   }

   /**
    * Like createTextFieldWithButton, but with a toggle button and the common prefixes. bindInput
    * sets both the focus listener and the hint.
    */
   public static JPanel createToggleFieldRow(PropertyMap propertyMap, String key, String text, boolean bindInput) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      panel.add(label, createConstraints(0));
      GridBagConstraints fieldConstraints = createConstraints(1);
      JTextField field = createTextField(EventBus.getInstance(), bindInput, false, bindInput, 11, (Font)null);
      panel.add(field, fieldConstraints);
      GridBagConstraints buttonConstraints = createConstraints(2);
      JToggleButton button = new JToggleButton("");
      button.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
      button.setMinimumSize(button.getPreferredSize());
      button.setMaximumSize(button.getPreferredSize());
      button.setVisible(false);
      panel.add(button, buttonConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[22] + key, field);
      propertyMap.put(strings[14] + key, label);
      propertyMap.put(strings[11] + key, button);
      return panel;
   }

   /**
    * The spinner's number model starts at value, bounded by minimum and maximum and moved by step.
    * SpinnerNumberModel throws IllegalArgumentException unless minimum <= value <= maximum.
    */
   public static JPanel createSpinnerRow(PropertyMap propertyMap, String key, String text, int value, int minimum, int maximum, int step) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      panel.add(label, createConstraints(0));
      GridBagConstraints spinnerConstraints = createConstraints(1);
      JSpinner spinner = new JSpinner();
      ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(0);
      spinner.setModel(new SpinnerNumberModel(value, minimum, maximum, step));
      panel.add(spinner, spinnerConstraints);
      GridBagConstraints buttonConstraints = createConstraints(2);
      JToggleButton button = new JToggleButton("");
      button.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
      button.setMinimumSize(button.getPreferredSize());
      button.setMaximumSize(button.getPreferredSize());
      button.setVisible(false);
      panel.add(button, buttonConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[22] + key, spinner);
      propertyMap.put(strings[14] + key, label);
      propertyMap.put(strings[11] + key, button);
      return panel;
   }

   /**
    * The spinner keeps JSpinner's default number model: value 0, no bounds, step 1.
    */
   public static JPanel createSimpleSpinnerRow(PropertyMap propertyMap, String key, String text) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      panel.add(label, createConstraints(0));
      GridBagConstraints spinnerConstraints = createConstraints(1);
      JSpinner spinner = new JSpinner();
      ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(0);
      panel.add(spinner, spinnerConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[22] + key, spinner);
      propertyMap.put(strings[14] + key, label);
      return panel;
   }

   public static JPanel createSliderRow(PropertyMap propertyMap, String key, String text) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      panel.add(label, createConstraints(0));
      GridBagConstraints sliderConstraints = createConstraints(1);
      // A 1 to 10 slider; the JSlider constructor starts it at (1+10)/2 = 5 by integer division.
      JSlider slider = new JSlider(1, 10);
      panel.add(slider, sliderConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[22] + key, slider);
      propertyMap.put(strings[14] + key, label);
      return panel;
   }

   /**
    * Builds a 1 to 100 slider, which starts at (1+100)/2 = 50, drawn by the custom SliderUI.
    */
   public static JPanel createStyledSliderRow(PropertyMap propertyMap, String key, String text, int value) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      panel.add(label, createConstraints(0));
      GridBagConstraints sliderConstraints = createConstraints(1);
      JSlider slider = new JSlider(1, 100);
      slider.setUI(new SliderUI(slider));
      panel.add(slider, sliderConstraints);
      // Stores the boxed value argument under the prefix key; the panel itself is not stored.
      propertyMap.put(strings[21] + key, Integer.valueOf(value));
      propertyMap.put(strings[22] + key, slider);
      propertyMap.put(strings[14] + key, label);
      return panel;
   }

   /**
    * The caption is a toggle button with a label inside it. All steps run in a try block: on any
    * exception the error is logged and the panel is still returned, possibly partly built and
    * without its map entries.
    */
   public static JPanel createToggleRow(PropertyMap propertyMap, String key, String text, String toolTip, boolean bindInput) {
      JPanel panel = new JPanel(new GridBagLayout());
      try {
         new GridBagConstraints();
         JToggleButton button = new JToggleButton("");
         button.setIconTextGap(0);
         // A BorderLayout lets the label be placed inside the button under a string-table
         // constraint. This way the button shows the label's font and text.
         button.setLayout(new BorderLayout());
         JLabel label = new JLabel(text);
         label.setFont(new Font(fontName, 0, 11));
         button.add(label, strings[2]);
         panel.add(button, createConstraints(0));
         GridBagConstraints fieldConstraints = createConstraints(1);
         button.setHorizontalAlignment(4);
         button.setToolTipText(toolTip);
         button.setMargin(new Insets(0, 0, 0, 0));
         // With no border, focus ring, fill or margin, the toggle button looks like a plain
         // caption but still toggles and shows its tooltip.
         button.setBorderPainted(false);
         button.setFocusPainted(false);
         button.setContentAreaFilled(false);
         button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         button.setPreferredSize(new Dimension(58, ROW_HEIGHT));
         button.setMinimumSize(button.getPreferredSize());
         // Unlike the read-only rows, this field is editable, and bindInput sets both the focus
         // listener and the hint.
         JTextField field = createTextField(EventBus.getInstance(), bindInput, true, bindInput, 11, (Font)null);
         panel.add(field, fieldConstraints);
         propertyMap.put(strings[21] + key, panel);
         propertyMap.put(strings[22] + key, field);
         propertyMap.put(strings[12] + key, button);
      } catch (Exception exception) {
         Log2.logger.error(exception.getLocalizedMessage());
      }

      return panel;
   }

   /**
    * The caption toggle spans one grid row. The wrapped text area, inside a scroll pane, spans
    * height rows; both start at row 0.
    */
   public static JPanel createTextAreaRow(PropertyMap propertyMap, String key, String text, String toolTip, int height, boolean bindInput) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JToggleButton button = new JToggleButton("");
      button.setIconTextGap(0);
      button.setLayout(new BorderLayout());
      JLabel label = new JLabel(text);
      label.setFont(new Font(fontName, 0, 11));
      button.add(label, strings[19]);
      button.setHorizontalAlignment(4);
      button.setVerticalAlignment(1);
      button.setVerticalTextPosition(1);
      button.setToolTipText(toolTip);
      button.setMargin(new Insets(0, 0, 0, 0));
      button.setBorderPainted(false);
      button.setFocusPainted(false);
      button.setContentAreaFilled(false);
      // An 8-pixel top inset, with top alignment, lines the caption up with the first line of text
      // in the area.
      button.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
      button.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      button.setMinimumSize(button.getPreferredSize());
      panel.add(button, createConstraintsWithHeight(0, 1));
      GridBagConstraints areaConstraints = createConstraintsWithHeight(1, height);
      JTextArea area = new JTextArea();
      area.setFont(new Font(fontName, 0, 12));
      area.setWrapStyleWord(true);
      area.setLineWrap(true);
      JScrollPane scrollPane = new JScrollPane(area);
      // Policy 31 turns horizontal scrolling off. Together with line and word wrap, long text
      // wraps instead of growing sideways.
      scrollPane.setHorizontalScrollBarPolicy(31);
      // The preferred height is two rows, 2 * 23 = 46 pixels. The grid cell can still grow, since
      // weighty is 1.
      scrollPane.setPreferredSize(new Dimension(58, ROW_HEIGHT * 2));
      area.setEditable(true);
      panel.add(scrollPane, areaConstraints);
      if(bindInput) {
         new HintDecorator(area, Localizer.getText(strings[17]), "");
      }

      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[9] + key, area);
      propertyMap.put(strings[25] + key, button);
      return panel;
   }

   /**
    * Here the caption is a borderless JButton that can be clicked, not a label. The field is
    * editable and leading-aligned (10), and a hidden square action button is added.
    */
   public static JPanel createButtonFieldRow(PropertyMap propertyMap, String key, String text, String toolTip, boolean bindInput) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JButton captionButton = new JButton(text);
      captionButton.setFont(new Font(fontName, 0, 11));
      captionButton.setHorizontalTextPosition(2);
      captionButton.setHorizontalAlignment(4);
      captionButton.setToolTipText(toolTip);
      captionButton.setMargin(new Insets(0, 0, 0, 0));
      captionButton.setBorderPainted(false);
      captionButton.setFocusPainted(false);
      captionButton.setContentAreaFilled(false);
      captionButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      captionButton.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      captionButton.setMinimumSize(captionButton.getPreferredSize());
      panel.add(captionButton, createConstraints(0));
      GridBagConstraints fieldConstraints = createConstraints(1);
      JTextField field = createTextField(EventBus.getInstance(), bindInput, true, bindInput, 10, (Font)null);
      panel.add(field, fieldConstraints);
      GridBagConstraints buttonConstraints = createConstraints(2);
      JButton actionButton = new JButton("");
      actionButton.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
      actionButton.setMinimumSize(actionButton.getPreferredSize());
      actionButton.setMaximumSize(actionButton.getPreferredSize());
      actionButton.setVisible(false);
      panel.add(actionButton, buttonConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[22] + key, field);
      propertyMap.put(strings[12] + key, captionButton);
      propertyMap.put(strings[11] + key, actionButton);
      return panel;
   }

   /**
    * Plain caption, then an editable, centered field (alignment 0), then a hidden square action
    * button.
    */
   public static JPanel createFieldButtonRow(PropertyMap propertyMap, String key, String text, String toolTip, boolean bindInput) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      panel.add(label, createConstraints(0));
      GridBagConstraints fieldConstraints = createConstraints(1);
      JTextField field = createTextField(EventBus.getInstance(), bindInput, true, bindInput, 0, (Font)null);
      panel.add(field, fieldConstraints);
      GridBagConstraints buttonConstraints = createConstraints(2);
      JButton button = new JButton("");
      button.setPreferredSize(new Dimension(ROW_HEIGHT, ROW_HEIGHT));
      button.setMinimumSize(button.getPreferredSize());
      button.setMaximumSize(button.getPreferredSize());
      button.setVisible(false);
      panel.add(button, buttonConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[22] + key, field);
      propertyMap.put(strings[11] + key, button);
      return panel;
   }

   public static JPanel createComboBoxRow(PropertyMap propertyMap, String key, String text) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      panel.add(label, createConstraints(0));
      GridBagConstraints boxConstraints = createConstraints(1);
      // The combo box offers five fixed entries from the string table, and the first one is
      // selected.
      String[] items = new String[]{strings[7], strings[16], strings[6], strings[10], strings[0]};
      JComboBox comboBox = new JComboBox(items);
      comboBox.setSelectedIndex(0);
      comboBox.setFont(new Font(fontName, 1, 12));
      panel.add(comboBox, boxConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[24] + key, comboBox);
      propertyMap.put(strings[14] + key, label);
      return panel;
   }

   /**
    * Builds its field directly, not through createTextField. It has no focus listener, no hint and
    * no extra inset, and shows bold 12-point centered text that cannot be edited.
    */
   public static JPanel createReadOnlyFieldRow(PropertyMap propertyMap, String key, String text) {
      JPanel panel = new JPanel(new GridBagLayout());
      new GridBagConstraints();
      JLabel label = new JLabel(text, 2);
      label.setFont(new Font(fontName, 0, 11));
      label.setPreferredSize(new Dimension(58, ROW_HEIGHT));
      label.setMinimumSize(label.getPreferredSize());
      panel.add(label, createConstraints(0));
      GridBagConstraints fieldConstraints = createConstraints(1);
      JTextField field = new JTextField();
      field.setFont(new Font(fontName, 1, 12));
      field.setHorizontalAlignment(0);
      field.setEditable(false);
      panel.add(field, fieldConstraints);
      propertyMap.put(strings[21] + key, panel);
      propertyMap.put(strings[22] + key, field);
      propertyMap.put(strings[14] + key, label);
      return panel;
   }

   /**
    * Gives all row cells their grid behavior. Column 1 anchors east (13) and takes all extra width
    * (weightx 1). Other columns anchor west (17) with weight 0. Every cell fills both ways (fill
    * 1) and shares the vertical weight of 1.
    */
   public static GridBagConstraints createConstraints(int gridx) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = gridx;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.ipady = 0;
      constraints.ipadx = 0;
      constraints.anchor = gridx == 1?13:17;
      constraints.fill = gridx == 1?1:1;
      // Only column 0 gets the 2-pixel left and 5-pixel right padding; other columns get no
      // insets.
      constraints.insets = gridx == 0?labelInsets:noInsets;
      constraints.weightx = (double)(gridx == 1?1.0F:0.0F);
      constraints.weighty = 1.0D;
      return constraints;
   }

   /**
    * Same as createConstraints, except the cell spans gridheight rows. createTextAreaRow uses it
    * to let the text area cover several rows.
    */
   public static GridBagConstraints createConstraintsWithHeight(int gridx, int gridheight) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = gridx;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = gridheight;
      constraints.ipady = 0;
      constraints.ipadx = 0;
      constraints.anchor = gridx == 1?13:17;
      constraints.fill = gridx == 1?1:1;
      constraints.insets = gridx == 0?labelInsets:noInsets;
      constraints.weightx = (double)(gridx == 1?1.0F:0.0F);
      constraints.weighty = 1.0D;
      return constraints;
   }

   /**
    * Rebuilds the point table from the body. It clears the model, adds a row for point 0 with
    * distance 0, and adds a row for point 1 when it exists, with the distance between the two
    * points. It then resizes the table's panel and scroll pane and restores the body's selected
    * row.
    */
   public static float populateTable(Body body, JTable table, PropertyMap propertyMap) {
      int flag = Flags.getFlag();
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      // Starts at the last index, so each removeRow leaves the indices still to be removed
      // unchanged.
      int row = model.getRowCount() - 1;

      // Removes all existing rows from the bottom up
      boolean skipCheck = flag != 0;
      while (skipCheck || row >= 0) {
         model.removeRow(row);
         --row;
         skipCheck = false;
      }

      int rowHeight = 20;
      int headerHeight = 34;
      float startDistance = 0.0F;
      float total = 0.0F;
      // The body is reset before the first getPoint call, so reads start from a known state.
      body.reset();
      Point32 first = body.getPoint(0, false);
      if(first != null) {
         ActiveSession session = ActiveSession.get();
         String text = Environment2.format(first, body.getUnits(), session.getSettings());
         String number = String.valueOf(1);
         String distance = CollectionUtil.format(Float.valueOf(startDistance));
         model.addRow(new Object[]{number, text, distance});
         Point32 second = body.getPoint(1, false);
         if(second != null) {
            String secondText = Environment2.format(second, body.getUnits(), session.getSettings());
            // The second row's distance is the VectorMath distance from point 0 to point 1. For
            // example, points (0,0) and (3,4) give 5, which is then formatted.
            String secondDistance = CollectionUtil.format(Float.valueOf((float)VectorMath.distance((Coordinate)first, (Coordinate)second)));
            model.addRow(new Object[]{number, secondText, secondDistance});
         }
      }

      // Both entries must already be in the map under these string-table keys; otherwise
      // panel.getBounds fails with a null reference.
      JScrollPane scrollPane = (JScrollPane)propertyMap.get(strings[15]);
      JPanel panel = (JPanel)propertyMap.get(strings[1]);
      // Height is the header plus two rows: 34 + 20 * 2 = 74 pixels.
      int height = headerHeight + rowHeight * 2;
      Rectangle bounds = panel.getBounds();
      // An Integer.MAX_VALUE preferred width lets the panel stretch to any width. Setting the
      // maximum equal to it caps the height at 74.
      panel.setPreferredSize(new Dimension(Integer.MAX_VALUE, height));
      panel.setMaximumSize(new Dimension(panel.getPreferredSize()));
      // Both the panel and the scroll pane keep their current x, y and width, and only their
      // height changes to 74.
      panel.setBounds(bounds.x, bounds.y, bounds.width, height);
      scrollPane.setBounds(bounds.x, bounds.y, bounds.width, height);
      int selectedRow = body.getSelectedRow();
      // A selected row of -1 means none. Any other value must be a valid row index, or
      // setRowSelectionInterval throws.
      if(selectedRow > -1) {
         table.setRowSelectionInterval(selectedRow, selectedRow);
         scrollCellIntoView(table, selectedRow, 0);
      }

      return total;
   }

   /**
    * Lists the station's routes one per row, with number, name and an empty third column. Entries
    * whose route is null, or whose describe() returns null, are skipped. A null table does
    * nothing.
    */
   public static void populateMapTable(Station registry, JTable table) {
      int flag = Flags.getFlag();
      if(table != null) {
         DefaultTableModel model = (DefaultTableModel)table.getModel();
         // setRowCount(0) drops all old rows in one call before refilling.
         model.setRowCount(0);
         int count = 0;
         Iterator iterator = registry.getRoutes().entrySet().iterator();

         boolean skipCheck = flag != 0;
         while(skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry entry = (Map.Entry)iterator.next();
            // The count goes up for every entry, including skipped ones, so numbering can have
            // gaps. For example, entries A (null route) and B give B the number 2.
            ++count;
            String name = (String)entry.getKey();
            Route item = (Route)entry.getValue();
            if(item != null && item.describe() != null) {
               String number = String.valueOf(count);
               model.addRow(new Object[]{number, name, ""});
            }
         }

      }
   }

   /**
    * Scrolls only when the table sits directly in a JViewport, as it does inside a JScrollPane.
    * Otherwise it does nothing.
    */
   public static void scrollCellIntoView(JTable table, int row, int column) {
      if(table.getParent() instanceof JViewport) {
         // Passing true includes the intercell spacing in the rectangle, so the whole cell with
         // its grid lines scrolls into view.
         Rectangle cellRect = table.getCellRect(row, column, true);
         cellRect.setLocation(cellRect.x, cellRect.y);
         table.scrollRectToVisible(cellRect);
      }

   }

   /**
    * Installs the custom slider UI with a null value formatter.
    */
   public static void installSliderUi(JSlider slider) {
      installSliderUiWithLabels(slider, (Function)null);
   }

   /**
    * The UI is installed on the slider first, and the formatter is then handed to that same UI
    * instance.
    */
   public static void installSliderUiWithLabels(JSlider slider, Function<Integer, String> labelFormatter) {
      SliderUI sliderUi = new SliderUI(slider);
      slider.setUI(sliderUi);
      sliderUi.setValueFormatter(labelFormatter);
   }

   static {
      // Decodes the string table
      String[] decoded = new String[27];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int partLength = 3;
      int position = -1;

      // Cuts the packed source into chunks. The character after each chunk gives the next chunk's
      // length. Each character is XOR-ed with a running key mixed with a mask that cycles through
      // seven values, and each result is stored in the next of the 27 slots.
      decode:
      while(true) {
         int key = 69;
         String part = data.substring(++position, position + partLength);
         int stage = -1;

         while(true) {
            char[] chars = part.toCharArray();
            int index = 0;
            do {
               int mask;
               switch(index % 7) {
               case 0:
                  mask = 88;
                  break;
               case 1:
                  mask = 81;
                  break;
               case 2:
                  mask = 54;
                  break;
               case 3:
                  mask = 116;
                  break;
               case 4:
                  mask = 98;
                  break;
               case 5:
                  mask = 72;
                  break;
               default:
                  mask = 8;
                  break;
               }
               chars[index] = (char)(chars[index] ^ (key ^ mask));
               index++;
            } while(index < chars.length);

            String value = new String(chars).intern();
            switch(stage) {
            case 0:
               decoded[count++] = value;
               if((position += partLength) < dataLength) {
                  partLength = data.charAt(position);
                  break;
               }

               break decode;
            default:
               decoded[count++] = value;
               if((position += partLength) < dataLength) {
                  partLength = data.charAt(position);
                  continue decode;
               }

               data = "";
               dataLength = "".length();
               partLength = 5;
               position = -1;
               break;
            }

            // The next pass uses another key and stage, so the second part of the source is
            // decoded with different settings.
            key = 20;
            part = data.substring(++position, position + partLength);
            stage = 0;
         }
      }

      // Once filled, the table is published. fontName is read from it here, so later builders
      // always see a set font name.
      strings = decoded;
      fontName = strings[20];
      smallGap = 5;
      // Derived from smallGap: 5 * 2 = 10.
      largeGap = smallGap * 2;
      PREVIEW_SIZE = new Dimension(150, 200);
      WINDOW_SIZE = new Dimension(600, 500);
      DIALOG_SIZE = new Dimension(315, 445);
      // Same width as the dialog and smallGap shorter: 315 by 445 - 5 = 440.
      COMPACT_SIZE = new Dimension(DIALOG_SIZE.width, DIALOG_SIZE.height - smallGap);
      mode = 0;
      COLUMN_WIDTH = 55;
      ROW_HEIGHT = 23;
      BUTTON_SIZE = 22;
      spacing = 8;
      // Column-0 padding of 2 pixels left and 5 pixels right, which createConstraints gives to
      // caption cells.
      labelInsets = new Insets(0, 2, 0, 5);
      noInsets = new Insets(0, 0, 0, 0);
      rowInsets = new Insets(5, 0, 5, 5);
      fieldInsets = new Insets(5, 5, 5, 0);
      highlightColor = null;
   }

   /** Fills the table with the settings held: one row a setting (number, name, value). */
   public static void populateMapTable(TableSettings settings, JTable table) {
      // A null table does nothing. Otherwise old rows are cleared before the table is refilled.
      if(table != null) {
         DefaultTableModel model = (DefaultTableModel)table.getModel();
         model.setRowCount(0);
         int count = 0;
         for(Map.Entry<String, Object> entry : settings.getRows().entrySet()) {
            ++count;
            // Numbering starts at 1. A null value shows as an empty string; any other value shows
            // its toString text.
            model.addRow(new Object[]{String.valueOf(count), entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString()});
         }
      }
   }
}
