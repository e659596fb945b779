/*
 * Reacts to a selection in the owning SettingsPanel's combo box by looking up the chosen name in
 * its itemsByName map. It passes the entity to the callback only when that entity is a MapView.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class SelectionListener implements ActionListener {

    final SettingsPanel owner;
    private final Consumer callback;

    SelectionListener(SettingsPanel settingsPanel, Consumer consumer) {

        owner = settingsPanel;
        callback = consumer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {

        String selectedItem = (String) owner.itemCombo.getSelectedItem();

        Context2 context = owner.itemsByName.get(selectedItem);

        // An unknown or missing name leaves the callback uncalled.
        if (context == null) {

            return;
        }

        if (context.getEntity() instanceof MapView view) {

            callback.accept(view);
        }
    }
}
