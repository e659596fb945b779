// Stand-in for the DXF reader of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class DXF_Reader extends Base_Reader {
}
