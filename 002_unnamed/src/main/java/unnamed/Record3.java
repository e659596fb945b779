/*
 * Holds one row of numbers laid out by a `BaseSpec`, with one slot per name in the schema's
 * `fieldNames`. Values can be read by position or by field name, and `toString` prints the schema
 * name followed by name/value pairs.
 */
package unnamed;

public class Record3 {
	final BaseSpec schema;
	final Number[] values;

	public Record3(BaseSpec schema) {
		this.schema = schema;
		// Slots start as null until filled.
		this.values = new Number[schema.fieldNames.size()];
	}

	public Number getValue(String key) {
		// A name that is not in `fieldNames` gives index -1, so the array access throws
		// `ArrayIndexOutOfBoundsException`.
		return this.values[this.schema.fieldNames.indexOf(key)];
	}

	public Number getValue(int i) {
		return this.values[i];
	}
	
	private static final String[] strings;

	// XOR-decoded string table, stored in two parts with different keys
	static {
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunk = 3;
		int pos = -1;
		int phase = -1;
		int key = 109;
		while (true) {
			String part = encoded.substring(++pos, pos + chunk);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				char ch = chars[j];
				int mask;
				switch (j % 7) {
				case 0: mask = 41; break;
				case 1: mask = 40; break;
				case 2: mask = 90; break;
				case 3: mask = 71; break;
				case 4: mask = 40; break;
				case 5: mask = 36; break;
				default: mask = 49;
				}
				chars[j] = (char) (ch ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos = pos + chunk;
			if (pos < length) {
				chunk = encoded.charAt(pos);
				continue;
			}
			if (phase == 0) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunk = 2;
			pos = -1;
			phase = 0;
			key = 68;
		}
		strings = decoded;
	}

	@Override
	public String toString() {
		// Pairs are joined by separator strings taken from the static table; any slot that was
		// never filled prints as "null".
		StringBuffer stringBuffer = new StringBuffer(this.schema.name);
		stringBuffer.append(strings[2]);
		for (int i = 0; i < this.schema.fieldCount(); i = i + 1) {
			if (i > 0) {
				stringBuffer.append(strings[1]);
			}
			stringBuffer.append(this.schema.fieldNames.get(i));
			stringBuffer.append(strings[0]);
			stringBuffer.append(this.values[i]);
		}
		stringBuffer.append(strings[3]);
		return stringBuffer.toString();
	}
}
