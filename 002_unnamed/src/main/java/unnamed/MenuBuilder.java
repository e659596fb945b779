/*
 * Builds popup entries for map objects. Helper methods append entries to a caller's list: toggles
 * for drawing in the view, the map and 3D, entries that move graphics into a new group, and a
 * closing separator. Each entry's action writes back to the view or row it was built for. Labels
 * come from a string table that the static initializer fills before any method runs. addItemGroup
 * and addObjectItems make one submenu per graphic or row, fill a non-modal dialog through the
 * object's populateMenu, and reorder those entries around a settings toggle.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class MenuBuilder {
    /**
     * Set by the static initializer to the table entry that the second and third visibility
     * entries also receive.
     */
    public static final String defaultKey;

    private static final String[] strings;
    /**
     * When no EventBus instance exists, nothing is added, not even the separator.
     */
    public static void addDrawModeItems(List<MenuEntry> itemsToAddTo, MapView mapView) {
        EventBus eventBus = EventBus.getInstance();
        if(eventBus == null) {
            return;
        }
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[22]), false, strings[17], () ->
                mapView.setDrawProperty(DrawMode.DRAWN, true, true)));
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[1]), false, strings[21], () ->
                mapView.setDrawProperty(DrawMode.DRAWN, false, true)));
        // Only this entry passes true as the flag. It uses the bus captured above, not a later
        // getInstance call.
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[24]), true, strings[7], () ->
                eventBus.showDialog(mapView, null, false, GraphicsSettings.STYLE)));
        itemsToAddTo.add(new Separator());
    }
    /**
     * Unlike the other builders, this one does not check the EventBus. It always appends the two
     * DRAWN_IN_MAP toggles, then whatever Filters adds for this view, then a separator.
     */
    public static void addDrawInMapItems(List<MenuEntry> itemsToAddTo, MapView mapView) {
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[3]), false, strings[20], () ->
                mapView.setDrawProperty(DrawMode.DRAWN_IN_MAP, true, true)));
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[2]), false, strings[26],
                () -> mapView.setDrawProperty(DrawMode.DRAWN_IN_MAP, false, true)));
        Filters.addFilterItems(mapView, false, itemsToAddTo);
        itemsToAddTo.add(new Separator());
    }
    public static void add3DItems(List<MenuEntry> itemsToAddTo, DetailedRow row) {
        EventBus eventBus = EventBus.getInstance();
        // The show-in-3D entry also needs a viewer. The two DRAWN_IN_3D toggles and the separator
        // are added whenever 3D is on.
        if (eventBus == null || !eventBus.is3DEnabled()) {
            return;
        }
        Messages showIn3DLabel = new Messages(strings[23]);
        Viewer3D viewer = eventBus.getViewer3D();
        if (viewer != null) {
            itemsToAddTo.add(new BaseMenuItem(showIn3DLabel, false, strings[18],
                    () -> eventBus.showIn3D(row, viewer, null)));
        }
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[10]), false, strings[0],
                () -> row.setDrawProperty(DrawMode.DRAWN_IN_3D, true, true)));
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[25]), false, strings[8],
                () -> row.setDrawProperty(DrawMode.DRAWN_IN_3D, false, true)));
        itemsToAddTo.add(new Separator());
    }
    public static void addVisibilityItems(List<MenuEntry> itemsToAddTo, DetailedRow row) {
        if (EventBus.getInstance() == null || row == null) {
            return;
        }
        // These flags are read when the menu is built, so each action restores the state as it was
        // then, not as it is at the click.
        Boolean drawnInMap = row.getDrawnInMap();
        Boolean drawn = row.getDrawn();
        Boolean drawn3D = row.getDrawnIn3D();
        Boolean drawRoute = row.getDrawRoute();
        Boolean drawTrack = row.getDrawTrack();

        // Each action hides the row in map, view and 3D while keeping the route and track flags,
        // moves every graphic to a group, then shows the row again with the captured flags. The
        // three entries differ only in the group name, and the third uses an empty name.
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[15]), strings[19], () -> {
            row.setVisibility(false, false, false, drawRoute, drawTrack, true);
            row.forEachGraphic(g -> g.setGroup(strings[12]));
            row.setVisibility(drawnInMap, drawn, drawn3D, drawRoute, drawTrack, true);
        }));
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[4]), strings[13], () -> {
            row.setVisibility(false, false, false, drawRoute, drawTrack, true);
            row.forEachGraphic(g -> g.setGroup(strings[5]));
            row.setVisibility(drawnInMap, drawn, drawn3D, drawRoute, drawTrack, true);
        }));
        itemsToAddTo.add(new BaseMenuItem(new Messages(strings[9]), strings[13], () -> {
            row.setVisibility(false, false, false, drawRoute, drawTrack, true);
            row.forEachGraphic(g -> g.setGroup(""));
            row.setVisibility(drawnInMap, drawn, drawn3D, drawRoute, drawTrack, true);
        }));
        itemsToAddTo.add(new Separator());
    }
    @NonNull
    private static String findLabel(@NonNull Graphic graphic) {
        String typeName = graphic.getTypeName();
        // One type name is swapped for another before the lookup. Any other name is looked up as
        // it is.
        if (typeName.equals(strings[14])) {
            typeName = strings[16];
        }
        EventBus eventBus = EventBus.getInstance();
        // Without a bus the label is empty, and getIcon passes it to IconLoader unchanged.
        if (eventBus == null) {
            return "";
        } else {
            return (String) eventBus.getResources().lookup(typeName);
        }
    }
    @Nullable
    public static ImageIcon getIcon(@NonNull Graphic graphic) {
        // Loads at size 16, using the resource label found for the graphic's type.
        return IconLoader.loadIcon("", findLabel(graphic), 16);
    }
    public static void addItemGroup(Graphic graphic, List<MenuEntry> itemsToAddTo) {
        String labelFormat = strings[11];
        // The table entry serves as a String.format pattern, applied to the graphic's name and
        // details to give the submenu's text.
        String text = String.format(labelFormat, graphic.getName(), graphic.getDetails());
        addEntry(graphic, itemsToAddTo, text, getIcon(graphic));
    }
    public static void addObjectItems(DetailedRow row, List<MenuEntry> itemsToAddTo) {
        // Rows get their plain name and no icon.
        addEntry(row, itemsToAddTo, row.getName(), null);
    }
    /**
     * Graphic and DetailedRow arrive here as MapView. The submenu is appended before its children
     * exist. A non-modal dialog then collects the object's own entries via populateMenu, and the
     * sorted result becomes the submenu's children.
     */
    private static void addEntry(MapView mapView, List<MenuEntry> itemsToAddTo, String text, ImageIcon icon) {
        SubMenu subMenu = MenuUtil.createSubMenuWithIcon(new ItemIcon(text), icon);
        itemsToAddTo.add(subMenu);

        Dialog2 dialog = new Dialog2();
        dialog.setModal(false);
        mapView.populateMenu(dialog, mapView);
        List<MenuEntry> dialogItems = dialog.getItems();
        dialogItems = sortItems(dialogItems);
        subMenu.addChildrenCollection(dialogItems);
    }
    /**
     * Keeps primary entries in their order, then a separator, the settings toggle and the
     * secondary entries. For example, A primary, B secondary, C primary gives A, C, separator,
     * settings, B.
     */
    private static List<MenuEntry> sortItems(@NonNull List<MenuEntry> items) {
        List<MenuEntry> sorted = new ArrayList<>();
        List<MenuEntry> subItems = new ArrayList<>();
        for (MenuEntry item : items) {
            if (item.isSecondary()) {
                subItems.add(item);
            } else {
                sorted.add(item);
            }
        }
        // The check is on the input, not on the primary count, so an input of only secondary
        // entries still starts with a separator. An empty input yields only the settings toggle.
        if(!items.isEmpty()) {
            sorted.add(new Separator());
        }
        addSettingsItem(sorted);
        sorted.addAll(subItems);
        return sorted;
    }
    private static void addSettingsItem(@NonNull List<MenuEntry> sorted) {
        Messages settingsLabel = new Messages(strings[6]);
        // The same Messages serves as both labels. The check state is read and written through the
        // static Items methods, and the cast to Option is what makes the entry checkable.
        SortItem settings = SortItem.create(
                settingsLabel,
                settingsLabel,
                o -> Items.isChecked(),
                Items::setChecked
        ).withOrder(Order.DEFAULT);
        ((Option) settings).setCheckable(true);
        sorted.add(settings);
    }
    // Decodes the string table from its encoded chunks.
    static {
        // Fills 27 entries in two passes, each with its own data, key and first chunk length. The
        // character after each chunk gives the next chunk's length. When the first pass runs out
        // of data the second begins, and the loop ends after that.
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 30;
        int position = -1;
        int key = 101;
        boolean lastPart = false;
        while (true) {
            // Position starts at -1, so this lands on 0 at first and later steps past the length
            // character.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // Each char is XORed with key ^ mask, the mask cycling by index modulo 7. At index
                // 8 with key 101 the mask is 31, so the XOR value is 101 ^ 31 = 122.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                chunkLength = 34;
                position = -1;
                key = 42;
                lastPart = true;
            }
        }
        strings = decoded;
        defaultKey = strings[13];
    }
}
