package unnamed;

/** The job of showing an effect: running it applies the effect. */
public class EffectTask implements Job
{
	private final Effect effect;

	public EffectTask(Effect effect)
	{
		this.effect = effect;
	}

	@Override
	public void trigger()
	{
		// Each trigger applies the effect again.
		effect.apply();
	}
}
