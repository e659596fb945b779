// Stand-in for the UTF-16 string of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class Base_UTF16String {
	private final String value;

	public Base_UTF16String(String value) {
		this.value = value;
	}

	public boolean IsEmpty() {
		return value.isEmpty();
	}

	@Override
	public String toString() {
		return value;
	}
}
