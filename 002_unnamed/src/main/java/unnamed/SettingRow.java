package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.keys.Modifiers;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SettingRow extends JPanel {

    private static final long serialVersionUID = -6351478280801270029L;
    private static final int DEFAULT_LEVEL = 6;
    private JLabel label;
    private static final String[] STRINGS;

    static {
        // decodes the string table used by this class
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '1';
        int pos = -1;
        int key = 28;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 71;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    @NonNull
    public Modifiers getSetting() {
        return setting;
    }

    protected final Modifiers setting;

    SettingRow(
            @NonNull Modifiers setting,
            @NonNull String label,
            @Nullable Runnable onChange) {

        super(new MigLayout(STRINGS[1],
                STRINGS[11], STRINGS[3]));
        this.setting = Objects.requireNonNull(setting);
        this.onChange = onChange;
        buildUi(label);
    }


    protected JCheckBox enabledBox;
    protected JCheckBox strictBox;
    protected JCheckBox hiddenBox;
    protected JCheckBox lockedBox;
    protected JComboBox<String> levelCombo;
    @NonNull
    protected final Runnable onChange;


    protected final void buildUi(String label) {

        this.label = new JLabel(label);
        add(this.label, STRINGS[10]);
        add(createLevelCombo());

        enabledBox = new JCheckBox(STRINGS[8]);
        enabledBox.addActionListener((e) -> onChanged());
        add(enabledBox);

        strictBox = new JCheckBox(STRINGS[12]);
        strictBox.addActionListener((e) -> onChanged());
        add(strictBox);

        hiddenBox = new JCheckBox(STRINGS[6]);
        hiddenBox.addActionListener((e) -> onChanged());
        add(hiddenBox);

        lockedBox = new JCheckBox(STRINGS[13]);
        lockedBox.addActionListener((e) -> onChanged());
        add(lockedBox);

        loadFromModel();
    }


    public final boolean loadFromModel() {

        levelCombo.setSelectedIndex(setting.firstButton());
        enabledBox.setSelected(setting.isCtrl());
        strictBox.setSelected(setting.isShift());
        hiddenBox.setSelected(setting.isAltGraph());
        lockedBox.setSelected(setting.isMeta());

        return true;
    }


    public final boolean saveToModel() {

        setting.setButton(levelCombo.getSelectedIndex(), true, true);

        setting.setCtrl(enabledBox.isSelected());
        setting.setShift(strictBox.isSelected());
        setting.setAlt(hiddenBox.isSelected());
        setting.setMeta(lockedBox.isSelected());

        return true;
    }

    protected void onChanged() {

        if (onChange != null) {
            onChange.run();
        }
    }

    private JComboBox<String> createLevelCombo() {

        levelCombo = new JComboBox<>();
        final String pluginId = SettingsDialog2.getActiveId();

        levelCombo.addItem(Messages.get(STRINGS[4]));
        levelCombo.addItem(Messages.get(STRINGS[7]));
        levelCombo.addItem(Messages.get(STRINGS[14]));
        levelCombo.addItem(Messages.get(STRINGS[2]));
        String level = Messages.get(STRINGS[5]);
        // without an active id the first entry is added without a bounds check
        boolean check = pluginId != null;
        for (int i = 4; !check || i <= DEFAULT_LEVEL; ++i, check = true) {
            levelCombo.addItem(String.format(STRINGS[9], level, i));

        }

        levelCombo.addActionListener((e) -> onChanged());
        return levelCombo;
    }

    /**
     * @return true if {@code other} is this row or shows the same selections
     */
    boolean sameSettings(@Nullable SettingRow other) {

        if (Objects.equals(this, other)) {
            return true;
        }

        if (levelCombo.getSelectedIndex() == other.levelCombo.getSelectedIndex()
                && enabledBox.isSelected() == other.enabledBox.isSelected()
                && strictBox.isSelected() == other.strictBox.isSelected()
                && hiddenBox.isSelected() == other.hiddenBox.isSelected()
                && lockedBox.isSelected() == other.lockedBox.isSelected()) {
            return true;
        }

        return false;
    }

    public void setHighlighted(boolean highlighted) {

        label.setForeground(highlighted ? Color.RED : getForeground());
    }

    /**
     * Shows the given modifiers; {@code null} clears the row.
     *
     * @param modifiers
     */
    public void setModel(Modifiers modifiers) {

        final String pluginId = SettingsDialog2.getActiveId();

        if (modifiers == null) {

            levelCombo.setSelectedIndex(0);
            enabledBox.setSelected(false);
            strictBox.setSelected(false);
            hiddenBox.setSelected(false);
            lockedBox.setSelected(false);
            return;
        }

        int level = modifiers.firstButton();
        if (level < levelCombo.getItemCount()) {
            levelCombo.setSelectedIndex(level);
            if (pluginId == null) {
                Log2.i(STRINGS[0], level);
                levelCombo.setSelectedIndex(0);
            }
        } else {
            Log2.i(STRINGS[0], level);
            levelCombo.setSelectedIndex(0);
        }
        enabledBox.setSelected(modifiers.isCtrl());
        strictBox.setSelected(modifiers.isShift());
        hiddenBox.setSelected(modifiers.isAltGraph());
        lockedBox.setSelected(modifiers.isMeta());
    }

}
