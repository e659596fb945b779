// Stand-in for the STEP reader of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class STEP_Reader extends Base_Reader {
}
