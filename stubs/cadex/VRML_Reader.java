// Stand-in for the VRML reader of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class VRML_Reader extends Base_Reader {
}
