package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The path chooser panel under the name the settings and recording dialogs use: a
 * {@link PathChooserPanel} with their names for its title and its field check.
 */
public class PathChooser extends PathChooserPanel {

    private static final long serialVersionUID = 1L;

    public PathChooser(Component parent, String applicationPath, String projectPath, String title, String defaultPath,
            String tooltip, boolean showApplicationOption, boolean validateEnabled, boolean checkWritable) {
        // Every argument goes to PathChooserPanel unchanged; this class adds only the two names
        // the dialogs call.
        super(parent, applicationPath, projectPath, title, defaultPath, tooltip, showApplicationOption, validateEnabled,
                checkWritable);
    }

    public void setDialogTitle(String title) {
        // Does just what setTitle does.
        setTitle(title);
    }

    public static Boolean validatePath(JTextField field, JLabel label, String basePath, String append,
            boolean validateEnabled, boolean checkWritable) {
        // Gives back validateField's result as it comes, under the name the dialogs call.
        return validateField(field, label, basePath, append, validateEnabled, checkWritable);
    }
}
