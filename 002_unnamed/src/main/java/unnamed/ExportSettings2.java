package unnamed;

/**
 * The options chosen in an {@link OptionsDialog}: its check boxes, text and number fields and
 * the rotation angle. A new instance holds the values the dialog starts with.
 */
public class ExportSettings2 {

	/**
	 * By default G, H, K, M, Q, W and X start checked and the rest unchecked.
	 */
	public boolean flagASelected;
	public boolean flagBSelected;
	public boolean flagCSelected;
	public boolean flagDSelected;
	public boolean flagESelected;
	public boolean flagFSelected;
	public boolean flagGSelected = true;
	public boolean flagHSelected = true;
	public boolean flagKSelected = true;
	public boolean flagLSelected;
	public boolean flagMSelected = true;
	public boolean flagNSelected;
	public boolean flagOSelected;
	public boolean flagPSelected;
	public boolean flagQSelected = true;
	public boolean flagRSelected;
	public boolean flagSSelected;
	public boolean flagWSelected = true;
	public boolean flagXSelected = true;
	public boolean flagZSelected;

	/**
	 * Null until the dialog fills it.
	 */
	public String textJValue;

	public int spinnerTValue = 512;
	public int spinnerMaxValue = 8192;
	public int spinnerUValue = 255;
	public int spinnerYValue = 4096;
	/**
	 * Written in hex; the same as 74.
	 */
	public int spinnerBBValue = 0x4a;
	/** -1 when the limit is not enabled. */
	public int spinnerCValue = -1;

	/** In radians. */
	public double rotationAngle;

	/** The scan window's colour switch: scans are written in black and white. */
	public boolean blackWhite;
}
