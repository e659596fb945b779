/*
 * Slider handler that reads the slider value as seconds, converts it to milliseconds added to
 * baseTime, and asks the owning SettingsFrame's target to export a frame at that time.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderListener2
        implements ChangeListener {
    final SettingsFrame owner;

    SliderListener2(SettingsFrame outer, long baseTime) {
        owner = outer;
        this.baseTime = baseTime;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        JSlider slider = (JSlider)changeEvent.getSource();
        int seconds = slider.getValue();
        // For example, a value of 5 with baseTime 2000 gives 7000. The product seconds * 1000 is
        // computed in int before baseTime is added.
        long newTime = seconds * 1000 + baseTime;
        owner.target.exportFrame(0L, newTime, null, false);
    }

    private final long baseTime;
}
