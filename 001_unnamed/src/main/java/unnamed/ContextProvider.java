package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Something that offers the entries of a context menu for a request.
 */
public interface ContextProvider {

    List<MenuEntry> getMenuEntries(ContextRequest request);

    /**
     * A provider that offers the given entries for any request. A button among them is offered
     * as an entry showing its text and icon that clicks it.
     */
    static ContextProvider toArray(List<?> items) {
        List<MenuEntry> entries = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof MenuEntry entry) {
                entries.add(entry);
            } else if (item instanceof AbstractButton button) {
                // The button's enabled state is copied once, here. Later changes to the button are
                // not reflected in the entry.
                MenuEntry entry = new BaseMenuItem(new Messages(button.getText()), false, button.getIcon(), button::doClick);
                entry.setEnabled(button.isEnabled());
                entries.add(entry);
            }
        }
        // Each request gets its own list, so one caller's additions or removals do not affect
        // another's. The entries themselves are shared.
        return request -> new ArrayList<>(entries);
    }
}
