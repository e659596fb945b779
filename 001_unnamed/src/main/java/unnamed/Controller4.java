package unnamed;

import java.util.Map;

import javax.swing.Timer;

/**
 * The status controller of the main window: refreshes every {@code rate} milliseconds and
 * keeps the value and unit the time-interval frame sets.
 */
public class Controller4 {

	private final Map<String, String> images;
	private final Map<String, String> texts;
	private final Timer timer;
	private int value;
	private Unit unit = Unit.SECONDS;
	private boolean modified;

	public Controller4(long rate, Map<String, String> images, Map<String, String> texts) {
		this.images = images;
		this.texts = texts;
		this.timer = new Timer((int) Math.max(1L, rate), e -> refresh());
	}

	public void setValue(int value) {
		if (this.value != value) {
			this.value = value;
			modified = true;
		}
	}

	public void setUnit(Unit unit) {
		if (this.unit != unit) {
			this.unit = unit;
			modified = true;
		}
	}

	public boolean isModified() {
		return modified;
	}

	public void refresh() {
		if (!timer.isRunning()) {
			timer.start();
		}
	}

	public void stop() {
		timer.stop();
	}
}
