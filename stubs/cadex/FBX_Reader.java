// Stand-in for the FBX reader of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class FBX_Reader extends Base_Reader {
}
