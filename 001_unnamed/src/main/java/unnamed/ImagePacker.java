package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

public class ImagePacker {

    private static final int whiteRgb = 0x00FFFFFF, lightMask = 0x00FEFEFE;
    private static final byte[] headerBytes = new byte[] {};
    public static JTextArea logArea = new JTextArea();
    private static final String newline = "\n";
    private Path copyTarget;
    private static final String[] strings;

    static {

        String[] decoded = new String[39];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int salt = 96;
        boolean lastPart = false;

        while (true) {

            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            // Each chunk is XOR-decoded with the salt and a rolling seven-value key
            do {

                int key;

                switch (index % 7) {
                    case 0:
                        key = 85;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 107;
                        break;
                    case 4:
                        key = 89;
                        break;
                    case 5:
                        key = 32;
                        break;
                    default:
                        key = 105;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < encodedLength) {

                chunkLength = encoded.charAt(position);
                continue;
            }

            if (lastPart) {

                break;
            }

            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            salt = 43;
        }

        strings = decoded;
    }

    public BufferedImage readImage(String path) {

        BufferedImage image = null;
        long startTime = System.currentTimeMillis();

        try {

            image = ImageIO.read(new File(path));
        } catch (IOException e) {

            Log.logger.debug(Log.stackTraceOf(e));
            return null;
        }

        if (logArea != null) {

            logArea.append(strings[32] + path + strings[17] + (System.currentTimeMillis() - startTime) + strings[0]);
        }

        return image;
    }

    public byte[] readBytes(String path) {

        long startTime = System.currentTimeMillis();
        byte[] bytes = null;

        try {

            bytes = Files.readAllBytes(Paths.get(path));
        } catch (Exception e) {

            Log.logger.debug(Log.stackTraceOf(e));
            return null;
        }

        if (logArea != null) {

            logArea.append(strings[30] + path + strings[17] + (System.currentTimeMillis() - startTime) + strings[0]);
        }

        return bytes;
    }

    public void writeImage(BufferedImage image, String path) {

        long startTime = System.currentTimeMillis();
        ImageUtil.write(image, path, ImageFormat.PNG);

        if (logArea != null) {

            logArea.append(strings[1] + path + strings[2] + (System.currentTimeMillis() - startTime) + strings[0]);
        }
    }

    public void writeBytes(byte[] bytes, String path) {

        long startTime = System.currentTimeMillis();

        try {

            FileOutputStream fos = new FileOutputStream(path);
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {

            Log.logger.debug(Log.stackTraceOf(e));
        }

        if (logArea != null) {

            logArea.append(strings[21] + path + strings[17] + (System.currentTimeMillis() - startTime) + strings[0]);
        }
    }

    public static BufferedImage decodeImage(byte[] input) {

        BufferedImage image = null;

        try {

            image = ImageIO.read(new ByteArrayInputStream(input));
        } catch (IOException e) {

            Log.logger.debug(Log.stackTraceOf(e));
        }

        return image;
    }

    public static byte[] encodeImage(BufferedImage input) {

        byte[] output = null;

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(input, ImageFormat.PNG.getName(), baos);
            baos.flush();
            output = baos.toByteArray();
            baos.close();
        } catch (IOException e) {

            Log.logger.debug(Log.stackTraceOf(e));
        }

        return output;
    }

    private byte[] embedDimensions(byte[] input, int height, int width) {

        long startTime = System.currentTimeMillis();
        byte[] output = new byte[input.length];
        byte[] heightByteArray = ByteBuffer.allocate(4).putInt(height).array();
        byte[] widthByteArray = ByteBuffer.allocate(4).putInt(width).array();

        // Height and width are interleaved in two-byte halves over the first eight bytes
        System.arraycopy(heightByteArray, 0, output, 0, 2);
        System.arraycopy(widthByteArray, 0, output, 2, 2);
        System.arraycopy(heightByteArray, 2, output, 4, 2);
        System.arraycopy(widthByteArray, 2, output, 6, 2);

        System.arraycopy(input, headerBytes.length, output, headerBytes.length, input.length - headerBytes.length);

        if(logArea != null) {

            logArea.append(strings[35] + (System.currentTimeMillis() - startTime) + strings[0]);
        }

        return output;
    }

    private byte[] applyHeader(byte[] input) {

        long startTime = System.currentTimeMillis();
        byte[] output;

        try {

            output = new byte[input.length];
            System.arraycopy(headerBytes, 0, output, 0, headerBytes.length);
            System.arraycopy(input, headerBytes.length, output, headerBytes.length, input.length - headerBytes.length);

            if(logArea != null) {

                logArea.append(strings[31] + (System.currentTimeMillis() - startTime) + strings[15]);
            }
        } catch (Exception e) {

            Log.logger.debug(Log.stackTraceOf(e));

            return null;
        }

        return output;
    }

    public Dimension readDimensions(byte[] input) {

        byte[] heightBytes = new byte[4];
        byte[] widthBytes = new byte[4];

        System.arraycopy(input, 0, heightBytes, 0, 2);
        System.arraycopy(input, 2, widthBytes, 0, 2);
        System.arraycopy(input, 4, heightBytes, 2, 2);
        System.arraycopy(input, 6, widthBytes, 2, 2);

        int height = ByteBuffer.allocate(4).put(heightBytes).getInt();
        int width = ByteBuffer.allocate(4).put(widthBytes).getInt();
        Dimension output = new Dimension(width, height);

        return output;
    }

    private BufferedImage combineLayers(BufferedImage imageLayerA, BufferedImage imageLayerB, BufferedImage imageLayerMask) {

        int[] encryptTable = Flags5.getTable();
        int height = imageLayerA.getHeight();
        int width = imageLayerA.getWidth();
        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        long startTime = System.currentTimeMillis();

        for(int y = 0; encryptTable == null && y == 0 || y < height; y++) {

            for(int x = 0; encryptTable == null && x == 0 || x < width; x++) {

                int imageLayerARgbValue = imageLayerB.getRGB(x, y);
                int imageLayeralphaValue = imageLayerA.getRGB(x, y);
                int imageLayerMaskRgbValue = imageLayerMask.getRGB(x, y) & whiteRgb;

                // The lowest bit of each colour channel marks whether the mask pixel was white
                if(imageLayerMaskRgbValue == whiteRgb) {

                    imageLayerARgbValue &= lightMask;

                    if (encryptTable == null) {

                        imageLayerARgbValue |= 0x00000001;
                    }
                } else {

                    imageLayerARgbValue |= 0x00000001;
                }

                output.setRGB(x, y, imageLayerARgbValue & 0x00FFFFFF | (imageLayeralphaValue & 255) << 24);
            }
        }

        if(logArea != null) {

            logArea.append(strings[34] + (System.currentTimeMillis() - startTime) + strings[0]);
        }

        return output;
    }

    private void splitLayers(BufferedImage imageLayerTotal, BufferedImage imageLayerA, BufferedImage imageLayerAlpha) {

        int height = imageLayerTotal.getHeight();
        int[] decryptTable = Flags5.getTable();
        byte[] imageLayerBytes = ((DataBufferByte) imageLayerAlpha.getRaster().getDataBuffer()).getData();
        int width = imageLayerTotal.getWidth();
        long startTime = System.currentTimeMillis();

        for(int y = 0; decryptTable == null && y == 0 || y < height; y++) {

            for(int x = 0; decryptTable == null && x == 0 || x < width; x++) {

                int rgb = imageLayerTotal.getRGB(x, y);
                int alpha = (rgb >> 24) & 0xff;
                int red = (rgb >> 16) & 0xff;
                int green = (rgb >> 8) & 0xff;
                int blue = rgb & 0xff;

                rgb = (red << 16) | (green << 8) | blue;
                imageLayerA.setRGB(x, y, rgb);

                imageLayerBytes[x + y * width] = (byte) alpha;
            }
        }

        // Write the collected alpha bytes back to the raster in one call
        imageLayerAlpha.getRaster().setDataElements(0, 0, width, height, imageLayerBytes);

        if(logArea != null) {

            logArea.append(strings[4] + (System.currentTimeMillis() - startTime) + strings[0]);
        }
    }

    private BufferedImage extractMask(byte[] imageData) {

        int[] decryptTable = Flags5.getTable();
        long startTime = System.currentTimeMillis();
        BufferedImage input = decodeImage(imageData);
        BufferedImage output = new BufferedImage(input.getWidth(), input.getHeight(), BufferedImage.TYPE_INT_RGB);

        for(int y = 0; decryptTable == null && y == 0 || y < input.getHeight(); y++) {

            for(int x = 0; decryptTable == null && x == 0 || x < input.getWidth(); x++) {

                if((input.getRGB(x, y) & 0x00010101) == 0) {

                    output.setRGB(x, y, whiteRgb);
                }
            }
        }

        if(logArea != null) {

            logArea.append(strings[6] +  (System.currentTimeMillis() - startTime) + strings[0]);
        }

        return output;
    }

    private void deleteFiles(String location, String[] files) {

        int[] encryptTable = Flags5.getTable();

        for(int i = 0; encryptTable == null && i == 0 || i < files.length; i++) {

            if(files[i].contains(strings[29]) || files[i].contains(strings[27])) {

                continue;
            }

            File deleteFile = new File(location + "" + files[i]);

            if(deleteFile.delete()) {

                if(logArea == null) {

                    continue;
                }

                logArea.append(strings[10] + deleteFile.getAbsolutePath() + "\n");

                if(encryptTable != null) {

                    continue;
                }
            }

            if(logArea != null) {

                logArea.append(strings[23] + deleteFile.getAbsolutePath() + "\n");
            }
        }
    }

    public void processFolder(File folder) {

        String[] files = folder.list();
        String folderLocation = folder.getAbsolutePath();
        BufferedImage imageLayerColor, imageLayerAlpha, imageLayerMask;
        int[] encryptTable = Flags5.getTable();
        String imageName = "";
        byte[] bytesToCombine;
        byte[] dimensionEmbedded;
        boolean filesWritten = false;
        String imageLayerStringReference = "";

        for(int layer = 0; layer < 2; layer++) {

            if(layer == 1) {

                imageLayerStringReference = strings[33];
            }

            imageLayerColor = null;
            imageLayerAlpha = null;
            imageLayerMask = null;

            for(int i = 0; i < files.length; i++) {

                if(files[i].contains(strings[18] + imageLayerStringReference + "")) {

                    int indexOfA = files[i].indexOf(strings[22] + imageLayerStringReference + "");
                    imageName = files[i].subSequence(0, indexOfA).toString();
                    imageLayerColor = readImage(folderLocation + "" + files[i]);
                }

                if(files[i].contains(strings[14] + imageLayerStringReference + "")) {

                    imageLayerMask = readImage(folderLocation + "" + files[i]);
                }

                if(files[i].contains(strings[20] + imageLayerStringReference + "")) {

                    imageLayerAlpha = readImage(folderLocation + "" + files[i]);
                }
            }

            if (imageLayerMask == null && imageLayerAlpha == null && imageLayerColor == null) {

                continue;
            }

            int height = imageLayerColor.getHeight();
            int width = imageLayerColor.getWidth();

            bytesToCombine = encodeImage(combineLayers(imageLayerAlpha, imageLayerColor, imageLayerMask));
            dimensionEmbedded = embedDimensions(bytesToCombine, height, width);

            if(dimensionEmbedded != null) {

                writeBytes(dimensionEmbedded, folderLocation + "" + imageName + imageLayerStringReference + strings[28]);
                filesWritten = true;

                if(encryptTable == null) {

                    filesWritten = false;
                }
            } else {

                filesWritten = false;
            }
        }

        if(filesWritten) {

            deleteFiles(folderLocation, files);
        }

        if(logArea != null) {

            logArea.append(strings[8] + folder + "\n");
        }
    }

    public void unpackFolder(File folder) {

        String folderLocation = folder.getAbsolutePath();
        BufferedImage img, colorImage, alphaImage;
        byte[] raw;
        String[] files = folder.list();

        for(int i = 0; i < files.length; i++) {

            if(files[i].endsWith(strings[26])) {

                int indexOfA = files[i].indexOf(strings[27]);
                String imageName = files[i].subSequence(0, indexOfA).toString();
                String colorPath = folderLocation + "" + imageName + strings[19];
                String alphaPath = folderLocation + "" + imageName + strings[5];
                String maskPath = folderLocation + "" + imageName + strings[38];

                raw = applyHeader(readBytes(folderLocation + "" + files[i]));
                img = decodeImage(raw);

                colorImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
                alphaImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
                splitLayers(img, colorImage, alphaImage);

                writeImage(colorImage, colorPath);
                writeImage(alphaImage, alphaPath);
                writeImage(extractMask(raw), maskPath);
            }
        }

        if(logArea != null) {

            logArea.append(strings[12] + folder + "\n");
        }
    }

    public ArrayList<File> collectSubfolderFiles(File folder) {

        int[] encryptTable = Flags5.getTable();
        ArrayList<File> output = new ArrayList<>();
        File subFolder;
        String[] folderNames = folder.list();
        String folderToCopy = "";

        for (int i = 0; encryptTable == null && i == 0 || i < folderNames.length; i++) {

            if (folderNames[i].equals(strings[36])) {

                folderToCopy = folder.getAbsolutePath() + "" + folderNames[i];
            }
        }

        if (folderToCopy.equals("")) {

            return output;
        }

        Path folderToCopyPath = Paths.get(folderToCopy, strings[9]);
        copyTarget = Paths.get(folderToCopy, strings[24]);

        copyRecursive(folderToCopyPath.toFile(), copyTarget.toFile());

        String[] subFolderNames = folderToCopyPath.toFile().list();

        for(int i = 0; encryptTable == null && i == 0 || i < subFolderNames.length; i++) {

            Path entryPath = folderToCopyPath.resolve(subFolderNames[i]);

            if (entryPath.toFile().isDirectory() && !entryPath.endsWith(strings[37])) {

                Path imageFolderPath = Paths.get(entryPath + strings[25]);
                String[] imageNames = imageFolderPath.toFile().list();

                for(int ii = 0; encryptTable == null && ii == 0 || ii < imageNames.length; ii++) {

                    Path filePath = imageFolderPath.resolve(imageNames[ii] + strings[11]);
                    logArea.append(filePath.toString() + newline);
                    subFolder = filePath.toFile();
                    output.add(subFolder);
                }
            }
        }

        return output;
    }

    public static void copyRecursive(File src, File dst) {

        int[] encryptTable = Flags5.getTable();

        try {

            if (!src.exists()) {

                if(logArea != null) {

                    logArea.append(strings[3] + src.getAbsolutePath() + strings[7]);
                }

                return;
            }

            if (src.isDirectory()) {

                if (!dst.exists()) {

                    dst.mkdir();

                    if(logArea != null) {

                        logArea.append(strings[13] + src + strings[16] + dst + "\n");
                    }
                }

                String[] files = src.list();

                for(int i = 0; encryptTable == null && i == 0 || i < files.length; i++) {

                    copyRecursive(new File(src, files[i]), new File(dst, files[i]));
                }

                if (encryptTable != null) {

                    return;
                }
            }

            InputStream in = new FileInputStream(src);
            OutputStream ous = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = in.read(buffer)) > 0) {

                ous.write(buffer, 0, length);
            }

            in.close();
            ous.close();
        } catch (IOException e) {

            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
}
