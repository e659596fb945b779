package unnamed;

import core.AppSettings;
import config.ConfirmMode;
import config.PatchParams;
import demo.MainWindow;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class PatchDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private PatchParams params = null;
    private int result = JOptionPane.CANCEL_OPTION;
    private ConfirmMode mode = ConfirmMode.VIRTUAL;

    private AppSettings settings;
    private String okText, resetText;

    private int state = ST_OK;
    private static final int ST_OK = 0;

    private JButton defaultsButton, okButton, resetButton;
    private JColorChooser colorChooser;
    private JButton colorButton;
    private JButton secondaryColorButton;
    private int colorTarget;

    private JRadioButton radioMode0;
    private JRadioButton radioMode1;
    private JRadioButton radioMode2;
    private JRadioButton radioMode3;
    private JTextArea infoArea;
    private DoubleSlider hueSlider;
    private DoubleSlider saturationSlider;
    private DoubleSlider contrastSlider;
    private JTextField brightnessField;
    private JLabel brightnessLabel;
    private JTextField contrastField;
    private JLabel contrastLabel;
    private JSlider sizeSlider;
    private JSlider alphaSlider;
    private JLabel alphaLabel;
    private final ButtonGroup modeGroup = new ButtonGroup();
    public PatchDialog(final Window parent, final ConfirmMode mode) {
        super(parent, mode.getTitle() + Messages.get(strings[40], new Object[0]), ModalityType.APPLICATION_MODAL);
        this.mode = mode;

        settings = AppSettings.getInstance();

        okText = Messages.get(strings[52], new Object[0]);
        resetText = Messages.get(strings[0], new Object[0]);

        colorChooser = new JColorChooser();
        colorChooser.setPreviewPanel(new JPanel());

        getContentPane().setLayout(new MigLayout("", strings[42], strings[20]));

        initInfoArea();
        initAlphaSlider();
        initBrightnessFields();
        initModeRadios();
        initColorButtons();
        initSaturationSlider();
        initContrastSlider();
        initSizeSlider();
        initHueSlider();
        initActionButtons();

        pack();

        setLocationRelativeTo(parent);
        applySettings(new PatchParams(AppPaths.getInstance().getPatchParams(this.mode)));
        refreshInfo();
        updateEnabledState();
    }

    private void initAlphaSlider() {
        final String[] S = strings;
        final String tooltip = Messages.get(S[36], new Object[0]);
        alphaLabel = new JLabel(Messages.get(S[22], new Object[0]) + "");
        getContentPane().add(alphaLabel, S[81]);
        alphaLabel.setToolTipText(tooltip);

        alphaSlider = new JSlider(1, 128);
        alphaSlider.setToolTipText(tooltip);
        alphaSlider.setValue(0);
        getContentPane().add(alphaSlider, S[21]);
        PanelFactory.installSliderUiWithLabels(alphaSlider, integer -> integer + S[54]);
        alphaSlider.addChangeListener(new SliderChangeListener(this));
    }

    private void initBrightnessFields() {
        final String[] S = strings;
        final String brightnessTooltip = Messages.get(S[27], new Object[0]);

        brightnessLabel = new JLabel(Messages.get(S[66], new Object[0]) + S[16]);
        getContentPane().add(brightnessLabel, S[75]);
        brightnessLabel.setToolTipText(brightnessTooltip);

        brightnessField = new JTextField();
        brightnessField.setToolTipText(brightnessTooltip);
        brightnessField.setColumns(10);
        getContentPane().add(brightnessField, S[62]);

        String contrastTooltip = Messages.get(S[73], new Object[0]);
        contrastLabel = new JLabel(Messages.get(S[53], new Object[0]) + S[68]);
        contrastLabel.setToolTipText(contrastTooltip);
        getContentPane().add(contrastLabel, S[19]);

        contrastField = new JTextField();
        contrastField.setToolTipText(contrastTooltip);
        contrastField.setColumns(10);
        getContentPane().add(contrastField, S[31]);
    }

    private void initModeRadios() {
        final String[] S = strings;
        JLabel label = new JLabel(Messages.get(S[57], new Object[0]) + "");
        getContentPane().add(label, S[33]);
        radioMode0 = new JRadioButton(Messages.get(S[9], new Object[0]));
        radioMode0.setToolTipText(Messages.get(S[26], new Object[0]));
        this.modeGroup.add(radioMode0);
        radioMode0.addActionListener(e -> updateButtonStates());
        getContentPane().add(radioMode0, S[14]);

        radioMode1 = new JRadioButton(Messages.get(S[65], new Object[0]));
        radioMode1.setToolTipText(Messages.get(S[38], new Object[0]));
        this.modeGroup.add(radioMode1);
        radioMode1.addActionListener(e -> updateButtonStates());
        getContentPane().add(radioMode1, S[61]);

        radioMode2 = new JRadioButton(Messages.get(S[49], new Object[0]));
        radioMode2.setToolTipText(Messages.get(S[51], new Object[0]));
        this.modeGroup.add(radioMode2);
        radioMode2.addActionListener(e -> updateButtonStates());
        getContentPane().add(radioMode2, S[41]);

        radioMode3 = new JRadioButton(Messages.get(S[48], new Object[0]));
        radioMode3.setToolTipText(Messages.get(S[1], new Object[0]));
        this.modeGroup.add(radioMode3);
        radioMode3.addActionListener(e -> updateButtonStates());
        getContentPane().add(radioMode3, S[41]);
    }

    private void initColorButtons() {
        final String[] S = strings;
        JLabel labelColorMap = new JLabel(Messages.get(S[76], new Object[0]) + "");
        getContentPane().add(labelColorMap, S[30]);
        final ActionListener onOK = e -> {
            final Color selectedColor = colorChooser.getColor();
            if (selectedColor != null) {
                final int lastAlpha = ImageUtil.getAlpha(selectedColor);
                final int alpha = Math.max(1, lastAlpha);
                final Color color = new Color(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue(), alpha);
                if (PatchDialog.this.colorTarget == 0) {
                    PatchDialog.this.params.setPrimaryColor(color);
                    PatchDialog.this.colorButton.setBackground(color);
                    return;
                }
                PatchDialog.this.params.setSecondaryColor(color);
                PatchDialog.this.secondaryColorButton.setBackground(color);
            }
        };
        final ActionListener onCancel = null;
        colorButton = new JButton(Messages.get(S[63], new Object[0]));
        colorButton.setToolTipText(Messages.get(S[55], new Object[0]));
        colorButton.addActionListener(e -> {
            colorTarget = 0;
            final JDialog dialog = JColorChooser.createDialog(PatchDialog.this, S[74], true, colorChooser, onOK, onCancel);
            dialog.setVisible(true);
        });
        getContentPane().add(colorButton, S[6]);

        secondaryColorButton = new JButton(Messages.get(S[79], new Object[0]));
        secondaryColorButton.setToolTipText(Messages.get(S[70], new Object[0]));
        secondaryColorButton.addActionListener(e -> {
            colorTarget = 1;
            final JDialog dialog = JColorChooser.createDialog(PatchDialog.this, S[23], true, colorChooser, onOK, onCancel);
            dialog.setVisible(true);
        });
        getContentPane().add(secondaryColorButton, S[25]);
        UiHelper.resetDefaultForeground();
    }

    private void initSaturationSlider() {
        final String[] S = strings;
        String tooltip = Messages.get(S[71], new Object[0]);
        JLabel lColorIntensity = new JLabel(Messages.get(S[58], new Object[0]) + "");
        lColorIntensity.setToolTipText(tooltip);
        getContentPane().add(lColorIntensity, S[39]);

        saturationSlider = new DoubleSlider(0.1f, 4.1f, 0.1f);
        saturationSlider.setToolTipText(tooltip);
        getContentPane().add(saturationSlider, S[34]);

        PanelFactory.installSliderUiWithLabels(saturationSlider, saturationSlider.getValueMapper().andThen(d1 -> String.format(S[12], d1)));
    }

    private void initContrastSlider() {
        final String[] S = strings;
        String tooltip = Messages.get(S[60], new Object[0]);
        JLabel label = new JLabel(Messages.get(S[82], new Object[0]) + "");
        label.setToolTipText(tooltip);
        getContentPane().add(label, S[77]);

        contrastSlider = new DoubleSlider(0.1f, 6.1f, 0.1f);
        contrastSlider.setToolTipText(tooltip);
        getContentPane().add(contrastSlider, S[29]);

        PanelFactory.installSliderUiWithLabels(contrastSlider, contrastSlider.getValueMapper().andThen(d1 -> {
            String text = String.format(S[35], d1);
            return text;
        }));
    }

    private void initSizeSlider() {
        final String[] S = strings;
        String strSetSize = Messages.get(S[18], new Object[0]);
        JLabel label = new JLabel(Messages.get(S[8], new Object[0]) + "");
        label.setToolTipText(strSetSize);
        getContentPane().add(label, S[69]);

        sizeSlider = new JSlider(1, 2);
        sizeSlider.setToolTipText(strSetSize);
        sizeSlider.setValue(1);
        getContentPane().add(sizeSlider, S[13]);

        PanelFactory.installSliderUiWithLabels(sizeSlider, integer -> integer + "");
    }

    private void initHueSlider() {
        final String[] S = strings;
        String strSetLab = Messages.get(S[72], new Object[0]);
        JLabel labelColorMap = new JLabel(Messages.get(S[11], new Object[0]) + "");
        labelColorMap.setToolTipText(strSetLab);
        getContentPane().add(labelColorMap, S[10]);

        hueSlider = new DoubleSlider(-1.0, 1.0, 0.1);
        hueSlider.setToolTipText(strSetLab);
        final Hashtable<Integer, JLabel> labels = new Hashtable<>();
        labels.put(0, new JLabel(Messages.get(S[56], new Object[0])));
        labels.put(20, new JLabel(Messages.get(S[83], new Object[0])));
        hueSlider.setLabelTable(labels);
        hueSlider.setPaintLabels(true);
        getContentPane().add(hueSlider, S[78]);

        PanelFactory.installSliderUiWithLabels(hueSlider, hueSlider.getValueMapper().andThen(d1 -> {
            String stringFormat = String.format(S[24], d1);
            return stringFormat;
        }));
    }

    private void initInfoArea() {
        infoArea = new JTextArea();
        infoArea.setWrapStyleWord(true);
        infoArea.setLineWrap(true);
        infoArea.setEditable(false);
        getContentPane().add(infoArea, strings[50]);
    }

    private void initActionButtons() {
        final String[] S = strings;
        defaultsButton = new JButton(Messages.get(S[15], new Object[0]));
        defaultsButton.addActionListener(e -> resetToDefaults());
        getContentPane().add(defaultsButton, S[64]);

        okButton = new JButton(okText);
        okButton.setIcon(IconLoader.load(S[7], S[2], 12));
        okButton.addActionListener(e -> {
            if (!validateAndApply()) return;
            boolean success = true;
            saveSettings(params, PatchDialog.this.settings.isApplyToAll());
            updateEnabledState();
            if (success) {
                result = JOptionPane.OK_OPTION;
                setVisible(false);
            }
        });

        getContentPane().add(okButton, S[43]);

        resetButton = new JButton(resetText);
        resetButton.setIcon(IconLoader.load(S[28], S[37], 12));
        resetButton.addActionListener(e -> {
            resetButton.setText(Messages.get(S[44], new Object[0]));
            resetButton.setEnabled(false);
            if (PatchDialog.this.mode == ConfirmMode.DEMO_HQ_FLATTEN && PatchDialog.this.state == 1) {
                AppSettings.getInstance().requestCancel();
                return;
            }
            setVisible(false);
        });
        getContentPane().add(this.resetButton, S[32]);
    }

    private void refreshInfo() {
        ImageSize mode = this.settings.getImageSize();
        if (mode == null) {
            JOptionPane.showMessageDialog(null, Messages.get(strings[67], new Object[0]), "", JOptionPane.WARNING_MESSAGE);
        }
        String strInfo = AppSettings.getImageSizeInfo(mode);
        if (strInfo != null) {
            if (mode == ImageSize.ORIG) {
                if (this.mode == ConfirmMode.DEMO_PATCH) {
                    final String[] S = strings;
                    strInfo += Messages.get(S[47], new Object[0]) + Messages.get(S[45], new Object[0]) + Messages.get(S[17], new Object[0]);
                }
            }
            infoArea.setText(strInfo);
            UiHelper.setForegroundByState(infoArea, 2);
        }
    }

    private void updateEnabledState() {
        boolean enable = (this.state == 0);
        UiHelper.setEnabledRecursive(this, enable);
        this.okButton.setEnabled((this.state != 1));
        this.defaultsButton.setEnabled(enable);
        this.resetButton.setEnabled((!AppSettings.getInstance().isCancelRequested() && this.state != 2));
        if (enable) {
            updateButtonStates();
        }
        boolean e = (this.mode != ConfirmMode.VIRTUAL);
        this.alphaLabel.setEnabled(e);
        this.alphaSlider.setEnabled(e);
        this.hueSlider.setEnabled(!AppSettings.hueDisabled);
    }

    private void resetToDefaults() {
        applySettings((PatchParams) null);
    }
    private void applySettings(final PatchParams params) {
        this.params = ((params == null) ? new PatchParams(this.mode) : params);
        this.modeGroup.clearSelection();
        switch (this.params.getMode()) {
            case 0: {
                this.radioMode0.setSelected(true);
                break;
            }
            case 1: {
                this.radioMode1.setSelected(true);
                break;
            }
            case 2: {
                this.radioMode2.setSelected(true);
                break;
            }
            case 3: {
                this.radioMode3.setSelected(true);
                break;
            }
        }
        this.updateButtonStates();
        this.colorButton.setBackground(this.params.getPrimaryColor());
        this.secondaryColorButton.setBackground(this.params.getSecondaryColor());
        final JTextField brightnessField = this.brightnessField;
        final String[] S = strings;
        brightnessField.setText(String.format(S[4], this.params.getBrightness()));
        this.contrastField.setText(String.format(S[5], this.params.getContrast()));
        this.hueSlider.setDoubleValue(this.params.getHue());
        this.saturationSlider.setDoubleValue(this.params.getSaturation());
        this.contrastSlider.setDoubleValue(this.params.getContrastScale());
        final int iSizeF = this.params.getSize();
        this.sizeSlider.setValue(iSizeF);
        final int alpha = this.params.getAlpha();
        this.alphaSlider.setValue(alpha);
        updatePatchCount();
    }

    final void updatePatchCount() {
        if (this.mode != ConfirmMode.DEMO_PATCH && this.mode != ConfirmMode.DEMO_HQ_FLATTEN) {
            return;
        }
        final float alpha = this.alphaSlider.getValue();
        final int count = this.settings.collectPatches(null, alpha).size();
        int error;
        if (count <= 0) {
            error = ((this.mode == ConfirmMode.DEMO_PATCH) ? 2 : 3);
        }
        else {
            error = 0;
        }
        UiHelper.setForegroundByState(this.alphaLabel, error);
        UiHelper.setForegroundByState(this.infoArea, error);
        this.infoArea.setText(String.valueOf(count) + Messages.get(strings[3], new Object[0]));
    }

    private void updateButtonStates() {
        this.secondaryColorButton.setEnabled(!this.radioMode0.isSelected());
        this.brightnessField.setEnabled(!this.radioMode0.isSelected());
        this.brightnessLabel.setEnabled(!this.radioMode0.isSelected());
        this.contrastField.setEnabled(this.radioMode1.isSelected());
        this.contrastLabel.setEnabled(this.radioMode1.isSelected());
    }

    public boolean validateAndApply() {
        if (this.radioMode0.isSelected()) {
            this.params.setMode((byte)0);
        }
        else if (this.radioMode1.isSelected()) {
            this.params.setMode((byte)1);
        }
        else if (this.radioMode2.isSelected()) {
            this.params.setMode((byte)2);
        }
        else if (this.radioMode3.isSelected()) {
            this.params.setMode((byte)3);
        }
        try {
            this.params.setBrightness(NumberParser.parse(this.brightnessField.getText(), 0.0, 100.0).floatValue());
            this.params.setContrast(NumberParser.parse(this.contrastField.getText(), 0.0, 1.0).floatValue());
        }
        catch (Exception exception) {
            Toolkit.getDefaultToolkit().beep();
            Log2.logger.error(Log2.describe(exception));
            return false;
        }
        this.params.setHue((float)this.hueSlider.getDoubleValue());
        this.params.setSaturation((float)this.saturationSlider.getDoubleValue());
        this.params.setContrastScale((float)this.contrastSlider.getDoubleValue());
        this.params.setSize((byte)this.sizeSlider.getValue());
        this.params.setAlpha((byte)this.alphaSlider.getValue());
        AppSettings.getInstance();
        final int ok = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), Messages.get(strings[80], new Object[0]), Messages.get(strings[59], new Object[0]), 0, 1);
        return ok != 1;
    }

    public PatchParams getSettings() {
        return this.params;
    }

    public int showDialog() {
        this.setVisible(true);
        return this.result;
    }

    public static boolean editPatch(final Window parent, final ConfirmMode mode, final boolean just_press) {
        switch (mode) {
            case VIRTUAL:
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN: {
                break;
            }
            default: {
                final Logger log = Log2.logger;
                final String[] S = strings;
                log.error(S[46] + String.valueOf(mode));
                return false;
            }
        }
        final PatchDialog dialog = new PatchDialog(parent, mode);
        if (dialog.showDialog() == 0) {
            final PatchParams p = dialog.getSettings();
            AppSettings.getInstance().prepareSave();
            saveSettings(p, false);
            return true;
        }
        return false;
    }

    private static void saveSettings(final PatchParams p, final boolean notChange) {
        AppSettings.getInstance().applyPatchParams(p, notChange);
        MainWindow.getInstance().getEditor().getCanvas().update();
    }

    private static final String[] strings;

    static {
        final String[] decoded = new String[84];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 42;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // every character is xor-ed with the part key and a key picked by its position
            do {
                final int positionKey;
                switch (index % 7) {
                    case 0:
                        positionKey = 51;
                        break;
                    case 1:
                        positionKey = 67;
                        break;
                    case 2:
                        positionKey = 2;
                        break;
                    case 3:
                        positionKey = 48;
                        break;
                    case 4:
                        positionKey = 4;
                        break;
                    case 5:
                        positionKey = 71;
                        break;
                    default:
                        positionKey = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ positionKey));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = ' ';
            position = -1;
            key = 57;
            lastPart = true;
        }
        strings = decoded;
    }
}
