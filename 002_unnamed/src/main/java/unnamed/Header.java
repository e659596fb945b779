package unnamed;

/**
 * The header of a written cache file: the length in bytes of the pages it lists and their count.
 */
public class Header {

	/**
	 * A long, so lengths beyond the int range fit.
	 */
	public final long length;
	public final int count;

	public Header(long length, int count) {
		this.length = length;
		this.count = count;
	}
}
