// Stand-in for the appearance of the CAD-exchange SDK (cadex), which no registry serves: it holds one colour.
package cadex;

public class ModelData_Appearance {
	private final ModelData_Color color;

	public ModelData_Appearance(ModelData_Color theColor) {
		this.color = theColor;
	}

	/** Copies the colour of the appearance into theColor; false when it has none. */
	public boolean ToColor(ModelData_Color theColor) {
		if (color == null) {
			return false;
		}
		theColor.r = color.r;
		theColor.g = color.g;
		theColor.b = color.b;
		theColor.a = color.a;
		return true;
	}
}
