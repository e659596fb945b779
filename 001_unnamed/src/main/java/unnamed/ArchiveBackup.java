/*
 * Saves and restores application state as a single archive file, reached through FileChooser by
 * save and load. saveTo mounts an ArchiveFs over the path and writes five top-level entries, then
 * each session entry into a subdirectory. loadFrom reads five entries back in a fixed order and
 * then copies saved entry files out with a plain ZipFile. Every entry is handled in its own try
 * block, so one failure is logged and the rest still run. All entry names and messages come from
 * the table the static initializer fills.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipFile;

public class ArchiveBackup {
   /**
    * Filled once by the static initializer with 18 strings; indices 0 to 17 are used below as
    * archive entry names and as arguments to the chooser and log calls.
    */
   private static final String[] strings;

   public static void save( AppContext5 context ) {
      ChooserResult result = FileChooser.choose(
         ChooserContext.SAVE_ONE,
         null,
         ArchiveBackup.strings[0],
         List.of(ReportWriter.formatS.getFilter()),
         null,
         new Messages(ArchiveBackup.strings[7])
      );
      // A null result or a dismissed dialog ends without writing anything.
      if (result != null && result.isApproved()) {
         Path path = result.getFile().toPath();
         // Nothing is written if ensureDirectory reports false for the parent folder; otherwise
         // the path is first passed through formatS.resolvePath(path, false).
         if (path != null && FileUtil.ensureDirectory(path.getParent())) {
            saveTo(context, ReportWriter.formatS.resolvePath(path, false));
         }
      }
   }

   public static void saveTo(AppContext5 context, Path path) {
      File file = path.toFile();
      // An existing file is deleted first, so the archive mounted with CREATE starts without the
      // old file's entries.
      if (file.exists()) {
         FileUtil.delete(path);
      }

      try (ArchiveFs archive = new ArchiveFs(path, MountOption.AUTO_MOUNT, MountOption.CREATE)) {
         // An empty name array yields the archive root, against which each top-level entry name is
         // resolved.
         Path root = archive.getPath(new String[0]);

         try (
            DataOutputStream stream = new DataOutputStream(
               archive.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, new Path[]{root.resolve(ArchiveBackup.strings[10])})
            );
         ) {
            // Each entry stream is closed by try-with-resources before the next entry is opened;
            // an exception is logged as a warning and the following entries are still attempted.
            context.writeData(stream);
         } catch (Exception e) {
            Log.warn(e.toString());
         }

         try (
            DataOutputStream stream = new DataOutputStream(
               archive.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, new Path[]{root.resolve(ArchiveBackup.strings[16])})
            );
         ) {
            context.writeStream((OutputStream) stream);
         } catch (Exception e) {
            Log.warn(e.toString());
         }

         try (
            DataOutputStream stream = new DataOutputStream(
               archive.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, new Path[]{root.resolve(ArchiveBackup.strings[6])})
            );
         ) {
            Session.getInstance().write(stream);
         } catch (Exception e) {
            Log.warn(e.toString());
         }

         try (
            DataOutputStream stream = new DataOutputStream(
               archive.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, new Path[]{root.resolve(ArchiveBackup.strings[5])})
            );
         ) {
            UserSettings.writeSettings(Application2.getCurrent(), stream);
         } catch (Exception e) {
            Log.warn(e.toString());
         }

         try (
            DataOutputStream stream = new DataOutputStream(
               archive.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, new Path[]{root.resolve(ArchiveBackup.strings[2])})
            );
            PrintWriter writer = new PrintWriter(stream);
         ) {
            // The PrintWriter is declared after the stream, so it closes first and flushes its
            // buffered text into the entry.
            Settings.getInstance().write(writer);
         } catch (Exception e) {
            Log.warn(e.toString());
         }

         // This runs while the archive is still open; exceptions from mounting or closing it reach
         // the outer catch and are logged with strings[1].
         writeEntries(archive);
      } catch (Exception e) {
         Log.error(e, ArchiveBackup.strings[1]);
      }
   }

   /**
    * Writes each session entry that is not a SkippableEntry into one archive subdirectory, named
    * by its file's name. If that directory cannot be created, nothing is written. Two entries
    * whose files share a name resolve to the same path, and CREATE_OR_TRUNCATE lets the later
    * replace the earlier.
    */
   private static void writeEntries(ArchiveFs archive) {
      Path directory;
      try {
         directory = archive.getPath(ArchiveBackup.strings[13]);
         archive.createDirectories(directory);
      } catch (IOException e) {
         Log.info(ArchiveBackup.strings[3], e.getMessage());
         return;
      }

      Session session = Session.getInstance();

      for( SaveEntry entry : session.getEntries() ) {
         try {
            if (entry instanceof SkippableEntry) {
               continue;
            }

            try (
               DataOutputStream stream = new DataOutputStream(
                  archive.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, new Path[]{directory.resolve(entry.getFile().getName())})
               );
            ) {
               entry.write(stream);
            }
         } catch (Exception e) {
            // A failing entry is logged with its toString and message, and the loop moves on to
            // the next.
            Log.warn(ArchiveBackup.strings[11], entry.toString(), e.getMessage());
         }
      }
   }

   public static void load( AppContext5 context ) {
      ChooserResult result = FileChooser.choose(
         ChooserContext.OPEN_ONE,
         null,
         null,
         List.of(ReportWriter.formatS.getFilter()),
         null,
         new Messages(ArchiveBackup.strings[12])
      );
      if (result != null && result.isApproved()) {
         Path path = result.getFile().toPath();
         if (path != null && path.toFile().exists()) {
            loadFrom(context, path);
         }
      }
   }

   /**
    * Returns silently if the file no longer exists.
    */
   private static void loadFrom(AppContext5 context, Path path) {
      if (!path.toFile().exists()) {
         return;
      }

      // Mounted READONLY; entries are read in order: data, stream, model, user settings, settings.
      try (ArchiveFs archive = new ArchiveFs(path, MountOption.READONLY, MountOption.AUTO_MOUNT)) {
         Path root = archive.getPath(new String[0]);

         try (InputStream stream = archive.newInputStream(root.resolve(ArchiveBackup.strings[15]))) {
            context.readData(stream, null);
         } catch (Exception e) {
            Log.warn(e.toString());
         }

         try (InputStream stream = archive.newInputStream(root.resolve(ArchiveBackup.strings[8]))) {
            context.readStream(stream, null, 0);
            // The refresh runs only if readStream returned without throwing.
            context.refresh();
         } catch (Exception e) {
            Log.warn(e.toString());
         }

         try (InputStream stream = archive.newInputStream(root.resolve(ArchiveBackup.strings[9]))) {
            context.getModel().load(stream, path.toString());
         } catch (Exception e) {
            Log.warn(e.toString());
         }

         try (InputStream stream = archive.newInputStream(root.resolve(ArchiveBackup.strings[14]))) {
            UserSettings userSettings = new UserSettings(context.getView());
            userSettings.loadSettings(context.getView(), stream);
            // Settings are loaded into a fresh UserSettings for the view, announced through
            // LOAD_GRAPHICAL_SETTINGS, and only then applied.
            context.getView().fire(ContextEvent.LOAD_GRAPHICAL_SETTINGS, userSettings);
            UserSettings.apply(context.getView());
         } catch (Exception e) {
            Log.warn(e.toString());
         }

         try (InputStream stream = archive.newInputStream(root.resolve(ArchiveBackup.strings[17]))) {
            Settings.load(stream, false);
            SettingsApplier.apply(context, Settings.getInstance());
         } catch (Exception e) {
            Log.warn(e.toString());
         }
      } catch (Exception e) {
         Log.error(e, ArchiveBackup.strings[4]);
      }

      // This runs after the ArchiveFs is closed, even when mounting failed, because it reads the
      // file on its own through ZipFile.
      restoreEntries(path);
   }

   // Copies the saved entry files from the archive into the session directory.
   private static void restoreEntries(Path path) {
      try (ZipFile file = new ZipFile(path.toFile())) {
         // Only non-directory entries whose names end in SaveEntry.FORMAT's extension pass; each
         // keeps its full name, folder part included, under the session directory.
         file.stream()
            .filter(entry -> !entry.isDirectory() && entry.getName().endsWith(SaveEntry.FORMAT.getExtension()))
            .forEach(entry -> {
               try {
                  Path directory = Session.getInstance().getDirectory();
                  Path target = directory.resolve(entry.getName()).normalize();
                  // Entries whose names lead outside the session directory are skipped.
                  if (!target.startsWith(directory.normalize())) {
                     return;
                  }

                  // Missing parent folders are created, and REPLACE_EXISTING overwrites a file
                  // already at the target; an IOException skips only this entry.
                  if (!target.getParent().toFile().exists()) {
                     Files.createDirectories(target.getParent());
                  }

                  try (InputStream inputStream = file.getInputStream(entry)) {
                     Files.copy(inputStream, target, StandardCopyOption.REPLACE_EXISTING);
                  }
               } catch (IOException e) {
                  Log.warn(e.toString());
               }
            });
      } catch (IOException e) {
         // If the file cannot be opened as a zip, this is logged at info level and nothing is
         // copied.
         Log.info(e.toString());
      }
   }

   static {
      // Builds the table by XOR-decoding chunks from two blocks, each with its own key and its own
      // first-chunk length.
      String[] decoded = new String[18];
      int count = 0;
      // Two encoded blocks; every chunk after the first one is preceded by its length character.
      String block = "";
      int blockLength = block.length();
      char chunkLength = '\u0010';
      // Starting at -1 makes the first pre-increment land on index 0, since the first chunk has no
      // length character before it.
      int position = -1;
      int key = 61;
      boolean lastBlock = false;

      while (true) {
         position++;
         char[] chars = block.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask = switch (index % 7) {
               case 0 -> 38;
               case 1 -> 25;
               case 2 -> 104;
               case 3 -> 12;
               case 4 -> 103;
               case 5 -> 44;
               default -> 116;
            };
            // The mask cycles by index % 7, so index 8 uses the value for case 1. With key 61,
            // index 0 is XOR-ed with 61 ^ 38 = 27.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         // Decoded strings are stored in order, so array indices follow chunk order across both
         // blocks.
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // After skipping the chunk, position sits on the next length character; the pre-increment
         // at the top of the loop steps past it.
         if (position < blockLength) {
            chunkLength = block.charAt(position);
            continue;
         }

         // When a block is used up, the second block is loaded once, and the loop then stops after
         // that block ends.
         if (lastBlock) {
            break;
         }

         block = "";
         blockLength = block.length();
         chunkLength = '\f';
         position = -1;
         key = 76;
         lastBlock = true;
      }

      strings = decoded;
   }
}
