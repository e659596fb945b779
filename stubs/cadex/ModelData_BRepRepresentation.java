// Stand-in for the boundary (B-rep) representation of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class ModelData_BRepRepresentation extends ModelData_Representation {
	public ModelData_BRepRepresentation(Base_UTF16String theName) {
		super(theName);
	}
}
