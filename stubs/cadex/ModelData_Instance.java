// Stand-in for the instance of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class ModelData_Instance extends ModelData_SceneGraphElement {
	public ModelData_Instance(Base_UTF16String theName) {
		super(theName);
	}

	/** The type id of the element class (the stand-in numbers its three element classes 1, 2, 3). */
	public static int GetTypeId() {
		return 2;
	}

	private final ModelData_Transformation transformation = new ModelData_Transformation();

	/** The placement of the instanced element. */
	public ModelData_Transformation Transformation() {
		return transformation;
	}
}
