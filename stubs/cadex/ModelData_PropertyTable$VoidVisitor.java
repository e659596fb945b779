// Stand-in for the property-table visitor of the CAD-exchange SDK (cadex), which no registry serves:
// the SDK calls its Apply methods for each property of a table; subclasses define them.
package cadex;

public class ModelData_PropertyTable$VoidVisitor {
}
