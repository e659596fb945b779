// Stand-in for the IFC reader of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class IFC_Reader extends Base_Reader {
}
