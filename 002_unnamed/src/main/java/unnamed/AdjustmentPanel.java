package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class AdjustmentPanel extends JPanel {

    private static final long serialVersionUID = -6616527905946889856L;

    /*
     * Link to AppContext
     */
    private AppContext2 adjuster;

    /*
     * Working copy of user adjustments
     */
    private AdjustmentSettings settings = new AdjustmentSettings();

    /*
     * Points to user adjustments on preset level (adjusting overrides this)
     */
    private EffectSettings customPreset = new CustomEffectSettings();

    /*
     * Points to user adjustments on detail level (adjusting overrides this)
     */
    private PresetBase customVariant = new Preset();

    /*
     * Cleared while an update is in progress, prohibits recursive modifications
     */
    @Deprecated
    private boolean updating = true;

    // UI elements
    private JSlider strengthSlider;
    private JSlider radiusSlider;
    private JSlider levelSlider;
    private JSlider gainSlider;
    private JSlider blockSizeSlider;
    private JCheckBox featureCheckBox;
    private JComboBox<EffectSettings> presetCombo;
    private JComboBox<PresetBase> variantCombo;

    /*
     * Define default values
     */
    public static final int DEFAULT_RADIUS = 50;
    public static final int DEFAULT_LEVEL = 20;
    public static final int DEFAULT_SIZE = 50;
    public static final int DEFAULT_GAIN = 50;
    public static final double DEFAULT_RATE = 0.2;

    /*
     * Primary color
     */
    public static final Color PRIMARY_COLOR;
    /*
     * Secondary color
     */
    public static final Color SECONDARY_COLOR;

    // Color wrapper functionality
    private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(PRIMARY_COLOR);
    private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(SECONDARY_COLOR);
    private final JToggleButton.ToggleButtonModel colorsLinkedModel = new JToggleButton.ToggleButtonModel();

    // List of available presets
    private List<EffectSettings> presets = CollectionUtil.listOf(new EffectSettings[]{customPreset, EffectPreset.SMALL,
            EffectPreset.MEDIUM, EffectPreset.POWERFUL});
    // List of available variants
    private List<PresetBase> variants = CollectionUtil.listOf(new PresetBase[]{customVariant, PresetKind.SMALL,
            PresetKind.MEDIUM, PresetKind.POWERFUL});
    private static final String[] stringTable;

    static {
        String[] encryptedStrings = new String[65];
        int strIndex = 0;
        String encryptedData = "";
        int dataLength = "".length();
        char chunkLength = '8';
        int position = -1;
        int key = 108;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] asciiCodes = encryptedData.substring(position, position + chunkLength).toCharArray();
            int charPosition = 0;
            // the first character is always decoded
            do {
                int xorMask;
                switch (charPosition % 7) {
                    case 0:
                        xorMask = 124;
                        break;
                    case 1:
                        xorMask = 111;
                        break;
                    case 2:
                        xorMask = 65;
                        break;
                    case 3:
                        xorMask = 115;
                        break;
                    case 4:
                        xorMask = 34;
                        break;
                    case 5:
                        xorMask = 116;
                        break;
                    default:
                        xorMask = 8;
                        break;
                }
                // Decrypt character using XOR operation
                asciiCodes[charPosition] = (char) (asciiCodes[charPosition] ^ (key ^ xorMask));
                charPosition++;
            } while (charPosition < asciiCodes.length);
            // Convert decrypted ASCII codes back to string
            encryptedStrings[strIndex++] = new String(asciiCodes).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = encryptedData.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second block is decoded with another key
            encryptedData = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 104;
            lastPart = true;
        }
        stringTable = encryptedStrings;
        PRIMARY_COLOR = new Color(0, 102, 255);
        SECONDARY_COLOR = Color.WHITE;
    }

    /**
     * Constructs new UI instance
     *
     * @param appShell application frame
     */
    public AdjustmentPanel(Environment appShell) {
        adjuster = appShell.getContext();

        setLayout(new DialogLayout()
                .layoutConstraints(stringTable[51])
                .columnConstraints(stringTable[54])
                .rowConstraints(stringTable[42]).build());

        loadColorSettings();
        add(createColorPanel());
        add(createAdjustmentPanel());
        add(createVariantPanel());
        loadSettings();

        primaryColorModel.addChangeListener(e -> applyColorSelection());
        secondaryColorModel.addChangeListener(e -> applyColorSelection());
        colorsLinkedModel.addChangeListener(e -> applyColorSelection());
    }

    private void applyColorSelection() {
        boolean linked = colorsLinkedModel.isSelected();
        Color primary = primaryColorModel.getSelectedColor();
        storeColors(primary, linked ? secondaryColorModel.getSelectedColor()
                : primary);
    }

    private void loadColorSettings() {
        AdjustmentSettings props = AppPaths.getInstance().getAdjustmentSettings();
        primaryColorModel.setSelectedColor(props.getPrimaryColor());
        secondaryColorModel.setSelectedColor(props.getSecondaryColor());
        colorsLinkedModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel.getSelectedColor()));
    }

    private JPanel createColorPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Messages.get(stringTable[17], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP,
                null, null));
        JButton button = new JButton(Messages.get(stringTable[24], new Object[0]));

        panel.setLayout(new DialogLayout()
                .layoutConstraints(stringTable[48])
                .columnConstraints(stringTable[8])
                .rowConstraints(stringTable[16]).build());

        JCheckBox colorsLinkedCheckbox = new JCheckBox(Messages.get(stringTable[26], new Object[0]));
        colorsLinkedCheckbox.setModel(colorsLinkedModel);
        colorsLinkedCheckbox.setToolTipText(Messages.get(stringTable[20], new Object[0]));
        panel.add(colorsLinkedCheckbox);

        button.addActionListener(e -> {
            Color primary = secondaryColorModel.getSelectedColor();
            secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
            primaryColorModel.setSelectedColor(primary);
        });
        panel.add(button, stringTable[43]);

        JButton primaryColorButton = createColorButton(primaryColorModel);
        primaryColorButton.setToolTipText(Messages.get(stringTable[11], new Object[0]));
        panel.add(new JLabel(Messages.get(stringTable[44], new Object[0])));
        panel.add(primaryColorButton, stringTable[56]);

        JLabel secondaryColorLabel = new JLabel(Messages.get(stringTable[0], new Object[0]));
        JButton secondaryColorButton = createColorButton(secondaryColorModel);
        panel.add(secondaryColorLabel);
        secondaryColorButton.setToolTipText(Messages.get(stringTable[9], new Object[0]));
        panel.add(secondaryColorButton, stringTable[56]);

        Runnable updateEnabledState = () -> {
            boolean linked = colorsLinkedModel.isSelected();
            secondaryColorButton.setEnabled(linked);
            button.setEnabled(linked);
            secondaryColorLabel.setEnabled(linked);
        };
        // link secondary color button to state of checkbox
        colorsLinkedModel.addChangeListener(e -> updateEnabledState.run());
        // initialize
        updateEnabledState.run();
        return panel;
    }

    private JButton createColorButton(@NonNull ColorSelectionModel model) {
        JButton button = ColorChooserButtons.createColorButton(null, model, getRootPane(), null);
        button.setPreferredSize(new Dimension(60, 25));
        button.setVisible(true);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return button;
    }

    private JPanel createAdjustmentPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Messages.get(stringTable[15], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP,
                null, null));
        panel.setLayout(new MigLayout("",
                stringTable[27],
                stringTable[64]));

        JLabel presetLabel1 = new JLabel(Messages.get(stringTable[61], new Object[0]));
        presetLabel1.setToolTipText(Messages.get(stringTable[32], new Object[0]));
        presetLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(presetLabel1, stringTable[5]);

        // create combo box and populate items
        presetCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(presets)));
        presetCombo.setToolTipText(Messages.get(stringTable[31], new Object[0]));
        panel.add(presetCombo, stringTable[18]);

        // custom preset built from the current values
        EffectSettings mostRecent = new CustomEffectSettings(adjuster.getRadius(), (int) (adjuster.getStrength() * 100), adjuster.isFeatureEnabled()).resolve();
        settings.setEffectSettings(mostRecent);
        presetCombo.setSelectedItem(mostRecent);
        presetCombo.addActionListener(this::onPresetSelected);

        JLabel presetLabel2 = new JLabel(Messages.get(stringTable[33], new Object[0]));
        presetLabel2.setToolTipText(Messages.get(stringTable[30], new Object[0]));
        panel.add(presetLabel2, stringTable[49]);

        // Radius
        radiusSlider = new JSlider(2, 50);
        PanelFactory.installSliderUiWithLabels(radiusSlider, t -> String.format(stringTable[57], t));
        radiusSlider.addChangeListener(a -> setRadius((double) radiusSlider.getValue(), UpdateSource.SpinnerUpdate));
        radiusSlider.setToolTipText(Messages.get(stringTable[59], new Object[0]));
        panel.add(radiusSlider, stringTable[12]);

        JLabel strengthLabel = new JLabel(Messages.get(stringTable[40], new Object[0]));
        strengthLabel.setToolTipText(Messages.get(stringTable[1], new Object[0]));
        strengthLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(strengthLabel, stringTable[35]);

        // Strength
        strengthSlider = new JSlider(-100, 100);
        strengthSlider.setValue(0);
        PanelFactory.installSliderUiWithLabels(strengthSlider, t -> String.format(stringTable[28], t));
        strengthSlider.addChangeListener(a -> setStrength(strengthSlider.getValue(),
                UpdateSource.SpinnerUpdate));
        strengthSlider.setToolTipText(Messages.get(stringTable[52], new Object[0]));
        panel.add(strengthSlider, stringTable[21]);

        featureCheckBox = new JCheckBox(Messages.get(stringTable[7], new Object[0]),
                adjuster.isFeatureEnabled());
        featureCheckBox.addActionListener(a ->
                setFeatureEnabled(featureCheckBox.isSelected(), UpdateSource.SpinnerUpdate));
        panel.add(featureCheckBox, stringTable[62]);
        return panel;
    }

    private JPanel createVariantPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(stringTable[46], new Object[0]),
                TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel.setLayout(new MigLayout("", stringTable[19], stringTable[6]));

        // Preset label
        JLabel presetLabel1 = new JLabel(Messages.get(stringTable[23], new Object[0]));
        presetLabel1.setToolTipText(Messages.get(stringTable[47], new Object[0]));
        presetLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(presetLabel1, stringTable[60]);

        // Preset dropdown
        variantCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(variants)));
        variantCombo.setToolTipText(Messages.get(stringTable[39], new Object[0]));
        panel.add(variantCombo, stringTable[38]);

        // custom variant built from the current values
        PresetBase mostRecent = new Preset(adjuster.getLevel(), adjuster.getBlockSize(), (int) adjuster.getGainLevel()).matchPreset();
        settings.setVariantSettings(mostRecent);
        variantCombo.setSelectedItem(mostRecent);
        variantCombo.addActionListener(this::onVariantSelected);

        // Label for level slider
        JLabel detailLabel = new JLabel(Messages.get(stringTable[53], new Object[0]));
        detailLabel.setToolTipText(Messages.get(stringTable[25], new Object[0]));
        panel.add(detailLabel, stringTable[55]);

        // Level slider
        levelSlider = new JSlider(1, 20);
        PanelFactory.installSliderUiWithLabels(levelSlider, t -> String.format(stringTable[4], t));
        levelSlider.addChangeListener(a -> setLevel(levelSlider.getValue(), UpdateSource.SpinnerUpdate));
        levelSlider.setToolTipText(Messages.get(stringTable[13], new Object[0]));
        panel.add(levelSlider, stringTable[36]);

        // Label for block size slider
        JLabel blockSizeLabel = new JLabel(Messages.get(stringTable[3], new Object[0]));
        blockSizeLabel.setToolTipText(Messages.get(stringTable[34], new Object[0]));
        blockSizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(blockSizeLabel, stringTable[50]);

        // Block size slider
        blockSizeSlider = new JSlider(1, 50);
        PanelFactory.installSliderUiWithLabels(blockSizeSlider, t -> String.format(stringTable[63], t));
        blockSizeSlider.addChangeListener(a -> setBlockSize(blockSizeSlider.getValue(), UpdateSource.SpinnerUpdate));
        blockSizeSlider.setToolTipText(Messages.get(stringTable[45], new Object[0]));
        panel.add(blockSizeSlider, stringTable[37]);

        JLabel gainLabel = new JLabel(Messages.get(stringTable[41], new Object[0]));
        gainLabel.setToolTipText(Messages.get(stringTable[14], new Object[0]));
        panel.add(gainLabel, stringTable[58]);

        // Gain slider
        gainSlider = new JSlider(1, 50);
        PanelFactory.installSliderUiWithLabels(gainSlider, t -> String.format(stringTable[2], t));
        gainSlider.addChangeListener(ev -> setGain(gainSlider.getValue(), UpdateSource.SpinnerUpdate));
        gainSlider.setToolTipText(Messages.get(stringTable[10], new Object[0]));
        panel.add(gainSlider, stringTable[29]);

        return panel;
    }

    private void onPresetSelected(ActionEvent e) {
        applyPreset(presetCombo.getItemAt(presetCombo.getSelectedIndex()));
    }

    private void onVariantSelected(ActionEvent e) {
        applyVariant(variantCombo.getItemAt(variantCombo.getSelectedIndex()));
    }

    private void applyPreset(EffectSettings preset) {
        setStrength(preset.getStrength(), UpdateSource.ComboUpdate);
        setFeatureEnabled(preset.isFeatureEnabled(), UpdateSource.ComboUpdate);
        setRadius((double) preset.getRadius(), UpdateSource.ComboUpdate);
        settings.getEffectSection().save();
    }

    private void applyVariant(PresetBase variant) {
        setGain(variant.getHigh(), UpdateSource.ComboUpdate);
        setBlockSize(variant.getMid(), UpdateSource.ComboUpdate);
        setLevel(variant.getLow(), UpdateSource.ComboUpdate);
        settings.getVariantSection().save();
    }

    private void setStrength(int value, UpdateSource source) {
        if (updating) {
            updating = false;
            float amount = (float) value / 100f;
            settings.setStrength(value);
            customPreset.setStrength(value);

            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                presetCombo.setSelectedItem(customPreset.resolve());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                adjuster.setStrength(amount, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                strengthSlider.setValue(value);
            }
            updating = true;
        }
    }

    private void setRadius(double radius, UpdateSource source) {
        if (updating) {
            updating = false;
            int convR = Double.valueOf(radius).intValue();
            customPreset.setRadius(convR);
            settings.setRadius(convR);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                presetCombo.setSelectedItem(customPreset.resolve());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                adjuster.setRadius(convR, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                radiusSlider.setValue(convR);
            }
            updating = true;
        }
    }

    private void setFeatureEnabled(boolean b, UpdateSource source) {
        if (updating) {
            updating = false;
            settings.setFeatureEnabled(b);
            customPreset.setFeatureEnabled(b);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                presetCombo.setSelectedItem(customPreset.resolve());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                adjuster.setFeatureEnabled(b ? 1 : 0, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                featureCheckBox.setSelected(b);
            }
            updating = true;
        }
    }

    private void setLevel(int value, UpdateSource source) {
        if (updating) {
            updating = false;
            settings.setLevel(value);
            customVariant.setLow(value);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                variantCombo.setSelectedItem(customVariant.matchPreset());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                adjuster.setLevel(value, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                levelSlider.setValue(value);
            }
            updating = true;
        }
    }

    private void setBlockSize(int value, UpdateSource source) {
        if (updating) {
            updating = false;
            settings.setBlockSize(value);
            customVariant.setMid(value);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                variantCombo.setSelectedItem(customVariant.matchPreset());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                adjuster.setBlockSize(value, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                blockSizeSlider.setValue(value);
            }
            updating = true;
        }
    }

    private void setGain(int value, UpdateSource source) {
        if (updating) {
            updating = false;
            settings.setGain(value);
            customVariant.setHigh(value);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                variantCombo.setSelectedItem(customVariant.matchPreset());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                adjuster.setGain(value, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                gainSlider.setValue(value);
            }
            updating = true;
        }
    }

    private void storeColors(Color primary, Color secondary) {
        AppPaths.getInstance().getAdjustmentSettings().setColors(primary, secondary);
    }

    public static boolean isAvailable(String[] bindings) {
        return false;
    }

    public void loadSettings() {
        try {
            updating = true;
            double weight = (Double) adjuster.getProperties().getValue(stringTable[22]);
            adjuster.setWeight(weight, false);
            setRadius((double) adjuster.getRadius(), UpdateSource.GUIUpdate);
            setFeatureEnabled(adjuster.isFeatureEnabled(), UpdateSource.GUIUpdate);
            setBlockSize(adjuster.getBlockSize(), UpdateSource.GUIUpdate);
            setLevel(adjuster.getLevel(), UpdateSource.GUIUpdate);
            setGain((int) adjuster.getGain(), UpdateSource.GUIUpdate);
            int newVal = (int) (adjuster.getStrength() * 100.0);
            strengthSlider.setValue(newVal);
        } catch (Exception ex) {
            Log2.LOGGER.debug(Log2.stackTrace(ex));
        } finally {
            updating = true;
        }
    }

}
