// Stand-in for the instance of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class ModelData_Instance extends ModelData_SceneGraphElement {
	public ModelData_Instance(Base_UTF16String theName) {
		super(theName);
	}
}
