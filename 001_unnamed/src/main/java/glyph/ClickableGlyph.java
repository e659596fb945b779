package glyph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import unnamed.EventFlags;
import unnamed.InputEventType;
import unnamed.KeyHandler;
import unnamed.Messages;
import unnamed.PointerAction;
import unnamed.PointerEvent;
import unnamed.Settings5;

/**
 * Glyph that responds to pointer clicks, with flags selecting the input events it listens for.
 */
public class ClickableGlyph extends Glyph implements KeyHandler
{
	// members ---------------------------------------------------------------------------------------------------------

	private static final LabelStyle defaultStyle =
		new LabelStyle(Color.LIGHT_GRAY, Color.BLACK, Color.BLACK,
			new Font(decodeFontName(""), Font.PLAIN, 15));

	private int flags;

	private int width, height;
	private Consumer<Boolean> toggleListener;
	protected Consumer<PointerEvent> clickListener;

	private boolean unused;
	private boolean pressed, wasPressed;

	// constructors ----------------------------------------------------------------------------------------------------

	public ClickableGlyph(final int size)
	{
		this(size, null);
	}

	public ClickableGlyph(final int size, final Messages text)
	{
		this(size, text, InputEventType.EVT_TYPE_MOUSE_PRESSED, InputEventType.EVT_TYPE_MOUSE_RELEASED);
	}

	public ClickableGlyph(final int size, final Messages text, final InputEventType... flags)
	{
		this.flags = EventFlags.combine(flags);
		this.width = size;
		this.height = size;
		if (text != null)
			renderer = new LabelRenderer(text, defaultStyle);
	}

	public ClickableGlyph(final SizedPaint normal, final SizedPaint alt, final Paint highlight,
		final Messages text, final InputEventType... flags)
	{
		this.flags = EventFlags.combine(flags);
		this.normalPaint = normal;
		width = normal.getWidth();
		height = normal.getHeight();
		this.altPaint = alt;
		this.highlightPaint = highlight;
		if (text != null)
			renderer = new LabelRenderer(text, defaultStyle);
		if (Settings5.getInstance() != null)
			setStrings(new String[4]);
	}

	// methods ---------------------------------------------------------------------------------------------------------

	@Deprecated
	public void setToggleListener(final Consumer<Boolean> callback)
	{
		toggleListener = callback;
	}

	public void setClickListener(final Consumer<PointerEvent> callback)
	{
		clickListener = callback;
	}

	// overrides -------------------------------------------------------------------------------------------------------

	/**
	 * Clickable glyphs are always selectable.
	 *
	 * @return true is glyph is selectable
	 */
	@Override
	protected boolean isSelectable()
	{
		return true;
	}

	@Override
	Paint getAltPaint()
	{
		return pressed ? super.getHighlightPaint() : super.getAltPaint();
	}

	@Override
	protected void clearPressed()
	{
		wasPressed = pressed;
		pressed = false;
	}

	/**
	 * @return combined flags
	 */
	@Override
	protected int getFlags()
	{
		return flags;
	}

	/**
	 * Accessor for height value used to construct shape and bounding box.
	 *
	 * @return preset height
	 */
	@Override
	public int getHeight()
	{
		return height;
	}

	/**
	 * Accessor for width value used to construct shape and bounding box.
	 *
	 * @return preset width
	 */
	@Override
	public int getWidth()
	{
		return width;
	}

	/**
	 * Set active flag.
	 * Clickable glyphs ignore this and always return false.
	 *
	 * @param active new/existing parent-relative active status
	 */
	@Override
	public boolean setActive(final boolean active)
	{
		return false;
	}

	/**
	 * Get active flag.
	 * Clickable glyphs ignore this and always return true.
	 *
	 * @return existing parent-relative active status
	 */
	@Override
	public boolean isActive()
	{
		return true;
	}

	@Override
	public boolean handleKey(KeyEvent event)
	{
		return false;
	}

	/**
	 * @return true if pressed now or before the last reset
	 */
	@Override
	boolean isHighlighted()
	{
		return pressed || wasPressed;
	}

	/**
	 * @return true if should not propagate
	 */
	@Override
	public boolean handleMouse(final PointerEvent me)
	{
		if (me.isCancelled()) return false;

		if (me.action == PointerAction.MOUSE_CLICKED && clickListener != null)
		{
			clickListener.accept(me);
			pressed = true;
		}
		return me.isConsumed();
	}

	// accessors -------------------------------------------------------------------------------------------------------

	public void setRenderer(final Messages text)
	{
		String[] strings = getStrings();
		if (renderer != null)
		{
			renderer.setText(text);
			if (strings == null)
				return;
		}
			renderer = new LabelRenderer(text, defaultStyle);
	}

	// xor-masked font name
	private static String decodeFontName(final String packed)
	{
		final int[] mask = { 106, 125, 24, 92, 72, 34, 72 };
		char[] chars = packed.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ (84 ^ mask[i % 7]));
		return new String(chars).intern();
	}
}
