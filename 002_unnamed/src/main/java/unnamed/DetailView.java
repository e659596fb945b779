package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * A view of the details of a document record, driven by its detail listener: a title, a list
 * of items with a selection, a main button and a text area. Readers that fill a view report
 * their problems to it; a view that shows no log ignores them.
 */
public interface DetailView {

    void setTitle(String title);

    String getTitle();

    void setSelectedIndex(int index);

    int getSelectedIndex();

    ItemKind2 getType();

    /**
     * DetailController puts the DEFAULT component in a window and later matches the window by that
     * component's parent.
     */
    Component applyMode(DisplayMode mode);

    void notifyController();

    AbstractButton getMainButton();

    List<String> getItems();

    void addItem(String item);

    void addItems(String[] items);

    void removeItems(String[] items);

    void removeItem(String item);

    void notifyDetached();

    Context getDetails();

    void showText(String text);

    void handleEvent(String event, String argument);

    /**
     * These defaults do nothing, so a view that shows no log silently drops errors, log lines and
     * warnings.
     */
    default void error(Exception e) {
    }

    default void log(LogLevel2 level, String message) {
    }

    default void warn(Messages message) {
    }
}
