package task;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.ErrorSink;
import unnamed.Event;
import unnamed.EventVisitor;
import unnamed.Log2;
import unnamed.ProgressPanel;
import unnamed.PropertyMap;
import unnamed.SettingsRegistry;
import unnamed.Task;

/**
 * A task that stands for real work in the task table's demonstration (TablePanel.main; the twin of
 * 001 SimulatedTask in DataTablePanel.main): it does its amount of work (the weight) in a number of
 * steps, resting between them, and reports its progress in percent. It runs in the group of its
 * origin; its destination is the group that follows. Its observers (the sequence and the table) are
 * told of its start, its progress and its end, the task under the key "task".
 * (Not the build's unnamed.ItemRow, a row of ItemGroupProvider's menus.)
 */
public class ItemRow extends SwingWorker<Integer, Void> implements Task {

	private final int weight;
	private final int steps;
	private final int pause;
	private final Runnable onFinished;
	private final PropertyMap properties = new PropertyMap();
	/**
	 * Copy-on-write lets an observer remove itself while it is being told of an event.
	 */
	private final List<EventVisitor> observers = new CopyOnWriteArrayList<>();
	private String description;
	private String origin;
	private String destination;

	public ItemRow(ProgressPanel progressPanel, int weight, int steps, Runnable onFinished, int pause) {
		this.weight = weight;
		// There is at least one step, so the divisions by steps never divide by zero.
		this.steps = Math.max(1, steps);
		this.pause = pause;
		this.onFinished = onFinished;
		if (progressPanel != null) {
			addPropertyChangeListener(progressPanel);
		}
		// SwingWorker fires property changes on the event thread, so observers hear progress and
		// start there.
		addPropertyChangeListener(e -> {
			if ("progress".equals(e.getPropertyName())) {
				for (EventVisitor observer : observers) {
					observer.onValueChanged(event());
				}
			} else if ("state".equals(e.getPropertyName()) && e.getNewValue() == StateValue.STARTED) {
				for (EventVisitor observer : observers) {
					observer.onStarted(event());
				}
			}
		});
		properties.put("weight", weight);
		properties.put("steps", this.steps);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
		properties.put("origin", origin);
	}

	public void setDestination(String destination) {
		this.destination = destination;
		properties.put("destination", destination);
	}

	public String getOrigin() {
		return origin;
	}

	@Override
	public String getName() {
		return description;
	}

	@Override
	public String getGroup() {
		return origin;
	}

	@Override
	public PropertyMap getProperties() {
		return properties;
	}

	@Override
	public boolean isStarted() {
		// Any state past PENDING counts, so a finished task is still started.
		return getState() != StateValue.PENDING;
	}

	@Override
	public void addObserver(EventVisitor observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(EventVisitor observer) {
		observers.remove(observer);
	}

	/** Starts the task; true as it is started. */
	@Override
	@Deprecated
	public boolean run(Object... arguments) {
		execute();
		// This returns true at once; the outcome reaches only the observers.
		return true;
	}

	/** A demonstration task makes no plugin instance. */
	@Override
	@Deprecated
	public ErrorSink create(SettingsRegistry prefs, Object... dependencies) {
		throw new UnsupportedOperationException("a demonstration task makes no plugin");
	}

	@Override
	protected Integer doInBackground() throws Exception {
		int done = 0;
		for (int step = 1; step <= steps && !isCancelled(); ++step) {
			// Work done is rounded down: weight 10 in 3 steps gives 3, 6, 10, and the last step
			// always gives the whole weight.
			done = weight * step / steps;
			// Progress stays within 0 to 100, as setProgress requires, and reaches 100 exactly on
			// the last step.
			setProgress(100 * step / steps);
			if (pause > 0) {
				// A cancel with interruption ends the sleep, and the loop test stops at the next
				// step anyway.
				Thread.sleep(pause);
			}
		}
		return done;
	}

	@Override
	protected void done() {
		boolean failed = false;
		try {
			get();
		} catch (CancellationException e) {
			failed = true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			failed = true;
		} catch (ExecutionException e) {
			Log2.logger.error(Log2.getStackTrace(e.getCause()));
			failed = true;
		}
		for (EventVisitor observer : observers) {
			// A cancelled task also gets onTaskFailed, since the CancellationException sets
			// failed.
			if (isCancelled()) {
				observer.onCancelled(event());
			} else if (failed) {
				observer.onFailed(event());
			} else {
				observer.onFinished(event());
			}
			if (failed) {
				observer.onTaskFailed(event());
			} else {
				observer.onTaskDone(event());
			}
		}
		// This runs only after every observer was told.
		if (onFinished != null) {
			onFinished.run();
		}
	}

	private Event event() {
		PropertyMap values = new PropertyMap();
		// Each call makes a new event holding the task under the key "task".
		values.put("task", this);
		return new Event(values);
	}

	@Override
	public String toString() {
		return description;
	}
}
