/*
 * Holds the settings of one shape, starts them from class-wide defaults, and converts them to and
 * from text. describe adds one labelled line per setting to a list, describeCompact adds a single
 * line, and parseFields reads the same fields back from a token array in the compact order. The
 * vertex is written with x negated and y and z swapped, and parseFields applies the inverse, so a
 * written vertex reads back unchanged. The label prefixes come from a static array that is filled
 * once, when the class loads.
 */
package unnamed;

import geometry.Vector3;
import geometry.Vector34;
import java.util.List;

class ShapeSettings {

	/**
	 * Filled by the static initializer; describe reads indices 0 to 11, so it must hold twelve
	 * entries.
	 */
	private static final String[] labels;
	private static final double defaultRatio = .1;
	private static final double[] defaultOffsets = { .2, .2 };
	private static final int defaultCount = 10;
	private static final int[] defaultSizes = { 10, 10 };
	private static final int defaultKind = 1;
	private static final int defaultDepth = 5;
	private static final int defaultLimit = 200;
	private static final int defaultSpacing = 100;
	
	private String label;
	private double ratio;
	private int count;
	private double[] offsets;
	private int[] sizes;
	private int kind;
	private int depth;
	private int limit;
	private int spacing;

	private Vector3 vertex;
	private Vector34 anchor;

	final double getRatio() {
		return ratio;
	}

	final double[] getOffsets() {
		return offsets;
	}

	final int getKind() {
		return kind;
	}

	final int getLimit() {
		return limit;
	}

	private Vector34 getAnchor() {
		return anchor;
	}

	final int getCount() {
		return count;
	}

	final int[] getSizes() {
		return sizes;
	}

	final int getDepth() {
		return depth;
	}

	final int getSpacing() {
		return spacing;
	}

	final String getLabel() {
		return label;
	}

	final Vector3 getVertex() {
		return vertex;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setOffsets(double[] offsets) {
		this.offsets = offsets;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setAnchor(Vector34 anchor) {
		this.anchor = anchor;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSizes(int[] sizes) {
		this.sizes = sizes;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setVertex(Vector3 vertex) {
		this.vertex = vertex;
	}

	/**
	 * offsets and sizes receive the static default arrays themselves, so every instance built here
	 * shares them until setOffsets or setSizes replaces them; writing into the array from
	 * getOffsets or getSizes changes the defaults for all such instances.
	 */
	public ShapeSettings(String label) {
		setRatio(defaultRatio);
		setCount(defaultCount);
		setOffsets(defaultOffsets);
		setSizes(defaultSizes);
		setKind(defaultKind);
		setDepth(defaultDepth);
		setLimit(defaultLimit);
		setSpacing(defaultSpacing);
		setAnchor(null);
		setVertex(null);
		setLabel(label);
	}

	/**
	 * A null label is written as an empty string, and the vertex line is written only when a
	 * vertex is set.
	 */
	public void describe(List<String> description) {
		description.add(labels[5]);
		String label = this.label != null ? this.label : "";
		description.add(labels[2] + label);
		double ratio = this.ratio;
		description.add(labels[10] + ratio);
		double offsetX = offsets[0];
		double offsetY = offsets[1];
		description.add(labels[11] + offsetX + " " + offsetY);
		String kind = String.valueOf(this.kind);
		description.add(labels[7] + kind);
		String limit = String.valueOf(this.limit);
		description.add(labels[8] + limit);
		if (vertex != null) {
			// x is negated and y and z are swapped: a vertex (1, 2, 3) is written as -1.0 3.0 2.0.
			String x = String.valueOf(-vertex.x);
			String y = String.valueOf(vertex.z);
			String z = String.valueOf(vertex.y);
			description.add(labels[6] + x + " " + y + " " + z);
		}
		String count = String.valueOf(this.count);
		description.add(labels[1] + count);
		String sizeX = String.valueOf(sizes[0]);
		String sizeY = String.valueOf(sizes[1]);
		description.add(labels[9] + sizeX + " " + sizeY);
		String depth = String.valueOf(this.depth);
		description.add(labels[0] + depth);
		String spacing = String.valueOf(this.spacing);
		description.add(labels[4] + spacing);
		description.add(labels[3]);
	}

	/**
	 * The fields follow the token order of parseFields; the fixed 0 fills the slot that
	 * parseFields reads and discards.
	 */
	public void describeCompact(List<String> description) {
		String s = "";
		s += label != null ? label : "";
		s += "" + String.valueOf(this.ratio);
		s += "" + String.valueOf(offsets[0]);
		s += "" + String.valueOf(offsets[1]);
		s += "" + String.valueOf(this.kind);
		s += "" + String.valueOf(this.limit);
		s += "" + String.valueOf(0);
		s += "" + String.valueOf(this.count);
		s += "" + String.valueOf(sizes[0]);
		s += "" + String.valueOf(sizes[1]);
		s += "" + String.valueOf(depth);
		s += "" + String.valueOf(spacing);
		// A flag of 1 tells parseFields that three vertex values follow.
		s += "" + String.valueOf(vertex != null ? 1 : 0);
		if (vertex != null) {
			s += "" + String.valueOf(-vertex.x);
			s += "" + String.valueOf(vertex.z);
			s += "" + String.valueOf(vertex.y);
		}
		description.add(s);
	}

	/**
	 * Reads from index ce onward and returns the index just past the last token used: 13 tokens
	 * without a vertex, or 16 with one, so ce = 0 returns 13 or 16. A non-numeric token throws
	 * NumberFormatException, and a short array throws ArrayIndexOutOfBoundsException.
	 */
	public int parseFields(String[] options, int ce) {
		setLabel(options[ce++]);
		setRatio(Double.parseDouble(options[ce++]));
		double offsetX = Double.parseDouble(options[ce++]);
		double offsetY = Double.parseDouble(options[ce++]);
		double[] offsets = { offsetX, offsetY };
		setOffsets(offsets);
		int kind = Integer.parseInt(options[ce++]);
		setKind(kind);
		int limit = Integer.parseInt(options[ce++]);
		setLimit(limit);
		// The value is parsed, which still checks that it is numeric, and then dropped.
		Integer.parseInt(options[ce++]);
		setCount(Integer.parseInt(options[ce++]));
		int sizeX = Integer.parseInt(options[ce++]);
		int sizeY = Integer.parseInt(options[ce++]);
		int[] sizes = { sizeX, sizeY };
		setSizes(sizes);
		setDepth(Integer.parseInt(options[ce++]));
		int spacing = Integer.parseInt(options[ce++]);
		setSpacing(spacing);
		// Any value other than 1 leaves the current vertex as it was.
		int hasVertex = Integer.parseInt(options[ce++]);
		if (hasVertex == 1) {
			Vector3 vertex = new Vector3();
			// Undoes the writer's transform: the tokens -1 3 2 give x = 1, z = 3, y = 2.
			vertex.x = -Double.parseDouble(options[ce++]);
			vertex.z = +Double.parseDouble(options[ce++]);
			vertex.y = +Double.parseDouble(options[ce++]);
			setVertex(vertex);
		}
		return ce;
	}

	static {
		// the labels are stored encoded and decoded once when the class is loaded
		String[] decoded = new String[12];
		int next = 0;
		String encoded = "";
		int length = "".length();
		// Each part is preceded by a character that gives its length; the first part's length is
		// set here.
		char partLength = '\u001c';
		int position = -1;
		outer: while (true) {
			int key = 76;
			position++;
			String part = encoded.substring(position, position + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 28;
						break;
					case 1:
						mask = 95;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 24;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 25;
						break;
					}
					// Each character is XORed with the key XOR a mask chosen by its position
					// modulo 7.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				// The default branch runs for the first pass and continues with its next part;
				// once that pass runs out, the state is reset and a second pass runs as stage 0
				// with key 117, ending the outer loop when its parts run out.
				switch (stage) {
				case 0:
					decoded[next++] = value;
					if ((position += partLength) < length) {
						partLength = encoded.charAt(position);
						break;
					}
					break outer;
				default:
					decoded[next++] = value;
					if ((position += partLength) < length) {
						partLength = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					length = "".length();
					partLength = '\u0015';
					position = -1;
					break;
				}
				key = 117;
				position++;
				part = encoded.substring(position, position + partLength);
				stage = 0;
			}
		}
		labels = decoded;
	}
}
