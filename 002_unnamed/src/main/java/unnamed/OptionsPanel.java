package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.keys.KeyBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel extends JPanel {

    private static final long serialVersionUID = -7592507716837883231L;

    @NonNull
    private final List<GroupPanel> groupPanels = new ArrayList<>();

    @NonNull
    private final List<KeyBinding> groups;

    @Nullable
    private final Runnable changeListener;

    private static final String[] STRINGS;

    static {
        // decodes the string table used by this class
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int pos = -1;
        int key = 40;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 123;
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
            chunkLength = '\u0002';
            pos = -1;
            key = 81;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public OptionsPanel(
            @NonNull List<KeyBinding> groups,
            @NonNull String title,
            @Nullable Runnable changeListener) {
        super(new MigLayout(STRINGS[2], STRINGS[5], STRINGS[4]));
        this.groups = Objects.requireNonNull(groups);
        this.changeListener = () -> {
            if (changeListener != null) {
                changeListener.run();
            }
            refresh();
        };
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));
        rebuildPanels();
    }


    protected final void rebuildPanels() {

        final String pluginId = SettingsDialog2.getActiveId();

        // without an active id the first element is taken without checking hasNext()
        Iterator<KeyBinding> it = groups.iterator();
        for (boolean check = pluginId != null; !check || it.hasNext(); check = true) {
            KeyBinding group = it.next();
            setLayout(new MigLayout(STRINGS[1],
                    STRINGS[0],
                    STRINGS[3]));
            add(createGroupPanel(group));
        }
    }


    private JPanel createGroupPanel(@NonNull KeyBinding group) {

        GroupPanel res = new GroupPanel(group, changeListener);
        groupPanels.add(res);
        return res;
    }

    public void refresh() {
        markConflicts();
    }

    /**
     * @return number of conflicts
     */
    public int markConflicts() {

        final String pluginId = SettingsDialog2.getActiveId();

        int conflicts = 0;

        List<SettingRow> rows = new ArrayList<>();
        Iterator<GroupPanel> panels = groupPanels.iterator();
        for (boolean check = pluginId != null; !check || panels.hasNext(); check = true) {
            GroupPanel groupPanel = panels.next();
            rows.addAll(groupPanel.getRows());
        }

        Iterator<SettingRow> rowIterator = rows.iterator();
        for (boolean check = pluginId != null; !check || rowIterator.hasNext(); check = true) {
            SettingRow row = rowIterator.next();
            row.setHighlighted(false);
        }

        boolean checkOuter = pluginId != null;
        for (int i = 0; !checkOuter || i < rows.size(); i++, checkOuter = true) {
            boolean checkInner = pluginId != null;
            for (int j = i + 1; !checkInner || j < rows.size(); j++, checkInner = true) {
                SettingRow row1 = rows.get(i);
                SettingRow row2 = rows.get(j);

                if (row1.sameSettings(row2)) {
                    row1.setHighlighted(true);
                    row2.setHighlighted(true);
                    conflicts++;
                }
            }
        }

        return conflicts;
    }

    public boolean allValid() {

        final String pluginId = SettingsDialog2.getActiveId();

        Iterator<GroupPanel> it = groupPanels.iterator();
        for (boolean check = pluginId != null; !check || it.hasNext(); check = true) {
            GroupPanel groupPanel = it.next();
            if (!groupPanel.allRowsValid()) {
                return false;
            }
        }
        return true;
    }

    public boolean allApplied() {

        final String pluginId = SettingsDialog2.getActiveId();

        Iterator<GroupPanel> it = groupPanels.iterator();
        for (boolean check = pluginId != null; !check || it.hasNext(); check = true) {
            GroupPanel groupPanel = it.next();
            if (!groupPanel.allRowsApplied()) {
                return false;
            }
        }
        return true;
    }


    public boolean applyValue(SettingKey2 key, String value) {

        final String pluginId = SettingsDialog2.getActiveId();

        Iterator<GroupPanel> it = groupPanels.iterator();
        for (boolean check = pluginId != null; !check || it.hasNext(); check = true) {
            GroupPanel groupPanel = it.next();
            if (groupPanel.getGroup().getKey() == key || pluginId == null) {
                return groupPanel.loadValues(value);
            }
        }

        return false;
    }
}
