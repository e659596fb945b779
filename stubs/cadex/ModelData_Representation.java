// Stand-in for the representation of the CAD-exchange SDK (cadex), which no registry serves:
// the base of the boundary (B-rep) and polygonal representations of a part.
package cadex;

public class ModelData_Representation {
	private final Base_UTF16String name;

	public ModelData_Representation(Base_UTF16String theName) {
		this.name = theName;
	}

	public Base_UTF16String Name() {
		return name;
	}
}
