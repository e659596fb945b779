/*
 * Converts between OpenCV Mat objects and the program's 4x4 matrix types, and between Mat and AWT
 * BufferedImage. Matrix conversions copy one column at a time through a small buffer and are
 * capped at 4 rows and 4 columns. imageToMat picks the Mat type with cvTypeOf and allocates
 * through createMat. It then copies pixels either in one put or in chunks of CHUNK_SIZE pixels
 * whose channels are reordered into B,G,R(,A) bytes. matToImage reverses this using toImageType,
 * and log texts come from the messages array built by the static initializer.
 */
package app.calib;

import java.awt.image.BufferedImage;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Transform;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import unnamed.ColorChannel;
import unnamed.ImageUtil;
import unnamed.Log;

public class MatConverter {

    private MatConverter() {
    }

    /**
     * Allocates a 4x4 single-channel double Mat and fills it from the transform; toMatFloat does
     * the same with 32-bit floats.
     */
    public static Mat toMatDouble(Transform matrix) {
        Mat result = new Mat(4, 4, CvType.CV_64FC1);
        writeMatrix4d(matrix, result);
        return result;
    }

    public static Mat toMatFloat(Matrix4 matrix) {
        Mat result = new Mat(4, 4, CvType.CV_32FC1);
        writeMatrix4f(matrix, result);
        return result;
    }

    public static Transform toMatrix4d(Mat mat) {
        Transform result = new Transform();
        readMatrix4d(mat, result);
        return result;
    }

    public static Matrix4 toMatrix4f(Mat mat) {
        Matrix4 result = new Matrix4();
        readMatrix4f(mat, result);
        return result;
    }

    /**
     * Element (row, column) of the Mat receives entry row of the transform's column. Both loops
     * stop at the smaller of 4 and the Mat's size, so a smaller Mat gets only the top-left block
     * and cells past 4 in a larger Mat are left untouched.
     */
    public static void writeMatrix4d(Transform matrix, Mat result) {
        final int max = 4;
        double[] buffer = new double[max];
        for (int column = 0; column < Math.min(max, result.width()); column++) {
            matrix.getColumn(column, buffer);
            for (int row = 0; row < Math.min(max, result.height()); row++) {
                result.put(row, column, buffer[row]);
            }
        }
    }

    public static void writeMatrix4f(Matrix4 matrix, Mat result) {
        final int max = 4;
        float[] buffer = new float[max];
        for (int column = 0; column < Math.min(max, result.width()); column++) {
            matrix.getColumn(column, buffer);
            for (int row = 0; row < Math.min(max, result.height()); row++) {
                // The float is widened because this put takes double values; the Mat's own depth
                // decides how the value is stored.
                result.put(row, column, (double) buffer[row]);
            }
        }
    }

    /**
     * Reads channel 0 of each element, at most 4x4, and hands each filled column to setColumn.
     */
    public static void readMatrix4d(Mat mat, Transform result) {
        final int max = 4;
        double[] buffer = new double[max];
        for (int column = 0; column < Math.min(max, mat.width()); column++) {
            for (int row = 0; row < Math.min(max, mat.height()); row++) {
                buffer[row] = mat.get(row, column)[0];
            }
            result.setColumn(column, buffer);
        }
    }

    public static void readMatrix4f(Mat mat, Matrix4 result) {
        final int max = 4;
        float[] buffer = new float[max];
        for (int column = 0; column < Math.min(max, mat.width()); column++) {
            for (int row = 0; row < Math.min(max, mat.height()); row++) {
                // Mat.get returns doubles, so each value is narrowed to float here.
                buffer[row] = (float) mat.get(row, column)[0];
            }
            result.setColumn(column, buffer);
        }
    }

    /**
     * @return null if the image is not supported
     */
    public static Mat imageToMat(BufferedImage image) {
        // Unsupported images are reported with their width, height and type name, and the method
        // returns null instead of a Mat.
        if (!ImageUtil.isSupported(image)) {
            Log.report(messages[3], image.getWidth(), image.getHeight(), ImageUtil.typeName(image.getType()));
            return null;
        }
        // createMat sizes the Mat as height rows by width columns, with the channel count from
        // cvTypeOf, so each case below must fill exactly that layout.
        Mat mat = createMat(image);
        Object array = ImageUtil.getDataArray(image);
        switch (image.getType()) {
            // Byte BGR and grey rasters already match the Mat's interleaved byte order, so the
            // whole array goes in with a single put.
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_BYTE_GRAY:
                // BGR, GRAY
                mat.put(0, 0, (byte[]) array);
                break;
            // Packed int pixels must be split into separate channel bytes, which the chunked
            // helpers below do.
            case BufferedImage.TYPE_INT_RGB:
                putBgrInts(mat, (int[]) array);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                // ABGR, ABGR_PRE
                putArgbBytes(mat, (byte[]) array);
                break;
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
                // ARGB, ARGB_PRE
                putArgbInts(mat, (int[]) array);
                break;
            case BufferedImage.TYPE_INT_BGR:
                putRgbInts(mat, (int[]) array);
                break;
            default:
                // Any image type that passes isSupported but has no case here ends in an
                // exception.
                throw new UnsupportedOperationException();
        }
        return mat;
    }

    /**
     * Works on 4-byte pixels, CHUNK_SIZE pixels (131072 bytes) per put, placing each chunk at the
     * row and column of its first pixel. For example, with 640 columns the chunk starting at byte
     * 131072 is pixel 32768, which lands at row 51, column 128.
     */
    private static void putArgbBytes(Mat mat, byte[] bytes) {
        int buffer = CHUNK_SIZE * 4;
        byte[] parts = new byte[buffer];
        int max = bytes.length;
        // from: Alpha, Blue, Green, Red
        // to  : Blue, Green, Red, Alpha
        for (int offset = 0; offset < max; ) {
            // Shortens the last chunk to the bytes that remain.
            int limit = offset + buffer > max ? max - offset : buffer;
            for (int i = 0; i < limit; i += 4) {
                parts[i + 0] = bytes[offset + i + 1];
                parts[i + 1] = bytes[offset + i + 2];
                parts[i + 2] = bytes[offset + i + 3];
                parts[i + 3] = bytes[offset + i + 0];
            }
            // offset counts bytes, so dividing by 4 gives the pixel index used for the row and
            // column.
            int index = offset / 4;
            mat.put(
                    index / mat.cols()
                    , index % mat.cols()
                    , parts
            );
            offset += limit;
        }
    }

    /**
     * Uses the same chunking as putArgbBytes but over one int per pixel, so offset is already a
     * pixel index. Each int is split through getChannel into B,G,R,A bytes, the order that
     * matToImage reads back for 4-channel Mats.
     */
    private static void putArgbInts(Mat mat, int[] arrayBGR) {
        int buffer = CHUNK_SIZE;
        byte[] parts = new byte[buffer * 4];
        for (int offset = 0; offset < arrayBGR.length; ) {
            int limit = offset + buffer > arrayBGR.length ? (int) (arrayBGR.length - offset) : buffer;
            for (int i = 0; i < limit; i++) {
                int thisIndex = i * 4;
                int rgb = arrayBGR[offset + i];
                parts[thisIndex + 0] = (byte) ImageUtil.getChannel(rgb, ColorChannel.BLUE);
                parts[thisIndex + 1] = (byte) ImageUtil.getChannel(rgb, ColorChannel.GREEN);
                parts[thisIndex + 2] = (byte) ImageUtil.getChannel(rgb, ColorChannel.RED);
                parts[thisIndex + 3] = (byte) ImageUtil.getChannel(rgb, ColorChannel.ALPHA);
            }
            mat.put(
                    offset / mat.cols()
                    , offset % mat.cols()
                    , parts
            );
            offset += limit;
        }
    }

    /**
     * Writes three bytes per pixel in B,G,R order and drops alpha; this serves TYPE_INT_RGB
     * images.
     */
    private static void putBgrInts(Mat mat, int[] arrayBGR) {
        int buffer = CHUNK_SIZE;
        byte[] parts = new byte[buffer * 3];
        for (int offset = 0; offset < arrayBGR.length; ) {
            int limit = offset + buffer > arrayBGR.length ? (int) (arrayBGR.length - offset) : buffer;
            for (int i = 0; i < limit; i++) {
                int thisIndex = i * 3;
                int rgb = arrayBGR[offset + i];
                parts[thisIndex + 0] = (byte) ImageUtil.getChannel(rgb, ColorChannel.BLUE);
                parts[thisIndex + 1] = (byte) ImageUtil.getChannel(rgb, ColorChannel.GREEN);
                parts[thisIndex + 2] = (byte) ImageUtil.getChannel(rgb, ColorChannel.RED);
            }
            mat.put(
                    offset / mat.cols()
                    , offset % mat.cols()
                    , parts
            );
            offset += limit;
        }
    }

    /**
     * Used for TYPE_INT_BGR images, and writes the channels in the order RED, GREEN, BLUE as
     * returned by getChannel.
     */
    private static void putRgbInts(Mat mat, int[] arrayBGR) {
        int buffer = CHUNK_SIZE;
        byte[] parts = new byte[buffer * 3];
        for (int offset = 0; offset < arrayBGR.length; ) {
            int limit = offset + buffer > arrayBGR.length ? (int) (arrayBGR.length - offset) : buffer;
            for (int i = 0; i < limit; i++) {
                int thisIndex = i * 3;
                int rgb = arrayBGR[offset + i];
                parts[thisIndex + 0] = (byte) ImageUtil.getChannel(rgb, ColorChannel.RED);
                parts[thisIndex + 1] = (byte) ImageUtil.getChannel(rgb, ColorChannel.GREEN);
                parts[thisIndex + 2] = (byte) ImageUtil.getChannel(rgb, ColorChannel.BLUE);
            }
            mat.put(
                    offset / mat.cols()
                    , offset % mat.cols()
                    , parts
            );
            offset += limit;
        }
    }

    /**
     * @return may be null
     */
    public static BufferedImage matToImage(Mat mat) {
        // toImageType logs the Mat type and returns -1 when no image type matches, so null is
        // returned here.
        int type = toImageType(mat);
        if (type == -1) {
            return null;
        }
        BufferedImage image = new BufferedImage(mat.width(), mat.height(), type);
        Object array = ImageUtil.getDataArray(image);
        // A short[] raster comes only from TYPE_USHORT_GRAY, so the 16-bit samples are copied
        // without conversion.
        if (array instanceof short[]) {
            // 16-bit grey: the samples are read as they are
            mat.get(0, 0, (short[]) array);
            return image;
        }
        // For 8-bit Mats there is one byte per sample, so total pixels times channels gives the
        // buffer length.
        int length = (int) (mat.total() * mat.channels());
        byte[] buffer = new byte[length];
        mat.get(0, 0, buffer);
        // Byte rasters (3BYTE_BGR, BYTE_GRAY) already use the Mat's byte order and are copied as
        // they are.
        if (array instanceof byte[]) {
            System.arraycopy(buffer, 0, array, 0, buffer.length);
        } else if (array instanceof int[]) {
            // Each group of three bytes is B,G,R, so i+2 holds red, and alpha is set to opaque.
            if (mat.channels() == 3) {
                for (int i = 0; i < length; i += 3) {
                    ((int[]) array)[i / 3] = ImageUtil.toArgb(
                            0xFF,
                            // red
                            buffer[i + 2],
                            // green
                            buffer[i + 1],
                            // blue
                            buffer[i]
                    );
                }
            } else if (mat.channels() == 4) {
                // Each group of four bytes is B,G,R,A, so alpha comes from i+3. For example, the
                // bytes starting at index 8 become int 2.
                for (int i = 0; i < length; i += 4) {
                    ((int[]) array)[i / 4] = ImageUtil.toArgb(
                            buffer[i + 3],
                            buffer[i + 2],
                            buffer[i + 1],
                            buffer[i]
                    );
                }
            } else {
                // Any other channel count cannot be packed into ints, so it is logged and null is
                // returned.
                Log.log.error(messages[2] + mat.channels());
                return null;
            }
        } else {
            // Any other raster kind is logged, and the image is still returned without its pixels
            // filled.
            Log.log.error(messages[4] + mat.type());
        }
        return image;
    }

    /**
     * Number of pixels per put call in the put helpers; their scratch arrays are this size times
     * the channel count.
     */
    private static final int CHUNK_SIZE = 32768; // px
    /**
     * Log texts indexed 0 to 4, filled once by the static initializer and used by the conversion
     * methods.
     */
    private static final String[] messages;

    static {
        // Each character of a part is XORed with the current key and with a salt chosen by its
        // index modulo 7, and the result is stored as the next entry of lines.
        String[] lines = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int key = 112;
        char partLength = 24;
        int position = -1;
        boolean lastBlock = false;
        // each part is prefixed by its length; the second block uses another key
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int salt;
                switch (i % 7) {
                    case 0:
                        salt = 84;
                        break;
                    case 1:
                        salt = 120;
                        break;
                    case 2:
                        salt = 46;
                        break;
                    case 3:
                        salt = 114;
                        break;
                    case 4:
                        salt = 66;
                        break;
                    case 5:
                        salt = 119;
                        break;
                    default:
                        salt = 28;
                        break;
                }
                chars[i] ^= key ^ salt;
            }
            lines[count++] = new String(chars).intern();
            // The character right after a part gives the next part's length. When a block runs
            // out, the loop stops if it was the second block; otherwise it restarts on the second
            // block with key 20 and a first length of 'F'.
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            key = 20;
            partLength = 'F';
            position = -1;
            lastBlock = true;
        }
        messages = lines;
    }

    /**
     * Only 8-bit Mats with 1, 3 or 4 channels and 16-bit single-channel Mats have an image type.
     * Four channels map to packed ARGB ints, which matToImage fills from B,G,R,A bytes.
     */
    public static int toImageType(Mat mat) {
        int type;
        if (mat.type() == CvType.CV_8UC4) {
            type = BufferedImage.TYPE_INT_ARGB;
        } else if (mat.type() == CvType.CV_8UC3) {
            type = BufferedImage.TYPE_3BYTE_BGR;
        } else if (mat.type() == CvType.CV_8UC1) {
            type = BufferedImage.TYPE_BYTE_GRAY;
        } else if (mat.type() == CvType.CV_16UC1) {
            type = BufferedImage.TYPE_USHORT_GRAY;
        } else {
            Log.log.error(messages[0] + mat.type());
            type = -1;
        }
        return type;
    }

    /**
     * Types with alpha map to 4 channels, colour types without alpha to 3, and grey types to 1
     * channel at 8 or 16 bits. Any other type is logged and yields -1.
     */
    public static int cvTypeOf(@NonNull BufferedImage image) {
        int type;
        switch (image.getType()) {
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
                type = CvType.CV_8UC4;
                break;
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_3BYTE_BGR:
                type = CvType.CV_8UC3; // CV_8UC3
                break;
            case BufferedImage.TYPE_BYTE_GRAY:
                type = CvType.CV_8UC1; // CV_8UC1, 8 bit, grayscale image
                break;
            case BufferedImage.TYPE_USHORT_GRAY:
                type = CvType.CV_16UC1; // CV_16UC1, 16 bit, grayscale image
                break;
            default:
                Log.log.error(messages[1] + image.getType());
                type = -1;
                break;
        }
        return type;
    }

    /**
     * Rows come from the image height and columns from its width; the type from cvTypeOf,
     * including -1, is passed to the constructor unchanged.
     */
    public static Mat createMat(BufferedImage image) {
        int type = cvTypeOf(image);
        return new Mat(image.getHeight(), image.getWidth(), type);
    }

    /**
     * Returns true only for a 4x4 CV_64FC1 Mat whose every element exactly equals the transform's
     * entry, compared column by column with no tolerance.
     */
    public static boolean matchesMatrix4d(Mat mat, Transform transform) {
        if (mat.size(0) != 4 || mat.size(1) != 4 || mat.type() != CvType.CV_64FC1) {
            return false;
        }
        double[] column = new double[4];
        double[] get = new double[1];
        for (int i = 0; i < 4; i++) {
            transform.getColumn(i, column);
            for (int j = 0; j < 4; j++) {
                mat.get(j, i, get);
                if (get[0] != column[j]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * After checking that both Mats have the same dimensions and type, compares channel 0 of the
     * elements at rows and columns 0 to 3 using exact equality.
     */
    public static boolean equalMats(Mat m0, Mat m1) {
        if (m0.size(0) != m1.size(0) || m0.size(1) != m1.size(1) || m0.type() != m1.type()) {
            return false;
        }
        double[] get0 = new double[1];
        double[] get1 = new double[1];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                m0.get(j, i, get0);
                m1.get(j, i, get1);
                if (get0[0] != get1[0]) {
                    return false;
                }
            }
        }
        return true;
    }

}
