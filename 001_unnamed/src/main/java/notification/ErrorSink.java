package notification;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

import unnamed.Config;
import unnamed.DisplayMode;
import unnamed.ItemKind2;

/**
 * A notification shown to the user (a subscription notice, an error report): its title, its place
 * in the list of notifications, the items it names and its toggle button; it is shown as a
 * component in a display mode and leaves its owner when dismissed. (Part one's name for it; the
 * {@code unnamed.ErrorSink} of the jobs' messages is another thing.)
 */
public interface ErrorSink {

	void setTitle(String title);

	String getTitle();

	void setIndex(int index);

	int getIndex();

	ItemKind2 getKind();

	Component toComponent(DisplayMode mode);

	void setMessage(String message, String detail);

	void reportError(String message);

	void notifyChanged();

	AbstractButton getToggleButton();

	Config getConfig();

	List<String> getItems();

	void addItem(String item);

	/**
	 * Array forms of addItem and removeItem.
	 */
	void addItems(String[] items);

	void removeItems(String[] items);

	void removeItem(String item);

	/**
	 * Called when the notification is dismissed; it then leaves its owner.
	 */
	void unregister();
}
