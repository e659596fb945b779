/*
 * Maps key presses to application actions while a configuration flag is on. S runs the primary
 * guard's action. Space runs the secondary guard's action, then moves the session to the entry
 * after the current one (wrapping), finds its dock item in the registry, shows that point and
 * hands a new selection to every registered handler. The method returns false on every path, so
 * each key event still reaches its normal target.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import layout.AppContext4;

public class KeyShortcutDispatcher implements KeyEventDispatcher {

    /**
     * Each press reads host.app for the guards and session, so app must be set before any key
     * arrives.
     */
    final AppContext4 host;

    private static final String[] MESSAGES;

    // decodes the packed message strings
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0014';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (28 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        MESSAGES = decoded;
    }

    public KeyShortcutDispatcher(AppContext4 host) {
        this.host = host;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // When disabled, the method returns at once and no key has any effect.
        if (!ConfigConstants.getEnabled()) {
            return false;
        }

        int k = e.getKeyCode();

        // Only presses act, so holding space, which repeats presses, steps through several
        // entries.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (k) {
                case KeyEvent.VK_S: {
                    Log.log.info(MESSAGES[1]);
                    host.app.primaryGuard.action(null);
                    break;
                }
                // Home and divide stop here with no action, just like keys not listed.
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_DIVIDE:
                    break;
                case KeyEvent.VK_SPACE: {
                    Log.log.info(MESSAGES[0]);
                    host.app.secondaryGuard.action(null);
                    PageDocument i = host.app.session;
                    DockRegistry tr = i.controller;
                    if (i.currentEntry == null) {
                        break;
                    }
                    // An entry no longer in the list gives -1 and stops the advance.
                    int idx = i.entries.indexOf(i.currentEntry);
                    if (idx == -1) {
                        break;
                    }
                    // move on to the next entry, wrapping around at the end
                    ImageEntry nx = i.entries.get((idx + 1) % i.entries.size());
                    // With three entries and idx 2, (2 + 1) % 3 gives index 0, the first entry
                    // again.
                    if (nx == null) {
                        break;
                    }
                    // An entry whose key has no item in the registry ends the handling here.
                    DockItem t = tr.findItem(nx.key);
                    if (t == null) {
                        break;
                    }
                    i.showPoint(t, true);
                    // The same selection object goes to each handler in the order getHandlers
                    // returns them.
                    DockSelection sel = new DockSelection(t, null);
                    for (DockHandler h: i.controller.getHandlers()) {
                        h.handle(sel);
                    }
                    break;
                }
            }
        }
        else if (e.getID() == KeyEvent.KEY_RELEASED) {
            // The result is unused, so releases have no effect.
            e.getKeyCode();
        }

        return false;
    }
}
