package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.keys.KeyBinding;
import app.keys.KeyPart;
import app.keys.Modifiers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class GroupPanel extends JPanel {

    private static final long serialVersionUID = -4990050625432588048L;

    @Nullable
    protected final Runnable changeListener;

    @NonNull
    protected final KeyBinding group;

    public KeyBinding getGroup() {
        return group;
    }

    List<SettingRow> rows = new ArrayList<>();

    public List<SettingRow> getRows() {
        return rows;
    }

    private static final String[] STRINGS;

    static {
        // decodes the string table used by this class
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        int key = 83;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 88;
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
            key = 95;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public GroupPanel(@NonNull KeyBinding group, @Nullable Runnable changeListener) {
        super(new MigLayout(STRINGS[1],
                STRINGS[4], STRINGS[0]));
        this.group = Objects.requireNonNull(group);
        this.changeListener = changeListener;
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
        this.setToolTipText(group.getDescription().toString());

        rebuildRows();
        allRowsValid();
    }


    protected final void rebuildRows() {

        final String pluginId = SettingsDialog2.getActiveId();

        rows.clear();
        int nparts = group.getParts().size();
        // without an active id the first part is taken without a bounds check
        boolean check = pluginId != null;
        for (int i = 0; !check || i < group.getParts().size(); ++i, check = true) {
            KeyPart part = group.getParts().get(i);
            String label = group.getValue().toString();
            if (nparts > 1) {
                label += STRINGS[3] + (i + 1) + "";
            }

            add(createSettingsComponent(part, label));
        }
    }


    @NonNull
    protected final JPanel createSettingsComponent(@NonNull KeyPart part, @NonNull String label) {

        if (part instanceof Modifiers) {
            SettingRow row = new SettingRow((Modifiers) part, label, changeListener);
            rows.add(row);
            return row;
        } else {
            JPanel panel = new JPanel();
            panel.add(new JLabel(label + STRINGS[2]));
            return panel;
        }
    }

    public final boolean allRowsValid() {

        final String pluginId = SettingsDialog2.getActiveId();

        Iterator<SettingRow> it = rows.iterator();
        for (boolean check = pluginId != null; !check || it.hasNext(); check = true) {
            SettingRow row = it.next();
            if (!row.loadFromModel()) {
                return false;
            }
        }
        return true;
    }

    public final boolean allRowsApplied() {

        final String pluginId = SettingsDialog2.getActiveId();

        Iterator<SettingRow> it = rows.iterator();
        for (boolean check = pluginId != null; !check || it.hasNext(); check = true) {
            SettingRow row = it.next();
            if (!row.saveToModel()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Applies the modifiers parsed from {@code text} to the rows in order.
     */
    public boolean loadValues(String text) {

        final String pluginId = SettingsDialog2.getActiveId();

        List<Modifiers> parsed = KeyBinding.parseModifiers(text);
        if (parsed == null) {
            return false;
        }

        boolean check = pluginId != null;
        for (int i = 0; !check || i < parsed.size(); ++i, check = true) {
            if (i < rows.size()) {
                rows.get(i).setModel(parsed.get(i));
            }
        }
        return true;
    }



}
