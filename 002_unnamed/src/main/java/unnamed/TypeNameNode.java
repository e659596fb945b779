/*
 * Supplies a fixed type name for this row type: a static initializer builds it once when the class
 * loads, and the overriding getter returns that same string on every call.
 */
package unnamed;

import annotations.ApiMarker;

class TypeNameNode extends DetailedRow
{
	private final static String typeName;

	@ApiMarker
	@Override
	public String getTypeName()
	{
		return typeName;
	}
	
	// decodes the type name: each char is xored with a base key and a key cycling over seven values
	static 
	{
		final char [] arr;
		String r9;

		r9 = "";
		
		arr = r9.toCharArray();
		
		int ax;
		
		ax = 49;
		
		final int keyA, keyB, keyC, keyD, keyE, keyF, keyZn;
		
		keyA = 109;
		keyB = 47;
		keyC = 54;
		keyD = 34;
		keyE = 67;
		keyF = 86;
		keyZn = 90;
		
		int i = 0;
		do
		{
			int key;

			// The key repeats every seven chars in the order A to F, then Zn; for example i = 8
			// gives 8 % 7 = 1, so keyB.
			switch (i % 7)
			{
				case 0:
					key = keyA;
					break;
				case 1:
					key = keyB;
					break;
				case 2:
					key = keyC;
					break;
				case 3:
					key = keyD;
					break;
				case 4:
					key = keyE;
					break;
				case 5:
					key = keyF;
					break;
				default:
					key = keyZn;
					break;
			}

			arr[i] = (char) (arr[i] ^ (ax ^ key));
			++i;
		}
		while (i < arr.length);
		
		// Interning makes the name the same String instance as any equal string constant in the
		// program.
		r9 = new String(arr).intern();
		
		typeName = r9;
	}
}
