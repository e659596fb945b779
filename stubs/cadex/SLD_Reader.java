// Stand-in for the SLD reader of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class SLD_Reader extends Base_Reader {
}
