package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates a patch dialog once its slider has come to rest: the preview status of the patch
 * settings dialog. (The 002 PatchDialog's constructor, {@code dialog::updatePatchCount}, comes back with
 * that dialog.)
 */
public class SliderChangeListener implements ChangeListener {

    private final Runnable update;

    public SliderChangeListener(PatchSettingsDialog dialog) {
        this.update = dialog::updatePreviewStatus;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (!(e.getSource() instanceof JSlider slider) || !slider.getValueIsAdjusting()) {
            update.run();
        }
    }
}
