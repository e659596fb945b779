package planning;

import javax.swing.JTextField;

import unnamed.MainDialog;
import unnamed.MainWindow2;
import unnamed.Project;

/**
 * The planning view's edit dialog of a document (ActionDispatcher.openEditDialog): the document's name in
 * a field; OK renames it and the views show it. It listens to the controller's node events as every
 * MainDialog does. (unnamed.ProjectDialog is the program's new-project dialog: another thing.)
 */
public class ProjectDialog extends MainDialog {

    private final Project project;
    private final JTextField nameField = new JTextField();

    public ProjectDialog(String title, MainWindow2 mainWindow, Project project) {
        super(title, mainWindow, (byte) (TOP_FLAG | BOTTOM_FLAG));
        this.project = project;
        nameField.setText(project.getName());
        // The field holds the name before the UI is built, so it shows it from the start.
        buildUi();
    }

    @Override
    protected void onTopPanelReady() {
        topPanel.add(nameField, "growx");
    }

    @Override
    protected void onOkPressed() {
        project.setName(nameField.getText());
        // Refreshed after the rename so the views show the new name.
        settings.refresh(project);
    }
}
