package opencl.benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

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

public class KernelBenchmark {

    private static final String[] STRINGS;

    static {
        String[] table = new String[79];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0015';
        int key = 67;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            // each entry is xor-masked with the block key and a repeating 7-value pattern
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            key = 112;
            lastBlock = true;
        }
        STRINGS = table;
    }

    private static ClContext clContext;

    public static void main(String[] args) {

        boolean quiet = ClContext.isQuiet();

        Log.info(STRINGS[10]);

        String mode = STRINGS[35];
        int repeats;
        long[][] results;
        String[] columns;
        String[] rows;
        Function<String, Long> test;

        clContext = ClContext.create();

        if (!clContext.isReady()) {
            Log.logger.error(STRINGS[43]);
            return;
        }

        int selected;
        if (mode.equals(STRINGS[32])) {
            selected = 0;
        } else if (mode.equals(STRINGS[47])) {
            selected = 1;
        } else if (mode.equals(STRINGS[2])) {
            selected = 2;
        } else if (mode.equals(STRINGS[28])) {
            selected = 3;
        } else {
            selected = -1;
        }

        // in quiet mode a selected test falls through to the following ones
        switch (selected) {
            case 0:
                repeats = 10;
                columns = new String[]{STRINGS[66], STRINGS[58], STRINGS[33]};
                rows = new String[]{STRINGS[21], STRINGS[51], STRINGS[16]};
                test = KernelBenchmark::timeIntKernel;
                if (!quiet) {
                    break;
                }
            case 1:
                repeats = 1;
                columns = new String[]{STRINGS[29], STRINGS[38]};
                rows = new String[]{STRINGS[36], STRINGS[69]};
                test = KernelBenchmark::renderImageKernel;
                if (!quiet) {
                    break;
                }
            case 2:
                repeats = 5;
                columns = new String[]{STRINGS[45]};
                rows = new String[]{STRINGS[53]};
                test = KernelBenchmark::timeBufferFill;
                if (!quiet) {
                    break;
                }
            case 3:
                repeats = 1;
                columns = new String[]{STRINGS[22], STRINGS[65]};
                rows = new String[]{STRINGS[59], STRINGS[50]};
                test = KernelBenchmark::timeSumReduction;
                break;
            default:
                repeats = 1;
                columns = new String[0];
                rows = new String[0];
                test = KernelBenchmark::timeUnsupported;
                break;
        }

        results = new long[rows.length][repeats];
        float[] averages = new float[rows.length];

        for (int i = rows.length - 1; (quiet && i == rows.length - 1) || i >= 0; i--) {
            for (int j = 0; (quiet && j == 0) || j < repeats; j++) {
                results[i][j] = test.apply(rows[i]);
                if (results[i][j] <= 0 && !quiet) { // on failures, break
                    break;
                }
            }
        }

        System.out.println();
        for (int i = 0; (quiet && i == 0) || i < rows.length; i++) {
            System.out.print(columns[i]);
        }
        System.out.println();

        for (int i = 0; (quiet && i == 0) || i < repeats; i++) {
            for (int j = 0; (quiet && j == 0) || j < rows.length; j++) {
                System.out.printf(STRINGS[7], results[j][i]);
            }
            System.out.println();
        }

        for (int i = 0; (quiet && i == 0) || i < rows.length; i++) {
            System.out.print(STRINGS[1]);
        }
        System.out.println();

        for (int i = 0; (quiet && i == 0) || i < rows.length; i++) {
            averages[i] = average(results[i]);
            System.out.printf(STRINGS[11], averages[i]);
        }

        System.out.println();

        for (int i = 0; (quiet && i == 0) || i < rows.length; i++) {
            System.out.printf(STRINGS[19], (averages[i] * 100) / averages[0]);
        }

        System.out.println();

        clContext.dispose();

        System.out.println(STRINGS[15]);
    }

    public static float average(long[] values) {
        float average = 0;
        boolean verbose = ClContext.isVerbose();

        for (int i = 0; (!verbose && i == 0) || i < values.length; i++) {
            average += values[i];
        }

        return average / values.length;
    }

    /**
     * logs an error for a test that is not supported
     *
     * @param kernelName the kernel name
     * @return always 0
     */
    public static long timeUnsupported(String kernelName) {
        Log.logger.error(STRINGS[18]);
        return 0;
    }

    /**
     * time a kernel working on an integer buffer
     *
     * @param kernelName the kernel name
     * @return the duration in milliseconds. Negative value for failure
     */
    public static long timeIntKernel(String kernelName) {

        boolean quiet = ClContext.isQuiet();
        int WIDTH = 7000, HEIGHT = 2000;
        CLProgram program = clContext.program();
        ClKernel kernel;
        ClBuffer clBuffer = null, clOutput = null;
        int elements = clContext.elementCount(32, WIDTH * HEIGHT);

        if (program == null) {
            clContext.addSource(STRINGS[72]);
            clContext.build(STRINGS[39], "");
            program = clContext.loadProgram(STRINGS[13]);
            if (program == null) {
                clContext.dispose();
                return -2;
            }
        }

        kernel = clContext.kernel(kernelName);

        if (kernel == null) {
            clContext.dispose();
            return -3;
        }

        int[] values = new int[elements];

        for (int i = 0; (quiet && i == 0) || i < HEIGHT; i++) {
            for (int j = 0; (quiet && j == 0) || j < WIDTH; j++) {
                values[j + i * WIDTH] = 1;
            }
        }

        try {

            clBuffer = clContext.createBuffer(elements, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);

            clOutput = clContext.createBuffer(elements, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
            clBuffer.writeInts(values);

            // bind the arguments
            kernel.reset();
            kernel.addInt(WIDTH)
                    .addInt(HEIGHT)
                    .addArg(clBuffer)
                    .addArg(clOutput);

        } catch (Exception e) {
            Log.logger.error(STRINGS[0] + e.getMessage() + "\n" + Log.stackTrace(e));
            clContext.releaseBuffer(clBuffer);
            clContext.releaseBuffer(clOutput);
            return -1;
        }

        clContext.write(clBuffer, true);

        if (elements % clContext.maxWorkGroupSize() != 0) {
            Log.logger.error(STRINGS[6]);
            clContext.dispose();
            return -4;
        }


        long startTime = System.currentTimeMillis();

        // enqueue the kernel
        try {
            for (int i = 0; (quiet && i == 0) || i < 20; i++) {
                kernel.enqueue(0, elements, 0);
            }

        } catch (Exception e) {
            Log.logger.error(STRINGS[27] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }

        clContext.sync();
        long timeStamp = System.currentTimeMillis() - startTime;

        // copy the final state back to the CPU side
        clContext.read(clOutput, true);
        System.out.println(STRINGS[40] + timeStamp + STRINGS[78]);

        values = new int[WIDTH * HEIGHT];

        clContext.cleanup();

        return timeStamp;
    }

    /**
     * time the image rendering kernel
     *
     * @param kernelName the kernel to test
     * @return the time to render. Negative value for failure
     */
    public static long renderImageKernel(String kernelName) {

        boolean verbose = ClContext.isVerbose();
        ClKernel kernel;
        CLProgram program = clContext.program();
        ClBuffer clInputBuffer, clParameterBuffer;
        ClBuffer clPreciseParameterBuffer;
        ClBuffer clScratchBuffer;
        ClBuffer clOutputBuffer;
        float[] parameters;

        if (program == null) {
            clContext.build(STRINGS[46], "");
            clContext.addSource(STRINGS[31]);
            clContext.addSource(STRINGS[70]);
            clContext.addSource(STRINGS[34]);
            clContext.addSource(STRINGS[75]);
            clContext.addSource(STRINGS[56]);

            program = clContext.loadProgram(STRINGS[47]);
            if (program == null) {
                clContext.dispose();
                return -2;
            }
        }

        kernel = clContext.kernel(kernelName);

        if (kernel == null) {
            clContext.dispose();
            return -3;
        }

        BufferedImage img = ImageUtil.convert(ImageUtil.load(STRINGS[12]));
        int WIDTH = img.getWidth(), HEIGHT = img.getHeight();
        int globalWorkSize = clContext.alignedSize(kernel, WIDTH * HEIGHT);

        int precise_parameter_count = (1 + 2 * 6);
        parameters = new float[4 * 4];

        parameters[0] = 1.f;
        parameters[5] = 1.f;
        parameters[10] = 1.f;
        parameters[15] = 1.f; // creates neutral modelview matrix

        try {
            clOutputBuffer = clContext.createFloatBuffer(globalWorkSize, ClConstants.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);

            clInputBuffer = clContext.createBuffer(globalWorkSize, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);

            clParameterBuffer = clContext.createByteBuffer(precise_parameter_count, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);

            clPreciseParameterBuffer = clContext.createFloatBuffer(parameters.length, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);

            clScratchBuffer = clContext.createRawBuffer(globalWorkSize, Float.BYTES * 7, CLMemory.Mem.READ_WRITE);

            clInputBuffer.writeInts(((DataBufferInt) img.getRaster().getDataBuffer()).getData());

        } catch (Exception e) {
            Log.logger.error(STRINGS[60] + e.getMessage() + "\n" + Log.stackTrace(e));
            clContext.cleanup();
            return -4;
        }

        try {
            ByteBuffer parameterBuffer = (ByteBuffer) clParameterBuffer.getBuffer();
            parameterBuffer.rewind();
            parameterBuffer.putInt(2);
            parameterBuffer.putInt(0xd50);
            parameterBuffer.putInt(4);
            parameterBuffer.putFloat(2);
            parameterBuffer.putFloat(0);
            parameterBuffer.putFloat(0);
            parameterBuffer.putFloat(1.5f);
            parameterBuffer.putInt(0xd50);
            parameterBuffer.putInt(4);
            parameterBuffer.putFloat(0);
            parameterBuffer.putFloat(0);
            parameterBuffer.putFloat(.5f);
            parameterBuffer.putFloat(.4999f);

            parameterBuffer.rewind();
        } catch (Exception e) {
            Log.logger.error(STRINGS[68] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }

        try {
            clPreciseParameterBuffer.write(parameters);

            kernel.reset();
            kernel.addArg(clOutputBuffer)
                    .addArg(clInputBuffer)
                    .addArg(clParameterBuffer)
                    .addArg(clScratchBuffer)
                    .addArg(clPreciseParameterBuffer)
                    .addInt(WIDTH)
                    .addInt(HEIGHT);
        } catch (Exception e) {
            Log.logger.error(STRINGS[54] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }

        clContext.write(clInputBuffer, false);
        clContext.write(clPreciseParameterBuffer, false);
        clContext.write(clParameterBuffer, false);
        int imageIndex = kernelName.equals(STRINGS[55]) ? 2 : 1;

        long startTime = System.currentTimeMillis();

        try {
            kernel.enqueue(0, globalWorkSize, 0);

        } catch (Exception e) {
            Log.logger.error(STRINGS[30] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }

        long timeStamp = System.currentTimeMillis() - startTime;

        System.out.println(STRINGS[76] + timeStamp + STRINGS[78]);

        clContext.read(clOutputBuffer, true);

        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);

        FloatBuffer outBuffer = (FloatBuffer) clOutputBuffer.getBuffer();

        for (int i = 0; (!verbose && i == 0) || i < WIDTH * HEIGHT; i++) {
            float depth = outBuffer.get(i);
            int x = i / WIDTH;
            int y = i % WIDTH;

            if (depth == 0) {
                image.setRGB(y, x, Color.BLACK.getRGB());
                if (verbose) {
                    continue;
                }
            }

            if (depth == Float.POSITIVE_INFINITY) {
                image.setRGB(y, x, Color.CYAN.getRGB());
                if (verbose) {
                    continue;
                }
            }

            if (depth == Float.NEGATIVE_INFINITY) {
                image.setRGB(y, x, Color.RED.getRGB());
                if (verbose) {
                    continue;
                }
            }

            if (depth > 0) {
                image.setRGB(y, x, Color.GREEN.getRGB());
                if (verbose) {
                    continue;
                }
            }

            if (depth < 0) {
                image.setRGB(y, x, Color.YELLOW.getRGB());
                if (verbose) {
                    continue;
                }
            }

            if (Float.isNaN(depth)) {
                image.setRGB(y, x, Color.GRAY.getRGB());
                if (verbose) {
                    continue;
                }
            }

            image.setRGB(y, x, Color.WHITE.getRGB());
        }

        clContext.releaseBuffer(clOutputBuffer);
        clContext.releaseBuffer(clInputBuffer);
        clContext.releaseBuffer(clParameterBuffer);
        clContext.releaseBuffer(clPreciseParameterBuffer);
        clContext.releaseBuffer(clScratchBuffer);

        Path imageFile = FileUtil.path(STRINGS[8]);
        imageFile = imageFile.resolve(STRINGS[57] + imageIndex + ImageFormat.PNG.extension());
        ImageUtil.write(image, imageFile, ImageFormat.PNG);

        return timeStamp;
    }

    /**
     * time repeated kernel runs over two integer buffers
     *
     * @return the measured time. Negative value for failure
     */
    public static long timeBufferFill(String testName) {
        boolean quiet = ClContext.isQuiet();
        final int LEN = 16 * 1024 * 1024;
        ClBuffer clBufferA, clBufferB;
        CLProgram program;
        IntBuffer buffer;

        if (clContext.program() == null) {
            clContext.reset();
            clContext.addOption(STRINGS[9]);
            clContext.addSource(STRINGS[44]);

            clContext.build(STRINGS[62], "");

            program = clContext.loadProgram(STRINGS[71]);

            if (program == null) {
                Log.logger.error(STRINGS[3]);
                return -1;
            }
        }

        // the kernels come from the program built above
        ClKernel kernelA = clContext.kernel(STRINGS[48]), kernelB = clContext.kernel(STRINGS[23]);
        clContext.kernel(STRINGS[77]);
        int workGroupSizeMultiple = clContext.alignedSize(kernelA, LEN);

        long startTime = System.currentTimeMillis(), timeStamp;

        try {
            clBufferA = clContext.createBuffer(workGroupSizeMultiple, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);

            clBufferB = clContext.createBuffer(workGroupSizeMultiple, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);

        } catch (Exception e) {
            Log.logger.error(STRINGS[63] + e.getMessage() + "\n" + Log.stackTrace(e));
            clContext.cleanup();
            return -4;
        }

        for (int i = 0; (quiet && i == 0) || i < 4; i++) {

            System.out.printf(STRINGS[67], i);
            buffer = (IntBuffer) clBufferA.getBuffer();
            buffer.rewind();

            for (int j = 0; (quiet && j == 0) || j < workGroupSizeMultiple; j++) {
                buffer.put(j, 0);
            }

            try {

                kernelA.reset();
                kernelA.setArg(0, 1);
                kernelA.setBufferArg(1, clBufferA);

                kernelB.reset();
                kernelB.setArg(0, 2);
                kernelB.setBufferArg(1, clBufferA);

            } catch (Exception e) {
                Log.logger.error(STRINGS[37] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }

            clContext.write(clBufferA, false);

            if (workGroupSizeMultiple % clContext.maxWorkGroupSize() != 0) {
                Log.logger.error(STRINGS[20]);
                clContext.dispose();
                return -4;
            }

            try {
                kernelA.enqueue(0, workGroupSizeMultiple, 0);

                kernelB.enqueue(0, workGroupSizeMultiple, 0);

                kernelA.reset();
                kernelA.setArg(0, 1);
                kernelA.setBufferArg(1, clBufferB);

                kernelA.enqueue(0, workGroupSizeMultiple, 0);

                clContext.read(clBufferA, true);

            } catch (Exception e) {
                Log.logger.error(STRINGS[49] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }

        }

        clContext.releaseBuffer(clBufferB);
        clContext.releaseBuffer(clBufferA);
        clContext.cleanup();
        timeStamp = System.currentTimeMillis() - startTime;

        return timeStamp;

    }

    /**
     * time a two-kernel reduction and print the per-group results and their sum
     *
     * @param testName the test name
     * @return the measured time in milliseconds. Negative value for failure
     */
    public static long timeSumReduction(String testName) {
        boolean quiet = ClContext.isQuiet();
        final int LEN = 1024 * 2;
        CLProgram program;
        ClBuffer clBuffer;
        IntBuffer buffer;
        ClBuffer clOutputBuffer;
        int reduction_size = clContext.maxWorkGroupSize() / 4, work_group_size;
        final CLCommandQueue queue = clContext.queue();

        program = clContext.program();

        if (program == null) {
            clContext.reset();
            clContext.addOption(STRINGS[64]);

            clContext.addSource(STRINGS[4]);

            clContext.build(STRINGS[42], "");

            program = clContext.loadProgram(STRINGS[73]);

            if (program == null) {
                Log.logger.error(STRINGS[74]);
                return -2;
            }
        }

        // the kernels come from the program built above
        ClKernel fillKernel = clContext.kernel(STRINGS[14]),
                reductionKernel = clContext.kernel(STRINGS[24]);
        int globalWorkSize = clContext.alignedSize(fillKernel, LEN);

        work_group_size = globalWorkSize / reduction_size;

        try {
            clBuffer = clContext.createBuffer(globalWorkSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);

            clOutputBuffer = clContext.createBuffer(work_group_size, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);

        } catch (Exception e) {
            Log.logger.error(STRINGS[25] + e.getMessage() + "\n" + Log.stackTrace(e));
            clContext.cleanup();
            return -4;
        }

        try {
            fillKernel.reset();
            fillKernel.addInt(1)
                    .addArg(clBuffer);

            reductionKernel.reset();
            reductionKernel.addArg(clBuffer)
                    .addArg(clOutputBuffer)
                    .addLocal(reduction_size);

        } catch (Exception e) {
            Log.logger.error(STRINGS[41] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -3;
        }

        long startTime = System.currentTimeMillis();

        try {
            clContext.write(clBuffer, true); // write to the buffer
            fillKernel.enqueue(0, globalWorkSize, reduction_size);
            reductionKernel.enqueue(0, globalWorkSize, reduction_size);

        } catch (Exception e) {
            Log.logger.error(STRINGS[17] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4;
        }

        queue.finish(); // blocks until all kernels are complete.

        long timeStamp = System.currentTimeMillis() - startTime;

        clContext.read(clOutputBuffer, true);

        int sum = 0, value;
        buffer = (IntBuffer) clOutputBuffer.getBuffer();
        buffer.rewind();

        for (int i = 0; (quiet && i == 0) || i < work_group_size; i++) {
            value = buffer.get(i);
            System.out.printf(STRINGS[52], value);
            sum += value;
        }

        System.out.printf(STRINGS[61], sum);
        clContext.cleanup();
        System.out.println(STRINGS[26] + timeStamp + STRINGS[5]);

        return timeStamp;
    }

    public static byte[] floatToBytes(float in) {
        byte[] out = new byte[4];
        int bytes = Float.floatToIntBits(in);
        out[0] = (byte) (bytes >> 24);
        out[1] = (byte) (bytes >> 16);
        out[2] = (byte) (bytes >> 8);
        out[3] = (byte) (bytes);
        return out;
    }

}
