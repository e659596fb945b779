/*
 * Static helpers for popup menus. buildDialog turns a request's entries into a non-modal dialog,
 * and runFirstEnabled runs the request's default entry on a new thread. The add methods append
 * entries, plus one separator only when something was added. The static initializer builds the
 * warning pattern that runFirstEnabled uses once.
 */
package unnamed;

import annotations.NonNull;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

public class MenuUtil {
    private static final String warnFormat;
    private MenuUtil() {}
    public static Dialog2 buildDialog(@NonNull ContextRequest request) {
        Dialog2 dialog = new Dialog2();
        dialog.setModal(false);
        dialog.setSource(request.provider());
        Collection<MenuEntry> items = request.items();
        // The predicate keeps only non-null entries before the collection goes to the dialog.
        CollectionUtil.filter(items, item -> item != null);
        dialog.setItems(items);
        return dialog;
    }
    public static void runFirstEnabled(@NonNull ContextRequest request) {
        Collection<MenuEntry> items = request.items();
        if(CollectionUtil.isNullOrEmpty(items)) {
            return;
        }
        // Holds the first entry that is both default and enabled. Each later such entry logs a
        // warning naming the provider, but only when Debug is on, and never replaces the first.
        MenuEntry first = null;
        for(MenuEntry e : items) {
            if(e != null && e.isDefault() && e.isEnabled()) {
                if(first == null) {
                    first = e;
                    continue;
                }
                if(Debug.isEnabled()) {
                    Log2.logger.warn(MessageFormat.format(warnFormat, request.provider()));
                }
            }
        }
        // If no entry qualifies, or its action is null, NO_OP runs instead. A new thread starts
        // either way, so the action never runs on the caller's thread.
        Runnable action = Optional.ofNullable(first).map(MenuEntry::getAction).orElse(CollectionUtil.NO_OP);
        new Thread(action).start();
    }
    public static void addAllWithSeparators(List<MenuEntry> list, MenuEntry... items) {
        boolean add = false;
        // Tracks whether any added entry is destructive. For example, normal, null, destructive
        // adds two entries and then a destructive separator.
        boolean needsDestruction = false;

        for(MenuEntry entry : items) {
            if(entry == null) {
                continue;
            }
            list.add(entry);
            add = true;
            if(entry.isDestructive()) {
                needsDestruction = true;
            }
        }
        if(add) {
            list.add(new SeparatorItem(needsDestruction));
        }
    }
    /**
     * Accepts a null iterable and skips null entries. The plain separator follows only if at least
     * one entry was added.
     */
    public static void addFromIterable(List<MenuEntry> list, Iterable<MenuEntry> items) {
        boolean any = false;
        if(items != null) {
            for(MenuEntry e : items) {
                if(e != null) {
                    list.add(e);
                    any = true;
                }
            }
        }
        if(any) {
            MenuEntry separator = new SeparatorItem();
            list.add(separator);
        }
    }
    public static SubMenu createSubMenuWithIcon(Messages label, Icon icon, MenuEntry... items) {
        return new SubMenu(label, icon).addChildren(items);
    }
    public static SubMenu createSubMenuWithLabel(Messages label, String iconLabel, MenuEntry... items) {
        return new SubMenu(label, iconLabel).addChildren(items);
    }
    public static SeparatorItem createSeparator() {
        return new SeparatorItem();
    }
    // Decodes the warning format string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 41;
                    break;
            }
            // Uses the same scheme as MenuBuilder's table with a fixed key of 36. At index 0 the
            // mask is 51, so the char is XORed with 36 ^ 51 = 23.
            chars[index] = (char) (chars[index] ^ (36 ^ mask));
            index++;
        } while (index < chars.length);
        warnFormat = new String(chars).intern();
    }
}
