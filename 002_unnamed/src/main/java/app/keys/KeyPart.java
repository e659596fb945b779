package app.keys;

import java.util.Collection;

/**
 * One step of a key binding: the modifier keys and buttons that have to be held for it.
 */
public interface KeyPart {

	/** The modifiers of this part as text, the form {@link #parse(String)} reads. */
	String modifiersText();

	/** Takes the modifiers from the text; true when the text set any. */
	boolean parse(String s);

	/** Whether anything other than the extended (button) modifiers is set. */
	boolean hasOther();

	void reset();

	void setShift(boolean b);

	void setCtrl(boolean b);

	void setMeta(boolean b);

	void setAlt(boolean b);

	void setAltGraph(boolean b);

	boolean isShift();

	boolean isCtrl();

	boolean isMeta();

	boolean isAlt();

	boolean isAltGraph();

	/** Whether every one of the parts has something set. */
	static boolean allValid(Collection<? extends KeyPart> parts) {
		for (KeyPart part : parts) {
			// A null part, or one with only button modifiers, makes the whole set invalid; an
			// empty collection counts as valid.
			if (part == null || !part.hasOther()) {
				return false;
			}
		}
		return true;
	}
}
