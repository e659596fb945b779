package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

class ReaderProgressListener implements IIOReadProgressListener {
    private final Job target;
    final TiledImageRenderer owner;
    private final float scale;
    private final boolean abortOnProgress;
    private final ImageReader reader;
    private static final String[] strings;

    // Decodes the string table: two blobs of length-prefixed parts, each part XORed with a key and a rotating mask
    static {
        String[] table = new String[11];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char partLength = '\u0004';
        int pos = -1;
        int key = 119;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            table[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < blobLength) {
                partLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            partLength = '\u0012';
            pos = -1;
            key = 44;
        }
        strings = table;
    }

    @Override
    public void imageComplete(ImageReader ar) {
    }

    @Override
    public void sequenceStarted(ImageReader ar, int minIndex) {
        Log.log.info(strings[4] + ar + strings[7] + minIndex);

    }

    @Override
    public void imageProgress(ImageReader ar, float value) {
        float percentage = value * scale;
        String msg = strings[6];
        owner.updateProgress(target, true, owner.startPercent, percentage, msg );
        if ( abortOnProgress )
            reader.abort();

    }

    @Override
    public void imageStarted(ImageReader ar, int imageIndex) {
    }

    @Override
    public void sequenceComplete(ImageReader ar) {
        Log.log.info(strings[9] + ar);
    }

    @Override
    public void thumbnailStarted(ImageReader ar, int imageIndex, int thumbnailIndex) {
        Log.log.info(strings[1] + ar + strings[2] + thumbnailIndex + strings[0] + imageIndex);
    }

    @Override
    public void thumbnailProgress(ImageReader ar, float percentageDone) {
        Log.log.info(strings[10] + ar + strings[5] + percentageDone + "");
    }

    @Override
    public void thumbnailComplete(ImageReader ar) {
        Log.log.info(strings[3] + ar);
    }



    @Override
    public void readAborted(ImageReader ar) {
        Log.log.info(strings[8] + ar);
    }

    ReaderProgressListener(TiledImageRenderer owner, float scale, Job progressJob, boolean abortOnRead, ImageReader reader) {
        this.owner = owner;
        this.scale = scale;
        this.target = progressJob;
        this.abortOnProgress = abortOnRead;
        this.reader = reader;
    }

}
