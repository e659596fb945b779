package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Runs when the colour swatch of an {@link OptionsFrame} is clicked: lets the user choose its
 * colour again.
 */
class IconClickListener extends ComponentBinding {

    final OptionsFrame owner;

    IconClickListener(OptionsFrame that, Object target, String key, Component component) {
        super(target, key, component);
        owner = that;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Refreshes a static label, so it acts on that shared label, not on owner.
        OptionsFrame.iconLabel.refresh();
    }
}
