/*
 * Builds tile exporters for page images and registers the converted pages with a book. Each public
 * method wraps its work in a try block, logs any exception and reports failure as null or false,
 * so callers never see an exception from the export itself. The conversion methods switch a page
 * to its default quality before exporting and put back the earlier quality when the export fails
 * or the page is still flagged unconverted. Status and error texts come from the static string
 * table, which is filled once when the class is initialised.
 */
package unnamed;

import annotations.NonNull;
import work.Task;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

public class CacheFactory {

    /**
     * Seven-entry text table read by index in prepare and convert; it is assigned only after the
     * initializer has filled every slot.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        // The initializer runs in two stages: stage -1 starts with key 63 and chunk length 8, and
        // stage 0 restarts at position -1 with key 70 and chunk length 13; STRINGS is assigned
        // only when stage 0 runs out of input.
        chunks: while (true) {
            int key = 63;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int index = 0;
                int chunkKey = key;
                boolean checkEnd;
                if (limit <= 1) {
                    checkEnd = false;
                } else {
                    checkEnd = true;
                }
                while (true) {
                    if (checkEnd) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    // After each value, position moves past the chunk just read,
                                    // and the character found there gives the length of the next
                                    // chunk.
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue chunks;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\r';
                                    position = -1;
                                    break;
                            }
                            key = 70;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int charKey = chunkKey;
                    char[] target = buffer;
                    int charIndex = index;
                    while (true) {
                        char encoded = target[charIndex];
                        int salt;
                        // The salt cycles with the character index modulo 7, so indexes 0 and 7
                        // get the same salt; each character is XORed with key ^ salt.
                        switch (index % 7) {
                            case 0:
                                salt = 120;
                                break;
                            case 1:
                                salt = 120;
                                break;
                            case 2:
                                salt = 48;
                                break;
                            case 3:
                                salt = 56;
                                break;
                            case 4:
                                salt = 105;
                                break;
                            case 5:
                                salt = 117;
                                break;
                            default:
                                salt = 106;
                                break;
                        }
                        target[charIndex] = (char) (encoded ^ (charKey ^ salt));
                        index++;
                        // Both stages use a non-zero key, so each pass changes one character and
                        // returns to the end-of-chunk check.
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        charKey = chunkKey;
                        target = buffer;
                        charIndex = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Builds an exporter that writes into the worker's report and runs the export under that
     * worker; returns null if exportTiles returns false or anything throws.
     */
    public static TileExporter createCache(HitFlags hitFlags, @NonNull Task<Boolean> worker) {
        try {
            TileExporter result = new TileExporter(hitFlags, worker.getReport());
            if (!result.exportTiles(worker)) {
                return null;
            }
            return result;
        } catch (Exception ex) {
            Log2.logger.error(Log2.formatException(ex));
        }
        return null;
    }

    /**
     * Creates tiles and caches metadata for an image.
     *
     * @param id      image id
     * @param name    image name
     * @param srcFile image file
     * @param srcPath image path
     * @param caption the image caption or label
     * @param origin  tile origin
     * @return TileExporter with metadata for image and its tiles or null
     */
    @Deprecated
    public static TileExporter createCache(int id, @NonNull String name,
            @NonNull File srcFile, @NonNull Path srcPath, String caption, shared.Point3 origin) {
        try {
            // Fixed export settings: UHD quality, blended edges, no intermediate files, and 4096
            // for both chunk size and minimum width.
            TileExporter result = new TileExporter(id, name, ExportSettings.UHD, srcFile, srcPath);
            result.caption = caption;
            result.blendEdges = true;
            result.saveIntermediates = false;
            result.chunkSize = 4096;
            result.minWidth = 4096;
            result.setOrigin(origin);
            // No worker is passed here, so this export has no task attached to it.
            if (!result.exportTiles(null)) {
                return null;
            }
            return result;
        } catch (Exception ex) {
            Log2.logger.error(Log2.formatException(ex));
        }
        return null;
    }

    @Deprecated
    public static TileExporter createCache(int id, @NonNull String name, @NonNull File file,
            @NonNull Path path, String caption) {
        // Same as the overload above, with the origin set to a newly constructed Point3.
        return createCache(id, name, file, path, caption, new shared.Point3());
    }

    /**
     * Stops before converting when the page already carries an error: a non-empty error is added
     * to the report, logged, and false is returned. The page list is refreshed only after a
     * successful conversion.
     */
    public static boolean prepare(@NonNull Page page, @NonNull Book book,
            @NonNull Task<Boolean> worker) {
        worker.getReport().setStatus(STRINGS[1]);
        String error = page.getError();
        if (!error.isEmpty()) {
            worker.getReport().addError(STRINGS[5], error);
            Log2.logger.error(error);
            return false;
        }
        boolean success = convert(page, book, worker);
        if (!success) {
            return false;
        }
        book.getPageList().refresh();
        return true;
    }

    public static boolean convert(@NonNull Page srcPage,
            @NonNull Book book, @NonNull Task<Boolean> worker) {

        boolean success = false;
        // Kept outside the try block so the failure path below can restore the quality even when
        // an exception happens before the page's own quality is read.
        ImageQuality orgQuality = ImageQuality.UNDEFINED;

        try {
            orgQuality = srcPage.getQuality();
            srcPage.setQuality(srcPage.getDefaultQuality());

            Path file = book.resolveLocation(srcPage, PageState.LOC_RAW);
            // The page is pointed at its raw-location file before export, so the exporter built
            // from the page sees that path.
            srcPage.setPath(file, false);

            final Path folder = file.getParent();
            // Shortens the folder path to at most 50 characters for the status line.
            String path = FileUtil.abbreviate(folder, 50);
            worker.getReport().setStatus(STRINGS[6] + path);

            TileExporter exporter = createCache(srcPage, worker);

            if (exporter != null) {
                srcPage.setExporter(exporter);
                srcPage.setState(PageState.LOC_RAW);
                // On success the order is: attach exporter, mark raw state, push a history
                // snapshot, then add the page to the book.
                book.getHistory().push(new shared.Account(srcPage.getSnapshot()));
                book.addPage(srcPage);
                success = true;
            }

        } catch (Exception ex) {
            Log2.logger.error(Log2.formatException(ex));
        }
        // The page is also treated as failed when it still carries the UNCONVERTED state after an
        // otherwise successful export; in both cases the quality is restored and an error naming
        // the book is reported.
        if (!success || srcPage.hasAnyState(PageState.UNCONVERTED)) {
            srcPage.restoreQuality(orgQuality);
            String bookName = book.getName();
            worker.getReport().error(STRINGS[0] + bookName + STRINGS[3]);
            return false;
        }

        String bookName = book.getName();
        worker.getReport().setStatus(STRINGS[2] + bookName + STRINGS[4]);

        return true;
    }

    /**
     * Creates tiles and caches metadata for an image.
     *
     * @param srcPage page that receives the exported image
     * @param image image to tile
     * @param folder target folder
     * @param format image format
     * @return true if the image was exported, otherwise false
     */
    public static boolean saveImage(@NonNull Page srcPage, @NonNull BufferedImage image,
            Path folder, String format) {

        boolean success = false;
        ImageQuality orgQuality = ImageQuality.UNDEFINED;
        try {
            orgQuality = srcPage.getQuality();
            srcPage.setQuality(srcPage.getDefaultQuality());
            
            Path path = folder.resolve(srcPage.getName());
            Path file = path.resolve(Dataset.NAMES.toFileName(srcPage.getName(), true));
            srcPage.setPath(file, false);
            
            // Unlike convert, this exports straight from the in-memory image and never adds the
            // page to a book or pushes history.
            TileExporter exporter = new TileExporter(srcPage, image, folder, format);
            exporter.exportFromBuffer();

            if (exporter != null) {
                srcPage.setExporter(exporter);
                srcPage.setState(PageState.LOC_RAW);
                success = true;
            }

        } catch (Exception ex) {
            Log2.logger.error(Log2.formatException(ex));
        }
        if (!success || srcPage.hasAnyState(PageState.UNCONVERTED)) {
            srcPage.restoreQuality(orgQuality);
            return false;
        }
        return true;
    }

    /**
     * All members are static; the protected constructor limits instantiation to the package and
     * subclasses.
     */
    protected CacheFactory() {
    }
}
