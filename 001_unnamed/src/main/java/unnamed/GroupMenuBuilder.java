/*
 * Builds the popup menu entries for a popup whose owner is a Header, and returns an empty list for
 * any other owner. The header's standard context entries are added only when every item is
 * unlocked and none is a Document2 in the recycle bin. One extra action, which runs Layouts.build
 * on the header, is added when hasSpecialItem finds a qualifying item. The menu texts come from
 * the strings table, which the static initializer fills once at class load.
 */
package unnamed;

import annotations.NonNull;
import browser.Header;

import java.util.ArrayList;
import java.util.List;

public class GroupMenuBuilder {
    /**
     * Filled once by the static initializer; index 0 is the message text of the extra action and
     * index 1 is its second string argument.
     */
    private static final String[] strings;

    // Decodes the menu texts into the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = ' ';
        int offset = -1;
        // Each pass decodes one chunk; offset starts on the length character before a chunk, and
        // the increment moves it onto the chunk's first character.
        outer: while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 12;
            int state;
            // State 0 decodes one character and state 1 checks whether the whole chunk is done, so
            // the two alternate until index reaches the chunk length.
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int keyValue = currentKey;
                        char ch = target[position];
                        int mask;
                        // The mask repeats every seven positions and is XORed with the key; for
                        // example, position 8 gives 8 % 7 = 1, mask 68, and the character is XORed
                        // with 12 ^ 68 = 72.
                        switch (index % 7) {
                            case 0:
                                mask = 58;
                                break;
                            case 1:
                                mask = 68;
                                break;
                            case 2:
                                mask = 102;
                                break;
                            case 3:
                                mask = 72;
                                break;
                            case 4:
                                mask = 127;
                                break;
                            case 5:
                                mask = 26;
                                break;
                            default:
                                mask = 85;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (keyValue ^ mask));
                        index++;
                        // key stays 12, so this exit is taken after every character and control
                        // returns to the length check.
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                int currentLimit = limit;
                char[] sameBuffer = buffer;
                int sameKey = key;
                limit = currentLimit;
                // Once index reaches the chunk length every character has been rewritten in place,
                // and the interned result fills the next free slot in order.
                if (currentLimit <= index) {
                    String value = new String(buffer).intern();
                    int lastLimit = limit;
                    decoded[count++] = value;
                    // Moves offset past the chunk onto the next length character; when that runs
                    // past the data, the finished table is published and decoding stops.
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public static List<MenuEntry> createMenuItems(@NonNull PopupMenu popup, @NonNull AppContext2 context) {
        List<MenuEntry> items = new ArrayList<>();
        ListUtil owner;
        if ((owner = popup.getOwner()) instanceof Header) {
            final Header header = (Header) owner;

            List<Actor> elements = header.getItems();
            // allMatch is true for an empty list, so a header with no items still gets the
            // standard entries.
            if (elements.stream().allMatch(element -> !element.isLocked() && !(element instanceof Document2 && ElementKind.RecycleBin.belongsTo((Document2) element)))) {
                ContextMenuEntry.buildEntries(items, elements, popup, null);
            }

            if (hasSpecialItem(elements)) {
                items.add(new ActionMenuItem(new Messages(strings[0]),
                        false, strings[1], () -> Layouts.build(header)));
            }
        }
        return items;
    }

    /**
     * True if any non-null element is not ruled out by the combined test, that is, if it has an
     * ImportedFiles count of exactly 1, is itself an imported-files document, is in the recycle
     * bin, is neither collapsed nor modified, or is both collapsed and locked. For example, a
     * collapsed, unlocked non-document with a count of 0 makes every conjunct true, the negation
     * false, and it does not qualify.
     */
    private static boolean hasSpecialItem(List<Actor> elements) {
        return elements.stream().anyMatch(element -> {
            if (element == null) return false;
            boolean modified = false;
            boolean group = false;
            boolean recycled = false;
            if (element instanceof Document2) {
                final Document2 document = (Document2) element;
                modified = document.isModified();
                group = ElementKind.ImportedFiles.belongsTo(document);
                recycled = ElementKind.RecycleBin.belongsTo(document);
            }
            return !(element.countKind(ElementKind.ImportedFiles) != 1 && !group && (element.isCollapsed() || modified) && (!element.isCollapsed() || !element.isLocked()) && !recycled);
        });
    }

}
