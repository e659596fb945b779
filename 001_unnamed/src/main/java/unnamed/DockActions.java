/*
 * Builds docking-framework actions of two kinds: check-style selectable actions and plain buttons.
 * Each gets text from Messages and an icon from IconLoader at the requested size. The add methods
 * wrap the create methods and also register the result with a DefaultDockActionSource. Both kinds
 * pass through configure, so text and icon are set the same way for each. The lookup strings used
 * for icons and the exposed keys are decoded once when the class loads.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.awt.event.ActionListener;

public class DockActions {

    static final String commandKey;
    static final String tooltipKey;
    static final String groupKey;
    private static final String[] strings;

    static {
        // decode fills the array in two runs. The second run starts at the index the first one
        // returned, so its strings land right after the first run's. The public keys are then
        // picked out by index.
        String[] decoded = new String[4];
        int count = decode("", 20, 106, decoded, 0);
        decode("", 21, 125, decoded, count);
        strings = decoded;
        groupKey = strings[2];
        commandKey = strings[0];
        tooltipKey = strings[3];
    }

    private DockActions() {
    }

    /**
     * Returns the action it added so callers can keep a reference to it, for instance to read its
     * selection later.
     */
    static SimpleSelectableAction.Check addSelectable(DefaultDockActionSource actions, String key, String iconName, String command, int size, SelectableDockActionListener listener) {
        SimpleSelectableAction.Check action = createSelectable(key, iconName, command, size, listener);
        actions.add(action);
        return action;
    }

    static SimpleButtonAction addButton(DefaultDockActionSource actions, String key, String command, int size, ActionListener listener) {
        SimpleButtonAction action = createButton(key, command, size, listener);
        actions.add(action);
        return action;
    }

    static SimpleButtonAction createButton(String key, String command, int size, ActionListener listener) {
        SimpleButtonAction back = new SimpleButtonAction();
        configure(key, command, size, back);
        back.addActionListener(listener);
        return back;
    }

    /**
     * The selected icon is loaded from table entry 1 with iconName, while configure loads the
     * normal icon from entry 0 with key. The listener is attached only after the action is
     * configured.
     */
    static SimpleSelectableAction.Check createSelectable(String key, String iconName, String command, int size, SelectableDockActionListener listener) {
        SimpleSelectableAction.Check action = new SimpleSelectableAction.Check();
        configure(key, command, size, action);
        action.setSelectedIcon(IconLoader.load(strings[1], iconName, size));
        action.addSelectableListener(listener);
        return action;
    }

    /**
     * command is looked up in Messages for the display text, and key names the icon at the given
     * size.
     */
    private static void configure(String key, String command, int size, SimpleDockAction action) {
        action.setText(Messages.get(command));
        action.setIcon(IconLoader.load(strings[0], key, size));
    }

    // Decrypts a packed run of strings; every chunk after the first is preceded by its length
    private static int decode(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            // Each character is XORed with key XOR mask(pos). pos restarts at 0 in every chunk, so
            // the 7-step mask cycle lines up with each chunk's start.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
                chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos)));
            out[count++] = new String(chars).intern();
            offset += chunkLength;
            // Returns the next free index in out, which lets a later call continue filling the
            // same array.
            if (offset >= length)
                return count;
            // The next chunk's length is stored as one char value just before the chunk, and
            // offset++ skips over it.
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    /**
     * The values repeat every 7 positions; for example, positions 0 and 7 both give 48.
     */
    private static int mask(int pos) {
        switch (pos % 7) {
            case 0:
                return 48;
            case 1:
                return 41;
            case 2:
                return 68;
            case 3:
                return 74;
            case 4:
                return 55;
            case 5:
                return 116;
            default:
                return 107;
        }
    }

}
