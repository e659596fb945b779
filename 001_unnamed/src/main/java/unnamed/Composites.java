package unnamed;

import java.awt.AlphaComposite;

/** The see-through composites the views draw their handles with: half and a quarter opaque. */
public final class Composites {
	/**
	 * SRC_OVER at alpha 0.5 draws each pixel at half its opacity over what lies below; the quarter
	 * composite lets three quarters show through.
	 */
	public static final AlphaComposite halfAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	public static final AlphaComposite lowAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f);

	private Composites() {
	}
}
