/*
 * Event passed to ChangeListener3.onChange, holding a reassignable source and a value fixed at
 * construction. Static initState decides whether the constructor also calls ControlState.setState.
 */
package unnamed;

public class ChangeEvent2 extends ModelChangeEvent
{
	private Object source = null;
	private Object value = null;

	public ChangeEvent2(Object source, Object value)
	{
		int state = initCode();
		this.source = source;
		this.value = value;
		if (state == 0)
			ControlState.setState(new String[3]);
	}

	public Object getValue()
	{
		return value;
	}

	public Object getSource()
	{
		return source;
	}

	public void setSource(Object source)
	{
		this.source = source;
	}

	static
	{
		if ((initCode() == 0))
			setInitState(49);
	}

	public static void setInitState(int initState)
	{
		ChangeEvent2.initState = initState;
	}

	public static int getInitState()
	{
		return initState;
	}

	private static int initState;

	/**
	 * Returns 35 while initState is 0, else 0. At class initialization initState is still 0, so
	 * the static block skips setInitState, and constructors call ControlState only after
	 * setInitState stores a nonzero value.
	 */
	public static int initCode()
	{
		if (getInitState() == 0)
			return 35;
		else
			return 0;
	}
}
