/*
 * Runs OpenCL benchmarks through one shared ClContext held in a static field. main initialises
 * that context and compares a name from the string table against four entries to pick a routine, a
 * list of benchmark names and an iteration count. It calls the routine once per name and
 * iteration, then prints the raw millisecond results, the per-column averages and each average as
 * a percentage of the first column. Each routine builds the program on the context if none exists,
 * fetches kernels, sets up buffers and times kernel work. It returns the elapsed milliseconds, or
 * a negative code on failure. Every printed and lookup string comes from the messages table built
 * in the static initialiser.
 */
package app.bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import opencl.benchmark.ClBuffer;
import opencl.benchmark.ClConstants;
import opencl.benchmark.ClContext;
import opencl.benchmark.ClKernel;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import unnamed.FileUtil;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.ImageFormat;

public class OpenClBenchmark {
    /**
     * Shared by every benchmark routine: main creates and initialises it, and each routine reads
     * its program, kernels, queue and limits from it.
     */
    private static ClContext cl;

    public static void main(String[] thisIsNotAnArgument) {
        // Read once up front; it decides whether a non-positive result cuts a benchmark's
        // remaining iterations short.
        final boolean traceModeEnabled = ClContext.isTraceMode();
        Log.init(getString(75));
        cl = ClContext.create();
        if (!cl.initialize()) {
            Log.logger.error(getString(24));
            return;
        }
        // These defaults apply when the name matches no mode: with no benchmarks, every loop below
        // runs zero times and only empty lines and the final message print.
        String[] tableHeaders = {};
        String[] benchmarks = {};
        int iterations = 1;
        Function<String, Long> benchmarkMethod = OpenClBenchmark::unsupported;

        String benchmarkName = getString(45);
        if (benchmarkName.equals(getString(64))) {
            // Iteration counts differ per mode: 10 for this one and 5 for the next, while the last
            // two keep the default of 1.
            iterations = 10;
            tableHeaders = new String[]{getString(54), getString(5), getString(40)};
            benchmarks = new String[]{getString(2), getString(17), getString(65)};
            benchmarkMethod = OpenClBenchmark::runBufferBenchmark;
        } else if (benchmarkName.equals(getString(63))) {
            iterations = 5;
            tableHeaders = new String[]{getString(13)};
            benchmarks = new String[]{getString(42)};
            benchmarkMethod = OpenClBenchmark::runCopyBenchmark;
        } else if (benchmarkName.equals(getString(18))) {
            tableHeaders = new String[]{getString(15), getString(50)};
            benchmarks = new String[]{getString(8), getString(31)};
            benchmarkMethod = OpenClBenchmark::runReduceBenchmark;
        } else if (benchmarkName.equals(getString(77))) {
            tableHeaders = new String[]{getString(52), getString(46)};
            benchmarks = new String[]{getString(41), getString(0)};
            benchmarkMethod = OpenClBenchmark::renderImage;
        }
        // Indexed as results[benchmark][iteration]; Java zero-fills it, so iterations skipped
        // after a failure show as 0 and still count in the average.
        long[][] results = new long[benchmarks.length][iterations];
        float[] averages = new float[benchmarks.length];

        // Benchmarks run from the last name to the first, though the table below still prints in
        // list order.
        for (int i = results.length - 1; i >= 0; i--) {
            for (int iteration = 0; iteration < iterations; iteration++) {
                // The labelled block lets a failed run jump past the continue to the break after
                // the block, which leaves the iteration loop for this benchmark only.
                done:
                {
                    long r = benchmarkMethod.apply(benchmarks[i]);

                    results[i][iteration] = r;
                    // a non-positive result marks a failed run, so the remaining iterations are skipped
                    if (r <= 0L && traceModeEnabled) break done;
                    continue;
                }
                break;
            }
        }

        System.out.println("");
        for (int i = 0; i < benchmarks.length; i++) {
            System.out.print(tableHeaders[i]);
        }
        System.out.println("");
        // One printed row per iteration and one column per benchmark, so results is read
        // transposed as results[j][i].
        for (int i = 0; i < iterations; i++) {
            for (int j = 0; j < benchmarks.length; j++) {
                System.out.printf(getString(68), results[j][i]);
            }
            System.out.println("");
        }
        for (int i = 0; i < benchmarks.length; i++) {
            System.out.print(getString(62));
        }
        System.out.println("");
        // Each column's mean over all iterations, including zero entries left by skipped runs.
        for (int i = 0; i < benchmarks.length; i++) {
            averages[i] = averageTime(results[i]);
            System.out.printf(getString(76), averages[i]);
        }
        System.out.println("");
        for (int i = 0; i < benchmarks.length; i++) {
            // Percentage relative to the first benchmark: averages of 200 and 150 print 100.0 and
            // 75.0; a zero first average gives Infinity or NaN from float division rather than an
            // exception.
            System.out.printf(getString(37), (averages[i] * 100.0f) / averages[0]);
        }

        System.out.println("");
        // The context is shut down only after all output has been printed.
        cl.shutdown();
        System.out.println(getString(35));
    }

    /**
     * Adds the longs into a float and divides by the count, so an empty array yields 0/0, which is
     * NaN.
     */
    public static float averageTime(long[] times) {
        float sum = 0.0f;

        for (int i = 0; i < times.length; i++) {
            sum += times[i];
        }
        return sum / times.length;
    }

    /**
     * Default routine for an unmatched mode; it returns 0, which main treats as a non-positive
     * result.
     */
    public static long unsupported(String kernelName) {
        Log.logger.error(getString(71));
        return 0L;
    }

    /**
     * Times 20 launches of the named kernel over a 7000 x 2000 grid of ints. It returns the
     * milliseconds, -1 if setup or enqueueing throws, -2 if the build fails, -3 if the kernel is
     * missing, or -4 if the size does not divide into work groups.
     */
    public static long runBufferBenchmark(String kernelName) {
        CLProgram clProgram = cl.getProgram();
        final int n = 7000;
        final int m = 2000;
        // 7000 * 2000 = 14,000,000 elements; the buffers use the aligned allocationSize instead.
        final int arraySize = n * m;
        int[] array;
        int[] storeable;
        final int allocationSize = cl.alignedSize(32, arraySize);

        // The program is built only when the context has none, so later calls reuse the existing
        // build.
        if (clProgram == null) {
            cl.addSource(getString(53));
            cl.addDefine(getString(74), "");

            clProgram = cl.buildProgram(getString(32));
            if (clProgram == null) {
                cl.shutdown();
                return -2;
            }
        }

        ClKernel kernel;
        kernel = cl.getKernel(kernelName);
        if (kernel == null) {
            cl.shutdown();
            return -3;
        }

        // Sized to the aligned count, so any entries beyond n*m keep Java's default of zero while
        // the first n*m are set to 1 below.
        storeable = new int[allocationSize];

        buildArray:
        {
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    // Row-major fill: row i, column j goes to j + i*n, so i = 1, j = 3 lands at
                    // 7003.
                    storeable[j + (i * n)] = 1;
                } // end for j
            } // end for i
        }

        ClBuffer aBuffer, bBuffer;
        aBuffer = null;
        bBuffer = null;

        setupBuffers:
        {
            try {
                aBuffer = cl.createBuffer(storeable.length, ClConstants.CL_INT, 1, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
                bBuffer = cl.createBuffer(storeable.length, ClConstants.CL_INT, 1, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
                aBuffer.putInts(storeable);
                // Rewinding resets the argument position so the four puts bind arguments in the
                // kernel's order: n, m, input buffer, output buffer.
                kernel.rewind();
                kernel.putInt(n).putInt(m)
                        .putBuffer(aBuffer).putBuffer(bBuffer);
            } catch (Exception e) {
                Log.logger.error(getString(38) + e.getMessage() + "\n" + Log.stackTrace(e));
                cl.release(aBuffer);
                cl.release(bBuffer);
                return -1;
            }
        }


        // Blocking upload, so the input is on the device before timing starts.
        cl.enqueueWrite(aBuffer, true);
        // The full allocation is launched as the global range, so it has to divide evenly by the
        // maximum work-group size, or launching is abandoned with -4.
        if (allocationSize % cl.getMaxWorkGroupSize() != 0) {
            Log.logger.error(getString(55));
            cl.shutdown();
            return -4;
        }


        // Main Benchmark Loop //
        final long startTime = System.currentTimeMillis();
        loop:
        {
            try {
                for (int i = 0; i < 20; i++) {
                    kernel.enqueue(0, allocationSize, 0);
                }
            } catch (Exception e) {
                Log.logger.error(getString(27) + e.getMessage() + "\n" + Log.stackTrace(e));
                return -1;
            }
        }

        // finish waits for all 20 launches, so the measured duration covers their execution and
        // not just queuing; the result read comes after the timer stops.
        cl.finish();
        final long duration = System.currentTimeMillis() - startTime;

        cl.enqueueRead(bBuffer, true);
        System.out.println(getString(28) + duration + getString(33));

        array = new int[n * m];
        cl.cleanUp();
        return duration;
    }

    /**
     * Runs the named kernel once over a loaded image, using a packed parameter block and a 4x4
     * matrix. It maps each float result to a colour and writes the picture as a PNG. It returns
     * the launch time in milliseconds or a negative code (-2 build, -3 kernel, -4 buffer setup, -1
     * later steps).
     */
    public static long renderImage(String kernelName) {
        CLProgram program;

        ClBuffer imageBuf, inputBuf, outputBuf, paramsBuf, tmpBuf;
        int taskSize;

        imageBuf = null;
        inputBuf = null;
        outputBuf = null;
        paramsBuf = null;
        tmpBuf = null;


        program = cl.getProgram();
        // Builds the program from five sources and one define only when the context holds none.
        if (program == null) {
            cl.addDefine(getString(44), "");
            cl.addSource(getString(7));
            cl.addSource(getString(36));
            cl.addSource(getString(43));
            cl.addSource(getString(49));

            cl.addSource(getString(30));
            program = cl.buildProgram(getString(77));
            if (program == null) {
                cl.shutdown();
                return -2;
            }
        }

        ClKernel kernel;
        kernel = cl.getKernel(kernelName);
        if (kernel == null) {
            cl.shutdown();
            return -3;
        }


        BufferedImage image;
        final int width, height;

        image = ImageUtil.load(getString(61));
        width = image.getWidth();
        height = image.getHeight();

        // The global work size is derived from width * height, so it can be larger than the pixel
        // count; every buffer below is sized by it.
        taskSize = cl.getGlobalSize(kernel, width * height);

        int blurRadius = 2;
        // 1 + 2*6 = 13 four-byte slots, matching the thirteen ints and floats written into the
        // parameter block below.
        int paramsLength = 1 + blurRadius * 6;
        // Identity matrix, 16 floats, uploaded as the image buffer below.
        final float[] kernelMatrix = new float[]{
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f};


        createBuffers:
        {
            try {
                outputBuf = cl.allocateBuffer(taskSize, ClConstants.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
                inputBuf = cl.createBuffer(taskSize, ClConstants.CL_UCHAR, 4, new CLMemory.Mem[]{CLMemory.Mem.READ_ONLY});
                paramsBuf = cl.createByteBuffer(paramsLength, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
                imageBuf = cl.allocateBuffer(kernelMatrix.length, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);

                // 28 bytes of scratch space per work item
                tmpBuf = cl.createRawBuffer(taskSize, 28, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});

                // The cast holds only for an image whose raster is int-backed; any other raster
                // throws ClassCastException, which the catch turns into -4.
                inputBuf.putInts(((DataBufferInt) image.getRaster().getDataBuffer()).getData());
            } catch (Exception e) {
                Log.logger.error(getString(23) + e.getMessage() + "\n" + Log.stackTrace(e));
                cl.cleanUp();
                return -4L;
            }
        }

        fillParamsBuffer:
        {
            try {
                ByteBuffer byteBuffer;
                byteBuffer = (ByteBuffer) paramsBuf.getBuffer();
                // Rewind before writing so the values start at byte 0. The writes then place the
                // radius first, followed by two groups of two ints and four floats each, 52 bytes
                // in all.
                byteBuffer.rewind();

                byteBuffer.putInt(blurRadius);
                byteBuffer.putInt(0xd50);
                byteBuffer.putInt(4);
                byteBuffer.putFloat(2.0f);
                byteBuffer.putFloat(0f);
                byteBuffer.putFloat(0f);
                byteBuffer.putFloat(1.50f);

                byteBuffer.putInt(0xd50);
                byteBuffer.putInt(4);
                byteBuffer.putFloat(0f);
                byteBuffer.putFloat(0f);
                byteBuffer.putFloat(0.5f);
                byteBuffer.putFloat(0.49990f);

                // Rewound again so the buffer position is back at the start once filling is done.
                byteBuffer.rewind();
            } catch (Exception e) {
                Log.logger.error(getString(14) + e.getMessage() + "\n" + Log.stackTrace(e));
                return -1;
            }
        }

        fillImageBuffer:
        {
            try {
                imageBuf.putFloats(kernelMatrix);
            } catch (Exception e) {
                Log.logger.error(getString(39) + e.getMessage() + "\n" + Log.stackTrace(e));
                return -1;
            }
        }

        prepareKernel:
        {
            try {
                // Arguments bind in order: output, input, params, scratch, matrix, then width and
                // height.
                kernel.rewind();
                kernel.putBuffer(outputBuf)
                        .putBuffer(inputBuf).putBuffer(paramsBuf).putBuffer(tmpBuf).putBuffer(imageBuf)
                        .putInt(width).putInt(height);
            } catch (Exception e) {
                Log.logger.error(getString(39) + e.getMessage() + "\n" + Log.stackTrace(e));
                return -1;
            }
        }

        // The three uploads are non-blocking and queued ahead of the kernel.
        cl.enqueueWrite(inputBuf, false);
        cl.enqueueWrite(imageBuf, false);
        cl.enqueueWrite(paramsBuf, false);

        // Selects 2 or 1 depending on the kernel name; the number only ends up in the output file
        // name.
        final int condition = (kernelName.equals(getString(1))) ? 2 : 1;

        // The timer spans just the enqueue call; the blocking read of the output happens after it
        // stops.
        final long milis = System.currentTimeMillis();
        try {
            kernel.enqueue(0, taskSize, 0);
        } catch (Exception e) {
            Log.logger.error(getString(22) + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        final long delay = System.currentTimeMillis() - milis;

        System.out.println(getString(26) + delay + getString(33));

        cl.enqueueRead(outputBuf, true);
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        FloatBuffer result = (FloatBuffer) outputBuf.getBuffer();
        // Only the first width*height results are used; the index maps to row i / width and column
        // i % width, so with width 640, i = 1285 gives y = 2, x = 5.
        for (int i = 0; i < width * height; i++) {
            float f = result.get(i);
            int y, x;
            y = i / width;
            x = i % width;

            // Order matters: -0.0f equals 0.0f and so turns black, and NaN fails every comparison
            // above and reaches the gray branch.
            if (f == 0.0f)
                image.setRGB(x, y, Color.BLACK.getRGB());
            else if (f == Float.POSITIVE_INFINITY)
                image.setRGB(x, y, Color.CYAN.getRGB());
            else if (f == Float.NEGATIVE_INFINITY)
                image.setRGB(x, y, Color.RED.getRGB());
            else if (f > 0.0f)
                image.setRGB(x, y, Color.GREEN.getRGB());
            else if (f < 0.0f)
                image.setRGB(x, y, Color.YELLOW.getRGB());
            else if (Float.isNaN(f))
                image.setRGB(x, y, Color.GRAY.getRGB());
            else
                image.setRGB(x, y, Color.WHITE.getRGB());
        }
        // Buffers are released here on the success path, before the image is written.
        cl.release(outputBuf);
        cl.release(inputBuf);
        cl.release(paramsBuf);
        cl.release(imageBuf);
        cl.release(tmpBuf);

        Path p = FileUtil.toPath(getString(60), new String[0]);
        final String fileEnd;
        fileEnd = ImageFormat.PNG.getExtension();

        ImageUtil.write(image, p.resolve(getString(11) + condition + fileEnd), ImageFormat.PNG);

        return delay;
    } // end of renderImage method


    /**
     * Times four rounds of three kernel launches over two int buffers, including their creation.
     * Each round zeroes buffer a, runs two kernels on it, runs the first kernel again on buffer b
     * and reads a back. It returns milliseconds or -1, -3 or -4 on failure.
     */
    public static long runCopyBenchmark(String kernelName) {
        CLProgram program;

        final int gItems;

        final ClKernel k1, k2;
        k1 = cl.getKernel(getString(10));
        k2 = cl.getKernel(getString(66));
        cl.getKernel(getString(47));

        // Requests a global size for 1 << 24 = 16,777,216 items; both buffers and every launch use
        // the returned count.
        gItems = cl.getGlobalSize(k1, 1 << 24);
        program = cl.getProgram();
        if (program == null) {
            cl.reset();
            cl.addInclude(getString(78));
            cl.addSource(getString(48));
            cl.addDefine(getString(51), "");
            program = cl.buildProgram(getString(6));
            if (program == null) {
                Log.logger.error(getString(4));
                return -1;
            }
        }


        ClBuffer aBuffer, bBuffer;

        // The timer starts before buffer creation, so allocation, host-side zeroing and all reads
        // fall inside the measured time.
        final long startTime = System.currentTimeMillis();
        createBuffers:
        {
            try {
                aBuffer = cl.createBuffer(gItems, ClConstants.CL_INT, 1, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
                bBuffer = cl.createBuffer(gItems, ClConstants.CL_INT, 1, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
            } catch (Exception e) {
                Log.logger.error(getString(69) + e.getMessage() + "\n" + Log.stackTrace(e));
                cl.cleanUp();
                return -4;
            }
        }

        int i = 0;
        loop:
        {
            for (i = 0; i < 4; i++) {
                System.out.printf(getString(20), i);

                IntBuffer buffer = ((IntBuffer) aBuffer.getBuffer());
                buffer.rewind();

                // Absolute puts zero every element on the host each round, so each round starts
                // from the same input.
                for (int j = 0; j < gItems; j++) {
                    buffer.put(j, 0);
                } // end for j

                try {
                    k1.rewind();
                    // Arguments are set by index here; k1 is bound to aBuffer again every round
                    // because the end of the round rebinds it to bBuffer.
                    k1.setInt(0, 1);
                    k1.setBuffer(1, aBuffer);

                    k2.rewind();
                    k2.setInt(0, 2);
                    k2.setBuffer(1, aBuffer);
                } catch (Exception e) {
                    Log.logger.error(getString(58) + e.getMessage() + "\n" + Log.stackTrace(e));
                    return -3;
                }

                cl.enqueueWrite(aBuffer, false);

                // The launch range is gItems, so it has to divide evenly by the maximum work-group
                // size, or the context is shut down and -4 returned.
                if (gItems % cl.getMaxWorkGroupSize() != 0) {
                    Log.logger.error(getString(29));
                    cl.shutdown();
                    return -4;
                }

                try {
                    k1.enqueue(0, gItems, 0);

                    k2.enqueue(0, gItems, 0);

                    // Rebinding argument 1 to bBuffer makes the third launch work on b while a
                    // keeps what the first two launches left in it.
                    k1.rewind();
                    k1.setInt(0, 1);
                    k1.setBuffer(1, bBuffer);
                    k1.enqueue(0, gItems, 0);

                    // A blocking read, so each round finishes on the device before the next one
                    // rewrites aBuffer.
                    cl.enqueueRead(aBuffer, true);
                } catch (Exception e) {
                    Log.logger.error(getString(3) + e.getMessage() + "\n" + Log.stackTrace(e));
                    return -3;
                }
            }
        }

        cl.release(bBuffer);
        cl.release(aBuffer);
        cl.cleanUp();
        final long duration = System.currentTimeMillis() - startTime;
        return duration;
    } // end of runCopyBenchmark()


    /**
     * Fills an int buffer with the first kernel, then reduces it per work group with the second,
     * timing both. It then reads one partial sum per group and prints each one and their total. It
     * returns milliseconds or -2, -3 or -4 on failure.
     */
    public static long runReduceBenchmark(String kernelName) {

        CLProgram program;

        ClBuffer sumBuffer, inBuffer;
        CLCommandQueue queue;
        int wgSize;
        int minGlobalItems;
        final int offset = 0;


        final ClKernel k1 = cl.getKernel(getString(57));
        final ClKernel k2 = cl.getKernel(getString(73));

        wgSize = cl.getGlobalSize(k1, 2 * 1024);
        // A quarter of the device maximum: 256 gives 64. A maximum below 4 makes this 0, and the
        // division on the next line then throws ArithmeticException.
        final int localSize = cl.getMaxWorkGroupSize() / 4;
        // Number of work groups, one partial sum each: a global size of 2048 with a local size of
        // 64 gives 32.
        minGlobalItems = wgSize / localSize;
        sumBuffer = null;
        inBuffer = null;
        queue = cl.getQueue();
        program = cl.getProgram();
        if (program == null) {
            cl.reset();
            cl.addInclude(getString(12));
            cl.addSource(getString(16));
            cl.addDefine(getString(59), "");
            program = cl.buildProgram(getString(21));
            if (program == null) {
                Log.logger.error(getString(67));
                return -2;
            }
        }

        setupKernels:
        {
            try {
                inBuffer = cl.createBuffer(wgSize, ClConstants.CL_INT, 1, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
                sumBuffer = cl.createBuffer(minGlobalItems, ClConstants.CL_INT, 1, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
            } catch (Exception e) {
                Log.logger.error(getString(34) + e.getMessage() + "\n" + Log.stackTrace(e));
                cl.cleanUp();
                return -4L;
            }

            try {
                k1.rewind();
                k1.putInt(1).putBuffer(inBuffer);

                k2.rewind();
                // The local-memory argument is localSize in size, giving each group its own
                // scratch area for the reduction.
                k2.putBuffer(inBuffer).putBuffer(sumBuffer).putLocal(localSize);
            } catch (Exception e) {
                Log.logger.error(getString(19) + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
        }

        final long startTime = System.currentTimeMillis();
        try {
            // Both kernels use the same offset, global and local sizes, so the reducer sees
            // exactly the groups the filler wrote.
            cl.enqueueWrite(inBuffer, true);
            k1.enqueue(offset, wgSize, localSize);

            k2.enqueue(offset, wgSize, localSize);
        } catch (Exception e) {
            Log.logger.error(getString(9) + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4;
        }

        // Waiting on the queue makes the duration include the upload and both kernels; the result
        // read comes after.
        queue.finish();


        final long duration = (System.currentTimeMillis() - startTime);
        cl.enqueueRead(sumBuffer, true);

        final IntBuffer sumBack;
        sumBack = (IntBuffer) sumBuffer.getBuffer();

        sumBack.rewind();

        int sum = 0;
        // The total is an int, so very large partial sums wrap around silently.
        for (int i = 0; i < minGlobalItems; i++) {
            final int temp = sumBack.get(i);

            System.out.printf(getString(70), temp);
            sum += temp;
        }
        System.out.printf(getString(25), sum);

        cl.cleanUp();
        System.out.println(getString(72) + duration + getString(56));
        return duration;
    }

    /**
     * Big-endian split of the IEEE 754 bits: 1.0f has bits 0x3F800000 and yields {0x3F, 0x80,
     * 0x00, 0x00}.
     */
    public static byte[] floatToBytes(float f) {
        int bits = Float.floatToIntBits(f);
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (bits >> 24);
        bytes[1] = (byte) (bits >> 16);
        bytes[2] = (byte) (bits >> 8);
        bytes[3] = (byte) (bits);
        return bytes;
    } // end of floatToBytes() method

    /**
     * Filled once by the static initialiser; an index outside its 79 slots throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] messages;
    private static String getString(int index) { return messages[index]; }
    static {
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 32;
        // pos starts at -1 because each pass first increments it; the first chunk therefore starts
        // at 0. Later passes step over the length character that sits before each chunk.
        int pos = -1;
        int salt = 56;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key cycles through seven values by position within the chunk, and each one
                // is combined with the block's salt before the XOR.
                switch (index % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 6;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            // Entries are stored in decoding order, so a string's index is its position across
            // both blocks.
            decoded[count++] = new String(chars).intern();
            // pos now points at the character holding the next chunk's length, for example 32
            // after a first 32-character chunk, so the next chunk starts at 33.
            pos += chunkLength;
            if (pos < dataLength) {
                // each following chunk is prefixed by its length
                chunkLength = data.charAt(pos);
                continue;
            }
            // The loop ends only after the second block is used up; the first time the data runs
            // out, it switches blocks instead.
            if (lastPart) {
                break;
            }
            // the remaining strings follow in a second block with its own salt
            lastPart = true;
            data = "";
            dataLength = data.length();
            // The second block resets the position and uses its own first chunk length and salt,
            // and keeps appending to the same array.
            chunkLength = 11;
            pos = -1;
            salt = 110;
        }
        messages = decoded;
    }
}
