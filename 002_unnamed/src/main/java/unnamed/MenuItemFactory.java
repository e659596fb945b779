package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

public class MenuItemFactory {
    private MenuItemFactory() {}
    public static JMenuItem createMenuItem(MenuEntry entry) {
        JMenuItem item = new JMenuItem(entry.getText());
        Dimension preferred = item.getPreferredSize();
        preferred.height = entry.getHeight();
        preferred.width += preferred.height;
        item.setPreferredSize(preferred);
        item.setEnabled(entry.isEnabled());
        item.setIcon(entry.getIcon());
        if(entry.isDefault()) {
            item.setFont(item.getFont().deriveFont(Font.BOLD));
        }
        return item;
    }

    /** The sources of the entries offered for a point of a view. */
    private final java.util.List<java.util.function.Function<java.awt.Point, java.util.List<MenuEntry>>> sources =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The entries that the factory's sources offer for what is at the given point of a view. */
    public java.util.List<MenuEntry> getItems(java.awt.Point at) {
        java.util.List<MenuEntry> items = new java.util.ArrayList<>();
        for (java.util.function.Function<java.awt.Point, java.util.List<MenuEntry>> source : sources) {
            java.util.List<MenuEntry> offered = source.apply(at);
            if (offered != null) {
                items.addAll(offered);
            }
        }
        return items;
    }

    /**
     * An entry of a popup (MenuBuilder's form): the text and icon, whether it can be chosen and whether it
     * is the default entry (run on a double click), and the action it runs.
     */
    public static MenuEntry create(String text, String iconName, boolean enabled, boolean isDefault, Runnable action) {
        ActionMenuItem entry = new ActionMenuItem(new Messages(text), isDefault, iconName, action);
        entry.setEnabled(enabled);
        return entry;
    }

    /** The menu entries for the query's point, each as a hit at that point. */
    public java.util.List<HitItem> findHits(HitQuery query) {
        java.util.List<HitItem> hits = new java.util.ArrayList<>();
        for (MenuEntry entry : getItems(query.getPoint()))
            hits.add(new HitItem(entry, query.getPoint()));
        return hits;
    }
}
