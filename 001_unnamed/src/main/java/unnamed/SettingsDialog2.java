/*
 * Builds a tabbed settings dialog that edits the line settings of the active command, along with
 * several view values kept in the editor model and in static UserSettings fields. The constructor
 * adds the tabs in a fixed order, some only when features are enabled, and then fills the controls
 * from defaults and the current settings. Edits flow back through applyToScene, writeSettings and
 * the apply methods. The updatingFromModel flag is raised while controls are being filled, so that
 * listeners do not write those values straight back. Showing the dialog reloads it from the model
 * and registers it as a model listener; hiding or disposing it unregisters it.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Also serves as a KeyHandler, and is registered with the model as a listener while it is shown.
 */
public class SettingsDialog2 extends JDialog implements KeyHandler {
  private static final long serialVersionUID = 1L;
  
  /**
   * Required at construction and never reassigned; getModel, applyToScene, findSettings and
   * refreshDependents all reach their data through it.
   */
  @NonNull
  private EditorContext controller;
  private JPanel contentPanel;
  private JTabbedPane tabbedPane;
  private JPanel generalPanel;
  private JRadioButton firstModeButton;
  private JRadioButton secondModeButton;
  private JRadioButton thirdModeButton;
  private JPanel modePanel;
  private JPanel secondModePanel;
  private JPanel mainPanel;
  private JPanel dimensionsPanel;
  private JPanel previewOptionsPanel;
  private JPanel sidePanel;
  private FilePickerPanel secondaryPanel;
  private JPanel firstModePanel;
  private FontComboBox presetCombo;
  private JCheckBox optionTwoBox;
  private JCheckBox optionOneBox;
  private JComboBox<Object> unitCombo;
  private JSlider lengthSlider;
  private JSlider spacingSlider;
  private JSlider offsetSlider;
  private JSlider scaleSlider;
  private JSlider tensionSlider;
  private JSlider heightSlider;
  private JSlider depthSlider;
  private JSlider sliderB;
  private JSlider sliderC;
  private JSlider sliderD;
  JSlider sliderE;
  private JSlider sliderF;
  private JSlider sliderG;
  JSlider sliderH;
  JSlider minSlider;
  JSlider maxSlider;
  /**
   * Re-entrancy guard. While it is true, applyToScene, writeSettings, updateSliders and most apply
   * methods do nothing. This stops programmatic setValue and setSelected calls from feeding back
   * into the model or the scene.
   */
  private boolean updatingFromModel = false;
  /**
   * Bound to the Escape key in the constructor, so pressing Escape anywhere in the window disposes
   * the dialog.
   */
  private ActionListener closeListener = (event) -> {
    dispose();
  };
  private FloatingPanel floatingPanel;
  private JLabel titleLabel;
  /**
   * Static, so the last selected tab survives across dialog instances and is restored by
   * updateVisiblePanels.
   */
  private static int selectedTabIndex;
  private static String[] guardFlags;
  /**
   * Lookup table of text and layout constraints, filled once in the static initializer and only
   * read after that; every index used in this class points into it.
   */
  private static final String[] strings;

  // Decodes the string table from its encoded chunks.
  static {
    String[] decoded = new String[165];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    // The first chunk length is the value set here. Each later chunk length is the character that
    // directly follows the previous chunk in the encoded text.
    char chunkLength = '2';
    String[] guard = new String[4];
    int position = -1;
    // The four-slot guard array is published through setGuardFlags before decoding starts; this
    // block leaves its slots null.
    setGuardFlags(guard);
    int key = 97;
    boolean secondPart = false;
    while (true) {
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by character position within a chunk. Each
        // character is XORed with the part's key combined with that mask, so equal characters at
        // different positions decode differently.
        switch (index % 7) {
          case 0:
            mask = 35;
            break;
          case 1:
            mask = 74;
            break;
          case 2:
            mask = 109;
            break;
          case 3:
            mask = 106;
            break;
          case 4:
            mask = 52;
            break;
          case 5:
            mask = 122;
            break;
          default:
            mask = 70;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Decoded chunks fill consecutive slots, so a string's table index is its chunk order across
      // both parts. Interning makes equal strings share one instance.
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      // More encoded text remains, so read the next chunk length from the character after this
      // chunk and continue.
      if (position < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      // The second pass ends the loop. After the first pass, position, chunk length and key are
      // reset, and the loop runs once more over the second part.
      if (secondPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\r';
      position = -1;
      key = 86;
      secondPart = true;
    }
    strings = decoded;
    // Starts at the first tab for the first dialog created.
    selectedTabIndex = 0;
  }

  @Override
  public void doLayout() {
    // The minimum size is reapplied on every layout pass, before the superclass lays out, so the
    // dialog cannot be resized below 430 by 450.
    this.setMinimumSize(new Dimension(430, 450));
    super.doLayout();
  }

  @NonNull
  private EditorModel getModel() {
    return this.controller.getModel();
  }

  /**
   * Construction order matters. The mode radio buttons and modePanel are created before
   * initGeneralTab, which places them and wires their listeners. updateSliders and
   * updateVisiblePanels run only after every tab exists.
   */
  public SettingsDialog2(JFrame owner, @NonNull EditorContext controller) {
    super(owner);
    this.controller = Objects.requireNonNull(controller, strings[139]);
    // TOOLKIT_EXCLUDE keeps this dialog usable while other modal dialogs in the application are
    // open.
    this.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child has focus.
    this.getRootPane().registerKeyboardAction(this.closeListener, stroke, 2);

    // Any exception during building is logged and swallowed. The dialog still exists afterwards,
    // but some tabs or controls may be missing.
    try {
      this.setSize(437, 500);
      this.setLocationRelativeTo(controller.getMainWindow());
      this.setTitle(Messages.get(strings[19]));
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      this.setResizable(true);
      this.contentPanel = new JPanel();
      this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.contentPanel.setLayout(new BorderLayout(0, 0));
      this.setContentPane(this.contentPanel);
      // 1 is SwingConstants.TOP, which places the tabs above the content.
      this.tabbedPane = new JTabbedPane(1);
      this.tabbedPane.setBorder(null);
      this.contentPanel.add(this.tabbedPane, strings[67]);
      this.firstModeButton = new JRadioButton(Messages.get(strings[73]));
      this.secondModeButton = new JRadioButton(Messages.get(strings[126]));
      this.thirdModeButton = new JRadioButton(Messages.get(strings[4]));
      this.modePanel = new JPanel();
      this.modePanel.setBorder(null);
      this.initGeneralTab();
      this.initDisplayTab();
      // On touch-screen builds the 3D view, demo, cloud and POC tabs are skipped entirely, so tab
      // indexes differ between build types.
      if (!Feature.TOUCH_SCREEN.isEnabled()) {
        this.initView3DTab();
        this.initDemolTab();
        this.initCloudTab();
        this.initPocTab();
      }

      this.initNetworkTab();
      this.initSecondaryTab();
      // The change listener is added only after all tabs exist, so adding tabs during construction
      // does not overwrite the stored selectedTabIndex.
      this.tabbedPane.addChangeListener(this::onTabChanged);
      // Fill the controls first, then show the mode panel that matches the selected mode and
      // restore the remembered tab.
      this.updateSliders();
      this.updateVisiblePanels();
    } catch (Exception exception) {
      Log.logger.error(Log.stackTrace(exception));
    }

  }

  /**
   * Returns a colour chooser with an empty preview panel and some of its chooser panels removed. A
   * panel is removed when its display name equals one of five table entries. The switch tests the
   * name's hash first and confirms with equals, so a name that only shares a hash keeps match at
   * -1 and the panel stays.
   */
  public static JColorChooser createColorChooser() {
    JColorChooser chooser = new JColorChooser();
    chooser.setPreviewPanel(new JPanel());
    AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
    AbstractColorChooserPanel[] panelArray = panels;
    int count = panels.length;

    for (int index = 0; index < count; ++index) {
      AbstractColorChooserPanel panel = panelArray[index];
      String displayName = panel.getDisplayName();
      byte match = -1;
      switch (displayName.hashCode()) {
        case 71841:
          if (displayName.equals(strings[152])) {
            match = 5;
          }
          break;
        case 71851:
          if (displayName.equals(strings[130])) {
            match = 4;
          }
          break;
        case 83373:
          if (displayName.equals(strings[26])) {
            match = 1;
          }
          break;
        case 83383:
          if (displayName.equals(strings[94])) {
            match = 2;
          }
          break;
        case 2072828:
          if (displayName.equals(strings[46])) {
            match = 0;
          }
      }

      // Every matched case falls through to a single removal call; a panel with match -1 reaches
      // no case and is kept.
      switch (match) {
        case 0:
        case 4:
        case 5:
        case 1:
        case 2:
          chooser.removeChooserPanel(panel);
        case 3:
      }
    }

    return chooser;
  }

  /**
   * Builds the general tab. It holds the three-way mode choice, a panel for the first mode (length
   * and unit), a panel for the second mode (font preset, two style boxes and tension), preview
   * options (3D toggle, height, depth), and a dimensions panel (spacing, offset, scale). The
   * sliders use display units that writeSettings converts to metres.
   */
  private void initGeneralTab() {
    this.generalPanel = new JPanel();
    this.generalPanel.setBorder(null);
    this.tabbedPane.addTab(Messages.get(strings[133]), null, this.generalPanel, null);
    this.generalPanel.setLayout(new MigLayout(strings[1], strings[107], strings[132]));
    this.mainPanel = new JPanel();
    // In TitledBorder, 4 is LEADING justification and 2 is TOP title position; EtchedBorder type 0
    // is RAISED.
    this.mainPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages.get(strings[68]), 4, 2, null));
    this.generalPanel.add(this.mainPanel, strings[69]);
    this.mainPanel.setLayout(new MigLayout("", strings[108], strings[144]));
    this.mainPanel.add(this.modePanel, strings[43]);
    ButtonGroup modeGroup = new ButtonGroup();
    this.modePanel.setLayout(new MigLayout(strings[121], strings[3], strings[59]));
    this.modePanel.add(this.firstModeButton, strings[39]);
    // The first mode is selected by default. Putting all three buttons in one ButtonGroup keeps
    // exactly one mode selected at a time.
    this.firstModeButton.setSelected(true);
    modeGroup.add(this.firstModeButton);
    this.modePanel.add(this.secondModeButton, strings[113]);
    modeGroup.add(this.secondModeButton);
    this.modePanel.add(this.thirdModeButton, strings[119]);
    modeGroup.add(this.thirdModeButton);
    this.firstModePanel = new JPanel();
    this.mainPanel.add(this.firstModePanel, strings[32]);
    // EtchedBorder type 1 is LOWERED.
    this.firstModePanel.setBorder(new EtchedBorder(1, null, null));
    this.firstModePanel.setLayout(new MigLayout("", strings[64], strings[160]));
    JLabel lengthLabel = new JLabel(Messages.get(strings[146]));
    this.firstModePanel.add(lengthLabel, strings[112]);
    lengthLabel.setToolTipText(Messages.get(strings[33]));
    // The slider range comes from LineSettings. Slider values are centimetres, both in the label
    // formatter and in writeSettings, which converts them to metres.
    this.lengthSlider = new JSlider(LineSettings.getMinLength(), LineSettings.getMaxLength());
    this.lengthSlider.addChangeListener(new LengthSliderListener(this));
    ComponentFactory.setSliderUi(this.lengthSlider, (value) -> {
      return (new Quantity<>(Units.CENTIMETER, value)).format(0);
    });
    this.firstModePanel.add(this.lengthSlider, strings[128]);
    JLabel unitLabel = new JLabel(Messages.get(strings[158]));
    this.firstModePanel.add(unitLabel, strings[17]);
    this.unitCombo = new JComboBox<>();
    this.firstModePanel.add(this.unitCombo, strings[34]);
    this.unitCombo.addItem(Messages.get(strings[28]));
    this.unitCombo.addItem(Messages.get(strings[103]));
    // Changing the unit is pushed straight to the active command's line settings through
    // applyToScene.
    this.unitCombo.addActionListener((event) -> {
      this.applyToScene();
    });
    this.previewOptionsPanel = new JPanel();
    this.mainPanel.add(this.previewOptionsPanel, strings[93]);
    this.previewOptionsPanel.setBorder(null);
    this.previewOptionsPanel.setLayout(new MigLayout("", strings[15], strings[61]));
    JCheckBox disabledBox = new JCheckBox(Messages.get(strings[60]));
    // Shown but not interactive; it carries no listener.
    disabledBox.setEnabled(false);
    this.previewOptionsPanel.add(disabledBox, strings[86]);
    JCheckBox viewportBox = new JCheckBox(Messages.get(strings[151]));
    viewportBox.setEnabled(true);
    // Reflects and edits the global Viewport3D switch directly, separately from the line settings.
    viewportBox.setSelected(Viewport3D.isEnabled());
    this.previewOptionsPanel.add(viewportBox, strings[42]);
    viewportBox.addActionListener((event) -> {
      Viewport3D.setGlobalEnabled(viewportBox.isSelected());
    });
    JLabel heightLabel = new JLabel(Messages.get(strings[56]));
    heightLabel.setToolTipText(Messages.get(strings[95]));
    this.previewOptionsPanel.add(heightLabel, strings[36]);
    // The slider counts in decimetres. The range 10 to 300 shows as 1.0 to 30.0 metres, because
    // the label multiplies by 0.1 and writeSettings converts from decimetres.
    this.heightSlider = new JSlider(10, 300);
    this.heightSlider.addChangeListener(new HeightSliderListener(this));
    ComponentFactory.setSliderUi(this.heightSlider, (value) -> {
      return (new Quantity<>(Units.METRE, value * 0.1F)).format(1);
    });
    this.previewOptionsPanel.add(this.heightSlider, strings[106]);
    JLabel depthLabel = new JLabel(Messages.get(strings[92]));
    depthLabel.setToolTipText(Messages.get(strings[74]));
    this.previewOptionsPanel.add(depthLabel, strings[118]);
    // The slider counts in whole metres, from 0 to 40, with no conversion.
    this.depthSlider = new JSlider(0, 40);
    this.depthSlider.addChangeListener(new DepthSliderListener(this));
    ComponentFactory.setSliderUi(this.depthSlider, (value) -> {
      return (new Quantity<>(Units.METRE, value)).format(1);
    });
    this.previewOptionsPanel.add(this.depthSlider, strings[37]);
    this.secondModePanel = new JPanel();
    this.secondModePanel.setBorder(new EtchedBorder(1, null, null));
    this.mainPanel.add(this.secondModePanel, strings[97]);
    this.secondModePanel.setLayout(new MigLayout("", strings[76], strings[71]));
    this.presetCombo = new FontComboBox();
    this.presetCombo.setEditable(false);
    this.presetCombo.setFontName(strings[65]);
    this.presetCombo.setSelectedIndex(0);
    // Font style 1 is Font.BOLD, applied to the combo box's own text.
    this.presetCombo.setFont(new Font(strings[53], 1, 12));
    this.presetCombo.addActionListener((event) -> {
      this.applyToScene();
    });
    this.secondModePanel.add(this.presetCombo, strings[87]);
    this.optionOneBox = new JCheckBox(Messages.get(strings[109]));
    this.optionOneBox.addChangeListener(new OptionOneListener(this));
    this.secondModePanel.add(this.optionOneBox, strings[154]);
    this.optionTwoBox = new JCheckBox(Messages.get(strings[147]));
    // 11 is SwingConstants.TRAILING.
    this.optionTwoBox.setHorizontalAlignment(11);
    this.optionTwoBox.addChangeListener(new OptionTwoListener(this));
    this.secondModePanel.add(this.optionTwoBox, strings[77]);
    JCheckBox hiddenBox = new JCheckBox(Messages.get(strings[54]));
    this.secondModePanel.add(hiddenBox, strings[85]);
    // Added to the layout but hidden and left without a listener.
    hiddenBox.setVisible(false);
    JLabel tensionLabel = new JLabel(Messages.get(strings[104]));
    tensionLabel.setToolTipText(Messages.get(strings[98]));
    this.secondModePanel.add(tensionLabel, strings[6]);
    // Each slider step is 10 centimetres, so the range 1 to 100 covers 10 cm to 10 m.
    // writeSettings applies the same factor of 10.
    this.tensionSlider = new JSlider(1, 100);
    this.tensionSlider.addChangeListener(new TensionSliderListener(this));
    ComponentFactory.setSliderUi(this.tensionSlider, (value) -> {
      return (new Quantity<>(Units.CENTIMETER, 10 * value)).format(0);
    });
    this.secondModePanel.add(this.tensionSlider, strings[145]);
    // The third mode passes false to onModeChanged, while the first two pass true, so choosing it
    // turns the controller's mode off.
    this.thirdModeButton.addActionListener((event) -> {
      this.onModeChanged(false);
    });
    this.secondModeButton.addActionListener((event) -> {
      this.onModeChanged(true);
    });
    this.firstModeButton.addActionListener((event) -> {
      this.onModeChanged(true);
    });
    this.dimensionsPanel = new JPanel();
    this.dimensionsPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages.get(strings[150]), 4, 2, null));
    this.generalPanel.add(this.dimensionsPanel, strings[72]);
    this.dimensionsPanel.setLayout(new MigLayout("", strings[9], strings[99]));
    JLabel dimensionsLabel = new JLabel(Messages.get(strings[50]));
    dimensionsLabel.setToolTipText(Messages.get(strings[70]));
    this.dimensionsPanel.add(dimensionsLabel, strings[110]);
    JLabel spacingLabel = new JLabel(Messages.get(strings[0]));
    // 2 is SwingConstants.LEFT.
    spacingLabel.setHorizontalAlignment(2);
    this.dimensionsPanel.add(spacingLabel, strings[51]);
    spacingLabel.setToolTipText(Messages.get(strings[148]));
    // The slider counts in centimetres, 20 to 250, and is converted to metres on write.
    this.spacingSlider = new JSlider(20, 250);
    ComponentFactory.setSliderUi(this.spacingSlider, (value) -> {
      return (new Quantity<>(Units.CENTIMETER, value)).format(0);
    });
    this.dimensionsPanel.add(this.spacingSlider, strings[79]);
    this.spacingSlider.addChangeListener(new SpacingSliderListener(this));
    // The slider counts in centimetres, 1 to 10; writeSettings turns it into metres.
    this.offsetSlider = new JSlider(1, 10);
    ComponentFactory.applyDefaultSliderUi(this.offsetSlider);
    this.dimensionsPanel.add(this.offsetSlider, strings[163]);
    this.offsetSlider.addChangeListener(new OffsetSliderListener(this));
    JLabel scaleLabel = new JLabel(Messages.get(strings[29]));
    scaleLabel.setToolTipText(Messages.get(strings[114]));
    this.dimensionsPanel.add(scaleLabel, strings[89]);
    // Each step stands for 200 centimetres, so the range 1 to 10 maps to 2 m up to 20 m on write.
    this.scaleSlider = new JSlider(1, 10);
    ComponentFactory.applyDefaultSliderUi(this.scaleSlider);
    this.scaleSlider.addChangeListener(new ScaleSliderListener(this));
    this.dimensionsPanel.add(this.scaleSlider, strings[143]);
    this.generalPanel.setBounds(0, 0, 425, 500);
  }

  /**
   * Order: first swap the visible mode panel, then tell the controller whether its mode is enabled
   * and visible, then write every control to the active line settings.
   */
  private void onModeChanged(boolean enabled) {
    this.updateVisiblePanels();
    this.controller.setModeEnabled(enabled);
    this.controller.setModeVisible(enabled);
    this.applyToScene();
  }

  /**
   * Builds the display tab. It holds range sliders whose maxima come from UserSettings limits, a
   * four-way area display choice restored from model properties, a hidden absolutely positioned
   * panel, and a panel of sliders laid out with fixed bounds.
   */
  private void initDisplayTab() {
    JPanel tabPanel = new JPanel();
    this.tabbedPane.addTab(Messages.get(strings[135]), null, tabPanel, null);
    tabPanel.setLayout(new MigLayout(strings[141], strings[142], strings[102]));
    JPanel spacerPanel = new JPanel();
    tabPanel.add(spacerPanel, strings[35]);
    JPanel rangePanel = new JPanel();
    rangePanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages.get(strings[63]), 4, 2, null));
    tabPanel.add(rangePanel, strings[30]);
    rangePanel.setLayout(new MigLayout("", strings[122], strings[11]));
    JLabel rangeLabel = new JLabel(Messages.get(strings[18]));
    rangeLabel.setToolTipText(Messages.get(strings[8]));
    rangePanel.add(rangeLabel, strings[110]);
    JLabel limitLabel = new JLabel(Messages.get(strings[156]));
    limitLabel.setToolTipText(Messages.get(strings[25]));
    limitLabel.setHorizontalAlignment(2);
    rangePanel.add(limitLabel, strings[51]);
    // Both range sliders start at 1. Their maxima are the limits that loadFromModel also uses to
    // clamp stored values, so a loaded value never exceeds the slider's range.
    this.minSlider = new JSlider(1, UserSettings.getPrimaryLimit());
    ComponentFactory.setSliderUi(this.minSlider, (value) -> {
      return (new Quantity<>(Units.METRE, value)).format(0);
    });
    this.minSlider.addChangeListener(new MinSliderListener(this));
    rangePanel.add(this.minSlider, strings[79]);
    this.maxSlider = new JSlider(1, UserSettings.getSecondaryLimit());
    ComponentFactory.setSliderUi(this.maxSlider, (value) -> {
      return (new Quantity<>(Units.METRE, value)).format(0);
    });
    this.maxSlider.addChangeListener(new MaxSliderListener(this));
    rangePanel.add(this.maxSlider, strings[115]);
    JPanel areaPanel = new JPanel();
    tabPanel.add(areaPanel, strings[22]);
    areaPanel.setLayout(new MigLayout("", strings[96], strings[131]));
    PropertyMap properties = this.getModel().getProperties();
    AreaDisplayMode displayMode = AreaDisplayMode.DEFAULT;
    // Without model properties the area mode stays DEFAULT. Otherwise the stored text is parsed,
    // with DEFAULT's text used as the fallback when the key is absent.
    if (properties != null) {
      displayMode = AudioSource.parseDisplayMode(properties.lookup((Object) strings[157], AreaDisplayMode.DEFAULT.toString()));
    }

    boolean siteAreasAvailable = false;
    FilterState filterState = Filter2.getState();
    if (filterState.getSite() != null) {
      siteAreasAvailable = filterState.getSite().hasLocalAreas();
    }
    // The two site-local area modes need a site with local areas. Without one, the choice falls
    // back to DEFAULT so no disabled button ends up selected.
    if (!siteAreasAvailable && (displayMode == AreaDisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || displayMode == AreaDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
      displayMode = AreaDisplayMode.DEFAULT;
    }

    JLabel areaLabel = new JLabel(Messages.get(strings[117]));
    areaPanel.add(areaLabel, strings[88]);
    // When the site has no local areas, the label switches to alternative text; buttons 2 and 3
    // are disabled further down.
    if (!siteAreasAvailable) {
      areaLabel.setText(Messages.get(strings[55]));
    }

    JRadioButton[] areaButtons = new JRadioButton[]{new JRadioButton(Messages.get(strings[137])), new JRadioButton(Messages.get(strings[44])), new JRadioButton(Messages.get(strings[134])), new JRadioButton(Messages.get(strings[162]))};
    areaPanel.add(areaButtons[0], strings[45]);
    areaButtons[0].setEnabled(true);
    areaPanel.add(areaButtons[1], strings[125]);
    areaButtons[1].setEnabled(true);
    areaPanel.add(areaButtons[2], strings[14]);
    areaButtons[2].setEnabled(siteAreasAvailable);
    areaPanel.add(areaButtons[3], strings[52]);
    areaButtons[3].setEnabled(siteAreasAvailable);
    ButtonGroup areaGroup = new ButtonGroup();
    areaGroup.add(areaButtons[0]);
    areaGroup.add(areaButtons[1]);
    areaGroup.add(areaButtons[2]);
    areaGroup.add(areaButtons[3]);
    // Buttons are matched to modes by getIndex() minus one. For example, index 3 selects button 2,
    // and index 0 leaves the group with nothing selected.
    if (displayMode.getIndex() > 0) {
      areaButtons[displayMode.getIndex() - 1].setSelected(true);
    }

    // Uses a null layout, so every child needs explicit bounds. The panel is hidden and its
    // controls have no listeners.
    JPanel hiddenPanel = new JPanel();
    hiddenPanel.setLayout(null);
    hiddenPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages.get(strings[62]), 4, 2, null));
    tabPanel.add(hiddenPanel, strings[5]);
    hiddenPanel.setVisible(false);
    JLabel hiddenLabel = new JLabel(Messages.get(strings[27]));
    hiddenLabel.setToolTipText(Messages.get(strings[38]));
    hiddenLabel.setBounds(10, 77, 64, 14);
    hiddenPanel.add(hiddenLabel);
    FontComboBox hiddenFontCombo = new FontComboBox();
    hiddenFontCombo.setSelectedIndex(0);
    hiddenFontCombo.setFontName(strings[159]);
    hiddenFontCombo.setFont(new Font(strings[48], 1, 12));
    hiddenFontCombo.setEditable(false);
    hiddenFontCombo.setBounds(10, 20, 218, 20);
    hiddenPanel.add(hiddenFontCombo);
    JCheckBox hiddenLeftBox = new JCheckBox(Messages.get(strings[10]));
    hiddenLeftBox.setBounds(253, 20, 58, 23);
    hiddenPanel.add(hiddenLeftBox);
    JCheckBox hiddenRightBox = new JCheckBox(Messages.get(strings[101]));
    hiddenRightBox.setHorizontalAlignment(11);
    hiddenRightBox.setBounds(313, 20, 70, 23);
    hiddenPanel.add(hiddenRightBox);
    JLabel hiddenSliderLabel = new JLabel(Messages.get(strings[100]));
    hiddenSliderLabel.setToolTipText(Messages.get(strings[90]));
    hiddenSliderLabel.setBounds(10, 54, 55, 14);
    hiddenPanel.add(hiddenSliderLabel);
    this.sliderB = new JSlider(1, 100);
    this.sliderB.setBounds(70, 51, 330, 20);
    ComponentFactory.applyDefaultSliderUi(this.sliderB);
    hiddenPanel.add(this.sliderB);
    this.sliderC = new JSlider(1, 30);
    this.sliderC.setBounds(70, 74, 330, 20);
    ComponentFactory.applyDefaultSliderUi(this.sliderC);
    hiddenPanel.add(this.sliderC);
    this.sliderD = new JSlider(1, 10);
    this.sliderD.setBounds(70, 97, 330, 20);
    ComponentFactory.applyDefaultSliderUi(this.sliderD);
    hiddenPanel.add(this.sliderD);
    JLabel hiddenLowerLabel = new JLabel(Messages.get(strings[83]));
    hiddenLowerLabel.setToolTipText(Messages.get(strings[111]));
    hiddenLowerLabel.setBounds(10, 100, 64, 14);
    hiddenPanel.add(hiddenLowerLabel);
    JSlider hiddenSlider = new JSlider(1, 100);
    hiddenSlider.setBounds(70, 120, 330, 20);
    hiddenPanel.add(hiddenSlider);
    ComponentFactory.applyDefaultSliderUi(hiddenSlider);
    JLabel hiddenBottomLabel = new JLabel(Messages.get(strings[116]));
    hiddenBottomLabel.setBounds(10, 123, 64, 14);
    hiddenPanel.add(hiddenBottomLabel);
    hiddenBottomLabel.setToolTipText(Messages.get(strings[66]));
    // Also uses a null layout with fixed bounds. Only sliderE and sliderH have listeners; sliderF
    // and sliderG are disabled and hidden.
    JPanel sliderPanel = new JPanel();
    sliderPanel.setLayout(null);
    sliderPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages.get(strings[123]), 4, 2, null));
    tabPanel.add(sliderPanel, strings[2]);
    JLabel sliderELabel = new JLabel(Messages.get(strings[49]));
    sliderELabel.setToolTipText(Messages.get(strings[149]));
    sliderELabel.setHorizontalAlignment(2);
    sliderELabel.setBounds(10, 53, 58, 14);
    sliderPanel.add(sliderELabel);
    this.sliderE = new JSlider(1, 100);
    this.sliderE.setBounds(70, 50, 330, 20);
    ComponentFactory.applyDefaultSliderUi(this.sliderE);
    sliderPanel.add(this.sliderE);
    this.sliderE.addChangeListener(new SliderEListener(this));
    this.sliderF = new JSlider(1, 10);
    this.sliderF.setEnabled(false);
    this.sliderF.setVisible(true);
    this.sliderF.setBounds(70, 73, 330, 20);
    ComponentFactory.applyDefaultSliderUi(this.sliderF);
    sliderPanel.add(this.sliderF);
    this.sliderF.setVisible(false);
    this.sliderG = new JSlider(1, 10);
    this.sliderG.setEnabled(false);
    this.sliderG.setVisible(true);
    this.sliderG.setBounds(70, 96, 330, 20);
    ComponentFactory.applyDefaultSliderUi(this.sliderG);
    sliderPanel.add(this.sliderG);
    this.sliderG.setVisible(false);
    JLabel sliderHLabel = new JLabel(Messages.get(strings[75]));
    sliderHLabel.setToolTipText(Messages.get(strings[7]));
    sliderHLabel.setHorizontalAlignment(2);
    sliderHLabel.setBounds(10, 30, 58, 14);
    sliderPanel.add(sliderHLabel);
    this.sliderH = new JSlider(1, 100);
    this.sliderH.setVisible(true);
    ComponentFactory.applyDefaultSliderUi(this.sliderH);
    this.sliderH.setBounds(70, 27, 330, 20);
    sliderPanel.add(this.sliderH);
    this.sliderH.addChangeListener(new SliderHListener(this));
  }

  /**
   * The 3D tab is added only when the feature is available and the model's priority does not match
   * VERY_LOW.
   */
  private void initView3DTab() {
    if (Feature.view3D.isAvailable()) {
      if (!Priority.VERY_LOW.matches(this.getModel().getPriority())) {
        View3DPanel panel = new View3DPanel(this.controller);
        this.tabbedPane.addTab(Messages.get(strings[91]), null, panel, null);
      }
    }
  }

  private void initNetworkTab() {
    this.sidePanel = this.createSidePanel();
    this.tabbedPane.addTab(Messages.get(strings[41]), null, this.sidePanel, null);
  }

  private void initSecondaryTab() {
    this.secondaryPanel = this.createSecondaryPanel();
    this.tabbedPane.addTab(Messages.get(strings[124]), null, this.secondaryPanel, null);
  }

  /**
   * A failure while building the demo panel is logged, and the dialog carries on without that tab.
   */
  private void initDemolTab() {
    if (Feature.DEMOL_VIEW.isEnabled() || Feature.CloudSegmentation.isEnabled()) {
      try {
        DeviceDemoPanel demoPanel = new DeviceDemoPanel();
        this.tabbedPane.addTab(strings[23], null, this.wrapInScrollPane(demoPanel), null);
      } catch (Exception exception) {
        Log.logger.error(Log.stackTrace(exception));
      }

    }
  }

  private void initCloudTab() {
    // The cloud tab is added when any of the three features is enabled. If the factory returns no
    // view, the tab is added empty; a failure skips the tab and is logged.
    if (Feature.anyEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {
      try {
        JComponent view = ViewFactory.create(Settings2.getInstance());
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[57], strings[31], strings[58]));
        if (view != null) {
          panel.add(view);
        }

        this.tabbedPane.addTab(strings[120], null, panel, null);
      } catch (Exception exception) {
        Log.logger.error(Log.stackTrace(exception));
      }

    }
  }

  /**
   * Only this path creates floatingPanel, so it stays null when the POC and debug features are
   * off; hideFloatingPanel checks for that.
   */
  private void initPocTab() {
    if (Feature.POCFeatures.isEnabled() || Feature.DebugMode.isEnabled()) {
      this.floatingPanel = this.createFloatingPanel();
      this.tabbedPane.addTab(Messages.get(strings[161]), null, this.floatingPanel, null);
    }
  }

  private void initSOTab() {
    SettingsPanel3 settingsPanel = new SettingsPanel3();
    this.tabbedPane.addTab(Messages.get(strings[84]), null, this.wrapInScrollPane(settingsPanel), null);
  }

  /**
   * Stores the new selection in the shared static index, so later dialogs reopen on it. The newly
   * shown component is then validated so its layout is current.
   */
  private void onTabChanged(ChangeEvent event) {
    Component selected = this.tabbedPane.getSelectedComponent();
    selectedTabIndex = this.tabbedPane.getSelectedIndex();
    if (selected != null) {
      selected.validate();
    }

  }

  private JScrollPane wrapInScrollPane(Component component) {
    JScrollPane scrollPane = new JScrollPane(component);
    // 31 is HORIZONTAL_SCROLLBAR_NEVER and 20 is VERTICAL_SCROLLBAR_AS_NEEDED, so content scrolls
    // vertically only.
    scrollPane.setHorizontalScrollBarPolicy(31);
    scrollPane.setVerticalScrollBarPolicy(20);
    return scrollPane;
  }

  /**
   * Builds a panel that edits static UserSettings values for two modes, colour and gray. The radio
   * items pick which set of values the spinners show and edit. Each edit marks every audio source
   * as out of date, so the sources redraw with the new values.
   */
  private FloatingPanel createFloatingPanel() {
    ColorModeState colorState = new ColorModeState(this);
    SpinnerItem firstLevelItem = new SpinnerItem(Messages.get(strings[13]), 0, 255, UserSettings.intLevel1);
    SpinnerItem secondLevelItem = new SpinnerItem(Messages.get(strings[129]), 0, 255, UserSettings.intLevel2);
    // Only flags each model source as not up to date; nothing is recomputed here.
    Runnable refreshSources = () -> {
      Iterator iterator = this.getModel().getSources().iterator();

      while (iterator.hasNext()) {
        AudioSource source = (AudioSource) iterator.next();
        source.setUpToDate(false);
      }

    };
    JRadioButtonMenuItem colorItem = new JRadioButtonMenuItem(Messages.get(strings[40]));
    JRadioButtonMenuItem grayItem = new JRadioButtonMenuItem(Messages.get(strings[47]));
    ButtonGroup itemGroup = new ButtonGroup();
    itemGroup.add(colorItem);
    itemGroup.add(grayItem);
    // Level edits are stored under levels 3 and 4 in colour mode and levels 1 and 2 in gray mode.
    // A refresh is then scheduled through Scheduler instead of running at once.
    ActionListener levelListener = (event) -> {
      if (colorItem.isSelected()) {
        UserSettings.intLevel3 = firstLevelItem.getSelectedValue();
        UserSettings.intLevel4 = secondLevelItem.getSelectedValue();
      } else {
        UserSettings.intLevel1 = firstLevelItem.getSelectedValue();
        UserSettings.intLevel2 = secondLevelItem.getSelectedValue();
      }

      Scheduler.schedule(refreshSources, 500000000L, 50L);
    };
    firstLevelItem.setEnabled(true);
    secondLevelItem.setEnabled(true);
    firstLevelItem.addValueListener(levelListener);
    secondLevelItem.addValueListener(levelListener);
    // Scale, gain and zoom are stored as floats and shown as integers from -100 to 100. The
    // UserSettings helpers convert in both directions.
    int initialScale = UserSettings.floatToSlider(UserSettings.scaleX);
    SpinnerItem scaleItem = new SpinnerItem(Messages.get(strings[138]), -100, 100, initialScale);
    int initialGain = UserSettings.gainToPercent(UserSettings.gainX);
    SpinnerItem gainItem = new SpinnerItem(Messages.get(strings[155]), -100, 100, initialGain);
    int initialZoom = UserSettings.zoomToPercent(UserSettings.zoomLevel);
    SpinnerItem zoomItem = new SpinnerItem(Messages.get(strings[80]), -100, 100, initialZoom);
    // Reloads every spinner from the stored values of the mode now selected. Colour mode reads the
    // X values and locks the level spinners. Gray mode reads the Y values and levels 1 and 2,
    // unlocks the levels and locks zoom. Zoom is shared by both modes.
    ChangeListener modeListener = (event) -> {
      if (colorItem.isSelected()) {
        scaleItem.setSelectedValue(UserSettings.floatToSlider(UserSettings.scaleX));
        gainItem.setSelectedValue(UserSettings.gainToPercent(UserSettings.gainX));
        zoomItem.setSelectedValue(UserSettings.zoomToPercent(UserSettings.zoomLevel));
        firstLevelItem.setSelectedValue(UserSettings.intLevel3);
        secondLevelItem.setSelectedValue(UserSettings.intLevel4);
        firstLevelItem.setEnabled(false);
        secondLevelItem.setEnabled(false);
        zoomItem.setEnabled(true);
      } else {
        scaleItem.setSelectedValue(UserSettings.floatToSlider(UserSettings.scaleY));
        gainItem.setSelectedValue(UserSettings.gainToPercent(UserSettings.gainY));
        zoomItem.setSelectedValue(UserSettings.zoomToPercent(UserSettings.zoomLevel));
        firstLevelItem.setSelectedValue(UserSettings.intLevel1);
        secondLevelItem.setSelectedValue(UserSettings.intLevel2);
        firstLevelItem.setEnabled(true);
        secondLevelItem.setEnabled(true);
        zoomItem.setEnabled(false);
      }

    };
    // Takes the colour state from colorState when it is set. Otherwise it asks the visible
    // PovPanel whether its colour mode is anything but GRAY, and with neither source it falls back
    // to gray. A real change of selection fires modeListener through colorItem's listener; an
    // unchanged selection calls it directly so the values still reload.
    Runnable syncMode = () -> {
      boolean colorEnabled = false;
      if (colorState.colorEnabled != null) {
        colorEnabled = colorState.colorEnabled;
      } else {
        PovPanel povPanel = PovPanel.findVisible();
        if (povPanel != null) {
          colorEnabled = povPanel.getView().getColorMode() != ColorMode.GRAY;
        }
      }

      if (colorItem.isSelected() != colorEnabled) {
        colorItem.setSelected(colorEnabled);
        grayItem.setSelected(!colorEnabled);
      } else {
        modeListener.stateChanged((ChangeEvent) null);
      }

    };
    FloatingPanel panel = new FloatingPanel(this, 1, syncMode);
    panel.addFocusListener(new PanelFocusListener(this, refreshSources, syncMode));
    panel.addComponentListener(new PanelVisibilityListener(this, refreshSources, syncMode, colorItem, grayItem, colorState));
    // Converts the three spinners back to stored floats. Colour mode writes the X values and zoom;
    // gray mode writes the Y values and leaves zoom alone, because the zoom spinner is locked
    // there.
    ActionListener valueListener = (event) -> {
      float scale = UserSettings.sliderToFloat(scaleItem.getSelectedValue().intValue());
      float gain = UserSettings.percentToGain(gainItem.getSelectedValue().intValue());
      float zoom = UserSettings.percentToZoom(zoomItem.getSelectedValue().intValue());
      if (colorItem.isSelected()) {
        UserSettings.scaleX = scale;
        UserSettings.gainX = gain;
        UserSettings.zoomLevel = zoom;
      } else {
        UserSettings.scaleY = scale;
        UserSettings.gainY = gain;
      }

      refreshSources.run();
    };
    // Only colorItem carries the mode listener. The two items share a ButtonGroup, so selecting
    // grayItem deselects colorItem and the listener still fires.
    colorItem.addChangeListener(modeListener);
    scaleItem.addValueListener(valueListener);
    gainItem.addValueListener(valueListener);
    zoomItem.addValueListener(valueListener);
    Box modeBox = Box.createHorizontalBox();
    modeBox.add(colorItem);
    modeBox.add(grayItem);
    panel.add(modeBox);
    Box levelBox = Box.createHorizontalBox();
    levelBox.add(firstLevelItem);
    levelBox.add(secondLevelItem);
    panel.add(levelBox);
    panel.add(new JSeparator(0));
    Box adjustBox = Box.createHorizontalBox();
    adjustBox.add(scaleItem);
    adjustBox.add(gainItem);
    panel.add(adjustBox);
    panel.add(zoomItem);
    // Caps the height at the spinner's own preferred maximum while letting it stretch to the
    // dialog's maximum width.
    zoomItem.setMaximumSize(new Dimension(this.getMaximumSize().width, zoomItem.getMaximumSize().height));
    panel.add(new JSeparator(0));
    JButton resetButton = new JButton(strings[164]);
    // Reset restores the saved UserSettings values, marks sources out of date, and re-syncs the
    // spinners to the restored values.
    resetButton.addActionListener((event) -> {
      UserSettings.restoreSavedValues();
      refreshSources.run();
      syncMode.run();
    });
    panel.add(resetButton);
    return panel;
  }

  /**
   * Does nothing when the POC tab was never built or the panel is already hidden.
   */
  public void hideFloatingPanel() {
    if (this.floatingPanel != null && this.floatingPanel.isVisible()) {
      this.floatingPanel.dismiss();
    }

  }

  private JPanel createSidePanel() {
    return new SettingsPanel2(this.controller);
  }

  private FilePickerPanel createSecondaryPanel() {
    FilePickerPanel panel = new FilePickerPanel(Environment.current());
    return panel;
  }

  /**
   * Indexes past the last tab are ignored; the selected component is invalidated so it lays out
   * again when shown.
   */
  public void selectTab(int index) {
    if (index < this.tabbedPane.getTabCount()) {
      this.tabbedPane.setSelectedIndex(index);
      this.tabbedPane.getSelectedComponent().invalidate();
    }

  }

  /**
   * Shows the first or second mode panel according to the selected radio button; the third mode
   * shows neither. It then reapplies the remembered tab index and revalidates from the inner
   * panels outward.
   */
  private void updateVisiblePanels() {
    boolean firstSelected = this.firstModeButton.isSelected();
    boolean secondSelected = this.secondModeButton.isSelected();
    this.firstModePanel.setVisible(firstSelected);
    this.secondModePanel.setVisible(secondSelected);
    this.firstModePanel.revalidate();
    this.secondModePanel.revalidate();
    this.mainPanel.revalidate();
    this.tabbedPane.setSelectedIndex(selectedTabIndex);
    this.revalidate();
  }

  /**
   * Always returns false, whatever the arguments.
   */
  public static boolean hasDebugFlag(String[] args) {
    return false;
  }

  /**
   * Each of these model setters is skipped while the guard is up. The guard is raised for the
   * duration of the call, so model notifications that reach back into the dialog are ignored.
   */
  private void applyDistance(double value, boolean update) {
    if (!this.updatingFromModel) {
      this.updatingFromModel = true;
      this.getModel().setDistance(value, update);
      this.updatingFromModel = false;
    }

  }

  final void applyWidth(double value, boolean update) {
    if (!this.updatingFromModel) {
      this.updatingFromModel = true;
      this.getModel().setWidth(value, update);
      this.updatingFromModel = false;
    }

  }

  final void applyHeight(double value, boolean update) {
    if (!this.updatingFromModel) {
      this.updatingFromModel = true;
      this.getModel().setHeight(value, update);
      this.updatingFromModel = false;
    }

  }

  /**
   * Unlike the other apply methods, this one checks the guard but does not raise it during the
   * model call.
   */
  final void applyOffset(double value, boolean update) {
    if (!this.updatingFromModel) {
      this.getModel().setOffset(value, update);
    }

  }

  /**
   * Walks controller, workspace, active controller, capture, command and line settings, and stops
   * silently as soon as any link is null. Nothing is written until the full chain exists.
   */
  final void applyToScene() {
    if (!this.updatingFromModel) {
      if (this.controller != null) {
        Workspace workspace = this.controller.getWorkspace();
        Controller activeController = workspace != null ? workspace.getController() : null;
        if (activeController != null) {
          ProjectCapture capture = activeController.getCapture();
          if (capture != null) {
            Command2 command = capture.getCommand();
            if (command != null) {
              LineSettings settings = command.getLineSettings();
              if (settings != null) {
                this.writeSettings(command, settings);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Copies every control into the line settings, converting slider steps to metres. For example, a
   * tension of 5 becomes 50 cm, which is 0.5 m, and a scale of 3 becomes 600 cm, which is 6 m.
   * Failures are logged at debug level and the remaining settings are left unwritten.
   */
  private void writeSettings(Command2 command, LineSettings settings) {
    if (!this.updatingFromModel) {
      try {
        if (settings != null) {
          boolean firstSelected = this.firstModeButton.isSelected();
          boolean secondSelected = this.secondModeButton.isSelected();
          // The third mode is stored as neither first nor second mode; updateSliders reads that
          // pair back as the third radio button.
          boolean thirdSelected = false;
          settings.setFirstMode(firstSelected);
          settings.setSecondMode(secondSelected);
          settings.setExtraMode(thirdSelected);
          settings.setUnitIndex(this.unitCombo.getSelectedIndex());
          float length = (float) this.lengthSlider.getValue();
          length = (new Quantity(Units.CENTIMETER, length)).convertTo(Units.METRE).floatValue();
          settings.setLength(length);
          float height = (float) this.heightSlider.getValue();
          height = (new Quantity(Units.DECIMETER, height)).convertTo(Units.METRE).floatValue();
          settings.setHeight(height);
          float depth = (float) this.depthSlider.getValue();
          depth = (new Quantity(Units.METRE, depth)).floatValue();
          settings.setDepth(depth);
          float tension = (float) (this.tensionSlider.getValue() * 10);
          tension = (new Quantity(Units.CENTIMETER, tension)).convertTo(Units.METRE).floatValue();
          settings.setTension(tension);
          float spacing = (float) this.spacingSlider.getValue();
          // The factor is reset to 1 on every write, whatever it held before.
          settings.setFactor(1.0F);
          spacing = (new Quantity(Units.CENTIMETER, spacing)).convertTo(Units.METRE).floatValue();
          settings.setSpacing(spacing);
          float offset = (float) this.offsetSlider.getValue();
          offset = (new Quantity(Units.CENTIMETER, offset)).convertTo(Units.METRE).floatValue();
          settings.setOffset(offset);
          float scale = (float) (this.scaleSlider.getValue() * 200);
          scale = (new Quantity(Units.CENTIMETER, scale)).convertTo(Units.METRE).floatValue();
          settings.setScale(scale);
          settings.setFontName((String) this.presetCombo.getSelectedFontName());
          // Builds a style mask: the first box adds 1 and the second adds 2, so both give 3. These
          // are the same values as Font.BOLD and Font.ITALIC.
          int fontStyle = 0;
          if (this.optionOneBox.isSelected()) {
            ++fontStyle;
          }

          if (this.optionTwoBox.isSelected()) {
            fontStyle += 2;
          }

          settings.setFontStyle(fontStyle);
          this.refreshDependents();
        }
      } catch (Exception exception) {
        Log.logger.debug(Log.stackTrace(exception));
      }

    }
  }

  /**
   * Runs only when the active capture is the primary capture. It refreshes that capture and then
   * every source control panel whose capture shows the same command object, so all views of the
   * edited command redraw.
   */
  private void refreshDependents() {
    if (this.controller != null) {
      Workspace workspace = this.controller.getWorkspace();
      Controller activeController = workspace != null ? workspace.getController() : null;
      if (activeController != null) {
        ProjectCapture capture = activeController.getCapture();
        Command2 command = capture.getCommand();
        if (command != null) {
          if (capture == activeController.getPrimaryCapture()) {
            capture.refresh();
            Iterator iterator = this.getModel().getSources().iterator();

            while (iterator.hasNext()) {
              AudioSource source = (AudioSource) iterator.next();
              ControlPanel controlPanel = source.getControlPanel();
              if (controlPanel != null) {
                ProjectCapture sourceCapture = controlPanel.getCapture();
                if (sourceCapture.getCommand() == command) {
                  sourceCapture.refresh();
                }
              }
            }

          }
        }
      }
    }
  }

  /**
   * Returns a step of the larger image side divided by 70, capped at 100. Without a background
   * image the side is taken as 1000, which gives 14. An 8000 by 6000 image gives 114, which is
   * capped to 100.
   */
  public int computeLineStep(Command2 command) {
    float size = 1000.0F;
    if (command.hasBackgroundImage() && command.getBackgroundImage() != null) {
      String fileName = command.getBackgroundImage().getFileName();
      Path imagePath = command.getDirectory().resolve(fileName);
      Dimension imageSize = ImageUtil.readImageSize(imagePath.toFile());
      if (imageSize.height > imageSize.width) {
        size = (float) imageSize.height;
      } else {
        size = (float) imageSize.width;
      }
    }

    int step = (int) (size / 70.0F);
    if (step > 100) {
      step = 100;
    }

    return step;
  }

  /**
   * Scales value by a factor chosen by key. The hash switch narrows the candidates and equals
   * confirms the match. Three keys return value as it is, one returns triple, and five return
   * half. Unknown keys also return value. Half uses integer division, so 7 gives 3 and -7 gives
   * -3.
   */
  public int adjustByKey(String key, int value) {
    int result = 0;
    int half = value / 2;
    byte keyIndex = -1;
    switch (key.hashCode()) {
      case -844695162:
        if (key.equals(strings[140])) {
          keyIndex = 0;
        }
        break;
      case 70682265:
        if (key.equals(strings[127])) {
          keyIndex = 5;
        }
        break;
      case 240797179:
        if (key.equals(strings[81])) {
          keyIndex = 3;
        }
        break;
      case 983090333:
        if (key.equals(strings[78])) {
          keyIndex = 2;
        }
        break;
      case 1535055818:
        if (key.equals(strings[24])) {
          keyIndex = 6;
        }
        break;
      case 1553671612:
        if (key.equals(strings[153])) {
          keyIndex = 1;
        }
        break;
      case 1764510356:
        if (key.equals(strings[16])) {
          keyIndex = 7;
        }
        break;
      case 2076649480:
        if (key.equals(strings[12])) {
          keyIndex = 4;
        }
    }

    switch (keyIndex) {
      case 0:
        result = value;
        break;
      case 1:
      case 2:
        result = half;
        break;
      case 3:
        result = value * 3;
        break;
      case 4:
        result = value;
        break;
      case 5:
        result = half;
        break;
      case 6:
        result = half;
        break;
      case 7:
        result = half;
        break;
      default:
        result = value;
    }
    return result;
  }

  /**
   * Raises the guard while copying stored properties into the controls, so slider listeners do not
   * write back. The two fraction properties are scaled by 100; for example, 0.35 becomes slider
   * position 35. The two limits are clamped to the slider maxima. A missing or mistyped property
   * aborts the rest of the copy with a debug log. The finally block always clears the guard before
   * updateSliders runs.
   */
  public void loadFromModel() {
    try {
      this.updatingFromModel = true;
      double baseValue = (Double) this.getModel().getProperties().getValue(strings[82]);
      this.getModel().setBaseValue(baseValue, false);
      double sliderEValue = (Double) this.getModel().getProperties().getValue(strings[20]) * 100.0;
      this.sliderE.setValue((int) sliderEValue);
      double sliderHValue = (Double) this.getModel().getProperties().getValue(strings[136]) * 100.0;
      this.sliderH.setValue((int) sliderHValue);
      double limit = (Double) this.getModel().getProperties().getValue(strings[21]);
      limit = Math.min(limit, UserSettings.getSecondaryLimit());
      this.maxSlider.setValue((int) limit);
      limit = (Double) this.getModel().getProperties().getValue(strings[105]);
      limit = Math.min(limit, UserSettings.getPrimaryLimit());
      this.minSlider.setValue((int) limit);
    } catch (Exception exception) {
      Log.logger.debug(Log.stackTrace(exception));
    } finally {
      this.updatingFromModel = false;
    }

    this.updateSliders();
  }

  @Override
  public void dispose() {
    // Unregisters from the model before the window is released, so the model no longer calls back
    // into a disposed dialog.
    this.getModel().removeListener(this);
    super.dispose();
  }

  @Override
  public void setVisible(boolean visible) {
    // Loads the current values before registering, so the dialog's own load does not arrive as
    // model notifications.
    if (visible) {
      this.loadFromModel();
      this.getModel().addListener(this);
    } else {
      this.getModel().removeListener(this);
    }

    super.setVisible(visible);
  }

  /**
   * Puts the controls back to the LineSettings defaults, inverting the writeSettings conversions.
   * Integer division truncates, so a 5.5 m scale gives 550 cm and then step 2. The unit comes from
   * the active capture's display settings, or 0 if there are none. The mode button comes from the
   * current line settings, when they exist.
   */
  private void updateSliders() {
    if (!this.updatingFromModel) {
      this.updatingFromModel = true;

      try {
        int unitIndex = 0;
        Controller activeController = this.getModel().getActiveController();
        if (activeController != null && activeController.getCapture().getDisplaySettings() != null) {
          unitIndex = activeController.getCapture().getDisplaySettings().getUnitIndex();
        }

        this.unitCombo.setSelectedIndex(unitIndex);
        float value = LineSettings.getDefaults().getLength();
        int centimetres = Math.round((new Quantity(Units.METRE, value)).convertTo(Units.CENTIMETER).floatValue());
        this.lengthSlider.setValue(centimetres);
        value = LineSettings.getDefaults().getHeight();
        int rounded = Math.round((new Quantity(Units.METRE, value)).convertTo(Units.DECIMETER).floatValue());
        this.heightSlider.setValue(rounded);
        value = LineSettings.getDefaults().getDepth();
        rounded = Math.round((new Quantity(Units.METRE, value)).floatValue());
        this.depthSlider.setValue(rounded);
        value = LineSettings.getDefaults().getSpacing();
        centimetres = Math.round((new Quantity(Units.METRE, value)).convertTo(Units.CENTIMETER).floatValue());
        this.spacingSlider.setValue(centimetres);
        value = LineSettings.getDefaults().getScale();
        centimetres = Math.round((new Quantity(Units.METRE, value)).convertTo(Units.CENTIMETER).floatValue());
        this.scaleSlider.setValue(centimetres / 200);
        value = LineSettings.getDefaults().getTension();
        centimetres = Math.round((new Quantity(Units.METRE, value)).convertTo(Units.CENTIMETER).floatValue());
        this.tensionSlider.setValue(centimetres / 10);
        this.findSettings().ifPresent((settings) -> {
          boolean firstMode = settings.isFirstMode();
          boolean secondMode = settings.isSecondMode();
          // The first mode takes precedence when both flags are set; when neither is set, the
          // third mode button is selected.
          if (firstMode) {
            this.firstModeButton.setSelected(true);
          } else if (secondMode) {
            this.secondModeButton.setSelected(true);
          } else {
            this.thirdModeButton.setSelected(true);
          }

        });
      } finally {
        this.updatingFromModel = false;
      }
    }

  }

  /**
   * Follows the same chain as applyToScene and yields empty if any link is null.
   */
  private Optional<LineSettings> findSettings() {
    return Optional.ofNullable(this.controller.getWorkspace()).map(Workspace::getController).map(Controller::getCapture).map(ProjectCapture::getCommand).map(Command2::getLineSettings);
  }

  /**
   * Reports the key as handled only while this dialog is the active window; the event itself is
   * not used.
   */
  @Override
  public boolean handleKey(KeyEvent event) {
    return this.isActive();
  }

  /**
   * Replaces the shared static array, which the static initializer first sets to a four-slot
   * array.
   */
  public static void setGuardFlags(String[] flags) {
    guardFlags = flags;
  }

  public static String[] getGuardFlags() {
    return guardFlags;
  }
}
