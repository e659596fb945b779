/*
 * Describes one sprite taken from an archive file, built from a column schema and a sprite XML
 * element. The constructor first lets ColumnSchema read the schema, then maps known column names
 * to color, buffer and fade indices, sets effect flags by which columns exist, and reads scale,
 * grid position, transform matrix and offset from the sprite element. Getters expose these,
 * fillColor and createFrame pick the high or low color columns by useHigh, and buildTransform
 * merges matrix and offset. STRINGS, built once in the static initializer, supplies every tag and
 * column name compared here.
 */
package unnamed;

import geometry.Coordinate2;
import geometry.Matrix3;
import geometry.Transform;
import geometry.Vector3;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpriteEntry extends ColumnSchema {
	// COLOR INDICES
	/**
	 * Column indices used when {@link #useHigh} is set.
	 *
	 * @see #lowRed
	 * @see #fillColor(int[])
	 */
	public final int highRed;
	/**
	 * @see #highRed
	 */
	public final int highGreen;
	/**
	 * @see #highRed
	 */
	public final int highBlue;

	/**
	 * Column indices used when {@link #useHigh} is not set.
	 *
	 * @see #highRed
	 * @see #fillColor(int[])
	 */
	public final int lowRed;
	/**
	 * @see #lowRed
	 */
	public final int lowGreen;
	/**
	 * @see #lowRed
	 */
	public final int lowBlue;

	/**
	 * Six further column indices, defaulting to 3 through 8; createFrame passes them in the order
	 * B, C, D, A, E, F.
	 */
	public final int bufferA;
	/**
	 * @see #bufferA
	 */
	public final int bufferB;
	/**
	 * @see #bufferA
	 */
	public final int bufferC;
	/**
	 * @see #bufferA
	 */
	public final int bufferD;
	/**
	 * @see #bufferA
	 */
	public final int bufferE;
	/**
	 * @see #bufferA
	 */
	public final int bufferF;

	/**
	 * Fade column indices, defaulting to 12, 13 and 14 unless a matching column name is found.
	 */
	public final int fadeIn;
	public final int fadeOut;
	public final int fadeStep;

	// MISC. EFFECT SWITCHES

	/**
	 * Toggles if the {@link #lowRed lower} or {@link #highRed higher} color
	 * indices are used.
	 *
	 * @see #fillColor(int[])
	 */
	public final boolean useHigh;
	/**
	 * Each flag is set by the presence of one column name, not by any column value: invert with
	 * the low red column, mirrorX with fade-in, mirrorY with bufferB, loop with bufferA.
	 */
	public final boolean invert;
	public final boolean mirrorX;
	public final boolean mirrorY;

	public final boolean loop;

	private final String name;
	private final String alias;

	public float scaleX;
	public float scaleY;

	/**
	 * Stays 0 when the sprite element has no scale element.
	 */
	private float scale;

	/**
	 * -1 for both when the sprite has no count element; getColumn and getRow then return 0.
	 */
	private int column; // 0-BASED
	private int row; // 0-BASED

	/**
	 * Neither is null after construction; identity matrix and zero vector fill in when absent.
	 */
	Matrix3 transform;
	Vector3 offset;

	private Node sourceNode;
	private FieldDescriptor sizeInfo;

	final ArchiveFile owner;

	private static final String[] STRINGS;

	/**
	 * columnNames is filled by the superclass constructor, so the scan below must follow the super
	 * call.
	 */
	public SpriteEntry(ArchiveFile fileOps, Element schemaElement, Element spriteElement, String name, String alias) throws IOException {
		super(fileOps, schemaElement);

		this.owner = fileOps;

		this.name = name;
		this.alias = alias;

		// default column positions, overridden by the named columns below
		int iHighRed = 0, iHighGreen = 1, iHighBlue = 2, iBufferA = 3, iBufferB = 4, iBufferC = 5, iBufferD = 6,
				iBufferE = 7, iBufferF = 8, iLowRed = 9, iLowGreen = 10, iLowBlue = 11, iFadeIn = 12, iFadeOut = 13,
				iFadeStep = 14;

		boolean useHighFlag = false, invertFlag = false, mirrorXFlag = false, mirrorYFlag = false, loopFlag = false;
		// Example: a name matching STRINGS[12] at position 4 gives highRed 4 and useHigh true,
		// while unmatched indices keep their defaults. Unknown names are ignored, and a repeated
		// name takes the index of its last occurrence.
		for (int i = 0; i < columnNames.size(); i++)  {
			String cn = columnNames.get(i);
			if (cn.equals(STRINGS[12])) {
				useHighFlag = true;
				iHighRed = i;
			} else if (cn.equals(STRINGS[30])) {
				iHighGreen = i;
			} else if (cn.equals(STRINGS[21])) {
				iHighBlue = i;
			} else if (cn.equals(STRINGS[22])) {
				iBufferA = i;
				loopFlag = true;
			} else if (cn.equals(STRINGS[24])) {
				mirrorYFlag = true;
				iBufferB = i;
			} else if (cn.equals(STRINGS[23])) {
				iBufferC = i;
			} else if (cn.equals(STRINGS[2])) {
				iBufferD = i;
			} else if (cn.equals(STRINGS[15])) {
				iBufferE = i;
			} else if (cn.equals(STRINGS[9])) {
				iBufferF = i;
			} else if (cn.equals(STRINGS[10])) {
				invertFlag = true;
				iLowRed = i;
			} else if (cn.equals(STRINGS[33])) {
				iLowGreen = i;
			} else if (cn.equals(STRINGS[19])) {
				iLowBlue = i;
			} else if (cn.equals(STRINGS[28])) {
				mirrorXFlag = true;
				iFadeIn = i;
			} else if (cn.equals(STRINGS[1])) {
				iFadeOut = i;
			} else if (cn.equals(STRINGS[4])) {
				iFadeStep = i;
			}
		}
		this.highRed = iHighRed;
		this.highGreen = iHighGreen;
		this.highBlue = iHighBlue;

		this.bufferA = iBufferA;
		this.bufferB = iBufferB;
		this.bufferC = iBufferC;
		this.bufferD = iBufferD;
		this.bufferE = iBufferE;
		this.bufferF = iBufferF;

		this.lowRed = iLowRed;
		this.lowGreen = iLowGreen;
		this.lowBlue = iLowBlue;

		this.fadeIn = iFadeIn;
		this.fadeOut = iFadeOut;
		this.fadeStep = iFadeStep;

		this.useHigh = useHighFlag;
		this.invert = invertFlag;
		this.mirrorX = mirrorXFlag;
		this.mirrorY = mirrorYFlag;
		this.loop = loopFlag;

		// item(0) is null when no descendant has this tag, which selects the else branch.
		final Element scaleEff = (Element) spriteElement.getElementsByTagName(STRINGS[27]).item(0);

		if (scaleEff != null) {
			sizeInfo = new FieldDescriptor((Element) scaleEff.getElementsByTagName(STRINGS[14]).item(0));

			// Example: denominator 2, numerator 3 and scale 1.5 give scaleX 3.0 and scaleY 4.5; a
			// zero denominator or zero scale leaves scaleX 0 and triggers the direct read.
			scaleX = sizeInfo.denominator;
			scaleY = sizeInfo.numerator;
			scale = (float) sizeInfo.scale;
			scaleY *= scale;
			scaleX *= scale;
			if (scaleX == 0.0f) {
				// no size info given, read the values directly
				scaleX = ArchiveFile.readFloat(scaleEff.getElementsByTagName(STRINGS[25]).item(0).getTextContent(), name + STRINGS[8], false);
				scaleY = ArchiveFile.readFloat(scaleEff.getElementsByTagName(STRINGS[31]).item(0).getTextContent(), name + STRINGS[16], false);
			}
		} else {
			// Without a scale element the fixed values 255 and 0 are used.
			scaleX = 255.0f;
			scaleY = 0.0f;
		}

		final Element countNode = (Element) spriteElement.getElementsByTagName(STRINGS[5]).item(0);

		if (countNode != null) {
			// parseInt throws NumberFormatException when the text is not an integer.
			this.column = Integer.parseInt(countNode.getElementsByTagName(STRINGS[3]).item(0).getTextContent());
			this.row = Integer.parseInt(countNode.getElementsByTagName(STRINGS[0]).item(0).getTextContent());
		} else {
			this.column = this.row = -1;
		}

		Element offsetEff = null; // Positional Effect
		Element transEff = null; // Transform Effect

		final Element tNode = (Element) spriteElement.getElementsByTagName(STRINGS[13]).item(0);
		if (tNode != null) {
			transEff = (Element) tNode.getElementsByTagName(STRINGS[26]).item(0);
			if (transEff != null) {
				// The four values read here are passed to createMatrix in this order.
				transform = ArchiveFile.createMatrix(
						ArchiveFile.readFloat(transEff.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[29], false),
						ArchiveFile.readFloat(transEff.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[7], false),
						ArchiveFile.readFloat(transEff.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[32], false),
						ArchiveFile.readFloat(transEff.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[17], false)
				);
			}
			offsetEff = (Element) tNode.getElementsByTagName(STRINGS[6]).item(0);
			if (offsetEff != null) {
				double
				offsetX = ArchiveFile.readDouble(offsetEff.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[18], false),
				offsetY = ArchiveFile.readDouble(offsetEff.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[20], false),
				offsetZ = ArchiveFile.readDouble(offsetEff.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[11], false);
				offset = new Vector3(offsetX, offsetY, offsetZ);
			}
		}
		// no transform means identity matrix
		if (transEff == null) {
			transform = new Matrix3();
			transform.setIdentity();
		}
		if (offsetEff == null) {
			offset = new Vector3(0.0, 0.0, 0.0);
		}
	}

	/**
	 * args must hold at least three elements; the return value tells the caller which color set
	 * was written.
	 */
	public boolean fillColor(int[] args) {
		if (useHigh) {
			args[0] = highRed;
			args[1] = highGreen;
			args[2] = highBlue;
		} else {
			args[0] = lowRed;
			args[1] = lowGreen;
			args[2] = lowBlue;
		}
		return useHigh;
	}

	public boolean hasPosition() {
		return column >= 0 && row >= 0;
	}

	/**
	 * Converts the stored 0-based value to 1-based.
	 */
	public int getColumn() {
		return column + 1;
	}

	public int getRow() {
		return row + 1;
	}

	public Matrix3 getTransform() {
		return transform;
	}

	public Vector3 getOffset() {
		return offset;
	}

	/**
	 * Starts from a fresh transform and applies the matrix before the offset.
	 */
	public Transform buildTransform() {
		Transform transform = AngleMath.createTransform();
		AngleMath.applyMatrix(transform, getTransform());
		AngleMath.applyOffset(transform, (Coordinate2) getOffset());
		return transform;
	}

	/**
	 * Uses ArchiveFile.defaultMask as the mask.
	 */
	public SpriteFrame createFrame(Consumer<Double> mover) {
		return createFrame(mover, ArchiveFile.defaultMask);
	}

	public SpriteFrame createFrame(Consumer<Double> mover, int mask) {
		SpriteFrame atlas;
		// A null mover is replaced by a no-op consumer through one recursive call, so SpriteFrame
		// never receives null.
		if (mover == null) {
			atlas = createFrame(val -> {}, mask);
		} else {
			// Colors follow useHigh, as in fillColor.
			atlas = new SpriteFrame(this, useHigh ? highRed : lowRed, useHigh ? highGreen : lowGreen, useHigh ? highBlue : lowBlue, bufferB, bufferC, bufferD, bufferA, bufferE, bufferF, mover, mask, useHigh, mirrorY, loop);
		}
		return atlas;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getFileBaseName() {
		String eName = owner.file.getName();
		// FilenameUtils strips both the directory and the extension.
		return FilenameUtils.getBaseName(eName);
	}

	// Decodes the string table used by this class
	static {
		// Fills 34 entries from two blocks of data; each block has its own starting chunk length
		// and key.
		String[] strings = new String[34];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\r';
		int position = -1;
		int key = 62;
		boolean lastBlock = false;
		while (true) {
			position++;
			// Each chunk's length is the numeric value of the character that precedes it, starting
			// with the block's preset length.
			char[] chunk = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 47;
					  break;
					case 1: mask = 112;
					  break;
					case 2: mask = 22;
					  break;
					case 3: mask = 98;
					  break;
					case 4: mask = 95;
					  break;
					case 5: mask = 117;
					  break;
					default: mask = 85;
					  break;
				}
				// Every character is XORed with the block key combined with a mask that cycles
				// through seven values by position in the chunk.
				chunk[index] = (char) (chunk[index] ^ (key ^ mask));
				index++;
			} while (index < chunk.length);
			strings[count++] = new String(chunk).intern();
			// The character right after a chunk gives the next chunk's length; once a block is
			// used up, the next block starts, and after the last block the table is published.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				STRINGS = strings;
				break;
			}
			// Sets up the second block with its own data, first chunk length and key.
			data = "";
			dataLength = ""
					.length();
			chunkLength = '\u0010';
			position = -1;
			key = 4;
			lastBlock = true;
		}
	}
}
