/*
 * Builds a text description of the panel's current selection by appending each selected Event4's
 * own description to a fixed prefix. The prefix and separator are read from a table that the
 * static initializer fills once.
 */
package unnamed;

import java.util.Iterator;

class ItemDescriber implements Describable {
final Interpolator panel;

ItemDescriber(Interpolator panelList) {
	this.panel = panelList;
}

private static final String[] strings;
static {
	// Encoded chunks, each prefixed by its length
	String[] decoded = new String[3];
	int count = 0;
	String data = "";
	int dataLength = "".length();
	char chunkLength = '\b';
	int position = -1;
	while (true) {
		position++;
		char[] chars = data.substring(position, position + chunkLength).toCharArray();
		int index = 0;
		do {
			// Each char is XORed with 42 combined with a key from keyFor that repeats every seven
			// positions.
			chars[index] = (char) (chars[index] ^ (42 ^ keyFor(index)));
			index++;
		} while (index < chars.length);
		decoded[count++] = new String(chars).intern();
		if ((position += chunkLength) < dataLength) {
			chunkLength = data.charAt(position);
			continue;
		}
		break;
	}
	strings = decoded;
}

@Override
public String describe() {
	int mode = Controller.getMode();
	String result = strings[2] + strings[0];
	Iterator iterator = panel.selection.items.iterator();
	// with mode 0 the first element is taken without a hasNext() check
	boolean checkNext = mode != 0;
	while (true) {
		if (checkNext && !iterator.hasNext()) {
			return result;
		}
		// Every item, the last included, is followed by the separator: items A and B give prefix,
		// A, separator, B, separator.
		result = result + ((Event4) iterator.next()).describe();
		result = result + strings[1];
		checkNext = true;
	}
}

private static int keyFor(int index) {
	switch (index % 7) {
	case 0:
		return 38;
	case 1:
		return 23;
	case 2:
		return 111;
	case 3:
		return 101;
	case 4:
		return 55;
	case 5:
		return 71;
	default:
		return 122;
	}
}
}
