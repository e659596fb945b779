package glyph;

/**
 * A group of a toolbar drawn as one piece (the background behind a part of the toolbar): it holds
 * no tool of its own, cannot be chosen and takes no input.
 */
public class ToolGroup extends Glyph
{
	/** Width and height of the group's piece of background. */
	private static final int SIZE = 2;

	@Override
	protected boolean isSelectable()
	{
		return false;
	}

	@Override
	protected int getFlags()
	{
		return 0;
	}

	@Override
	public int getHeight()
	{
		// Fixed at SIZE, so each group adds 2 to a toolbar row's width.
		return SIZE;
	}

	@Override
	public int getWidth()
	{
		return SIZE;
	}
}
