// Stand-in for the transformation of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class ModelData_Transformation {
}
