/*
 * Builds the context-menu entries that drive the filter set returned by
 * EventDispatcher.getFilters. addContextItems fills one submenu with a union/intersection toggle,
 * a highlight action at the picked point, a segmentation action on a Viewport3D, and a clear
 * action. addSetItems adds isolate and exclude toggles for a selectable node, plus an invert entry
 * when the node already has a FilterEntry. All visible texts are read from the strings table,
 * which is filled at class load.
 */
package unnamed;

import clipping.ClipMode;

import clipping.FilterEntry;

import filter.FilterSet;

import annotations.NonNull;

import geometry.ClipPlane;

import geometry.Vector3;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SelectionMenuBuilder {
    /**
     * Filled once by the static initializer from two data sources read in sequence; slots are
     * filled in decode order.
     */
    private static final String[] strings;

    // Decodes the menu texts into the string table
    static {
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '"';
        int offset = -1;
        outer: while (true) {
            // Each restart of the outer loop decodes with key 5; the key changes to 108 only after
            // the first source runs out.
            int key = 5;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int sameStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    // A nonzero state means the length check, which comes before decoding for
                    // chunks longer than one character.
                    if (state != 0) {
                        int currentLimit = limit;
                        char[] sameBuffer = buffer;
                        int sameKey = chunkKey;
                        limit = currentLimit;
                        if (currentLimit <= index) {
                            String value = new String(buffer).intern();
                            int lastLimit = limit;
                            // Stage -1 is the first source: when it runs out, decoding switches to
                            // the second source instead of stopping. Stage 0 is the second source,
                            // and running out of it publishes the table.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '#';
                                    offset = -1;
                                    break;
                            }
                            // From here on, chunks are decoded with key 108 in stage 0 until the
                            // second source is exhausted.
                            key = 108;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int currentKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int keyValue = currentKey;
                        char ch = target[position];
                        int mask;
                        // Same seven-position mask cycle as the first source but with other
                        // values; for example, index 3 gives mask 118, and with key 5 the
                        // character is XORed with 5 ^ 118 = 115.
                        switch (index % 7) {
                            case 0:
                                mask = 53;
                                break;
                            case 1:
                                mask = 2;
                                break;
                            case 2:
                                mask = 62;
                                break;
                            case 3:
                                mask = 118;
                                break;
                            case 4:
                                mask = 67;
                                break;
                            case 5:
                                mask = 47;
                                break;
                            default:
                                mask = 33;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (keyValue ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            state = 1;
                            break;
                        }
                        currentKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Adds nothing unless the document has a root, a node tree and a valid bounding box. The
     * submenu, followed by a separator, is appended to items.
     */
    public static void addContextItems(@NonNull Document3 document, AudioSource source, Point location, List<MenuEntry> items, JFrame owner) {

        if (document.getRoot() == null) {
            return;
        }
        final NodeTree tree = document.getTree();
        if (tree == null) {
            return;
        }
        final BoundingBox box = tree.getBox(true);
        if (!BoundingBox.isValid(box)) {
            return;
        }
        final List<MenuEntry> list = new ArrayList<>();
        addOperationItems(list);

        // With no explicit location, the pick uses the source's current mouse position.
        Point current = location != null ? location : source.getMousePosition();
        final MapMarker marker = source.pick(current.x, current.y, CacheSizer.STANDARD, true, false, 0, true);
        final ClipPlane position = marker != null ? marker.getPosition() : null;
        // The highlight entry is offered only when the pick hits a marker with a position, which
        // is converted to the document's clip plane before the action captures it.
        if (position != null) {
            final ClipPlane position2 = Camera.toClipPlane(position, document);
            final double length = 0.2;
            final Runnable action = () -> {
                Label item = EventDispatcher.applyHighlight(document, box, position2, length);
                // Tells the user about the outcome only when there is an owner frame to anchor the
                // dialog and the highlight gave no visible label.
                if (owner != null && (item == null || !item.isVisible())) {
                    JOptionPane.showMessageDialog(owner, strings[17], strings[10], JOptionPane.INFORMATION_MESSAGE);
                }
            };
            list.add(new ActionMenuItem(new Messages(strings[7]), strings[1], action));
        }

        list.add(new SeparatorItem());
        if (source instanceof Viewport3D) {
            addRecordItem((Viewport3D) source, list, App.getInstance().getCamera());
        }
        list.add(new SeparatorItem());
        addClearItem(list);
        if (CollectionUtil.isEmpty(list)) return;
        final MenuEntry menu = MenuItemFactory2.create(new Messages(strings[20]), strings[1]);
        menu.a(list);
        items.add(menu);
        items.add(new SeparatorItem());
    }

    /**
     * Returns false when the node is not selectable, the app is not ready, or the filter set holds
     * a non-FilterEntry element for it. Otherwise it returns true only if at least one entry was
     * built, and then adds those entries to items.
     */
    public static boolean addSetItems(@NonNull Node4 item, List<MenuEntry> items) {
        if (item.isSelectable() && App.getInstance().isReady(true)) {
            final FilterSet filterSet = EventDispatcher.getFilters();
            final Element3 element = filterSet.find(item);
            if (!(element instanceof FilterEntry) && element != null) return false;
            final FilterEntry entry = element instanceof FilterEntry ? (FilterEntry) element : null;
            final List<MenuEntry> list = new ArrayList<>();
            addIsolateItem(item, list, filterSet, entry);
            addExcludeItem(item, list, filterSet, entry);
            // The invert entry is offered only when the node already has a FilterEntry.
            if (entry != null) {
                addInvertItem(list, filterSet);
            }
            if (list.isEmpty()) return false;
            for (MenuEntry menuItem : list) {
                menuItem.setEnabled(true);
            }
            MenuItemFactory2.create(items, list);
            return true;
        }
        return false;
    }

    /**
     * A Label already in EXCLUDE mode gets no isolate entry, so the two modes are never offered
     * together.
     */
    private static void addIsolateItem(Node4 item, List<MenuEntry> list, FilterSet filterSet, FilterEntry entry) {
        if (item instanceof Label && ((Label) item).getMode() == ClipMode.EXCLUDE) {
            return;
        }
        final ClipMode currentMode = entry == null ? ClipMode.NONE : entry.getClipMode();
        // Toggles: an entry already isolated switches back to NONE, and any other mode, including
        // no entry at all, switches to ISOLATE; the label and shortcut follow the same choice.
        final ClipMode nextMode = currentMode == ClipMode.ISOLATE ? ClipMode.NONE : ClipMode.ISOLATE;
        Messages2.localize(strings[22]);
        Messages name = new Messages(currentMode == ClipMode.ISOLATE ? strings[2] : strings[14]);
        String shortcut = currentMode == ClipMode.ISOLATE ? strings[19] : strings[0];
        final Runnable action = () -> EventDispatcher.applyClip(item, nextMode);
        list.add(new ActionMenuItem(name, shortcut, action));
    }

    /**
     * Mirror of addIsolateItem: Labels already isolated are skipped, and EXCLUDE toggles to NONE
     * while every other mode goes to EXCLUDE.
     */
    private static void addExcludeItem(Node4 item, List<MenuEntry> list, FilterSet filterSet, FilterEntry entry) {
        if (item instanceof Label && ((Label) item).getMode() == ClipMode.ISOLATE) {
            return;
        }
        final ClipMode currentMode = entry == null ? ClipMode.NONE : entry.getClipMode();
        final ClipMode nextMode = currentMode == ClipMode.EXCLUDE ? ClipMode.NONE : ClipMode.EXCLUDE;
        Messages name = new Messages(currentMode == ClipMode.EXCLUDE ? strings[4] : strings[9]);
        String shortcut = currentMode == ClipMode.EXCLUDE ? strings[12] : strings[13];
        final Runnable action = () -> EventDispatcher.applyClip(item, nextMode);
        list.add(new ActionMenuItem(name, shortcut, action));
    }

    private static void addOperationItems(List<MenuEntry> list) {
        final FilterSet filterSet = EventDispatcher.getFilters();
        // The toggle's checked state maps true to UNION and false to INTERSECTION, and the
        // supplier reports checked only while the operation is UNION.
        final Consumer<Boolean> consumer = b -> filterSet.setOperation(
                Boolean.TRUE.equals(b) ? SetOperation.UNION : SetOperation.INTERSECTION);
        final Supplier<Boolean> supplier = () -> filterSet.getOperation() == SetOperation.UNION;
        list.add(ToggleMenuFactory.create(
                new ItemIcon(Messages.format(strings[6], new Object[0]) + SetOperation.UNION + Messages2.localize(strings[11]) + SetOperation.INTERSECTION),
                new ItemIcon(Messages.format(strings[18], new Object[0]) + SetOperation.INTERSECTION + Messages2.localize(strings[3]) + SetOperation.UNION),
                consumer, supplier).setAlignment(Alignment.NONE));
    }

    private static void addRecordItem(Viewport3D viewport, List<MenuEntry> list, Camera camera) {
        final ActionMenuItem item = createSegmentItem(viewport, camera);
        if (item != null) list.add(item);
    }

    private static void addClearItem(List<MenuEntry> list) {
        final ActionMenuItem item = new ActionMenuItem(new Messages(strings[21]), false, strings[1], () -> EventDispatcher.getFilters().clear());
        list.add(item);
    }

    /**
     * Returns null when cloud segmentation is disabled, so addRecordItem adds nothing.
     */
    private static ActionMenuItem createSegmentItem(Viewport3D viewport, Camera camera) {
        if (!Feature.CloudSegmentation.isEnabled())
            return null;
        final FilterSet filterSet = EventDispatcher.getFilters();
        final Runnable action = () -> {
            try {
                final Vector3 vector = new Vector3();
                final ClipPlane position = new ClipPlane();
                viewport.getCamera().getViewVectors(vector, position, null, camera);
                // Places the clip 10.0 units along the view vector from the camera position, then
                // negates the vector so the clip's direction faces back along the view.
                final ClipPlane target = Geometry2.project(position, vector, 10.0);
                vector.negate();
                final Clip clip = new Clip(target, vector);
                final FilterEntry filter = new FilterEntry(clip, camera);
                filterSet.add(filter);
            } catch (Exception e) {
                Log.logger.error(Log.describe(e));
                Log.logger.error(strings[5]);
            }
        };
        return new ActionMenuItem(new Messages(strings[16]), strings[8], action);
    }

    private static void addInvertItem(List<MenuEntry> list, FilterSet filterSet) {
        final SetOperation currentOperation = filterSet.getOperation();
        // Flips INTERSECTION to UNION; any other current operation, including UNION, becomes
        // INTERSECTION. The label names the current operation, then a text, then the new one.
        final SetOperation newVisibilityMode = currentOperation == SetOperation.INTERSECTION ?
                SetOperation.UNION : SetOperation.INTERSECTION;
        String name = currentOperation + Messages2.localize(strings[15]) + newVisibilityMode;
        final Runnable action = () -> filterSet.setOperation(newVisibilityMode);
        list.add(new ActionMenuItem(new Messages(name), "", action));
    }

}
