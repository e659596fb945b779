// Stand-in for the assembly of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class ModelData_Assembly extends ModelData_SceneGraphElement {
	public ModelData_Assembly(Base_UTF16String theName) {
		super(theName);
	}

	/** The type id of the element class (the stand-in numbers its three element classes 1, 2, 3). */
	public static int GetTypeId() {
		return 1;
	}
}
