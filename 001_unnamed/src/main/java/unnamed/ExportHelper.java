/*
 * Exports a document to a file in a working directory, shows a shared progress dialog while an
 * asynchronous export runs, and reports the outcome through an ExportResult. exportFile takes the
 * directory and base name from the document's file property and delegates to
 * exportFileWithOptions. That method checks the target, copies settings through prepareCopy and
 * transferSettings, starts the export and waits for it. On success it can also store a template
 * document, fill the options' result and fire a shared-group event. Messages come from a string
 * table built once at class load, and the dialog is created lazily and then reused.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

public class ExportHelper {
    /**
     * Created on the first export and kept for later ones. Later exports only change its title, so
     * the window passed on the first call stays its owner.
     */
    private static Lookup progressDialog;

    private ExportHelper() {
    }

    /**
     * When the document has a file property, its parent folder replaces the context's working
     * directory and its base name becomes the export name (for /a/b/report.xml that is report).
     * Otherwise the name stays empty. The call passes no options, an empty prefix and suffix, and
     * a null results label.
     */
    @NonNull
    public static ExportResult exportFile(Window window, Document2 doc, AppContext context, Application2 app) {
        Path workingDir = context.getWorkingDir();
        String folder = context.getFolderName();
        String filePath = doc.getProperty(PropertyKeys.FILE);
        String exportName = "";
        if (!CollectionUtil.isBlank(filePath)) {
            workingDir = Paths.get(filePath).getParent();
            exportName = FilenameUtils.getBaseName(filePath);
        }
        return exportFileWithOptions(window, doc, context, exportName, workingDir, folder, "", "", null, false, null);
    }

    /**
     * Returns at once with an error result when the output file is not accessible. Otherwise it
     * waits for the export to finish, so the caller gets a completed result.
     */
    @NonNull
    public static ExportResult exportFileWithOptions(
        @Nullable Window window, Document2 doc, AppContext context, String exportName, Path workingDir, String folder,
        String prefix, String suffix, @Nullable DocumentRecord options, boolean ignoreSubscriptions, String resultsLabel
    ) {
        Camera model = doc.getModel();
        AssetDescriptor descriptor = doc.getAssetDescriptor();
        // The export name is trimmed and passed through the report writer's formatter before it is
        // resolved against the working directory.
        Path outputPath = workingDir.resolve(ReportWriter.formatX.format(exportName.trim(), false));
        int flag = RuntimeFlags.exportFlag();
        File outputFile = outputPath.toFile();
        if (!FileUtil.isAccessible(outputFile)) {
            ExportResult outcome = new ExportResult();
            outcome.getErrorSink().error(messages[15] + outputFile);
            return outcome;
        }
        long sourceModified = descriptor.getDocument().getModificationDate().getTime();
        // Taken before any export work, so the elapsed time logged on success covers the whole
        // run.
        long startTime = Log.startTime();
        Logger log = Log.log;
        String warnings = messages[1] + doc.getName()
            + messages[14] + exportName
            + messages[13] + workingDir
            + "";
        log.info(warnings);

        String progressTitle = messages[4] + exportName + messages[2] + workingDir + messages[6];
        if (progressDialog == null) {
            progressDialog = new Lookup(window, Dialog.ModalityType.APPLICATION_MODAL, progressTitle, true, true, "");
        }
        progressDialog.setTitle(progressTitle);

        // Progress arrives as a percentage and the dialog takes a fraction, so 45 becomes 0.45.
        BiConsumer<Float, String> progressListener = (progressValue, message) -> {
            progressDialog.setProgress(progressValue / 100.0F);
            progressDialog.setStatus(message);
        };

        CompletableFuture exportFuture;
        try {
            // Settings are copied before the temporary directory is made and the export starts. An
            // IOException from these steps becomes a completed future that holds an error result,
            // so the code below handles both paths the same way.
            prepareCopy(doc, exportName, options, ignoreSubscriptions, model, descriptor);
            Path tmpPath = Files.createTempDirectory(messages[18]);
            File tmpDir = tmpPath.toFile();
            Application2 app2 = Application2.getInstance();

            exportFuture = ConfigReader.startExport(
                outputFile, exportName, tmpDir, descriptor, folder, sourceModified, context,
                app2.getFirstOption(), app2.getSecondOption(), prefix, suffix, progressListener, resultsLabel
            );
        } catch (IOException ex) {
            ExportResult failure = new ExportResult();
            failure.getErrorSink().error(messages[9]);

            exportFuture = CompletableFuture.completedFuture(failure);
        }

        // An export that has already finished skips the dialog. Otherwise the hide step is chained
        // to completion before the dialog is shown.
        if (!exportFuture.isDone()) {
            exportFuture.thenRun(progressDialog::hide);
            progressDialog.show();
        }

        ExportResult result;
        try {
            // An interrupt restores the thread's interrupt flag, and an interrupt or a failed
            // export becomes an error result instead of being thrown.
            result = (ExportResult)exportFuture.get();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            result = new ExportResult();
            result.setStatus(DocumentState.ERROR);
            result.getErrorSink().error(messages[11]);
        } catch (ExecutionException ex) {
            result = new ExportResult();
            result.setStatus(DocumentState.ERROR);
            result.getErrorSink().record(ex);
        }

        // Only FILEOK counts as success; every other status falls through to the error report
        // below.
        if (result.getStatus() == DocumentState.FILEOK) {
            result.getErrorSink().info(Log.elapsed(messages[0] + exportName + "", startTime));
            if (options != null) {
                Path source = result.getFile().toPath();
                ValidationMode startFilter = options.getValidator();
                EntityLoader loader = options.getSource() != null ? options.getSource().getLoader() : null;

                // Without a validator the subscriptions element is loaded; with one, the
                // validation process element is loaded.
                ElementKind kind = startFilter == null ? ElementKind.Subscriptions : ElementKind.ValidationProcess;

                Document2 templateDocument = loader != null ? loader.load(kind) : null;
                templateDocument = Document2.withPath(templateDocument, source);
                // If no template document comes out of the loader, the exported document itself is
                // stored.
                if (templateDocument == null) {
                    templateDocument = doc;
                }

                // The stored status is NONE when the results label contains the given message, and
                // OK otherwise.
                DocumentState processStatus = resultsLabel.contains(messages[10]) ? DocumentState.NONE : DocumentState.OK;
                templateDocument.store(processStatus, source.toString(), folder, suffix, prefix);
            }
            // the runtime flag decides whether a stored copy still logs the warning
            if (options == null || flag == 0) {
                log.warn(messages[16]);
            }

            // Fills the options' result from the document only when the document counts as loaded.
            // Its size is cast from long to int, and the compressed and overwrite flags are reset.
            if (options != null && EntityLoader.isLoaded(doc)) {
                String topLabel = messages[17];
                ExportResult exportResult = options.getResult();
                exportResult.label = topLabel;
                exportResult.setMetadata(doc.getMetadata());
                exportResult.setSource(doc);
                exportResult.count = (int)doc.getSize();
                exportResult.compressed = false;
                exportResult.overwrite = false;
                if (result != null) {
                    exportResult.warnings = result.getWarnings();
                    exportResult.notes = result.getNotes();
                    exportResult.details = result.getDetails();
                }
            }

            // Tells listeners of the shared group which document was exported and to which file.
            PropertyMap outMap = new PropertyMap();
            outMap.put(messages[12], doc);
            outMap.put(messages[7], outputFile);
            Application2.getInstance().fireEvent(EditorEvent.GROUP_SHARED, outMap);
            // the runtime flag also decides whether a successful export skips the error report
            if (flag != 0) {
                return result;
            }
        }

        // Reached on failure and, when the flag is zero, after a success too. The result's text is
        // added to the error entry before the sink is flushed.
        ErrorSink errorSink = result.getErrorSink();
        errorSink.error(messages[8] + exportName + messages[3] + result);
        errorSink.flush();

        return (ExportResult)result;
    }

    /**
     * Does nothing without options, or when there is no validator and subscriptions are ignored.
     * Otherwise it loads the matching element through the options' source loader, roots it at the
     * options' root path and hands it to transferSettings.
     */
    protected static void prepareCopy(
        Document2 doc, String name, @Nullable DocumentRecord exportOptions, boolean ignoreSubscriptions, Camera model,
        AssetDescriptor descriptor
    ) {
        if (exportOptions == null) {
            return;
        }
        if (exportOptions.getValidator() == null && !ignoreSubscriptions) {
            return;
        }

        ValidationMode validator = exportOptions.getValidator();
        EntityLoader loader = exportOptions.getSource() != null ? exportOptions.getSource().getLoader() : null;
        ElementKind kind = validator == null ? ElementKind.Subscriptions : ElementKind.ValidationProcess;
        Document2 source = loader != null ? loader.load(kind) : null;
        source = Document2.withPath(source, exportOptions.getRoot());

        transferSettings(doc, name, exportOptions, model, descriptor, source);
    }

    /**
     * Stops when there is no source or the source is already a validation-process document. If the
     * source's name differs from the export name, it registers a new asset named after the export.
     * That asset is sized like the model's validation-process document (0 when there is none),
     * gets the options' flag and the document's layout, and is linked to the document; a zero link
     * flag stops there. Otherwise the source is also linked to the model's validation-process
     * document.
     */
    protected static void transferSettings(
        Document2 doc, String name, DocumentRecord exportOptions, Camera model, AssetDescriptor descriptor, Document2 source
    ) {
        int flag = RuntimeFlags.linkFlag();
        ElementKind controlType = ElementKind.ValidationProcess;
        if (source == null) {
            return;
        }
        if (source.getMetadata().getType() == controlType.getCode()) {
            return;
        }

        Registry2 registry = descriptor.getRegistry();
        Document2 controlDoc = model.getLoader().load(controlType);
        if (!source.getName().equals(name)) {
            AssetDescriptor controlDescriptor = registry.create(name, 0, controlDoc != null ? controlDoc.getSize() : 0L, null);
            Document2 controlDocument = controlDescriptor.getDocument();
            controlDocument.setProperty(messages[5], (Object) exportOptions.getFlag(), true);
            controlDocument.getLayout().copyFrom(doc.getLayout());

            registry.link(doc.getAssetDescriptor(), controlDescriptor, true);
            if (flag == 0) {
                return;
            }
        }

        registry.link(source.getAssetDescriptor(), controlDoc.getAssetDescriptor(), true);
    }

    static {
        // Fills the 19-entry message table from two blocks of characters. The first segment of
        // each block has the starting length, and every later segment's length is the character
        // just before it.
        String[] strings = new String[19];
        int n = 0;
        String cipherInput = "";
        int inputLength = cipherInput.length();
        int offset = 28;
        int idx = -1;
        int baseKey = 127;
        boolean secondPart = false;
        while (true) {
            idx++;
            String block = cipherInput.substring(idx, idx + offset);
            char[] chars = block.toCharArray();
            int pos = 0;
            do {
                int decryptionKey;
                switch (pos % 7) {
                    case 0:
                        decryptionKey = 116;
                        break;
                    case 1:
                        decryptionKey = 0x18;
                        break;
                    case 2:
                        decryptionKey = 47;
                        break;
                    case 3:
                        decryptionKey = 0x68;
                        break;
                    case 4:
                        decryptionKey = 19;
                        break;
                    case 5:
                        decryptionKey = 1;
                        break;
                    default:
                        decryptionKey = 13;
                        break;
                }
                // Example: position 8 in the first block gives 8 % 7 = 1, so the character is
                // XORed with 127 ^ 24 = 103.
                chars[pos] = (char)(chars[pos] ^ (baseKey ^ decryptionKey));
                pos++;
            } while (pos < chars.length);
            strings[n++] = new String(chars).intern();
            idx += offset;
            // While input remains, the next character sets the next segment's length. When the
            // first block runs out, the loop switches to the second, and it ends after that one.
            if (idx < inputLength) {
                offset = cipherInput.charAt(idx);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second block with its own key
            secondPart = true;
            cipherInput = "";
            inputLength = cipherInput.length();
            offset = 3;
            idx = -1;
            baseKey = 86;
        }
        messages = strings;
        // Left null so that the first export builds the dialog.
        progressDialog = null;
    }

    private static final String[] messages;
}
