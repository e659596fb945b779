/*
 * Holds mutable layout values: the strings start empty and every number starts at zero.
 */
package unnamed;

class LayoutSettings {
	public String title = "";
	public String description = "";
	public double width;
	public double height;
	public double offsetX, offsetY;
	public double marginLeft, marginTop;
	public double spacing;
}
