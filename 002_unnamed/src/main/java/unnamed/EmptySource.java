package unnamed;

import java.io.File;

import geom.Transform;

public final class EmptySource implements DataSource {
	protected static final ExtensionFileMatcher[] options;
	private static final String[] strings;

	// XOR-decoded string table, stored in two parts with different keys
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunk = '\t';
		int pos = -1;
		int phase = -1;
		int key = 18;
		while (true) {
			String part = encoded.substring(++pos, pos + chunk);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				char ch = chars[j];
				int mask;
				switch (j % 7) {
				case 0: mask = 115; break;
				case 1: mask = 50; break;
				case 2: mask = 38; break;
				case 3: mask = 114; break;
				case 4: mask = 125; break;
				case 5: mask = 52; break;
				default: mask = 86;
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
			chunk = '\u0006';
			pos = -1;
			phase = 0;
			key = 95;
		}
		strings = decoded;
		options = new ExtensionFileMatcher[] { new ExtensionFileMatcher(strings[0]) };
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public Messages getOwner() {
		return MESSAGES;
	}

	@Override
	public ExtensionFileMatcher[] getOptions() {
		return EmptySource.options;
	}

	@Override
	public String getTypeName() {
		return strings[2];
	}

	@Override
	public PluginGroups getFormat() {
		return PluginGroups.NONE;
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public String toString() {
		return strings[4];
	}

	@Override
	public boolean canHandle(Directory selection) {
		return false;
	}

	@Override
	public boolean accepts(Directory selection) {
		return false;
	}

	@Override
	public DetailedRow findOption(ImportEntry selections) {
		return null;
	}

	@Override
	public boolean loadFile(File file, MapView view, Context context, Transform transform) {
		context.add(strings[3], strings[1]);
		return false;
	}

	@Override
	public boolean hasErrors() {
		return false;
	}
}
