package unnamed;

import annotations.Nullable;
import imaging.Option;
import resource.ColorMode;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

public class ImageFileProcessor {
    private static final String[] labels;
    public static final FileFilter imageFilter;

    public static boolean replaceLineInFile(File file, String replace, String with, boolean insert) {
        String extension_config = FilenameUtils.getExtension(file.getName());
        String path_config = FilenameUtils.removeExtension(file.getAbsolutePath());
        boolean found = false;
        String marker = labels[8];
        try {
            BufferedReader input = new BufferedReader(new FileReader(file));
            PrintWriter output = null;

            try {
                output = new PrintWriter(new FileWriter(path_config + labels[1]));
            } catch (IOException exc) {
                Log.log.debug(Log.stackTrace(exc));
            }

            if (output != null) {
                String curLine = input.readLine();

                while (curLine != null) {
                    if (found) {
                        output.println(curLine);
                    } else if (curLine.contains(labels[11])) {
                        if (curLine.split(labels[3])[0].toUpperCase().equals(replace.toUpperCase())) {
                            found = true;
                            output.println(replace + labels[19] + with);
                        } else {
                            output.println(curLine);
                        }
                    } else if (insert && curLine.toUpperCase().equals(marker)) {
                        output.println(replace + labels[17] + with);
                        found = true;
                        output.println(marker);
                    } else {
                        output.println(curLine);
                    }

                    curLine = input.readLine();
                }

                // No existing line matched: append the entry at the end
                if (!found) {
                    output.println(replace + labels[17] + with);
                }
            }

            input.close();
            output.close();

            File f_list = FileFactory.checkedFileName(path_config + labels[2]);
            if (f_list.exists()) {
                f_list.delete();
            }

            File f_main = FileFactory.checkedFileName(path_config + "" + extension_config);
            f_main.renameTo(f_list);

            File f_temp = FileFactory.checkedFileName(path_config + labels[20]);
            f_temp.renameTo(f_main);

            return true;
        } catch (Exception exc) {
            System.err.println(exc.getMessage());
            JOptionPane.showMessageDialog(null, exc.getMessage(), labels[0], 0);
            return false;
        }
    }

    public static boolean matchesFilter(EntryCloser entry) {
        return entry.hasFlag(EntryFlags.FLAG_PRIMARY) && entry.hasFlag(EntryFlags.FLAG_SECONDARY);
    }

    public static BufferedImage convertImage(EntryFlags flags, BufferedImage image, ImageFormat format) {
        ImageSize size = flags.getSize();
        switch(flags.getMode()) {
            case COLOR:
                if (format == ImageFormat.JPG) {
                    image = ImageUtil.flatten(image);
                }
            case GRAY:
                image = size == ImageSize.ORIG ? image : ImageUtil.resize(image, size.getWidth(), size.getHeight());
                if (flags.getMode() == ColorMode.GRAY) {
                    image = ImageUtil.grayscale(image, false);
                }
                break;
            case DEPTH:
                if (size != ImageSize.ORIG && size.getTargetWidth() != image.getWidth()) {
                    ImageSource ds1 = ImageSource.of(image, Option.DEFAULT);
                    image = ds1 == null ? null : ds1.scale(size.getTargetWidth(), false).toImage();
                }
                break;
            default:
                Log.log.error(labels[16] + String.valueOf(flags));
                image = null;
        }

        return image;
    }

    public static String formatElapsed(long t1, long t2) {
        String elapsed = String.valueOf((int) ((t2 - t1) * 1.0E-6));
        return elapsed + labels[13];
    }

    public static List<EntryCloser> scanFiles(File dir, ScanMode mode) {
        return scanFiles(dir, null, mode);
    }

    public static List<EntryCloser> scanFiles(File directory) {
        return scanFiles(directory, ScanMode.SCAN_ONLY);
    }

    public static List<EntryCloser> scanFiles(File directory, List<EntryCloser> out) {
        return scanFiles(directory, out, ScanMode.SCAN_ONLY);
    }

    public static List<EntryCloser> scanFiles(File directory, @Nullable List<EntryCloser> out, ScanMode mode) {
        if (out == null) {
            out = new ArrayList<>();
        }

        File[] files = null;
        if (directory != null && directory.isDirectory()) {
            files = directory.listFiles(imageFilter);
        } else {
            Log.log.error(labels[4]);
        }

        if (files == null) {
            Log.log.error(labels[18]);
            return out;
        }

        for (File next : files) {
            if (next.isDirectory()) {
                scanFiles(next, out, mode);
                continue;
            }

            EntryCloser entry = new EntryCloser(next.toPath(), null, true);
            if (shouldInclude(entry, mode)) {
                out.add(entry);
            }
        }

        return out;
    }

    public static boolean shouldInclude(@Nullable EntryCloser image, @Nullable ScanMode mode) {
        return image != null && image.isValid() && (
            mode == null ||
            mode == ScanMode.BOTH ||
            image.isUhd() && mode != ScanMode.SCAN_ONLY ||
            !image.isUhd() && mode != ScanMode.UHD_ONLY);
    }

    public static boolean rewriteFile(Path path, int width) {
        String wi = "";

        String name = FilenameUtils.removeExtension(path.getFileName().toString());
        Path parent = path.getParent();
        File write = parent.resolve(name + labels[20]).toFile();
        File mod = parent.resolve(name + labels[7]).toFile();
        boolean found = false;

        try (BufferedReader in = new BufferedReader(new FileReader(path.toFile()));
             PrintWriter out = new PrintWriter(new FileWriter(write))) {
            while ((wi = in.readLine()) != null) {
                if (wi.startsWith(labels[5])) {
                    if (found) {
                        if (Log.log != null) {
                            Log.log.error(labels[10] + String.valueOf(path) + labels[9]);
                        }
                    } else {
                        found = true;
                    }

                    out.println(labels[21] + width);
                    continue;
                }

                out.println(wi);
            }

            if (!found) {
                if (Log.log != null) {
                    Log.log.error(labels[12] + String.valueOf(path) + labels[6]);
                }
                return false;
            }
        } catch (Exception exc) {
            if (Log.log != null) {
                Log.log.error(labels[14] + String.valueOf(path) + " " + exc.getMessage());
            }

            return false;
        }

        try {
            Files.move(path, mod.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(write.toPath(), path, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException exc) {
            if (Log.log != null) {
                Log.log.error(labels[15] + String.valueOf(path) + " " + exc.getMessage());
            }

            return false;
        }
    }

    // Decodes the packed string table: each chunk is prefixed by its length and XORed with a key and a 7-step mask
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '(';
        int pos = -1;
        int key = 11;
        boolean lastPart = false;

        while (true) {
            pos++;
            char[] cacheChars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                cacheChars[index] = (char) (cacheChars[index] ^ (key ^ mask));
                index++;
            } while (index < cacheChars.length);

            decoded[count++] = new String(cacheChars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }

            if (lastPart) {
                break;
            }

            // Second packed block, decoded with another key
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 3;
            lastPart = true;
        }

        labels = decoded;
        imageFilter = new ImageFileFilter();
    }
}
