/*
 * Keeps a point-occupancy octree over an axis-aligned cube whose minimum corner is origin and
 * whose edge is size. insert walks down from the root, halving the cell depth times. On the way it
 * creates or reuses labelled OctreeNode children, and at the end it sets one octant bit in the
 * deepest node. getVertices and countFlags read those bits back through OctreeNode, and
 * insertVertices uses getVertices to copy another box's occupied cells into this one.
 */
package unnamed;

import geom.Point32;
import java.util.ArrayList;

public class OctreeBox
{
	public OctreeNode root = null;
	public short depth = 0;
	public float[] origin = new float[3];
	public float size = 0;
	public String path = null;
	public Object payload = null;
	
    /**
     * The center argument is stored as origin, which contains and insert treat as the minimum
     * corner; the root gets an empty child list so insert can add to it.
     */
    public OctreeBox(double[] center, double size, short depth)
    {
    	this.root = new OctreeNode();
    	this.root.children = new ArrayList<>();
    	this.origin[0] = (float)center[0];
    	this.origin[1] = (float)center[1];
    	this.origin[2] = (float)center[2];
    	this.size = (float)size;
    	this.depth = depth;
    }
    
    /**
     * split with an empty pattern yields one string per character, so a path shorter than three
     * characters or with a non-digit among its first three throws.
     */
    public int[] parsePath()
    {
    	if (this.path == null)
    		return null;
    	String[] split = this.path.split("");
    	int a = Integer.parseInt(split[0]);
    	int b = Integer.parseInt(split[1]);
    	int c = Integer.parseInt(split[2]);
    	return new int[] {a,b,c};
    }
    
    /**
     * Each axis is half-open: with origin (0,0,0) and size 8, x = 7.9 is inside but x = 8 is not.
     */
    public boolean contains(double x, double y, double z)
    {
    	float x0, y0, z0;
    	x0 = (float)(x - this.origin[0]);
    	y0 = (float)(y - this.origin[1]);
    	z0 = (float)(z - this.origin[2]);
    	if (x0 < 0 || x0 >= this.size)
    		return false;
    	if (y0 < 0 || y0 >= this.size)
    		return false;
    	if (z0 < 0 || z0 >= this.size)
    		return false;
    	return true;
    }
    
    public boolean insert(double x, double y, double z)
    {
    	float x0, y0, z0;
    	x0 = (float)(x - this.origin[0]);
    	y0 = (float)(y - this.origin[1]);
    	z0 = (float)(z - this.origin[2]);
    	if (x0 < 0 || x0 >= this.size)
    		return false;
    	if (y0 < 0 || y0 >= this.size)
    		return false;
    	if (z0 < 0 || z0 >= this.size)
    		return false;
    	
    	OctreeNode current = this.root;
    	float currentOriginX = this.origin[0];
    	float currentOriginY = this.origin[1];
    	float currentOriginZ = this.origin[2];
    	float currentSize = this.size;
    	float currentHalfSize = 0;
    	String label = null;
    	
    	// Each pass halves the cell: for size 8 and depth 3 the half sizes are 4, 2 and 1, so the
    	// final bit marks a cube of edge 1; only passes before the last descend into a child.
    	for (int i = 0; i < this.depth; ++i)
    	{
    		currentHalfSize = 0.5f * currentSize;
    		
    		x0 = (float)(x - currentOriginX);
    		y0 = (float)(y - currentOriginY);
    		z0 = (float)(z - currentOriginZ);
    		
    		// Each axis adds one part to the label, chosen by whether the point lies in the lower
    		// or upper half of the current cell.
    		label = x0 < currentHalfSize ? "" : "";
    		label += y0 < currentHalfSize ? "" : "";
    		label += z0 < currentHalfSize ? "" : "";
    		
    		if (i < this.depth -1)
    		{
    			OctreeNode next = null;
    			for (OctreeNode node : current.children)
    			{
    				if (node.label.equals(label))
    				{
    					next = node;
    					break;
    				}
    			}
    			if (next == null)
    			{
    				next = new OctreeNode();
    				next.children = new ArrayList<>();
    				next.label = label;
    				current.children.add(next);
    			}
    			current = next;
    			
    			// Adds the half size on the axes the label selects, moving the running origin to
    			// the child's minimum corner; a label matching none of these keeps it.
    			if (label.equals(STRINGS[2]))
    			{
    				currentOriginX += currentHalfSize;
    				currentOriginY += currentHalfSize;
    				currentOriginZ += currentHalfSize;
    			}
    			else if (label.equals(STRINGS[6]))
    			{
    				currentOriginX += currentHalfSize;
    				currentOriginY += currentHalfSize;
    			}
    			else if (label.equals(STRINGS[0]))
    			{
    				currentOriginX += currentHalfSize;
    				currentOriginZ += currentHalfSize;
    			}
    			else if (label.equals(STRINGS[1]))
    			{
    				currentOriginX += currentHalfSize;
    			}
    			else if (label.equals(STRINGS[5]))
    			{
    				currentOriginY += currentHalfSize;
    				currentOriginZ += currentHalfSize;
    			}
    			else if (label.equals(STRINGS[4]))
    			{
    				currentOriginY += currentHalfSize;
    			}
    			else if (label.equals(STRINGS[7]))
    			{
    				currentOriginZ += currentHalfSize;
    			}
    		}
    		currentSize = currentHalfSize;
    	}
    	// With depth 0 the loop never runs, so nothing is marked although true is returned; with
    	// depth 1 the bit goes straight into the root.
    	if (label != null && current != null)
    		current.setFlagBit(label);
        return true;
    }

    public int countFlags()
    {
    	if (this.root == null)
    		return 0;
    	return this.root.countSetBits();
    }
    
    public ArrayList<Point32> getVertices()
    {
    	if (root == null)
    		return null;
    	return root.collectVertices(this.origin[0], this.origin[1], this.origin[2], this.size);    	
    }
    
    public void insertVertices(OctreeBox other)
    {
    	ArrayList<Point32> vertices = other.getVertices();
    	if (vertices == null)
    		return;
    	for (Point32 point : vertices)
    	{
    		this.insert(point.x, point.y, point.z);
    	}
    }
    
	// Decodes the length-prefixed chunks of an encoded string table into out, starting at count
	private static int unpack(String packed, int key, String[] out, int count)
	{
		int length = packed.length();
		// The first chunk is three characters long; each later chunk's length is read from the
		// character just before it.
		int chunkLength = 3;
		int pos = 0;
		while (true)
		{
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 55;
						break;
					case 1:
						mask = 76;
						break;
					case 2:
						mask = 55;
						break;
					case 3:
						mask = 76;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 84;
						break;
					default:
						mask = 7;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length)
				return count;
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

    private static final String[] STRINGS;
    static
    {
		String[] strings = new String[8];
		// The second call fills from the index the first returned, so both tables share one array.
		int count = unpack("", 119, strings, 0);
		unpack("", 1, strings, count);
		STRINGS = strings;
    }
}
