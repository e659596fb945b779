/*
 * Turns a session's document image into a thumbnail PNG, logging how long decoding, rendering and
 * writing each take. exportPreview takes the Context from the EntryCloser session, parses the
 * image resource and resolves the output path. It then renders and writes the thumbnail and
 * finally releases the resource. formatElapsed builds the timing text from two System.nanoTime
 * readings.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;

import parsing.ImageResource;
import parsing.LoadMode;

/**
 * Writes a preview image for the document of a session.
 */
class PreviewExporter {
    /**
     * Supplies the Context; the field is not final, so the session can be swapped between exports.
     */
    EntryCloser session;
    boolean ready = true;

    public PreviewExporter(EntryCloser session) {
        this.session = session;
    }

    public void reset() {
        ready = true;
    }

    /**
     * Renders a thumbnail of the document's image and writes it as PNG to the session's preview path.
     */
    public void exportPreview() {
        // Without a context, the session name is logged and the method returns before anything is
        // parsed or written.
        Context documentReader = session.getContext();
        if(documentReader == null){
            Log.logger.error(strings[2] + session.getName());
            return;
        }
        ImageResource imageResourceOutsideOfMutexLockPeriod = documentReader.parse(FileFormat.IMAGE, LoadMode.PRELOAD);
        // The path is resolved before the try block, so the error log in the catch can name it.
        File previewOutputPath = documentReader.getImagePath(null, ImageType.IMAGE, ImageSize.ORIG).toFile();

        try {
            long startTime = System.nanoTime();
            BufferedImage bufferedImage = imageResourceOutsideOfMutexLockPeriod.getImage();
            Log.logger.info(strings[3] + formatElapsed(startTime, System.nanoTime()));
            long startTime2 = System.nanoTime();
            if (bufferedImage != null) {
                ImageSource imageSource = ImageSource.of(bufferedImage, imaging.Option.DEFAULT);
                // Clearing the local leaves imageSource as the only reference this method holds to
                // the decoded image while the thumbnail renders.
                bufferedImage = null;
                BufferedImage thumbnail = Thumbnailer.render(imageSource, 1024, 0.001d, 0.15d, 3, false, RenderScope.FULL);
                // A null thumbnail means nothing is written and no timing is logged for rendering
                // or writing.
                if (thumbnail != null) {
                    Log.logger.info(strings[7] + formatElapsed(startTime2, System.nanoTime()));
                    long startTime3 = System.nanoTime();
                    ImageUtil.write(thumbnail, previewOutputPath, ImageFormat.PNG);
                    Log.logger.info(strings[4] + formatElapsed(startTime3, System.nanoTime()));
                }
                System.nanoTime();
            }
            else {
                Log.logger.info(strings[6] + imageResourceOutsideOfMutexLockPeriod + strings[5]);
            }
        } catch (Throwable e) {
            Log.logger.error(strings[1] + previewOutputPath + strings[0]);
            Log.logger.error(Log.stackTrace(e));
        }


        // The parsed resource is released whether the block above succeeded or was caught, and
        // only after the image has been used.
        imageResourceOutsideOfMutexLockPeriod.release(null);
    }

    /**
     * The int seconds holds whole milliseconds. For example, start 0 and end 2,500,000 give millis
     * 2.5, seconds 2 and a remainder of 2,500,000 - 2,000,000 = 500000.0, so the result is
     * "2500000.0".
     */
    public String formatElapsed(long start, long end) {
        long nanos = end - start;
        double millis = nanos * 1.0e-6;
        int seconds = (int) millis;
        return seconds + "" + (nanos - seconds * 1.0e+6);
    }

    private static final String[] strings;
    static {
        // Eight-entry message table. The first block starts with a 3-character part and key 66;
        // the second block starts at length 13 with key 78. Later lengths in each block are read
        // from data.
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 3;
        int pos = -1;
        int key = 66;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            // Each part is XOR-masked with the block key and a repeating 7-value pattern.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                // The character after a part holds the length of the next part.
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 13;
            pos = -1;
            key = 78;
            lastBlock = true;
        }
        strings = decoded;
    }
}
