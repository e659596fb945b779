// Stand-in for the Collada reader of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class Collada_Reader extends Base_Reader {
}
