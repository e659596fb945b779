package unnamed;

import java.util.Calendar;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The time slider of SimulationControlFrame (the twin of SettingsFrame's SliderListener2): the slider gives the
 * seconds since the entry's start; that moment is marked on the session's calendar views.
 */
class TimeChangeListener implements ChangeListener {
	private final SimulationControlFrame owner;
	private final long start;

	TimeChangeListener(SimulationControlFrame owner, long start) {
		this.owner = owner;
		this.start = start;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		int seconds = ((JSlider) event.getSource()).getValue();
		// A new Calendar is made on each change, in the default zone and locale; only its time is
		// set.
		Calendar moment = Calendar.getInstance();
		// The 1000L makes the product a long, so large slider values do not overflow an int. For
		// example, 90 seconds puts the marker at start + 90000 ms.
		moment.setTimeInMillis(start + seconds * 1000L);
		owner.viewer.setMarker(moment);
	}
}
