package unnamed;

import java.awt.Component;

import javax.swing.Timer;

/**
 * Fades a view in or out over a given time: the opacity goes along the mode's course and the view is
 * repainted at each step. Started at once where asked, else by {@link #start()} (the renderer that
 * loads the next image starts it when the image is shown).
 */
public class FadeTransition
{
	private static final int STEP_MS = 40;

	private final Component owner;
	private final FadeMode mode;
	private final int durationMs;
	private final Timer timer;
	/**
	 * Stays -1 until start is called.
	 */
	private long startTime = -1;
	/**
	 * volatile so a read from any thread sees the value the latest step wrote.
	 */
	private volatile float opacity;

	public FadeTransition(Component owner, FadeMode mode, int durationMs, boolean startNow)
	{
		this.owner = owner;
		this.mode = mode;
		// A negative duration counts as 0: the fade jumps to its end in one step.
		this.durationMs = Math.max(0, durationMs);
		this.opacity = mode.opacityAt(0F);
		// The Swing timer fires on the event thread every 40 ms.
		this.timer = new Timer(STEP_MS, e -> step());
		if (startNow)
			start();
	}

	public void start()
	{
		startTime = System.currentTimeMillis();
		// Starting again resets the opacity to the mode's starting value.
		opacity = mode.opacityAt(0F);
		// With zero duration, one step runs at once and the timer never starts, so isRunning is
		// false right away.
		if (durationMs == 0)
			step();
		else
			timer.start();
	}

	private void step()
	{
		// For 500 ms, at 200 ms in: progress 0.4, so FADE_OUT gives an opacity of 0.6. Past the
		// end, progress goes over 1 and opacityAt clamps it.
		float progress = durationMs == 0 ? 1F : (System.currentTimeMillis() - startTime) / (float) durationMs;
		opacity = mode.opacityAt(progress);
		// The last step sets the final opacity before the timer stops.
		if (progress >= 1F)
			timer.stop();
		if (owner != null)
			owner.repaint();
	}

	/**
	 * @return the view's opacity now, 0..1
	 */
	public float getOpacity()
	{
		return opacity;
	}

	/** @return whether the fade is still running */
	public boolean isRunning()
	{
		return timer.isRunning();
	}
}
