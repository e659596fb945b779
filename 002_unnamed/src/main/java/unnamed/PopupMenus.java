package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Shows context menus.
 */
public class PopupMenus {

	private PopupMenus() {
	}

	/**
	 * Shows the menu at (x, y) in the component's coordinates; on the screen's where there is no
	 * component.
	 */
	public static void show(JPopupMenu menu, Component component, int x, int y) {
		// The component also becomes the menu's invoker.
		menu.show(component, x, y);
	}
}
