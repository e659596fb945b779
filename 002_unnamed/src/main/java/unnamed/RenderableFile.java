/*
 * Abstract base for a drawable file: the constructor splits the path into file name and parent
 * directory, and one static diagnostics table is shared by all subclasses.
 */
package unnamed;

import geom.Canvas;
import geom.Point32;
import geom.Point4;
import geom.Viewport;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

public abstract class RenderableFile {

    private String path, directory, fileName;

    public String getPath() {
        return path;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public RenderableFile(String path) {
        Diagnostics[] diagnosticsArray = getDiagnostics();
        this.path = path;
        File file = new File(path);

        fileName = file.getName();

        // The directory stays null unless the path names an existing file; otherwise it is the
        // absolute parent with backslashes made forward slashes, so on Windows C:\maps\a.dat gives
        // C:/maps.
        if (file != null && file.exists()) {
            directory = file.getAbsoluteFile().getParentFile().getAbsolutePath();
            directory = directory.replace("\\", "/");
        }
        // The static initializer fills the table, so this runs only after setDiagnostics(null).
        if (diagnosticsArray == null) {
            Diagnostics.setCounters(new int[1]);
        }
    }

    public abstract void render(Graphics2D g2d, Point32 mousePos, Canvas canvas, Viewport viewport, float deltaTime, float elapsedTime, AffineTransform transform, Point4 mousePoint4);

    private static Diagnostics[] dianosticsTables;

    public static void setDiagnostics(Diagnostics[] tables) {
        dianosticsTables = tables;
    }

    public static Diagnostics[] getDiagnostics() {
        return dianosticsTables;
    }

    static {
        // Installs a three-slot table unless one is already set.
        if (getDiagnostics() == null) {
            setDiagnostics(new Diagnostics[3]);
        }
    }
}
