/*
 * Builds a text report about a source Actor and its host, writes the actor's data into a working
 * directory named after the source file, copies related resource files into it, and then hands the
 * report to BufferPool and moves the resulting archive next to the source file. execute is the
 * entry point: it lets a Document2 source process itself, generates or re-decorates the contents
 * string, then runs save on a CompletableFuture and blocks for its result, reporting the outcome
 * to statusSink. The contents are line-based key/value text kept through setContents,
 * appendContents, upsertLine and lookupEntry, whose separators come from the TEXT table filled by
 * the static initializer. Mappings registered through addMapping replace the mappings the source
 * would otherwise collect for itself.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.RotationMatrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ReportArchiver {
   /**
    * Filled from AppContext.current() by generateContents when still null; buildReport reads the
    * machine name and client id from it, so it must be set before buildReport runs.
    */
   public AppContext hostInfo;
   /**
    * When still null at save time, ConfigReader.read produces it; when set beforehand, save writes
    * these bytes to the target file unchanged.
    */
   @Getter
   @Setter
   private byte[] data;
   /**
    * Only the default constructor keeps this value; both full constructors overwrite it with
    * fileAuthor, even when that argument is null.
    */
   public String author = ConfigConstants.getDefaultAuthor();
   public String machine;
   public String userName;
   /**
    * save returns false at once when this is null, but buildReport dereferences it without a
    * check, so a report needs a non-null source.
    */
   public Actor source;
   /**
    * A null date makes buildReport stamp the report with the current time.
    */
   public Date reportDate;
   @NonNull
   public File sourceFile;
   /**
    * Null or an empty absolute path makes save fall back to the source file's parent directory.
    */
   @Nullable
   public File targetDir;
   public Camera settings;
   /**
    * If still null when save runs, it is replaced by statusSink and then passed on to
    * ConfigReader.read.
    */
   @Deprecated
   public BiConsumer<Float, String> progressListener;
   /**
    * Passed to ConfigReader.read as its own argument next to isCompressed(); the two flags are
    * kept separately.
    */
   public boolean compress;
   @Getter
   @Setter
   private boolean compressed;
   /**
    * Null until ensureContents or setContents fills it; every later change goes through
    * setContents, which re-decorates the text.
    */
   @Getter
   private String contents;
   /**
    * When null, buildReport writes the TEXT[14] entry in its place.
    */
   @Nullable
   public String key;
   public String code;

   /**
    * Handed unchanged to ConfigReader.read.
    */
   public boolean strict = false;
   /**
    * The default constructor looks this up in SettingsRegistry; each use in this class checks it
    * for null first.
    */
   @Setter
   @NonNull
   public ParseContext statusSink;
   /**
    * Both flags are set to true by the default constructor, which every constructor calls, and
    * nothing else in this class changes them.
    */
   private boolean copyResources;
   private boolean recursiveMappings;
   /**
    * When set, appendMetadata adds a line describing this rotation after the camera rotation line.
    */
   @Nullable
   public RotationMatrix template;
   /**
    * Built from TEXT[10] in the static initializer and passed to every collect call as the base
    * path.
    */
   public static final Path BASE_PATH;
   /**
    * Maps a resource source path to a target path; save uses only the target's parent, as a
    * directory relative to the working directory.
    */
   private Map<Path, Path> mappings = new HashMap<>();
   private static final String[] TEXT;

   /**
    * A second call with the same source replaces the earlier target, because HashMap keeps one
    * entry per key.
    */
   public void addMapping(@NonNull Path source, Path target) {
      this.mappings.put(source, target);
   }

   /**
    * Every other constructor calls this first, so the status sink lookup and both copy flags are
    * always initialised.
    */
   public ReportArchiver() {
      this.statusSink = (ParseContext)SettingsRegistry.lookup(null, TEXT[38], -1.0F);
      this.copyResources = true;
      this.recursiveMappings = true;
   }

   public ReportArchiver(
           Actor source,
           AppContext hostInfo,
           File sourceFile,
           File targetDirectory,
           Camera viewOptions,
           BiConsumer<Float, String> progressListener,
           boolean compress,
           String key,
           String fileAuthor,
           String code,
           String machine,
           Date reportDate,
           String userName,
           boolean compressed,
           RotationMatrix rotation
   ) {
      // The delegated call sets the defaults; the assignments below then override author, and
      // sourceFile must not be null.
      this();
      this.source = source;
      this.hostInfo = hostInfo;
      this.sourceFile = Objects.requireNonNull(sourceFile);
      this.targetDir = targetDirectory;
      this.settings = viewOptions;
      this.progressListener = progressListener;
      this.compress = compress;
      this.key = key;
      this.author = fileAuthor;
      this.code = code;
      this.machine = machine;
      this.reportDate = reportDate;
      this.userName = userName;
      // Goes through the setter, which has the same effect as assigning the field.
      this.setCompressed(compressed);
      this.template = rotation;
   }

   public ReportArchiver(
           Actor source,
           byte[] data,
           AppContext hostInfo,
           File sourceFile,
           File targetDirectory,
           Camera viewOptions,
           BiConsumer<Float, String> progressListener,
           boolean compress,
           String key,
           String fileAuthor,
           String machine,
           Date reportDate,
           String userName,
           RotationMatrix rotation
   ) {
      // Takes the data bytes up front, so save writes them directly; this overload has no code or
      // compressed argument, so code stays null and compressed stays false.
      this();
      this.source = source;
      this.data = data;
      this.hostInfo = hostInfo;
      this.sourceFile = Objects.requireNonNull(sourceFile);
      this.targetDir = targetDirectory;
      this.settings = viewOptions;
      this.progressListener = progressListener;
      this.compress = compress;
      this.key = key;
      this.author = fileAuthor;
      this.machine = machine;
      this.reportDate = reportDate;
      this.userName = userName;
      this.template = rotation;
   }

   /**
    * Blocks until the asynchronous save finishes and returns its result; an interruption or an
    * exception inside save yields false after the error is sent to statusSink.
    */
   public boolean execute() {
      boolean returnVal = false;
      Actor source2 = this.source;
      if (source2 instanceof Document2) {
         Document2 dfo = (Document2)source2;
         // A Document2 source is processed before the report is built, so the contents and data
         // reflect the processed state.
         dfo.process(new AtomicLong(0L), 1);
      }

      this.ensureContents();
      CompletableFuture<Boolean> fileSave = this.startAsync();

      try {
         // Waits on the background thread; an exception thrown by save arrives here wrapped in
         // ExecutionException.
         returnVal = fileSave.get();
         if (this.statusSink != null) {
            if (returnVal) {
               this.statusSink.info(TEXT[7]);
               return returnVal;
            }

            this.statusSink.info(TEXT[4]);
         }
      } catch (InterruptedException e) {
         String stackTrace = Arrays.toString(e.getStackTrace());
         if (this.statusSink != null) {
            this.statusSink.error(stackTrace);
         }

         // Restores the thread's interrupt status, which catching InterruptedException clears, so
         // callers can still see the interruption.
         Thread.currentThread().interrupt();
      } catch (ExecutionException e) {
         if (this.statusSink != null) {
            this.statusSink.error(Log.stackTrace(e));
         }
      }

      return returnVal;
   }

   /**
    * The first call builds the report and adds rotation metadata; later calls only re-run decorate
    * on text already present, so metadata is not added twice.
    */
   private void ensureContents() {
      if (this.contents == null) {
         this.contents = this.generateContents();
         this.appendMetadata();
      } else {
         this.contents = decorate(this.contents, this.source);
      }
   }

   /**
    * Writes the TEXT[21] entry through upsertLine, so repeated calls replace the same line instead
    * of adding more; the flag records whether the actor is a shape or, for a document, contains
    * any BaseShape2 node, and scanning stops checking once one is found.
    */
   public static String decorate(@NonNull String in, Actor actor) {
      String result = in;
      final Flag _decorated = new Flag(false);
      if (actor instanceof Document2) {
         Document2 dfo2 = (Document2)actor;
         dfo2.forEachNode((node) -> {
            if (!_decorated.get()) {
               if (node instanceof BaseShape2) {
                  _decorated.set(true);
               }

            }
         });
         // A Document2 returns here, so the BaseShape test below is reached only by actors that
         // are not documents.
         return upsertLine(result, TEXT[21], _decorated.get() ? "" : "");
      }

      if (actor instanceof BaseShape) {
         _decorated.set(true);
      }

      result = upsertLine(result, TEXT[21], _decorated.get() ? "" : "");
      return result;
   }

   /**
    * Each appendContents call passes through setContents, so the text is re-decorated after every
    * added line.
    */
   public void appendMetadata() {
      // Rotation is read from the camera settings only when settings exist; a null rotation adds
      // no line.
      final RotationMatrix r = this.settings != null ? this.settings.getRotation(false) : null;
      if (r != null) {
         String rotDescription = AngleMath.describeRotation(r);
         this.appendContents(TEXT[34] + rotDescription + TEXT[8]);
      }

      if (this.template != null) {
         String rotDescription = AngleMath.describeRotation(this.template);
         this.appendContents(TEXT[28] + rotDescription + TEXT[8]);
      }

   }

   @NonNull
   private String generateContents() {
      if (this.hostInfo == null) {
         this.hostInfo = AppContext.current();
      }

      // The report is decorated before it is stored, so a fresh report already carries the
      // TEXT[21] line.
      return decorate(this.buildReport(), this.source);
   }

   /**
    * Builds the report as a sequence of TEXT label, value and TEXT[8] terminator triples; when
    * Debug is enabled, debug host info replaces the user name and the machine name replaces both
    * the stored machine and the client id.
    */
   protected String buildReport() {
      boolean quiet = ArchiveFile.isQuiet();
      String host = this.hostInfo.getMachineName();
      String user = Debug.isEnabled() ? host : this.hostInfo.getClientId();
      Date reportDate = this.reportDate;
      if (this.reportDate == null) {
         reportDate = new Date();
      }

      // The report date is formatted with the TEXT[33] pattern, while the start and end dates
      // below are written as epoch milliseconds.
      String buildString = DateUtils.formatWith(reportDate, TEXT[33]);
      StringBuilder report = new StringBuilder();
      report.append(TEXT[18]).append(Debug.isEnabled() ? this.describeHost() : this.userName).append(TEXT[29]).append(ConfigConstants.getAppInfo()).append(TEXT[27]);
      report.append(TEXT[26]).append(Environment4.current().getName()).append(TEXT[8]);
      report.append(TEXT[0]).append(host).append(TEXT[8]);
      report.append(TEXT[35]).append(Debug.isEnabled() ? host : this.machine).append(TEXT[8]);
      report.append(TEXT[16]).append(user).append(TEXT[8]);
      report.append(TEXT[6]).append(buildString).append(TEXT[8]);
      if (this.settings != null) {
         report.append(TEXT[36]).append(this.settings.getCameraType()).append(TEXT[8]);
         report.append(TEXT[30]).append(this.settings.describeCamera(true)).append(TEXT[8]);
      }

      report.append(TEXT[22]).append(this.source.getOsName()).append(TEXT[8]);
      report.append(TEXT[23]).append(this.source.getOsVersion()).append(TEXT[8]);
      // One shared timestamp stands in for a missing start or end date, so when both are null the
      // two lines carry the same millisecond value.
      Date now = new Date();
      Date startDate = this.source.getStartDate();
      report.append(TEXT[12]).append((startDate != null ? startDate : now).getTime()).append(TEXT[8]);
      Date endDate = this.source.getEndDate() != null ? this.source.getEndDate() : now;
      report.append(TEXT[19]).append(endDate.getTime()).append(TEXT[8]);
      report.append(TEXT[11]).append(Feature.Sharing2All.getValue()).append(TEXT[8]);
      report.append(TEXT[15]).append(this.key != null ? this.key : TEXT[14]).append(TEXT[8]);
      report.append(TEXT[17]).append(this.author).append(TEXT[8]);
      String result = report.toString();
      if (Settings5.getProfile() != null) {
         ArchiveFile.setQuiet(!quiet);
      }

      return result;
   }

   /**
    * Prefixes the Debug information with the TEXT[37] label; used only while Debug is enabled.
    */
   private String describeHost() {
      return TEXT[37].concat(Debug.getDebugInfo());
   }

   /**
    * supplyAsync without an executor runs save on the common ForkJoinPool, so save changes this
    * object's fields from another thread while execute waits.
    */
   private CompletableFuture<Boolean> startAsync() {
      return CompletableFuture.supplyAsync(() -> {
         return this.save();
      });
   }

   /**
    * Creates the working directory, obtains or writes the data file, copies resources, lets
    * ConfigReader prepare the directory, then finalizes the archive; a failure to produce data or
    * to copy resources returns false early.
    */
   private boolean save() {
      if (this.source == null) {
         return false;
      } else {
         Application2 application2 = Application2.getInstance();
         if (this.progressListener == null) {
            this.progressListener = this.statusSink;
         }

         Item format = ReportWriter.reportFormat;
         // The working directory takes the source file's base name, so a source named report.cfg
         // gives a directory named report beside it or inside targetDir.
         String targetName = FilenameUtils.getBaseName(this.sourceFile.getName());
         String sourceExtension = FilenameUtils.getExtension(this.sourceFile.getName());
         // When the source has no extension the default extension is cleared, which finalizeOutput
         // later falls back to.
         if (CollectionUtil.isEmpty(sourceExtension)) {
            ReportWriter.defaultExtension.clear();
         }

         File dirFile = this.sourceFile.getParentFile();
         if (this.targetDir != null && !this.targetDir.getAbsolutePath().equals("")) {
            dirFile = this.targetDir;
         }

         File targetDir = new File(dirFile, targetName);
         FileUtil.createDirectory(targetDir.toPath(), false);
         if (this.data == null) {
            // A null result means ConfigReader could not produce the data; save then reports
            // TEXT[20], logs TEXT[2] and stops.
            this.data = ConfigReader.read(this.source, true, this.source instanceof Node4, application2 != null ? application2.getText() : "", targetDir.toPath(), targetName, format, this.author, this.code, application2, this.compress, this.progressListener, this.strict, this.isCompressed(), false);
            if (this.data == null) {
               if (this.statusSink != null) {
                  this.statusSink.error(TEXT[20]);
               }

               Log.logger.error(TEXT[2]);
               return false;
            }
         } else {
            // data handed in up front is written out directly
            File target = new File(targetDir, format.toFileName(targetName, false));

            try {
               // Closing by hand on failure, with the close error added as suppressed, matches
               // what try-with-resources does.
               FileOutputStream out = new FileOutputStream(target);

               try {
                  out.write(this.data);
               } catch (Throwable writeError) {
                  try {
                     out.close();
                  } catch (Throwable closeError) {
                     writeError.addSuppressed(closeError);
                  }

                  throw writeError;
               }

               out.close();
            } catch (FileNotFoundException ex) {
               if (this.statusSink != null) {
                  this.statusSink.error(TEXT[3]);
               }

               Log.logger.error(Log.stackTrace(ex));
            } catch (IOException ex) {
               if (this.statusSink != null) {
                  this.statusSink.error(TEXT[1]);
               }

               Log.logger.error(Log.stackTrace(ex));
            }
         }

         try {
            if (this.copyResources) {
               // Registered mappings are used when any exist; otherwise the source collects its
               // own mappings.
               if (this.mappings.size() > 0) {
                  Iterator<Map.Entry<Path, Path>> iterator = this.mappings.entrySet().iterator();

                  while(iterator.hasNext()) {
                     Map.Entry<Path, Path> e = iterator.next();
                     Path source = e.getKey();
                     Path localDir = e.getValue().getParent();
                     // Each file keeps its own name and lands under the mapping target's parent,
                     // resolved inside the working directory.
                     copyFileTo(source, targetDir.toPath(), localDir);
                  }
               } else {
                  collectMappings(this.source, this.sourceFile, targetDir, this.recursiveMappings);
               }
            }

            // Runs only after resources are copied; any exception from copying or preparing makes
            // save return false.
            ConfigReader.prepare(this.source, targetDir);
         } catch (Exception ex) {
            if (this.statusSink != null) {
               this.statusSink.error(TEXT[5]);
            }

            Log.logger.error(Log.stackTrace(ex));
            return false;
         }

         // The final result is that of finalizeOutput.
         boolean level = finalizeOutput(this.sourceFile, this.getContents(), targetDir, this.statusSink);
         return level;
      }
   }

   /**
    * Returns the target path relative to targetDir, or null when the source file does not exist; a
    * failed copy is logged but the relative path is still returned. For example, /a/img.png with
    * targetDir /out/rep and relDirName res returns res/img.png and copies the file to
    * /out/rep/res/img.png.
    */
   public static Path copyFileTo(@NonNull Path sourcePath, @NonNull Path targetDir, Path relDirName) {
      Path targetPath = null;
      File sourceFile = sourcePath.toFile();
      if (sourceFile.exists()) {
         String sourceFileName = sourceFile.getName();
         Path target;
         if (relDirName != null) {
            target = relDirName.resolve(sourceFileName);
         } else {
            target = Paths.get(sourceFileName);
         }

         targetPath = target;
         Path localDirPath = relDirName != null ? targetDir.resolve(relDirName) : targetDir;
         Path fullTargetPath = targetDir.resolve(targetPath);

         try {
            // The relative directory is created before copying so the copy has a parent to write
            // into.
            FileUtil.ensureDirectory(localDirPath);
            FileUtils.copyFile(sourceFile, fullTargetPath.toFile());
         } catch (Exception ex) {
            Log.logger.error(TEXT[32] + sourcePath + TEXT[9] + fullTargetPath);
         }
      }

      return targetPath;
   }

   /**
    * A Node4 collects its own mappings; a Document2 lets each of its nodes add to the same map;
    * any other actor yields an empty map.
    */
   private static Map<Path, Path> collectMappings(@NonNull Actor source, @NonNull File sourceFile, @NonNull File targetDir, boolean recursive) {
      Map<Path, Path> map = new HashMap<>();
      if (source instanceof Node4) {
         Node4 node = (Node4)source;
         node.collect(map, sourceFile, targetDir.toPath(), BASE_PATH, recursive);
         return map;
      }

      if (source instanceof Document2) {
         Document2 doc = (Document2)source;
         doc.forEachNode((node) -> {
            node.collect(map, sourceFile, targetDir.toPath(), BASE_PATH, recursive);
         });
      }

      return map;
   }

   /**
    * Stores the contents through BufferPool for the working directory, deletes that directory, and
    * moves the archive created beside it into the source file's directory, replacing any file
    * already there.
    */
   public static boolean finalizeOutput(@NonNull File sourceFile, String contents, @NonNull File tempFile, ParseContext monitor) {
      boolean success = true;
      FileExtension extension = new FileExtension(FilenameUtils.getExtension(sourceFile.getName()));
      // A default extension taken from the source name is swapped for ReportWriter's default
      // extension.
      if (CollectionUtil.isDefault(extension)) {
         extension = ReportWriter.defaultExtension;
      }

      File parent = sourceFile.getParentFile();
      Boolean serialized = BufferPool.store(tempFile.toPath().toAbsolutePath(), contents, extension, monitor != null);
      // The working directory is deleted whether or not storing succeeded.
      if (tempFile.exists()) {
         FileUtil.delete(tempFile.toPath(), true);
      }

      if (!serialized) {
         if (monitor != null) {
            monitor.error(TEXT[24] + tempFile);
         }

         return false;
      } else {
         // The archive is looked for at the working directory's absolute path with the extension
         // appended; when it is absent the method still returns true.
         File zipFile = new File(tempFile.getAbsolutePath() + extension.extension());
         if (zipFile.exists()) {
            File target = new File(parent, zipFile.getName());

            try {
               Files.move(zipFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
               success = false;
               if (monitor != null) {
                  monitor.error(TEXT[13] + target.toPath());
               }

               Log.logger.error(Log.stackTrace(e));
            }
         }

         return success;
      }
   }

   /**
    * Decoration runs only when a source is present, so text set without a source is stored as
    * given.
    */
   public void setContents(String contents) {
      this.contents = contents;
      if (this.source != null) {
         this.contents = decorate(this.contents, this.source);
      }
   }

   /**
    * Builds the entry as key, TEXT[31], value and TEXT[8]; a line counts as a match only when
    * splitting it on the TEXT[25] regex gives exactly two parts whose trimmed first part equals
    * key. Every matching line is replaced, other lines get their TEXT[8] terminator back, and when
    * nothing matched the entry is appended at the end.
    */
   public static String upsertLine(String lines, @NonNull String key, @NonNull String value) {
      String entry = key + TEXT[31] + value + TEXT[8];
      if (CollectionUtil.isEmpty(lines)) {
         return entry;
      } else {
         // String.split treats the separator as a regular expression and drops trailing empty
         // strings, so a terminator at the end of the text adds no empty line.
         String[] arr = lines.split(TEXT[8]);
         if (arr != null && arr.length != 0) {
            String newLines = "";
            boolean isNew = true;
            String[] lineArray = arr;
            int count = arr.length;

            for(int index = 0; index < count; ++index) {
               String _line = lineArray[index];
               String[] entr = _line.split(TEXT[25]);
               String _key = null;
               if (entr != null && entr.length == 2) {
                  _key = entr[0].trim();
               }

               if (key.equals(_key)) {
                  _line = entry;
                  isNew = false;
               } else {
                  _line = _line + TEXT[8];
               }

               newLines = newLines + _line;
            }

            if (isNew) {
               newLines = newLines + entry;
            }

            return newLines;
         } else {
            return lines + entry;
         }
      }
   }

   /**
    * Returns the value of the first line whose trimmed first part equals key, or null when no line
    * matches or an argument is null.
    */
   public static String lookupEntry(String lines, String key) {
      if (lines != null && key != null) {
         String[] arr = lines.split(TEXT[8]);
         if (CollectionUtil.isEmpty(arr)) {
            return null;
         } else {
            String[] lineArray = arr;
            int count = arr.length;

            for(int index = 0; index < count; ++index) {
               String v = lineArray[index];
               String[] entry = v.split(TEXT[25]);
               if (!CollectionUtil.isEmpty(entry) && key.equals(entry[0].trim())) {
                  String b = entry[1].trim();

                  // Parts after the second are rejoined with TEXT[25], so a value that itself
                  // contains the separator comes back whole; only the first value part is trimmed.
                  for(int part = 2; part < entry.length; ++part) {
                     String _val = entry[part];
                     b = b + TEXT[25] + _val;
                  }

                  return b;
               }
            }

            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Goes through setContents, so the whole text is re-decorated after the addition.
    */
   public void appendContents(String contents) {
      this.setContents(this.getContents() + contents);
   }

   static {
      // decodes the string table: two packed parts, each a run of length-prefixed chunks
      String[] strings = new String[39];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 13;
      int position = -1;
      int key = 58;
      boolean lastPart = false;

      while(true) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 17;
                  break;
               case 1:
                  mask = 92;
                  break;
               case 2:
                  mask = 89;
                  break;
               case 3:
                  mask = 13;
                  break;
               case 4:
                  mask = 19;
                  break;
               case 5:
                  mask = 27;
                  break;
               default:
                  mask = 70;
                  break;
            }

            // Each character is XORed with the part's key combined with a mask chosen by the
            // character's index modulo seven.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         // Decoded chunks fill the table in order and are interned.
         strings[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            // The character right after a chunk gives the length of the next chunk.
            chunkLength = packed.charAt(position);
         } else if (!lastPart) {
            packed = "";
            packedLength = packed.length();
            chunkLength = 24;
            position = -1;
            key = 12;
            lastPart = true;
         } else {
            break;
         }
      }

      TEXT = strings;
      // BASE_PATH depends on TEXT, so it must be assigned after the table is complete.
      BASE_PATH = Paths.get(TEXT[10]);
   }
}
