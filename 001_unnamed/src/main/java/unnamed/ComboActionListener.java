package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Makes the item picked in an item combo box the current one: for the item selector panel in the
 * application context, for the tag panel in the active session. An empty pick does nothing.
 */
class ComboActionListener implements ActionListener {

    private final Supplier<Object> selected;
    private final Consumer<Object> select;

    ComboActionListener(ItemSelectorPanel owner) {
        // The supplier reads the combo box when the event fires, not at construction, so the
        // current pick is used.
        this.selected = () -> owner.itemCombo.getSelectedItem();
        this.select = item -> AppContext3.getInstance().select(item);
    }

    ComboActionListener(TagPanel owner) {
        this.selected = () -> owner.itemBox.getSelectedItem();
        // The cast assumes the tag panel's box holds scene items. Any other item throws a
        // ClassCastException here.
        this.select = item -> ActiveSession.getInstance().select((SceneItem) item);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object item = selected.get();
        if (item != null) {
            select.accept(item);
        }
    }
}
