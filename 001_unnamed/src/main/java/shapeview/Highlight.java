package shapeview;

import clipping.ClipMode;
import geometry.Transform;

import unnamed.ActionEvent2;
import unnamed.Element2;

/**
 * A highlight the shape viewer puts on a layer of its canvas: what it stands for, its offset (the transform
 * it is moved by), whether it is shown, its name, and the element it is clipped to with the clip mode.
 * (The build's highlights of the point views are {@code EventDispatcher}'s, another thing.)
 */
public class Highlight {

	private final ActionEvent2 action;
	private final Transform offset;
	private final boolean shown;
	private final String name;
	private Element2 clipElement;
	/**
	 * The highlight is not clipped until setClip is called.
	 */
	private ClipMode clipMode = ClipMode.NONE;

	public Highlight(ActionEvent2 action, Transform offset, boolean shown, String name) {
		this.action = action;
		// The transform is kept as given, not copied, so later changes to it move the highlight.
		this.offset = offset;
		this.shown = shown;
		this.name = name;
	}

	/** Clips the highlight to the element: only it shown (isolate), it hidden (exclude), or not clipped. */
	public void setClip(Element2 element, ClipMode mode) {
		this.clipElement = element;
		this.clipMode = mode;
	}
}
