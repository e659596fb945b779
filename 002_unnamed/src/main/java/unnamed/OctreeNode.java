/*
 * Represents one cell of the octree kept by OctreeBox: inner nodes hold labelled children, one per
 * occupied octant, while a leaf records occupied octants as bits of childMask. collectVertices
 * recurses from a given cell origin and size, deriving each child's origin from its label and
 * turning each set leaf bit into the centre of that octant. countSetBits walks the same structure
 * and counts the bits. Labels and bit indices are matched through a string table decoded when the
 * class loads.
 */
package unnamed;

import geom.Point32;
import java.util.ArrayList;

public class OctreeNode 
{
	public String label;
	public ArrayList<OctreeNode> children = null;
	/**
	 * One bit per octant of this node's cell; it is read only while the node has no children.
	 */
	public byte childMask = 0b00000000;
	
	public boolean isLeaf()
	{
		// A null and an empty child list both count as a leaf.
		return (this.children == null || this.children.size() == 0);
	}
	
	/**
	 * Maps the label to a bit index through the string table and ORs that bit in; setting an
	 * already set bit changes nothing.
	 */
	public void setFlagBit(String label)
	{
		int index;
		if (label.equals(STRINGS[10]))
			index = 0;
		else if (label.equals(STRINGS[3]))
			index = 1;
		else if (label.equals(STRINGS[4]))
			index = 2;
		else if (label.equals(STRINGS[9]))
			index = 3;
		else if (label.equals(STRINGS[11]))
			index = 4;
		else if (label.equals(STRINGS[13]))
			index = 5;
		else if (label.equals(STRINGS[15]))
			index = 6;
		else if (label.equals(STRINGS[2]))
			index = 7;
		else
			index = -1;
		
		// an index of -1 shifts the bit out of the byte, leaving the mask unchanged
		this.childMask = (byte) (this.childMask | 1 << index);
	}
	
	/**
	 * Returns null rather than an empty list when no bit below this node is set, so callers check
	 * before merging; an inner node creates its list only once a child returns points.
	 */
	public ArrayList<Point32> collectVertices(float parentOriginX, float parentOriginY, float parentOriginZ, float size)
	{
		ArrayList<Point32> list = null;
		float childSize = size * 0.5f;
		float originX = parentOriginX;
		float originY = parentOriginY;
		float originZ = parentOriginZ;
		if (!CollectionUtil.isEmpty(this.children))
		{
			for (OctreeNode child : this.children)
			{
				// A child's origin is the parent's minimum corner plus childSize on the axes its
				// label selects; a label matching none of the listed entries uses the parent
				// corner.
				if (child.label.equals(STRINGS[0]))
				{
					originX = parentOriginX + childSize;
					originY = parentOriginY + childSize;
					originZ = parentOriginZ + childSize;
				}
				else if (child.label.equals(STRINGS[1]))
				{
					originX = parentOriginX + childSize;
					originY = parentOriginY + childSize;
					originZ = parentOriginZ;
				}
				else if (child.label.equals(STRINGS[12]))
				{
					originX = parentOriginX + childSize;
					originY = parentOriginY;
					originZ = parentOriginZ + childSize;
				}
				else if (child.label.equals(STRINGS[5]))
				{
					originX = parentOriginX + childSize;
					originY = parentOriginY;
					originZ = parentOriginZ;
				}
				else if (child.label.equals(STRINGS[7]))
				{
					originX = parentOriginX;
					originY = parentOriginY + childSize;
					originZ = parentOriginZ + childSize;
				}
				else if (child.label.equals(STRINGS[6]))
				{
					originX = parentOriginX;
					originY = parentOriginY + childSize;
					originZ = parentOriginZ;
				}
				else if (child.label.equals(STRINGS[14]))
				{
					originX = parentOriginX;
					originY = parentOriginY;
					originZ = parentOriginZ + childSize;
				}
				else
				{
					originX = parentOriginX;
					originY = parentOriginY;
					originZ = parentOriginZ;
				}
				ArrayList<Point32> result = child.collectVertices(originX, originY, originZ, childSize);
				if (result != null)
				{
					if (list == null)
						list = new ArrayList<>();
					list.addAll(result);
				}
			}
		}
		else
		{
			// A leaf's bits describe cubes of half this node's size, and each point is that cube's
			// centre, a quarter of the size in from the corner: for a leaf of size 2 at (0,0,0),
			// bit 7 gives (0.5,0.5,0.5) and bit 0 gives (1.5,1.5,1.5).
			float radius = childSize;
			float centerOffset = 0.5f * radius;
			
			if (isBitSet(this.childMask, 0))
			{
				originX = parentOriginX + radius;
				originY = parentOriginY + radius;
				originZ = parentOriginZ + radius;
				if (list == null)
					list = new ArrayList<>();
				list.add(new Point32(originX + centerOffset, originY + centerOffset, originZ + centerOffset));
			}
			
			if (isBitSet(this.childMask, 1))
			{		
				originX = parentOriginX + radius;
				originY = parentOriginY;
				originZ = parentOriginZ + radius;
				if (list == null)
					list = new ArrayList<>();
				list.add(new Point32(originX + centerOffset, originY + centerOffset, originZ + centerOffset));
			}

			if (isBitSet(this.childMask, 2))
			{
				originX = parentOriginX;
				originY = parentOriginY + radius;
				originZ = parentOriginZ + radius;
				if (list == null)
					list = new ArrayList<>();
				list.add(new Point32(originX + centerOffset, originY + centerOffset, originZ + centerOffset));
			}
			
			if (isBitSet(this.childMask, 3))
			{
				originX = parentOriginX;
				originY = parentOriginY;
				originZ = parentOriginZ + radius;
				if (list == null)
					list = new ArrayList<>();
				list.add(new Point32(originX + centerOffset, originY + centerOffset, originZ + centerOffset));
			}
			
			if (isBitSet(this.childMask, 4))
			{
				originX = parentOriginX + radius;
				originY = parentOriginY + radius;
				originZ = parentOriginZ;
				if (list == null)
					list = new ArrayList<>();
				list.add(new Point32(originX + centerOffset, originY + centerOffset, originZ + centerOffset));
			}
			
			if (isBitSet(this.childMask, 5))
			{
				originX = parentOriginX + radius;
				originY = parentOriginY;
				originZ = parentOriginZ;
				if (list == null)
					list = new ArrayList<>();
				list.add(new Point32(originX + centerOffset, originY + centerOffset, originZ + centerOffset));
				
			}

			if (isBitSet(this.childMask, 6))
			{
				originX = parentOriginX;
				originY = parentOriginY + radius;
				originZ = parentOriginZ;
				if (list == null)
					list = new ArrayList<>();
				list.add(new Point32(originX + centerOffset, originY + centerOffset, originZ + centerOffset));
				
			}
			
			if (isBitSet(this.childMask, 7))
			{
				originX = parentOriginX;
				originY = parentOriginY;
				originZ = parentOriginZ;
				if (list == null)
					list = new ArrayList<>();
				list.add(new Point32(originX + centerOffset, originY + centerOffset, originZ + centerOffset));
			}
		}
		return list;
	}
	
	/**
	 * Bits are counted only in leaves; masks of nodes that have children add nothing.
	 */
	public int countSetBits()
	{
		int count = 0;
		if (!CollectionUtil.isEmpty(this.children))
		{
			for (OctreeNode child : this.children)
			{
				count += child.countSetBits();
			}
		}
		else 
		{
			for (int i = 0; i < 8; ++i)
				count += isBitSet(this.childMask, i) ? 1 : 0;
		}
		return count;
	}

    public static boolean isBitSet(byte b, int bit)
    {
    	// The shift sign-extends a negative byte, but masking with 1 still isolates the requested
    	// bit, so bit 7 reads correctly too.
    	return (byte) ((b >> bit) & 1) == 1 ? true : false;
    }

	// Decodes the length-prefixed chunks of an encoded string table into out, starting at count
	private static int unpack(String packed, int key, String[] out, int count)
	{
		int length = packed.length();
		// The first chunk is three characters long; later chunks take their length from the
		// character just before them, and decoding ends when pos reaches the string's end.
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
						mask = 118;
						break;
					case 1:
						mask = 11;
						break;
					case 2:
						mask = 41;
						break;
					case 3:
						mask = 59;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 39;
						break;
					default:
						mask = 25;
						break;
				}
				// Each character is XORed with the key combined with a mask picked by its position
				// modulo seven.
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
		String[] strings = new String[16];
		int count = unpack("", 91, strings, 0);
		// Continues filling at the index the first call returned.
		unpack("", 45, strings, count);
		STRINGS = strings;
    }
}
