// Stand-in for the model of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class ModelData_Model {
}
