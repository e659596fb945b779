// Stand-in for the STL reader of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class STL_Reader extends Base_Reader {
}
