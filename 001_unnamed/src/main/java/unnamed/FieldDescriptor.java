package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

/**
 * Type and encoding information read from an XML element, used to decode the values of a binary data channel.
 */
class FieldDescriptor {
	// Fields
	
	/** The name of the XML element this descriptor was read from **/
	String nodeName;
	/** The declared type of this field **/
	private String type;
	/** The size of one unit of this field type, in bits **/
	private int bits = 0;
	/** A number by which every decoded value is multiplied **/
	double scale = 1.0;
	/** A number added to scaled values **/
	private double bias = 0.0;
	/** Values from which the bit width is computed; the numerator is also added to every decoded value **/
	long numerator = 0, denominator = 0;
	/** Set for floating-point fields and for a negative numerator; counts one extra sample in sampled channels **/
	private boolean signed = false;
	/** A constant value read from the element content **/
	private Number value;
	
	static final boolean assertionsDisabled = !ArchiveFile.class.desiredAssertionStatus();	// Whether assertions are disabled
	
	
	// Initializers
	
	/**
	 * Extracts type and transformation metadata from an XML element.
	 * @param root an XML node element
	 */
	public FieldDescriptor(Element root) {
		// A - Initialize fields set for every element
			nodeName = root.getNodeName();
			value = 0;
		// B - Return default constant descriptor if given no type
			if(!root.hasAttribute(labels[8]))
				return;
		// C - Read type, content and offset of this element
			type = root.getAttribute(labels[7]);
		String content = root.getTextContent();
			if(root.hasAttribute(labels[13]))
				bias = Double.valueOf(root.getAttribute(labels[22]));
		// D - Dispatch on data type
			if(type.equals(labels[1])) {		// Floating-point type
				if(root.hasAttribute(labels[2])) {
					String size = root.getAttribute(labels[9]);
					if(size.equals(labels[6]))
						bits = Float.SIZE;
					else if(size.equals(labels[11]))
						bits = Double.SIZE;
					else {
						bits = Double.SIZE;
						Log.logger.warn(labels[14] + size);
					}
				}
				else {
					bits = Double.SIZE;			// Default number of bits
				}
				value = ArchiveFile.readDouble(content, nodeName + labels[5], false);
				this.signed = true;
			}
			else if(type.equals(labels[19])) {		// Integer type without scale
				if(root.hasAttribute(labels[20]) &&
						root.hasAttribute(labels[21]))
				{
					numerator = Long.parseLong(root.getAttribute(labels[17]));
					denominator = Long.parseLong(root.getAttribute(labels[4]));
					bits = ArchiveFile.bitWidth(numerator, denominator);
							if(Long.parseLong(root.getAttribute(labels[17])) < 0)
								this.signed = true;
				}
				if(content != null && content.length() > 0)
					value = Long.parseLong(content);
			}
			else if(type.equals(labels[12])) {		// Integer type with scale
				if(root.hasAttribute(labels[17]) &&
						root.hasAttribute(labels[4]) &&
						root.hasAttribute(labels[18]))
				{
					numerator = Long.parseLong(root.getAttribute(labels[17]));
					denominator = Long.parseLong(root.getAttribute(labels[4]));
							if(numerator < 0)
								this.signed = true;
					scale = Double.parseDouble(root.getAttribute(labels[0]));
					bits = ArchiveFile.bitWidth(numerator, denominator);
						// Compute bit resolution for the given bounds
					if(content != null && content.length() > 0)
						value = bias * Long.parseLong(content) * scale;
				}
				else
					Log.logger.warn(labels[23] + root.toString());
			}
			else
				Log.logger.warn(labels[24] + type);
	}
	
	/**
	 * Builds a readout for this field's data.
	 * <p>Uses the data type and bit size of this field, and returns a closure reading from a {@link ByteBuffer} by this specification.</p>
	 * @param inputCache a byte buffer holding the channel data
	 * @param lastReadout the previous readout, or {@code null} if none exists yet
	 * @return a readout supplier, or {@code null} if the type is not supported
	 * @throws IOException declared for readers of the channel
	 */
	public DelegatingSupplier readChannel(ByteBuffer inputCache, DelegatingSupplier lastReadout) throws IOException {
		Supplier<Number> sourceStream;				// Reader of single raw values
		int length;					// Number of values available
		if(type.equals(labels[3])) {
			if(bits == 32) {
				FloatBuffer floatCache = inputCache.asFloatBuffer();
				return new DelegatingSupplier(() -> this.applyScale(floatCache.get()), floatCache.capacity());
			}
			if(bits == 64) {
				DoubleBuffer doubleCache = inputCache.asDoubleBuffer();
				return new DelegatingSupplier(() -> this.applyScale(doubleCache.get()), doubleCache.capacity());
			}
			if(!assertionsDisabled)
				throw new AssertionError(labels[10]);
			return null;
		}
		if(!type.equals(labels[16]) && !type.equals(labels[15]))
			return null;
		
		// Integer types: read incoming field and perform any defined scaling
		switch(bits) {
		case Byte.SIZE:
			sourceStream = () -> inputCache.get() & 0xFF;
			length = inputCache.limit();
			break;
		case Short.SIZE:
			ShortBuffer shortCache = inputCache.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
			sourceStream = () -> shortCache.get() & 0xFFFF;
			length = shortCache.limit();	// Unsigned
			break;
		case Integer.SIZE:
			IntBuffer intCache = inputCache.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
			sourceStream = () -> Integer.toUnsignedLong(intCache.get());
			length = intCache.limit();	// Unsigned
			break;
		case Long.SIZE:
			LongBuffer longCache = inputCache.asLongBuffer();
			
			sourceStream = () -> longCache.get();
			length = longCache.limit();
			break;
		default:
			// Other bit sizes are read in the next larger unit and sampled
			if(bits < Byte.SIZE) {
				sourceStream = () -> inputCache.get() & 0xFF;
				length = Byte.SIZE;
			}
			else if(bits < Short.SIZE) {
				ShortBuffer shortTempCache = inputCache.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				sourceStream = () -> shortTempCache.get() & 0xFFFF;
				length = Short.SIZE;
			}
			else if(bits < Integer.SIZE) {
				IntBuffer intTempCache = inputCache.asIntBuffer();
				sourceStream = () -> intTempCache.get() & 0xFFFFFFFF;
				length = Integer.SIZE;
			}
			else {
				LongBuffer longTempCache = inputCache.asLongBuffer();
				sourceStream = () -> new BigInteger(Long.toUnsignedString(longTempCache.get()));
				length = Long.SIZE;
			}
			int inputBits = bits;
			
			// Following checks depend on existing bit length
			SampledAccessor sampledReadout = null;
			int totalSamples;
			if(lastReadout instanceof SampledAccessor) {
				sampledReadout = (SampledAccessor) lastReadout;
				totalSamples = (8 * inputCache.limit() + sampledReadout.bitOffset) / inputBits + (signed ? 1 : 0);
			}
			else {
				totalSamples = (8 * inputCache.limit()) / inputBits + (signed ? 1 : 0);
			}
			
			return new SampledAccessor(inputBits, sourceStream, totalSamples, length, sampledReadout, bias, scale);
		}
		if(labels[12].equals(type))
			return new DelegatingSupplier(() -> applyBias(applyScale(sourceStream.get())), length);
		return new DelegatingSupplier(() -> applyScale(sourceStream.get()), length);
	}
	
	/**
	 * Performs the offset and scale computation associated with this element on a raw value.
	 * @param input a sampled value
	 * @return the numerator added to the input, multiplied by the scale
	 */
	public Number applyScale(Number input) {
		return (numerator + input.doubleValue()) * scale;
	}
	
	/**
	 * Adds the bias associated with this element to a value.
	 * @param input a value already transformed by {@link #applyScale(Number)}
	 * @return the input plus the bias
	 */
	public Number applyBias(Number input) {
		return input.doubleValue() + bias;
	}
	
	/**
	 * Retrieves the constant value read from the element.
	 * @return the constant value of this field
	 */
	public Number getValue() {
		return value;
	}
	
	//--- Encoded literals ---//
	private static final String[] labels;
	static {
		String[] decoded = new String[25];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = 5;
		int seed = 77;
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
					mask = 64;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 76;
					break;
				case 5:
					mask = 86;
					break;
				default:
					mask = 27;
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
			segmentLength = '&';
			seed = 42;
			position = -1;
			finalBlob = true;
		}
		labels = decoded;
	}
	
}
