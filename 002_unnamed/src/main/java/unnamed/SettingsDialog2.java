/*
 * Builds a tabbed Swing settings dialog whose General tab edits the measuring parameters of the
 * FpsLimiter attached to the page item in the active dock view; the other tabs hold display modes,
 * render sliders, colour overlay controls and panels that application flags switch on. Changes to
 * the controls go through syncFromDocument into writeSettings, which converts slider units to
 * metres, writes them into the limiter and then calls refreshRelated to refresh the views that
 * show that page item. loadSettings and refreshControls go the other way and set the shared
 * updating flag, so listeners fired by their setValue calls do not write back. Static fields hold
 * the last selected tab, an active id and the string table, and the static initializer fills all
 * three before any instance exists.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lines.FpsLimiter;
import net.miginfocom.swing.MigLayout;

/**
 * Registers as a KeyHandler with the settings context only while shown, and unregisters on hide
 * and on dispose.
 */
public class SettingsDialog2 extends JDialog implements KeyHandler {
    /**
     * Kept static so it survives dialog instances: onTabChanged records the index, and
     * refreshVisibility selects it again, so a newly built dialog reopens on the last tab used.
     */
    private static int selectedTab;
    private static final long serialVersionUID = 1L;
    /**
     * Supplies the settings context, the parent frame for positioning and the dock panel that
     * leads to the edited limiter; the constructor rejects null.
     */
    @NonNull
    private Environment owner;
    private JPanel contentPanel;
    private JTabbedPane tabbedPane;
    private JPanel generalPanel;
    private JRadioButton radioOne;
    private JRadioButton radioTwo;
    private JRadioButton radioThree;
    private JPanel radioPanel;
    private JPanel optionsPanel;
    private JPanel mainPanel;
    private JPanel sliderPanel;
    private JPanel scalePanel;
    private JPanel extraPanel;
    private FilePickerPanel infoPanel;
    private JPanel unitPanel;
    private FontComboBox presetCombo;
    private JCheckBox ruleCheck;
    private JCheckBox optionCheck;
    private JComboBox<Object> unitCombo;
    private JSlider thicknessSlider;
    private JSlider offsetSlider;
    private JSlider widthSlider;
    private JSlider marginSlider;
    private JSlider spacingSlider;
    private JSlider distanceSlider;
    private JSlider heightSlider;
    private JSlider minSlider;
    private JSlider maxSlider;
    private JSlider stepSlider;
    JSlider alphaSlider;
    private JSlider secondarySlider;
    private JSlider tertiarySlider;
    JSlider opacitySlider;
    JSlider minDistanceSlider;
    JSlider maxDistanceSlider;
    /**
     * Re-entrancy guard shared by the load, refresh and write paths: while it is true,
     * syncFromDocument, writeSettings and the apply methods do nothing, so values pushed into
     * controls are not written back.
     */
    private boolean updating = false;
    /**
     * Bound to Escape in the constructor, so the key closes the dialog the same way as the close
     * button.
     */
    private ActionListener escListener = event -> dispose();
    private OverlayPanel overlay;
    private JLabel statusLabel;
    /**
     * Static and shared by every instance; many methods take different branches depending on
     * whether it is null.
     */
    private static String activeId;
    
    /**
     * Table of 165 entries indexed throughout for translation keys, MigLayout constraints, font
     * names, property keys and mode names; the static initializer fills it.
     */
    private static final String[] strings;
    
    @Override
    public void doLayout() {
        // Reapplied on every layout pass, so a resizable dialog cannot be dragged smaller than 430
        // by 450.
        setMinimumSize(new Dimension(430, 450));
        super.doLayout();
    }
    
    @NonNull
    private AppContext2 getSettings() { return owner.getContext(); }
    
    /**
     * Builds every tab, then loads the controls from the limiter and shows or hides the unit and
     * options panels to match the selected layout mode.
     */
    public SettingsDialog2(JFrame parentFrame, @NonNull Environment owner) {
        super(parentFrame);
        this.owner = Objects.requireNonNull(owner, SettingsDialog2.strings[29]);
        // With TOOLKIT_EXCLUDE, modal dialogs opened elsewhere do not block this window, so it
        // stays usable alongside them.
        setModalExclusionType(ModalExclusionType.TOOLKIT_EXCLUDE);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work wherever the focus is inside the dialog, not
        // only on the root pane.
        getRootPane().registerKeyboardAction(escListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Any exception while building is logged and swallowed, so the dialog still opens with the
        // tabs added before the failure.
        try {
            setSize(437, 500);
            setLocationRelativeTo(owner.getFrame());
            setTitle(Localizer.translate(SettingsDialog2.strings[118]));
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(true);
            contentPanel = new JPanel();
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPanel.setLayout(new BorderLayout(0, 0));
            setContentPane(contentPanel);
            {
                tabbedPane = new JTabbedPane(JTabbedPane.TOP);
                tabbedPane.setBorder(null);
                contentPanel.add(tabbedPane, SettingsDialog2.strings[43]);
                {
                    // The three layout-mode radios and their panel are created here because
                    // buildGeneralTab places them, groups them and wires their listeners.
                    radioOne = new JRadioButton(Localizer.translate(SettingsDialog2.strings[81]));
                    radioTwo = new JRadioButton(Localizer.translate(SettingsDialog2.strings[160]));
                    radioThree = new JRadioButton(Localizer.translate(SettingsDialog2.strings[126]));
                    radioPanel = new JPanel();
                    radioPanel.setBorder(null);
                    buildGeneralTab();
                    buildDisplayTab();
                    // Touch-screen mode skips the 3D, plugin, optional and overlay tabs, so tab
                    // indexes shift depending on the flags.
                    if(!AppFlags.TOUCH_SCREEN.isEnabled()) {
                        add3DTab();
                        addPluginTab();
                        addOptionalTab();
                        addOverlayTab();
                    }
                    addPanelTab();
                    addInfoTab();
                    // Added after all tabs so the selection change caused by adding the first tab
                    // does not overwrite the saved selectedTab with 0.
                    tabbedPane.addChangeListener(this::onTabChanged);
                }
                // Controls are loaded first so the radio selection matches the limiter's modes
                // before refreshVisibility shows or hides panels from it.
                refreshControls();
                refreshVisibility();
            }
        } catch (Exception e) {
            Log2.LOG.error(Log2.describe(e));
        }
    }
    
    /**
     * Returns a colour chooser with an empty preview panel and without the chooser panels whose
     * display names match any of five table entries.
     */
    public static JColorChooser createColorChooser() {
        final String uid = SettingsDialog2.getActiveId();
        JColorChooser colorChooser = new JColorChooser();
        colorChooser.setPreviewPanel(new JPanel());
        AbstractColorChooserPanel[] panels = colorChooser.getChooserPanels();
        int index = 0;
        boolean checkBounds = uid != null;
        while(true) {
            // The bounds test is skipped on the first pass only when no active id is set; after
            // that checkBounds is true and the loop ends once every panel has been checked.
            if(checkBounds && index >= panels.length) return colorChooser;
            AbstractColorChooserPanel accp = panels[index];
            String displayName = accp.getDisplayName();
            if(displayName.equals(SettingsDialog2.strings[49])
                    || displayName.equals(SettingsDialog2.strings[71])
                    || displayName.equals(SettingsDialog2.strings[51])
                    || displayName.equals(SettingsDialog2.strings[38])
                    || displayName.equals(SettingsDialog2.strings[20])) {
                colorChooser.removeChooserPanel(accp);
            }
            index++;
            checkBounds = true;
        }
    }
    
    /**
     * Lays out the General tab: the layout-mode radios, a unit panel shown for radioOne, a scale
     * panel, an options panel shown for radioTwo, and the offset, width and margin sliders.
     * Sliders keep small integer steps that writeSettings turns into metres.
     */
    private void buildGeneralTab() {
        generalPanel = new JPanel();
        generalPanel.setBorder(null);
        tabbedPane.addTab(Localizer.translate(SettingsDialog2.strings[116]), null, generalPanel, null);
        generalPanel.setLayout(new MigLayout(SettingsDialog2.strings[53], SettingsDialog2.strings[17], SettingsDialog2.strings[153]));
        mainPanel = new JPanel();
        mainPanel.setBorder(
                new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.translate(SettingsDialog2.strings[60]), TitledBorder.LEADING, TitledBorder.TOP, null));
        generalPanel.add(mainPanel, SettingsDialog2.strings[162]);
        mainPanel.setLayout(new MigLayout("", SettingsDialog2.strings[23], SettingsDialog2.strings[131]));
        mainPanel.add(radioPanel, SettingsDialog2.strings[95]);
        final ButtonGroup bg = new ButtonGroup();
        radioPanel.setLayout(new MigLayout(SettingsDialog2.strings[4], SettingsDialog2.strings[109], SettingsDialog2.strings[143]));
        radioPanel.add(radioOne, SettingsDialog2.strings[124]);
        // radioOne is the default only until refreshControls selects the radio that matches the
        // limiter's modes.
        radioOne.setSelected(true);
        bg.add(radioOne);
        
        radioPanel.add(radioTwo, SettingsDialog2.strings[76]);
        bg.add(radioTwo);
        
        radioPanel.add(radioThree, SettingsDialog2.strings[80]);
        bg.add(radioThree);
        
        unitPanel = new JPanel();
        mainPanel.add(unitPanel, SettingsDialog2.strings[75]);
        unitPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        unitPanel.setLayout(new MigLayout("", SettingsDialog2.strings[110], SettingsDialog2.strings[22]));
        
        JLabel label29 = new JLabel(Localizer.translate(SettingsDialog2.strings[26]));
        unitPanel.add(label29, SettingsDialog2.strings[9]);
        label29.setToolTipText(Localizer.translate(SettingsDialog2.strings[35]));
        
        // The range comes from the limiter's own minimum and maximum thickness, in whole
        // centimetres, which writeSettings turns into metres.
        thicknessSlider = new JSlider(FpsLimiter.minThickness(), FpsLimiter.maxThickness());
        thicknessSlider.addChangeListener(new ThicknessListener(this));
        // Labels show the raw value as centimetres with no decimals, for example 25 becomes 25 cm.
        PanelFactory.installSliderUiWithLabels(thicknessSlider, v -> new Quantity<>(Units.CENTIMETER, v).format(0));
        unitPanel.add(thicknessSlider, SettingsDialog2.strings[67]);
        
        JLabel label7 = new JLabel(Localizer.translate(SettingsDialog2.strings[19]));
        unitPanel.add(label7, SettingsDialog2.strings[82]);
        
        // The selected index, 0 or 1, is stored in the limiter as its unit index, and
        // refreshControls reads it back from the active source's display settings.
        unitCombo = new JComboBox<>();
        unitPanel.add(unitCombo, SettingsDialog2.strings[11]);
        unitCombo.addItem(Localizer.translate(SettingsDialog2.strings[5]));
        unitCombo.addItem(Localizer.translate(SettingsDialog2.strings[85]));
        // Changing the unit writes every General control into the limiter at once, not just the
        // unit.
        unitCombo.addActionListener(event -> syncFromDocument());
        
        scalePanel = new JPanel();
        mainPanel.add(scalePanel, SettingsDialog2.strings[132]);
        scalePanel.setBorder(null);
        scalePanel.setLayout(new MigLayout("", SettingsDialog2.strings[161], SettingsDialog2.strings[101]));
        
        JCheckBox scaleCheck = new JCheckBox(Localizer.translate(SettingsDialog2.strings[33]));
        scaleCheck.setEnabled(false);
        scalePanel.add(scaleCheck, SettingsDialog2.strings[25]);
        
        JCheckBox autoScaleCheck = new JCheckBox(Localizer.translate(SettingsDialog2.strings[93]));
        autoScaleCheck.setEnabled(true);
        // Auto-scale reads and writes ObjectRef directly and is not part of the limiter written by
        // writeSettings.
        autoScaleCheck.setSelected(ObjectRef.isAutoScaleEnabled());
        scalePanel.add(autoScaleCheck, SettingsDialog2.strings[41]);
        
        autoScaleCheck.addActionListener(event -> ObjectRef.setAutoScaleEnabled(autoScaleCheck.isSelected()));
        
        JLabel distanceLabel = new JLabel(Localizer.translate(SettingsDialog2.strings[148]));
        distanceLabel.setToolTipText(Localizer.translate(SettingsDialog2.strings[68]));
        scalePanel.add(distanceLabel, SettingsDialog2.strings[6]);
        
        // Steps are tenths of a metre: 10 to 300 covers 1.0 m to 30.0 m, matching the v * 0.1
        // label and the decimetre conversion in writeSettings.
        distanceSlider = new JSlider(10, 300);
        distanceSlider.addChangeListener(new DistanceListener(this));
        PanelFactory.installSliderUiWithLabels(distanceSlider, v -> new Quantity<>(Units.METRE, v * 0.1f).format(1));
        scalePanel.add(distanceSlider, SettingsDialog2.strings[63]);
        
        JLabel heightLabel = new JLabel(Localizer.translate(SettingsDialog2.strings[159]));
        heightLabel.setToolTipText(Localizer.translate(SettingsDialog2.strings[120]));
        scalePanel.add(heightLabel, SettingsDialog2.strings[66]);
        
        // Whole metres from 0 to 40, written to the limiter unconverted.
        heightSlider = new JSlider(0, 40);
        heightSlider.addChangeListener(new HeightListener(this));
        PanelFactory.installSliderUiWithLabels(heightSlider, v -> new Quantity<>(Units.METRE, v).format(1));
        scalePanel.add(heightSlider, SettingsDialog2.strings[64]);
        
        optionsPanel = new JPanel();
        optionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        mainPanel.add(optionsPanel, SettingsDialog2.strings[44]);
        optionsPanel.setLayout(new MigLayout("", SettingsDialog2.strings[130], SettingsDialog2.strings[58]));
        
        // Its selected font name is stored in the limiter as the preset name.
        presetCombo = new FontComboBox();
        presetCombo.setEditable(false);
        presetCombo.setFontName(SettingsDialog2.strings[8]);
        presetCombo.setSelectedIndex(0);
        presetCombo.setFont(new Font(SettingsDialog2.strings[104], Font.BOLD, 12));
        // A preset change writes every General control into the limiter, as the unit combo does.
        presetCombo.addActionListener(e -> {
            syncFromDocument();
        });
        
        optionsPanel.add(presetCombo, SettingsDialog2.strings[88]);
        optionCheck = new JCheckBox(Localizer.translate(SettingsDialog2.strings[144]));
        optionCheck.addChangeListener(new OptionListener(this));
        optionsPanel.add(optionCheck, SettingsDialog2.strings[45]);
        
        ruleCheck = new JCheckBox(Localizer.translate(SettingsDialog2.strings[106]));
        ruleCheck.setHorizontalAlignment(SwingConstants.TRAILING);
        ruleCheck.addChangeListener(new RuleListener(this));
        optionsPanel.add(ruleCheck, SettingsDialog2.strings[47]);
        
        JCheckBox hiddenCheck = new JCheckBox(Localizer.translate(SettingsDialog2.strings[46]));
        optionsPanel.add(hiddenCheck, SettingsDialog2.strings[30]);
        hiddenCheck.setVisible(false);
        
        JLabel spacingLabel = new JLabel(Localizer.translate(SettingsDialog2.strings[155]));
        spacingLabel.setToolTipText(Localizer.translate(SettingsDialog2.strings[7]));
        
        optionsPanel.add(spacingLabel, SettingsDialog2.strings[3]);
        
        // Each step is 10 cm, so 1 to 100 covers 10 cm to 10 m; writeSettings multiplies by 10 and
        // refreshControls divides by 10.
        spacingSlider = new JSlider(1, 100);
        spacingSlider.addChangeListener(new SpacingListener(this));
        
        PanelFactory.installSliderUiWithLabels(spacingSlider, v -> new Quantity<>(Units.CENTIMETER, 10 * v).format(0));
        optionsPanel.add(spacingSlider, SettingsDialog2.strings[112]);
        
        // radioThree turns the owner's linked selection and linked view off; radioOne and radioTwo
        // turn them on.
        radioThree.addActionListener(event -> applyLayoutMode(false));
        radioTwo.addActionListener(event -> applyLayoutMode(true));
        radioOne.addActionListener(event -> applyLayoutMode(true));
        
        sliderPanel = new JPanel();
        sliderPanel.setBorder(
                new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.translate(SettingsDialog2.strings[86]), TitledBorder.LEADING, TitledBorder.TOP, null));
        generalPanel.add(sliderPanel, SettingsDialog2.strings[149]);
        sliderPanel.setLayout(new MigLayout("", SettingsDialog2.strings[103], SettingsDialog2.strings[139]));
        JLabel lblCeiling = new JLabel(Localizer.translate(SettingsDialog2.strings[70]));
        lblCeiling.setToolTipText(Localizer.translate(SettingsDialog2.strings[56]));
        
        sliderPanel.add(lblCeiling, SettingsDialog2.strings[127]);
        
        JLabel lblOffset = new JLabel(Localizer.translate(SettingsDialog2.strings[73]));
        lblOffset.setHorizontalAlignment(SwingConstants.LEFT);
        sliderPanel.add(lblOffset, SettingsDialog2.strings[87]);
        lblOffset.setToolTipText(Localizer.translate(SettingsDialog2.strings[65]));
        
        // Offset in whole centimetres from 20 to 250, that is 0.2 m to 2.5 m.
        offsetSlider = new JSlider(20, 250);
        PanelFactory.installSliderUiWithLabels(offsetSlider, v -> new Quantity<>(Units.CENTIMETER, v).format(0));
        
        sliderPanel.add(offsetSlider, SettingsDialog2.strings[27]);
        offsetSlider.addChangeListener(new OffsetListener(this));
        
        // Width in whole centimetres from 1 to 10, installed without value labels.
        widthSlider = new JSlider(1, 10);
        PanelFactory.installSliderUi(widthSlider);
        
        sliderPanel.add(widthSlider, SettingsDialog2.strings[59]);
        widthSlider.addChangeListener(new WidthListener(this));
        
        JLabel lblMargin = new JLabel(Localizer.translate(SettingsDialog2.strings[1]));
        lblMargin.setToolTipText(Localizer.translate(SettingsDialog2.strings[146]));
        sliderPanel.add(lblMargin, SettingsDialog2.strings[145]);
        
        // Each margin step stands for 200 cm, so 1 to 10 covers 2 m to 20 m in writeSettings.
        marginSlider = new JSlider(1, 10);
        PanelFactory.installSliderUi(marginSlider);
        
        marginSlider.addChangeListener(new MarginListener(this));
        sliderPanel.add(marginSlider, SettingsDialog2.strings[48]);
        generalPanel.setBounds(0, 0, 425, 500);
    }
    
    /** switch panel visibility when layout mode radio button is clicked */
    private void applyLayoutMode(boolean linkSelected){
        // Panels are shown or hidden first, then the owner's link flags are set, and last the new
        // mode is written into the limiter through syncFromDocument.
        refreshVisibility();
        this.owner.setLinkedSelection(linkSelected);
        this.owner.setLinkedView(linkSelected);
        syncFromDocument();
    }
    
    /**
     * Lays out the Display tab: distance sliders, a display-mode radio group, a hidden tool panel
     * and a render panel with opacity and alpha sliders in absolute positions.
     */
    private void buildDisplayTab() {
        JPanel displayPanel = new JPanel();
        tabbedPane.addTab(Localizer.translate(SettingsDialog2.strings[89]), null, displayPanel, null);
        displayPanel.setLayout(new MigLayout(SettingsDialog2.strings[94], SettingsDialog2.strings[111], SettingsDialog2.strings[125]));
        
        JPanel displaySpacer = new JPanel();
        displayPanel.add(displaySpacer, SettingsDialog2.strings[138]);
        {
            JPanel framePanel = new JPanel();
            framePanel.setBorder(
                    new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.translate(SettingsDialog2.strings[28]), TitledBorder.LEADING, TitledBorder.TOP, null));
            displayPanel.add(framePanel, SettingsDialog2.strings[142]);
            framePanel.setLayout(new MigLayout("", SettingsDialog2.strings[72], SettingsDialog2.strings[137]));
            {
                JLabel lblContext = new JLabel(Localizer.translate(SettingsDialog2.strings[54]));
                lblContext.setToolTipText(Localizer.translate(SettingsDialog2.strings[114]));
                
                framePanel.add(lblContext, SettingsDialog2.strings[127]);
            }
            
            JLabel lblFade = new JLabel(Localizer.translate(SettingsDialog2.strings[102]));
            lblFade.setToolTipText(Localizer.translate(SettingsDialog2.strings[36]));
            lblFade.setHorizontalAlignment(SwingConstants.LEFT);
            framePanel.add(lblFade, SettingsDialog2.strings[87]);
            // The upper bound comes from GraphicsSettings.getActiveMax, the same limit that
            // loadSettings uses to clamp the stored value before setting this slider.
            minDistanceSlider = new JSlider(1, GraphicsSettings.getActiveMax());
            PanelFactory.installSliderUiWithLabels(minDistanceSlider, v -> new Quantity<>(Units.METRE, v).format(0));
            minDistanceSlider.addChangeListener(new MinDistanceListener(this));
            
            framePanel.add(minDistanceSlider, SettingsDialog2.strings[27]);
            
            // The upper bound comes from GraphicsSettings.getActiveMin, matching the clamp in
            // loadSettings for this slider.
            maxDistanceSlider = new JSlider(1, GraphicsSettings.getActiveMin());
            PanelFactory.installSliderUiWithLabels(maxDistanceSlider, v -> new Quantity<>(Units.METRE, v).format(0));
            
            maxDistanceSlider.addChangeListener(new MaxDistanceListener(this));
            framePanel.add(maxDistanceSlider, SettingsDialog2.strings[117]);
        }
        {
            JPanel modePanel = new JPanel();
            displayPanel.add(modePanel, SettingsDialog2.strings[14]);
            modePanel.setLayout(new MigLayout("", SettingsDialog2.strings[24], SettingsDialog2.strings[135]));
            
            // Without a property map the mode stays DEFAULT; otherwise it is parsed from the text
            // stored under a table key, with DEFAULT's text as the fallback.
            PropertyMap settings = getSettings().getProperties();
            DisplayMode mode = DisplayMode.DEFAULT;
            if(settings != null) {
                mode = AudioDevice.parseDisplayMode(settings.getText((Object) SettingsDialog2.strings[62], DisplayMode.DEFAULT.toString()));
            }
            
            boolean isMultiSession = false;
            // Missing session info counts as a single session.
            Document2 exporter = ActiveSession.current();
            if(exporter.getSessionInfo() != null) {
                isMultiSession = exporter.getSessionInfo().isMultiSession();
            }
            
            // The two site-local-area modes need a multi-session; in a single session they fall
            // back to DEFAULT, so neither of their buttons is selected.
            if(!isMultiSession) {
                if(mode == DisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || mode == DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS) {
                    mode = DisplayMode.DEFAULT;
                }
            }
            
            JLabel label = new JLabel(Localizer.translate(SettingsDialog2.strings[158]));
            modePanel.add(label, SettingsDialog2.strings[34]);
            
            // In a single session the heading switches to another translated text.
            if(!isMultiSession) {
                label.setText(Localizer.translate(SettingsDialog2.strings[147]));
            }
            
            JRadioButton[] modeButtons = { new JRadioButton(Localizer.translate(SettingsDialog2.strings[150])), new JRadioButton(Localizer.translate(SettingsDialog2.strings[157])), new JRadioButton(Localizer.translate(SettingsDialog2.strings[91])), new JRadioButton(Localizer.translate(SettingsDialog2.strings[15])) };
            
            modePanel.add(modeButtons[0], SettingsDialog2.strings[122]);
            modeButtons[0].setEnabled(true);

            modePanel.add(modeButtons[1], SettingsDialog2.strings[40]);
            modeButtons[1].setEnabled(true);
            
            modePanel.add(modeButtons[2], SettingsDialog2.strings[50]);
            // The third and fourth mode buttons can be used only in a multi-session.
            modeButtons[2].setEnabled(isMultiSession);
            
            modePanel.add(modeButtons[3], SettingsDialog2.strings[83]);
            modeButtons[3].setEnabled(isMultiSession);
            
            final ButtonGroup modeGroup = new ButtonGroup();
            for(JRadioButton button:modeButtons) modeGroup.add(button);
            
            // Mode indexes start at 1 for the first button: index 2 selects modeButtons[1], and
            // index 0 leaves the group with nothing selected.
            if(mode.getIndex() > 0) modeButtons[mode.getIndex() - 1].setSelected(true);
            
        }
        {
            JPanel toolPanel = new JPanel();
            toolPanel.setLayout(null);
            toolPanel.setBorder(
                    new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Localizer.translate(SettingsDialog2.strings[107]), TitledBorder.LEADING, TitledBorder.TOP, null));
            displayPanel.add(toolPanel, SettingsDialog2.strings[151]);
            toolPanel.setVisible(false);
            
            JLabel lblPresets = new JLabel(Localizer.translate(SettingsDialog2.strings[163]));
            lblPresets.setToolTipText(Localizer.translate(SettingsDialog2.strings[77]));
            lblPresets.setBounds(10, 77, 64, 14);
            toolPanel.add(lblPresets);
            
            FontComboBox presetCombo = new FontComboBox();
            presetCombo.setSelectedIndex(0);
            presetCombo.setFontName(SettingsDialog2.strings[55]);
            presetCombo.setFont(new Font(SettingsDialog2.strings[12], Font.BOLD, 12));
            presetCombo.setEditable(false);
            presetCombo.setBounds(10, 20, 218, 20);
            toolPanel.add(presetCombo);
            
            JCheckBox startPairCheck = new JCheckBox(Localizer.translate(SettingsDialog2.strings[119]));
            startPairCheck.setBounds(253, 20, 58, 23);
            toolPanel.add(startPairCheck);
            
            JCheckBox autoFilterCheck = new JCheckBox(Localizer.translate(SettingsDialog2.strings[115]));
            autoFilterCheck.setHorizontalAlignment(SwingConstants.TRAILING);
            autoFilterCheck.setBounds(313, 20, 70, 23);
            toolPanel.add(autoFilterCheck);
            
            JLabel lblX = new JLabel(Localizer.translate(SettingsDialog2.strings[92]));
            lblX.setToolTipText(Localizer.translate(SettingsDialog2.strings[57]));
            lblX.setBounds(10, 54, 55, 14);
            toolPanel.add(lblX);
            
            minSlider = new JSlider(1, 100);
            minSlider.setBounds(70, 51, 330, 20);
            PanelFactory.installSliderUi(minSlider);
            toolPanel.add(minSlider);

            maxSlider = new JSlider(1, 30);
            maxSlider.setBounds(70, 74, 330, 20);
            PanelFactory.installSliderUi(maxSlider);
            toolPanel.add(maxSlider);

            stepSlider = new JSlider(1, 10);
            stepSlider.setBounds(70, 97, 330, 20);
            PanelFactory.installSliderUi(stepSlider);
            toolPanel.add(stepSlider);
            
            JLabel lblSensitivity = new JLabel(Localizer.translate(SettingsDialog2.strings[78]));
            lblSensitivity.setToolTipText(Localizer.translate(SettingsDialog2.strings[52]));
            lblSensitivity.setBounds(10, 100, 64, 14);
            toolPanel.add(lblSensitivity);
            
            JSlider sensSlider = new JSlider(1, 100);
            sensSlider.setBounds(70, 120, 330, 20);
            toolPanel.add(sensSlider);
            PanelFactory.installSliderUi(sensSlider);
            
            JLabel lblStrict = new JLabel(Localizer.translate(SettingsDialog2.strings[0]));
            lblStrict.setBounds(10, 123, 64, 14);
            toolPanel.add(lblStrict);
            lblStrict.setToolTipText(Localizer.translate(SettingsDialog2.strings[90]));
            
        }
        {
            // Uses absolute bounds: opacity on the row at y 27, alpha at y 50, and two extra rows
            // below it.
            JPanel panelRender = new JPanel();
            panelRender.setLayout(null);
            panelRender.setBorder(
                    new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.translate(SettingsDialog2.strings[74]), TitledBorder.LEADING, TitledBorder.TOP, null));
            displayPanel.add(panelRender, SettingsDialog2.strings[99]);
            
            JLabel lblDepth = new JLabel(Localizer.translate(SettingsDialog2.strings[164]));
            lblDepth.setToolTipText(Localizer.translate(SettingsDialog2.strings[61]));
            
            lblDepth.setHorizontalAlignment(SwingConstants.LEFT);
            lblDepth.setBounds(10, 53, 58, 14);
            panelRender.add(lblDepth);
            
            // Shows a stored fraction as a percentage; loadSettings multiplies the property by 100
            // before setting it.
            alphaSlider = new JSlider(1, 100);
            alphaSlider.setBounds(70, 50, 330, 20);
            PanelFactory.installSliderUi(alphaSlider);
            
            panelRender.add(alphaSlider);
            alphaSlider.addChangeListener(new AlphaListener(this));
            
            // Extra sliders
            secondarySlider = new JSlider(1, 10);
            secondarySlider.setEnabled(false);
            secondarySlider.setVisible(true);
            secondarySlider.setBounds(70, 73, 330, 20);
            PanelFactory.installSliderUi(secondarySlider);
            
            panelRender.add(secondarySlider);
            secondarySlider.setVisible(false);
            
            tertiarySlider = new JSlider(1, 10);
            tertiarySlider.setEnabled(false);
            tertiarySlider.setVisible(true);
            tertiarySlider.setBounds(70, 96, 330, 20);
            PanelFactory.installSliderUi(tertiarySlider);
            
            panelRender.add(tertiarySlider);
            tertiarySlider.setVisible(false);
            
            JLabel lblFade_1 = new JLabel(Localizer.translate(SettingsDialog2.strings[97]));
            lblFade_1.setToolTipText(Localizer.translate(SettingsDialog2.strings[84]));
            lblFade_1.setHorizontalAlignment(SwingConstants.LEFT);
            lblFade_1.setBounds(10, 30, 58, 14);
            panelRender.add(lblFade_1);
            
            // Filled from a stored fraction times 100 in loadSettings, like alphaSlider.
            opacitySlider = new JSlider(1, 100);
            opacitySlider.setVisible(true);
            PanelFactory.installSliderUi(opacitySlider);
            
            opacitySlider.setBounds(70, 27, 330, 20);
            panelRender.add(opacitySlider);
            opacitySlider.addChangeListener(new OpacityListener(this));
            
        }
    }
    
    private void add3DTab() {
        
        // The 3D tab appears only while the 3D view flag is active and the render quality is not
        // VERY_LOW.
        if(AppFlags.view3D.isActive() && !QualityLevel.VERY_LOW.matches(getSettings().getRenderQuality()))
        {
            AdjustmentPanel pp = new AdjustmentPanel(owner);
            tabbedPane.addTab(Localizer.translate(SettingsDialog2.strings[31]), null, pp, null);
        }
    }
    
    private void addPanelTab() {
        extraPanel = createExtraPanel();
        tabbedPane.addTab(Localizer.translate(SettingsDialog2.strings[121]), null, extraPanel, null);
    }
    
    private void addInfoTab() {
        infoPanel = createInfoPanel();
        tabbedPane.addTab(Localizer.translate(SettingsDialog2.strings[79]), null, infoPanel, null);
    }
    
    private void addPluginTab() {
        // Added only when either segmentation flag is on; a failure to build the panel is logged
        // and the tab is left out.
        if(!AppFlags.DEMOL_VIEW.isEnabled() && !AppFlags.CloudSegmentation.isEnabled()) return;
        try {
            DeviceSelectionPanel dp = new DeviceSelectionPanel();
            // The title is a raw table entry, not passed through Localizer, and the panel is
            // wrapped so it scrolls vertically.
            tabbedPane.addTab(SettingsDialog2.strings[152], null, wrapInScrollPane(dp), null);
        } catch (Exception e) {
            Log2.LOG.error(Log2.describe(e));
        }
    }
    
    private void addOptionalTab() {
        // Added only when at least one of the three flags is on.
        if(!AppFlags.anyEnabled(AppFlags.ObjectConstruction, AppFlags.DebugMode, AppFlags.AutoDetection)) return;
        try {
            JComponent splitPane = DetailPanelFactory.createPanel(FeatureFlags.current());
            
            JPanel featurePanel = new JPanel();
            
            try { featurePanel.setLayout(new MigLayout(SettingsDialog2.strings[39], SettingsDialog2.strings[113], SettingsDialog2.strings[10]));
                if(splitPane != null) featurePanel.add(splitPane);
            } catch (Exception e1) {
                
                // Layout errors are rethrown to the outer catch, so the tab is not added and the
                // error is logged.
                throw unwrapException(e1);
            }
            
            tabbedPane.addTab(SettingsDialog2.strings[32], null, featurePanel, null);
            
        } catch (Exception e) {
            Log2.LOG.error(Log2.describe(e));
        }
    }
    
    private void addOverlayTab() {
        // The overlay tab exists only with proof-of-concept or debug features on; otherwise
        // overlay stays null, which closeOverlay allows for.
        if(!AppFlags.POCFeatures.isEnabled() && !AppFlags.DebugMode.isEnabled()) return;
        overlay = createOverlay();
        tabbedPane.addTab(Localizer.translate(SettingsDialog2.strings[134]), null, overlay, null);
    }
    
    private void addLegacyTab() {
        
        SettingsPanel3 detailPanel = new SettingsPanel3();
        tabbedPane.addTab(Localizer.translate(SettingsDialog2.strings[108]), null, wrapInScrollPane(detailPanel), null);
        
    }
    
    /**
     * Records the new index for later dialogs and validates the shown tab so its layout is up to
     * date.
     */
    private void onTabChanged(ChangeEvent event) {
        Component selected = tabbedPane.getSelectedComponent();
        SettingsDialog2.selectedTab = tabbedPane.getSelectedIndex();
        if(selected != null) selected.validate();
    }
    
    private JScrollPane wrapInScrollPane(Component view) {
        JScrollPane scrollPane = new JScrollPane(view);
        // 31 is HORIZONTAL_SCROLLBAR_NEVER and 20 is VERTICAL_SCROLLBAR_AS_NEEDED in Swing's
        // ScrollPaneConstants, so wrapped panels scroll only vertically.
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setVerticalScrollBarPolicy(20);
        return scrollPane;
    }
    
    /**
     * Builds the colour overlay: a default or gray scheme choice, a range pair editing range B in
     * the default scheme and range A in gray, and three -100 to 100 intensity spinners. Each edit
     * goes through listeners that write GraphicsSettings fields, then mark the devices invalid.
     */
    private OverlayPanel createOverlay() {
        // Shared with the bounds listener, which can fix the scheme choice that sync reads before
        // it asks the visible viewer.
        OverlayState state = new OverlayState(this);
        
        // Range spinners cover 0 to 255 and start from range A.
        SpinnerItem appFromField = new SpinnerItem(Localizer.translate(SettingsDialog2.strings[123]), 0, 255, GraphicsSettings.rangeAMin);
        SpinnerItem appToField = new SpinnerItem(Localizer.translate(SettingsDialog2.strings[128]), 0, 255, GraphicsSettings.rangeAMax);
        
        JRadioButtonMenuItem defaultButton = new JRadioButtonMenuItem(Localizer.translate(SettingsDialog2.strings[129]));
        JRadioButtonMenuItem grayButton = new JRadioButtonMenuItem(Localizer.translate(SettingsDialog2.strings[105]));
        
        // Marks the devices in the settings as not valid; every edit in the overlay ends by
        // running it, either directly or through Scheduler.
        Runnable updateRunnable = () -> {
            String uid = SettingsDialog2.getActiveId();
            Iterator iterator = getSettings().getDevices().iterator();
            boolean checkNext = uid != null;
            while(true) {
                if(checkNext && !iterator.hasNext()) return;
                ((AudioDevice) iterator.next()).setValid(false);
                checkNext = true;
            }
        };
        
        final ButtonGroup mode = new ButtonGroup();
        mode.add(defaultButton);
        mode.add(grayButton);
        
        ActionListener fromListener = e -> {
            String uid = SettingsDialog2.getActiveId();
            // In the default scheme the range spinners write range B, and range A too when no
            // active id is set; in the gray scheme they write range A only.
            if(defaultButton.isSelected()) {
                GraphicsSettings.rangeBMin = appFromField.getValue();
                GraphicsSettings.rangeBMax = appToField.getValue();
                if(uid == null) {
                    GraphicsSettings.rangeAMin = appFromField.getValue();
                    GraphicsSettings.rangeAMax = appToField.getValue();
                }
            } else {
                GraphicsSettings.rangeAMin = appFromField.getValue();
                GraphicsSettings.rangeAMax = appToField.getValue();
            }
            // Unlike commitListener, range edits hand the device update to Scheduler with these
            // arguments instead of running it inline.
            Scheduler.schedule(updateRunnable, 500000000L, 50L);
        };
        
        appFromField.setEnabled(true);
        appToField.setEnabled(true);
        appFromField.addValueListener(fromListener);
        appToField.addValueListener(fromListener);
        
        // Spinners show the float fields on a -100 to 100 scale through GraphicsSettings
        // converters; commitListener uses the inverse converters to write them back.
        int shininess = GraphicsSettings.floatToIndex(GraphicsSettings.scaleAMin);
        SpinnerItem shininessEdit = new SpinnerItem(Localizer.translate(SettingsDialog2.strings[2]), -100, 100, shininess);
        
        int prominence = GraphicsSettings.multiplierToPercent(GraphicsSettings.scaleBMin);
        SpinnerItem prominenceEdit = new SpinnerItem(Localizer.translate(SettingsDialog2.strings[136]), -100, 100, prominence);
        
        int glow = GraphicsSettings.gainToLevel(GraphicsSettings.scaleC);
        SpinnerItem glowEdit = new SpinnerItem(Localizer.translate(SettingsDialog2.strings[140]), -100, 100, glow);
        
        // Reloads the spinners from GraphicsSettings for the current scheme: the default scheme
        // shows the Min fields and range B with the range spinners disabled, while the gray path
        // shows the Base fields and range A with glow disabled.
        ChangeListener reloadListener = e -> {
            String uid = SettingsDialog2.getActiveId();
            
            if(defaultButton.isSelected()) {
                shininessEdit.setValue(GraphicsSettings.floatToIndex(GraphicsSettings.scaleAMin));
                prominenceEdit.setValue(GraphicsSettings.multiplierToPercent(GraphicsSettings.scaleBMin));
                glowEdit.setValue(GraphicsSettings.gainToLevel(GraphicsSettings.scaleC));
                appFromField.setValue(GraphicsSettings.rangeBMin);
                appToField.setValue(GraphicsSettings.rangeBMax);
                appFromField.setEnabled(false);
                appToField.setEnabled(false);
                glowEdit.setEnabled(true);
                // With an active id set, the default scheme stops here; without one, the
                // gray-scheme values below are loaded as well.
                if(uid != null) return;
                
            }
            shininessEdit.setValue(GraphicsSettings.floatToIndex(GraphicsSettings.scaleABase));
            prominenceEdit.setValue(GraphicsSettings.multiplierToPercent(GraphicsSettings.scaleBBase));
            glowEdit.setValue(GraphicsSettings.gainToLevel(GraphicsSettings.scaleC));
            appFromField.setValue(GraphicsSettings.rangeAMin);
            appToField.setValue(GraphicsSettings.rangeAMax);
            appFromField.setEnabled(true); appToField.setEnabled(true);
            glowEdit.setEnabled(false);
        };
        // Works out the scheme, then selects the matching button and reloads the spinners.
        Runnable sync = () -> {
            String uid = SettingsDialog2.getActiveId();
            boolean isDefaultScheme = false;
            lookup: {
                // A scheme already decided in state wins; with no active id set, the visible
                // viewer below is still asked as well.
                if(state.defaultScheme != null) {
                    isDefaultScheme = state.defaultScheme;
                    if(uid != null) break lookup;
                }
                PovPanel viewer = PovPanel.findVisible();
                if(viewer != null) {
                    // Any colour mode other than GRAY in the visible viewer counts as the default
                    // scheme.
                    isDefaultScheme = viewer.getCurrentFlags().getMode() != resource.ColorMode.GRAY;
                }
            }
            
            if(defaultButton.isSelected() != isDefaultScheme) {
                // Selecting defaultButton fires reloadListener through its change listener, so the
                // spinners also reload here.
                defaultButton.setSelected(isDefaultScheme);
                grayButton.setSelected(!isDefaultScheme);
                if(uid != null) return;
            }
            reloadListener.stateChanged(null);
        };
        // The overlay panel gets sync so it can update the controls when it is shown.
        OverlayPanel overlayPanel = new OverlayPanel(this, 1, sync);
        // Focus and bounds changes also invalidate the devices and resync the controls.
        overlayPanel.addFocusListener(new OverlayFocusListener(this, updateRunnable, sync));
        overlayPanel.addComponentListener(new OverlayBoundsListener(this, updateRunnable, sync, defaultButton, grayButton, state));
        
        // Converts the three spinners back to floats and writes them to the Min fields and glow in
        // the default scheme, or to the Base fields in gray; with no active id set, the default
        // scheme also updates the Base fields.
        ActionListener commitListener = e -> {
            float shininessVal = GraphicsSettings.indexToFloat(shininessEdit.getValue());
            String uid = SettingsDialog2.getActiveId();
            float prominenceVal = GraphicsSettings.percentToMultiplier(prominenceEdit.getValue());
            float glowVal = GraphicsSettings.levelToGain(glowEdit.getValue());
            String activeId = uid;
            if(defaultButton.isSelected()) {
                
                GraphicsSettings.scaleAMin = shininessVal;
                GraphicsSettings.scaleBMin = prominenceVal;
                GraphicsSettings.scaleC = glowVal;
                if(activeId == null) {
                    GraphicsSettings.scaleABase = shininessVal;
                    GraphicsSettings.scaleBBase = prominenceVal;
                }
                
            } else {
                GraphicsSettings.scaleABase = shininessVal;
                GraphicsSettings.scaleBBase = prominenceVal;
            }
            // Intensity edits invalidate the devices at once, with no scheduling.
            updateRunnable.run();
        };
        
        // A change of scheme reloads every spinner from the fields of the new scheme.
        defaultButton.addChangeListener(reloadListener);
        shininessEdit.addValueListener(commitListener);
        prominenceEdit.addValueListener(commitListener);
        glowEdit.addValueListener(commitListener);
        
        Box colorModeBox = Box.createHorizontalBox();
        colorModeBox.add(defaultButton);
        colorModeBox.add(grayButton);
        overlayPanel.add(colorModeBox);
        
        Box appearanceRangeBox = Box.createHorizontalBox();
        appearanceRangeBox.add(appFromField);
        appearanceRangeBox.add(appToField);
        overlayPanel.add(appearanceRangeBox);
        
        // Orientation 0 is SwingConstants.HORIZONTAL, a horizontal rule between groups.
        overlayPanel.add(new JSeparator(0));
        
        Box colorIntensityBox = Box.createHorizontalBox();
        colorIntensityBox.add(shininessEdit);
        colorIntensityBox.add(prominenceEdit);
        overlayPanel.add(colorIntensityBox);
        
        overlayPanel.add(glowEdit);
        // Lets the glow spinner stretch to the dialog's maximum width while keeping its own
        // maximum height.
        glowEdit.setMaximumSize(new Dimension(getMaximumSize().width, glowEdit.getMaximumSize().height));
        overlayPanel.add(new JSeparator(0));
        
        JButton jb = new JButton(SettingsDialog2.strings[98]);
        // Restores the saved GraphicsSettings values, invalidates the devices and reloads the
        // controls so they show the restored values.
        jb.addActionListener(event -> {
            GraphicsSettings.restoreSavedValues();
            updateRunnable.run();
            sync.run();
        });
        overlayPanel.add(jb);
        return overlayPanel;
    }
    
    
    /**
     * Does nothing when the overlay tab was never built or is not showing.
     */
    public void closeOverlay() {
        if(overlay != null && overlay.isVisible()) { overlay.close(); }
    }
    
    private JPanel createExtraPanel() {
        // Built for the settings context that is active when the dialog is created.
        return new SettingsPanel2(getSettings().getActiveContext());
    }
    
    private FilePickerPanel createInfoPanel() {
        return new FilePickerPanel(Environment.current());
    }
    
    /**
     * Indexes at or past the tab count are ignored, leaving the current tab selected.
     */
    public void selectTab(int tabIndex) {
        if(tabIndex >= tabbedPane.getTabCount()) return;
        tabbedPane.setSelectedIndex(tabIndex);
        // Marks the newly selected tab for layout again.
        tabbedPane.getSelectedComponent().invalidate();
    }
    
    /**
     * radioOne shows only the unit panel, radioTwo only the options panel, and radioThree hides
     * both; the saved tab is selected again each time.
     */
    private void refreshVisibility() {
        boolean linkSelected = radioOne.isSelected();
        boolean singleSelected = radioTwo.isSelected();
        unitPanel.setVisible(linkSelected);
        optionsPanel.setVisible(singleSelected);
        unitPanel.revalidate();
        optionsPanel.revalidate();
        mainPanel.revalidate();
        tabbedPane.setSelectedIndex(SettingsDialog2.selectedTab);
        revalidate();
    }
    
    public static boolean hasFeature(String[] args) {
        return false;
    }
    
    private void applyScale(double scale, boolean isFlagUpd) {
        
        if(!updating) {
            updating = true;
            getSettings().setScale(scale, isFlagUpd);
            updating = false;
        }
    }
    
    /**
     * Forwards a distance to the settings; the flag stops a nested call made while setDistance
     * runs from forwarding again.
     */
    final void applyDistance(double distance, boolean isFlagUpd) {
        if(!updating) {
            updating = true;
            getSettings().setDistance(distance, isFlagUpd);
            updating = false;
        }
    }
    
    /**
     * Forwards a height to the settings with the same re-entrancy guard as applyDistance.
     */
    final void applyHeight(double measurement, boolean isFlagUpd) {
        if(!updating) {
            updating = true;
            getSettings().setHeight(measurement, isFlagUpd);
            updating = false;
        }
    }
    
    /**
     * Forwards a width only when no load or refresh holds the updating flag.
     */
    final void applyWidth(double optVal, boolean dispatchEvent) {
        if(!updating) {
            getSettings().setWidth(optVal, dispatchEvent);
        }
    }
    
    /**
     * Follows owner, dock panel, view, active source, page item and limiter; a null at any step
     * ends the call without writing, otherwise every General control is written into that limiter.
     */
    final void syncFromDocument() {
        if(!updating) {
            if(owner == null) return;
            DockablePanel dock = owner.getDockablePanel();
            DockView menuOwner = dock != null ? dock.getView() : null;
            if(menuOwner == null) return;
            ExtendedCaptureSource activeSource = menuOwner.getActiveSource();
            if(activeSource == null) return;
            PageItem2 menuItem = activeSource.getPageItem();
            if(menuItem == null) return;
            FpsLimiter effect = menuItem.getFpsLimiter();
            if(effect == null) return;
            this.writeSettings(menuItem, effect);
        }
    }
    
    /**
     * Copies every General control into the limiter in its own units, then refreshes the views
     * that show the page item.
     */
    private void writeSettings(PageItem2 menuItem, FpsLimiter effect) {
        if(!updating)
            try {
                float value0;
                float thickness;
                float distance;
                float height;
                float spacing;
                float dm_cm0;
                float dist;
                float margin;
                if(effect != null) {
                    boolean linkSelected = radioOne.isSelected();
                    boolean singleSelected = radioTwo.isSelected();
                    boolean origShow = false;
                    
                    boolean optionChecked;
                    
                    // radioThree writes both mode flags as false.
                    effect.setModeOne(linkSelected);
                    effect.setModeTwo(singleSelected);
                    boolean allScans = origShow;
                    effect.setExtraMode(allScans);
                    
                    int currentUnit = unitCombo.getSelectedIndex();
                    effect.setUnitIndex(currentUnit);
                    
                    // Centimetres to metres: a slider value of 25 writes 0.25 m.
                    value0 = thicknessSlider.getValue();
                    thickness = new Quantity(Units.CENTIMETER, value0).convertTo(Units.METRE).floatValue();
                    effect.setThickness(thickness);
                    // Decimetres to metres: 25 writes 2.5 m.
                    value0 = distanceSlider.getValue();
                    distance = new Quantity(Units.DECIMETER, value0).convertTo(Units.METRE).floatValue();
                    effect.setDistance(distance);
                    value0 = heightSlider.getValue();
                    height = new Quantity(Units.METRE, value0).floatValue();
                    effect.setHeight(height);
                    // Each spacing step is 10 cm: 5 becomes 50 cm, written as 0.5 m.
                    float sliderValue = spacingSlider.getValue() * 10;
                    spacing = new Quantity(Units.CENTIMETER, sliderValue).convertTo(Units.METRE).floatValue();
                    effect.setSpacing(spacing);
                    value0 = offsetSlider.getValue();
                    dm_cm0 = new Quantity(Units.CENTIMETER, value0).convertTo(Units.METRE).floatValue();
                    // Each write resets the scale factor to 1.0 before setting the offset; 120 cm
                    // becomes 1.2 m.
                    effect.setScaleFactor(1.0f);
                    effect.setOffset(dm_cm0);
                    // Width is written in centimetres converted to metres: 4 becomes 0.04 m.
                    value0 = widthSlider.getValue();
                    dist = new Quantity(Units.CENTIMETER, value0).convertTo(Units.METRE).floatValue();
                    effect.setWidth(dist);
                    value0 = marginSlider.getValue();
                    // Margin steps are 200 cm: 3 becomes 600 cm, written as 6 m; refreshControls
                    // divides by 200 to read it back.
                    value0 *= 200;
                    margin = new Quantity(Units.CENTIMETER, value0).convertTo(Units.METRE).floatValue();
                    effect.setMargin(margin);
                    effect.setPreset((String)presetCombo.getSelectedFontName());
                    
                    // Bit 1 is optionCheck and bit 2 is ruleCheck, so both checked gives 3 and
                    // only ruleCheck gives 2.
                    int flags = 0;
                    optionChecked = optionCheck.isSelected();
                    if(optionChecked) {
                        ++flags;
                    }
                    origShow = ruleCheck.isSelected();
                    if(origShow) {
                        flags += 2;
                    }
                    effect.setFlags(flags);
                    this.refreshRelated();
                    return;
                }
            } catch (Exception e) {
                // A failing write is logged at debug level and refreshRelated is skipped.
                Log2.LOG.debug(Log2.describe(e));
            }
    }
    
    /**
     * Refreshes the active source only when it is the view's main source, then refreshes each
     * device navigation viewer that shows the same page item.
     */
    private void refreshRelated() {
        String uid = SettingsDialog2.getActiveId();
        if(owner == null) return;
        DockablePanel menuManager = owner.getDockablePanel();
        DockView menuOwner = menuManager != null ? menuManager.getView() : null;
        if(menuOwner == null) return;
        ExtendedCaptureSource activeSource = menuOwner.getActiveSource();
        PageItem2 menuItem = activeSource.getPageItem();
        if(menuItem == null) return;
        ExtendedCaptureSource tileView = menuOwner.getMainSource();
        // Edits to a page item shown in a secondary source do not trigger refreshes.
        if(activeSource != tileView) return;
        activeSource.refresh();
        Iterator iterator = getSettings().getDevices().iterator();
        boolean checkNext = uid != null;
        while(true) {
            if(checkNext && !iterator.hasNext()) return;
            NavigationPanel nav = ((AudioDevice) iterator.next()).getNavigationPanel();
            if(nav != null) {
                ExtendedCaptureSource grid = nav.getViewer();
                if(grid.getPageItem() == menuItem) grid.refresh();
            }
            checkNext = true;
        }
        
    }
    
    /**
     * Derives a sample count from the image's longer side at one sample per 70 pixels, capped at
     * 100; with no image, 1000 pixels are assumed, giving 14.
     */
    public int computeSampleCount(PageItem2 item) {
        int count;
        String uid = SettingsDialog2.getActiveId();
        float length = 1000.0f;
        if(item.hasImage() && item.getImageInfo() != null) {
            String fileName = item.getImageInfo().getFileName();
            File imageFile = item.getRootDirectory().resolve(fileName).toFile();
            Dimension imageSize = ImageUtil.readDimensions(imageFile);
            // For a portrait image the height is used only when an active id is set; otherwise the
            // width is used.
            if(imageSize.height > imageSize.width) {
                length = imageSize.height;
                if(uid == null) length = imageSize.width;
            } else {
                length = imageSize.width;
            }
        }
        // Truncates, then caps: 2100 pixels gives 30, and 7000 or more gives 100.
        if((count = (int)(length / 70.0f)) > 100) { count = 100; }
        return count;
    }
    
    /**
     * Scales baseCount by mode: two table modes keep it, one triples it, five halve it with
     * integer division (7 becomes 3), and unknown modes keep it. With no active id set, baseCount
     * is always returned.
     */
    public int adjustByMode(String mode, int baseCount) {
        String uid = SettingsDialog2.getActiveId();
        int scaled = baseCount / 2;
        int result;
        if(mode.equals(strings[154]) || mode.equals(strings[100])) {
            result = baseCount;
        } else if(mode.equals(strings[141])) {
            result = baseCount * 3;
        } else if(mode.equals(strings[16])
                || mode.equals(strings[69])
                || mode.equals(strings[156])
                || mode.equals(strings[42])
                || mode.equals(strings[13])) {
            result = scaled;
        } else {
            result = baseCount;
        }
        if(uid == null) result = baseCount;
        return result;
    }
    
    /**
     * Copies stored properties into the scale, the two render sliders and the two distance sliders
     * while listeners are held off, then refreshes the General controls from the limiter.
     */
    public void loadSettings() {
        try {
            updating = true;
            // Each property is cast to Double, so a value of another type throws; the catch logs
            // it and the remaining controls keep their old values.
            double scale = (Double)getSettings().getProperties().getValue(SettingsDialog2.strings[96]);
            getSettings().restoreScale(scale, false);
            double alphaVal = (Double)getSettings().getProperties().getValue(SettingsDialog2.strings[21]);
            alphaVal *= 100.0;
            // Fractions become percentages and are truncated: 0.355 sets 35.
            alphaSlider.setValue((int)alphaVal);
            double alphaThreshold = (Double)getSettings().getProperties().getValue(SettingsDialog2.strings[133]);
            alphaThreshold *= 100.0;
            opacitySlider.setValue((int)alphaThreshold);
            Object distance0 = getSettings().getProperties().getValue(SettingsDialog2.strings[37]);
            // Clamped to the slider's own upper bound so setValue is not asked to go past it.
            double maxDistance = Math.min((Double)distance0, GraphicsSettings.getActiveMin());
            maxDistanceSlider.setValue((int)maxDistance);
            Object distance1 = getSettings().getProperties().getValue(SettingsDialog2.strings[18]);
            double minDistance = Math.min((Double)distance1, GraphicsSettings.getActiveMax());
            minDistanceSlider.setValue((int)minDistance);
            
        } catch (Exception e) {
            Log2.LOG.debug(Log2.describe(e));
        } finally { updating = false; }
        // Runs after the flag is cleared in finally, since refreshControls returns at once while
        // updating is set.
        refreshControls();
    }
    
    @Override
    public void dispose() {
        // Unregisters first so the settings context no longer holds this dialog as a key handler
        // once it is disposed.
        getSettings().removeKeyHandler(this);
        super.dispose();
    }
    
    @Override
    public void setVisible(boolean visible) {
        // Showing reloads the controls from the stored settings and registers for keys; with no
        // active id set, the handler is removed again right away, and hiding always removes it.
        String uid = SettingsDialog2.getActiveId();
        if(visible) {
            loadSettings();
            getSettings().addKeyHandler(this);
            if(uid == null) {
                getSettings().removeKeyHandler(this);
            }
        } else {
            getSettings().removeKeyHandler(this);
        }
        super.setVisible(visible);
    }
    
    /**
     * Sets the General sliders, unit combo and layout radios from FpsLimiter.current() and the
     * active view. Holding the updating flag makes the listeners fired by these setValue calls
     * return without writing back.
     */
    private void refreshControls() {
        if(updating) return;
        updating = true;
        try {
            int unit;
            float dm_cm;
            float m_dm;
            float m_m;
            float m1;
            float m2;
            float m3;
            int result_1;
            int result_2;
            int result_3;
            int result_4;
            int result_5;
            int result_6;
            unit = 0;
            DockView menuOwner = getSettings().getActiveView();
            // The unit comes from the active source's display settings, or 0 when there is no view
            // or no display settings.
            if(menuOwner != null && menuOwner.getActiveSource().getDisplaySettings() != null) {
                unit = menuOwner.getActiveSource().getDisplaySettings().getUnitIndex();
            }
            // This fires the unit combo's listener, but syncFromDocument returns while updating is
            // set.
            unitCombo.setSelectedIndex(unit);
            float m;
            m = FpsLimiter.current().getThickness();
            // Metres to whole centimetres: 0.25 m becomes 25.
            dm_cm = new Quantity(Units.METRE, m).convertTo(Units.CENTIMETER).floatValue();
            result_1 = Math.round(dm_cm);
            thicknessSlider.setValue(result_1);
            m_dm = FpsLimiter.current().getDistance();
            // Metres to decimetres: 2.5 m becomes 25 on the distance slider.
            m_dm = new Quantity(Units.METRE, m_dm).convertTo(Units.DECIMETER).floatValue();
            result_2 = Math.round(m_dm);
            distanceSlider.setValue(result_2);
            m_m = FpsLimiter.current().getHeight();
            m_m = new Quantity(Units.METRE, m_m).floatValue();
            result_3 = Math.round(m_m);
            heightSlider.setValue(result_3);
            m1 = FpsLimiter.current().getOffset();
            m1 = new Quantity(Units.METRE, m1).convertTo(Units.CENTIMETER).floatValue();
            result_4 = Math.round(m1);
            offsetSlider.setValue(result_4);
            m2 = FpsLimiter.current().getMargin();
            m2 = new Quantity(Units.METRE, m2).convertTo(Units.CENTIMETER).floatValue();
            result_5 = Math.round(m2);
            // 6 m becomes 600 cm, then 3 steps; integer division truncates, so 700 cm also gives
            // 3.
            marginSlider.setValue(result_5 / 200);
            m3 = FpsLimiter.current().getSpacing();
            m3 = new Quantity(Units.METRE, m3).convertTo(Units.CENTIMETER).floatValue();
            result_6 = Math.round(m3);
            // 0.5 m becomes 50 cm, then 5 steps of 10 cm.
            spacingSlider.setValue(result_6 / 10);
            // With an active id set, picks radioOne when the page item's limiter has mode one,
            // else radioTwo when it has mode two, else radioThree; without a limiter the radios
            // stay as they are.
            this.findSettings().ifPresent(type -> {
                String uid = SettingsDialog2.getActiveId();
                boolean isAll = type.isModeOne();
                String activeId = uid;
                boolean isDefault = type.isModeTwo();
                if(isAll) {
                    radioOne.setSelected(true);
                    if(activeId != null) return;
                }
                if(isDefault) {
                    radioTwo.setSelected(true);
                    if(activeId != null) return;
                }
                radioThree.setSelected(true);
            });
        } finally { updating = false; }
    }
    
    /**
     * Follows the same chain as syncFromDocument, yielding empty when any link is null.
     */
    private Optional<FpsLimiter> findSettings() {
        return Optional.ofNullable(owner.getDockablePanel())
                .map(DockablePanel::getView)
                .map(DockView::getActiveSource)
                .map(ExtendedCaptureSource::getPageItem)
                .map(PageItem2::getFpsLimiter);
    }
    
    @Override
    public boolean handleKey(KeyEvent e) {
        // Reports a key as handled only while this dialog is the active window.
        return isActive();
    }
    
    /**
     * Static, so it affects the branches of every instance.
     */
    public static void setActiveId(String id) { SettingsDialog2.activeId = id; }
    
    public static String getActiveId() {
        return SettingsDialog2.activeId;
    }
    
    private static Exception unwrapException(Exception exception) {
        return exception;
    }
    
    static {
        String[] decoded = new String[165];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '(';
        SettingsDialog2.setActiveId("");
        int offset = -1;
        int key = 1;
        boolean lastBlob = false;
        while (true) {
            offset++;
            // Reads the next chunk; offset has already been moved past the length char that
            // precedes each chunk.
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by position in the chunk.
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                // Each char is XORed with the block key combined with its position mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each result is stored in the next table slot in order, so table indexes follow chunk
            // order across both blocks.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // A following chunk's length is the char just before it in the blob.
            if (offset < blobLength) {
                // each chunk is preceded by its length
                chunkLength = blob.charAt(offset);
                continue;
            }
            // Two blocks are read in turn; the second starts with its own first chunk length and
            // key.
            if (lastBlob) {
                break;
            }
            // the second block uses its own first chunk length and key
            blob = "";
            blobLength = "".length();
            chunkLength = '"';
            offset = -1;
            key = 76;
            lastBlob = true;
        }
        strings = decoded;
        // Every new dialog opens on the first tab until onTabChanged records another.
        SettingsDialog2.selectedTab = 0;
    }
    
}
