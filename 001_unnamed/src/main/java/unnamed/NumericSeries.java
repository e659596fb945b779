package unnamed;

import geometry.ClipPlane;

/**
 * A table of numeric samples, stored per field of a {@link ColumnSchema}.
 * <p>Contains an array of values indexed in parallel with a schema, for easy dynamic indexing.</p>
 */
public class NumericSeries {
	// Fields
	
	final ColumnSchema layout;				// Field names of the stored rows
	public final int sampleCount;				// Number of samples per field
	final double[][] data;					// Stored values, by field and sample
	public int index;
	
	
	// Initializers
	
	/**
	 * Builds an empty sample table for a given schema.
	 * @param columns the field name order
	 * @param loadSize the number of samples per field
	 */
	public NumericSeries(ColumnSchema columns, int loadSize) {
		this.layout = columns;
		this.sampleCount = loadSize;
		this.data = new double[columns.fieldNames.size()][loadSize];
	}
	
	
	
	// Accessors
	
	/**
	 * Retrieves the value of a field at a sample.
	 * @param sample a sample position
	 * @param key a field name of the schema
	 * @return the data at the given sample and field
	 */
	public Number getValue(int sample, String key) {
		return this.data[layout.fieldNames.indexOf(key)][sample];
	}
	/**
	 * Retrieves the value of a field by index.
	 * @param sample a sample position
	 * @param index a field position in the schema
	 * @return the data at the given sample and field
	 */
	public Number getValue(int sample, int index) {
		return this.data[index][sample];
	}
	
	/**
	 * Assembles three components of a sample into a {@code ClipPlane}.
	 * <p>Components are either set directly, or read as a magnitude and two angles and converted.</p>
	 * @param sample the sample position to read
	 * @param vecIndices three field positions in the schema, holding the components
	 * @param cartesian whether the components are already Cartesian
	 * @param out the vector to receive the result
	 */
	public void fillVector(int sample, int[] vecIndices, boolean cartesian, ClipPlane out) {
		// Fast path return for unadjusted vectors
		if(cartesian) {
			out.set(
				this.getValue(sample, vecIndices[0]).doubleValue(),
				this.getValue(sample, vecIndices[1]).doubleValue(),
				this.getValue(sample, vecIndices[2]).doubleValue()
			);
			return;
		}
		
		// Slow path if axis conversion is necessary
		double r = this.getValue(sample, vecIndices[0]).doubleValue();							// Read magnitude
		AngleMath.toUnitVector(								// Convert the two angles to a direction
			this.getValue(sample, vecIndices[1]).doubleValue(),
			this.getValue(sample, vecIndices[2]).doubleValue(),
			out
		);
		out.scale(r);
						// Scale direction by the magnitude
	}
	
	
	// Iterators
	
	/**
	 * Visits each field value of a given sample.
	 * @param sample the sample position to iterate
	 * @param visitor a functional callback to load each value
	 */
	public void forEachEntry(int sample, ValueVisitor visitor) {
		for(int j = 0; j < layout.fieldNames.size(); j++)
			visitor.visit(
				layout.fieldNames.get(j),
				this.getValue(sample, j)
			);
	}
	
}
