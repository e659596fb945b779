package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Makes the scene's graphics (the second part's shapes) back from what they were saved as: by the type id each
 * kind gives ({@link AbstractShape#getTypeId()}), from its lines of text or from a stream.
 */
public final class GraphicFactory {

	/** The kinds of graphic by their type ids. */
	private static final Map<Integer, Supplier<AbstractShape>> KINDS = new LinkedHashMap<>();

	static {
		// Every kind needs an entry here; a type id that is not listed makes newGraphic throw.
		KINDS.put(QuadShape.TYPE_ID, QuadShape::new);
		KINDS.put(TubeShape.CLASS_ID, TubeShape::new);
		KINDS.put(BodyFeature.TYPE_ID, BodyFeature::new);
		KINDS.put(OrientedBox.TYPE_ID, OrientedBox::new);
	}

	private GraphicFactory() {
	}

	/** A new graphic of the kind, in the document; IllegalArgumentException for a type id of no kind. */
	private static AbstractShape newGraphic(int typeId, EventBus bus, Document2 document) {
		Supplier<AbstractShape> kind = KINDS.get(typeId);
		if (kind == null) {
			throw new IllegalArgumentException(String.valueOf(typeId));
		}
		AbstractShape graphic = kind.get();
		graphic.init(bus, document);
		return graphic;
	}

	/**
	 * The graphic of the lines a wrapper keeps of it: the first ends with its type id (the line written before the
	 * graphic's own, {@link AbstractShape#describe()}), the rest are read by the graphic
	 * ({@link AbstractShape#readLines}); null when there are no lines.
	 */
	public static AbstractShape create(List<String> lines, Document2 document) {
		if (lines == null || lines.isEmpty()) {
			return null;
		}
		String first = lines.get(0);
		int start = first.length();
		// Walks back over the trailing digits: for "shape 12", start stops at 6 and the id is 12.
		while (start > 0 && Character.isDigit(first.charAt(start - 1))) {
			start--;
		}
		// A line with no trailing digit has no type id, and the whole line goes into the
		// exception.
		if (start == first.length()) {
			throw new IllegalArgumentException(first);
		}
		// A run of digits too long for an int throws NumberFormatException.
		AbstractShape graphic = newGraphic(Integer.parseInt(first.substring(start)), null, document);
		graphic.readLines(lines.subList(1, lines.size()), null);
		// The geometry is derived only after all the state has been read, in both create methods.
		graphic.updateGeometry();
		return graphic;
	}

	/**
	 * The graphic a stream holds as {@link AbstractShape#writeTo} wrote it (its type id, then its state, read with
	 * the source folder and name {@link AbstractShape#readState} takes), in the document and on the bus (null:
	 * none); IOException when its state cannot be read.
	 */
	public static AbstractShape create(DataInputStream in, Document2 document, String sourceDir, String sourceName,
			EventBus bus) throws IOException {
		// The stream's first int is the type id; an unknown id throws IllegalArgumentException,
		// not IOException.
		AbstractShape graphic = newGraphic(in.readInt(), bus, document);
		if (!graphic.readState(in, sourceDir, sourceName)) {
			throw new IOException(String.valueOf(graphic.getTypeId()));
		}
		graphic.updateGeometry();
		return graphic;
	}
}
