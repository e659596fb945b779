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
}
