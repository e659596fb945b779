package unnamed;

import java.util.Iterator;
import java.util.Map;

public class ScaledElement extends Element3 {

	public ScaledElement(Scope scope, Camera camera) {
		this(scope,camera,0.0f);
	}

	public ScaledElement(Scope scope, Camera camera, float factor) {
		super(scope, camera);
		this.factor = factor;
	}

	@Override
	public Element3 createCopy(Scope scope) {
		return new ScaledElement(scope, this.camera, this.factor);
	}

	@Override
	protected String render(boolean clear) {
		boolean bl = RuntimeFlags.isActive();
		if (!(this.getTarget() instanceof Node4)) return "";
		PropertyMap propertyMap = Registry.getProperties((Node4)this.getTarget(), this.getKind());
		if (!clear) {
			this.factor = 0.3f;
		}
		if (propertyMap != null) {
			if (clear) {
				propertyMap = new PropertyMap();
				propertyMap.put((Object)labels[0], (Object)"");
			}
			Iterator iterator = propertyMap.entries().iterator();
			// without the flag the first entry is taken before hasNext() is checked
			boolean first = !bl;
			while (first || iterator.hasNext()) {
				first = false;
				Map.Entry entry = (Map.Entry)iterator.next();
				String string = (String)entry.getKey();
				String string2 = (String)entry.getValue();
				if (string.toLowerCase().equals(labels[3])) {
					if (!clear) {
						this.factor = Float.parseFloat(string2);
						if (bl) continue;
					}
					entry.setValue(Float.toString(this.factor));
				}
			}
		}
		return TextWriter.format(propertyMap);
	}

	@Override
	public String getKind() {
		return labels[1];
	}

	@Override
	public String getLabel(String string) {
		return labels[2];
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	protected boolean copyFrom(Element3 element) {
		if (!super.copyFrom(element)) {
			return false;
		}
		if (!(element instanceof ScaledElement)) {
			return false;
		}
		ScaledElement scaledElement = (ScaledElement)element;
		this.factor = scaledElement.factor;
		return true;
	}

	protected float factor;
	private static final String[] labels;

	static {
		String[] tmpStrings = new String[4];
		int stringIndex = decodeAll("", '\t', 54, tmpStrings, 0);
		decodeAll("", '\u0003', 100, tmpStrings, stringIndex);
		labels = tmpStrings;
	}

	// Splits length-prefixed segments and decodes each one into target, returns the next free index
	private static int decodeAll(String encodedInput, char firstLength, int key, String[] target, int index) {
		char segmentLength = firstLength;
		int stringStart = 0;
		while (true) {
			target[index++] = decode(encodedInput.substring(stringStart, stringStart + segmentLength), key);
			stringStart += segmentLength;
			if (stringStart >= encodedInput.length()) return index;
			segmentLength = encodedInput.charAt(stringStart);
			stringStart++;
		}
	}

	// XORs every character with the key and a mask cycling over seven values
	private static String decode(String segment, int key) {
		char[] charArray = segment.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 46;
					break;
			}
			charArray[i] = (char)(charArray[i] ^ (key ^ mask));
		}
		return new String(charArray).intern();
	}
}
