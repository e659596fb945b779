// Stand-in for the Para reader of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class Para_Reader extends Base_Reader {
}
