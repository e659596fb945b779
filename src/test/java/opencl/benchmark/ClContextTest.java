/*
 * Tests the OpenCL benchmark context without needing a device. It checks that nothing is built
 * when OpenCL is absent, how defines, includes and options are joined into the build option
 * string, how a matrix is written to a float buffer, and how sizes are rounded up to an alignment.
 */
package opencl.benchmark;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.FloatBuffer;

import org.jogamp.vecmath.Matrix4d;
import org.junit.jupiter.api.Test;

import com.jogamp.opencl.CLMemory.Mem;

class ClContextTest
{
	/** A benchmark's context on a machine without OpenCL: no program, no kernel, no buffer. */
	@Test
	void withoutOpenClNothingIsBuilt()
	{
		ClContext context = ClContext.create();
		// The checks below hold only without a device, so the test returns early when one is
		// present.
		if (context.isAvailable())
		{
			return; // a machine with an OpenCL device
		}
		assertFalse(context.initialize());
		context.addSource("no/such/kernel.cl");
		assertNull(context.buildProgram("benchmark"));
		assertNull(context.kernel("fill"));
		// Creating a buffer without a device throws ClException, unlike the build and kernel
		// calls, which answer null.
		assertThrows(ClException.class, () -> context.createBuffer(64, ClConstants.CL_INT, 1, Mem.READ_WRITE));
	}

	@Test
	void programIsBuiltWithItsDefinesIncludesAndOptions()
	{
		ClContext context = ClContext.create();
		context.addDefine("FIXED_SCALE", "");
		context.build("STEPS", "4");
		context.addInclude("kernels");
		context.addOption("-cl-fast-relaxed-math");
		// Each define becomes -D NAME or -D NAME=value, with build adding a define as well,
		// includes become -I dir, and raw options follow, all joined by single spaces in the order
		// added.
		assertEquals("-D FIXED_SCALE -D STEPS=4 -I kernels -cl-fast-relaxed-math", context.buildOptions());
		// reset clears every define, include and option, leaving an empty string.
		context.reset();
		assertEquals("", context.buildOptions());
	}

	@Test
	void matrixGoesRowAfterRowAndCountsRoundUp()
	{
		Matrix4d matrix = new Matrix4d(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
		FloatBuffer buffer = FloatBuffer.allocate(16);
		ClContext.putMatrix(buffer, matrix);
		// Elements come out row by row, m00 to m03 first, so the buffer matches the constructor's
		// argument order.
		assertArrayEquals(new float[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, buffer.array());
		// 33 is rounded up to the next multiple of 32, giving 64.
		assertEquals(64, ClContext.create().alignedSize(32, 33));
	}
}
