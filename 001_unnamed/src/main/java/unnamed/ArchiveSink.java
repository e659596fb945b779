package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the model files of a project into one archive; with a password the archive is
 * encrypted.
 */
public class ArchiveSink {

    /** Writes the models' files into the zip file; false when it can't be written. */
    public static boolean write(List<ModelInfo> models, File zipFile, String password) {
        // The whole zip is built in memory first, so the target file is opened only after every
        // model file was read.
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try {
            try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                for (ModelInfo model : models) {
                    // Entries are named by file name alone; two models with the same file name
                    // make a duplicate entry, which throws and makes the write return false.
                    zip.putNextEntry(new ZipEntry(model.getFile().getName()));
                    Files.copy(model.getFile().toPath(), zip);
                    zip.closeEntry();
                }
            }
            try (OutputStream out = new FileOutputStream(zipFile)) {
                // A null or empty password writes the plain zip.
                if (password == null || password.isEmpty()) {
                    zipped.writeTo(out);
                } else {
                    CipherUtil.encryptStream(password, new ByteArrayInputStream(zipped.toByteArray()), out);
                }
            }
            return true;
        } catch (IOException | CryptoException e) {
            Log.log.error(Log.stackTrace(e));
            return false;
        }
    }

    /** (ResourceLoader) The record of the model archive to be kept at the path for the project's document. */
    public static ModelInfo create(java.nio.file.Path path, ElementKind kind, Document3 project) {
        ModelInfo info = new ModelInfo(path);
        info.setEntry(project);
        return info;
    }
}
