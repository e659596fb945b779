// Stand-in for the scene graph element of the CAD-exchange SDK (cadex), which no registry serves:
// the base of assemblies, instances and parts, with a name and an optional appearance.
package cadex;

public class ModelData_SceneGraphElement {
	private final Base_UTF16String name;
	private ModelData_Appearance appearance;

	public ModelData_SceneGraphElement(Base_UTF16String theName) {
		this.name = theName;
	}

	public Base_UTF16String Name() {
		return name;
	}

	public ModelData_Appearance Appearance() {
		return appearance;
	}

	public void SetAppearance(ModelData_Appearance theAppearance) {
		this.appearance = theAppearance;
	}
}
