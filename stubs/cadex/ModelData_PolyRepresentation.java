// Stand-in for the polygonal representation of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class ModelData_PolyRepresentation extends ModelData_Representation {
	public ModelData_PolyRepresentation(Base_UTF16String theName) {
		super(theName);
	}
}
