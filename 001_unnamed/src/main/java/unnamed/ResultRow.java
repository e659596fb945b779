package unnamed;

/**
 * One row of values, indexed in parallel with the field names of a {@link ColumnSchema}.
 */
public class ResultRow {
	// Fields
	
	final ColumnSchema layout;			// Field names of this row
	final Number[] values;				// Values (stored by position)
	
	
	// Initializers
	
	/**
	 * Builds an empty row for a given schema.
	 * @param columns the field name order
	 */
	public ResultRow(ColumnSchema columns) {
		this.layout = columns;
		this.values = new Number[columns.fieldNames.size()];
	}
	
	
	// Accessors
	
	/**
	 * Retrieves one of the row entries.
	 * @param key a field name of the schema
	 * @return the corresponding row value
	 */
	public Number getValue(String key) {
		return this.values[this.layout.fieldNames.indexOf(key)];
	}
	/**
	 * Retrieves a row entry at a given position.
	 * @param index a position in the schema
	 * @return the corresponding row value
	 */
	public Number getValue(int index) {
		return this.values[index];
	}
	
	
	// Exports
	
	/**
	 * Generates a readable rendering of this row.
	 * @return a single-line view of the schema name followed by each field name and value
	 */
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer(layout.name);
		out.append(labels[0]);
		for(int index = 0; index < layout.getFieldCount(); index++) {
			if(index > 0)
				out.append(labels[3]);
			out.append(layout.fieldNames.get(index));
			out.append(labels[2]);
			out.append(values[index]);
		}
		out.append(labels[1]);
		
		return out.toString();
	}
	
	//--- Encoded literals ---//
	private static final String[] labels;
	static {
		String[] decoded = new String[4];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = 2;
		int seed = 55;
		int position = -1;
		boolean finalBlob = false;
		while(true) {
			position++;
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch(j % 7) {
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 124;
					break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
				j++;
			} while(j < chars.length);
			decoded[count++] = new String(chars).intern();
			// Each following segment is prefixed by its length
			if((position += segmentLength) < blobLength) {
				segmentLength = blob.charAt(position);
				continue;
			}
			if(finalBlob)
				break;
			// Continue with the second encoded block
			blob = "";
			blobLength = blob.length();
			segmentLength = 3;
			seed = 96;
			position = -1;
			finalBlob = true;
		}
		labels = decoded;
	}
}
