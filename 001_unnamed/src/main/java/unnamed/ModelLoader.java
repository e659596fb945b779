/*
 * Imports CAD model files through a licensed native library, either into an in-memory document
 * (loadModel) or as a converted file on disk (convertFile). loadNativeLibraries loads the native
 * libraries, and activateLicense records a successful activation in a static flag so later imports
 * skip the licence manager. Both import paths wrap a fresh ModelData_Model in an ImportContext,
 * make the library report failures as exceptions, and let the context read or convert the file.
 * Log messages, library names and the licence argument come from a string table filled in when the
 * class is initialized.
 */
package unnamed;

import cadex.Base_Settings;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class ModelLoader extends AbstractSceneLoader {
   /**
    * Set once activation succeeds and never cleared here, so later calls to activateLicense return
    * true at once.
    */
   private static boolean licenseActivated;
   /**
    * The static initializer sets this to 88, so checkState returns 0 unless setState(0) is called
    * later.
    */
   private static int state;
   private static final String[] strings;

   // Decodes the string table: chunks prefixed by their length, each char xored with a key and a 7-entry mask
   static {
      String[] decoded = new String[41];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      // Only the first chunk's length is fixed here; each later length is the char that follows
      // the previous chunk.
      char chunkLength = '\f';
      // Starts at -1 because the loop increments it before cutting each chunk.
      int position = -1;
      setState(88);
      int key = 35;
      boolean secondPart = false;

      while (true) {
         position++;
         String chunk = encoded.substring(position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 126;
                  break;
               case 1:
                  mask = 52;
                  break;
               case 2:
                  mask = 15;
                  break;
               case 3:
                  mask = 101;
                  break;
               case 4:
                  mask = 109;
                  break;
               case 5:
                  mask = 64;
                  break;
               default:
                  mask = 89;
                  break;
            }

            // Each char is xored with key ^ mask, so repeating the step restores it. For example,
            // index 8 gives 8 % 7 = 1, so mask 52, and with key 35 the char is xored with 35 ^ 52
            // = 23.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         // Interning lets equal decoded strings share one instance.
         decoded[count++] = new String(chars).intern();
         // After this step, position points at the char that holds the next chunk's length.
         position += chunkLength;
         if (position < length) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         // After the second source is used up the loop ends. Otherwise it switches to that source
         // with its own first length (16) and key (107).
         if (secondPart) {
            break;
         }

         encoded = "";
         length = encoded.length();
         chunkLength = '\u0010';
         position = -1;
         key = 107;
         secondPart = true;
      }

      strings = decoded;
   }

   /**
    * Synchronized so that concurrent callers cannot run the load sequence at the same time. The
    * first UnsatisfiedLinkError stops the sequence, so it returns true only if all fifteen
    * loadLibrary calls succeed.
    */
   public static synchronized boolean loadNativeLibraries() {
      String libraryPath = System.getProperty(strings[10]);
      Log.logger.debug(strings[14], libraryPath);
      // Serves only as a mutable result flag that is set after the last library loads.
      AtomicBoolean loaded = new AtomicBoolean(false);

      try {
         System.loadLibrary(strings[37]);
         System.loadLibrary(strings[3]);
         System.loadLibrary(strings[24]);
         System.loadLibrary(strings[12]);
         System.loadLibrary(strings[18]);
         System.loadLibrary(strings[28]);
         System.loadLibrary(strings[35]);
         System.loadLibrary(strings[16]);
         System.loadLibrary(strings[22]);
         System.loadLibrary(strings[27]);
         System.loadLibrary(strings[32]);
         System.loadLibrary(strings[4]);
         System.loadLibrary(strings[29]);
         System.loadLibrary(strings[25]);
         System.loadLibrary(strings[38]);
         loaded.set(true);
      } catch (UnsatisfiedLinkError e) {
         // In debug mode, logs each expected library file path under the property value and
         // whether it exists, then the error and its stack trace. The summary lines below are
         // logged either way.
         if (Debug.isEnabled()) {
            for (String directory : libraryPath.split("")) {
               // The file name depends on whether Compositing is active, and its extension comes
               // from ReportWriter's default format.
               Path path = Paths.get(directory).resolve((Compositing.isActive() ? strings[30] : strings[0]) + ReportWriter.defaultFormat.getExtension());
               Log.logger.error(String.format(strings[26], path, path.toFile().exists()));
            }

            Log.logger.error(strings[19] + e);
            Log.logger.error(Log.stackTrace(e));
            Log.logger.error("");
         }

         Log.logger.error(strings[34]);
         Log.logger.error(String.format(strings[17], Log.stackTrace(e)));
         Log.logger.error("");
      }

      return loaded.get();
   }

   public static boolean activateLicense() {
      // checkState gives 126 only while state is zero. With the initial state of 88 it gives 0, so
      // a failed activation with a logger present is logged but not printed to standard error.
      int errorFlag = checkState();

      if (licenseActivated) {
         return true;
      }

      if (!LicenseManager.Activate(strings[20])) {
         if (Log.logger != null) {
            Log.logger.error(strings[2]);
            if (errorFlag == 0) {
               return false;
            }
         }

         System.err.println(strings[31]);
         return false;
      }

      licenseActivated = true;
      return true;
   }

   @Override
   public Element2 createRoot() {
      // Always throws ActivationException; this loader offers no root element.
      throw new ActivationException();
   }

   public static Document2 loadModel(ImportRequest request) {
      File file = request.getFile();
      String name = file.getName();
      long startTime = System.currentTimeMillis();

      // If the licence is not active, it logs a message and returns null before touching the file.
      if (!activateLicense()) {
         Log.logger.info(strings[13]);
         return null;
      }

      long activatedTime = System.currentTimeMillis();
      Log.logger.info(strings[23] + (activatedTime - startTime));
      Log.logger.info(String.format(strings[7], file));
      ModelData_Model model = new ModelData_Model();
      AssetDescriptor frame = request.getTarget();
      Document3 kind = frame != null ? frame.getKind() : null;
      ImportContext context = new ImportContext(file.toString(), request, model, kind);

      // Makes the native library throw exceptions on failure, so those failures reach the catch
      // block below.
      Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
      if (!context.read(name, model, true, true, request)) {
         return null;
      }

      Document2 target = null;
      // Antialiasing is the inverse of the request's enabled flag.
      boolean antialias = !request.isEnabled();

      try {
         try (FileInputStream stream = new FileInputStream(context.getOutputFile())) {
            byte[] data = stream.readAllBytes();
            BinaryReader source = new BinaryReader(new ByteArrayInputStream(data));
            // Keeps the bytes exactly as read, because data may be replaced by re-serialized bytes
            // further down.
            byte[] originalData = data;
            ResourceLoader loader = new ResourceLoader(Application2.getInstance(), frame.getKind());
            LayoutOptions options = new LayoutOptions();
            options.enabled = request.isEnabled();
            options.style = frame;
            options.antialias = antialias;
            loader.setOptions(options);
            loader.parseBinary(source);
            // Returning here leaves through try-with-resources, so the stream is still closed.
            target = loader.getRegistry().getAs(strings[6], Document2.class);
            if (target == null) {
               return null;
            }

            boolean filtered = request.getOptions().isFiltered();
            // When filtering is on, each item without content is disabled.
            if (filtered) {
               target.visit(item -> {
                  if (!item.hasContent()) {
                     item.setEnabled(false);
                  }
               });
            }

            // When the context changed the model or filtering ran, it attaches an export result
            // with the original bytes and settings, serializes the target, then detaches the
            // result. The job below then receives the re-serialized bytes.
            if (context.isModified() || filtered) {
               Kind frameKind = Kind.fromType(frame.getType());
               ExportResult result = ResultFactory.create(file.toPath(), frameKind, kind);
               result.format = strings[15];
               result.data = data;
               result.primarySetting = context.getPrimarySetting();
               result.secondarySetting = context.getSecondarySetting();
               target.setExportResult(result);
               data = ConfigReader.serialize(target, true, true, false, context.getPrimarySetting(), context.getSecondarySetting());
               target.setExportResult(null);
            }

            ExportJob job = new ExportJob(target, file, ExportFormat.MSZ, true, request.isEnabled(), true, request.getParameters(), false, frame, null, request.getExtras(), request.getTransform(), data, true, loader.getResources(), loader.getChildren(), null);
            job.setResources(context.getResources());
            job.run();
            ExportResult exportResult = target.getExportResult();
            // Points the result back to the source bytes and records whether the context changed
            // the model.
            exportResult.data = originalData;
            exportResult.modified = context.isModified();
         }
      } catch (Exception e) {
         // Errors are only logged. Cleanup still runs, and whatever target holds is returned.
         Log.logger.error(strings[8]);
         Log.logger.error(Log.stackTrace(e));
      }

      // Deletion of the intermediate output file is deferred to the Swing event thread.
      SwingUtilities.invokeLater(() -> FileUtil.deleteFile(context.getOutputFile()));
      Pair pair = context.getTemporaryFile();
      // The temporary file is deleted only when its paired flag is true.
      if (pair != null && (Boolean)pair.getValue()) {
         FileUtil.deleteFile(((Path)pair.getKey()).toFile());
      }

      long endTime = System.currentTimeMillis();
      String extension = FilenameUtils.getExtension(file.toString());
      Log.logger.info(String.format(strings[11], extension.toUpperCase(), file));
      Log.logger.info(strings[21] + extension.toUpperCase() + strings[5] + (endTime - startTime));
      return target;
   }

   public static boolean convertFile(ImportRequest request, File output) {
      File file = request.getFile();
      long startTime = System.currentTimeMillis();

      if (!activateLicense()) {
         Log.logger.info(strings[33]);
         return false;
      }

      long activatedTime = System.currentTimeMillis();
      Log.logger.info(strings[9] + (activatedTime - startTime));
      Log.logger.info(String.format(strings[1], file));
      ModelData_Model model = new ModelData_Model();
      AssetDescriptor frame = request.getTarget();
      Document3 kind = frame != null ? frame.getKind() : null;
      ImportContext context = new ImportContext(file.toString(), request, model, kind);
      Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
      // Progress reporter created with an initial value of -1, then set to 1.0 after a successful
      // export.
      ErrorReport progress = (ErrorReport)SettingsRegistry.create(null, strings[39], -1.0F);
      Document2 target = context.convert(output, model, true, true, request, progress);

      if (target == null) {
         return false;
      }

      try {
         String baseName = FilenameUtils.getBaseName(output.getName());
         // A sibling directory named after the output's base name. For example, /a/model.msz gives
         // /a/model.
         File targetDirectory = output.getParentFile().toPath().resolve(baseName).toFile();
         if (context.getResources().size() > 0) {
            Iterator iterator = context.getResources().entrySet().iterator();
            while (iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               Path source = (Path)entry.getKey();
               Path parent = ((Path)entry.getValue()).getParent();
               // Copies each resource from its source path into the target directory, placed under
               // the parent of the mapped path.
               ExportBuilder.copyResource(source, targetDirectory.toPath(), parent);
            }
         }

         if (targetDirectory == null) {
            Log.logger.error(strings[40]);
            return false;
         }

         // Writes the converted document into the directory, and export then builds the output
         // file from that directory.
         ConfigReader.write(target, targetDirectory);
         ExportBuilder.export(output, "", targetDirectory, progress);
         progress.accept(1.0F, "");
      } catch (IOException e) {
         // An IOException is logged, but the method still returns true.
         Log.logger.error(strings[36] + e.getMessage());
         e.printStackTrace();
      }

      return true;
   }

   public static void setState(int state) {
      ModelLoader.state = state;
   }

   public static int getState() {
      return state;
   }

   // 126 while the state is zero, otherwise 0
   public static int checkState() {
      if (getState() == 0) {
         return 126;
      }

      return 0;
   }
}
