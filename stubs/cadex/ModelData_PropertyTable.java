// Stand-in for the property table of the CAD-exchange SDK (cadex), which no registry serves: only its
// visitor, whose Apply methods the SDK calls for each property of a table; subclasses define them.
package cadex;

public class ModelData_PropertyTable {

	public static class VoidVisitor {
	}
}
