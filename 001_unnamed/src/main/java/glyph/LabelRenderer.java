package glyph;

import unnamed.Messages;

/**
 * A glyph's own label: the text it shows and the style it is drawn in.
 */
public class LabelRenderer
{
	private Messages text;
	private final LabelStyle style;

	public LabelRenderer(final Messages text, final LabelStyle style)
	{
		this.text = text;
		this.style = style;
	}

	public void setText(final Messages text)
	{
		// Only the text can change; the style stays as set in the constructor.
		this.text = text;
	}
}
