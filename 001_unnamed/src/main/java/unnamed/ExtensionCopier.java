/*
 * Copies every file under a source tree whose extension matches one stored string, together with
 * the associated files its document context reports, into a mirror tree named after the source
 * folder inside a target folder. main reads the two folders from the command line and calls
 * copyMatching, which uses findFiles to collect candidates. Each candidate is opened through an
 * EntryCloser session, and its Context supplies up to five associated paths. Each one that exists
 * is copied next to the mirrored primary file. At the end, the source-relative paths of the
 * processed files are written under the mirror root.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

/**
 * Copies files with a given extension, together with their companion files, into a target folder.
 */
public class ExtensionCopier {
    /**
     * Root of the search; found paths are relativized against it, so it should be the same
     * absolute form that main builds.
     */
    private final Path source;
    /**
     * Parent folder in which a subfolder named after the source's last path element is created and
     * filled.
     */
    private final Path target;

    /**
     * Needs exactly two arguments, source then target, both made absolute against the working
     * directory; any other count prints a table message and exits with -1, otherwise the exit
     * status is whatever copyMatching returns.
     */
    public static void main(String[] args) {
        int exit = -1;
        if (args.length != 2) {
            System.err.println(strings[8]);
            System.exit(exit);
            return;
        }
        Path sourcePath = Paths.get(args[0]).toAbsolutePath();
        Path destinationPath = Paths.get(args[1]).toAbsolutePath();
        exit = new ExtensionCopier(sourcePath, destinationPath).copyMatching();
        System.exit(exit);
    }

    /**
     * Search for files by using a predicate.
     *
     * @param pathPredicate
     *            Predicate for matching paths. Most useful for file extensions.
     * @param startDirectory
     *            Directory to begin search from.
     * @return A {@code List} of {@code Path}s matching the predicate.
     */
    public List<Path> findFiles(Predicate<Path> pathPredicate, Path startDirectory) {
        List<Path> result;

        // Files.walk yields the start directory itself and every descendant at any depth, files
        // and directories alike, so the predicate alone decides what is kept; try-with-resources
        // closes the stream and its directory handles, and if the walk cannot be opened the
        // IOException is logged and an empty mutable list is returned.
        try (Stream<Path> pathStream = Files.walk(startDirectory)) {
            Log.logger.info(MessageFormat.format(strings[2], startDirectory));
            result = pathStream
                    .filter(pathPredicate)
                    .collect(Collectors.toList());
            return result;
        } catch (IOException e) {
            Log.logger.error(MessageFormat.format(strings[6], startDirectory));
            Log.logger.error(Log.stackTrace(e));
        }

        return new ArrayList<>();
    }

    public ExtensionCopier(Path sourcePath, Path targetPath) {
        source = sourcePath;
        target = targetPath;
    }

    /**
     * Processes the candidates one by one, copying each and its associated files, then writes the
     * list; it returns 0 whenever it runs to the end.
     */
    public int copyMatching() {
        String basename = source.getFileName().toString();
        // For example, source /data/photos and target /backup give dbRoot /backup/photos, created
        // if absent.
        Path dbRoot = PathUtil.ensureDirectory(target.resolve(basename));

        // Compares the text after the last dot with one table entry, so a directory whose name
        // ends that way also passes the filter.
        Predicate<Path> extensionPredicate = path -> FilenameUtils.isExtension(path.toString(), strings[3]);

        List<Path> candidates = findFiles(extensionPredicate, source);
        int fileCount = candidates.size();
        int progress = 0;

        List<String> files = new ArrayList<>(fileCount);

        System.out.println(String.format(strings[7], source.toString(), target.toString()));
        for (Path file : candidates) {
            // The counter is printed before it is incremented, so three candidates show 0, 1 and 2
            // against 3.
            System.out.printf(strings[4], progress++, fileCount);
            Path absolutePath = file.toAbsolutePath();
            Path relativePath = source.relativize(file);
            EntryCloser session = new EntryCloser(absolutePath, null, true);
            Context documentReader = session.getContext();
            // A candidate whose session is invalid or has no context is skipped entirely: nothing
            // is copied and it is left out of the written list.
            if(!session.isValid() || documentReader == null) {
                continue;
            }
            Path[] documents = new Path[]{
                    documentReader.getFile(FileFormat.primary()),
                    documentReader.getFile(FileFormat.SIDECAR),
                    documentReader.getFile(FileFormat.COMPANION),
                    documentReader.getFile(FileFormat.ATTACHMENT),
                    documentReader.getFile(FileFormat.SUPPLEMENT)
            };

            // The destination folder mirrors the primary file's parent relative to source, and is
            // created under dbRoot before any copy.
            Path primaryParent = documentReader.getFile(FileFormat.primary()).getParent();
            String relativeParentString = source.relativize(primaryParent).toString();
            Path databaseFolder = PathUtil.ensureDirectory(dbRoot.resolve(relativeParentString));

            List<Path> needsCopying = new ArrayList<>(documents.length);
            needsCopying.addAll(Arrays.asList(documents));

            // This local shadows the target field for the rest of the loop body and names where
            // the matched file itself is copied.
            Path target = Paths.get(dbRoot + "" + relativePath);
            PathUtil.copyFile(absolutePath, target);

            for(Path fileToCopy : needsCopying) {
                // Only associated paths that exist on disk are copied; missing ones are passed
                // over without a log entry.
                if(fileToCopy.toFile().exists()) {
                    // Relativizing a path against its own parent leaves just the file name, which
                    // is then joined to databaseFolder.
                    Path relativizedFileToCopy = fileToCopy.getParent().relativize(fileToCopy);
                    Path newFileLocation = Paths.get(databaseFolder + "" + relativizedFileToCopy);
                    PathUtil.copyFile(fileToCopy, newFileLocation);
                }
            }

            // Each processed file contributes its source-relative path; these strings are what
            // writeLines stores under dbRoot.
            files.add(relativePath.toString().replace("", ""));
        }

        // The closing progress line shows the full count against itself, e.g. 3 of 3.
        System.out.println(String.format(strings[5], fileCount, fileCount));
        System.out.println(strings[0]);
        PathUtil.writeLines(dbRoot, files);
        System.out.println(strings[1]);
        return 0;
    }

    /**
     * Message table read by position throughout the class and filled once when the class loads.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 13;
        int pos = -1;
        int key = 57;
        boolean lastBlock = false;
        // Each pass unmasks one part into the next table slot. The first part is 13 characters
        // long, and each later length is read from data. When the first block is used up, a second
        // block starting at length 33 with key 14 is processed, and then the loop ends.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            // Each part is XOR-masked with the block key and a repeating 7-value pattern.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 85;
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
            partLength = 33;
            pos = -1;
            key = 14;
            lastBlock = true;
        }
        strings = decoded;
    }
}
