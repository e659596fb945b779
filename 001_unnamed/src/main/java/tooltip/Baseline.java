package tooltip;

import javax.swing.Icon;

import unnamed.Messages;

/**
 * How a help tip of the planning view looks: whether it has a close button, and what it shows
 * (an icon, none for a plain tip, and its text). Built fluently; shown by the TooltipPresenter.
 */
public class Baseline {

	private boolean closable;
	private Icon icon;
	private Messages text;

	/**
	 * Each setter returns this, so calls can be chained.
	 */
	public Baseline setClosable(boolean closable) {
		this.closable = closable;
		return this;
	}

	public boolean isClosable() {
		return closable;
	}

	/** Sets what the tip shows: the icon beside the text (none: null) and the text. */
	public Baseline setContent(Icon icon, Messages text) {
		// Icon and text are always set together; a null icon makes a plain tip.
		this.icon = icon;
		this.text = text;
		return this;
	}

	public Icon getIcon() {
		return icon;
	}

	public Messages getText() {
		return text;
	}
}
