// Stand-in for the base of the file readers of the CAD-exchange SDK (cadex), which no registry serves.
// It reads no file: ReadFile always fails.
package cadex;

public class Base_Reader {

	/** Reads the file; false where it cannot be read (the stand-in reads none). */
	public boolean ReadFile(Base_UTF16String theFileName) {
		return false;
	}

	/** Hands what was read to the model; false where nothing was read (the stand-in reads nothing). */
	public boolean Transfer(ModelData_Model theModel) {
		return false;
	}
}
