package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The batch frame's worker for one project of the folder it scanned (an image entry, as
 * {@link ImageFileProcessor#scanFiles} finds them): it makes the project's preview, the
 * {@link EntryFlags#PREVIEW} layer beside its image, in the mode the frame runs with.
 */
class PreviewGenerator {
    final ImageBatchFrame frame;
    final EntryCloser project;

    PreviewGenerator(final ImageBatchFrame frame, final EntryCloser project) {
        this.frame = frame;
        this.project = project;
    }

    /**
     * Makes the project's preview for the mode: {@link Mode#ADJUST} the preview of the image at
     * the frame's scale, its colours times the frame's value and held at its max level;
     * {@link Mode#REINIT} a new preview of the image (the old one goes); {@link Mode#CORRECT} a new
     * preview only where there is none or it is older than the image; {@link Mode#ROTATE} the
     * preview (made first where there is none) turned a quarter turn.
     *
     * @return the preview file written, null where the preview was kept as it was
     */
    Path generate(final Mode mode) throws IOException {
        final Path target = project.getLayerPath(EntryFlags.PREVIEW);
        final BufferedImage preview;
        switch (mode) {
            case ADJUST:
                // Starts from a fresh preview of the image, not from the saved one.
                preview = adjust(createPreview(),
                        ((Number) ImageBatchFrame.scaleSpinner.getValue()).doubleValue(),
                        Float.parseFloat(frame.valueField.getText()),
                        ((Number) frame.maxSpinner.getValue()).intValue());
                break;
            case REINIT:
                // Deleted before the new preview is made, so if the image cannot be read the
                // project is left with no preview.
                Files.deleteIfExists(target);
                preview = createPreview();
                break;
            case CORRECT:
                // The preview is kept when it is at least as new as the image; equal times count
                // as current.
                if (Files.isRegularFile(target)
                        && Files.getLastModifiedTime(target).compareTo(Files.getLastModifiedTime(project.getPath())) >= 0) {
                    return null;
                }
                preview = createPreview();
                break;
            case ROTATE:
                // Turns the saved preview, so each run turns it a further quarter turn.
                final BufferedImage current = Files.isRegularFile(target) ? ImageUtil.readImage(target) : createPreview();
                preview = ImageUtil.rotate(current, (float) (Math.PI / 2));
                break;
            default:
                throw new IllegalArgumentException(String.valueOf(mode));
        }
        // The format comes from the file name; an unknown ending is written as PNG.
        final ImageFormat format = ImageFormat.forFileName(target.getFileName().toString());
        // A false from write is turned into an IOException.
        if (!ImageUtil.write(preview, target.toFile(), format == ImageFormat.UNKNOWN ? ImageFormat.PNG : format)) {
            throw new IOException("Not written: " + target);
        }
        return target;
    }

    /** The preview of the project's image as its context makes it (its empty part tinted). */
    private BufferedImage createPreview() throws IOException {
        final BufferedImage image = ImageUtil.readImage(project.getPath());
        // A null image becomes an IOException naming the file.
        if (image == null) {
            throw new IOException("Not an image: " + project.getPath());
        }
        return project.getContext().createOverlay(EntryFlags.PREVIEW, image);
    }

    /**
     * The preview scaled by {@code scale} (at least one pixel each way), each colour channel
     * times {@code value} and held at most at {@code max}.
     */
    static BufferedImage adjust(final BufferedImage preview, final double scale, final float value, final int max) {
        // Each side is at least one pixel, e.g. 10×3 at scale 0.1 gives 1×1 rather than 1×0.
        final BufferedImage scaled = ImageUtil.resize(preview,
                Math.max(1, (int) Math.round(preview.getWidth() * scale)),
                Math.max(1, (int) Math.round(preview.getHeight() * scale)));
        // TYPE_INT_RGB drops any alpha the preview had.
        final BufferedImage out = new BufferedImage(scaled.getWidth(), scaled.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                final int rgb = scaled.getRGB(x, y);
                // E.g. 200 × 1.5 = 300 is held at 255 when max is 255; a channel stays in its own
                // byte only while max is at most 255 and value is not negative.
                final int r = Math.min(max, Math.round(((rgb >> 16) & 0xFF) * value));
                final int g = Math.min(max, Math.round(((rgb >> 8) & 0xFF) * value));
                final int b = Math.min(max, Math.round((rgb & 0xFF) * value));
                out.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        return out;
    }

    /** Tells in the frame's log (or the program's log where the frame has none) what was done to the project. */
    void report(final Path written) {
        // "-" marks a project whose preview was kept as it was.
        final String line = project.getName() + ": " + (written != null ? written.getFileName() : "-");
        // With no frame or no log area, the line goes to the program's log.
        if (frame != null && frame.logArea != null) {
            frame.logArea.append(line + "\n");
            frame.logArea.repaint();
        } else {
            Log.log.info(line);
        }
    }
}
