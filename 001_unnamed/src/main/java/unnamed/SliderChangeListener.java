package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates a patch dialog once its slider has come to rest: the preview status of the patch
 * settings dialog, or the patch count of the patch dialog.
 */
public class SliderChangeListener implements ChangeListener {

    private final Runnable update;

    public SliderChangeListener(PatchSettingsDialog dialog) {
        this.update = dialog::updatePreviewStatus;
    }

    public SliderChangeListener(PatchDialog dialog) {
        this.update = dialog::updatePatchCount;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Runs for any non-slider source, and for a slider only once dragging has stopped, not on
        // every value passed.
        if (!(e.getSource() instanceof JSlider slider) || !slider.getValueIsAdjusting()) {
            update.run();
        }
    }
}
