package unnamed;

import java.util.function.Consumer;

/**
 * Passes each received value on to the meter.
 */
class SliderListener implements Consumer<Float> {
    final MainFrame5 owner;

    SliderListener(MainFrame5 owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Float seekPos) {
        owner.meterD.setProgress(seekPos.floatValue());
    }
}
