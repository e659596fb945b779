package opencl.benchmark;

import com.jogamp.opencl.llb.CL;

/**
 * The element types of the program's OpenCL buffers (the OpenCL channel type codes) and the
 * size of one element of each.
 */
public final class ClConstants
{
	/**
	 * OpenCL image channel type codes, used here only as tags for the buffers' element types.
	 */
	public static final int CL_CHAR = CL.CL_SIGNED_INT8;
	public static final int CL_UCHAR = CL.CL_UNSIGNED_INT8;
	public static final int CL_INT = CL.CL_SIGNED_INT32;
	public static final int CL_FLOAT = CL.CL_FLOAT;

	private ClConstants()
	{
	}

	/** The bytes one element of the type takes. */
	public static int sizeOf(int type)
	{
		switch (type)
		{
			case CL_CHAR:
			case CL_UCHAR:
				return 1;
			case CL_INT:
				return Integer.BYTES;
			case CL_FLOAT:
				return Float.BYTES;
			default:
				// An unknown type fails here rather than sizing a buffer wrongly.
				throw new IllegalArgumentException("unknown OpenCL type " + type);
		}
	}
}
