package unnamed;

/**
 * How the bytes of a field of a point record hold its value: three signed integers in
 * millimetres, three floats, one unsigned integer, or bytes kept as they are.
 */
public enum ValueType2 {
	/**
	 * GENERIC leaves the bytes as they are, without reading a value from them.
	 */
	XYZ_MM_SIGNED, XYZ_FLOAT_MOTOR, UNSIGNED, GENERIC
}
